package edu.rendanor.solvenor.graph;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.time.Interval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * An array of networks that can be merged into a single network
 */
public class Networks {
	
	Network[] networks;
	/**
	 * One set of positive upper-triangle links per network, indexed like networks; a null network
	 * gets an empty set.
	 */
	Set<TimedLink>[] links; 
	
	Set<String> mergedNodes;				// node list
	Map<String, TimedLink> mergedLinks;		// distinct link list
	int networkCount; 						// number of networks
	
	SparseDoubleMatrix2D timed;		// temporal patterns
	ArrayList<Interval> intervals; 

	@SuppressWarnings("unchecked")
	public Networks(Network[] nets, ArrayList<Interval> time){

		this.networks = nets; 
		intervals = time; 
		networkCount = networks.length;
    	
		// collect the links of each network, grouped by the index of the network
		links = new HashSet[networkCount];
		String key;
		float value; 
		for (int k = 0; k < networkCount; k++){
			links[k] = new HashSet<TimedLink>(); 
			if (networks[k] != null){
				for (int i = 0; i < networks[k].size(); i++){
					key = networks[k].getLabelVec().get(i);
					for (int j = i + 1; j < networks[k].size(); j++){
						String key2 = networks[k].getLabelVec().get(j);
						value = (float)networks[k].getMat().getQuick(i, j);
						// Only cells with i < j are read, so only the upper triangle counts as an
						// edge.
						if (value > 0){ // an existing edge, add to the set 
							links[k].add(new TimedLink(k, key, key2, value));
						}
					}
				}
			}
		}

		initMergedNodes(); // init distinct nodes globally 
		mergedLinks = new HashMap<String, TimedLink>(); 
	}
	
	private void initMergedNodes(){
		mergedNodes = new HashSet<String>();
		ArrayList<String> labels = null; 

		for (int i = 0; i < networkCount; i++){
			if (networks[i] != null){
				labels = networks[i].getLabelVec();
				for (String label : labels){
					mergedNodes.add(label);
				}
			}
		}
	}
	
	/**
	 * Merge all the networks via the distinct links
	 * @param firstAppearance keep the earliest link instead of the heaviest one
	 */
	public void mergeNetworks(boolean firstAppearance){

		for (int i = 0; i < networkCount; i++){
	   		Iterator it = links[i].iterator();
        	while (it.hasNext()) {
        		TimedLink p = (TimedLink) it.next();
        		// Skipped for a null network, whose link set is empty anyway.
        		if (isValidLink(p, networks[i])){
        			// Keys are directional "k1+k2"; an entry already stored in the reverse order is
        			// reused, and getMergedNetwork checks both orders when reading them.
        			String pk = mergedLinks.containsKey(p.getK2() + "+" + p.getK1()) ? p.getK2() + "+" + p.getK1() : p.getK1() + "+" + p.getK2();
        			if (mergedLinks.containsKey(pk)){
        				TimedLink q = mergedLinks.get(pk);
        				
        				if (firstAppearance){
        					if (q.getPeriodID() > p.getPeriodID())	mergedLinks.put(pk, p); 
        				}
        				else{
        					if (q.getW() < p.getW())	mergedLinks.put(pk, p);
        				}
        			}
        			else{
        				mergedLinks.put(pk, p);
        			}
        		}
        	}
		}        	
	}
	
	public ArrayList<Interval> getIntervals(){
		return intervals;
	}
	
	public void setIntervals(ArrayList<Interval> time){
		intervals = time; 
	}
	
	/**
	 * A label that is not found leaves its index at 0, so a cell at index 0 can be tested instead.
	 */
	private boolean isValidLink(TimedLink p, Network current){
		int index1 = 0, index2 = 0; 
		ArrayList<String> labels = current.getLabelVec();
		for (int i = 0; i < current.size(); i++){
			String key = labels.get(i);
			if (key.equals(p.getK1())) {
				index1 = i;
			}
			if (key.equals(p.getK2())) {
				index2 = i;
			}
		}
		
		return current.getMat().getQuick(index1, index2) > 0;
	}

	public Map getMergedLinks() {
		return mergedLinks;
	}
	

	public Set getMergedNodes() {
		return mergedNodes;
	}

	public SparseDoubleMatrix2D getTimed(){
		return timed;
	}
	
	/**
	 * Get the merged network of all distinct nodes and links
	 * @param threshold_ccv: used to filter out the links that below this threshold
	 * @return the merged network
	 */
	public Network getMergedNetwork(float threshold_ccv){
		Network rtnNetwork = null;
		   
    	int mergedNodeCount = mergedNodes.size();
    	timed = new SparseDoubleMatrix2D(mergedNodeCount, mergedNodeCount);

		SparseDoubleMatrix2D macro_matrix = new SparseDoubleMatrix2D(mergedNodeCount, mergedNodeCount);
		ArrayList<String> mergedNeuronLabelVectors = new ArrayList<String>();		
		Object[] keys = mergedNodes.toArray();
		   
		for (int i = 0; i < mergedNodeCount; i++){
			String k1 = (String)keys[i];
			mergedNeuronLabelVectors.add(k1);
			
			for (int j = i + 1; j < mergedNodeCount; j++){
				String k2 = (String)keys[j];
				
				// A pair is stored under one order only, "k1+k2" or "k2+k1".
				if ((mergedLinks.containsKey(k1 + "+" + k2) || mergedLinks.containsKey(k2 + "+" + k1))){
					String key;
					
					if (mergedLinks.containsKey(k1 + "+" + k2)){
						key = k1 + "+" + k2;
					}
					else{
						key = k2 + "+" + k1;
					}
					
					TimedLink q = mergedLinks.get(key);
					
					// Filter out links < threshold_ccv
					if (q.getW() >= threshold_ccv){	
						macro_matrix.setQuick(i, j, q.getW());
						macro_matrix.setQuick(j, i, q.getW());
					   				
						// The latest period wins for a pair; the matrix starts at zero, so the
						// first write always happens.
						if (timed.getQuick(i, j) <= q.getPeriodID()){
							timed.setQuick(i, j, q.getPeriodID());
							timed.setQuick(j, i, q.getPeriodID());
						}
					}
				}			   
			}
		}
		
		rtnNetwork = new Network(macro_matrix, mergedNeuronLabelVectors); 
		return rtnNetwork;
	}
}
