/*
 * Builds label material for clusters of selected nodes from the articles that cite them, looked up
 * in a serialized array of maps read from solvenor.space under the project home. extractInfo
 * gathers each citing article's title, descriptors or abstract, turns these into noun phrases or
 * descriptor parts, and stores the cluster's text, ranked titles, ranked terms and citer records
 * in arrays indexed by cluster id. The vocabulary set is shared across calls, so the term array
 * grows with each labeled cluster. getTopVSMTerms builds the VSM that the similarity-matrix and
 * network methods read, and showFormattedInfo displays one stored cluster in a window.
 */
package solvenor.text;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.Network;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.terms.Stopwords;
import edu.rendanor.solvenor.terms.Terms;
import edu.rendanor.solvenor.util.WordCount;

import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

// use node's citing info to extract key phrasal topics
// compute vector-space-model (VSM) among the extracted terms
// compute similarity-matrix among cluster labels
// compile the information for the cluster

public class Labeling {
	
	Vector selected_nodes;
	
	String project_home;
	/**
	 * Array of maps from a citing article's key to its Article, filled by loadSpace; it stays null
	 * when loading fails or is canceled, and extractInfo then tries to load it again.
	 */
	Map[] citer_space;
	
	Vector<WordCount> titles;
	Vector<WordCount> terms;
	/**
	 * Per-cluster ranked titles and terms indexed by cluster id; showFormattedInfo treats a null
	 * slot as a cluster with nothing stored.
	 */
	Vector<WordCount>[] cluster_titles;
	Vector<WordCount>[] cluster_terms;
	
	
	/**
	 * cluster_id holds the id of the node extractInfo read last, which is where its results are
	 * stored; source is one of the Title to Abstract constants.
	 */
	int cluster_id, clusters, source;

	VSM vsm;
	
	String [] cluster_text;
	String [] term;
	/**
	 * Collects every distinct tag or descriptor part over all extractInfo calls on this instance
	 * and is never cleared, so term also holds terms from earlier clusters.
	 */
	Set<String> vocabulary;
	/**
	 * A non-null slot marks that cluster as labeled and makes extractInfo return early for it.
	 */
	LabelTextItem [] citers_info;
	
	public static final int Title = 0;
	public static final int Descriptor = 1;
	public static final int Identifier = 2;
	public static final int Category = 3;
	public static final int Abstract = 4;
	
	//clustering labeling parameter settings
	public static int SelectTitleTermsMax = 200;
	/**
	 * These limits are static, so a setter changes them for every Labeling instance; the two
	 * Select limits cap how many ranked titles and terms FreqCount keeps.
	 */
	public static int SelectIndexTermsMax = 200;
	public static int DisplayTFIDFTermsMax = 3; 
	public static int DisplayLLRTermsMax = 3;

	/**
	 * Reads the citer space first, then sizes every per-cluster array by the number of rows of
	 * lbls; only that row count is used, so cluster ids taken from nodes must be below it.
	 */
	public Labeling(String home, int[][] lbls)
	{
		project_home = home;
		loadSpace();
		clusters = lbls.length;
		cluster_text = new String[clusters];
		vocabulary = new HashSet<String>();
		citers_info = new LabelTextItem[clusters];
		cluster_titles = new Vector[clusters];
		cluster_terms = new Vector[clusters];
	}
	
	public static void setDisplayLLRTermsMax (int max) { DisplayLLRTermsMax=max; }	
	public static void setDisplayTFIDFTermsMax (int max) { DisplayTFIDFTermsMax=max; }	
	public static void setSelectIndexTermsMax (int max) { SelectIndexTermsMax=max; }	
	public static void setSelectTitleTermsMax (int max) { SelectTitleTermsMax=max; }	
	
	public int getNumOfClusters () { return clusters; }
	public LabelTextItem[] getCitersInfo () { return citers_info; }	
	/**
	 * term stays null until extractInfo stores a cluster, so getNumOfTerms and getVectorOfTerms
	 * throw NullPointerException before then.
	 */
	public int getNumOfTerms () { return term.length; }	
	public String[] getTextOfClusters () { return cluster_text; }
	public String[] getTerms () { return term; }
	
	public ArrayList<String> getVectorOfTerms ()
	{
		ArrayList<String> v = new ArrayList<String>();
		String [] list = term;
		for (String t : list) v.add(t);
		return v;
	}
	
