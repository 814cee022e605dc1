/*
 * Scores how far nodes diverge from a fixed set of leader nodes, using fragment frequencies read
 * from a comma-separated file. The constructor runs init, which fills the month table and the
 * candidate set, then loadNodes, which fills list in file order, then KL, which builds one
 * smoothed frequency vector per node and writes leader, node and divergence rows to a CSV file.
 * export and date2year can turn the nodes into citation-style records with months mapped onto a
 * pseudo-year scale.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LoadFragments {
String sourceDirPath;
String targetDirPath;
String projectTitle;
Map<String, Integer> map;
int startMM, endMM, startYYYY, endYYYY;
int minYear, maxYear;
List<cNode> list;
/**
 * Ids of the leader nodes in KL; every other node, leader or not, is scored against each leader.
 */
Set<String> candidates;
public static void main(String[] args) throws FileNotFoundException, IOException{
	new LoadFragments("Project Bf",
						"C://Drexel//Data//Pfizer//fragments//project_B_fragments.csv",
						"C://Drexel//Data//Pfizer//fragments//download_project_B_fragments.txt",
					           
					           4, 2005, 12, 2009);
}
public LoadFragments(String projectTitle, 
		              String sourceDirPath, 
		              String targetDirPath,
		              int startMM, int startYYYY, int endMM, int endYYYY
		              ) 
		              throws FileNotFoundException, IOException{
	this.projectTitle = projectTitle;
	this.sourceDirPath = sourceDirPath;
	this.targetDirPath = targetDirPath;
	this.startMM = startMM;
	this.startYYYY = startYYYY;
	this.endMM = endMM;
	this.endYYYY = endYYYY;
	this.minYear = 3000;
	this.maxYear = 0;
	
	list = new ArrayList();
	
	// KL needs both the month table and the candidate set filled by init.
	init();
	loadNodes();
	boolean toExport = false;
	if(toExport)
	export();
	
	this.KL();
	
	System.err.println("Done!");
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
	candidates = new HashSet();
	// BF
	candidates.add("DX-1955354783");
	candidates.add("DX-7964907477");
	candidates.add("DX-9408546408");
	candidates.add("DX-0744597840");
	candidates.add("DX-6962797697");
	candidates.add("DX-0861470606");
	candidates.add("DX-1348271437");
	candidates.add("DX-6796085261");
	candidates.add("DX-5573569428");
	candidates.add("DX-0380309731");
	candidates.add("DX-4154668781");
	candidates.add("DX-9512580217");
}
public void KL(){
	FileWriter writer = null;
	try{
		int nNodes = this.list.size();
	    		
		Map<String, float[]> vectors = new HashMap();
		// A fragment's index is assigned in order of first appearance while walking list, not in
		// the sorted key order of the TreeMap.
		Map<String, Integer> fragmentIds = new TreeMap();
		Map<String, Integer> fragmentCounts = new TreeMap();
	
		int fragmentNo = 0;
		List<cNode> nodes = new ArrayList();		
		for(cNode node:list){
			if(candidates.contains(node.getId())){
				nodes.add(node);
			}
		    String[] fragments = node.getFragments();
		    for(String fragment:fragments){
        	    if(!fragmentIds.containsKey(fragment)){
        	    	fragmentIds.put(fragment, fragmentNo++);
        	    }
        	    // Counts every occurrence across all nodes, so a fragment repeated inside one
        	    // node's list counts more than once.
        	    if(!fragmentCounts.containsKey(fragment)){
        	    	fragmentCounts.put(fragment, 1);		    	
        	    }
        	    else{
        	    	fragmentCounts.put(fragment, fragmentCounts.get(fragment)+1);
        	    }
      	    }
        }
		int nFragments = fragmentIds.size();
		for(cNode node:list){
			String id = node.getId();
			String[] fragments  = node.getFragments();
			// vectors
		    float[]pValue = new float[nFragments];
		    for(int j=0; j<nFragments; j++){
		    	pValue[j] = 1f/nNodes;
		    }
			for(String fragment:fragments){
				if(fragmentIds.containsKey(fragment)){
					int index = fragmentIds.get(fragment).intValue();
					pValue[index] = fragmentCounts.get(fragment).floatValue()/nNodes;
			    }   
			}
			// add the vector for the node
		    vectors.put(id, pValue);
	    }
		
		int size = fragmentIds.size();
		File edgeFile = null;
	    edgeFile = new File("C://Drexel//Data//Pfizer//fragments//divergence.csv");
	
	    writer = new FileWriter(edgeFile);
	    BufferedWriter out = new BufferedWriter(writer);	
		int k = 0;
		// divergence of every earlier-or-same-date node from each candidate leader
		for(cNode node:nodes){
		   String cnId = node.getId();
		   String cndate = node.getDate();
		   for(int j=0; j<nNodes; j++){	   
			   cNode nodeJ = list.get(j);
			   String idJ = nodeJ.getId();
			   if(cnId.equals(idJ)){
         		  continue;   
			   }
			   // follower earlier than leader
			   if(this.dateEarlierThanDate(cndate,nodeJ.getDate())<0){
			     continue;
			   }
			   float[] leader = vectors.get(cnId);
			   float[] paper = vectors.get(idJ);
			   float divergence = 0;
		       // Fragments that both nodes hold have equal entries and add zero, so only
		       // differences count. With 4 nodes, a fragment of count 3 held by the node but not
		       // the leader adds (0.75/4)*log2(0.75/0.25), about 0.297; the reverse case adds
		       // about -0.099.
		       for(int v=0; v<size; v++){
		    	  if(paper[v]>0&&leader[v]>0){
		    	    divergence += (paper[v]/nNodes) * (float)(Math.log(paper[v]/leader[v])/Math.log(2.0d)); 
		    	  }
		       }
		       
		       if(divergence>0){
		    	  out.write(cnId+","+idJ+","+divergence+"\n");
		       }
	       } // j
		   out.flush();
		   writer.flush();
		   System.err.println(k++);  
		} // leader
		out.flush();
		writer.flush();
	    out.close();
	    writer.close();
	    
	}
	catch(IOException e){
		Logger.getLogger(LoadFragments.class.getName()).log(Level.SEVERE, null, e);
	}
	finally {
        try {
            if(writer != null)
            writer.close();
        } catch (IOException ex) {
            Logger.getLogger(LoadFragments.class.getName()).log(Level.SEVERE, null, ex);
        }
      }
}
/**
 * Compares dates of the form day-MON-year: returns 1 when date1 is earlier, -1 when it is later,
 * and 0 when the strings match or fall on the same day. The year field is parsed as written, and a
 * month not in the table makes the unboxing of map.get throw.
 */
