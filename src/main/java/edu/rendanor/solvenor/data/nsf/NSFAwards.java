/*
 * Converts NSF award files in one folder into ISI export text files in another, one output per
 * input. A caller sets the inDir and outDir File fields and calls go with an extension. go checks
 * both folders, and openfiles picks the matching files, handing XML ones to parserXML and XLSX
 * ones to parserXLSX. parserXML reads award tags line by line into NSFAwardAbstract objects and
 * writes each one through NSF2ISI, while parserXLSX turns spreadsheet rows into WOSRec records.
 * The report string collects text from XLSX conversions only and is read through getReport.
 */
package edu.rendanor.solvenor.data.nsf;

import solvenor.io.data.wos.WOSRec;
import solvenor.io.data.xlsx.xlsxReader;

import edu.rendanor.solvenor.data.isi.ISIExportRec;
import edu.rendanor.solvenor.entity.Author;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.apache.poi.ss.usermodel.Row;

/**
 * 
 * Convert NSF award data (XML or XLSX) to records in the ISI export format.
 * 
 *
 */
public class NSFAwards {

	/**
	 * Supported extensions.
	 */
	public static final String XML = "xml";
	/**
	 * These values carry no dot; openfiles matches names ending in a dot plus the extension, and
	 * the match is case-sensitive.
	 */
	public static final String ASCII = "txt";
	public static final String XLSX = "xlsx";
	
	/**
	 * Set by the constructors and setters but not read by go or openfiles, which work from inDir
	 * and outDir.
	 */
	String inputDirPath;
	String outputDirPath;
	/**
	 * Both must be set through setInDir and setOutDir before go; if either one is null, go ends
	 * with a message.
	 */
	File inDir;
	File outDir;
	
	/**
	 * Summary of the conversions, to be shown to the users.
	 */
	String report;
	
	public NSFAwards(){
		this.inputDirPath = this.outputDirPath = null;
		report = "";
	}
	
	/**
	 * 
	 * @param inputDirPath the input folder
	 * @param outputDirPath the output folder
	 */
	public NSFAwards(String inputDirPath, String outputDirPath){
		this.inputDirPath = inputDirPath;
		this.outputDirPath = outputDirPath;
		report = "";
	}

	public void setInputDirPath(String inputDirPath){
		this.inputDirPath = inputDirPath;
	}
	
	public void setOutputDirPath(String outputDirPath){
		this.outputDirPath = outputDirPath;
	}
	
	public void setInDir(File f){
		this.inDir = f;
	}
	
	public void setOutDir(File f){
		this.outDir = f;
	}
	
	
	/**
	 * Convert the files with the given extension in the input directory.
	 */
	public void go(String extension){
		
		if(inDir == null || outDir == null){
			JOptionPane.showMessageDialog(null, "Please set both input andoutput directories before proceed.");
			return;
		}
		
		// make sure the input directory exists
		if(!inDir.exists()){
			// A missing input folder ends the run before any output folder is created.
			JOptionPane.showMessageDialog(null, "Failed to create folder " + outDir.getAbsolutePath() + ".");
			return;
		}
		
		// make sure we can create the output directory
		if(!outDir.exists()){
			boolean bSuccess = true;
			// mkdirs also creates missing parent folders; false means the folder could not be
			// created, and nothing is converted.
			bSuccess = outDir.mkdirs();
			if(!bSuccess){
				JOptionPane.showMessageDialog(null, "Failed to create folder " + outDir.getAbsolutePath() + ".");
				return;
			}
		}
		
		openfiles(extension);
	}
	
