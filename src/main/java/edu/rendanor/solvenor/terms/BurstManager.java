package edu.rendanor.solvenor.terms;

import edu.rendanor.solvenor.time.Interval;

import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class BurstManager {
	double burstWeight = 0.001;
	/**
	 * Min starts above max, so no year range is open until both setters are called.
	 */
	int burstMin = 2010;   //set to be large enough to exclude all bursts
	int burstMax = 1900;   //set to be small enough to exclude all bursts

	public Map<String,BurstWord> burstWords = new TreeMap();
	public boolean SingleWordDetection = false;
	public BurstManager()
	{
		
	}
	
	/**
	 * Appends at most one entry and returns the same vector, so calls can be chained.
	 */
	public Vector<String> addBurstTerm(Vector<String> crs, String term, Interval p)
	{

		// The term must already be in burstWords; a missing term gives a null BurstWord and the
		// field access throws.
		BurstWord b = burstWords.get(term);
		//burst of this term falls within this timeslice
		if ((p.getBegin() <= b.begin) && (b.begin <= p.getEnd()))
			crs.add("@PHRASE" + term + ", " + b.begin + ", CW, VL, PG");

		return crs;
	}
	
	public double getBurstWeight()
	{
		return this.burstWeight;
	}
	
	public void setBurstWeight(double w)
	{
		this.burstWeight = w;
	}
	
	public int getBurstMin()
	{
		return this.burstMin;
	}
	
	public void setBurstMin(int min)
	{
		this.burstMin = min;
	}
	
	public int getBurstMax()
	{
		return this.burstMax;
	}
	
	public void setBurstMax(int max)
	{
		this.burstMax = max;
	}
}
