/*
 * Turns free text into concept and predicate trees by tagging each sentence with a maximum-entropy
 * part-of-speech tagger and matching the tagged, lowercased string against patterns. pos splits
 * the text into sentences and tags each one. It hands each tagged sentence to transducer, which
 * counts noun phrases into rawConcepts through scanConcepts and sends each subject-verb-object
 * match from scanPredicates to the predicate TreeBuilder. Text reaches pos from extract, which
 * walks chosen files or directories through extractDir and extractFile to the paragraph or
 * WOS-record readers, or from the pasted-text window of extractString. display then shows and
 * writes the predicate tree, and buildConceptTree turns the accumulated rawConcepts into a fresh
 * concept tree; both write under currentDir, which extract sets.
 */
package solvenor.analytics;

import solvenor.analytics.text.Statistics;
import solvenor.io.data.wos.WOSRec;
import solvenor.text.EntityCount;
import solvenor.text.POS;
import solvenor.text.lsa.Composite;
import solvenor.viz.tree.TreeBuilder;

import edu.rendanor.solvenor.io.WindowsAltFileSystemView;
import edu.rendanor.solvenor.terms.Lemmatizer;
import edu.rendanor.solvenor.util.FreqComparator;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Tags text with parts of speech, extracts noun-phrase concepts and
 * subject-verb-object predicates from it, and builds concept and predicate trees.
 */

public class Text2Belief {

	public static final int PLAIN=0; // plain text
	public static final int WOS=1; // ISI WOS format
	public static final int STRING=2; // in memory string
	public static final int URL=3; // URL

	public static boolean err=false; // if error diagnostics has been turned on
	/* if true, predicates are added as subject-verb-object triples;
	 * otherwise as two parent-child links, subject->verb and verb->object
	 */
	public static boolean S_V_Compliance=true; 
	Statistics statistics; // data
	/**
	 * Gates statistics.parse in pos and the text reportStatistics returns; statistics.hit in
	 * scanPredicates and setRuntime in the extract methods run whatever this holds.
	 */
	boolean StatisticsEnabled;
	Lemmatizer lemmatizer;
	/**
	 * Read by extractFile, which reads files only for PLAIN and WOS; also passed to the predicate
	 * TreeBuilder.
	 */
	int source_type;
	/**
	 * Set by extract to the selected directory, or to the parent of a selected file, with the last
	 * selected item winning. display and buildConceptTree use it as source path and output
	 * directory, taking it as it stands if extract was never called.
	 */
	String currentDir; // current directory
	String SID; // session id
	/**
	 * Compiled by setPattern, which pos calls first; scanPredicates and scanConcepts read
	 * assertionPattern and nounPattern and need setPattern to have run.
	 */
	Pattern rhetoricalPattern, assertionPattern;
	Pattern nounPattern;
	Pattern verbPattern;
	/**
	 * Left holding the noun-phrase matcher of the last region scanConcepts handled; transducer
	 * passes it on to scanPredicates.
	 */
	Matcher m; // pattern matcher

	/**
	 * Iterated by both showAllBeliefs methods, which print each value's toString2.
	 */
	Map<String,BeliefInstance> beliefs; // beliefs
	/**
	 * Keyed by the tagged, lowercased noun-phrase match with its leading determiner stripped, kept
	 * in sorted key order. Each value's TF counts occurrences, while its context comes only from
	 * the first occurrence, since later ones reuse the stored item.
	 */
	Map<String,EntityCount> rawConcepts; // store raw concepts

	TreeBuilder conceptTreeBuilder; // building unconstrained concept trees
	TreeBuilder predicateTreeBuilder; // building subject-centric trees

	/**
	 * Tagger model file under the user's home directory, in solvenor/resources; each constructor
	 * loads it.
	 */
	static final String  model = System.getProperty("user.home")+ 
			File.separator+"solvenor"+ 
			File.separator+"resources"+
			File.separator+"wsj3t0-18-left3words"+ 
			File.separator+"train-wsj-0-18.holder";
	/**
	 * Static, so each new instance reloads and replaces it; it stays null when loading fails. pos
	 * calls the static MaxentTagger.tagString rather than this field.
	 */
	static MaxentTagger tagger;

	/**
	 * textArea is the input area of the extractString window; status is the caller's area that
	 * proceed appends the statistics report to.
	 */
	JTextArea textArea,status;
	JFrame win;

	/**
	 * @param source_type PLAIN or WOS
	 * @param sid session id
	 */
	public Text2Belief(int source_type,String sid){
		SID=sid;
		statistics = new Statistics();
		StatisticsEnabled=false;
		// The lemmatizer is given the solvenor folder under the user's home directory, the same
		// root the tagger model path uses.
		lemmatizer =new Lemmatizer(System.getProperty("user.home")+File.separator+"solvenor");
		this.source_type=source_type;
		beliefs = new HashMap<String,BeliefInstance>();
		rawConcepts = new TreeMap<String,EntityCount> ();
		// The predicate tree is created once here, so every later pos call on this object adds to
		// the same tree; the concept tree is instead rebuilt in buildConceptTree.
		predicateTreeBuilder=new TreeBuilder(this.source_type,"Predicates",SID); 

		// A missing or unreadable model does not abort construction: the error is printed and
		// tagger is left null.
		try{ 
			tagger = new MaxentTagger(model);
		}catch(Exception e){
			tagger=null;
			System.err.println("Text2Belief(111): " + e.getMessage());
		}
	}

	/**
	 * Turns the collection of POS statistics on or off.
	 * @param b True will start the data collecting, otherwise won't.
	 */
	public void setStatisitcsEnabled(boolean b){
		StatisticsEnabled=b;
	}

	/**
	 * Report POS statisitics 
	 * @return statistical report 
	 */
	public String reportStatistics(){
		// When collection is off, a hint to enable it is returned instead of a report.
		String info="setStatisticsEnabled(true), then try again.";
		if(StatisticsEnabled==true) 
			info=statistics.toString();
		return info;
	}
	