	/**
	 * One input file corresponding to one output ISI file.
	 */
	private void openfiles(String extension){
		
		File sourceFiles[] = inDir.listFiles();
		
		// listFiles returns null when inDir is not a folder or cannot be read, which leads to the
		// no-valid-files message.
		if(sourceFiles != null){
			
			int counter = 0;
			
			for(int i=0;i<sourceFiles.length;i++){
				// go through every file
				if(sourceFiles[i].getName().endsWith("." + extension)){
					
					// Counts every matching file, including one whose conversion throws.
					counter++;					
					
					try{
						String inputFile = sourceFiles[i].getAbsolutePath();
						// For example, awards.xml in the input folder becomes
						// download_awards.xml.txt in outDir; an existing file of that name is
						// overwritten.
						String outputFile = outDir.getAbsolutePath()+File.separator+"download_"+sourceFiles[i].getName() + ".txt";
						
						if(extension.equals(XML)){
							parserXML(inputFile, outputFile);
						}
						
						if(extension.equals(XLSX)){
							parserXLSX(inputFile, outputFile);
						}	
							
					}
					catch(Exception e){
						// A failure in one file is shown in a dialog, and the loop moves on to the
						// next file.
						JOptionPane.showMessageDialog(null, e.getMessage());
					}
					
				}
			}
			// For example, three matching files with extension xml give "3 XML files have been
			// processed."
			JOptionPane.showMessageDialog(null, counter+" " +extension.toUpperCase() + " files have been processed.");			
		}
		else {
			JOptionPane.showMessageDialog(null, "No valid files.");
		}
	}
	
