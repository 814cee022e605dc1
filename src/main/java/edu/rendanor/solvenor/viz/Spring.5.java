package edu.rendanor.solvenor.viz;

import solvenor.metrics.Broker;
import edu.rendanor.solvenor.graph.GraphPanel;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.gui.Browser;
import edu.rendanor.solvenor.gui.table.SortableTable;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.timeseries.HistoryPlot;
import edu.rendanor.solvenor.util.timeseries.ViewBurstHistory;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class Spring extends JFrame implements ActionListener, ItemListener {
	GraphPanel panel;
	JTable nodeSummaryTable;
	JTable citersSummaryTable;
	DefaultTableModel nodeSummary_model;
	DefaultTableModel citersSummary_model;
	SortableTable nodeSummary_sortableTable;
	SortableTable citersSummary_sortableTable;
	JTabbedPane topRightPane;
	JPanel clusterLSAPanel;
	JTextArea clusterLSAArea;
	Browser browser;
	JButton scramble;
	JButton export;
	JButton stop;
	JButton save;
	public JFormattedTextField stressField;
	public JFormattedTextField iterationField;

	private Map<String, Broker> brokers;
	private JScrollPane nodeSummaryPane;
	private JSplitPane topLeftSplitPane;
	private JPanel topLeftPaneRight;
	private int w;

	/**
	 * Save node summary data to nodeSummary_model.
	 */
	public void fillNodeSummaryTable(){
		if(nodeSummary_model == null)
			nodeSummary_model = new DefaultTableModel();

		// empty the entire table
		for (int row = nodeSummary_model.getRowCount() - 1; row >= 0; row--) {
			nodeSummary_model.removeRow(row);
		}	

		Node node = null;
		for(int i=0; i<panel.nodesVec.size(); i++) {
			node = (Node)panel.nodesVec.elementAt(i);
			nodeSummary_model.addRow( node.getNodeSummaryRow() );
		}
		// The existing sorter is reused to re-sort by column 1. Otherwise one is built on the
		// table, and the table is created first if needed.
		if(nodeSummary_sortableTable != null) {
			nodeSummary_sortableTable.sort(1, false);
		} else {
			if(nodeSummaryTable == null)
				nodeSummaryTable = new JTable(nodeSummary_model);
			nodeSummary_sortableTable = new SortableTable(nodeSummary_model, nodeSummaryTable, 1, false);
		}
	}
	
	/**
	 * Save citer summary data to citersSummary_model.
	 */
	public void fillCitersSummaryTable(){
		// empty the entire table
		for (int row = citersSummary_model.getRowCount() - 1; row >= 0; row--) {
			citersSummary_model.removeRow(row);
		}	

		Broker broker = null;
		Set<String> key_set = null;
		key_set = brokers.keySet();		
		Iterator<String> key_iter = key_set.iterator();
		while(key_iter.hasNext()) {
			String key = (String)key_iter.next();
			broker = (Broker)brokers.get(key);
			citersSummary_model.addRow( broker.getBrokerSummaryRow() );
		}

		// sort the table by the second column by default
		citersSummary_sortableTable.sort(1, false);
	}

	public void scramble(){
		// Motion must be set before start so the restarted layout moves the nodes.
		panel.Motion = true;
		panel.start();
	}

	/**
	 * Writes solvenor.export in the working directory with CRLF line endings: a node count, one
	 * "index<TAB>key" line per node, a blank line, then each cluster's node indexes separated by
	 * spaces, with a blank line after each cluster.
	 */
	public void export(){
		Node node = new Node();
		DecimalFormat df = new DecimalFormat(".##");
		String format = null;

		try {
			File file = new File("solvenor.export");
			FileWriter fos = new FileWriter(file);
			BufferedWriter bwr = new BufferedWriter(fos);

			bwr.write( "Nodes:\t" + panel.nnodes + "\r\n" );

			for(int i=0; i<panel.nnodes; i++ ) {
				node = panel.tops[i];
				String name = node.getKey() + "\r\n";
				format = i + "\t" + name;
				bwr.write(format);
			}
			bwr.write("\r\n");

			Map<String, String>    nodeCheck    = new TreeMap<String, String>();
			Map<String, TreeSet<String>> nodeClusterys = new TreeMap<String, TreeSet<String>>();
			String key = null;
			int cluster = 0;
			// Only pairs with i < j are visited, so each unordered pair is seen once. A node that
			// is never part of a connected pair appears in no cluster.
			for(int i=0; i<panel.nnodes; i++) {
				for(int j=i+1; j<panel.nnodes; j++) {
					TreeSet<String> primary = null;
					String pkey = null;
					TreeSet<String> secondary = null;
					String skey = null;
					String new_cluster = null;
					double dist = 0d;
					// This is the geometric mean of the two centralities. For example, 0.25 and
					// 0.49 give sqrt(0.1225) = 0.35, which is below 0.4, so the pair is joined.
					dist = Math.sqrt(panel.centrality[i] * panel.centrality[j]);
					if (panel.mat.getQuick(i, j) > 0d) { // if connected, add to cluster
						pkey = String.valueOf(i);
						skey = String.valueOf(j);
						// clustering threshold
						if(dist < 0.4) {
							// Both nodes are already clustered, so the secondary set is merged
							// into the primary one and both cluster ids then refer to that one
							// shared set.
							if(nodeCheck.containsKey(pkey) && nodeCheck.containsKey(skey)) {
								String p_ckey = (String)nodeCheck.get(pkey);              // remember keys
								String s_ckey = (String)nodeCheck.get(skey);
								primary   = (TreeSet<String>)nodeClusterys.get(p_ckey);   // remember clusters
								secondary = (TreeSet<String>)nodeClusterys.get(s_ckey);
								primary.addAll(secondary);
								secondary.addAll(primary);
								nodeClusterys.put(p_ckey, primary);
								nodeClusterys.put(s_ckey, primary);
								nodeCheck.put(pkey, p_ckey);
								nodeCheck.put(skey, p_ckey);
							}
							else if(nodeCheck.containsKey(pkey) && !nodeCheck.containsKey(skey)) { // pkey already in a cluster
								String p_ckey = (String)nodeCheck.get(pkey);
								primary   = (TreeSet<String>)nodeClusterys.get(p_ckey);
								primary.add(skey);
								nodeClusterys.put(p_ckey, primary);
								nodeCheck.put(pkey, p_ckey);
								nodeCheck.put(skey, p_ckey);
							}        
							else if(!nodeCheck.containsKey(pkey) && nodeCheck.containsKey(skey)) { // skey already in a cluster
								String s_ckey = (String)nodeCheck.get(skey);
								secondary = (TreeSet<String>)nodeClusterys.get(s_ckey);
								secondary.add(pkey);
								nodeClusterys.put(s_ckey, secondary);
								nodeCheck.put(skey, s_ckey);
								nodeCheck.put(pkey, s_ckey);
							}
							else if(!nodeCheck.containsKey(pkey) && !nodeCheck.containsKey(skey)) { // neither key in a cluster, new cluster
								// Cluster ids are counter values stored as strings, and each new
								// cluster takes the next number.
								String c = String.valueOf(cluster++);
								secondary = new TreeSet<String>();
								secondary.add(pkey);
								secondary.add(skey);
								nodeClusterys.put(c, secondary);
								nodeCheck.put(pkey, c);
								nodeCheck.put(skey, c);
							}  
						} else { // above the threshold
							// each node not yet clustered becomes a cluster of its own
							if(!nodeCheck.containsKey(pkey)) {
								new_cluster = String.valueOf(cluster++);
								secondary = new TreeSet<String>();
								secondary.add(pkey);
								nodeClusterys.put(new_cluster, secondary);
								nodeCheck.put(pkey, new_cluster);
							}
							if(!nodeCheck.containsKey(skey)) {
								new_cluster = String.valueOf(cluster++);
								secondary = new TreeSet<String>();
								secondary.add(skey);
								nodeClusterys.put(new_cluster, secondary);
								nodeCheck.put(skey, new_cluster);
							}
						}
					}
				} // j
			} // i
			// The TreeMap and TreeSet order by string, so cluster "10" comes before "2", and
			// member "10" is written before "9".
			Set<String> keyClusters = nodeClusterys.keySet();
			System.err.println("clusters: " + keyClusters.size());
			for(String tkey : keyClusters) {
				TreeSet<String> secondary =(TreeSet<String>)nodeClusterys.get(tkey);
				for (Iterator<String> iter = secondary.iterator(); iter.hasNext();  ) {
					int idx = Integer.parseInt((String)iter.next());
					bwr.write(idx+" ");
				}
				bwr.write("\r\n\r\n");
			}
			System.err.println("Export completed.");

			bwr.flush();
			bwr.close();
			fos.close();
			JOptionPane.showMessageDialog(this, "Clusters are saved to " + file.getAbsolutePath() + ".");
		} catch (Exception ex) {
		}
	}

	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (o.equals(scramble)) {
			scramble();
		}
		if (o.equals(export)) {
			export();
		}
		if (o.equals(stop)) {
			panel.stop();
		}
		if (o.equals(save)) {
			// The flag is set before the repaint so that this repaint renders the graph to an
			// image.
			panel.setPrintToImage(true);
			this.repaint();
		}
	}

	public void itemStateChanged(ItemEvent e) {
		Object o = e.getSource();
		boolean b = (e.getStateChange()== ItemEvent.SELECTED);
	}

	public void setFocusOnClusterLSAPanel() {
		topRightPane.setSelectedComponent(clusterLSAPanel);
	}

	public void setTextOnClusterLSAPanel(String text) {
		clusterLSAArea.setText(text);
	}

	public void setText(String title, String[] txt, String key){
		browser.setBorder(title);
		browser.setText(txt);	
		topRightPane.setSelectedComponent(browser);
	}

	public GraphPanel getGraphPanel() {
		return panel;
	}

	public void nodeSummaryTableInit() {
		nodeSummary_model = new DefaultTableModel();
		String[] heading = Node.getNodeSummaryColumnHeadings();
		for(int c=0; c<heading.length; c++) {
			nodeSummary_model.addColumn(heading[c]);
		}		
		nodeSummaryTable = new JTable(nodeSummary_model);
		nodeSummaryTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Narrow columns get a preferred width of 1 so that the key column, at 120, takes the
		// spare width.
		nodeSummaryTable.getColumnModel().getColumn(0).setPreferredWidth(1);
		nodeSummaryTable.getColumnModel().getColumn(1).setPreferredWidth(1);
		nodeSummaryTable.getColumnModel().getColumn(2).setPreferredWidth(1);
		nodeSummaryTable.getColumnModel().getColumn(3).setPreferredWidth(1);
		nodeSummaryTable.getColumnModel().getColumn(4).setPreferredWidth(120);
		
		TableColumn column = nodeSummaryTable.getColumnModel().getColumn(0);
		final JCheckBox check = new JCheckBox();
		column.setCellEditor(new DefaultCellEditor(check));
		column.setCellRenderer(new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int col){
				// Any value whose text is not "true" (ignoring case) shows as unchecked.
				boolean b = Boolean.valueOf(value.toString()).booleanValue();
				JCheckBox comp = check;
				comp.setSelected(b);
				// Every repaint of a row pushes its checkbox state to the graph panel. The editor
				// and the renderer share one JCheckBox instance.
				nodeSummarySelected(row);
				comp.setHorizontalAlignment(SwingConstants.CENTER);
				return comp;
			}
		});
		nodeSummaryTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				//ignore extra messages
				if (e.getValueIsAdjusting()) return;

				ListSelectionModel lsm = (ListSelectionModel)e.getSource();
				int firstIndex = e.getFirstIndex();
				int lastIndex = e.getLastIndex();
				if (!lsm.isSelectionEmpty()) {
					// Find out which indexes are selected.
					int minIndex = lsm.getMinSelectionIndex();
					int maxIndex = lsm.getMaxSelectionIndex();
					for (int i = minIndex; i <= maxIndex; i++) {
						if (lsm.isSelectedIndex(i)) {
							nodeSummarySelected(i);
						}
					}
				}
			}
		});
		nodeSummary_sortableTable = new SortableTable(nodeSummary_model, nodeSummaryTable, 1, false);
		nodeSummaryTable.addMouseListener(nodeSummary_sortableTable);	
	}

	public void nodeSummarySelected(int row) {
		try {
			// Column 0 holds the show flag and column 4 holds the node key. An unchecked row puts
			// the node into the panel's remove set.
			boolean show = ((Boolean)nodeSummaryTable.getValueAt(row, 0)).booleanValue();
			String key = (String)nodeSummaryTable.getValueAt(row, 4);
			if(!show) {
				panel.addToRemoveSet(key);
			}
			else {//restore from the panel's remove set
				panel.restoreFromRemoveSet(key);
			}
			panel.repaint();
		} catch (Exception e) {
			// A row without a Boolean in column 0 or a String in column 4 is reported here instead
			// of stopping the repaint or selection.
			System.err.println("Spring(3402): " + e.getMessage());
		}
	}	
	
	public void citersSummarySelected(int row) {
		boolean selected = ((Boolean)citersSummaryTable.getValueAt(row, 0)).booleanValue();
		// Column 6 holds the broker key. Rows whose key has no broker are ignored.
		String key = (String)citersSummaryTable.getValueAt(row, 6);

		Broker broker = (Broker)brokers.get(key);
		Vector edgesToHighlight = null;
		if(broker != null) {
			edgesToHighlight = broker.getEdgesChanged();
		} else {
			return;
		}

		Node bNode = null;
		// The first node whose similarity to the broker key is above 0.75 is bookmarked. If none
		// matches, only the edges change.
		for (Node n : panel.nodesVec) {
			if (n.similarity(key) > 0.75) {
				bNode = n;
				break;
			}
		}

		if(selected) {
			if (bNode != null)
				panel.bookmark(bNode, true);
			panel.addEdges(edgesToHighlight);
		} else {
			if (bNode != null)
				panel.bookmark(bNode, false);
			panel.removeEdges(edgesToHighlight);
		}
		panel.repaint();
	}	

	public void citersSummaryTableInit() {
		citersSummary_model = new DefaultTableModel();
		String[] heading = Broker.getCitersSummaryColumnHeadings();
		for(int c=0; c<heading.length; c++) {
			citersSummary_model.addColumn(heading[c]);
		}		
		citersSummaryTable = new JTable(citersSummary_model);
		citersSummaryTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		citersSummaryTable.getColumnModel().getColumn(0).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(1).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(2).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(3).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(4).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(5).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(6).setPreferredWidth(120);
		TableColumn column = citersSummaryTable.getColumnModel().getColumn(0);
		final JCheckBox check = new JCheckBox();
		column.setCellEditor(new DefaultCellEditor(check));
		column.setCellRenderer(new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int col){
				Boolean b = Boolean.valueOf(value.toString());
				JCheckBox comp = check;
				comp.setSelected(b.booleanValue());
				// Like the node table, each repaint applies the row's checkbox state to the panel.
				citersSummarySelected(row);
				comp.setHorizontalAlignment(SwingConstants.CENTER);
				return comp;
			}
		});
		citersSummaryTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				//ignore extra messages
				if (e.getValueIsAdjusting()) return;

				ListSelectionModel lsm = (ListSelectionModel)e.getSource();
				int firstIndex = e.getFirstIndex();
				int lastIndex = e.getLastIndex();
				if (!lsm.isSelectionEmpty()) {
					// Find out which indexes are selected.
					int minIndex = lsm.getMinSelectionIndex();
					int maxIndex = lsm.getMaxSelectionIndex();
					for (int i = minIndex; i <= maxIndex; i++) {
						if (lsm.isSelectedIndex(i)) {
							citersSummarySelected(i);
						}
					}
				}
			}
		});
		citersSummary_sortableTable = new SortableTable(citersSummary_model, citersSummaryTable, 1, false);
		citersSummaryTable.addMouseListener(citersSummary_sortableTable);	
	}

	public void restoreSummaryPanels() {
		// The citers model existing means the citers view was shown. It is rebuilt here with
		// headings only and placed beside the node table.
		if(citersSummary_model != null) {
			// citers table exists: restore both node and citers tables
			topLeftSplitPane.removeAll();
			citersSummaryTableInit();
			JScrollPane citersPane = new JScrollPane(citersSummaryTable);
			citersSummaryTable.setFillsViewportHeight(true);
			JSplitPane brokerSplitPane = new JSplitPane();
			brokerSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			// The divider sits at 9% of w. For example, w = 1000 places it at 90 pixels.
			brokerSplitPane.setDividerLocation((int)(w*0.09));
			brokerSplitPane.setOneTouchExpandable(true);
			brokerSplitPane.add(nodeSummaryPane, JSplitPane.LEFT);
			brokerSplitPane.add(citersPane, JSplitPane.RIGHT);

			topLeftSplitPane.add(brokerSplitPane, JSplitPane.LEFT);
		} else {
			// otherwise restore the node table only
			if(topLeftSplitPane == null)
				topLeftSplitPane = new JSplitPane();
			fillNodeSummaryTable();
			topLeftSplitPane.add(nodeSummaryPane, JSplitPane.LEFT);
		}
		// The right side is attached again in both branches because removeAll clears it in the
		// first one.
		topLeftSplitPane.add(topLeftPaneRight, JSplitPane.RIGHT);
	}

	private void launchCitationBurstHistoryView(
			ArrayList<Interval> ivls, String shortName) {
		Map map = null;
		map = HistoryPlot.preloadCitationBurst(ivls, shortName);
		// A non-null map is taken to come with a non-empty ivls. The plot range runs from the
		// first interval's begin to the last interval's end.
		if (map != null) {
			int start = ivls.get(0).getBegin();
			int end = ivls.get(ivls.size() - 1).getEnd();
			new ViewBurstHistory(map, shortName, start, end);
		} else {
			JOptionPane.showMessageDialog(null,
					"No records found with citation bursts.");
		}
	}

	public void paintImmediately() {
		// The stress and iteration fields are updated before the synchronous paint so the values
		// shown match the frame drawn.
		stressField.setValue(new Double(panel.getCurrentStressLevel()));
		iterationField.setValue(panel.getCurrentIterationCount());
		panel.paintImmediately(panel.getBounds());
		browser.paintImmediately(browser.getBounds());
	}

	/**
	 * Set which GraphPanel will be used for the spring layout.
	 * 
	 * @param panel the graph panel
	 */
	public void setGraphPanel(GraphPanel panel) {
		this.panel = panel;
	}
}
