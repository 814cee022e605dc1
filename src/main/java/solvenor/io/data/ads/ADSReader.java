/*
 * Fetches ADS abstract records as XML for entries from the last `days` days, 100 per request, and
 * every constructor starts this download at once through retrieveXML. retrieveXML calls fetch
 * repeatedly, moving start_nr forward until the response's retrieved count reaches its selected
 * count. fetch saves each page to temp.xml, rewrites the opening records tag, unmarshals it with
 * parse and adds the records to rlist. When outDir is set, each page is converted through
 * getWOSRecords and record2WOSRec, written by ADSWriter to its own file, and rlist is then
 * cleared. Without outDir, rlist keeps every page for a later getWOSRecords call.
 */
package solvenor.io.data.ads;

import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.PDate;
import solvenor.io.data.wos.WOSRec;
import solvenor.io.database.Database;

import edu.rendanor.solvenor.terms.TaggerFactory;
import edu.harvard.ads.schema.abs._1_0.abstracts.Record;
import edu.harvard.ads.schema.abs._1_0.abstracts.Records;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JTextArea;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

/**
 * Request and process data from ADS in XML format.
 * 
 */
public class ADSReader {
	
	/**
	 * Used as the negative start_entry_day in the query and inside each output file name.
	 */
	int days;
	/**
	 * Reset by retrieveXML and filled by fetch. When outDir is set it is cleared after each page
	 * is exported, so getWOSRecords returns an empty vector once the download ends.
	 */
	List<Record> rlist;
	/**
	 * tmpFile is "temp.xml" relative to the working directory, so every page overwrites the same
	 * file.
	 */
	File tmpFile, outDir;
		
	/**
	 * This is a 1-based position of the first record to request, and it moves forward by the page
	 * size of 100.
	 */
	int start_nr;
	/**
	 * When it is null, no progress lines are written.
	 */
	JTextArea textArea;
	
	/**
	 * Constructor for exploratory analysis.
	 * @param days
	 */
	public ADSReader(int days) {
		this.days = days;
		// Without outDir, all pages stay in rlist so the caller can convert them afterwards, as
		// main does.
		this.textArea=null;
		this.outDir=null;
		this.retrieveXML();
	}
	
	public ADSReader(int days, File outDir) {
		this.days = days;
		this.outDir=outDir;
		this.textArea=null;
		this.retrieveXML();
	}

	public ADSReader(int days, File outDir, JTextArea textArea) {
		this.days = days;
		this.outDir=outDir;
		// With outDir and textArea, each exported page adds a line to the area.
		this.textArea=textArea;
		this.retrieveXML();
	}

	public void readRecords() {
		Iterator<Record> i = rlist.iterator();
		
		while(i.hasNext()) {				
			Record record = i.next();
			
			// Only the bibcode and pubdate of each record are printed, one record per line, to
			// stderr.
			System.err.println(record.getBibcode()+"\t"+record.getPubdate());
		}
		
	}
	