	/**
	 * Remove the tags from an NSF award abstract record.
	 */
	public static String removeTag(String src, String tag){
		
		try{
			// Order matters. Pipes become semicolons, then the opening tag and the entities are
			// replaced. After trimming, runs of whitespace collapse to one space and apostrophes
			// are dropped, including those produced from &apos;. For example, "<title>Bob&apos;s
			// A|B</title>" with tag title gives "Bobs A;B".
			return src.replaceAll("\\|", ";").replaceAll("<"+tag+">", "")
			.replaceAll("&amp;", " and ")
			.replaceAll("&apos;", "'")
			.replaceAll("&quot;", "")
			.replaceAll("</"+tag+">", "").trim().replaceAll("\\s+", " ")
			.replaceAll("\\'", "")
			.replaceAll("&lt;br&gt;","");
		}
		catch(Exception e){
			// Any exception, such as one from a null src, yields null instead of a string.
			System.err.println("NSFAwards(151): " + e.getMessage());
			return null;
		}
	}
	/**
	 * Parse NSF data in XML format.
	 * 
	 * @param inputFile
	 * @param outputFile
	 * @throws IOException
	 */
	private void parserXML(String inputFile, String outputFile) 
		throws IOException{
		
		// Set by an <abstract> line and cleared only by </award>, so every unmatched line in
		// between is appended to the abstract.
		boolean inAbstractMode = false;
		
		File fi = new File(inputFile);
		File fo = new File(outputFile);
		
		FileReader fr = new FileReader(fi);
		FileWriter fw = new FileWriter(fo);
		BufferedReader br = new BufferedReader(fr);
		BufferedWriter bw = new BufferedWriter(fw);
		
		String currentLine = null;
		StringBuffer abstractText = null;
		NSFAwardAbstract awardAbstract = null;
		ISIExportRec ier = null;
		
		// Each field must start its line with no leading whitespace and fit on one line, since the
		// tests use startsWith on the untrimmed line; only the abstract may span lines.
		while((currentLine=br.readLine()) != null){
			
			if(currentLine.startsWith("<?xml")
					|| currentLine.startsWith("<awardslist>")
					|| currentLine.startsWith("</title>")
			){
				continue;
			}
			
			// Field lines are expected after an <award> line; before one, awardAbstract is null
			// and the dereference throws, which openfiles shows in a dialog.
			if(currentLine.startsWith("<award>")){
				awardAbstract = new NSFAwardAbstract();
			}
			else if(currentLine.startsWith("<awardnumber>")){
				awardAbstract.awardID = removeTag(currentLine, "awardnumber");
			}
			else if(currentLine.startsWith("<title>")){
				awardAbstract.title = removeTag(currentLine.trim(), "title");
			}
			else if(currentLine.startsWith("<nsforganization>")){
				awardAbstract.division = removeTag(currentLine.trim(), "nsforganization");
			}
			else if(currentLine.startsWith("<programs>")){
				awardAbstract.program = removeTag(currentLine.trim(), "programs");
			} 
			else if(currentLine.startsWith("<startdate>")){
				awardAbstract.startDate = removeTag(currentLine.trim(), "startdate");
			}
			else if(currentLine.startsWith("<principalinvestigator>")){
				awardAbstract.PI = removeTag(currentLine.trim(), "principalinvestigator");
			}
			else if(currentLine.startsWith("<state>")){
				awardAbstract.state = removeTag(currentLine.trim(), "state");
			}
			else if(currentLine.startsWith("<organization>")){
				awardAbstract.org = removeTag(currentLine.trim(), "organization");
			}
			else if(currentLine.startsWith("<awardinstrument>")){
				awardAbstract.awardType = removeTag(currentLine.trim(), "awardinstrument");
			}
			else if(currentLine.startsWith("<programmanager>")){
				awardAbstract.programManager = removeTag(currentLine.trim(), "programmanager");
			}
			else if(currentLine.startsWith("<expirationdate>")){
				awardAbstract.endDate = removeTag(currentLine.trim(), "expirationdate");
			}
			else if(currentLine.startsWith("<awardedamounttodate>")){
				String amountText = removeTag(currentLine.trim(), "awardedamounttodate");
				// The amount must be a plain integer; text such as 1,000 throws
				// NumberFormatException and abandons the rest of the file.
				awardAbstract.amount = Integer.parseInt(amountText);
			}
			else if(currentLine.startsWith("<co_pinames>")){
				awardAbstract.coPI = removeTag(currentLine.trim(), "co_pinames");
			}
			else if(currentLine.startsWith("<piemailaddress>")){
				awardAbstract.email = removeTag(currentLine.trim(), "piemailaddress");
			}
			else if(currentLine.startsWith("<organizationstreetaddress>")){
				awardAbstract.street = removeTag(currentLine.trim(), "organizationstreetaddress");
			}
			else if(currentLine.startsWith("<organizationcity>")){
				awardAbstract.city = removeTag(currentLine.trim(), "organizationcity");
			}
			else if(currentLine.startsWith("<organizationstate>")){
				// Both <state> and <organizationstate> write state, so whichever comes later in
				// the award wins.
				awardAbstract.state = removeTag(currentLine.trim(), "organizationstate");
			}
			else if(currentLine.startsWith("<organizationzip>")){
				awardAbstract.zip = removeTag(currentLine.trim(), "organizationzip");
			}
			else if(currentLine.startsWith("<organizationphone>")){
				awardAbstract.phone = removeTag(currentLine.trim(), "organizationphone");
			}
			else if(currentLine.startsWith("<nsfdirectorate>")){
				awardAbstract.directorate = removeTag(currentLine.trim(), "nsfdirectorate");
			}
			else if(currentLine.startsWith("<programelementcodes>")){
				awardAbstract.programElementCode = removeTag(currentLine.trim(), "programelementcodes");
			}
			else if(currentLine.startsWith("<programreferencecodes>")){
				awardAbstract.programReferenceCode = removeTag(currentLine.trim(), "programreferencecodes");
			}
			else if(currentLine.startsWith("<fieldofapplications>")){
				awardAbstract.fieldApplication = removeTag(currentLine.trim(), "fieldofapplications");
			}
			else if(currentLine.startsWith("<abstract>")){
				abstractText = new StringBuffer();				
				abstractText.append(removeTag(currentLine.trim(), "abstract") + " ");
				inAbstractMode = true;
			}
			else if(currentLine.startsWith("</award>")){
				inAbstractMode = false;
				// An award with no <abstract> line gets an empty summary because abstractText is
				// still null.
				awardAbstract.summary = abstractText != null ? abstractText.toString() : "";
				ier = awardAbstract.NSF2ISI();
				ier.setPG("0");
				ier.setCR2(ier.toCW());
				//write out
				bw.write(ier.toString());
				// Resetting here keeps one award's abstract from carrying into the next.
				abstractText = null;
			}
			else if(inAbstractMode && currentLine.startsWith("</award>") == false){
				// Continuation lines are trimmed, stripped of </abstract>, have pipes turned into
				// semicolons, and are joined with single spaces.
				abstractText.append(removeTag(currentLine.trim(), "abstract") + " ");
			}
						
		}
			
		br.close();
		fr.close();
		bw.flush();
		fw.flush();
		bw.close();
		fw.close();
	}
	
