/*
 * Pairs a word with a count and builds a bounded list of such pairs from an array of words. Counts
 * are gathered in a TreeMap keyed by word, reordered with WordCountComparator, and then at most
 * max entries are copied into the returned Vector.
 */
package edu.rendanor.solvenor.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class WordCount implements Serializable
{
	String w;
	Integer i;
	
	public WordCount(String w, int i){
		this.w = w;
		this.i = new Integer(i);
	}
	
	public String getWord(){ return w; }
	public int getCount(){ return i; }
	public void addCount(int i){ 
		int j = this.i.intValue() + i;
		this.i = new Integer(j);
	}
	
	// Counts the non-empty words and returns at most max of them, ordered by WordCountComparator
	public static Vector<WordCount> FreqCount(String[] s, int max){
		Vector<WordCount> vec = new Vector<WordCount> ();
		Map<String,WordCount> word = new TreeMap<String,WordCount>();
		int cnt = 0; 
		// Each repeat replaces the map entry with a new WordCount one higher. For {"a", "", "a"}
		// the empty string is skipped and a ends at 2.
		for(String st : s){
			if(st.length()>0){
				if(word.containsKey(st)){
					WordCount wc = word.get(st);
					cnt = wc.getCount();
				}
				else{
					cnt = 0;
				}
				word.put(st,new WordCount(st, cnt+1) );
			}
		}
		List<WordCount> LIST = new ArrayList<WordCount>(word.values());
		Collections.sort(LIST, new WordCountComparator());
		WordCount wc = null;
		for(int i=0; i<LIST.size()&&i<max; i++){
			wc = LIST.get(i);
			vec.add(wc);
		}
		
		return vec;
	}
	
	public String toString(){
		return "(" + getCount() + ") " + getWord();
	}
}
