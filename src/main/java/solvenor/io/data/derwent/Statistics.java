/*
 * Collects statistics keyed by patent number over parsed patents and writes them as reports.
 * counting must run first. It maps each record's own numbers to a tab-joined year, title and
 * novelty line, and counts how often each number appears among the cited patents of all records.
 * The report methods then write these maps through Log to fixed file names. reportCR and
 * reportDetails keep only numbers cited at least the given number of times.
 */
package solvenor.io.data.derwent;

import edu.rendanor.solvenor.io.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class Statistics{
	// PN -> count
	Map<String, Integer> CR = new TreeMap<String, Integer>();
	
	// PN -> Year and Title
	Map<String, String> PN_Year = new HashMap<String, String>();

	public Statistics(){
	
	}
	
	/**
	 * TreeMap keys come out sorted, so rows are ordered by cited number; with threshold 2, numbers
	 * cited only once are dropped.
	 */
	public void reportCR(int threshold){
		Log log = new Log("Derwent-Cited-Patents.csv");
		Iterator<String> it = null;
		String key = null;
		
		it = CR.keySet().iterator();
		Integer count = null;
		while( it.hasNext() ){
			key = it.next();
			count = CR.get(key);
			if( count >= threshold ){
				log.out(key + "," + count + "\n");
			}
		}
		log.close();
	}
	
	/**
	 * HashMap order gives rows in no set order, and each row mixes a comma with the tabs already
	 * inside the entry.
	 */
	public void reportPN_Year(){
		Log log = new Log("Derwent-Patents-Year.csv");
		Iterator<String> it = null;
		String key = null;
		
		it = PN_Year.keySet().iterator();
		while( it.hasNext() ){
			key = it.next();
			
			String yearAbstract = PN_Year.get(key);
			log.out(key + "," + yearAbstract + "\n");
		}
		log.close();
	}
	
	/**
	 * A cited number with no record of its own gets two tabs that stand for the three empty year,
	 * title and novelty columns, so its row keeps the same column count.
	 */
	public void reportDetails(int threshold){
		Log log = new Log("Derwent-CitedPatents.csv");
		Iterator<String> it = null;
		String key = null;
		
		it = CR.keySet().iterator();
		Integer count = null;
		String yearAbstract = "";
		while( it.hasNext() ){
			key = it.next();
			if( PN_Year.containsKey(key) ){
				yearAbstract = PN_Year.get(key);
			}
			else{
				yearAbstract = "\t\t";
			}
			count = CR.get(key);
			if( count >= threshold ){
				log.out(key + "\t" + count + "\t" + yearAbstract + "\n");
			}
			yearAbstract = "";
		}
		log.close();
	}
	
	
	public void counting(Vector<Patent> patents){
		String key = null;
		
		Vector<String> pns = null;
		Vector<PatentRef> cps = null;
		Integer freq = null;
		String year = null;
		String entry = null;
		PatentDate pd = null;
		
		for(Patent patent : patents ){
			pns = patent.getPN();
			
			// assign year and title to each patent number;
			// the year comes from the priority date, otherwise from GA
			pd = patent.getPI();
			if( pd != null ){
				year = pd.getYear();
			}
			else{
				year = patent.getGA().substring(0, 4);
			}
			
			// Every number of a patent gets the same entry; if a later patent has the same number,
			// its entry overwrites the earlier one.
			for(String key0 : pns ){
				String novelty = patent.getNovelty();
				if( novelty == null ) novelty = "";

				entry = year + "\t" + patent.getTI() + "\t" + novelty;
				PN_Year.put(key0, entry);
			}	
		
			// count cited patents
			cps = patent.getCP();
			if( cps == null ) continue;

			// Each citation counts separately, so a patent that cites the same number twice adds 2
			// to that number's count.
			for(PatentRef ref : cps ){
				key = ref.getPN();
				if( CR.containsKey(key) ){
					freq = CR.get(key);
					freq = new Integer( freq.intValue() + 1 );
				}
				else{
					freq = new Integer(1);
				}
				CR.put(key, freq);
			}			
		}
	}
}
