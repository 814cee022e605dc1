/*
 * Converts an XML dataset of articles into a text file of records with their reference lists
 * resolved. The constructor runs the steps in a fixed order. First, parser reads each article
 * element into a WOS record and stores it in both parsedRecords and the shared hash map keyed by
 * its id. Then print serializes the list to a side file, and patchaux adds or replaces hash
 * entries from a tagged text file. Finally, the serialized records are read back, their reference
 * ids are looked up in hash, and they are written out as text.
 */
package edu.rendanor.solvenor.contests;

import edu.rendanor.solvenor.data.isi.WOS;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NamedNodeMap;
import org.xml.sax.SAXException;

public class InfoVisContest extends JFrame {
	/**
	 * Input XML file; the serialized copy is written beside it under the same name plus a
	 * ".parsed" suffix.
	 */
	String xmlSource = "iv04dataset.xml";

	org.w3c.dom.Document document;

	/**
	 * Records in document order; emptied after serialization because the final pass reads them
	 * back from the file instead.
	 */
	Vector<WOS> parsedRecords;

	/**
	 * Maps an article id (from parser) or aux-data id (from patchaux) to its record; a later put
	 * with the same id replaces the earlier entry, so aux-data wins over an article.
	 */
	Map<String, WOS> hash = new HashMap<String, WOS>();

	String path;

	public static void main(String args[]) {
		new InfoVisContest();
	}

