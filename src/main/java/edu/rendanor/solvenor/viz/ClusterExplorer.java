/*
 * Lays out a cluster-browsing view as a vertical split: the top is a horizontal split with cluster
 * members and cluster labels side by side on the left and the cluster list on the right, and the
 * bottom holds the representative-sentence panel. Components are handed in through setters and
 * only placed when initGUI runs, so the setters must be called first. The sentence panel is
 * required, while the other parts are simply left out when null. main shows a demo for one fixed
 * directory.
 */
package edu.rendanor.solvenor.viz;

import solvenor.text.SentenceRanking;

import edu.rendanor.solvenor.gui.table.GraphTable;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

public class ClusterExplorer extends JSplitPane {
	public static final String title="SolveNor: Cluster Explorer";
    JPanel clusterListPanel;
    JTable clusterListTable;
    GraphTable memberList;
    SentenceRanking srPanel;
    JTextArea textArea;
    JEditorPane htmlArea;
    
    public void setSentenceRankingPanel(SentenceRanking srPanel)
    {
    	this.srPanel=srPanel;
    }
    
    public void setGraphTable(GraphTable memberList)
    {
    	this.memberList=memberList;
    }
    
    public void setClusterListTable(JTable clusterListTable)
    {
    	this.clusterListTable=clusterListTable;
    }
    
    public void setTextArea(JTextArea textArea)
    {
    	this.textArea=textArea;
    }
    
    /**
     * Sizes follow the screen: the vertical divider sits at 45% of its height, the horizontal
     * divider at 60% of its width, and the preferred size is 90% of each.
     */
    public void initGUI(){
    	double screenWidth = this.getToolkit().getScreenSize().getWidth();
        double screenHeight = this.getToolkit().getScreenSize().getHeight();
        
        clusterListPanel=new JPanel();
        clusterListPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(),
                "Clusters"));
        if(clusterListTable!=null)clusterListPanel.add(new JScrollPane(clusterListTable));
    		
    	this.setOrientation(JSplitPane.VERTICAL_SPLIT);
    	this.setOneTouchExpandable(true);
    	this.setDividerLocation((int) (screenHeight * 0.45));
    	
    	
    	JSplitPane jsp = new JSplitPane();
    	jsp.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
    	jsp.setOneTouchExpandable(true);
    	jsp.setDividerLocation((int) (screenWidth * 0.6));
    	
    	JPanel tablePanel=new JPanel();
    	tablePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(),
                "Cluster Members"));
    	if(memberList!=null)tablePanel.add(new JScrollPane(memberList.getTable()));
    	JPanel labelPanel=new JPanel();
    	labelPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(),
                "Cluster Makers"));
    	// An HTML area, when set, is shown instead of the plain text area; with neither set the
    	// panel stays empty.
    	if(htmlArea!=null)labelPanel.add(new JScrollPane(htmlArea));
    	else if(textArea!=null)labelPanel.add(new JScrollPane(textArea));
    	
    	JPanel top=new JPanel();
    	top.setLayout(new GridLayout(1,2));
    	top.add(tablePanel);
    	top.add(labelPanel);
    	
    	jsp.add(top, JSplitPane.LEFT);
    	jsp.add(clusterListPanel, JSplitPane.RIGHT);
    	this.add(jsp, JSplitPane.TOP);
    	
    	// srPanel is used here with no null check, so setSentenceRankingPanel must be called
    	// before initGUI.
    	srPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(),
                "Representative Sentences"));
    	this.add(srPanel, JSplitPane.BOTTOM);
	
    	
    	this.setPreferredSize(new Dimension((int)(screenWidth * 0.9), (int)(screenHeight * 0.9)));  
    }
    
    
    public static void main(String[] args) {
    	String directory="C:\\Users\\analyst\\citespace\\Examples\\Projects\\Terrorism\\clusters";
    	SentenceRanking sr=new SentenceRanking(new File(directory));
    	ClusterExplorer ce=new ClusterExplorer();
    	ce.setSentenceRankingPanel(sr);
    	ce.initGUI();
    	JFrame jf=new JFrame();
    	jf.setTitle(title);
    	jf.getContentPane().add(ce);
    	jf.pack();
        jf.setLocationRelativeTo(null);
        jf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        jf.setVisible(true);
        // The SentenceRanking runs as a Runnable on a separate thread, started only after the
        // frame is visible, so its work does not hold up the window being shown.
        new Thread(sr).start();
	}
    
    void setClusterListPanel(JPanel panel){this.clusterListPanel=panel;}
    void setHTMLArea(JEditorPane htmlArea){this.htmlArea=htmlArea;}
}
