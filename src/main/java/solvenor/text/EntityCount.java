/*
 * Holds counts and weights for one named text entity: term frequency, document frequency, a set of
 * context strings, and two scores, TF-IDF and condensation. The TF-IDF score is built in steps:
 * set total docs and df, call updateIDF, then setTF_IDF, which multiplies the tf and idf held at
 * that moment. getMetrics returns one of the two scores according to the chosen metric type.
 */
package solvenor.text;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class EntityCount {
	
	public final static int MetricTypeTFIDF = 0; //term frequency times inverse document frequency
	public final static int MetricTypeCondensation = 1; //condensation value
	
	/**
	 * Any value other than MetricTypeTFIDF makes getMetrics return condensation, which stays -1
	 * until it is set.
	 */
	int defaultMetricType = MetricTypeTFIDF;
	String name;	
	Set<String> context;
	float idf, tf_idf, condensation;
	int tf, df, total_docs;
	
	
	public EntityCount(String line){
		name=line;		
		context = new HashSet<String>();
		df=0; idf=0; tf=0; total_docs=0; tf_idf=0; condensation = -1;		
	}	
	
	public void setDF (int df) { this.df=df; }
	public void addDF (int amount) { df+=amount; }
	public int getDF () { return df; }

	public void setName (String name) { this.name=name; }
	public void setContext (Set<String> context) { this.context = context; }
	public Set<String> getContext(){return context;}
	public void addContext(String item)
	{	
		context.add(item);
	}
	
	/**
	 * Items are joined as they are, in HashSet order, with no separator or list-item markup added;
	 * an empty set gives an empty string.
	 */
	public String getContextHTMLString()
	{
		int size = context.size();
		if (size == 0) return "";
		StringBuffer sb = new StringBuffer();
		Iterator it = context.iterator();		
		while(it.hasNext())
			sb.append((String)it.next());
		return "<ul>" + sb.toString() + "</ul>";
	}
	
	public void setIDF (float idf) { this.idf=idf; }
	public void setTF (int tf) { this.tf=tf; }
	public void addTF (int amount) { tf+=amount; }
	
	public void incrementDF () { df++; }
	
	
	/*
	 * Entity Weighting Schemes: Traditional TF*IDF
	 */
	public void setTotalDocs (int total_docs) { this.total_docs =total_docs; }	
	public void updateIDF () { 
		if (total_docs>0 && df>0){
			// With 10 docs and df 4 the result is log(2.5). When either count is 0, the previous
			// idf is left unchanged.
			idf = (float) Math.log((float) total_docs/df);
		}	
	}
	/**
	 * Uses whatever tf and idf hold now, so tf 3 and idf log(2.5), about 0.916, give about 2.75;
	 * the value is not recomputed when tf or idf change later.
	 */
	public void setTF_IDF () { tf_idf = tf * idf; }
	public float getTF_IDF() { return tf_idf; }
	
	public float getCondensation() { return condensation; }	
	public void setCondensation(float condensation) { this.condensation = condensation; }	
		
	
	public float getMetrics () {
		if (defaultMetricType == MetricTypeTFIDF)
			return getTF_IDF ();
		else
			return getCondensation();		
	}	
	public String getName () { return name; }
	public float getIDF () { return idf; }
	public int getTF() { return tf; }	
	public int getTotalDocs () { return total_docs; }
	public void setDefaultMetrics (int defaultMetricType) { this.defaultMetricType=defaultMetricType; }
}