	public InfoVisContest() {
		super("SolveNor - InfoVis 2004 Contest");
		
		parsedRecords = new Vector<WOS>();
		parser(xmlSource);
		print(xmlSource + ".parsed");
		
		//////////////////////////////////////////////
		// if there are files containing additional data such as
		// volume, pages, and full names of journal titles
		// patch them here
		String infile = "aux-data.txt";
		// Runs after parser and before references are resolved, so aux entries are in hash when
		// lookups start and override articles sharing an id.
		patchaux(infile);
		
		// clean up
		parsedRecords.removeAllElements();

		try {
			FileInputStream fis = new FileInputStream(xmlSource + ".parsed");
			ObjectInputStream ois = new ObjectInputStream(fis);
			FileWriter fw = new FileWriter("download2002.txt");
			BufferedWriter out = new BufferedWriter(fw);

			Object one;
			WOS record;
			// The loop ends when the stream runs out and readObject throws EOFException, which
			// lands in the empty catch below.
			while ((one = ois.readObject()) != null) {
				record = (WOS) one;

				/////////////////////////////////////////
				// update CR2 fields only
				// Keys are article ids and aux-data ids. Each reference id with an entry becomes
				// that record's toCW(); ids without one are dropped.
				Vector<String> resolved = new Vector<String>();
				for (String s : (Vector<String>) record.getCR2()) {
					if (hash.containsKey(s)) {
						WOS m = hash.get(s);
						resolved.add(m.toCW());
					}
				}
				// For example, CR2 ["a1", "zz"] where only a1 is in hash becomes a one-element
				// list holding a1's toCW() text.
				record.setCR2(resolved);

				out.write(record.toString());
				out.flush();
			}
			ois.close();
			fis.close();

			out.close();
			fw.close();
			
		} catch (EOFException eof) {
			// completed reading the file
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		System.err.println("Completed!");

		setDefaultCloseOperation(EXIT_ON_CLOSE);
	}

	/**
	 * Writes each record as a separate object on one stream, in list order; the constructor reads
	 * them back in that same order.
	 */
	public void print(String f) {
		try {
			FileOutputStream fos = new FileOutputStream(f);
			ObjectOutputStream oos = new ObjectOutputStream(fos);

			for (Object one : parsedRecords) {
				oos.writeObject(one);
				oos.flush();
			}
			oos.close();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	// read additional biblio data from a tagged text file, one record per line
	public void patchaux(String file) {
		try {
			FileReader reader = new FileReader(file);
			BufferedReader in = new BufferedReader(reader);
			String line;

			Pattern p_id = Pattern.compile("<id>(.*?)</id>");
			Pattern p_au = Pattern.compile("<au>(.*?)</au>");
			Pattern p_ti = Pattern.compile("<ti>(.*?)</ti>");
			Pattern p_jt = Pattern.compile("<so>(.*?)</so>");
			Pattern p_vl = Pattern.compile("<vl>(.*?)</vl>");
			Pattern p_pg = Pattern.compile("<pg>(.*?)</pg>");
			Pattern p_py = Pattern.compile("<py>(.*?)</py>");			

			// Each line yields at most one hash entry; because id starts as "x", a line without an
			// <id> tag, or with the id "x", is read but not stored.
			while ((line = in.readLine()) != null) {
				String id = "x";
				WOS record = new WOS();
				Matcher m;
				
				if ((m = p_id.matcher(line)).find()) {
					id = m.group(1);
				}
				
				if ((m = p_au.matcher(line)).find()) {
					// Only the first author before ";" is used; "John A. Smith; Ann Lee" splits on
					// ". " into ["John A", "Smith"], giving "Smith, J".
					String[] segs = m.group(1).split(";")[0].split("\\.\\s");
					StringBuffer sb = new StringBuffer("");
					for (int i = 0; i < (segs.length - 1); i++) {
						if (segs[i].length()>0) {
							sb.append(segs[i].charAt(0));
						}
					}
					record.setAU(segs[segs.length - 1] + ", " + sb.toString());
				} 
				
				if ((m = p_ti.matcher(line)).find()) {
					// Trims, then turns each period and comma into a space, so "Info. Vis" becomes
					// "Info  Vis".
					record.setTI(m.group(1).trim().replaceAll("[.,]", " "));
				} 

				if ((m = p_jt.matcher(line)).find()) {
					record.setSO(m.group(1).trim().replaceAll("[.,]", " "));
				} 

				if ((m = p_vl.matcher(line)).find()) {
					record.setVL(m.group(1));
				} 

				if ((m = p_pg.matcher(line)).find()) {
					record.setPG(m.group(1));
				} 

				if ((m = p_py.matcher(line)).find()) {
					record.setPY(m.group(1));
				} 
				
				if (!id.equals("x")) {
					hash.put(id, record);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void parser(String fileName) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		factory.setNamespaceAware(false);

		try {
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(fileName);
			org.w3c.dom.Element root = document.getDocumentElement();
			// Taking the next sibling steps past the whitespace text node before the first
			// element; the sibling stepping below relies on the same alternation of text and
			// element nodes.
			org.w3c.dom.Node child = root.getFirstChild().getNextSibling();
			// articles are read until the first non-article element
			while (child != null && child.getNodeName().equals("article")) {
				// Create a new instance of Record and assign its values.
				WOS w = new WOS();
				// id field
				NamedNodeMap attr = child.getAttributes();
				if (attr != null) {
					// Only the first attribute is examined; when it is id, its value becomes both
					// the record id and the UT used as the hash key.
					for (int l = 0; l < 1; l++) {
						org.w3c.dom.Node attr_l = attr.item(l);
						if (attr_l.getNodeName().equals("id")) {
							w.setRecid(attr_l.getNodeValue());
							w.setUT(attr_l.getNodeValue());
						}
					}
				}
				// TI, SO, VL, BP, EP, PU
				org.w3c.dom.Node child_child = child.getFirstChild()
						.getNextSibling();
				while (child_child != null) {
					if (child_child.getNodeName().equals("title")) {
						String title = child_child.getFirstChild()
								.getNodeValue();
						w.setTI(title);
					}
					if (child_child.getNodeName().equals("source")
							&& (null != child_child.getFirstChild())) {
						String source = child_child.getFirstChild()
								.getNodeValue();
						source = source.replaceAll("[\\r\\n\\s+]", " ");
						// For a source like "Proc. Vis: Volume 3 , pp 1-8", SO becomes "Proc. Vis"
						// and the Volume pattern sets VL to "3".
						w.setSO(source.split("\\:")[0]);
						Pattern p = Pattern.compile("Volume (.*?) ,");
						Matcher m = p.matcher(source);
						if (m.find()) {
							w.setVL(m.group(1));
						}

					}
					if (child_child.getNodeName().equals("pages")) {
						attr = child_child.getAttributes();
						if (attr != null) {
							for (int l = 0; l < attr.getLength(); l++) {
								org.w3c.dom.Node attr_l = attr.item(l);
								if (attr_l.getNodeName().equals("from")) {
									w.setPG(attr_l.getNodeValue());
								}
							}
						}
					}
					if (child_child.getNodeName().equals("abstract")) {
						if (child_child.getFirstChild().getNextSibling()
								.getNodeName().equals("par")) {
							String ab = child_child.getFirstChild()
									.getNextSibling().getFirstChild()
									.getNodeValue();
							w.setAB(ab);
						}
					}
					if (child_child.getNodeName().equals("keywords")
							&& (null != child_child.getFirstChild())) {
						String dx = child_child.getFirstChild()
								.getNodeValue();
						w.setDE(dx);
					}
					if (child_child.getNodeName().equals("authors")
							&& (null != child_child.getFirstChild())) {
						org.w3c.dom.Node anext_child = child_child
								.getFirstChild().getNextSibling();

						// Walks consecutive author_ref elements and stops at the first sibling
						// with another name.
						while (anext_child.getNodeName().equals(
								"author_ref")) {
							// "John A. Smith" splits into ["John", "A", "", "Smith"]; the empty
							// token is skipped, giving "Smith, JA".
							String[] authorname = anext_child
									.getFirstChild().getNodeValue().split(
											"[\\s\\.]");
							// always assume the last one is the last name
								StringBuffer sb = new StringBuffer("");
								for (int i = 0; i < (authorname.length - 1); i++) {
									if (authorname[i].length()>0) {
										sb.append(authorname[i].charAt(0));
									}											
								}

								w.setAU(authorname[authorname.length - 1]
										+ ", " + sb.toString());
							anext_child = anext_child.getNextSibling();
						}
					}
					if (child_child.getNodeName().equals("date")) {
						attr = child_child.getAttributes();
						if (attr != null) {
							for (int l = 0; l < attr.getLength(); l++) {
								org.w3c.dom.Node attr_l = attr.item(l);
								if (attr_l.getNodeName().equals("from")) {
									String py = attr_l.getNodeValue();
									// A bare four-digit year is used as is; otherwise the text
									// after the last '-' is kept, so "12-1999" gives "1999".
									if (py.matches("\\d\\d\\d\\d")) {
										w.setPY(py);
									} else {
										w.setPY(py.substring(py
												.lastIndexOf('-') + 1));
									}
								}
							}
						}
					}
					if (child_child.getNodeName().equals("references")
							&& (null != child_child.getFirstChild())) {
						org.w3c.dom.Node cr_l = child_child.getFirstChild()
								.getNextSibling();
						while (cr_l != null) {
							// A reference without a ref attribute still adds an empty string to
							// CR2.
							String cx = new String("");
							attr = cr_l.getAttributes();
							if (attr != null) {
								for (int k = 0; k < attr.getLength(); k++) {
									org.w3c.dom.Node attr_k = attr.item(k);
									if (attr_k.getNodeName().equals("ref")) {
										cx = attr_k.getNodeValue();
									}
								}
							}
							w.setCR2(cx);
							// Steps two siblings to skip the whitespace text between reference
							// elements.
							cr_l = cr_l.getNextSibling().getNextSibling();
						}
					}

					child_child = child_child.getNextSibling();
				}

				// add the generated record to list.
				hash.put(w.getUT(), w);
				parsedRecords.add(w);
				w = null;
				// Steps past the whitespace text to the next element; the outer loop stops at the
				// first element not named article.
				child = child.getNextSibling().getNextSibling();
			}
		} catch (SAXException sxe) {
			// Error generated during parsing)
			Exception x = sxe;
			// Reports the wrapped cause when the parse exception carries one, otherwise the parse
			// exception itself.
			if (sxe.getException() != null)
				x = sxe.getException();
			x.printStackTrace();
		} catch (ParserConfigurationException pce) {
			// Parser with specified options can't be built
			pce.printStackTrace();
		} catch (IOException ioe) {
			// I/O error
			ioe.printStackTrace();
		}
	}

}