	/**
	 * Convert the rows of an XLSX file to WoS records in the ISI export format.
	 * 
	 * The first row holds the field names and is skipped.
	 * @param inputPath
	 * @param outputPath
	 */
	private void parserXLSX(String inputPath, String outputPath) {
		// Passed to getSummary as the normalizing flag; it is always false here.
		boolean normallizing = false;
		
		try {			
			xlsxReader reader = new xlsxReader(inputPath);			
			
			report += reader.getSummary(normallizing);
			
			// An empty sheet makes the header-row removal below throw
			// ArrayIndexOutOfBoundsException, which these catches do not handle, so openfiles
			// reports it.
			Vector<Row> items     = reader.getRows();	
			
			// skip the row of field names
			items.remove(0);
			
			File fo = new File(outputPath);
			FileWriter fw = new FileWriter(fo);
			BufferedWriter bw = new BufferedWriter(fw);
			
			for(Row row: items){
				// Writes one ISI export record per remaining row, each followed by a newline.
				WOSRec record = WOSRec.xlsx2WOS(reader.getCellValuesArray(row));
				bw.write(record.toISIExportFormat() + "\n");
			}
			
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
			
			// Added only after a successful write; I/O failures are logged, not added to the
			// report.
			report += "\n" + inputPath + " converted to " + outputPath + ".\n";
			
		} catch (FileNotFoundException ex) {
			Logger.getLogger(NSFAwards.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IOException ex) {
			Logger.getLogger(NSFAwards.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	/**
	 * Read data in the TAB format into NSFAward objects and write them out as ISI records.
	 * 
	 * Each line in the input file represents a grant abstract. 
	 * @param br
	 * @param bw
	 * @throws IOException 
	 */
	private void parserTAB(BufferedReader br, BufferedWriter bw) throws IOException{
		// Expects a header line, then one award per line with at least 26 tab-separated columns; a
		// shorter line throws ArrayIndexOutOfBoundsException.
		String currentLine;
		NSFAwardAbstract awardAbstract = null;
		ISIExportRec ier = null;
		
		// Skip the field names
		br.readLine();
		
		while((currentLine=br.readLine()) != null){
			awardAbstract = new NSFAwardAbstract();
			
			// trim also strips leading and trailing tabs, so an empty first column shifts every
			// index, and split drops trailing empty columns, so such a line can come up short.
			String[] dataFields = currentLine.trim().split("\\t");
			System.err.println("line: " + currentLine);
			System.err.println("cols size: " + dataFields.length);
			// The ID gets an NSF: prefix; for example, 1234567 becomes NSF:1234567.
			awardAbstract.awardID = "NSF:"+dataFields[0];
			awardAbstract.title = dataFields[1];
			awardAbstract.division = dataFields[2];
			awardAbstract.program = dataFields[3];
			awardAbstract.startDate = dataFields[4];			
			// The PI name goes through the entity Author and its getAU form, unlike the other
			// fields, which are copied as they are.
			awardAbstract.PI = new Author(dataFields[6]).getAU();
			awardAbstract.state = dataFields[7];
			awardAbstract.org = dataFields[8];
			awardAbstract.awardType = dataFields[9];
			awardAbstract.programManager = dataFields[10];
			awardAbstract.endDate = dataFields[11];
			
			String amountText = dataFields[12];
			awardAbstract.amount = Integer.parseInt(amountText);
			
			awardAbstract.coPI          = dataFields[13];  	
			awardAbstract.email         = dataFields[14];
			awardAbstract.street        = dataFields[15];
			awardAbstract.city          = dataFields[16];
			awardAbstract.state         = dataFields[7];
			awardAbstract.zip           = dataFields[18];
			awardAbstract.phone         = dataFields[19];
			awardAbstract.directorate   = dataFields[20];
			awardAbstract.programElementCode = dataFields[21];
			awardAbstract.programReferenceCode = dataFields[22];
			awardAbstract.fieldApplication = dataFields[23];
			// dataFields[24] is skipped
			awardAbstract.summary = dataFields[25];

			ier = awardAbstract.NSF2ISI();
			ier.setPG("0");
			ier.setCR2(ier.toCW());
			
			//write out
			bw.write(ier.toString());
						
		}
	}
	
	/**
	 * Holds XLSX summaries and conversion notes; it is empty if no XLSX file was converted.
	 */
	public String getReport(){
		return this.report;
	}
	
	public static void main(String[] args){
		String path = "C:\\Users\\user\\Data\\NSF Awards\\CDI\\CDI-I-87";
		// Only builds the converter and prints the path twice with the report, which is empty
		// because go is never called.
		NSFAwards na = new NSFAwards(path, path);
		
		System.err.println(path + "\n" + path + "\n" + na.getReport());
	}
	
}
