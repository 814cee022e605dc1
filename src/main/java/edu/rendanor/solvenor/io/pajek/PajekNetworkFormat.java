/*
 * Reads and writes networks in the Pajek .net text format. The constructor parses the *Vertices
 * block of a file into parallel label and position arrays indexed by zero-based vertex id,
 * stopping at *Arcs; the getters, toString and getHashMap then expose those arrays. The two static
 * exporters build the whole text in memory, then write it either to a derived
 * v<vertices>e<edges>.net name or to a file picked in a save dialog.
 */
package edu.rendanor.solvenor.io.pajek;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.geom.Point3D;
import edu.rendanor.solvenor.graph.Edge;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.io.filters.FileChooserFileTypeFilter;
import edu.rendanor.solvenor.time.Interval;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class PajekNetworkFormat {
	/**
	 * Label and position arrays share one index, the Pajek id minus one; both stay null if no
	 * *Vertices header is read.
	 */
	String[] nodeLabels = null;
	Point3D[] positions = null;
	/**
	 * Cleared when a vertex line lacks exactly five tokens, which also ends parsing.
	 */
	boolean PositionsFilled = true;
	

	public PajekNetworkFormat(File file) {
		
		try{
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line = null;
			String[] tokens = null;
			int id = 0;
			int vcount = 0;
			String label = null;
			double x = 0;
			double y = 0;
			double z = 0;
			
			// Only the vertex block is read; the loop stops at the *Arcs line or at end of file,
			// leaving edges unread.
			while ((line = br.readLine()) != null && !line.startsWith("*Arcs")) {
				if (line.startsWith("*Vertices")){
					tokens = line.split("\\s+");
					// The count after the header sets the array sizes, so vertex ids must run from
					// 1 to that count.
					vcount = Integer.parseInt(tokens[1]);
					nodeLabels = new String[vcount];
					positions = new Point3D[vcount];
					
				} else {
					// 1   "NETWORK_vaccination" 63.328 627.173 0.000
					tokens = line.trim().split("\\s+");
					// Five tokens mean id, label, x, y, z; labels therefore cannot contain
					// whitespace, which is why the exporters replace it with underscores. A file
					// written by exportPajek has only two tokens per vertex line, so reading it
					// clears PositionsFilled at the first vertex.
					if(tokens.length!=5) {
						System.err.println("PajekNetworkFormat(52): " + file.getName() + " does not contain layout information.");
						
						this.PositionsFilled = false;
						break;
					}
					// Traced on the sample line above: id 1 becomes index 0, the label becomes
					// NETWORK vaccination, and the point is (63.328, 627.173, 0.0).
					id = Integer.parseInt(tokens[0]) - 1;
					label = tokens[1].replaceAll("\"", "");
					label = label.replaceAll("\\_", " ");
					nodeLabels[id] = label;
					x = Double.parseDouble(tokens[2]);
					y = Double.parseDouble(tokens[3]);
					z = Double.parseDouble(tokens[4]);
					positions[id] = new Point3D(x,y,z);
				}
				
			}
			br.close();
			
			
		}
		catch(IOException e){
				System.err.println("Pajek Network Format 59: "+e.getMessage());
			}
	}
	
	
	
	/**
	 * nodeLabels must hold Article objects, at least mat.rows() of them, and only their keys are
	 * written. vcount and ecount serve only to name the file, so 55 and 487 give v55e487.net.
	 */
	public static void exportPajek(boolean interactive, SparseDoubleMatrix2D mat, Object[] nodeLabels, int vcount, int ecount, String path) {
	
		int n = mat.rows();
		StringBuffer strBuf = new StringBuffer();
		String NEWLINE = "\r\n";
		strBuf.append("*Vertices      " + n + NEWLINE);
		String key = "";
		for (int i = 0; i < n; i++) {
			Article item = (Article) nodeLabels[i];
			key = item.getKey();
			key = key.replaceAll("\\s+", "_");
			strBuf.append("     " + (i + 1) + " \"" + key + "\"" + NEWLINE);
		}
		strBuf.append("*Arcs" + NEWLINE);
		double weight = 0;
		// Only the upper triangle is scanned, so each undirected link is written once, with
		// 1-based ids, and only when its weight is positive.
		for (int i = 0; i < n; i++) {
			for (int j = i + 1; j < n; j++) {
				weight = mat.getQuick(i, j);
				if (weight > 0){
					strBuf.append("      " + (i + 1) + "    " + (j + 1) + "    " + weight + NEWLINE);	
				}
			}
		}
		try {
			
			File destFile = null;
			// In interactive mode the save dialog proposes the derived name inside path, and
			// canceling writes nothing. Otherwise the file is written straight to that name,
			// replacing any existing one.
			if (interactive) {
				JFileChooser jfc = new JFileChooser(path);
				jfc.setDialogTitle("Please specify where the network data should be exported:");
				jfc.setFileFilter(new FileChooserFileTypeFilter(".net", "Pajek .net format", true));
				jfc.setSelectedFile(new File(path + File.separator + "v" + vcount + "e" + ecount + ".net"));
				jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				int response = jfc.showSaveDialog(null);
				if (response == JFileChooser.CANCEL_OPTION) {
					JOptionPane.showMessageDialog(null, "No file specified. Abort!");
					return;
				}
				destFile = jfc.getSelectedFile();
			} else {
				destFile = new File(path + File.separator + "v" + vcount +"e" + ecount  + ".net");

			}
			FileWriter wf = new FileWriter(destFile);
			BufferedWriter bw = new BufferedWriter(wf);
			bw.write(strBuf.toString());
			bw.flush();
			wf.flush();
			bw.close();
			wf.close();
			if (interactive) {
				JOptionPane.showMessageDialog(null, "The network data is exported to " + destFile.getAbsolutePath());
			} 
		} catch (IOException ex) {
			System.err.println("Pajek Network Format: " + ex.getMessage());
		}

	}
	
	
	
	
	
	/**
	 * Writes each node with integer-truncated x and y plus an interval range, and each edge with
	 * weight 1 and its interval id. File naming and the save dialog work as in exportPajek, but
	 * the counts come from the vectors' sizes.
	 */
	public static void exportPajek2(boolean interactive, Vector<Node> nodes, Vector<Edge> edges, ArrayList<Interval> sliceList, String path) {

        int vcount = nodes.size();
        int ecount = edges.size();
        int intervalCount = sliceList.size();
        StringBuffer strBuf = new StringBuffer();
        String NEWLINE = "\r\n";
        strBuf.append("*Vertices      " + vcount + NEWLINE);
        String key = "";
        Node node = null;
        Article article = null;
        int intervalID = 0;
        for (int i = 0; i < vcount; i++) {
            node = nodes.elementAt(i);
            article = node.getArticle();
            // Nodes without an article get interval 0; otherwise the index found for the article's
            // publication year is raised by one and shown against the slice count, so an index of
            // 2 with five slices is written as [3-5].
            if(article==null){
            	intervalID = 0;
            	
            }
            else{
            	intervalID = Interval.getIntervalIndex(sliceList, article.getPY()) + 1;
            }
            
            key = node.getKey();
            
            key = key.replaceAll("\\s+", "_");
            // The 7-character "@PHRASE" prefix is dropped before the length check.
            if (key.startsWith("@PHRASE")) {
            	key = key.substring(7);
            }
            
            // pajekplus vertex: id "label" x y [interval-count]
            
            int maxLen = 30;
            // Keys over 30 characters keep their first 29 and gain "...", so a 40-character key
            // ends up 32 characters long.
            if (key.length() > maxLen){
            	key = key.substring(0,maxLen-1) + "...";
            }
           
            
            strBuf.append("     " + (i + 1) + " \"" + key + "\" " + (int)node.x + "   " + (int)node.y + "  [" + intervalID + "-" + intervalCount + "]" + NEWLINE);
        }
        strBuf.append("*Arcs" + NEWLINE);
       
        int from = 0;
        int to = 0;
        for (Edge edge1 : edges) {
            
            from = edge1.getFrom();
            to = edge1.getTo();

            intervalID = edge1.getIntervalID();
            // Edge endpoints are zero-based node indices, shifted here to Pajek's 1-based ids.
            strBuf.append(""+ (from + 1) + " " + (to + 1) +  " 1" + " [" + intervalID +  "]" + NEWLINE);
            
        }
        

        try {
            
            File destFile = null;
            if (interactive) {
                JFileChooser jfc = new JFileChooser(path);
                jfc.setDialogTitle("Please specify where the network data should be exported:");
                jfc.setFileFilter(new FileChooserFileTypeFilter(".net", "Pajek .net format", true));
                jfc.setSelectedFile(new File(path + File.separator + "v" + vcount + "e" + ecount + ".net"));
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                int response = jfc.showSaveDialog(null);
                if (response == JFileChooser.CANCEL_OPTION) {
                    JOptionPane.showMessageDialog(null, "No file specified. Abort!");
                    return;
                }
                destFile = jfc.getSelectedFile();
                
            } else {
                destFile = new File(path + File.separator + "v" + vcount + "e" + ecount + ".net");

            }
            FileWriter wf = new FileWriter(destFile);
            BufferedWriter bw = new BufferedWriter(wf);
            bw.write(strBuf.toString());
            bw.flush();
            wf.flush();
            bw.close();
            wf.close();
            if (interactive) {
                JOptionPane.showMessageDialog(null, "The network data is exported to " + destFile.getAbsolutePath());
                
            }
        } catch (IOException ex) {
            System.err.println("Pajek Network Format: " + ex.getMessage());
        }

    }
	
	@Override
	public String toString(){
		// Null until the constructor has allocated both arrays; each output line shows the
		// zero-based index, the position and the label.
		if(this.nodeLabels == null || positions == null){
			return null;
		}
		
		int num = this.nodeLabels.length;
		StringBuffer strBuf = new StringBuffer();
		String label = null;
		for(int i=0; i<num; i++){
			label = this.nodeLabels[i];
			Point3D p = positions[i];
			strBuf.append(i + "\t(" + p.x+ ","+p.y+","+p.z +")\t" + label + "\n");
		}
		
		return strBuf.toString();
	}
	
	public boolean ContainsPosition(){
		return this.PositionsFilled;
	}
	
	public String[] getNodeLabels(){
		return this.nodeLabels;
	}
	
	public Point3D[] getNodePositions(){
		return this.positions;
	}
	
	public Map<String, Point3D> getHashMap(){
		Map<String, Point3D> map = new HashMap<String, Point3D>();
		// Keyed by label, so when two vertices share a label only the later position survives;
		// needs the arrays loaded by the constructor.
		for(int i=0; i<this.nodeLabels.length; i++){
			map.put(this.nodeLabels[i], this.positions[i]);
		}
		return map;
	}
	
	public static void main(String[] args) {
		
		File file = new File("C:\\SolveNorProjects\\Terrorism-1990-2003\\v55e487.layout");
		String path = file.getParent();
		// The sibling file's name swaps the .layout suffix for plus.net, so v55e487.layout becomes
		// v55e487plus.net.
		String fname = file.getName().replaceAll(".layout", "plus.net");
				
		PajekNetworkFormat pf = new PajekNetworkFormat(new File(path + File.separator+fname));
		System.err.println(pf.toString());
		
		
		Map<String, Point3D> map = pf.getHashMap();
		Set<String> keys = map.keySet();
		for(String key: keys){
			Point3D p = map.get(key);
			System.err.println(p.x + ", " + p.y + " " + key);
		}
		
	}
	
}
