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
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;

/**
 * This class retrieves SDSS abstracts from the Astrophysics Data System of NASA and stores them in a database.
 * Requested data records are dumped to a file in the user home area.
 * The result set is likely to be hundreds or thousands of records.
 * At most 100 records are requested at a time.
 * Therefore, multiple requests must be made to retrieve such a large number of records.
 * The matched number of records displayed starting from startNumber.
 * The amount of data returned per record will vary depending on how much "extra" information has been requested.
 */
public class SDSS {
	 //URL query
	String query;               //entire query                                 //constructed from headQ+start+tailQ
	StringBuffer headQ;         //head part of query                           //up to before the start record number //uses nph-abs_connect with an SDSS query
	StringBuffer tailQ;         //tail part of query                           //after the start record number
	List <Record> rlist;        //a list of all retrieved records
	Vector <String> filenames;  //downloaded XML file names

	int max;                    //max number of records retrieved each time
	int selected;               //# of all records matched@serverside //will be set after 1st retrieval
	boolean ToRetrieve;         //true: download XML files from ADS; false: don't download but use existing files.
	String path;                //path to a downloaded folder
	
	JTextArea textarea = null;      //buffer for progress display
    Database db;                    //connection to a database that stores data records of pubs
	
    /**
     * This method accepts an input argument (JTextArea;progress bar)
     */
	public SDSS(JTextArea textarea){
		this.textarea = textarea;
		init();
	}
	
    /**
     * This method accepts no parameters, has no textarea
     */
	public SDSS() {
		init();
	}
	
	/**
	 * This method initializes variables, then initializes parameters and query
	 */

	public void init(){
		// The download folder is fixed under the user's home directory, and parseRecords later
		// reads every file found there.
		path = System.getProperty("user.home")+File.separator+"SDSS";    //path where the download folder will be placed
		rlist = new ArrayList <Record> ();                               //instantiate/open array list of all retrieved records
		filenames = new Vector <String> ();                              //instantiate/open array list of downloaded XML file names
		// This must run before initQuery, because initQuery copies the current max into the query
		// text.
		initParameters();                                                //set the parameters (max and Toretrieve)
		initQuery();                                                     //build the query to retrieve data
	}
	
	
	/**
	 * This method runs SDSS.java if you run it as a stand alone program
	 */
	public static void main(String[] args) {
		new SDSS();
	}
	
	/**
	 * This method returns the complete query
	 * @return query
	 */
	public String getQuery(){
		return query;
	}

	/**
	 * This method sets the max records
	 * @param max max records
	 */
	public void setMax(int max){
		this.max = max;
	}
	
	/**
	 * This method returns the max records
	 * @return max records
	 */

	public int getMax(){
		return max;
	}
		
	/**
	 * This method sets the maximum records (hardwired to 100); it ALSO
	 * checks to see whether it should keep previously downloaded XML files, or retrieve new ones
	 */
	public void initParameters(){
		// initQuery writes max into headQ only once, so calling setMax after init does not change
		// nr_to_return in later requests.
		setMax (100);      //max records per download
		ToRetrieve = true; //flag to determine whether to download or use existing files
		
		File file = new File(path); //the download folder
		// When the folder already exists, answering No keeps the existing files and turns off
		// downloading. parseRecords then works only on those files.
		if(file.exists()){ //if file exists, do you want to delete it?
			int ret = JOptionPane.showConfirmDialog(null, "SolveNor has found previously downloaded XML files. Do you want to remove them?",
					  "Remove Existing XML Files?",
					  JOptionPane.YES_NO_OPTION,
					  JOptionPane.QUESTION_MESSAGE);
			if(ret==JOptionPane.YES_OPTION){
				
				//f holds the complete path/folder name of the downloaded file
				for(File f: file.listFiles()){ //retrieve the list of the files under "path"
					if(!f.delete()){ //folder and sub-folder files should be deleted first before they can be deleted.
						JOptionPane.showMessageDialog(null,"Unable to delete "+f.getAbsolutePath()+". Please delete it manually.");
					}
				}
			} else { 
				ToRetrieve = false; //if you don't want to delete, skip downloading
			}
			
		}
		else {
			// Only a single directory level is created here. If the folder cannot be made, a
			// message is shown, but the method does not stop.
			if(! file.mkdir()){ //if the directory does not exist, then make it
				JOptionPane.showMessageDialog(null, "Fail to create a temporary folder "+path+". Close other applications and try again.");
			}
		}
	}
	