public int dateEarlierThanDate(String date1, String date2){
	if(date1.equals(date2))
		return 0;
	String[] pieces1 = date1.toUpperCase().split("-");
	String[] pieces2 = date2.toUpperCase().split("-");
	int year1 = Integer.parseInt(pieces1[2]);
	int year2 = Integer.parseInt(pieces2[2]);
	if(year1<year2){
		return 1;
	}
	else if(year1>year2){
		return -1;
	}
	int month1 = map.get(pieces1[1]).intValue();
	int month2 = map.get(pieces2[1]).intValue();
	if(month1<month2){
		return 1;
	}
	else if(month1>month2){
		return -1;
	}
	
	int day1 = Integer.parseInt(pieces1[0]);
	int day2 = Integer.parseInt(pieces2[0]);
	if(day1<day2){
		return 1;
	}
	else if(day1>day2){
		return -1;
	}
	return 0;
}
/**
 * Writes every node as one record to targetDirPath: the year comes from date2year, each fragment
 * becomes a keyword with an "f" prefix, the times-cited field holds the closest value, and the UT
 * is the project title, a colon and the id.
 */
public void export() throws IOException{
	File targetFile = new File(this.targetDirPath);
	FileWriter fw = new FileWriter(targetFile);
	BufferedWriter bw = new BufferedWriter(fw);
	
	WOSRec rec = null;
	
	for(cNode node:list){
		rec = new WOSRec();
		String id = node.getId();
		String date = node.getDate();
		String[] fragments = node.getFragments();
		
		int year = date2year(date, this.startMM, this.startYYYY, this.endMM, this.endYYYY);
		if(year>this.maxYear){
			this.maxYear = year;
		}
		if(year<this.minYear){
			this.minYear = year;
		}
		rec.setPY(String.valueOf(year));
		Author author = new Author();
		author.setLastname(id);
		author.setFirstname("P");
		rec.setAuthor(author);
		rec.setTI(id);
		rec.setSO("Pfizer");
		rec.setDT("Article");
	
		Vector ids = new Vector();
		for(String fragment:fragments){
			ids.add("f"+fragment);
		}
		
		rec.setIDs(ids);
		Vector citedRefs = new Vector();
		String citedRefsStr = "";
		if(citedRefsStr.length()>0)
		rec.setCitedRefs(citedRefsStr);
		rec.setNR(String.valueOf(citedRefs.size()));
		rec.setTC(String.valueOf(node.getClosest()));
		// The publication date is the month then the day, so "16-DEC-2002" gives "DEC 16".
		String[] pieces = date.split("-");
		StringBuffer sb = new StringBuffer();
		
		sb.append(pieces[1]);
		sb.append(" ");
		sb.append(pieces[0]);
		rec.setPD(sb.toString());
		rec.setVL("0");
		rec.setGA(date);
		rec.setUT(this.projectTitle+":"+id);
		bw.write(rec.toISIExportFormat()+"\n");
	}
	bw.flush();
	fw.flush();
	bw.close();
	fw.close();
}
public void loadNodes() throws FileNotFoundException, IOException{
	File nodesFile = new File(sourceDirPath);
	if(nodesFile!= null){
		System.err.println("LoadFragments(148): loading records "+nodesFile.getName());
		FileReader fr = new FileReader(nodesFile);
		BufferedReader br = new BufferedReader(fr);
		String line = null;
		// skip the header
		br.readLine();
		while((line=br.readLine())!=null){
		    String[] attrs = line.split(",");
		    // Rows need at least five comma-separated fields: id, an ignored column, date, an
		    // integer closest count and a semicolon-separated fragment list; shorter rows are
		    // reported and skipped, while a non-numeric closest value throws.
		    if(attrs.length<5){
		    	System.err.println("LoadFragments(157): items"+attrs.length+"\t"+attrs[0]);
		    	continue;
		    }
		    String id = attrs[0];
		    String date = attrs[2];
		    String closest = attrs[3];
		    String[] fragments = attrs[4].split(";");
		    
		    cNode node = new cNode(id, date, Integer.parseInt(closest), fragments);
		    list.add(node);
		}
		br.close();
		fr.close();
	}
}
/**
 * Maps a month onto a pseudo-year scale where each month is one step and the range's end month
 * lands on 2010. k always works out to 1 because its integer numerator and denominator are equal,
 * so y = 2010 - totalLength + tl. For April 2005 to December 2009, totalLength is 69;
 * "15-DEC-2009" gives tl 69 and year 2010, and "01-APR-2005" gives tl 13 and year 1954.
 */
public int date2year(String str, int startMM, int startYYYY, int endMM, int endYYYY){
	String[] pieces = str.split("-");
	String mm = pieces[1].toUpperCase();
	int int_mm = map.get(mm).intValue();
	
	String yyyy = pieces[2];
	// Two-digit years get a "20" prefix, so "05" becomes 2005.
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
	System.err.println("LoadFragments(171): "+str+"\t"+y);
	return y;
	
}
}
