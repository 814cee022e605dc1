/*
 * Reads Web of Science export files from a directory into WOSRec objects, either in the tagged
 * field format or as a tab-delimited table, chosen by a flag at construction. Each constructor
 * lists the directory's input files once, and getRecords() then parses every listed file through
 * getRecords(File), which dispatches on the TabDelimited flag. In the tagged format, lines are
 * first gathered into one text per record and then handed to parseRecord, which maps each
 * two-letter tag onto a WOSRec setter. Author strings from both formats pass through parseAuthors,
 * whose separator also depends on TabDelimited, so the flag must match the files.
 */
package solvenor.io.data.wos;

import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.PDate;
import solvenor.io.database.Database;

import edu.rendanor.solvenor.io.filters.InputFilenameFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class WOSReader {

	/**
	 * Directory whose input files are listed; the constructors without a path use the user's home
	 * directory.
	 */
	File dir;
	/**
	 * Files accepted by InputFilenameFilter, or null when dir does not exist; only
	 * selectInputFiles refreshes it.
	 */
	File[] files;
	/**
	 * True selects the tab-delimited parser and ';' as the author separator; false selects the
	 * tagged format with tab-separated authors.
	 */
	boolean TabDelimited;
	
	/**
	 * constructor
	 * 
	 */
	public WOSReader() {
		TabDelimited = false;
		dir = new File(System.getProperty("user.home"));
		selectInputFiles();
	}

	/**
	 * constructor
	 * 
	 * @param workingDirectory
	 */
	public WOSReader(String workingDirectory) {
		TabDelimited = false;
		dir = new File(workingDirectory);
		selectInputFiles();
	}

	/**
	 * constructor
	 * 
	 */
	public WOSReader(boolean TabDelimited) {
		this.TabDelimited = TabDelimited;
		dir = new File(System.getProperty("user.home"));
		selectInputFiles();
	}

	/**
	 * constructor
	 * 
	 * @param workingDirectory
	 */
	public WOSReader(String workingDirectory, boolean TabDelimited) {
		this.TabDelimited = TabDelimited;
		dir = new File(workingDirectory);
		selectInputFiles();
	}
	
	/**
	 * list the input files of the working directory
	 */
	public void selectInputFiles() {
		if (dir.exists()) {
			// File.listFiles also returns null when dir is not a directory or cannot be read.
			files = dir.listFiles(new InputFilenameFilter());
		} else {
			files = null;
		}
	}

	/**
	 * get input files
	 * 
	 * @return array of input files
	 */
	public File[] getInputFiles() {
		return files;
	}
	
	/**
	 * Records are collected in file listing order; a tab-delimited file whose header does not
	 * start with PT yields null and is skipped.
	 */
	public Vector<WOSRec> getRecords() {
		Vector<WOSRec> records = new Vector<WOSRec>();
		// files is null when the directory does not exist; no records are returned then.
		if (files == null) return records;
		for(File file: files){
			if(getRecords(file) != null) {
				records.addAll(getRecords(file));
			}
		}
		return records;	
	}
	
	/**
	 * In the tagged format a record runs from a line starting with "PT " to a line starting with
	 * "ER"; lines outside such a span are ignored, and a record with no closing ER line at end of
	 * file is dropped.
	 */
	public Vector<WOSRec> getRecords(File file) {
		
		Vector<WOSRec> wosRecords = new Vector<WOSRec>();
		
		if (TabDelimited) {
			return getTabDelimitedRecords(file);
		}
		
		try {
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			// s is appended after each piece of the current field: a tab for the multi-valued AU,
			// AF, C1 and CR fields, a space for the others.
			String s = " ";
			StringBuffer sb = null;
			boolean begin = false;
			
			while ((line = br.readLine()) != null) {
				
				if (line.startsWith("PT ")) {
					begin = true;					
					new WOSRec();
					sb = new StringBuffer();
					s = " ";
				} else {

					//these are field-delimited by tab
					if (line.startsWith("AU ") || line.startsWith("AF ") || line.startsWith("C1 ") || line.startsWith("CR ")) {
						s = "\t";
					} else if (!line.startsWith("   ")) {
						// A continuation line (three leading spaces) leaves s unchanged, so it
						// keeps the separator of the field it continues.
						s = " ";
					}
					
					//continuation lines are appended to the current field
					if (begin && line.startsWith("   ")) {
							// Example: "AU Smith J" followed by "   Doe A" gives "\nAU Smith
							// J\tDoe A\t", which parseAuthors later splits on tabs into two
							// authors.
							sb.append(line.substring(3) + s);
					} else if (begin && !line.startsWith("   ")) {
						// Each tagged line starts on a new line of the buffer, which lets
						// parseRecord split the record on newlines.
						sb.append("\n" + line + s);
						
						if (line.startsWith("ER")) {
							wosRecords.add(parseRecord(sb.toString()));
							sb = null;
							begin = false;
						}
					} 
				} 		
			}
			
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
		return wosRecords;		
	}

	/**
	 * Lines with unknown tags, including the empty piece before the buffer's leading newline,
	 * match no branch and are ignored.
	 */
	private WOSRec parseRecord(String content) {
		
		WOSRec rec = new WOSRec();
		
		String[] lines = content.split("\n");
		
		Vector<Author> authors = null;
		Vector<Author> fullNameAuthors = null;
		
		for (String line: lines) {
			
			line.trim();
			
			if (line.startsWith("AU ")) {
				
				authors = parseAuthors(line.substring(3).trim());
				
			} else if (line.startsWith("AF ")) {
				
				fullNameAuthors = parseAuthors(line.substring(3).trim());
				rec.setAuthors(fullNameAuthors);
				
			} else if (line.startsWith("TI ")) {

				// Short AU names are stored only here, on reaching TI with no earlier AF line; a
				// record with no TI line gets authors only from AF.
				if(fullNameAuthors == null)
					rec.setAuthors(authors);
				
				rec.setTitle(line.substring(3).trim());
				
			} else if (line.startsWith("SO ")) {
				
				rec.setSource(line.substring(3).trim());
				
			} else if (line.startsWith("DT ")) {	
				
				rec.setType(line.substring(3).trim());
				rec.setDT(line.substring(3).trim());
				
			} else if (line.startsWith("DE ")) {
				
				rec.setKeywordDE(line.substring(3).trim());
				
			} else if (line.startsWith("ID ")) {
				
				rec.setKeywordID(line.substring(3).trim().toLowerCase());
				
			} else if (line.startsWith("AB ")) {
				
				rec.setSummary(line.substring(3).trim());

			} else if (line.startsWith("C1 ")) {
				String s = line.substring(3).trim();
				rec.setOrgs(s);
				rec.setC1(s);
				
			} else if (line.startsWith("CR ")) {
				
				rec.setCitedRefs(line.substring(3).trim());
				
			} else if (line.startsWith("NR ")) {
				
				rec.setNR(line.substring(3).trim());
				
			} else if (line.startsWith("TC ")) {
				
				rec.setTC(line.substring(3).trim());
				
			} else if (line.startsWith("J9 ")) {
				
				rec.setJ9(line.substring(3).trim());
				
			} else if (line.startsWith("PD ")) {
				
				// Example: "JUN 15" gives month JUN and date 15, "JUN" gives only the month; three
				// or more tokens are logged and set nothing.
				String[] pd = line.substring(3).trim().split("\\s+");
				int d = pd.length;
				// Reusing the record's PDate lets PD and PY combine in either order.
				PDate pdate = rec.getPDate();
				if (pdate == null){
					pdate = new PDate();
				}
				switch (d) {
					case 1:
						pdate.setMonth(pd[0]);
						break;
					case 2:
						pdate.setMonth(pd[0]);
						pdate.setDate(pd[1]);
						break;
					default:
						System.err.println("WOSReader(240): " + line);
						break;
				}
				
				rec.setPDate(pdate);
				
			} else if (line.startsWith("PY ")) {
				
				PDate pdate = rec.getPDate();
				if (pdate == null){
					pdate = new PDate();
				}				
				pdate.setYear(line.substring(3).trim());
				rec.setPDate(pdate);
				rec.setPY(line.substring(3).trim());
				
			} else if (line.startsWith("VL ")) {
				
				rec.setVL(line.substring(3).trim());
				
			} else if (line.startsWith("IS ")) {
				
				rec.setIS(line.substring(3).trim());
				
			} else if (line.startsWith("BP ")) {
				
				rec.setBP(line.substring(3).trim());
				
			} else if (line.startsWith("EP ")) {
				
				rec.setEP(line.substring(3).trim());
				
			} else if (line.startsWith("PG ")) {
				
				rec.setPG(line.substring(3).trim());
				
			} else if (line.startsWith("DI ")) {
				
				rec.setDI(line.substring(3).trim());
				
			} else if (line.startsWith("SC ")) {
				
				rec.setSC(line.substring(3).trim());
				
			} else if (line.startsWith("GA ")) {
				
				rec.setGA(line.substring(3).trim());
				
			} else if (line.startsWith("UT ")) {

				rec.setUT(line.substring(3).trim());
				
			}
		}

		// Replaces any PG value read above with BP and EP joined by a hyphen, e.g. BP 45 and EP 52
		// give "45-52".
		rec.setPG(rec.getBP() + "-" + rec.getEP());
		return rec;
	}

	/**
	 * parse authors
	 * 
	 * @param authors
	 * @return a vector of authors
	 */
	private Vector<Author> parseAuthors(String authors) {
		// Blank entries are skipped without taking a position, so "Smith, J; ; Doe, A" in
		// tab-delimited mode gives Smith at position 0 and Doe at position 1.
		Vector<Author> list = new Vector<Author>();
		
		String[] names = null;
		if (TabDelimited) {
			names = authors.split(";");
		} else {
			names = authors.split("\t");
		}

		int order = 0;
		for (String name: names) {
			if (name.trim().length() > 0) {
				Author author = new Author(name.trim());
				author.setPosition(order++);
				list.add(author);
			}
		}
		return list;
	}
	
	/**
	 * validate the noun phrases stored in the database
	 * 
	 * @param source
	 */
	public static void getNounPhrases(String source) {
		String dbName = "wos";
		System.err.println(new Date() + "\tInitializing database ..." );
		
		Database database = new Database(dbName);
		//query 
		String query = "SELECT * FROM phrases where uid like 'arXiv%'";
		
		database.validate("noun phrases", query);
	}	
	
	public Vector<WOSRec> getTabDelimitedRecords(File file) {
		
		Vector<WOSRec> df = new Vector<WOSRec>();

		// Header name to column index, so columns may appear in any order.
		Map<String, Integer> fields = new HashMap<String, Integer>();
		
		try {
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);
	
			String line = null;
			
			//read header first line
			if ((line = br.readLine()) == null || !line.startsWith("PT")) {
				// Returning null, rather than an empty vector, is what getRecords() checks to skip
				// a file that is not a tab-delimited export.
				return null;
			}
			
			String[] headers = line.trim().split("\\t");

			//field name/index mapping
			int length = headers.length;
			for(int i = 0; i < length; i++) {
				fields.put(headers[i], i);
			}
			
			WOSRec rec = null;
		    while ((line = br.readLine()) != null) { 
		    	// a negative limit keeps trailing empty strings, so a row with empty last columns
		    	// keeps those columns.
		    	String[] data = line.split("\\t", -1);
		    	rec = new WOSRec();
		    	// Every column read below except DT must be in the header: fields.get returns null
		    	// for an absent name, and unboxing it throws NullPointerException.
		    	rec.setPT(data[fields.get("PT")]);
		    	if (fields.containsKey("DT")) rec.setDT(data[fields.get("DT")]);
		    	rec.setAuthors(parseAuthors(data[fields.get("AU")]));
		    	rec.setTitle(data[fields.get("TI")]);
		    	rec.setSource(data[fields.get("SO")]);
		    	rec.setKeywordDE(data[fields.get("DE")]);
		    	rec.setKeywordID(data[fields.get("ID")]);
		    	rec.setSummary(data[fields.get("AB")]);
		    	rec.setC1(data[fields.get("C1")]);
		    	rec.setRP(data[fields.get("RP")]);
		    	rec.setEM(data[fields.get("EM")]);
		    	// Semicolons become tabs so cited references use the same separator as the tagged
		    	// format's CR field.
		    	rec.setCitedRefs(data[fields.get("CR")].replaceAll(";","\t"));
		    	rec.setNR(data[fields.get("NR")]);
		    	rec.setTC(data[fields.get("TC")]);
		    	rec.setPU(data[fields.get("PU")]);
		    	rec.setPI(data[fields.get("PI")]);
		    	rec.setPA(data[fields.get("PA")]);
		    	rec.setSN(data[fields.get("SN")]);
		    	rec.setJ9(data[fields.get("J9")]);
		    	rec.setJI(data[fields.get("JI")]);
		    	rec.setPY(data[fields.get("PY")]);
		    	
		    	PDate pdate = new PDate();
		    	pdate.setYear(data[fields.get("PY")]);
		    	String temp = data[fields.get("PD")];
		    	// A hyphen after the first character splits the value as date then month, e.g.
		    	// "15-JUN" gives date 15 and month JUN.
		    	if (temp.indexOf('-') > 0) {
		    		String[] pd = temp.split("-");
		    		pdate.setDate(pd[0]);
		    		pdate.setMonth(pd[1]);
		    	} else {
			    	if (temp.length() > 0) {
			    		String[] pd = temp.trim().split("\\s+"); // "JUN 15" is month and day
			    		pdate.setMonth(pd[0]);
			    		if (pd.length > 1) pdate.setDate(pd[1]);
			    	} else {
			    		pdate.setDate("");
			    		pdate.setMonth("");
			    	}
		    	}        	
		    	rec.setPDate(pdate);
		    	
		    	rec.setVL(data[fields.get("VL")]);
		    	rec.setIS(data[fields.get("IS")]);
		    	rec.setBP(data[fields.get("BP")]);
		    	rec.setEP(data[fields.get("EP")]);
		    	rec.setPG(data[fields.get("PG")]);
		    	rec.setSC(data[fields.get("SC")]);
		    	rec.setGA(data[fields.get("GA")]);
		    	rec.setUT(data[fields.get("UT")]);
		    	
		    	df.add(rec);
		    }
		    
		    br.close();
		    fr.close();
		} catch(IOException ioe) {
			// Rows read before the error are still returned.
			System.err.println("WOSReader(449): " + ioe.getMessage());
		}
		
		return df;
	}	
	
	public static void main(String[] args) {
		
		String path = "C:\\+RESEARCH\\PROJECTS\\1 - NSF SEIII - SDSS\\DATA\\WOS Tab Delimited 05-16-07";
		// The reader only lists the directory's files here and is then discarded.
		new WOSReader(path, true);

		File d = new File(path);
		File f = new File(d + File.separator + "FieldDelimited");
		if (!f.exists()) {
			// Create the directory along with any missing parent directories
			boolean success = f.mkdirs();
			if (!success) {
				System.err.println("failed to create new directory.");
			} else {
				System.err.println(f.getAbsolutePath() + " created");
			}
		}
	}
}