	/**
	 * This method initializes the query for URL
	 */
	public void initQuery(){ 
		headQ = new StringBuffer();
		headQ.append("http://adsabs.harvard.edu/cgi-bin/nph-abs_connect?"); //ADS webserver location
		headQ.append("db_key=AST&db_key=PRE&qform=AST&sim_query=YES&ned_query=YES");
		headQ.append("&aut_logic=OR&obj_logic=OR&author=&object=");
		headQ.append("&start_mon=&start_year=&end_mon=&end_year=");
		headQ.append("&ttl_logic=OR&title=");
		headQ.append("SDSS+OR+%28sloan+AND+survey%29");
		headQ.append("&txt_logic=OR&text=");
		headQ.append("SDSS+OR+%28sloan+AND+survey%29");
		// headQ ends right after start_nr=. setQuery puts the start record number here, between
		// headQ and tailQ.
		headQ.append("&nr_to_return="+max+"&start_nr="); //max records, then the start record number is appended
		
		tailQ = new StringBuffer();
		tailQ.append("&jou_pick=ALL&ref_stems=&data_and=YES&abstract=YES&data_link=YES");
		tailQ.append("&article=YES&preprint_link=YES&ref_link=YES&citation_link=YES");
		tailQ.append("&simb_obj=YES&ned_obj=YES&ar_link=YES&group_and=ALL");
		tailQ.append("&start_entry_day=&start_entry_mon=&start_entry_year=");
		tailQ.append("&end_entry_day=&end_entry_mon=&end_entry_year=");
		
		tailQ.append("&min_score=&sort=SCORE");
		tailQ.append("&data_type=XML");
		tailQ.append("&aut_syn=YES&ttl_syn=YES&txt_syn=YES&aut_wt=1.0&obj_wt=1.0"); //sets some key ADS or Simbad features
		
		tailQ.append("&ttl_wt=0.3&txt_wt=3.0&aut_wgt=YES&obj_wgt=YES&ttl_wgt=YES&txt_wgt=YES");
		
		//turn on all text scores
		tailQ.append("&ttl_sco=YES&txt_sco=YES&version=1");
	}
	
	/**
	 * Builds the URL query starting from the given record number
	 * @param start
	 */
	public void setQuery(int start){
		// The query is rebuilt for each page, so only the start number differs between requests.
		StringBuffer buf = new StringBuffer();
		buf.append(headQ); //HTTP to ADS with query, plus flags/filters
		buf.append(start); //record to start
		buf.append(tailQ); //rest of HTTP, query, and filters
		query = buf.toString(); //puts all these strings in a buffer, then copies the buffer into a string
	}

	/**
	 * Builds the query starting from the first record
	 */
	public void setQuery(){
		setQuery(1);		
	}

	/**
	 * This method retrieves XML records in URL Query
	 */
	public void retrieveXML() {

		if(!ToRetrieve){ //if retrieving is not allowed, just return, retrieveXML ends
			return; 
		}

		//Date() gets current system time and date
		echo(new Date()+"\tDownloading SDSS abstracts ...\n");
		// Setting selected to 1 makes the loop run at least once. getRecords then replaces it with
		// the count the server reports, so the loop limit can grow after the first page.
		selected = 1;
		int rs = 1;
		// For example, with 250 records selected and max 100, requests start at records 1, 101 and
		// 201 while d is 0, 100 and 200. If no records header is found, selected stays 1 and only
		// one page is fetched.
		for(int d=0; d<selected; d+=max){ //number selected >= max number to download, keep going; d=record number
			setQuery(rs); //creates URL query
			getRecords(rs); //takes the URL query and puts results in file "rs"
			rs+=max; //after record number is done, add next set of records to the number already done
		}
	}
	
