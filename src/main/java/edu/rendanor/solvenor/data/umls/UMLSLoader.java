/*
 * Loads a concept co-occurrence table, either fetched over HTTP or read from every file in a local
 * directory, and shows it as a Spring graph. parser reads concept lines into Article objects and
 * numeric rows into a row-normalised sparse matrix, then runs a Pathfinder on its own thread and
 * waits for it. Each constructor then takes the Pathfinder output, wraps it in a CitationNetwork
 * and starts a Spring with the parsed size, citations and tops. Parsed state lives in fields, so a
 * constructor reads it right after parser returns, and reset clears it afterward.
 */
package edu.rendanor.solvenor.data.umls;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.graph.GraphPanel;
import edu.rendanor.solvenor.graph.filter.Pathfinder;
import edu.rendanor.solvenor.io.FileIO;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.Spring;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JOptionPane;

public class UMLSLoader  {
	FileIO fio;
	SparseDoubleMatrix2D pf;
	/**
	 * size is static, so every instance shares one count; parser and reset both set it to zero.
	 */
	static int size = 0;
	/**
	 * Row sums of the matrix lines, indexed by row; the array is created when the first matrix row
	 * is seen.
	 */
	int[] subtotal = null;
	int[] citations = null;
	SparseDoubleMatrix2D timed;
	/**
	 * tops and citations are parallel arrays in ascending cui order, filled at the end of parser
	 * from the TreeMap.
	 */
	Article[] tops = null;
	Pathfinder PF;
	boolean inclusive;
	Spring sp;
		
	/**
	 * Clears the parsed data after the Spring has started or the load failed; sp and inclusive are
	 * kept, so getSpring still returns the built Spring.
	 */
	private void reset() {
		fio = null;
		pf = null;
		size = 0;
		subtotal = null;
		citations = null;
		timed = null; 
		tops = null;
		PF = null;
	}
	
	public UMLSLoader(String datafile, boolean inclusive) {
		this.inclusive = inclusive;
		
		try {		
			String demodir = "/home/demouser/demo/";
			String url = "";
			// inclusive picks the inclusive or exclusive subfolder of the demo directory named in
			// the remote request.
			if (inclusive)
				url = demodir + "inclusive/"+datafile;
			else 
				url = demodir + "exclusive/"+datafile;
			
			JOptionPane.showMessageDialog(null, "Please wait while SolveNor downloading the demo data ...");
		
			URL my_url = new URL("http://project.example/servlet/data.GetData?file=" + url);
		
			BufferedReader buf = new BufferedReader(new InputStreamReader(my_url.openStream()));
		
			pf = parser(buf, true);
			buf.close();
		
			ArrayList nodeInterval = new ArrayList();
			// Spring receives one interval, 2000 to 2001, as the node time range.
			Interval dummy = new Interval(2000,2001);
			nodeInterval.add(dummy);
		
			int mode = 1;
			
			// PF was assigned inside parser, so the lock is taken on the Pathfinder that has just
			// finished; pf is replaced by its output whether or not parser returned it.
			synchronized(PF) {
				pf = PF.getOutput();

				float threshold = (float)0.001;
				Signature signature = new Signature();
				CitationNetwork cn = new CitationNetwork(pf, null, null);				
				sp = new Spring (new Project(), signature, "PubMed", false, false, 1.0f, 0, nodeInterval, size, cn, citations,
								 threshold, tops, timed, mode, true);
				sp.start();
				reset();
			}
		} catch (UnknownHostException e) {
			JOptionPane.showMessageDialog(null, "Unknown host. Abort.");	
			reset();
		} catch (NoRouteToHostException f) {
			JOptionPane.showMessageDialog(null, "Cannot reach remote host. Abort.");
			reset();
		} catch (Exception e) {
			e.printStackTrace();
			reset();
		}
	}

	public Spring getSpring() {
		return sp;
	}
	