	/**
	 * vsm is only assigned in getTopVSMTerms, so that must run before this method, getMatrix or
	 * either getNetwork.
	 */
	public SparseDoubleMatrix2D getTermSimilarityMatrix ()
	{
		return vsm.getTermXTermSimilarityMatrix();
	}
	
	public SparseDoubleMatrix2D getMatrix (int metric) 
	{
		return vsm.getTermXTermSimilarityMatrix_Partial(metric);
	}
	
	public Network getNetwork ()
	{		
		// Labels follow term order, which matches the array the VSM was built from as long as
		// extractInfo has not rebuilt term since.
		int size = term.length;
		ArrayList labels = new ArrayList();
		for (int i=0; i<size; i++)
			labels.add(term[i]);
		Network p = new Network(getTermSimilarityMatrix(), labels);
		return p;
	}
	
	public Network getNetwork (int metric)
	{		
		int size = term.length;
		ArrayList labels = new ArrayList();
		for (int i=0; i<size; i++)
			labels.add(term[i]);
		Network p = new Network(getMatrix(metric), labels);
		return p;
	}
	
	public String[] getTopVSMTerms (int k)
	{
		// Rebuilds the VSM on every call from the current cluster texts and term array; slots of
		// clusters not yet labeled are still null.
		vsm = new VSM (cluster_text,term);
		return vsm.getTopKTerms(k, true);
	}
	
	
	//load the original solvenor.space
	private void loadSpace() {
		try {
			String path = project_home
					+ System.getProperty("file.separator")
					+ "solvenor.space";
			File fin = new File(path);
			//check if solvenor.space is there
			if (!fin.exists()) {
				JOptionPane.showMessageDialog(null,
						"The original solvenor.space is not found. Please find the file and proceed.");
				
				// using JFileChoser to load solvenor.space
				JFileChooser chooser = new JFileChooser(System
						.getProperty("user.home"));
				chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				// Only CANCEL_OPTION is tested; any other result goes on to getSelectedFile, and a
				// null file ends loading with no message.
				int returnVal = chooser.showOpenDialog(null);
				//check if cancel button was pressed
				if (returnVal == JFileChooser.CANCEL_OPTION) {
					JOptionPane
							.showMessageDialog(null, "File selection is canceled!");
					return;
				}

				fin = chooser.getSelectedFile();

				if (fin == null)
					return;
			}

			FileInputStream in = new FileInputStream(fin);
			ObjectInputStream s = new ObjectInputStream(in);
			// Only classes from java.lang, java.util and the two solvenor package trees are
			// deserialized; any other class is rejected.
			s.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
					"java.lang.*;java.util.*;edu.rendanor.solvenor.**;solvenor.**;!*"));
			// The object read must be an array of maps; a class rejected by the filter raises
			// InvalidClassException, an IOException, which reaches the IOException handler. Any
			// other exception, such as a ClassCastException from this cast, is caught by the last
			// handler with no message and leaves citer_space unchanged.
			citer_space = (Map[]) s.readObject();
			s.close();
			in.close();
		} catch (FileNotFoundException e) {
			JOptionPane
					.showMessageDialog(null,
							"Insufficient info. Edit the current project profile: set Enable Export Space to on and try again.");
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null,
					"Unable to open file solvenor.space due to an IOException.");
		} catch (Exception e) {
		}
	}
	
	/**
	 * Gathers citing text for the selected nodes and stores the results under the cluster id of
	 * the last node read, returning this, or null when selected is empty. It returns early,
	 * storing nothing, when a node's cluster is already labeled or the citer space cannot be
	 * loaded. minWords and maxWords bound phrase length for the Title and Abstract sources.
	 */
	public Labeling extractInfo(Vector selected, int Source, 
			int minWords,  int maxWords) {
		
		selected_nodes = selected;
		source = Source; 

		int size=selected.size(); 
		
		if (size<=0) return null;	//safety guard
			
		Node node;
		String text;

		Vector ts, tags;
		
		Stopwords stop_words;
		
		//index: index terms, title: citing titles, tm: text of the cluster
		StringBuffer index, title, tm;		
		
		//verbatim text gathered from the citing articles
		Vector<String> texts = new Vector<String>();
		
		// Regex for part-of-speech tags, NN optionally followed by S or P, passed to
		// extractTaggedPhrases.
		String pattern = "NN([SP]?)";  	
		
		// Maps citer key to its CiterInfo; each match of a citer in one map of citer_space adds
		// one to its cites, so a citer cited by several selected nodes ends with a count above
		// one.
		Map citers = new HashMap<String,CiterInfo>();
		
		index = new StringBuffer();
		title = new StringBuffer();
		tm = new StringBuffer(); 
		
		for (int i=0; i< size; i++)
		{
			node = (Node) selected.elementAt(i);			
			cluster_id = node.getClusterID();
			
			//if cluster labelled, then done
			if (citers_info[cluster_id]!=null) 
				return this;
			
			//read citing info
		    Article article = node.getArticle();	    
		    
		    Vector<String> ckeys = article.getCitedByList();
		    
		    //load solvenor.space if not yet loaded
		    if (citer_space==null) this.loadSpace();
		    
	    	if (citer_space == null)
	    	{
	    		return this;
	    	}

	        for (String citer : ckeys)
	        { 
	        	if (citer==null || citer.equals("")) continue;
	        	
	        	//locate the citing article in every part of citer_space
	        	for (int ii=0; ii<citer_space.length; ii++)
	        	{
	                // A citer present in more than one map is read, and counted, once per map.
	                if (!citer_space[ii].containsKey(citer)) continue;
	                
	                Article cao = (Article) citer_space[ii].get(citer);
	                
	        		// For Identifier, Category or any other source value, text stays empty and is
	        		// still added; the descriptor branch below skips empty strings.
	        		text = "";
	        		if (source == Title)
	        			text = cao.getUT()+"\t"+cao.getAU()+" ("+cao.getPY()+")"+"\t"+cao.getTI().toLowerCase();
	        		if (source == Descriptor)
	        			text = cao.getDE();
	        		if (source == Abstract)
	        			text = cao.getAB().toLowerCase();	        		
	        		if (text!=null)
	        			texts.add(text); //verbatim text
	        		else System.err.println("Labeling(226): text==null, key="+citer);
	        		
	        		//record citing details from this citer
	        		CiterInfo ir = null;
	        		if (citers.containsKey(citer))
	        			ir = (CiterInfo) citers.get(citer);	        		
	        		else
	        			ir = new CiterInfo(citer, cao.getTI(), cao.toString(),  cao.toISIExportFormat(false), 0, Integer.parseInt(cao.PY));
	        		ir.setCites(ir.getCites()+1);
	        		citers.put(citer, ir);
	            }
	        }
		}
		
		//gathered all citing descriptions from all citing articles from current cluster
		if (source != Title && source != Abstract)
		{
			// Each whole descriptor text goes into index with a # separator, so the later split on
			// commas, semicolons and # counts its parts.
			for (String check : texts)
			{  
				if (check.length()>0) 
				{  
					index.append(check+"#");
					
					// Descriptors are split on commas and semicolons. vocabulary and tm both
					// receive the trimmed version of each part.
					for (String part : check.split("[,;]"))
					{
						if (part.trim().length()>0)						
						{	tm.append(part.trim()+", ");
							vocabulary.add(part.trim());
						}
					}
				}
			}
		} else {
			// Title and Abstract sources: texts are split into tagged sentences, noun phrases are
			// extracted, and two fallbacks apply when none are found.
			ts = new Vector<String>();
			int count = texts.size();
			if (source == Abstract)
				System.err.println("\nTagging " + count + " abstracts ...");
			
			for (int i=0; i<count; i++)
			{
				String line = texts.elementAt(i);
				String author = "";
				// When no tab follows the first character, ut and author stay empty and the whole
				// line is used as words.
				String words = line;
				String ut = "";
				//title records carry UT, author (year) and title separated by tabs
				if (line.indexOf("\t") > 0)
				{
					String[] fields = line.split("\t");
					ut = fields[0];
					author = fields[1];
					words = fields[2];
				}
				// The bold author markup and the # separator are kept in title, so the later split
				// on # gives FreqCount one entry per citing article.
				title.append(ut + " <b>" + author + "</b> " + words + "#");
				
				// generate sentence boundary
				ts.addAll(Terms.getTaggedSentences(words));
				
				if (source == Abstract)
				{
					System.err.print(i + 1 + ".");
					if ((i + 1) % 50 == 0)
						System.err.print("\n");
				}
			}
			if (source == Abstract)
				System.err.print("\n");
			
			tags = new Vector<String>();
			for (String sentence : (Vector<String>) ts)
				tags.addAll(Terms.extractTaggedPhrases(sentence, pattern, minWords, maxWords));
			
			//relax the minimum phrase length if nothing was found
			if (minWords > 1) minWords = 1;
			// minWords has already been lowered to 1, so this retry accepts single-word phrases;
			// if minWords was 1 from the start, the retry repeats the same extraction.
			if (tags.size()==0)
			{
				for (String sentence : (Vector<String>) ts)
					tags.addAll(Terms.extractTaggedPhrases(sentence, pattern, minWords, maxWords));
			}
			
			//fall back to single non-stopwords from the citing titles
			stop_words = new Stopwords();
			if (tags.size()==0)
			{
				// The character class matches one separator at a time, so runs of separators yield
				// empty strings, which the length check drops; only words longer than three
				// characters that are not stopwords are kept.
				for (String word : title.toString().split("[\\s+\\.\\,\\:\\;#]"))
				{
					if (!stop_words.contains(word) && word.length() > 3)
						tags.add(word);
				}
			}
			
			// Empty tags are skipped; each kept tag goes to index for counting, to tm as cluster
			// text and to the shared vocabulary.
			for (String tag : (Vector<String>) tags)
			{
				if (tag.length()>0)
				{
					index.append(tag+"#");
					tm.append(tag+", ");
					vocabulary.add(tag);
				}
			}
		}
		
		// The slot receives tm, a comma-separated list of the cluster's tags or descriptor parts.
		cluster_text[cluster_id] = tm.toString();

		// term is rebuilt from the whole vocabulary in HashSet iteration order, so a term's index
		// can change between calls.
		term = new String[vocabulary.size()];
		Iterator it = vocabulary.iterator();
		int vtr=0;
		while(it.hasNext()){
			this.term[vtr++] = (String) it.next(); 
		}
    	
    	titles = WordCount.FreqCount (title.toString().split("#"), SelectTitleTermsMax);
    	
		// The split keeps leading spaces, so "a; b#c" gives "a", " b" and "c".
		terms = WordCount.FreqCount (index.toString().split("[,;#]"), SelectIndexTermsMax);
		
		cluster_titles[cluster_id] = titles;
		cluster_terms[cluster_id] = terms;
		// Storing this entry marks the cluster as labeled; it keeps the term array current at this
		// point, and a later call assigns a new array without changing this one.
		citers_info[cluster_id] = new LabelTextItem(citers, cluster_text[cluster_id], term);
		
		return this;
	}
	
	/**
	 * titles and terms belong to the last cluster extractInfo stored, not to a chosen cluster;
	 * per-cluster results are in cluster_titles and cluster_terms.
	 */
	public Vector<WordCount> getRankedTitles()
	{
		return titles;
	}
	
	
	public Vector<WordCount> getRankedTerms ()
	{
	    return terms;
	}

	/**
	 * Shows cluster i's stored keywords with counts, its citing titles, and each citer's reference
	 * string with its cite count in a new window; it returns without showing anything when the
	 * cluster has no stored results.
	 */
	public void showFormattedInfo (int i)
	{	
			
		Vector<WordCount> titles = cluster_titles[i], terms = cluster_terms[i];
		if (titles==null || terms==null) return;
		
		StringBuffer sb = new StringBuffer();
		sb.append("\nKeywords:\n");
		int size = terms.size();
				
		for (int k=0;k<size;k++)
		{						
		  WordCount wf = terms.elementAt(k);
		  sb.append("   " + "("+wf.getCount()+")"+wf.getWord().toUpperCase()+"\n");
		}
			
		sb.append("\nCiting Titles:\n");
		for (int k=0; k<titles.size(); k++)
		{												
		  sb.append("   "+titles.elementAt(k)+"\n");
		}
		
		// citers_info[i] was stored with cluster i's titles and terms, so it is set here.
		Map citers = citers_info[i].getCiters();
		sb.append("\nBibliographic Details:\n");
		for (String citer : (Set<String>) citers.keySet())
		{
			CiterInfo ir = (CiterInfo) citers.get(citer);
			int cites = ir.getCites();	          

			sb.append("["+cites+"]\t");
			// ref_format holds the Article toString text captured when extractInfo created the
			// record.
			sb.append(ir.ref_format+"\n");
		}
		
		// Create a frame.
		JFrame frame = new JFrame("Summary of Cluster "+i);
		// Find the content pane.
		Container content = frame.getContentPane();
		// Create a non-editable text area.
		JTextArea textArea = new JTextArea();
		textArea.setText(sb.toString());
		textArea.setEditable(false);

		// Put the text area into a scroll pane.
		JScrollPane scroller = new JScrollPane(textArea);

		
		content.add(scroller);

		// Set the frame size and do minimal housekeeping
		frame.setSize(1000, 300);
		frame.setLocation(50, 50);
		// Closing disposes only this window; the application keeps running.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
		
	}
}
