/*
 * Builds a latent semantic analysis model from an array of documents. parse turns each document
 * into terms, either lemmatized single words or noun phrases found by a part-of-speech tagger, and
 * counts them per document in index. It then keeps only the top terms chosen by VSM. init next
 * drops terms seen in too few documents, builds a term-by-document frequency matrix X and factors
 * it with Jama's SVD. trancate cuts U, S and V to k dimensions for the paint2D biplot, and
 * getRankedTerms orders terms by one column of U*S. If too few terms survive, init returns early
 * and X and the SVD fields stay null.
 */
package solvenor.text.lsa;

import Jama.Matrix;
import Jama.SingularValueDecomposition;

import solvenor.text.VSM;
import solvenor.util.matrix.Plot;

import edu.rendanor.solvenor.terms.Lemmatizer;
import edu.rendanor.solvenor.terms.Stopwords;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.awt.Color;
import java.awt.Container;
import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;

public class LSA {
	
	/**
	 * Mode codes passed to the constructors; parse acts only on single_word and noun_phrase, so
	 * predicate or any other value yields no terms at all.
	 */
	public static final int single_word = 0;
	public static final int noun_phrase = 1;
	public static final int predicate = 2;	
	
	/**
	 * Path of the tagger model under the user's home directory, loaded only in noun_phrase mode.
	 */
	final static String model = System.getProperty("user.home") + File.separator + "solvenor"+File.separator+"resources"+File.separator+"wsj3t0-18-left3words"+File.separator+"train-wsj-0-18.holder";	

	// for parsing purpose only
	static MaxentTagger tagger ;
	
	/**
	 * Position in this array is the document id used as the column index of X.
	 */
	Composite[] docs; // documents
	Map<String, Map<String, Occurrence>> index; //<term, <docKey, occurrence> >
	/**
	 * terms, papers and labels are filled by buildMatrix: terms by matrix row, papers (document
	 * content) and labels (document key) by column.
	 */
	String[] terms;
	String[] papers;
	String[] labels;	  
	String[] prefix;

	// matrix X is the original terms x docs matrix; 
	Matrix X; 
	
	// after SVD, X = U*S*V'
	Matrix U;
	Matrix V;
	Matrix S;
	
	// rank k approximation
	// X ~ X_k = U_k*S_k*V_k'
	Matrix Uk;
	Matrix Vk;
	Matrix Sk;
	
	// X_rank=rank(X)
	int rank; // rank of the matrix X
	
	int k; 
	double[] sv; // recording singular values
	
	boolean debug = false;
	public LSA(Composite[] docs, int type){
		init(docs, type);
	}
	
	public void init(Composite[] docs, int type){
		k = 2;
		prefix = null;
		this.docs = docs;
		parse(type); 
		if(debug){
			System.err.println("unique docs="+this.docs.length);
			System.err.println("unique terms="+index.size());
		}
		
		/*
		 *LSA is not likely able to handle a set of articles that share no terms at all.
		 *Here it deals with the minimal number of docs that a terms appear.
		 */
		int mindocs = 2; 
		
		/*
		 * Make a copy of indexed terms. 
		 */
		Map<String, Map<String, Occurrence>> map = new HashMap<String, Map<String, Occurrence>>();
		// Shallow copy of the unfiltered index, so the fallback below can restore it after the
		// first filter pass has removed entries.
		map.putAll(index);
		
		if(debug)
			System.err.println("LSA: Trying terms to appear in the minimum number of docs = " + mindocs+" ...");
		
		filter(mindocs); // in the index
		if(debug)
			System.err.println("unique terms="+index.size());
		
		// Needs at least as many terms as documents, keeping X at least as tall as it is wide, the
		// shape Jama's SVD expects; with nine documents at least nine terms must survive.
		if(index.size()<docs.length){
			if(debug)
				System.err.println("LSA: Trying terms to appear in the minimum number of docs = " + (mindocs-1)+" ...");
			
			mindocs = 1;
			index = map;
			filter(mindocs); // in the index	
			if(debug)
				System.err.println("unique terms="+index.size());
		}
		
		if(index.size()<docs.length){
			if(debug)
				System.err.println("Give up, there are not enough terms for a valid LSA.");
			// Leaves X, U, S and V null, so the matrix methods cannot be used on this instance.
			return;
		}
		
		X = buildMatrix(); 
		sv=svd();
	} // init
	
