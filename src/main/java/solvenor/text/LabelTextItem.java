/*
 * Holds one labeled cluster's citer records keyed by citer key, its gathered text and its term
 * array, as stored by Labeling.extractInfo.
 */
package solvenor.text;

import java.util.Map;

public class LabelTextItem {
	
	Map<String,CiterInfo> citers;
	String text;
	String[] vocabulary;
	
	public LabelTextItem(Map<String,CiterInfo> citers, String text, String[] tm)
	{
		this.citers=citers;
		this.text=text;
		vocabulary=tm;		
	}
	
	public Map<String,CiterInfo> getCiters() { return citers; }
	public String getText() { return text; }
	public String[] getVocabulary() { return vocabulary; }
}