	public void setPattern(){
		// Pattern texts come from POS by index: 1 rhetorical, 0 assertion, 2 noun phrase, 3 verb.
		// All four are recompiled on every call, so each pos call rebuilds them.
		rhetoricalPattern = Pattern.compile(POS.getPattern(1));
		assertionPattern = Pattern.compile(POS.getPattern(0));
		nounPattern = Pattern.compile(POS.getPattern(2));
		verbPattern = Pattern.compile(POS.getPattern(3));
	}
	/**
	 * Tags each sentence of the text and scans it for concepts and predicates.
	 * The period after a single-letter initial is dropped first.
	 *  
	 * @param c Source label of the text
	 * @param text Source
	 * @param flag not used
	 */
	public void pos(String c, String text, boolean flag){
		setPattern();
		
		// Matches a lone word character between whitespace followed by a period, as in an initial.
		// In "in X. Y" the match " X. " becomes " X ", giving "in X Y", so neither BreakIterator
		// nor the later period split in getSentences cuts the sentence there.
		Pattern p=Pattern.compile("\\s+\\w\\.\\s+");
		Matcher m=p.matcher(text);
		while (m.find()){
			// The pattern has no capture groups, so groupCount is 0 and the inner loop handles
			// only group 0. String.replace swaps every copy of the match in text, while the
			// matcher keeps scanning the original string it was created on.
			int len=m.groupCount();
			String[] ma=new String[len+1];
			for (int i=0; i<len+1; i++){
				ma[i]=m.group(i);
				text=text.replace(ma[i],ma[i].substring(0, 2)+" ");
			}
		}
		
		Vector<String> sentences=getSentences(text);
		Vector<String> poss=new Vector<String>();
		
		String tagged=null;
		for (String e:sentences){
			try{
				// Empty sentences are skipped.
				if(e.length()>0 ){ 

					// The tagged form joins each word to its tag with a slash, as in "the/DT"; the
					// lowercase tag literals used later, such as "/nn" and "the/dt", depend on
					// transducer lowercasing it.
					tagged = MaxentTagger.tagString(e);
					// A null result is logged and the sentence is skipped: it is neither counted
					// nor scanned.
					if (tagged==null) {
						System.err.println("Text2Belief(173): "+e.length() + "\t" + e);
						continue;
					} else{
						poss.add(tagged);
					}

					if(StatisticsEnabled==true)
						statistics.parse(tagged);

					// transducer gets both forms: the plain sentence becomes the HTML context
					// shown with tree nodes, and the trimmed tagged one is what gets matched.
					transducer(c,e,tagged.trim());
				}
			}catch(Exception ex){
				System.err.println("TextBelief(189): " + ex.getMessage() + " "+ e.length() + " " + e + "\ttagged="+tagged);
				continue;
			}
		} 
	}
	/**
	 * Display the trees
	 * @param c passed to viewTree
	 */
	public void display(boolean c){
		// The source path is set before viewTree; the tree is then written into currentDir under
		// the name "predicates".
		predicateTreeBuilder.setSourcePath(currentDir);
		predicateTreeBuilder.viewTree(c);
		predicateTreeBuilder.writeTree(currentDir, "predicates");
	}
	//-------------------------------------------------------------------------------------
	// private methods for states
	//-------------------------------------------------------------------------------------
	/**
	 * Locates nested phrases and isolate them
	 * @param s Raw string
	 * @return a set of nested phrases
	 */
	private Vector<String> defineRegions(String s){

		// One prefix per punctuation mark, paired with the noun tags below; the period is escaped
		// because these are used as regexes.
		String   regex=",/";
		String   regex2="\\./";
		String   regex3=";/";


		Vector<String> regions=new Vector<String>();

		// Moves a comma stuck to a noun before its tag to after it: "galaxies,/nns x" becomes
		// "galaxies/nns, x". The trailing space in each pattern keeps "/nn " from also matching
		// "/nns " or "/nnp ", which have their own lines.
		s=s.replaceAll(regex+"nn "    ,"/nn, ");
		s=s.replaceAll(regex+"nnp "   ,"/nnp, ");
		s=s.replaceAll(regex+"nns "   ,"/nns, ");

		// Same move for a period, e.g. "earth./nn " becomes "earth/nn. ".
		s=s.replaceAll(regex2+"nn "    ,"/nn. ");
		s=s.replaceAll(regex2+"nnp "   ,"/nnp. ");
		s=s.replaceAll(regex2+"nns "   ,"/nns. ");

		s=s.replaceAll(regex3+"nn "    ,"/nn; ");
		s=s.replaceAll(regex3+"nnp "   ,"/nnp; ");
		s=s.replaceAll(regex3+"nns "   ,"/nns; ");

		s=s.replaceAll(" also/rb "   ,""); // cut the potential tie between two entities

		// Region boundaries are the first "that" tagged as wh-determiner and the first "where"
		// tagged as wh-adverb.
		String that ="that/wdt";
		String where="where/wrb";

		int wif  = -1;
		int wthat= -1;

		wif   = s.indexOf(where);
		wthat = s.indexOf(that);


		// A marker at index 0, or absent (-1), does not split, and only the first occurrence of
		// each counts. When both occur, four overlapping regions come back, the text before and
		// after each; e.g. "a/nn that/wdt b/vbz" gives "a/nn " and " b/vbz".
		if(wthat>0 || wif >0){


			if(wif >0){ 
				regions.add(s.substring(0, wif));
				regions.add(s.substring(wif +where.length()));
			}

			if(wthat>0) {
				regions.add(s.substring(0, wthat));
				regions.add(s.substring(wthat+that.length()));
			}

		} else{
			// With no usable marker the whole string is the single region.
			regions.add(s);
		}

		return regions;
	}
	/**
	 * Scans a tagged sentence for concepts and predicates.
	 * @param c source label
	 * @param fn the untagged sentence
	 * @param s the tagged sentence
	 */
	public void transducer(String c, String fn,String s){
		if(err)
			System.err.println("Text2Belief(243): " + s);
		
		String line="";
		// Lowercasing lets the tags match the lowercase tag literals in defineRegions,
		// getCapturedArray and addAllConcepts.
		line=s.toLowerCase();

		// Regions feed only the predicate scan; concepts come from the comma and semicolon pieces
		// of the full line below.
		Vector<String> regions=defineRegions(line);
		String[] stripped=null;

		// Splitting first means no noun-phrase match can span a comma or semicolon. The list
		// scanConcepts returns is dropped here; what matters is the counts it adds to rawConcepts.
		// Exceptions here are not caught locally, so they reach pos and skip this sentence's
		// predicates.
		stripped=line.split("[,;]");
		for(String e: stripped){
			scanConcepts(e, c,fn);
		}

		for(String reg:regions){
			try{
				if(err)
					System.err.println("Text2Belief(285): region=" + reg);

				// Returns the part of the region after the last object matched, or the region
				// unchanged when nothing matched.
				String p=scanPredicates(reg,m,c,fn,s);
				if(err){
					System.err.println("Text2Belief(290): region=" + reg);
					System.err.println("Text2Belief(291): remaining=" + p);
				}

				// keep scanning the remainder while it shrinks
				while(p.length()<reg.length() && p.length()>5){
					reg=p;
					p=scanPredicates(reg,m,c,fn,s);
				}

				
			}catch(Exception e){
				// A failure in one region is only logged; the next region is still scanned.
				System.err.println("Text2Belief(295): Error encountered in scanning for predicate.");
			}
		}
	}
	/**
	 * Adds every assertion found in the region to the predicate tree.
	 * @return the rest of the region after the last match, or the region itself if none
	 */
	public String scanPredicates(String region, Matcher m,String c, String d, String text){
		
		Matcher m2=assertionPattern.matcher(region);

		String other=region; // if none, return the original input string
		// HTML list item linking the source label to itself, followed by the plain sentence d; it
		// is the context attached to every node added for this region.
		String htm="<li>["
		+ "<a href="+c+">"+c+"</a>] "+d+".</li>";
		String key="";
		String D="";
		String O="";
		String V="";

		while(m2.find()) {

			// Group indexes read below: 0 the whole match, 1 subject, 3 verb, 4 object. A pattern
			// with fewer than five groups makes these reads throw, which transducer catches.
			String[] arr=getCapturedArray(m2);

			if(err){
				for(int i=0;i<5;i++)
					System.err.println("Text2Belief(326): "+i+"\t"+arr[i]);
			}

			// for building subject centric-trees
			D=removeTags(arr[1]);
			// removeTags strips the tags and lemmatizes the last word, so only plain words reach
			// the tree.
			V=removeTags(arr[3]);
			O=removeTags(arr[4]);
			key+=arr[0];

			other=region;
			// The remainder starts after the first occurrence of the object text in the region.
			// When that text is absent, indexOf gives -1; for the one-character "*" of an empty
			// group this yields substring(0), the whole region, which ends transducer's loop.
			other=other.substring(other.indexOf(arr[4])+arr[4].length()); //move the match point

			// building the subject-centric trees
			if(S_V_Compliance==true)
				predicateTreeBuilder.addPredicate(D,V,O,1,this.SID,htm);
			else {
				// Without S_V_Compliance the predicate becomes two links, subject over verb and
				// verb over object, each weighted 1 with the same context.
				predicateTreeBuilder.addChild(D, V, 1, this.SID, htm);
				predicateTreeBuilder.addChild(V, O, 1, this.SID, htm);
			}

			// Counts every assertion, whether or not statistics collection is on.
			statistics.hit();
		}
		// With several matches, only the remainder after the last one is returned.
		return other;
	}
	/**
	 * Counts the noun phrases of the region as raw concepts.
	 * @return the concepts found, split at "of" and "and"
	 */
	public Vector<String> scanConcepts(String region, String component, 
			String htm){

		// Stored in the field m, which transducer later passes to scanPredicates.
		m = nounPattern.matcher(region);

		// Same HTML context form as in scanPredicates: the linked source label followed by the
		// plain sentence.
		String sc="<li>["+"<a href="+component+">"+component+"</a>] "+htm+".</li>";

		Vector<String> rnn=null;
		rnn=new Vector<String>();

		while(m.find()) {
			// Every captured group, group 0 included, is counted as its own concept; an empty
			// group becomes "*" and is counted under that key.
			String[] arr=getCapturedArray(m);

			for (String e : arr) {

				// A fresh item carries this context and TF 0. If the phrase is already known, the
				// stored item replaces it and the new context is dropped. Either way TF then rises
				// by one, so a phrase seen three times ends with TF 3 and its first context.
				EntityCount conceptItem = new EntityCount(e);
				conceptItem.addContext(sc);
				conceptItem.setTF(0);

				if(rawConcepts.containsKey(e)){ 
					conceptItem=rawConcepts.get(e);
				}
				conceptItem.addTF(1);

				rawConcepts.put(e,conceptItem);

				String concept=removeTags(e); // keep <the>

				String tmp=concept;
				// A plain substring search, so it also finds "of" inside words; a match at index 0
				// is ignored. For "degree of novelty and familiarity", "of" at 7 leaves " novelty
				// and familiarity"; "and" at 9 then gives " novelty " and " familiarity".
				int posOf=concept.indexOf("of");
				if(posOf>0){
					concept=concept.substring(posOf+2);
					int posAnd=concept.indexOf("and");
					if(posAnd>0){
						// The halves are added without trimming or further tag removal; the text
						// was already untagged above.
						String a = concept.substring(0, posAnd);
						String b = concept.substring(posAnd+3);
						if(a.length()>0) 
							rnn.add(a);
						if(b.length()>0) 
							rnn.add(b);
					} else {
						rnn.add(removeTags(concept));
					}
				} else{
					rnn.add(removeTags(tmp));
				}
			}
		}
		// The list is only returned; it is not stored and does not change rawConcepts.
		return rnn;
	}
	/**
	 * There are two types of trees: Predicates trees and Concepts Trees
	 * @return
	 */
	public TreeBuilder getConceptTreeBuilder() {
		// Null until buildConceptTree has run.
		return conceptTreeBuilder;
	}
	public TreeBuilder getPredicateTreeBuilder() {
		return predicateTreeBuilder;
	}
	/**
	 * Returns the captured groups with a leading determiner or "and" removed;
	 * empty groups become "*".
	 */
	private String[] getCapturedArray(Matcher m){

		// With no capture groups, group 0 alone is returned; otherwise groups 0 through
		// groupCount-1, so a pattern with five groups yields indexes 0 to 4.
		int len=m.groupCount();
		if(len==0)
			len=1;

		String[] arr=new String[len];
		for(int i=0;i<len;i++){
			// Unmatched (null) or empty groups become "*", so callers always get a non-null
			// string.
			arr[i]=m.group(i);

			if(arr[i]==null || arr[i].length()==0)
				arr[i]="*";
			else {
				// Checks run in this order, so "the/dt a/dt x" loses both prefixes, while "a/dt
				// the/dt x" keeps "the/dt". Once a prefix is found, replace removes every copy of
				// it in the group, not just the leading one.
				if(arr[i].startsWith("the/dt "))
					arr[i]=arr[i].replace("the/dt ", "");
				if(arr[i].startsWith("a/dt "))
					arr[i]=arr[i].replace("a/dt ", "");
				if(arr[i].startsWith("an/dt "))
					arr[i]=arr[i].replace("an/dt ", "");
				if(arr[i].startsWith("this/dt "))
					arr[i]=arr[i].replace("this/dt ", "");
				if(arr[i].startsWith("and/cc "))
					arr[i]=arr[i].replace("and/cc ", "");

			}


		}
		return arr;
	}
	/**
	 * Empties the stack, joining items from bottom to top with a space after each: pushing "a"
	 * then "b" gives "a b ".
	 */
	private String getSubject(Stack<String> stack){
		String out="";
		while(stack.empty()==false){
			out=stack.pop()+" "+out;
		}
		return out;
	}
	//-----------------------------------------------
	// reading methods for various input types
	//-----------------------------------------------
	/**
	 * Reads the plain text files in the directory of the given file.
	 * @param f a file in the directory
	 * @return one line per file: key, then content
	 */
	public Vector<String> readFile(File f) {

		Vector<String> lines=new Vector<String>();

		// Only f's parent directory is used; each plain text file Composite imports from there
		// becomes one entry, its key, then ". ", then its content.
		String dirName=f.getParentFile().getAbsolutePath();
		Vector<Composite> composites=Composite.importPlainTextFiles(dirName, "x");
		String ln="";
		for(Composite c:composites){
			ln=c.getKey()+"."+ " "+c.getContent();
			lines.add(ln);
		}

		return lines;

	}
	/*
	 * Reads the title, abstract and UT of each record of a WOS file.
	 */
	public Vector<WOSRec> readWOSFile(File f) {
		Vector<WOSRec> out=new Vector<WOSRec>();

		FileReader fr;

		try {
			fr = new FileReader(f);

			BufferedReader stdin = new BufferedReader(fr);

			String line="";
			WOSRec aWOSRec=null; 

			StringBuffer  abstractString=new StringBuffer();

			aWOSRec = new WOSRec();
			abstractString = new StringBuffer();

			// Lines start with a two-letter field tag and a space. A record is emitted only when
			// its UT line arrives, so a trailing record without UT is never returned.
			while((line=stdin.readLine())!=null) {
				if(line.startsWith("TI ")) {
					aWOSRec.setTI(line.substring(3));
				} else if (line.startsWith("AB ")) {
					// The abstract is its first line plus continuation lines, each trimmed and
					// joined with a space, up to a line beginning C1, RP, CR or PY. Only then is
					// the summary set, so an abstract running to the end of the file is never
					// stored.
					abstractString.append(line.substring(3));
					boolean going=true;
					while ((line=stdin.readLine())!=null && going==true) {
						if(line.startsWith("C1 ")
								|| line.startsWith("RP ")
								|| line.startsWith("CR ") 
								|| line.startsWith("PY ") ) {
							aWOSRec.setSummary(abstractString.toString());
							going=false;
							abstractString = new StringBuffer();
							continue;
						}
						abstractString.append(" "+line.trim());
					}
				} else if(line.startsWith("UT ")) {
					// UT sets both the UT and UID fields, closes the record and starts a new one,
					// so the title and summary seen before it belong to this record.
					aWOSRec.setUT(line.substring(3));
					aWOSRec.setUID(line.substring(3));
					out.add(aWOSRec);
					aWOSRec = new WOSRec();
				}
			}

			stdin.close();
			fr.close();

		} catch (IOException e) {
			// An I/O error is printed, and the records read before it are still returned.
			System.err.println("Text2Belief(488) " + e.getMessage());
		}
		return out;
	}
	
