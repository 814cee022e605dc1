/*
 * Orders BurstWord objects by ascending begin value, for Collections.sort or sorted collections.
 * Either argument that is not a BurstWord raises ClassCastException.
 */
package edu.rendanor.solvenor.terms;

import java.io.Serializable;
import java.util.Comparator;

public class BurstWordComparator implements Comparator, Serializable{
	   
	private static final long serialVersionUID = 8000L;
	
	public int compare (Object n1, Object n2) {   //ascending burst begin
	    if (!(n1 instanceof BurstWord)) throw new ClassCastException(); 
	    if (!(n2 instanceof BurstWord)) throw new ClassCastException();
	    
	    BurstWord v1 = (BurstWord)n1; 
	    BurstWord v2 = (BurstWord)n2;  
	    // Both branches order by begin alone.
	    if(v1.word.indexOf(", ") >=0 && v2.word.indexOf(", ") >=0)   //description exists
	    {
	    	// Equal begin values return 0, so a TreeSet or TreeMap built with this comparator
	    	// keeps only one word per begin value.
	    	if(v1.begin > v2.begin ) return 1;  
	    	else if(v1.begin == v2.begin) return 0;
	    	else return -1;	    	
	    }
	    else   //normal burst words cases 
	    {
	    	if(v1.begin > v2.begin ) return 1;  
	    	else if(v1.begin == v2.begin) return 0;
	    	else return -1;	    			    
	    }
	}

}
