/*
 * Reads an edge-list text file chosen in a Swing window, shows its rows in a text area and a
 * table, and draws it as a directed weighted Network. It can then turn the edges into a type ×
 * node × node count matrix and hand it to a Spring layout. parseFile asks the user for the
 * delimiter and column positions, fills map, nodeSet and typeSet, and builds a 2D matrix using
 * node indices in order of first appearance. makeMatrix must run after parseFile because it reads
 * those shared collections; it reindexes nodes in sorted order, row-normalizes each type slice,
 * sums the slices, optionally prunes with Pathfinder, and starts Spring.
 */
package edu.rendanor.solvenor.graph;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import cern.colt.matrix.impl.SparseDoubleMatrix3D;

import edu.rendanor.solvenor.SolveNor;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.filter.Pathfinder;
import edu.rendanor.solvenor.io.FileIO;
import edu.rendanor.solvenor.io.ImportFormat;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.Spring;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class NetworkLoader extends JFrame{
	SolveNor cs;
	
	/**
	 * When true, makeMatrix prints each edge's count, type and endpoints to standard error.
	 */
	boolean debug = false; 
	
	/**
	 * When true, makeMatrix replaces the summed matrix with a Pathfinder thread's output before
	 * layout.
	 */
	boolean Pruning = false;	// network pruning
	ImportFormat format; 

	JTextField locationField;
	JButton browseButton;
	JTextArea content;
	JPanel centerPanel;
	JTable table;
	DefaultTableModel model; 
	Container contentPane;

	
	// Network variables
	Map<String, Vector<TypedEdge>> map;
	/**
	 * Maps each node name to its position in sorted nodeSet order, as a decimal string; filled by
	 * makeMatrix.
	 */
	Map<String, String> nodeIndex;	
	/**
	 * Maps each edge type to its position in sorted typeSet order, as a decimal string; this
	 * position selects the slice in mat.
	 */
	Map<String, String> typeIndex;	
	Set<String> nodeSet;	
	Set<String> typeSet;	
	/**
	 * Slices are edge types, and rows and columns are nodeIndex positions; it holds counts until
	 * normalizeMatrix turns them into row shares.
	 */
	SparseDoubleMatrix3D mat; 
	/**
	 * Built by parseFile with first-appearance node indices, not nodeIndex.
	 */
	SparseDoubleMatrix2D matrix;	// aggregate matrix
	/**
	 * Entry k names the node with parseFile index k.
	 */
	ArrayList<String> labelsVec; 	// label Vector 
	FileIO fio;
	
	float[][] pf;
	/**
	 * Static, so every NetworkLoader instance shares it; init resets it to 0.
	 */
	static int size = 0;			// network size
	/**
	 * Row totals left by normalizeMatrix from the last type slice it processed; makeMatrix uses 1
	 * + subtotal[i] as node i's citation count.
	 */
	int[] subtotal = null; 
	int[] citations = null;  
	SparseDoubleMatrix2D timed = null;  
	Article[] tops = null; 
	
	Pathfinder PF; 					// Pathfinder thread
	boolean inclusive;  
	Spring sp;
	
	/**
	 * Builds the window with a path field and Browse button above a text area describing the
	 * expected columns, shows it, then gives the network state its starting values through init.
	 */
	public NetworkLoader (SolveNor cs){
		super("SolveNor NetworkLoader");
		this.cs = cs; 
		
		locationField = new JTextField(45);
		// Pressing Enter parses the typed path but, unlike Browse, does not call makeMatrix.
		locationField.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ev){
            	// fio is created here on demand because init, run at the end of the constructor,
            	// sets it to null.
            	if (null == fio){
            		fio = new FileIO(); 
            	}
            	fio.setDir(locationField.getText());

        		parseFile(fio.getDir());
            }
		});
		
		browseButton = new JButton("Browse") ;
		browseButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent v){
            	if (null == fio){
            		fio = new FileIO(); 
            	}
            	// Any exception from choosing, parsing or building is caught with no message,
            	// leaving the window as it was.
            	try {
            		fio.setDir(fio.locateFile(null, "Open a Directory"));	
            		locationField.setText(fio.getDir().getAbsolutePath());
            		parseFile(fio.getDir());

            		// Relies on parseFile having just filled map, nodeSet and typeSet from the
            		// chosen file.
            		makeMatrix();
					
				} catch (Exception e) {
				}
			}
		});
		
		content = new JTextArea(30, 15);
		content.setText("The input should be in the following format\n");
		content.append("research front\tnode(i)\tnode(j)\tco-citation\tsimilarity\n\n");
		content.append("For example:\n");
		content.append("a\t0\t1\t3\t0.50\n");
		content.append("a\t0\t2\t4\t0.75\n");
		content.append("a\t1\t3\t2\t0.20\n\n");
				
		contentPane = this.getContentPane(); 
		contentPane.setLayout(new BorderLayout()); 
		
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout());
		panel.add(locationField);
		panel.add(browseButton);
		contentPane.add(panel, BorderLayout.NORTH);
		
		centerPanel = new JPanel();
		centerPanel.setLayout(new GridLayout(2,1));
		JScrollPane jsp = new JScrollPane(content);		
		centerPanel.add(jsp);
		contentPane.add(centerPanel, BorderLayout.CENTER);
		
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setSize(700, 700);
		this.setLocationRelativeTo(this);
		this.setVisible(true);
		
		init();
	}
	
	private void init(){

		fio = null; 
		pf = null; 	
		size = 0;			
		subtotal = null; 
		citations = null;  
		timed = null;  
		tops = null; 
		
		PF = null;
		map = new TreeMap<String, Vector<TypedEdge>>();	
		
		nodeIndex = new TreeMap<String, String>();	
		typeIndex = new TreeMap<String, String>();	
		nodeSet = new TreeSet<String>();		
		typeSet = new TreeSet<String>();
		
		model =new DefaultTableModel();

		labelsVec = new ArrayList<String>();
	}

	/**
	 * Uses dialogs to ask about a header line, the delimiter and which columns hold the nodes,
	 * similarity and count. Each line then feeds the table, the edge collections and a directed
	 * weight matrix, which is drawn as a Network; read errors are swallowed.
	 */
	private void parseFile(File aFile){
		try {
			fio.openReadFile(aFile);
	        BufferedReader in = fio.getBufferedReader();
	        String line, delimiter; 
	        int i; 
	        
	        int npos = -1;	// the index of column for the first node
	        int jpos = -1;	// the index of column for the second node
	        int ppos = -1; 	// the index of column for the similarity
	        int cpos = -1;	// the index of column for the frequency counts
	        
	        boolean header = false;
	        
	        // Any answer starting with Y or y makes the first line the table model's column names.
	        if (JOptionPane.showInputDialog(this, "Does the data file include headers? Y/N" ).toUpperCase().startsWith("Y"))
	        	header = true; 
	        
	        delimiter = "\\s"; // default delimiter

	        String input = JOptionPane.showInputDialog(this, "What is the delimiter? s - space, t - tab, c - csv" ).toLowerCase();
	        // "t" gives the regex \t, "s" gives \s and "c" gives a comma; any other answer keeps
	        // single-whitespace splitting, so consecutive separators yield empty fields.
	        if (input.equals("s") || input.equals("t") || input.equals("c")) {
	        	if (input.equals("c")) delimiter = ",";
	        	else						delimiter = "\\" + input;
	        }
	        else			delimiter = "\\s";

	        input = JOptionPane.showInputDialog(this, "Which column is the first node? 0, 1, 2, ... (leave it blank to skip)");
	        // A blank answer leaves the position at -1, which selects the default column below.
	        if (input.length() > 0) npos = Integer.parseInt(input); 
	        
	        input = JOptionPane.showInputDialog(this, "Which column is the second node? 0, 1, 2, ...(leave it blank to skip)");
	        if (input.length() > 0) jpos = Integer.parseInt(input); 
	        
	        input = JOptionPane.showInputDialog(this, "Which column is the similarity? 0, 1, 2, ...(leave it blank to skip)");
	        if (input.length() > 0) ppos = Integer.parseInt(input); 
	        
	        input = JOptionPane.showInputDialog(this, "Which column is the frequency count? 0, 1, 2, ...(leave it blank to skip)");
	        if (input.length() > 0) cpos = Integer.parseInt(input); 
	        
        	// store the distinct nodes
        	Map _n = new HashMap(); 
        	// _n numbers each node name in order of first appearance; _p keeps the first weight
        	// seen for each directed key "i1 TAB j1".
        	Map _p = new HashMap(); 
        	
        	int _i = 0; 
	        while ((line = in.readLine()) != null){
	        	// Every line, header included, is echoed to the text area.
	        	content.append(line + "\n");
	        	if (header) {
	        		String[] headers = line.split(delimiter);	// delimiter
	        		for (i = 0; i < headers.length; i++)
	        			model.addColumn(headers[i]);
	        			
	        		header = false; 
	        	}
	        	else {
	        		String[] n = line.split(delimiter);	// delimiter
	        		// The raw split fields become a table row whatever their count.
	        		model.addRow(n);
	        		
	        		String e, i1, j1; 
	        		e = "1";
	        		double p = 1.0;
	        		// Defaults are count "1", nodes from columns 0 and 1, and similarity from
	        		// column 3. For the sample line a 0 1 3 0.50 with positions 1, 2, 4 and 3
	        		// chosen, i1 is "0", j1 is "1", e is "3" and p is 0.50.
	        		if (cpos >= 0) e = n[cpos]; 
	        		i1 = n[0]; 
	        		j1 = n[1]; 
	        		if (npos >= 0) i1 = n[npos];
	        		if (jpos >= 0) j1 = n[jpos];
	        		if (ppos >= 0) p = Double.parseDouble(n[ppos]);
	        		else	p = Double.parseDouble(n[3]);
        		
	        		
	        		// Lines "x y" then "y z" give x=0, y=1, z=2.
	        		if (!_n.containsKey(i1)) 	_n.put(i1, _i++);	// i			        		
	        		if (!_n.containsKey(j1)) 	_n.put(j1, _i++);	// j			        		
	        		
	        		// A repeated pair keeps its first weight; the reversed pair j1 to i1 is a
	        		// separate key.
	        		if(!_p.containsKey(i1+"\t"+j1))		_p.put(i1+"\t"+j1, p);
	        		
        			nodeSet.add(i1);
        			nodeSet.add(j1);	        			
        	
        			// store each edge under its first node
        			Vector<TypedEdge> v = new Vector<TypedEdge>();
        			// One TypedEdge is added per line, so a repeated pair stays as separate edges
        			// here even though _p keeps one weight.
        			if (map.containsKey(i1))
        				v = map.get(i1);
	            
	        		v.add(new TypedEdge(i1, j1, e, p));
	        		// typeSet's size later sets how many slices mat gets.
	        		typeSet.add(v.lastElement().getType());
	        		map.put(i1, v);
	        	}
	        }
	        
	    	// This local shadows the static size field, which keeps the value init gave it.
	    	int size = _n.size(); 
	    	matrix = new SparseDoubleMatrix2D(size, size);
	    	labelsVec = new ArrayList<String>();

	    	for (i = 0; i < size; i++){
	    		// Labels are "0".."size-1" in index order, then each is replaced by its node name.
	    		// labelsVec is renewed for each parse, so it holds only this file's labels.
	    		labelsVec.add(String.valueOf(i));
	    	}
	    	// labelsVec was just recreated with size entries, so the offset labelsVec.size() -
	    	// size is 0 and each name lands at its _n index.
	    	for (Object k : _n.keySet()) labelsVec.set(labelsVec.size() - size + (Integer) _n.get(k), (String) k);
	    	
	    	double pp; 
	    	for (Iterator it = _p.keySet().iterator(); it.hasNext();){
	    		String next = (String)it.next(); 
	    		pp = (Double)_p.get(next);
	    		
	    		String[] n = next.split("\t");
	    		String a, b; 
	    		a = n[0]; 
	    		b = n[1]; 
	    		int k1 = (Integer) _n.get(a);
	    		int k2 = (Integer) _n.get(b);
	    		
	    		// Only (k1,k2) is set, so the matrix is symmetric only if the file lists both
	    		// directions.
	    		matrix.setQuick(k1, k2, pp);
	    	}
	    	
		    // View it as a network
	        Network n = new Network(matrix, labelsVec);
	        n.setTitle("SolveNor: Network via Adjacent List");
	        n.draw();

	        // view file data as a table 
	        if (null == table) {
	        	// The table is created once; later parses reuse it while the model keeps appending
	        	// rows.
	        	table = new JTable(model);
	        }
        	// A new scroll pane is added to the two-row grid on every parse.
        	centerPanel.add(new JScrollPane(table), BorderLayout.CENTER);

	        fio.closeRead();
	        
	        content.setCaretPosition(0);
		} catch(IOException e){
		}
	}

	/**
	 * Builds per-type count slices from the parsed edges, normalizes and sums them into one node ×
	 * node matrix, and optionally prunes it. Each node becomes an Article whose citation count is
	 * 1 plus its row total, and a Spring layout is started over the resulting CitationNetwork.
	 */
	private void makeMatrix(){
		System.err.println("\tmap: " + map.size() + "\tnodes: " + nodeSet.size() + "\ttypes: " + typeSet.size());
		
		int x_dim = typeSet.size();
		// With no types recorded, one slice is still allocated so no dimension is zero.
		if (x_dim == 0) x_dim = 1; 
			
		int node_size = nodeSet.size(); 					// y
		mat = new SparseDoubleMatrix3D(x_dim, node_size, node_size); 	// dim 1: type, dim 2: node i, dim 3: node j

		int i = 0; 
		String k1, k2; 
		int x = 0, y = 0; 
		// Sorted TreeSet order can differ from parseFile's first-appearance indices; the labels
		// below use this same sorted order.
		for (String s: nodeSet) 		nodeIndex.put(s, String.valueOf(i++));		// map of indices
		for (String s: typeSet) 		typeIndex.put(s, String.valueOf(x++));		// map of types	
		
		for (String s: map.keySet()){
			Vector<TypedEdge> v = map.get(s);
			for (i = 0; i < v.size(); i++){
				TypedEdge e = v.elementAt(i);
				k1 = e.n1; 
				k2 = e.n2; 
				String index1 = e.getType();	// type
				// setQuick overwrites, so a later edge with the same type and endpoints replaces
				// the earlier count instead of adding to it.
				int freq = e.getCount(index1);
				
				x = Integer.parseInt(typeIndex.get(index1)); 
				y = Integer.parseInt(nodeIndex.get(k1));
				String index2 = nodeIndex.get(k2);
				int z = Integer.parseInt(index2);							

				if (debug) 
					System.err.println("line: " + freq + "\t" + index1 + "\t" + k1 + "\t" + k2);
				
				mat.setQuick(x, y, z, freq); 	// 3D matrix
			}
		}
		
    	// normalize the entire matrix
		normalizeMatrix(x_dim, node_size); 
		
		ArrayList<Interval> time = new ArrayList<Interval>(); 
		int start = 1990; 
		// Makes x_dim + 1 consecutive one-unit intervals from start, matching total_years.
		for (x = 0; x <= x_dim; x++){
			time.add(new Interval(start + x, start + x));
		}
		
		int total_years = x_dim + 1;

		// Aggregated (there is only one slice, containing the sum of all types)
		x = 0; 
		SparseDoubleMatrix2D unimat = new SparseDoubleMatrix2D(node_size, node_size);
		// Runs once; mergeMatrix's result replaces the matrix allocated just above.
		for (; x < 1; x++){
			unimat = mergeMatrix(mat); 
 
			if (Pruning){ // Pathfinder		
			    Pathfinder pathfinder = new Pathfinder(unimat, false);
			    pathfinder.start();
				// join blocks until Pathfinder finishes; if interrupted, the loop waits again
				// while the thread is alive.
				while (pathfinder.isAlive()){
					try {
						pathfinder.join();
						System.err.println("Thread #" + pathfinder.getName() + " completed.");    				}
					catch(InterruptedException e){	    				
						e.printStackTrace();
					}
				}
			
				// replace the merged matrix with the pruned one
				unimat = pathfinder.getOutput();       		
			}
		}

		float maxCitedNumber = 0; 
		citations = new int[node_size];
		tops = new Article[node_size]; 
		// nodeSet's sorted order matches nodeIndex, so labels[i] names row i of unimat.
		String[] labels = nodeSet.toArray(new String[0]);
		Article pub; 
		
		ArrayList<String> labels_vector = new ArrayList<String>(); 
		for (i = 0; i < node_size; i++){	
			int year = 2003;
			// A node whose last-slice counts are 3 and 1 has subtotal 4 and gets cited 5.
			int cited = 1 + subtotal[i];
			String label = labels[i];
			labels_vector.add(label); 
			String pubyear = label;
			String contributor = ""; 
			String pubname=""; 
			String publisher=""; 
			String imprint1="";
			citations[i] = 1 + subtotal[i]; 
			
			pub = new Article(i, year, cited, label, pubyear, contributor, pubname, publisher, imprint1);
			
			tops[i] = pub; 
		}
		
		CitationNetwork cn = new CitationNetwork(unimat, labels_vector, null); 

		timed = null; 
		
		Signature signature = new Signature();
		// Spring receives the nodes, intervals, citations and Articles, with timed null and
		// maxCitedNumber 0.
		sp = new Spring(new Project(), signature, "Protein-Protein Interaction", false, false, 1.0F, 0, time, node_size, cn, citations, maxCitedNumber, tops, timed, total_years, false);
		sp.start(); 
	}
	
	// Normalize each row of every slice by the row's subtotal
	private void normalizeMatrix(int x_dim, int node_size){
		// Reallocated whenever the node count changes.
		if (null == subtotal || subtotal.length != node_size) subtotal = new int[node_size]; 
		// Counts are read from a copy taken before any cell is divided.
		SparseDoubleMatrix3D counts = (SparseDoubleMatrix3D) mat.copy();
		// Each slice is normalized on its own: a row with counts 3 and 1 has subtotal 4, so its
		// cells become 0.75 and 0.25.
		for (int x = 0; x < x_dim; x++){
			for (int y = 0; y < node_size; y++){
				subtotal[y] = 0;	// row total
				for (int z = 0; z < node_size; z++){
					// The int cast would drop fractions, but makeMatrix only stores whole counts.
					int c = (int)counts.getQuick(x, y, z); 
					subtotal[y] += c;
				} 
				
				for (int z = 0; z < node_size; z++){
					double c = counts.getQuick(x, y, z); 
					
					if (c > 0 && subtotal[y] > 0){ 
						// Writes both (y,z) and (z,y); a later row with its own count for a mirrored
						// cell overwrites it, so results depend on row order.
						mat.setQuick(x, y, z, c / (double)subtotal[y]);
						mat.setQuick(x, z, y, c / (double)subtotal[y]);
					}
				}
			}
		}
	}
	
	// merge all the slices into one matrix
	private SparseDoubleMatrix2D mergeMatrix(SparseDoubleMatrix3D mat){
		// Adds every slice cell by cell into a rows × rows matrix, treating rows as equal to
		// columns. The sum uses a float accumulator and costs slices × rows² reads.
		int x_dim = mat.slices(); 
		int y = mat.rows(); 
		SparseDoubleMatrix2D unimat = new SparseDoubleMatrix2D(y, y);	
		for (int i = 0; i < y; i++){
			for (int j = 0; j < y; j++){
				float sum = 0; 
				for (int k = 0; k < x_dim; k++){
					sum += mat.getQuick(k, i, j);
				}
				
				unimat.setQuick(i, j, sum);
			}
		}
		
		return unimat;
	}
		
}