	/* Opens a window for extracting from text pasted into it */
	public void extractString(JTextArea status){
		// Kept for proceed, which appends the statistics report to it.
		this.status=status;
		win = new JFrame("SolveNor: Ontology Extraction from Text");
		Container c = win.getContentPane();

		// panel 0: display
		textArea = new JTextArea(40, 20);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		// Preloaded with a long sample passage so the extraction can be tried without pasting
		// text.
		textArea.setText("The Origin of Species\n\n"+

				"Charles Darwin\n\n"+
				"Introduction\n"+
				"My work is now nearly finished; but as it will take me two or three more years to complete it, and as my health is far from strong, I have been urged to publish this Abstract. I have more especially been induced to do this, as Mr Wallace, who is now studying the natural history of the Malay archipelago, has arrived at almost exactly the same general conclusions that I have on the origin of species. Last year he sent to me a memoir on this subject, with a request that I would forward it to Sir Charles Lyell, who sent it to the Linnean Society, and it is published in the third volume of the journal of that Society. Sir C. Lyell and Dr Hooker, who both knew of my work \u2014 the latter having read my sketch of 1844 \u2014 honoured me by thinking it advisable to publish, with Mr Wallace's excellent memoir, some brief extracts from my manuscripts. "+

				"This Abstract, which I now publish, must necessarily be imperfect. I cannot here give references and authorities for my several statements; and I must trust to the reader reposing some confidence in my accuracy. No doubt errors will have crept in, though I hope I have always been cautious in trusting to good authorities alone. I can here give only the general conclusions at which I have arrived, with a few facts in illustration, but which, I hope, in most cases will suffice. No one can feel more sensible than I do of the necessity of hereafter publishing in detail all the facts, with references, on which my conclusions have been grounded; and I hope in a future work to do this. For I am well aware that scarcely a single point is discussed in this volume on which facts cannot be adduced, often apparently leading to conclusions directly opposite to those at which I have arrived. A fair result can be obtained only by fully stating and balancing the facts and arguments on both sides of each question; and this cannot possibly be here done. "+

				"I much regret that want of space prevents my having the satisfaction of acknowledging the generous assistance which I have received from very many naturalists, some of them personally unknown to me. I cannot, however, let this opportunity pass without expressing my deep obligations to Dr Hooker, who for the last fifteen years has aided me in every possible way by his large stores of knowledge and his excellent judgement. "+

				"In considering the Origin of Species, it is quite conceivable that a naturalist, reflecting on the mutual affinities of organic beings, on their embryological relations, their geographical distribution, geological succession, and other such facts, might come to the conclusion that each species had not been independently created, but had descended, like varieties, from other species. Nevertheless, such a conclusion, even if well founded, would be unsatisfactory, until it could be shown how the innumerable species inhabiting this world have been modified so as to acquire that perfection of structure and co-adaptation which most justly excites our admiration. Naturalists continually refer to external conditions, such as climate, food, &c., as the only possible cause of variation. In one very limited sense, as we shall hereafter see, this may be true; but it is preposterous to attribute to mere external conditions, the structure, for instance, of the woodpecker, with its feet, tail, beak, and tongue, so admirably adapted to catch insects under the bark of trees. In the case of the misseltoe, which draws its nourishment from certain trees, which has seeds that must be transported by certain birds, and which has flowers with separate sexes absolutely requiring the agency of certain insects to bring pollen from one flower to the other, it is equally preposterous to account for the structure of this parasite, with its relations to several distinct organic beings, by the effects of external conditions, or of habit, or of the volition of the plant itself."+

				"The author of the 'Vestiges of Creation' would, I presume, say that, after a certain unknown number of generations, some bird had given birth to a woodpecker, and some plant to the misseltoe, and that these had been produced perfect as we now see them; but this assumption seems to me to be no explanation, for it leaves the case of the coadaptations of organic beings to each other and to their physical conditions of life, untouched and unexplained. "+

				"It is, therefore, of the highest importance to gain a clear insight into the means of modification and coadaptation. At the commencement of my observations it seemed to me probable that a careful study of domesticated animals and of cultivated plants would offer the best chance of making out this obscure problem. Nor have I been disappointed; in this and in all other perplexing cases I have invariably found that our knowledge, imperfect though it be, of variation under domestication, afforded the best and safest clue. I may venture to express my conviction of the high value of such studies, although they have been very commonly neglected by naturalists. "+

				"From these considerations, I shall devote the first chapter of this Abstract to Variation under Domestication. We shall thus see that a large amount of hereditary modification is at least possible, and, what is equally or more important, we shall see how great is the power of man in accumulating by his Selection successive slight variations. I will then pass on to the variability of species in a state of nature; but I shall, unfortunately, be compelled to treat this subject far too briefly, as it can be treated properly only by giving long catalogues of facts. We shall, however, be enabled to discuss what circumstances are most favourable to variation. In the next chapter the Struggle for Existence amongst all organic beings throughout the world, which inevitably follows from their high geometrical powers of increase, will be treated of. This is the doctrine of Malthus, applied to the whole animal and vegetable kingdoms. As many more individuals of each species are born than can possibly survive; and as, consequently, there is a frequently recurring struggle for existence, it follows that any being, if it vary however slightly in any manner profitable to itself, under the complex and sometimes varying conditions of life, will have a better chance of surviving, and thus be naturally selected. From the strong principle of inheritance, any selected variety will tend to propagate its new and modified form. "+

				"This fundamental subject of Natural Selection will be treated at some length in the fourth chapter; and we shall then see how Natural Selection almost inevitably causes much Extinction of the less improved forms of life and induces what I have called Divergence of Character. In the next chapter I shall discuss the complex and little known laws of variation and of correlation of growth. In the four succeeding chapters, the most apparent and gravest difficulties on the theory will be given: namely, first, the difficulties of transitions, or understanding how a simple being or a simple organ can be changed and perfected into a highly developed being or elaborately constructed organ; secondly the subject of Instinct, or the mental powers of animals, thirdly, Hybridism, or the infertility of species and the fertility of varieties when intercrossed; and fourthly, the imperfection of the Geological Record. In the next chapter I shall consider the geological succession of organic beings throughout time; in the eleventh and twelfth, their geographical distribution throughout space; in the thirteenth, their classification or mutual affinities, both when mature and in an embryonic condition. In the last chapter I shall give a brief recapitulation of the whole work, and a few concluding remarks.) "+

				"No one ought to feel surprise at much remaining as yet unexplained in regard to the origin of species and varieties, if he makes due allowance for our profound ignorance in regard to the mutual relations of all the beings which live around us. Who can explain why one species ranges widely and is very numerous, and why another allied species has a narrow range and is rare? Yet these relations are of the highest importance, for they determine the present welfare, and, as I believe, the future success and modification of every inhabitant of this world. Still less do we know of the mutual relations of the innumerable inhabitants of the world during the many past geological epochs in its history. Although much remains obscure, and will long remain obscure, I can entertain no doubt, after the most deliberate study and dispassionate judgement of which I am capable, that the view which most naturalists entertain, and which I formerly entertained \u2014 namely, that each species has been independently created \u2014 is erroneous. I am fully convinced that species are not immutable; but that those belonging to what are called the same genera are lineal descendants of some other and generally extinct species, in the same manner as the acknowledged varieties of any one species are the descendants of that species. Furthermore, I am convinced that Natural Selection has been the main but not exclusive means of modification. "+
		"http://www.literature.org/authors/darwin-charles/the-origin-of-species/introduction.html"
		);

		// Moves the view back to the top of the preloaded text.
		textArea.setCaretPosition(0);


		// bottom panel

		JButton runBtn = new JButton("Proceed");
		// Proceed runs the whole extraction inside the Swing event handler, so the window does not
		// respond until it finishes.
		runBtn.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						proceed();
					}
				}
				);

		JButton clearBtn = new JButton("Clear");
		// Clear empties only the text and rawConcepts; predicates already added to the predicate
		// tree stay.
		clearBtn.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						textArea.setText("");
						rawConcepts.clear();
					}
				}
				);
		JPanel btnpanel = new JPanel();
		btnpanel.add(runBtn);
		btnpanel.add(clearBtn);

		JPanel panel0 = new JPanel();
		panel0.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(),"Copy the Input Text to This Area"));
		panel0.setLayout(new BorderLayout());
		panel0.add(new JScrollPane(textArea), BorderLayout.CENTER);
		panel0.add(btnpanel, BorderLayout.SOUTH);

		c.add(panel0);

		win.setSize(1200,900);
		win.setLocationRelativeTo( null );
		// Disposing rather than exiting keeps the rest of the application running when this window
		// closes.
		win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		win.setVisible(true);

	}
	private void proceed(){
		win.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );	
		// Order matters: pos must fill both stores before display shows the predicates and
		// buildConceptTree turns rawConcepts into a tree; both write under whatever currentDir
		// extract last set.
		this.pos("Untitled", textArea.getText(), false);
		display(true);
		buildConceptTree(true);
		status.append(this.reportStatistics() +"\n");
		win.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
	}
	/**
	 * Extracts from each paragraph of a plain text file.
	 * @param f File that has unstructured free text
	 */
	public void extractUnstructuredFile(File f) {
		
		// Each paragraph is tagged separately under the label "file name:index", e.g. "a.txt:3"
		// for the fourth paragraph.
		Vector<String> lines=Composite.importPlainTextFileToParagraphs(f);

		String c=f.getName();
		boolean b=true;
		
		int len=lines.size();
		int cnt=0;
		
		long start = System.currentTimeMillis();
		for(int i=0;i < len;i++){
			// Progress goes to stderr: "0.." at every hundred, and at multiples of 1000 the number
			// with a newline as well, so 1000 prints "1000..1000".
			if(cnt %100==0)
				System.err.print(cnt+"..");
			if(cnt %1000==0)
				System.err.print(cnt+"\n");
			cnt++;
			String abstractText=lines.elementAt(i);
			
			this.pos(c+":"+String.valueOf(i), abstractText, b);
			
		}
		long end = System.currentTimeMillis();
		long runtime=end-start;
		// Only the loop's wall-clock time is stored in statistics.
		statistics.setRuntime(runtime);
	}
	
	/**
	 * Extracts from the title and abstract of each record of a WOS file.
	 * @param f
	 */
	public void extractWOSFile(File f) {
		System.err.println("Text2Belief(635): " + f.getName());
		Vector<WOSRec> roots=readWOSFile(f);
		String c=null;
		boolean b=true;
		Iterator<WOSRec> it=null;

		int cnt=0;
		it=roots.iterator();

		long start = System.currentTimeMillis();
		while (it.hasNext()) {
			// Unlike extractUnstructuredFile, the else makes multiples of 1000 print only the
			// number and a newline.
			if(cnt %1000==0)
				System.err.print(cnt+"\n");
			else if (cnt %100==0)
				System.err.print(cnt+"..");
			cnt++;
			WOSRec root=it.next();
			
			c = root.getSummary();

			// Records with an empty summary are skipped; otherwise title, ". " and summary are
			// tagged together under the record's UID.
			if(c.length()>0) {
				c=root.getTitle() +". "+ c;
				this.pos(root.getUID(), c, b);
			}
		}
		long end = System.currentTimeMillis();
		long runtime=end-start;
		statistics.setRuntime(runtime);
	}
	/**
	 * Extracts from each file of a directory.
	 * @param sourcePlacement 
	 */
	public void extractDir(File sourcePlacement) {
		// Non-directories are ignored. Only the top level is read, because subdirectories fail
		// extractFile's isFile test.
		if (sourcePlacement.isDirectory() == false) return ;
		File[] files=sourcePlacement.listFiles();
		for (File f : files) {
			this.extractFile(f);
		}
	}
	/**
	 * Extracts from a .txt file according to the source type.
	 * @param f
	 */
	public void extractFile(File f) {

		// Only names ending exactly in ".txt" (case-sensitive) are read. The source type picks the
		// reader, and any other type reads nothing.
		if (f.isFile() && f.getName().endsWith(".txt"))	{
			if(source_type == PLAIN)
				this.extractUnstructuredFile(f); // plain text
			if (source_type == WOS)
				this.extractWOSFile(f); // records in WOS format
		}
	}

	public void showAllBeliefs(JTextArea status) {

		// HashMap iteration, so beliefs come out in no set order.
		Iterator<String> it=beliefs.keySet().iterator();

		BeliefInstance css=null;

		// Clears the area first, then appends each belief followed by a row of three tab-star
		// separators.
		status.setText("");
		while(it.hasNext()){
			String key=it.next();
			css = beliefs.get(key);
			status.append(css.toString2()+"\n"
					+ "\t*"
					+ "\t*"
					+ "\t*"+ "\n");
		}
	}
	/**
	 * Same listing, sent to stderr.
	 */
	public void showAllBeliefs() {

		Iterator<String> it=beliefs.keySet().iterator();

		BeliefInstance css=null;
		while(it.hasNext()){
			String key=it.next();

			css = beliefs.get(key);

			System.err.println(css.toString2());
			System.err.println("\t*"
					+ "\t*"
					+ "\t*");
		}
	}

	/**
	 * Builds, shows and writes the concept tree.
	 */
	public void buildConceptTree(boolean c) {

		// A new builder on each call discards the previous concept tree, while rawConcepts keeps
		// the counts from every pos call since the last Clear.
		conceptTreeBuilder=new TreeBuilder("Concepts",SID);
		// All concepts are added before the source path is set and the tree is viewed and written
		// under currentDir as "concepts".
		addAllConcepts();
		conceptTreeBuilder.setSourcePath(currentDir);
		conceptTreeBuilder.viewTree(c);
		conceptTreeBuilder.writeTree(currentDir, "concepts");

	}
	public void addAllConcepts() {

		// Sorted with FreqComparator over the counts, so tree nodes are added in that order.
		List<EntityCount> list=new ArrayList<EntityCount>(rawConcepts.values());
		Collections.sort(list,new FreqComparator());
		Iterator<EntityCount> it=list.iterator();

		String exp=null;
		String docid=null;
		Stack<String> componentStack=null;
		Stack<String> rootStack=null;
		int cnt=0;
		while(it.hasNext()) {	
			EntityCount ec=it.next();
			exp=ec.getName();
			// Combined contexts of the phrase, used as the document reference on each node it
			// adds.
			docid=ec.getContextHTMLString(); // aggregate of contexts
			int tf=ec.getTF();

			// Drops every determiner token, e.g. "the/dt ", anywhere in the phrase.
			exp=exp.replaceAll("[-\\w]+/dt\\s+", "");

			// Exactly one "of/in" gives a two-part "X of Y" phrase; none, or more than one, falls
			// to the simple case. A trailing "of/in" with nothing after it also gives one part,
			// because split drops trailing empty strings.
			String[] arr=exp.split("of/in");
			String in=null;
			String ad=null;

			if(arr.length==2) {

				// For "degree/nn of/in novelty/nn", in is "degree/nn" and ad is "novelty/nn", and
				// addChild below puts "degree" under "novelty".
				ad=arr[1].trim(); // possibly compound
				in=arr[0].trim(); // possibly compound

				// A leading adjective is split off: "international/jj tourism/nn" gives a stack
				// whose top, " tourism/nn", becomes the node name "tourism", and the leftover
				// "international" is added below it by the loop.
				componentStack=splitTextByTag(ad,"/jj");
				ad=removeTags(componentStack.pop());
				rootStack=splitTextByTag(in,"/jj");
				in=removeTags(rootStack.pop());

				// The part after "of" is the parent and the part before it the child, both
				// weighted by the phrase's TF.
				conceptTreeBuilder.addChild(ad, in, tf, SID, docid);

				while(componentStack.empty()==false) {
					String t=removeTags(componentStack.pop());
					conceptTreeBuilder.addChild(ad,t,tf, SID,docid);	
				}
				while(rootStack.empty()==false) {
					String t=removeTags(rootStack.pop());
					conceptTreeBuilder.addChild(in, t, tf,SID,docid);
				}
			}else {
				// for simple concepts
				conceptTreeBuilder.addNodeToRoot(removeTags(exp),tf,SID,docid);
			}
		}
	}
	/**
	 * Splits the text at the tag, if the tag occurs after its start.
	 * @param n the text
	 * @param tag the tag
	 * @return the parts, the last one on top
	 */
	public Stack<String> splitTextByTag(String n,String tag){
		// Parts are pushed in order, so the last part is on top. A tag at index 0, or absent,
		// leaves the text whole as the only item. split treats the tag as a regex; "/jj" has no
		// special characters.
		Stack<String> out= new Stack<String>();

		String[] arr=null;

		if(n.indexOf(tag) > 0){
			arr=n.split(tag);
			for(String e:arr) {
				out.push(e);
			}
		}else{
			out.push(n);
		}
		return out;
	}
	/**
	 * Lets the user select directories or files and extracts from them.
	 * 
	 * @param status area for listing the selected files, may be null
	 * @param pathStamp the start directory
	 * **/
	public boolean extract(JTextArea status,String pathStamp) {	

		// Without a start directory the chooser opens in the user's home directory.
		if(pathStamp==null) {
			pathStamp=System.getProperty("user.home");
		}

		JFileChooser jfc = new JFileChooser(pathStamp,new WindowsAltFileSystemView());

		jfc.setDialogTitle("Select a Directory or One or More Files of Data");
		jfc.setMultiSelectionEnabled(true);
		// Files and directories can both be picked, several at once.
		jfc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

		int ret=jfc.showOpenDialog(null);
		// Only cancel returns false; any other result goes on to process whatever is selected.
		if(ret==JFileChooser.CANCEL_OPTION){
			System.err.println("Text2Belief(673): file selection is canceled.");
			return false;
		}	

		String info="Selected files:\n";
		if(status !=null) status.append(info);
		File[] selectedFiles = jfc.getSelectedFiles();
		for(File f: selectedFiles){
			if(f.isDirectory()){
				// currentDir changes with each selected item, so the last one decides where
				// display and buildConceptTree write.
				currentDir=f.getAbsolutePath();
				info="     "+f.getName()+"\n";
				if(status !=null) status.append(info);
				this.extractDir(f);
			}else if (f.isFile()) {
				currentDir=f.getParentFile().getAbsolutePath();
				info="     "+f.getName()+"\n";
				if(status !=null) status.append(info);
				this.extractFile(f);
			}
		}
		return true;
	}
	//-------------------------------------------------------------------------------------
	// Auxillary
	//-------------------------------------------------------------------------------------
	public String removeTags(String s) {
		// Removes each slash followed by word characters, and every comma, then lemmatizes the
		// last word and trims: "the/dt tourists/nns" becomes "the tourists" before lemmatization.
		s=s.replaceAll("(?:/[\\w]+)|,","");
		s=lemmatization(s).trim();
		return s;
	}
	/**
	 * Lemmatizes the last word of the text.
	 */
	public String lemmatization(String s) {
		String out="";
		// Splits on whitespace; only the last token is lemmatized, and the others are rejoined
		// with single spaces. Leading whitespace yields an empty first token, which leaves a
		// leading space that removeTags trims.
		String[] arr=s.split("\\s+");
		int len=arr.length;
		
		String last=lemmatizer.lemmatize(arr[len-1]);
		for(int i=0;i<len-1;i++) {
			out+=arr[i]+" ";
		}
		return out+last;
	}
	/**
	 * Splits the text into sentences, after replacing apostrophes and slashes with "_".
	 */
	public static Vector<String> getSentences(String s){
		
		// Straight and typographic apostrophes and slashes become "_", so "kuhn's" stays the
		// single word "kuhn_s", and no slash from the text can be mistaken for the word/tag
		// separator.
		s=s.replaceAll("[\\’\\\'\\/]", "_");

		Vector<String> out=new Vector<String>();

		// Sentence boundaries follow the default locale's rules.
		BreakIterator iterator = BreakIterator.getSentenceInstance();
		iterator.setText(s);
		int start = iterator.first();
		for (int end = iterator.next();
				end != BreakIterator.DONE;
				start = end, end = iterator.next()) {

			String[] arr=null;
			// One trailing period is dropped from each sentence.
			String sentence=s.substring(start,end).trim();

			if(sentence.endsWith("."))
				sentence=sentence.substring(0,sentence.length()-1);

			// A period left inside the sentence (index above 0) causes a further split, but only
			// where whitespace follows it: "see fig. 2 here" gives "see fig" and "2 here", while
			// "1.37 billion" stays whole.
			int cnt=sentence.indexOf(".");

			if( cnt >0 && cnt <sentence.length()){
				arr=sentence.split("\\.\\s+"); // one or more white spaces
				for(String e:arr){
					e=e.trim();
					if(e.length()>0)
						out.add(e);
				}
			}else{
				out.add(sentence);
			}
		} 
		return out;
	}

	/**
	 * Demo that tags one sample phrase with statistics on, printing it and an
	 * apostrophe-replacement check to stderr.
	 */
	public static void main(String[] args) throws Exception {

		// Sample inputs; the run below tags phrases[12].
		String[] phrases=new String[20];
		phrases[0]="The Sloan Great Wall is a giant wall of galaxies (a galactic filament), which is as of 2010 the largest known structure in the Universe.";
		phrases[1]="Its discovery was announced on October 20, 2003 by J. Richard Gott III and Mario Jurić, of Princeton University, and their colleagues, based on data from the Sloan Digital Sky Survey.";
		phrases[2]="The wall is 1.37 billion light years in length and is located approximately one billion light-years from Earth.";
		phrases[3]="The Sloan Great Wall is nearly three times longer than the CfA2 Great Wall of galaxies, the previous record-holder, which was discovered by Margaret Geller and John Huchra of Harvard in 1989.";
		phrases[4]="The Sloan Great Wall is classified as hypercluster SCl 126 in SIMBAD.";
		phrases[5]="The model shows that permanent cyclical paths for enforcement, terrorist activities, terrorist capital and national security may arise as an optimal solution";
		phrases[6]="It represents an effort to explore and develop documentation strategies that allow companies to identify and preserve historically valuable records and make them accessible to researchers in the future";
		phrases[7]="the engineering study or inspirationalj use of natural systems and principles";
		phrases[8]="occupational and terrorist use of massive explosives";
		String s="If we consider that part of the theory of relativity which may nowadays in a sense be regarded as bona fide scientific knowledge, we note two aspects which have a major bearing on this theory. The whole development of the theory turns on the question of whether there are physically preferred states of motion in Nature (physical relativity problem). Also, concepts and distinctions are only admissible to the extent that observable facts can be assigned to them without ambiguity (stipulation that concepts and distinctions should have meaning). This postulate, pertaining to epistemology, proves to be of fundamental importance. These two aspects become clear when applied to a special case, e.g. to classical mechanics. Firstly we see that at any point filled with matter there exists a preferred state of motion, namely that of the substance at the point considered. Our problem starts however with the question whether physically preferred states of motion exist in reference to extensive regions. From the viewpoint of classical mechanics the answer is in the affirmative; the physically preferred states of motion from the viewpoint of mechanics are those of the inertial frames. This assertion, in common with the basis of the whole of mechanics as it generally used to be described before the relativity theory, far from meets the above \"stipulation of meaning\". Motion can only be conceived as the relative motion of bodies. In mechanics, motion relative to the system of coordinates is implied when merely motion is referred to. Nevertheless this interpretation does not comply with the \"stipulation of meaning\" if the coordinate system is considered as something purely imaginary. If we turn our attention to experimental physics we see that there the coordinate system is invariably represented by a \"practically rigid\" body. Furthermore it is assumed that such rigid bodies can be positioned in rest relative to one another * The Lecture was not delivered on the occasion of the Nobel Prize award, and did not, therefore, concern the discovery of the photoelectric effect.";
		phrases[0]="International tourists can be classified according to the degree of novelty and familiarity sought. This study "
				+ "investigated the hypothesis that tourists seeking familiarity would perceive higher levels of risk associated with international tourism than those seeking novelty. A random sample of US-born voting adults was surveyed. Seven "
				+ "risk factors were identified: health, political instability, terrorism, strange food, cultural barriers, a nation's political and religious dogma, and crime. Three-way ANOVAs revealed that Women perceived a greater degree of risk regarding health and food. More experienced tourists downplayed the threat of terrorism. However, tourist role was the most significant variable, with familiarity seekers being the most risk adverse.";
		phrases[1]="The article investigates the concept of lessons in IR. By means of a constructivist critique of the lessons literature, the article analyses one of the most important of IR lessons: that of Munich. Examining how the Munich lesson came about, the article shows the praxeological nature of lessons and emphasises the need to study the history of lessons rather than the lessons of history. This approach shows that Munich is the end point of a constitutive history that begins in the failure of the Versailles treaty to create a durable European order following the First World War. The Munich lesson is thus one element of the lesson of Versailles, which is a praxeology that defines how the West is to make peace, and against whom peace must be defended. The lesson of Versailles has been, at least in part, constitutive of the outbreak of the Cold War, and it continues to define the Western conception of what defines peace and security even in the war against terrorism.";
		phrases[8]= "International tourists can be classified according to "
				+ "the degree of novelty and familiarity sought. ";
		
		phrases[19]="This study investigated the hypothesis that tourists "
		+ "seeking familiarity would perceive higher levels of risk "
		+ "associated with international tourism than those seeking novelty.";
		
		phrases[10]="  high citations and transient ones with their citations peaked within" 
		+" a short period of time (price, 1965). transient ones are much more "
		+"common than classics (van raan, 2000). the average length of time "
		+"that a research article continues to be cited in the scientific "
		+"literature is closely connected to the growth speed of the underlying"
		+" research area (abt, 1998). understanding the dynamics of how "
		+"transient articles transform the intellectual landscape of a "
		+"scientific field has significant practical implications for scientists"
		+" in a wide variety of disciplines. emergent trends and abrupt changes"
		+" in the scientific literature can be associated with internal "
		+"as well as external causes. typical internal causes include new "
		+"discoveries and scientific breakthroughs such as the discovery of "
		+"an impact crater in mass-extinction research or the discovery of "
		+"a supermassive black hole in astronomy. external ones may provoke "
		+"scientists to study a subject matter from new perspectives. "
		+"for example, the september 11, 2001, terrorist attacks have raised "
		+"a variety of new issues to be addressed by researchers in national "
		+"security, health care, posttraumatic stress disorder (ptsd) "
		+"research, and many other areas. detecting and understanding "
		+"emerging trends and abrupt changes caused by such events in "
		+"scientific disciplines can significantly improve the ability of "
		+"scientists to deal with the changes in a timely manner. it is "
		+"worth noting that large-scale changes in complex systems "
		+"characterized by self-organized criticality may take place without "
		+"apparent triggering events (bak & chen, 1991). there is limited "
		+"evidence to suggest that the growth of scientific literature may be connected to self-organized criticality (van raan, 2000). in this article, we concentrate "
		+"on changes associated with significant events. the concept of a "
		+"research front was originally introduced by price (1965) to "
		+"characterize the transient nature of a research field. price observed what "
		+"he called the immediacy factor: there seems to be a tendency for "
		+"scientists to cite the most recently published articles. in a given "
		+"field, a research front refers to the body of articles that "
		+"scientists actively cite. according to price, a research front may "
		+"consist of 40 to 50 recent articles. a research front has been studied in at leas";



phrases[11]="kuhn's theory and witten’s/nns ";


phrases[12]="this paper describes both the user interaction and " 
+"the technical implementation approach for a visual analysis " 
+"system designed to support constantly evolving text " 
+"collections." ;

String test=phrases[12];

System.err.println(phrases[12]);		

		// Shows getSentences' apostrophe replacement applied to phrases[11].
		System.err.println(phrases[11].replaceAll("[\\’\\']", "_"));
		
		boolean b=true;
		// Loads the tagger model from the user's home directory; a missing model prints an error
		// and construction continues.
		Text2Belief t2b=new Text2Belief(PLAIN,"p");
		String input="C:\\temp\\citespaceII.txt"; 
		
		t2b.setStatisitcsEnabled(true);
		// No setPattern call is needed first, since pos compiles the patterns itself; no tree is
		// displayed or written here.
		t2b.pos("root", test,b);
	}
}