	public LSA(Vector<Composite> vec, int type){
		int n = vec.size();
		Composite[] docs = new Composite[n];
		// Documents keep their vector order, which becomes their column index in X.
		for (int i=0; i<n; i++){
			Composite doc = vec.elementAt(i);
			docs[i]=doc;
		}
		init(docs, type);
	}
	
	public void setPrefix(String[] prefix){
		this.prefix=prefix;
	}
	
	/**
	 * Returns all singular values
	 * @return
	 */
	public double[] svd(){
		// Jama returns S as a diagonal matrix of singular values in descending order, U with one
		// row per term and V with one row per document.
		SingularValueDecomposition s = X.svd();
		S=s.getS();
		U=s.getU();
		V=s.getV();
		rank=s.rank();
		return s.getSingularValues();
	}
	
	/**
	 * Truncates matrices while keeping k dimensions
	 * @param k
	 */
	public void trancate(int k){
		// Runs the SVD on demand; k must not exceed the number of documents, or getMatrix throws
		// an index exception.
		if(S==null)
			svd();
		
		Sk = S.getMatrix(0, k-1, 0, k-1);
		Uk = U.getMatrix(0, U.getRowDimension()-1, 0, k-1);
		Vk = V.getMatrix(0, V.getRowDimension()-1, 0, k-1);
	}
	 

	public Matrix getX(){
		return this.X;
	}

	public Matrix getU() {
		return U;
	}
	
	public Matrix getS() {
		return S;
	}

	public Matrix getV() {
		return V;
	}

	public Matrix getSk() {
		return Sk;
	}
	
	public Matrix getUk() {
		return Uk;
	}

	public Matrix getVk() {
		return Vk;
	}

	public String[] getTerms(){
		return terms;
	}
	
	public String[] getPapers(){
		return papers;
	}
	
	public String[] getLabels(){
		return labels;
	}
	
	public int getRank(){
		return rank;
	}
	
	public double[] getSingularValues(){
		return sv;
	}
	
	public ArrayList<RankableItem> getRankedTerms(int i)
	{
		// Row j of U*S is term j scaled by the singular values, so column i is each term's weight
		// on dimension i; for example, a U entry of 0.3 times a singular value of 2 gives 0.6.
		Matrix m = U.times(S);
		int dim = m.getRowDimension();
		ArrayList<RankableItem> ranked = new ArrayList<RankableItem> ();
		RankableItem item=null;
		for(int j=0; j<dim; j++){
			item = new RankableItem(terms[j], m.get(j, i));
			ranked.add(item);
		}
		// RankableItem orders by descending rank, so the heaviest terms come first.
		Collections.sort(ranked);
		return ranked;
	}
	
	public String getRankedTerms(int nrOfTerms, int i)
	{
		ArrayList<RankableItem> ranked = getRankedTerms(i);
		NumberFormat nf = new DecimalFormat("0.00");
		RankableItem item=null;
		StringBuffer buf = new StringBuffer();
		// Stops at whichever comes first, nrOfTerms or the number of terms.
		for(int k=0; k<nrOfTerms&&k<ranked.size(); k++){
			 item = ranked.get(k);
			 buf.append("\t" + nf.format(item.getRank()) + "  " + item.getItem());
			 if(k<nrOfTerms-1)
				 buf.append("\n");
		}
		return buf.toString();
	} 
	
