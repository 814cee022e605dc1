/*
 * Reads one ScienceDirect XML export into WOSRec records, keeps those not dated 2008 and not in
 * press, and writes them in ISI export format to a local text file. The constructor runs parser
 * and then export, so recs must be filled before export or touch_up reads it by index. While
 * parsing, a record whose dates, volume and pages are known also yields a volume-issue-first-page
 * key mapped to its URL. getScienceDirectKeys hands that map out for comparison with keys built
 * the same way elsewhere.
 */
package solvenor.io.data.sciencedirect;

import solvenor.io.data.bib.Author;
import solvenor.io.data.wos.WOSRec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class ScienceDirect {
	/**
	 * The input location is fixed: file is built from base when the object is created, and the
	 * constructor always parses this file.
	 */
	String base = "C:\\+RESEARCH\\papers\\journals\\2008\\DKE\\Data\\ScienceDirect";
	
	String file = base + File.separator + "DKE993-2-20-2008.xml";
	
	/**
	 * Maps a key such as v_64_i_2_p_20 to the record's URL; as a TreeMap it iterates in key order,
	 * and the first URL seen for a key is kept.
	 */
	Map<String, String> science_direct_keys;
	
	Document document;
	/**
	 * When true, getItemValue prints each name and value it reads to standard error.
	 */
	boolean DEBUG = false;
	/**
	 * Records accepted by parser, in document order; export and touch_up index into it with
	 * end-exclusive ranges.
	 */
	Vector<WOSRec> recs;

	public ScienceDirect() {
		science_direct_keys = new TreeMap<String, String>();
		parser(file);
		
		export(0, recs.size());
	}
	
	public void parser(String file) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(false);
        factory.setNamespaceAware(false);

        Node root = null;
        // Recreated on every call, so a second parse replaces the earlier records while
        // science_direct_keys keeps growing.
        recs = new Vector<WOSRec>();
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			document = factory.newDocumentBuilder().parse(file);

			root = document.getDocumentElement();
			
			// Records are taken from the root's first grandchild onward, and the loop stops at the
			// first sibling not named record.
			Node n = root.getFirstChild().getFirstChild();
			WOSRec rec = null;
			// These hold across records: each is set only when its element is seen, so a record
			// lacking one keeps the previous record's value for both the key and the final filter.
			String volume = null;
			String issue = null;
			String pages = null;
			String pubdate = null, source = null, title = null;
			String url = null;
			while (n != null && n.getNodeName().equals("record")) {
				rec = new WOSRec();
				// Field scanning starts at the record's third child node, skipping the first two.
				Node m = n.getFirstChild().getNextSibling().getNextSibling();
				while (m != null) {
					String name = m.getNodeName();
					
					
					if (name.equals("rec-number")) {
						m.getFirstChild().getNodeValue();
					}
					
					if (name.equals("contributors")) {
						// The contributors element's first child is searched for author children,
						// whose values are joined with semicolons before Author parses them.
						rec.setAuthors(Author.parseScienceDirectAuthors(getEmbeddedItemsValues(m.getFirstChild(), "authors", "author")));
					}

					if (name.equals("titles")) {
						title = getEmbeddedItemsValues(m, "titles", "title");
						source = getEmbeddedItemsValues(m, "titles", "secondary-title");
						
						rec.setTitle(title);
						rec.setSource(source);
					}
					
					if (name.equals("pages")) {
						pages = getItemValue(m, "pages");
						// A range such as 20-35 gives BP 20, EP 35 and PG 35 - 20 + 1 = 16; a
						// non-numeric half makes Integer.parseInt throw NumberFormatException,
						// which none of the catch clauses below handle, so it leaves parser and
						// the constructor.
						String[] chunks = pages.split("-");
						if (chunks.length == 2) {
							rec.setBP(chunks[0]);
							rec.setEP(chunks[1]);
							rec.setPG(String.valueOf(Integer.parseInt(chunks[1]) - Integer.parseInt(chunks[0]) + 1));
						}
						else {
							rec.setBP(pages);
							rec.setEP(pages);
							rec.setPG("1");
						}
					}

					if (name.equals("volume")) {
						volume = getItemValue(m,"volume");
						rec.setVL(volume);
					}

					if (name.equals("number")) {
						issue = getItemValue(m,"number");
						rec.setIS(issue);
					}

					if (name.equals("keywords")) {
						rec.setKeywordDE(getEmbeddedItemsValues(m, "keywords", "keyword"));
					}

					if (name.equals("abstract")) {
						rec.setSummary(getItemValue(m,"abstract"));
					}
					
					if (name.equals("dates")) {
						// With no child the string "null" is stored, which is not a Java null, so
						// the record still passes the null checks while PY stays unset.
						if (m.getFirstChild() == null) {
							pubdate = "null";
						}
						else {
							// The year text is read three levels below the dates element.
							pubdate = getItemValue(m.getFirstChild(),"dates");
							rec.setPY(pubdate);
						}
					}
					
					if (name.equals("urls")) {
						// The URL text sits four levels below the urls element; a missing level
						// throws NullPointerException.
						url = getItemValue(m.getFirstChild().getFirstChild(), "url");
						rec.setURL(url);
						if (true) {
							// Relies on dates, volume and pages appearing before urls in the record;
							// otherwise no key is recorded while any of them is still null.
							if (pubdate != null && volume != null && pages != null && !pubdate.equals("2008") && !volume.startsWith("In Press")) {
								// key built from volume, issue and first page
								String key = "v_" + volume + "_i_" + issue + "_p_" + pages.split("-")[0];
								// With volume 64, issue 2 and pages 20-35 the key is
								// v_64_i_2_p_20, and a missing issue gives i_null. For a repeated
								// key the first URL stays and each later one is only reported.
								if (science_direct_keys.containsKey(key)) {
									System.err.println("Duplicate keys: " + key);
								}
								else {
									science_direct_keys.put(key, url);
								}
							}

						}
					}

					m = m.getNextSibling();
				}
				// The record is added only when date and volume are known, the date is not 2008
				// and the volume does not start with In Press; otherwise it is dropped.
				if (pubdate != null && volume != null) {
					if (!pubdate.equals("2008") && !volume.startsWith("In Press")) {
						recs.add(rec);
					}
				}
				n = n.getNextSibling();
			}
			System.err.println("SD(227) #records parsed: " + recs.size());

		}
        catch (SAXException sxe) {
            // Error generated during parsing
            Exception  x = sxe;
            // Unwraps the exception carried inside the SAXException so its own stack trace is
            // printed. All three handlers only print, so parser returns normally with whatever
            // records were added before the failure.
            if (sxe.getException() != null)
                x = sxe.getException();
            x.printStackTrace();
        }

        catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        }

        catch (IOException ioe) {
            ioe.printStackTrace();
        }		
	}
	public Map<String, String> getScienceDirectKeys() {
		return science_direct_keys;
	}
	/**
	 * Returns the text of n's first grandchild, so the value must sit one element deep; if n has
	 * no child or that child has none, a NullPointerException is thrown. The name argument is used
	 * only for debug output.
	 */
	private String getItemValue(Node n, String name) {
		String s = n.getFirstChild().getFirstChild().getNodeValue();
		if (DEBUG)
			System.err.println(name + "=" + s);
		
		return s;
	}
	/**
	 * Collects the values of every child of n named childName and joins them with "; ", so authors
	 * A and B give "A; B" and no match gives an empty string; n must have at least one child.
	 */
	private String getEmbeddedItemsValues(Node n, String name, String childName) {
		Vector<String> v = new Vector<String>();
		Node m = n.getFirstChild();
		// The first child is tested here because the loop below moves to the next sibling before
		// testing.
		if (m.getNodeName().equals(childName)) {
			v.add(getItemValue(m, childName));
		}
		while ((m = m.getNextSibling()) != null) {
			if (m.getNodeName().equals(childName)) {
				v.add(getItemValue(m, childName));
			}
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < v.size(); i++) {
			sb.append(v.elementAt(i));
			if (i < v.size() - 1)
				sb.append("; ");
		}
		return sb.toString();
	}

	/**
	 * Downloads the page at the record's URL, joins its lines with no separator, and prints the
	 * text between the References heading and the next closing div, followed by the record. Any
	 * exception is printed and swallowed.
	 */
	public void touch_up(WOSRec rec) {
		URL url = null;
		BufferedReader br = null;
		try {
			url = new URL(rec.getURL());
		    br = new BufferedReader(new InputStreamReader(url.openStream()));
			String s; 
			String temp = "";
			while((s = br.readLine()) != null)
				temp = temp.concat(s);
			br.close();
			String ref_g = "<h3 class=\"h3\">References</h3>";
			// If the heading is absent, indexOf returns -1 and the cut starts at offset
			// ref_g.length() - 1 of the page.
			s = temp.substring(temp.indexOf(ref_g) + ref_g.length());
			String ref_eot = "</div>";
			s = s.substring(0, s.indexOf(ref_eot));
			System.err.println("REF: \n" + s);
			
			System.err.println(rec.toISIExportFormat() + rec.getURL() + "\n");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Calls touch_up for recs[start] through recs[end - 1]; end must not exceed recs.size().
	 */
	public void touch_up(int start, int end) {
		for (int i = start; i < end; i++) {
			WOSRec rec = recs.elementAt(i);
			touch_up(rec);
		}
	}

	/**
	 * Writes recs[start] through recs[end - 1] to a file in the working directory named after the
	 * range, e.g. export(0, 42) writes download_ScienceDirect_0-42.txt.
	 */
	public void export(int start, int end) {
		try {
			File file = new File("download_ScienceDirect_" + start + "-" + end + ".txt");
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			for (int i = start; i < end; i++) {
				WOSRec rec = recs.elementAt(i);
	        	try {
	        		// Waits a random 0 to 4999 milliseconds before each record, so n records take
	        		// up to about 5n seconds; an interrupt is reported and the loop goes on.
	        		double d = Math.random();
	        		d *= 5000.0;
	        		long millis = (long) d;
					Thread.sleep(millis);
					System.err.println("ScienceDirect(368): Sleeping " + millis + " milliseconds");
				} catch (InterruptedException e) {
	        		System.err.println("ScienceDirect(371): " + e.getMessage());
				}
				// UT is set to the URL before formatting, so the URL is written as the UT field.
				rec.setUT(rec.getURL());
				bw.write(rec.toISIExportFormat() + "\n");
			}
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
        } catch(IOException e) {            
        	// An IOException ends the export and is only reported.
        	System.err.println("ScienceDirect(384): " + e.getMessage());
        }
	}

	/**
	 * Constructing the object parses the fixed file and exports every kept record.
	 */
	public static void main(String[] args) {
		ScienceDirect sd = new ScienceDirect();

	}

}
