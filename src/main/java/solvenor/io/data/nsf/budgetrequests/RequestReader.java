/*
 * Converts yearly division text files into records: the constructor hands each file in the
 * "2004-2008" subdirectory to parseFile, which turns every line of 100 or more characters into a
 * record through wrap and writes one output file per year and division under "SolveNorData".
 */
package solvenor.io.data.nsf.budgetrequests;

import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.PDate;
import solvenor.io.data.wos.WOSRec;
import solvenor.io.data.wos.WOSWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

public class RequestReader {
String dataHome;
String division;
public RequestReader(String dataHome, String division){
	this.dataHome = dataHome;
	this.division = division;
	File dir = new File(this.dataHome+File.separator+"2004-2008");
	if(dir.exists()){
	   File[] children = dir.listFiles();
	   for(File child:children){
		   parseFile(child);
	   }
	}
}
public void parseFile(File file){
	Vector<WOSRec> records = new Vector();
	String filename = file.getName();
	// The first dot must come at or after index 4, so "2006cise.txt" gives year "2006" and
	// division "cise"; shorter names or names without a dot throw here, outside the try.
	String year = filename.substring(0, 4);
	String div = filename.substring(4, filename.indexOf("."));
	if(this.division.equals(div) || this.division.equals("all")){
		System.err.println("parsing "+filename+"...");
		try{
   		   FileReader fileReader = new FileReader(file);
   		   BufferedReader br = new BufferedReader(fileReader);
   	       String line = null;
		   WOSRec rec = null;
   		   int k = 0;
   		   while((line = br.readLine())!=null){
   			   if(line.length()==0 || line.length()<100){
   				   continue;
   			   }
   			   rec = wrap(year, div, line, k);
   			   if(rec != null){
   				   records.add(rec);
   				   k++;
   			   }
   		   }
   		   fileReader.close();
   		   br.close();
   		   WOSWriter.write(records, new File(dataHome+File.separator+"SolveNorData"+File.separator+"download"+year+div+".txt"));
		}
	   catch(Exception e){
		   System.err.println(e.getMessage());
	   }
	}
}

public WOSRec wrap(String year, String div, String line, int k){
	WOSRec r = new WOSRec();
	r.setPDate(new PDate(year));
	r.setPY(year);
	Author a = new Author();
	// For the third kept line of "2006cise.txt" (k is 2) the last name is "CISE2" and the UT ends
	// in "2006cise2", since k counts only the lines that were kept.
	a.setLastname(div.toUpperCase()+k);
	a.setInitials("NSF");
	r.setAuthor(a);
	r.setTitle("");
	r.setSummary(line);
	r.setUT("nsf:"+year+div+k);
	System.err.println("UT: "+r.getUT());
	return r;
}
public static void main(String[] args) {
	RequestReader rr = new RequestReader("C:\\Analyst\\Projects\\0 - Foresights\\NSF-FY Budget Requests", "cise");
}
}