	/**
	 * Visualize term vectors and document vectors in 2D space.
	 * It is based on Jama library.
	 * @param labels
	 * @param type
	 */
	public void paint2D(String[] labels, int type, String subtitle){
		int dbg=0;
		Plot plot = null;
		Matrix Tk = null;
		Matrix Dk = null;
		try{
			// Four dimensions need at least four documents and four nonzero singular values;
			// otherwise getMatrix or inverse throws and the catch below returns without drawing.
			int nrOfDimensions = 4;
			this.trancate(nrOfDimensions);
	
			// biplot
			Tk = Sk.inverse().times(Uk.transpose().times(X));
			Dk = X.times(Vk.times(Sk.inverse()));
		}catch(Exception e){
			System.err.println("LSA(219): "+e.getMessage());
			return;
		}
		// dbg is fixed at 0, so the matrix dumps are normally skipped.
		if(dbg!=0){
			Sk.print(2, 2);
			Uk.print(Uk.getRowDimension(), 2);
			Tk.print(Tk.getRowDimension(), Tk.getColumnDimension());
			Dk.print(Dk.getRowDimension(), Dk.getColumnDimension());
		}
		plot = new Plot(Tk, Dk.transpose(), terms, labels, type, prefix);		
		String msg = "SolveNor - LSA: "+terms.length+" terms (blue); "+ labels.length+" passages (red)" + " " + subtitle;
		final JFrame frame = new JFrame(msg);
		final Container c = frame.getContentPane();
		
		c.setBackground(Color.white); 
		c.add(plot.makeLSALayout()); // draw
		frame.setSize(plot.getWidth(), plot.getHeight());
		//Put the frame on the center
		frame.setLocationRelativeTo(null);
		// Disposing rather than exiting lets the JVM keep running after the window is closed.
		frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	/**
	 * Prints the terms x docs matrix.
	 */
	public void printMatrix(){
		 X.print(X.getRowDimension(), X.getColumnDimension());
	}
	
	public Matrix getMatrix(){
		return X;
	}
		
	/**
	 * Fills index with term to document key to Occurrence, then narrows it to the top terms picked
	 * by VSM; the local terms set collects the whole vocabulary.
	 */
	private void parse(int mode){
		Stopwords stopwords = new Stopwords();
		Lemmatizer lemmatizer = new Lemmatizer(System.getProperty("user.home") + File.separator + "solvenor");
		
		Set<String> terms = new HashSet<String> ();
		index = new HashMap<String, Map<String, Occurrence>> ();
		
		// a word tagged as a noun, e.g. "graph/nn"
		String noun = "(?:" + "(?:[-\\w]+)" + "/" + "nn[sp]*" + ")";

		// Matches one or more adjacent nouns tagged nn, nns, nnp or nnps, separated by whitespace
		// or '+'; "graph/nn minors/nns" matches whole and becomes "graph minors" once the tags are
		// stripped.
		String phs =  "((?:" + noun + "[\\s+]*)+)" ;
		Pattern p = Pattern.compile(phs);
		String[] singleTerms;
		String[] chunks;
		if(mode == noun_phrase){
			try{
				// A new tagger is loaded on each parse; if loading fails, tagger is null and
				// noun_phrase mode produces no terms.
				tagger = new MaxentTagger(model);
			}catch(Exception e){
				tagger = null;
				System.err.println("LSA(270): "+e.getMessage());
			}
		}
		//for each paper
		int m = docs.length;
		for(int i=0; i<m; i++){
			Composite paper = docs[i];
			String docTitle = paper.getKey();
			String docAbs = paper.getContent();
			// The key is prepended as its own sentence, so key words are indexed as well.
			String docText = docTitle + ". " + docAbs;
			chunks = null;
			if(mode == single_word){
				// Splits on whitespace and punctuation; a word is lemmatized only when the
				// lemmatizer knows it, and empty pieces are dropped later by the length check.
				singleTerms = docText.split("[,'\\s+:-;\\?()\\.\"]");
				for(int k=0; k<singleTerms.length; k++){
					String term = singleTerms[k];
					if(lemmatizer.contains(term)){
						term = lemmatizer.lemmatize(term);
						singleTerms[k] = term;
					}
				}
				chunks = singleTerms;
			}else if(mode == noun_phrase && tagger!=null){
				// tagged sentences and the noun phrases found in them
				Vector<String> tripleTags = new Vector<String>();
				Vector<String> tagString = new Vector<String>();
				String endings = "[\\!\\;\\.\\?\\:\\(\\)\\\"\\[\\]]";
				String[] sentences = docText.split("[\\!\\?\\.]");
				String raw = null;
				int len = 0;
				for(String sentence: sentences){
					try{
						raw = sentence.trim();
						len = raw.length();
						// only sentences of moderate length are passed to the tagger
						if(len>10 && len<1940)
							tripleTags.add(MaxentTagger.tagString(raw.trim().replaceAll("'", "")));
					}catch(Exception e){
						System.err.println("LSA(297): "+e.getMessage());
					}
				}
				for(String tagged: tripleTags){
					Matcher matcher = p.matcher(tagged.toLowerCase());
					// find is called once, so at most one noun phrase, the first, is taken from
					// each sentence.
					if(matcher.find()){
						// strip the part-of-speech tags from the phrase
						tagString.add(matcher.group(0).replaceAll("/[\\w]+", "").replaceAll("/[\\w]+", ""));
					}
				}
				int n = tagString.size();
				chunks = new String[n];
				for(int t=0; t<tagString.size(); t++){
					chunks[t] = tagString.elementAt(t);
				}
			}
			// chunks stays null for an unsupported mode or a missing tagger.
			String[] words = chunks != null ? chunks : new String[0]; // phrases or singleTerms
			for(String word: words){
				word = word.trim();
				
				// the length of the word must be > 3
				if(stopwords.contains(word) || word.trim().length()<=3)
					continue;
				terms.add(word);
				Map<String, Occurrence> containers = null;
				Occurrence occurrence = null;
				if(index.containsKey(word)){
					containers = index.get(word);
					 if(containers.containsKey(docTitle)){
						occurrence = containers.get(docTitle);
					}else
						occurrence = new Occurrence(word, i, docTitle, 0);
					
				}else {
					containers = new HashMap<String, Occurrence> ();
					occurrence = new Occurrence(word, i, docTitle, 0);
				}
				// The count is kept by storing a fresh Occurrence with freq+1; documents that
				// share a key share one entry, which takes the later document's id and the summed
				// count.
				Occurrence occ = new Occurrence(word, i, docTitle, occurrence.getFreq()+1);
				// The title field holds the document content, which buildMatrix copies into
				// papers.
				occ.setTitle(docAbs);
				containers.put(docTitle, occ);
				index.put(word, containers);
			}			
		}
		
		int T = terms.size();
		System.err.println("LSA(371): vocabulary="+T);
		String[] vocabularies = new String[T];
		Iterator<String> it = terms.iterator();
		String str = null;
		int i=0;
		// Vocabulary order is the HashSet's iteration order, not text order.
		while(it.hasNext()){
			str = it.next();
			vocabularies[i] = str;
			i++;			
		}
		
		System.err.println("LSA(383): passages="+m);
		String[] passages = new String[m];
		for(int k=0; k<m; k++)
			passages[k] = docs[k].getContent();
		
		VSM vsm = new VSM(passages, vocabularies);
		// Asks for up to 5 terms per document, for example 45 for nine documents; VSM is not
		// queried when the vocabulary is empty.
		String[] top_terms = T > 0 ? vsm.getTopKUniqueTerms(5*m) : new String[0];
		int nterm = top_terms.length;
		System.err.println("LSA(392): top terms="+nterm);
		Map<String, Map<String, Occurrence>> map = new HashMap<String, Map<String, Occurrence>>();
		for(int k=0; k<nterm; k++){
			String term = top_terms[k];
			// Top terms that are absent from index, such as those removed as stopwords or short
			// words, are skipped.
			if(index.containsKey(term))
				map.put(term, index.get(term));
		}
		index = map;
		System.err.println("LSA(404): index="+index.size());
	}
	
	/*
	 *The number of articles in which a term must occur in order to be indexed. 
	 *The filter is designed to get rid of terms that are too narrow. 
	 */
	private void filter(int freq){		
		// The keys to drop are collected first and removed after the loop, because removing them
		// while iterating keySet would throw ConcurrentModificationException.
		Iterator<String> it = index.keySet().iterator();
		Vector<String> rubbish = new Vector<String> ();
		String nphrase = null;
		while(it.hasNext()){
			nphrase = it.next();
			// The map size is the number of distinct document keys holding the term, not its total
			// frequency.
			Map<String, Occurrence> map = index.get(nphrase);
			 
			 //keep terms that appear in at least freq documents
			if(map.size()<freq){
				rubbish.add(nphrase);
			}
		}
		for(String junk: rubbish){
			index.remove(junk);
		}
	}
	
	/**
	 * Builds the terms by documents matrix
	 * @return
	 */
	private Matrix buildMatrix(){
		int xDim = index.size();
		int yDim = docs.length;
		// Row order follows index key iteration; columns follow each Occurrence's document id.
		terms = new String[xDim]; // notice the order of terms and papers.
		papers = new String[yDim];
		labels = new String[yDim];
		// Cells that are never set stay 0; a document with no surviving term gets an all-zero
		// column and null entries in papers and labels.
		Matrix X = new Matrix (xDim, yDim);
		String key = null;
		String article = null;
		int id = 0;
		
		Map<String, Occurrence> map = null;
		// terms
		Iterator<String> it = index.keySet().iterator();
		Iterator<String> it2 = null;
		int i=0; // for terms
		while(it.hasNext()){
			key =it.next();
			map = index.get(key);
			it2 = map.keySet().iterator();
			terms[i]=key;
			Occurrence occ = null;
			while(it2.hasNext()){
				article = it2.next();
				occ = map.get(article);
				id = occ.getID();
				papers[id]=occ.getTitle();
				labels[id]=article;
				// Sets the cell to the term's count in that document; the float cast is widened
				// back to double by Matrix.
				X.set(i, id, (float) occ.getFreq()); //notice, the index starts with 0
			}
			i++;
		}

		return X;
	}
	
	public void printTerms(){
		for(String t: terms)
			System.err.println(t);
	}
	
	public void printDocs(){
		for(String doc: papers)
			System.err.println(doc);
	}
	
	public static void main(String[] args){
		Composite[] dlist = new Composite[9];
		 // Composite takes the key first and the content second; noun_phrase mode needs the tagger
		 // model at the path above.
		 dlist[0] = new Composite("c1", "human machine interface for lab abc computer applications");
	     dlist[1] = new Composite("c2", "a survey of user opinion of computer system response time");
	     dlist[2] = new Composite("c3", "the eps user interface management system");
	     dlist[3] = new Composite("c4", "system and human system engineering testing of eps");
	     dlist[4] = new Composite("c5", "relation of user-perceived response time to error measurement");
	     dlist[5] = new Composite("m1", "the generation of random, binary, unordered trees");
	     dlist[6] = new Composite("m2", "the intersection graph of paths in trees");
	     dlist[7] = new Composite("m3", "graph minors IV: widths of trees and well-quasi-ordering");
	     dlist[8] = new Composite("m4", "graph minors: a survey");
		LSA lsa = new LSA(dlist, LSA.noun_phrase);
		// Draws the biplot, then prints the ten heaviest terms on the first dimension.
		lsa.paint2D(lsa.getLabels(), 0, "(0, 1)");
		String str = lsa.getRankedTerms(10, 0);
		System.err.println(str);
	}
}
