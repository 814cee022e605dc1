/*
 * Converts a node file and an edge file from one source directory into a single citation-style
 * export: chooseFiles picks the files by name, loadNodes fills links keyed by id, loadEdges
 * appends each edge's target to its source node, and export writes one record per node citing its
 * targets, with month dates turned into pseudo-years by date2year. The constructor runs these
 * steps in that order after init fills the month table, so minYear, maxYear and getRange reflect
 * the written records once construction returns.
 */
package solvenor.io.data.pfizer;

import solvenor.io.data.bib.Author;
import solvenor.io.data.wos.WOSRec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class Reader {
String sourceDirPath;
String targetDirPath;
String projectTitle;
/**
 * Sorted by node id, so export writes records in id order; a repeated id in the node file replaces
 * the earlier node.
 */
Map<String, cNode> links;
int startMM, endMM, startYYYY, endYYYY;

Map<String, Integer> map;

int minYear, maxYear;

File nodesIn;
File edgesIn;

public static void main(String[] args) throws FileNotFoundException, IOException{
	
    new Reader("Project C",
			          "C://Users/Analyst//Drexel//Data//Pfizer//project_C_1", 
			          "C://Users/Analyst//Drexel//Data//Pfizer//project_C_wos", 
			          1, 2003, 5, 2009);
	
}
public static String getConversionInfo(){
	String disclaimer = "Convert a month/year timeframe to an annual time frame retrospectively.\n"
		              + "The last month of the last year in the range is mapped to year 2010.\n"
		              + "Two files are required:\n"
		              + " 1. *nodes.txt: the node information file must contain 'nodes.txt' as part of the filename\n"
		              + "    the file contains 3 tab-delimited columns with the first line as headers\n"
		              + "    the 2nd column contains node ids, e.g.:\n"
		              + "    16-DEC-2002\tDX-2507093080\t5\n"
		              + " 2. *edges.txt: the edge informaiton file must contain 'edges.txt' as part of the filename\n"
		              + "    tab-deliminted columns with the first line as headers\n"
		              + "    the first column refers to the 2nd column, e.g.:\n"
		              + "    DX-5242285080\tDX-7284829080\t0.513513513513513\n";
	return disclaimer;
}
/** ctor */
public Reader(String projectTitle, 
		      String sourceDirPath, 
		      String targetDirPath,
		      int startMM, int startYYYY, int endMM, int endYYYY) throws FileNotFoundException, IOException{
	this.projectTitle = projectTitle;
	this.sourceDirPath = sourceDirPath;
	this.targetDirPath = targetDirPath;
	this.startMM = startMM;
	this.startYYYY = startYYYY;
	this.endMM = endMM;
	this.endYYYY = endYYYY;
	this.minYear = 3000;
	this.maxYear = 0;
	
	links = new TreeMap();
	
	
	init();
	chooseFiles();
	loadNodes();
	loadEdges();
	export();
	
}
public String getRange(){
	return this.minYear+"-"+this.maxYear;
}
public void chooseFiles(){
	File dataDir = new File(sourceDirPath);
	File[] files = dataDir.listFiles();
	// Files are matched by substring, and when several names match, the last one in the listing
	// wins; if nothing matches, that field stays null and its load step does nothing.
	for(File file:files){
	  String name = file.getName();
	  if(name.contains("nodes.txt")){
		 nodesIn = file;  
	  }
	  if(name.contains("edges.txt")){
		edgesIn = file;    
	  }
	}
}
public void loadNodes() throws FileNotFoundException, IOException{
	if(this.nodesIn!=null){
		System.err.println("Reader(96): loading nodes "+nodesIn.getName());
		FileReader fr = new FileReader(nodesIn);
		BufferedReader br = new BufferedReader(fr);
		String line = null;
		// skip the title
		@SuppressWarnings("unused")
		String title = br.readLine();
		while((line=br.readLine())!=null){
		   // Rows are tab-separated as date, id and closest count, after one header line; a
		   // non-numeric closest value throws.
		   String[] attrs = line.split("\t");
		   String id = attrs[1];
		   String date = attrs[0];
		   String closest = attrs[2];
		   cNode node = new cNode(id, date, Integer.parseInt(closest));
		   links.put(id, node);
		}
		br.close();
		fr.close();
	}
	
}
public void loadEdges() throws FileNotFoundException, IOException{
	if(edgesIn != null){  	
		FileReader fr = new FileReader(edgesIn);
		BufferedReader br = new BufferedReader(fr);
		String line = null;
		while((line=br.readLine())!=null){
		   // Any line starting with FROM, in any case, is taken as the header and skipped.
		   if(line.toUpperCase().startsWith("FROM")){
			 continue;   
		   }
		   String[] attrs = line.split("\t");
		   String from = attrs[0];
		   String to = attrs[1];
		   if(links.containsKey(from)){
			  cNode node = links.get(from);
			  Vector<String> nodes = node.getNodes();
			  // An edge is kept only when both ends are known nodes; repeated edges are appended
			  // again, so they are cited and counted twice.
			  if(links.containsKey(to)){
			    nodes.add(to);
			  }
			  node.setNodes(nodes);
			  links.put(from,node);  
		   }
		   else{
			  System.err.println("Reader(140): Error: not found in the list of nodes: "+from);   
		   }
		}
		br.close();
		fr.close();
	}
}
public void export() throws IOException{
	File targetDir = new File(this.targetDirPath);
	if(!targetDir.exists())
		targetDir.mkdirs();
	File targetFile = new File(targetDir.getAbsolutePath()+File.separator+"download_converted.txt");
	FileWriter fw = new FileWriter(targetFile);
	BufferedWriter bw = new BufferedWriter(fw);
	
	WOSRec rec = null;
	
	for(String from:links.keySet()){
		cNode node = links.get(from);
		Vector<String> nodes = node.getNodes();

		rec = new WOSRec();
		String date = node.getDate();
		System.err.println("Reader(169): from="+from+"\t"+date);
		int year = date2year(date, this.startMM, this.startYYYY, this.endMM, this.endYYYY);
		if(year>this.maxYear){
			this.maxYear = year;
		}
		if(year<this.minYear){
			this.minYear = year;
		}
		rec.setPY(String.valueOf(year));
		Author author = new Author();
		author.setLastname(from);
		author.setFirstname("P");
		rec.setAuthor(author);
		rec.setTI(from);
		rec.setSO("Pfizer");
		rec.setDT("Article");
	
		Vector citedRefs = new Vector();
		String citedRefsStr = "";
		for(String to:nodes){
			cNode c = links.get(to);
			// Each target becomes a tab-terminated cited reference of id, year, project title and
			// fixed volume and page parts, for example "DX-1 P,2010,Project C,V0, P0" followed by
			// a tab.
			int cRefYear = date2year(c.getDate(), this.startMM, this.startYYYY, this.endMM, this.endYYYY);
		    String citedRefPart = c.getId()+" P"
                                  +","
                                  +cRefYear
                                  +","
                                  +this.projectTitle
                                  +","
                                  +"V0"
                                  +", "
                                  +"P0"
                                  +"\t";
		    citedRefsStr+=citedRefPart;
		    citedRefs.add(c.getId());
		}
		if(citedRefsStr.length()>0)
		rec.setCitedRefs(citedRefsStr);
		// NR counts the cited targets, and TC carries the node's closest value.
		rec.setNR(String.valueOf(citedRefs.size()));
		rec.setTC(String.valueOf(node.getClosest()));
		// Dates need at least two dash-separated parts; the month comes first, so "16-DEC-2002"
		// gives "DEC 16".
		String[] pieces = date.split("-");
		StringBuffer sb = new StringBuffer();
		sb.append(pieces[1]);
		sb.append(" ");
		sb.append(pieces[0]);
		rec.setPD(sb.toString());
		rec.setVL("0");
		rec.setGA(date);
		rec.setUT(this.projectTitle+":"+from);
		bw.write(rec.toISIExportFormat()+"\n");
	}
	bw.flush();
	fw.flush();
	bw.close();
	fw.close();
}
public void init(){
	this.map = new HashMap();
	map.put("JAN", 1);
	map.put("FEB", 2);
	map.put("MAR", 3);
	map.put("APR", 4);
	map.put("MAY", 5);
	map.put("JUN", 6);
	map.put("JUL", 7);
	map.put("AUG", 8);
	map.put("SEP", 9);
	map.put("OCT", 10);
	map.put("NOV", 11);
	map.put("DEC", 12);
}
/**
 * Uses the same month-to-pseudo-year mapping as LoadFragments: each month is one step, and the
 * range's end month lands on 2010 because k is always 1. For January 2003 to May 2009, totalLength
 * is 89 and startyear is 1922, so "16-DEC-2002" has tl 12 and maps to 1933, while a May 2009 date
 * has tl 89 and maps to 2010.
 */
public int date2year(String str, int startMM, int startYYYY, int endMM, int endYYYY){
	String[] pieces = str.split("-");
	String mm = pieces[1].toUpperCase();
	int int_mm = map.get(mm).intValue();
	
	String yyyy = pieces[2];
	if(yyyy.length()==2){
		yyyy = "20"+yyyy;
	}
	int int_yyyy = Integer.parseInt(yyyy);
	int totalLength = (endYYYY-startYYYY)*12+12-startMM+1+endMM;
	int endyear = 2010;
	int startyear = endyear-totalLength+1;
	
	int tl = (int_yyyy-startYYYY)*12+12-startMM+1+int_mm;
	float k = (endyear-startyear)/(totalLength-1);
	int y = (int)(k*tl+(startyear-k));
	System.err.println("Reader(245): "+str+"\t"+y);
	return y;
	
}
}
