/*
 * Downloads ADS search results for the query held in a SearchInfo into XML files under one folder,
 * then parses those files with JAXB and inserts their records into a database. The expected order
 * of calls is getTotalRecords, then retrieveXML, then parseRecords. getTotalRecords issues a
 * one-record query only to read the server's match count from the selected attribute of the
 * records line. retrieveXML pages through that count, max records per request, and getRecords
 * saves each page to its own file. The query string lives in the shared SearchInfo and each
 * setQuery call overwrites it, so getRecords always fetches whatever query was set last.
 */
package solvenor.io.data.ads;

import solvenor.io.database.Database;

import edu.harvard.ads.schema.abs._1_0.abstracts.Record;
import edu.harvard.ads.schema.abs._1_0.abstracts.Records;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;

public class Search {
	
	/**
	 * Folder that receives the downloaded files; parseRecords reads every file found in it.
	 */
	String path;
	SearchInfo searchInfo;
	/**
	 * Created on the first parseRecords call and reused afterwards.
	 */
	Database db;
	
	public Search(SearchInfo searchInfo, String path){
		this.searchInfo = searchInfo;
		this.path = path;
	}
	
	public void setQuery(int max, int start){
		searchInfo.setADSBasicSearchQuery(max,start);
	}
	
	public int getTotalRecords(){
		int selected = 0;
		try {
			// One record starting at #1 is enough, since only the selected count in the header is
			// needed; this also replaces whatever query searchInfo held before.
			searchInfo.setADSBasicSearchQuery(1,1);
			String ADSQuery=searchInfo.getADSBasicSearchQuery();
			URL url = new URL(ADSQuery);
			InputStream is = url.openStream();
			
			BufferedReader in = new BufferedReader (new InputStreamReader (is));
			String line = null;
			while((line=in.readLine())!=null){
				if(line.startsWith("<records")){ 
					int index1 = line.indexOf("selected")+"selected=\"".length();
					// The count is taken to end at the closing quote after selected, for
					// example selected="250"> gives 250.
					int index2 = line.indexOf("\"", index1);
					selected = Integer.parseInt(line.substring(index1,index2));
					// Reading stops at the first records line. If no such line arrives, or an
					// IOException is caught, 0 is returned.
					break;
				}
			}
			in.close(); //close streams
			is.close();
		} catch (IOException e){
			e.printStackTrace();
		}
		
		return selected;
	}
	
	public void retrieveXML(int selected, int max){
	    int start = 1;
		// Example: selected=250 and max=100 give d=0, 100 and 200, so there are three requests
		// starting at 1, 101 and 201; selected=0 makes no request.
		for(int d=0; d<selected; d+=max){ 
			setQuery(max,start); 
			getRecords(start); 
			start+=max; 
		}
	}
	
	public void getRecords(int start){
		String ADSQuery=searchInfo.getADSBasicSearchQuery();
		try {
			URL url = new URL(ADSQuery); 
			InputStream is = url.openStream(); 
			
			BufferedReader in = new BufferedReader (new InputStreamReader (is, "UTF-8")); 
			// Example name: 1-1990_12-2008_101.xml. Running the same date range again overwrites
			// earlier files with the same start number.
			File file = new File(path+File.separator+searchInfo.getStartMonth()+"-"+searchInfo.getStartYear()+"_"+searchInfo.getEndMonth()+"-"+searchInfo.getEndYear()+"_"+start+".xml"); //set the file name. Each newly-downloaded file has a new name.
			OutputStreamWriter writer = null; 
			writer = new OutputStreamWriter(new FileOutputStream(file),"UTF-8"); //build mechanism to transfer send unicode text to download file
			BufferedWriter bw = new BufferedWriter(writer);                      //build mechanism to transfer the download
			
			String line = null; 
			while((line=in.readLine())!=null){ //read lines at a time until End OF Input
				if(line.startsWith("<records")){ //if it's a metadata header (records), rewrite it
					//different css versions may have space in between
					int index1=line.indexOf("selected")+"selected=\"".length();
					int index2=line.indexOf("retrieved");
					// The line is rebuilt from "retrieved" onward, so the selected attribute and
					// anything else before it are not kept in the saved file.
					line = "<records "+line.substring(index2);; //drop the attributes before "retrieved"
					bw.write(line+"\n"); //write the rewritten records line
				} else {
					bw.write(line+"\n"); //copy the line unchanged
				}
			}
			
			in.close(); //close streams
			is.close();  
			bw.flush(); 
			bw.close();
		} catch (IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The source string tags every batch passed to insertADSRecords. Every file in the folder is
	 * parsed, including any file that getRecords did not write.
	 */
	public void parseRecords(String source){
		
		Records records = null;
		File[] files = null;
		File file = new File(path); 
		files = file.listFiles(); 
		if(db == null) db = new Database("wos");
		boolean toStore = true;
		boolean toPrint = false;

		int cnt = 0;
		for(File f : files){
			System.err.println("ADS Search: Parsing " + f.getAbsolutePath() + "\n");
			records = parseRecords(f);
			// A file that fails to unmarshal yields null and is skipped, so one bad file does not
			// stop the rest.
			if(records == null) continue;
			System.err.println("RETRIEVED=" + records.getRetrieved().intValue() + "\n\n");
			List <Record>record_list = records.getRecord();

			if(toStore)	{
				// cnt adds up the counts returned by insertADSRecords, so the message shows a
				// running total across all files.
				cnt += db.insertADSRecords(record_list, source);
				System.err.println(cnt + " records inserted to the database\n");
			}
			
			if(toPrint){
				Iterator <Record>it = record_list.iterator();
				while(it.hasNext()){
					Record r = it.next();
					if(r != null){
						solvenor.io.data.ads.ADSRec rec = new solvenor.io.data.ads.ADSRec(r);
						System.err.println(rec.toString() + "\n");
					}
				}
			}
		}

	}
	
    /**
     * A new JAXBContext for the abstracts schema package is built on every call, using this
     * class's loader. Any exception is printed and null is returned.
     */
    public Records parseRecords(File filename){
    	try
    	{
		JAXBContext jc = JAXBContext.newInstance("edu.harvard.ads.schema.abs._1_0.abstracts", getClass().getClassLoader());
		Unmarshaller u = jc.createUnmarshaller();
		Records records = (Records)u.unmarshal(filename);
		return records;
    	}
		catch ( UnmarshalException ex ) {
			ex.printStackTrace();
		}
		catch ( Exception ex ) {
			ex.printStackTrace();
		}
		return null;
    }
}