	/**
	 * This method receives the URL query, downloads to path\##.xml
	 * @param start
	 */
	public void getRecords(int start){
		echo("Retrieving "+max+" records starting from #"+start+" ... \n");	
		try {
			URL url = new URL(query); //extract location from query
			InputStream is = url.openStream(); //build an input stream
			
			BufferedReader in = new BufferedReader (new InputStreamReader (is, "UTF-8")); //get the bytes coming out of the URL, transform to text
			// Each file is named after its start record number, so pages do not overwrite each
			// other. A second run with the same numbers replaces the earlier files.
			File file = new File(path+File.separator+start+".xml"); //set the file name. Each newly-downloaded file has a new name.
			OutputStreamWriter writer = null; 
			writer = new OutputStreamWriter(new FileOutputStream(file),"UTF-8"); //build mechanism to transfer send unicode text to download file
			BufferedWriter bw = new BufferedWriter(writer);                      //build mechanism to transfer the download
			
			String line = null; 
			while((line=in.readLine())!=null){ //read lines at a time until End OF Input
				if(line.startsWith("<records")){ //if it's a metadata header (records), keep track of the number selected
					//get number of selected, different css versions may have space in between
					int sel = line.indexOf("selected")+"selected=\"".length();
					selected = Integer.parseInt(line.substring(sel, line.indexOf('"', sel)));	
					echo("SELECTED="+selected);
					int ret = line.indexOf("retrieved");
					// Everything before the retrieved attribute, including selected, is removed
					// before the header is written. The JAXB Records object is read from this
					// shortened header.
					line = "<records "+line.substring(ret); //drop the attributes before "retrieved"
					bw.write(line+"\n"); //write the rewritten records line
				} else {
					bw.write(line+"\n"); //copy the line unchanged
				}
			}
			
			in.close(); //close streams
			is.close();  
			bw.flush(); //send written buffer out of java env
			bw.close();
			// The file name is added only after a complete, error-free download. Files from
			// earlier runs are never listed here.
			filenames.add(path+File.separator+start+".xml"); //add filename to vector
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    
	/**
	 * This method parses XML records and stores them in a database
	 */
	public void parseRecords(){
		echo(new Date()+"\tParsing SDSS abstracts ...\n");	
		Records records = null;
		
		File file = null;
		echo(this.path);
		file = new File(path);
		// This lists every entry in the folder, including files kept from earlier runs and any
		// entry that could not be deleted.
		File[] files = file.listFiles(); //get the downloaded files
		
		// The database connection is created only once and then reused by later calls.
		if(db == null) db = new Database("wos");
		String src = "ADS_SDSS";

		boolean toStore = true;
		boolean toPrint = false;

		int cnt = 0;       //number of records stored in the database
		for(File f : files){
			echo("Parsing " + f.getAbsolutePath() + "\n");
			records = parseRecords(f);
			// parseRecords(File) returns null when unmarshalling fails.
			if(records == null) continue;
			echo("RETRIEVED=" + records.getRetrieved().intValue() + "\n\n");
			List <Record>record_list = records.getRecord();

			if(toStore)	{
				// cnt is a running total across all files. It counts what insertADSRecords
				// reports, not how many records were read.
				cnt += db.insertADSRecords(record_list, src);
				echo(cnt + " records inserted to the database\n");
			}
			
			if(toPrint){
				Iterator <Record>it = record_list.iterator();
				while(it.hasNext()){
					Record r = it.next();
					solvenor.io.data.ads.ADSRec rec = new solvenor.io.data.ads.ADSRec(r);
					echo(rec.toString() + "\n");
				}
			}
		}//end for

	}
	
	/**
	 * This method parses the XML file using the ADS schema
	 * @param filename
	 * @return the XML Records
	 */
    public Records parseRecords(File filename){
    	try
    	{
		// The JAXBContext is built again for every file.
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

	/**
	 * This method displays text in the textarea or if no textarea, it's in stderr
	 * @param text
	 */
	public void echo(String text){
		// When the no-argument constructor is used, progress goes to stderr.
		if(textarea==null){
			System.err.println(text);
		} else {
			textarea.append(text);
		}
	}
}
