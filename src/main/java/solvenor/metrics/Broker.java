package solvenor.metrics;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Vector;

public class Broker implements Serializable {
	
	private static final long serialVersionUID = 20110921002L;
	
    // Instance fields
    String key;
    boolean visible;
    /**
     * freq, dm, interClusterLinkage and dc are not constructor arguments; they stay 0 until their
     * setters are called.
     */
    int freq;
    float dm;
    float interClusterLinkage;
    float dc;
    int year;
    Vector <EdgeChange> edgesChanged;
    
    /**
     * Broker constructor
     */
    public Broker(String key, boolean visible, int year) {
        this.key = key;
        this.visible = visible;
        this.year = year;
        // A fresh empty vector is created, so getEdgesChanged() never returns null unless setEdges
        // is passed null.
        edgesChanged = new Vector <EdgeChange>();	
    }
    
    /**
     * @return the interClusterLinkage
     */
    public float getInterClusterLinkage() {
        return interClusterLinkage;
    }
    /**
     * @param interClusterLinkage the interClusterLinkage to set
     */
    public void setInterClusterLinkage(float interClusterLinkage) {
        this.interClusterLinkage = interClusterLinkage;
    }
    
    /**
     * Returns the column headings for the citer summary window
     * Order matters. ensure that the function that prepares
     * the table rows and the function that prepares the row
     * header match
     * 
     * @return String[] The string array containing the table row header
     */
    public static String[] getCitersSummaryColumnHeadings(){
        String header[] = new String[]{"Show Links"	, "Freq"			, "\u0394Modularity"	, "\u0394C-C Linkage"	, "\u0394Centrality"	, "Year"	, "Citing Articles"};
        return header;
    }
    /**
     * returns the contents of the citer summary table.
     * This function should always return an object array
     * that matches the size and type of the
     * 'getCitersSummaryColumnHeadings' function.
     * 
     * @return Object[] : The table row item
     */
    public Object[] getBrokerSummaryRow() {
    	// The row length comes from the headings, so the two arrays must grow together.
    	Object array[] = new Object[this.getCitersSummaryColumnHeadings().length];
    	DecimalFormat format = new DecimalFormat("0.00");

    	//Order: visible, freq, dm, interClusterLinkage, dc, year, key 
    	array[0] = visible;
    	array[1] = String.valueOf(freq); 
    	// DecimalFormat "0.00" rounds to two decimals, for example dm 0.12567 is shown as "0.13";
    	// the String.valueOf wrapper changes nothing.
    	array[2] = String.valueOf(format.format(dm)); 
    	array[3] = String.valueOf(format.format(interClusterLinkage)); 
    	array[4] = String.valueOf(format.format(dc));
    	array[5] = String.valueOf(year);
    	array[6] = key; 
    
    	return array;
    }
    
    /**
     * @return the dc
     */
    public float getDc() {
        return dc;
    }
    
    /**
     * @param dc the dc to set
     */
    public void setDc(float dc) {
        this.dc = dc;
    }
    
    /**
     * @return the dm
     */
    public float getDm() {
        return dm;
    }
    
    /**
     * @param dm the dm to set
     */
    public void setDm(float dm) {
        this.dm = dm;
    }
    /**
     * @return the edges
     */
    public Vector <EdgeChange> getEdgesChanged() {
        return edgesChanged;
    }
    /**
     * @param edgesChanged the edges to set
     */
    public void setEdges(Vector <EdgeChange> edgesChanged) {
        // This stores the caller's vector itself, so any later change the caller makes to that
        // vector is visible through getEdgesChanged().
        this.edgesChanged = edgesChanged;
    }
    /**
     * @return the freq
     */
    public int getFreq() {
        return freq;
    }
    /**
     * @param freq the freq to set
     */
    public void setFreq(int freq) {
        this.freq = freq;
    }
    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }
    /**
     * @param key the key to set
     */
    public void setKey(String key) {
        this.key = key;
    }
    /**
     * @return the visible
     */
    public boolean isVisible() {
        return visible;
    }
    /**
     * @param visible the visible to set
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    
    /**
     * @return the year
     */
    public int getYear(){
    	return year;
    }
    
    /**
     * @param year the year to set
     */
    public void setYear(int year){
    	this.year = year;
    }
}