	/**
	 * Parse an XML file and return an instance of Records.
	 * @param xmlfile
	 * @return
	 */
	public Records parse(File xmlfile) {
		// Stays null, and a stack trace is printed, if the context, the reader or the
		// unmarshalling fails.
		Records records = null;
		
		try {
			String packageName = "edu.harvard.ads.schema.abs._1_0.abstracts";
			JAXBContext jc = JAXBContext.newInstance(packageName, this.getClass().getClassLoader());

			Unmarshaller u = jc.createUnmarshaller();
		
			// read without DTDs and external entities
			XMLInputFactory xif = XMLInputFactory.newInstance();
			xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			try (InputStream in = new FileInputStream(xmlfile)) {
				// The unmarshaller reads through this stream reader, so the DTD and entity
				// settings above apply to the parse.
				XMLStreamReader xsr = xif.createXMLStreamReader(in);
				records = (Records) u.unmarshal(xsr);
				xsr.close();
			}
			// The file is deleted only after a successful unmarshal, because an exception skips
			// this line.
			xmlfile.delete();
		} catch (UnmarshalException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return records;
	}

	/**
	 * Fetch records from the web starting from a given position.
	 * @param base_url
	 * @param start
	 * @return
	 */
	public Records fetch(String base_url, int start) {
		try {
			// The page offset is added to the query here, and the page size comes from base_url.
			InputStream is = new URL(base_url+"&start_nr="+start).openStream();
	        BufferedReader bufReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
	        
			tmpFile = new File("temp.xml");
			OutputStreamWriter writer = new OutputStreamWriter(
	                new FileOutputStream(tmpFile), "UTF-8" );
	        BufferedWriter bw = new BufferedWriter(writer);
	        
	        String line=null;
	        while( (line=bufReader.readLine()) != null ) {
	        	if(line.startsWith("<records")) {
	        		// drop the attributes of the <records> tag before "retrieved"
	        		int firstSpacePos = line.indexOf("retrieved");	// Search the beginning of useful Information
	        		// Everything from "retrieved" on is kept, so `<records a="x" retrieved="100"
	        		// selected="250">` becomes `<records retrieved="100" selected="250">`.
	        		bw.write("<records "+line.substring(firstSpacePos)+"\n");
	        	}
	        	else {
	        		bw.write(line+"\n");
	        	}
	        }

	        // The writer is closed before parse so that temp.xml is complete when it is read.
	        bufReader.close();
	        is.close();
	        bw.flush();
	        bw.close();
			
			Records records = this.parse(tmpFile);
			List recordList = records.getRecord();
			// A page with no record list adds nothing, but its counts still drive the loop in
			// retrieveXML.
			if(recordList!=null) {
				this.rlist.addAll(recordList);
			}
			if(outDir==null) return records;
			
			// export the decoded records in the ISI export format
			Date date = new Date();
			// rlist holds only this page here, since it is cleared after every export. "arXiv"
			// becomes each record's project.
			Vector wosrecords = this.getWOSRecords("arXiv");
			// For days=7 and start=101 the name is downloadADS_last7days_101.txt in outDir.
			String filename = outDir.getAbsolutePath()+File.separator+"downloadADS_"+"last"+days+"days_"+start+".txt";

			File file = new File(filename);
			// ADSWriter returns 0 on success and 1 after an IOException.
			int errorCode = ADSWriter.exportInISIExportFormat(file, wosrecords);
			if(textArea!=null) {
				if(errorCode==0) {
					textArea.append(date+"\tExported\t"+file.getName()+"\n");
				}
				else {
					textArea.append(date+"\tErrors\n");
				}
			}
			// Clearing keeps the next page's file from repeating this page's records.
			rlist.clear();
			
			return records;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public void setOutDir(File outdir) {
		this.outDir = outdir;
	}
	
	/**
	 * Retrieve the records from ADS page by page until all selected records are fetched.
	 */
	public void retrieveXML() {
		rlist = new ArrayList<Record>();
		
		String base_url = "http://adsabs.harvard.edu/cgi-bin/nph-abs_connect?qform=PRE&title=*&db_key=PRE&arxiv_sel=astro-ph";

		// For days=7 the query asks for entries from 7 days back, in XML, 100 per page.
		base_url = base_url + "&start_entry_day=-" + this.days + "&data_type=XML&nr_to_return=100";

		// selected starts above retrieved so the loop makes at least one request.
		int selected=1, retrieved=0;
		
		int counter=0;
		
		start_nr=1;
		Records records = null;
		
		// Both counts are read from the attributes of the latest page.
		while (retrieved < selected) {
			records = this.fetch(base_url, start_nr);
			
			// The step of 100 matches nr_to_return=100 in the query.
			start_nr += 100;

			retrieved = records.getRetrieved().intValue();
			selected = records.getSelected().intValue();
			if(outDir!=null) records=null;
		}
		
	}
	
	/**
	 * Convert ADS data into WoS compatible format for easy integration into the existing analysis framework.
	 * @param type
	 */
	public Vector<WOSRec> getWOSRecords(String type) {
		// The result is null only if rlist is null. Otherwise it is a vector, possibly empty, that
		// follows the order of rlist.
		Vector<WOSRec> wosRecords = null;
		
		if(rlist!=null) {
			wosRecords= new Vector<WOSRec>();
			Iterator<Record> i = rlist.iterator();
			Record record = null;
			WOSRec wos=null;
			while(i.hasNext()) {				
				record = i.next();
				
				wos = record2WOSRec(record, type);
				if(wos!=null) wosRecords.add(wos);
			}
		}
		return wosRecords;

	}

	/**
	 * Maps one ADS record onto a new WOSRec and labels it "arXiv". Only the first title is used,
	 * the UID is "arXiv:" plus the bibcode, and the journal fills both the source and the J9
	 * field.
	 */
	public WOSRec record2WOSRec(Record record, String type) {
		WOSRec rec = new WOSRec();
		// author
		Vector<Author> authors = new Vector<Author>();
		Iterator j = record.getAuthor().iterator();
		while(j.hasNext()) {
			// The class [\.\s+] removes every dot, whitespace character and plus sign, so "Smith,
			// J. A." becomes "Smith,JA".
			authors.add(new Author(((String)j.next()).replaceAll("[\\.\\s+]", "")));
		}
		rec.setAuthors(authors);
		
		// title
		String str = record.getTitle().get(0);
		rec.setTitle(str);
		// uid
		rec.setUID("arXiv:"+record.getBibcode());
		// source
		rec.setSource(record.getJournal());
		// j9
		rec.setJ9(record.getJournal());
		
		rec.setType("arXiv");
		rec.setProject(type);
		// The character class replaces each single quote or backtick with "%27".
		String abstr = record.getAbstract().replaceAll("['`]", "%27");		
		rec.setSummary(abstr);
		
		rec.setVL(record.getVolume());
		
		// The year stored as PY is the one PDate parsed from the trimmed pubdate.
		PDate date = new PDate(record.getPubdate().trim());
		rec.setPDate(date);
		rec.setPY(date.getYear());
		
		// C1 holds the four-letter text "null", not a Java null.
		rec.setC1("null");
		
		return rec;
	}
	
	/**
	 * Downloads one day of records without an output directory, so they all stay in rlist. It then
	 * stores them in the "wos" database under "arXiv", writes them to one file and shuts the
	 * database down. Phrase extraction is guarded by a false constant.
	 */
	public static void main(String[] argv) {
		int days=1;
		String type="arXiv";

		ADSReader reader = new ADSReader(days);
		Vector<WOSRec> records = reader.getWOSRecords(type);

		String dbName="wos";
		System.err.println(new Date()+"\tInitializing database ...");
		Database database = new Database(dbName);
		database.insertWOSRecords(records, "arXiv");
		
		boolean parseTitleAbstract=false;
		if(parseTitleAbstract) {
			// When enabled, the records are replaced by the text fields read back from the
			// database for "arXiv".
			records = database.getTextFields("arXiv");
			MaxentTagger tagger = TaggerFactory.getMaxentTagger();
			if(tagger!=null) {
				int minLength=2, maxLength=4;

				WOSRec.initStopwordsPlus();
				WOSRec.initAliasDictionary();

				java.util.Map<String,Integer> titlePhrases=null, summaryPhrases=null;
				int counter=0;
				for(Iterator iterator=records.iterator(); iterator.hasNext();) {
					WOSRec rec = (WOSRec)iterator.next();
					titlePhrases = rec.extractTitlePhrases(tagger, minLength, maxLength);
					database.insertPhrases(rec, true, titlePhrases);
					summaryPhrases = rec.extractSummaryPhrases(tagger, minLength, maxLength);
					database.insertPhrases(rec, false, summaryPhrases);
					counter++;
					// Progress prints the count every 10 records, with ".." between counts and a
					// newline after every 100, as in "10..20..30".
					if(counter%10==0) {
						System.err.print(counter);
						if(counter%100==0) {
							System.err.println();
						}
						else {
							System.err.print("..");
						}

					}
					
				}
			}
		}
		
		// The record count is part of the name, so 37 records give downloadADS37.txt.
		String filename = "downloadADS"+records.size()+".txt";
		ADSWriter.exportInISIExportFormat(new File(filename), records);
		database.shutdown();

	}
}