	/**
	 * Only the first constructor assigns the field sp; the second keeps each Spring in a local
	 * variable.
	 */
	public GraphPanel getGraphPanel() {
		return sp.getGraphPanel();
	}
	
	
	/**
	 * Processes every file in a fixed local directory one at a time, building and starting a
	 * separate Spring for each; an IOException shows its message and the loop moves on to the next
	 * file.
	 */
	public UMLSLoader(boolean dynamic) {
		fio = new FileIO("C:\\Documents and Settings\\demouser\\CITATION DATA\\UMLS Hypertension");
		File[] files = fio.openDir();
		if (files != null) {
			for (int i=0; i<files.length; i++) {
				try {				
					fio.openReadFile(files[i]);
					fio.getDir();
					pf = parser(fio.getBufferedReader(), dynamic);
					
					ArrayList nodeInterval = new ArrayList();
					Interval dummy = new Interval(2000,2001);
					nodeInterval.add(dummy);
					
					int mode = 1;
					
					synchronized(PF) {
						pf = PF.getOutput();
						CitationNetwork cn = new CitationNetwork(pf, null, null);
						Signature signature = new Signature();
						// This path uses a threshold of 0.03 where the remote path uses 0.001.
						Spring sp = new Spring (new Project(), signature, "PubMed", false, false, 1.0f, 0, nodeInterval, size, cn, citations,
									   			0.03f, tops, timed, mode, true);
						sp.start();
					}
					fio.closeRead();
				} catch (IOException e) {
					JOptionPane.showMessageDialog(null, e.getMessage());
				}	
			}
			// The count is files.length, so files that failed with an IOException are counted too.
			JOptionPane.showMessageDialog(null, files.length + " files have been processed.");
		}
		else {
			JOptionPane.showMessageDialog(null, "No valid files.");
		}
	}
	
	static String prefix = "@PUBMEDMH";
	
	/**
	 * Expects concept lines that start with C and carry five semicolon-separated fields,
	 * cui;count;stn;kw;dsc, and treats every other line as a semicolon-separated row of integers;
	 * the first such row fixes the matrix at n by n.
	 */
	private SparseDoubleMatrix2D parser(BufferedReader buf, boolean dynamic) throws IOException {
		SparseDoubleMatrix2D rdm = null;
		String ln = null;
		int i = 0;
		boolean init = false;
		
		Map map = new TreeMap();
		Article article = null;
		size = 0;
		
		while ((ln = buf.readLine()) != null) {
			ln = ln.trim();
			if (ln.startsWith("C")) {
				String[] tm = ln.split(";");
				// Lines starting with C but without exactly five fields are skipped and not
				// counted.
				if (tm.length != 5) continue;
				String cui = tm[0];
				// size counts only accepted concept lines; it is reset at the start of each parse.
				size++;
				
				int count = Integer.parseInt(tm[1]);
			
				String stn = tm[2];
				String kw = tm[3];
				String dsc = tm[4];
				
				// chooses which field becomes the node label
				int design = 2;
					
				if (design == 0) article = new Article(i, 2003, count, prefix +cui, kw, stn, dsc, "", "");
				if (design == 1) article = new Article(i, 2003, count, prefix +kw, cui, stn, dsc, "", "");
				// With design fixed at 2 only this branch runs: stn gets the prefix and cui moves
				// to the sixth argument.
				if (design == 2) article = new Article(i, 2003, count, prefix +stn, kw, cui, dsc, "", "");
				if (design == 3) article = new Article(i, 2003, count, prefix +dsc, kw, stn, cui, "", "");

				// The TreeMap orders concepts by cui string, and that order becomes the index
				// order of tops and citations.
				map.put(cui, article);
			} 
			else {
				String tm[] = ln.split(";");
				if (!init) {
					rdm = new SparseDoubleMatrix2D(tm.length,tm.length);
					subtotal = new int[tm.length];
					init = true;
				}
				for (int j=0; j<tm.length; j++) {
					int value = Integer.parseInt(tm[j]);					
					// Values are summed as integers first so the next loop can scale the row to
					// sum to 1.
					subtotal[i] += value;
				}
				float total = 0;
				for (int j=0; j<tm.length; j++) {
					float value = Float.parseFloat(tm[j]);
					value /= subtotal[i];
					// Keeps only entries at or above 0.1 divided by sqrt(n); with n = 4 the cut is
					// 0.05, so row 2;0;6;2 with sum 10 stores 0.2, 0.6 and 0.2 and drops the zero.
					if (value >= .1 / Math.sqrt(tm.length)) {
						rdm.setQuick(i, j, value);
					}
				}
				i++;
			}
		}
		
		citations = new int[size];
		tops = new Article[size];
		
		int k = 0;
		for (Iterator iter = map.keySet().iterator(); iter.hasNext(); ) {
			String cui = (String)iter.next();
			article = (Article)map.get(cui);
			citations[k] = article.getLocalCitationCounts();
			tops[k] = article;
			k++;
		}
		
		PF = new Pathfinder(rdm, false);
		Thread pfThread = new Thread(PF);
		pfThread.start();
			
		// Pathfinder runs on a new thread; getOutput() is read once that thread has ended.
		try {
			pfThread.join();
		} catch (InterruptedException e) {
		}
		// dynamic chooses between the Pathfinder-pruned matrix and the normalised matrix.
		if (dynamic) return PF.getOutput();
		else return rdm;
	}
	
	
}
