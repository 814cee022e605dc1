/*
 * Swing panel that ranks sentences for each cluster file in a directory and shows the results in
 * an editable text area. The constructor lists the .txt files, then checkExistingResults either
 * loads a saved result file or deletes it and builds the controls. Start runs rankFiles on a
 * SwingWorker, which launches one SentenceRankingThread per file with the current method and
 * abstract options. A separate thread running run polls those threads once per second, appends
 * each finished result and counts completed clusters until all are done.
 */
package solvenor.text;

import edu.rendanor.solvenor.gui.SwingWorker;
import edu.rendanor.solvenor.io.filters.TextFileFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * 
 * For each cluster, rank sentences from its members. 
 *
 */
public class SentenceRanking extends JPanel implements Runnable{

	/**
	 * True when saved results are reused or the dialog was cancelled; false when ranking has to be
	 * redone.
	 */
	boolean Complete;
	/**
	 * Live ranking threads: rankFiles adds them, and run removes each one, from another thread,
	 * after showing its result.
	 */
	Vector <SentenceRankingThread> threads;	
	boolean ByCentrality, ByPageRank, Started;
	
	Map<String, String > rankedSentences;

	boolean includeAB;
	
	File source_dir;
	File[] files;

	/**
	 * choice holds the dialog answer and total the number of cluster files. current counts
	 * clusters done, and run ends when it reaches total.
	 */
	int choice, total, current;
	
	long startTime, currentTime;
	
	JTextArea textArea;
	JTextField statusField, timeField;

	public SentenceRanking(File savedir){
		
		// When the path is not a directory the panel stays empty, and fields such as files and
		// threads remain null.
		if(!savedir.isDirectory()) {
			JOptionPane.showMessageDialog(null, "Invalid cluster path. Save cluster members first then try again.");
			return;
		}
		
		threads = new Vector<SentenceRankingThread>();
		
		this.source_dir = savedir;
		this.files = source_dir.listFiles(new TextFileFilter());
		this.total = files.length;
		this.current = 0;

		ByCentrality = true;
		ByPageRank = !ByCentrality;	
		includeAB = true;
		
		Started = false;
		textArea = new JTextArea(50, 100);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setEditable(true);
		
		statusField = new JTextField(6);
		statusField.setEditable(false);
		statusField.setBackground(Color.blue);
		statusField.setForeground(Color.white);
		statusField.setHorizontalAlignment(SwingConstants.RIGHT);
		statusField.setText(current + " of " + total + " clusters shown");
		
		timeField = new JTextField(6);
		timeField.setEditable(false);
		timeField.setBackground(Color.blue);
		timeField.setForeground(Color.white);
		timeField.setHorizontalAlignment(SwingConstants.RIGHT);
		
		// Starts as NO_OPTION, so when no saved file exists and no dialog is shown,
		// checkExistingResults falls into the rebuild branch.
		choice = JOptionPane.NO_OPTION;
		
		checkExistingResults();
		
	}	
	public void checkExistingResults(){
	
		// This is the same path that saveDisplayedSentences writes, so a saved list is what the
		// next run offers to reuse.
		File f = new File(source_dir.getParent() + File.separator + "solvenor.summarizing_sentences.txt");
		
		if(f!=null && f.exists()){
			choice = JOptionPane.showConfirmDialog(null,  "Previous results are available. Do you want to use them?");
		}
		
		if(choice==JOptionPane.YES_OPTION){
			Complete = true;
			display();
			return;
		}else if(choice ==JOptionPane.NO_OPTION){
			Complete = false;
			f.delete();					
			display();
		}
		// Cancel leaves the panel without controls, since display returns at once. A closed dialog
		// returns CLOSED_OPTION, which matches no branch and also builds nothing.
		if(choice == JOptionPane.CANCEL_OPTION){
			Complete = true;
			return;
		}
	}
	
	

	/**
	 * All threads start at once, one per file. ByCentrality and includeAB are read here, so
	 * toggling them later only affects a later Start.
	 */
	public void rankFiles(){
		
		Started = true;

		current = 0;	
		startTime = System.currentTimeMillis();
		currentTime = startTime;
		timeField.setText(String.valueOf((currentTime-startTime)/1000f));
				
		File[] _files = this.files;

		System.err.println("Processing information of " + _files.length + " clusters:");
		
			for(File file: _files){
									
				SentenceRankingThread af = new SentenceRankingThread(file, includeAB, this.ByCentrality);
				
				// The thread name is the file name without ".txt", e.g. "12.txt" becomes "12".
				af.setName(file.getName().replaceAll(".txt", ""));
				af.start();
				threads.add(af);	
			}	
	}
	
	/**
	 * Counts one cluster as done so that run can reach total without that thread's result. The
	 * interrupt applies to the calling thread, which is the event thread when the Timeout button
	 * triggers it.
	 */
	public void timeout(){

		    Thread.currentThread().interrupt();
			current ++;
	}

	
	/**
	 * Runs on its own thread, started from main before Start is pressed, and keeps looping until
	 * current reaches total.
	 */
	public void run() {
		
		while(current< total){
			statusField.setText(current + " of " + total);
			if(Started){
		  		   currentTime = System.currentTimeMillis();
		   		   timeField.setText(String.valueOf((currentTime-startTime)/1000f));

			}

			// threadSize is read once per pass, so after a removal later indexes can run past the
			// shrunk vector. The catch lets the pass go on, and the element shifted into slot i is
			// checked on the next pass.
			int i, threadSize =threads.size();
			for(i = 0; i<threadSize; i++){
				try{
					SentenceRankingThread t = threads.elementAt(i);
			        if(t.isComplete()) {
				        displaySelected(t.getRankedSentences());
				        threads.remove(i);
				        threads.trimToSize();
						current++;						
					}
				}catch(ArrayIndexOutOfBoundsException e){
	 			
				}
					
			   try {
					// The sleep sits inside the inner loop, so one pass over n threads takes about
					// n seconds.
					Thread.sleep(1000L);
			   } catch (InterruptedException ex) {
					Logger.getLogger(SentenceRanking.class.getName()).log(Level.SEVERE, null, ex);
			   }

			}
			
		}

		statusField.setText(current + " of " + total);
		Started = false;
	}

	/**
	 * Writes a header naming the method selected at save time, then the text area as shown, edits
	 * included, replacing any previous file.
	 */
	public void saveDisplayedSentences(){

		String text = textArea.getText();
		
		File f = new File(source_dir.getParent() + File.separator + "solvenor.summarizing_sentences.txt");
		try{
			FileWriter fw = new FileWriter(f);
			BufferedWriter bw = new BufferedWriter(fw);

			if(ByCentrality){	
				bw.write("Sentences selected by centrality\n\n");
				
			}else{
				bw.write("Sentences selected by PageRank\n\n");
			}
			
			bw.write(text);
			
			bw.flush();
			fw.flush();
			
			bw.close();
			fw.close();
			
			JOptionPane.showMessageDialog(null, "Displayed sentences saved to " + f.getAbsolutePath() + ".");

			
		}catch(IOException ex){
			Logger.getLogger(SentenceRanking.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	
	/**
	 * Builds the controls. For Cancel it returns at once; for Yes it also fills the text area from
	 * the saved file.
	 */
	public void display(){
		
		if(choice==JOptionPane.CANCEL_OPTION) return;
		
		JButton timeoutButton = new JButton("Timeout");
		timeoutButton.setToolTipText("Timeout the current thread");       
		timeoutButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
		        System.err.println("SentenceRanking(249): time out ...");
		        timeout();
			}
		});	
		
		JButton saveButton = new JButton("Save the List");
		saveButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {
				saveDisplayedSentences();
					
			}});
		this.setLayout(new BorderLayout());
		this.add(new JScrollPane(textArea), BorderLayout.CENTER);
		
		JRadioButton centralityButton = new JRadioButton("Centrality");
		centralityButton.setSelected(this.ByCentrality);
		// The two radio listeners keep ByCentrality and ByPageRank opposite to each other.
		centralityButton.addItemListener(new ItemListener(){
			
			public void itemStateChanged(ItemEvent ie) {
				if(ie.getStateChange() == ItemEvent.SELECTED){
					ByCentrality = true;
					
				}else{
					ByCentrality = false;
				}			
				ByPageRank = !ByCentrality;
			}
		});

		JRadioButton pagerankButton = new JRadioButton("PageRank");
		pagerankButton.setSelected(this.ByPageRank);
		pagerankButton.addItemListener(new ItemListener(){			
			public void itemStateChanged(ItemEvent ie) {
				if(ie.getStateChange() == ItemEvent.SELECTED){
					ByPageRank = true;
					
				}else{
					ByPageRank = false;
				}			
				ByCentrality = !ByPageRank;
			}
		});		
		
		ButtonGroup group = new ButtonGroup();
		group.add(centralityButton);
		group.add(pagerankButton);	
		
		JCheckBox abstBox = new JCheckBox("select from Abstracts", includeAB);
		abstBox.addItemListener(new ItemListener(){			
			public void itemStateChanged(ItemEvent ie) {
				if(ie.getStateChange() == ItemEvent.SELECTED){
					includeAB = true;
				}else{
					includeAB = false;
				}			
			}
		});	
		
		JButton start = new JButton("Start");
		start.addActionListener(new ActionListener(){			
			public void actionPerformed(ActionEvent ae) {
			 		// rankFiles runs off the event thread through SwingWorker, so the panel keeps
			 		// responding while the threads are created.
			 		new SwingWorker() {
						public Object construct() {
							try {
								rankFiles();
							} catch (NullPointerException ne) {
								ne.printStackTrace();
							} catch (Error er) {
								er.printStackTrace();
							} 
							return null;
						}
					}.start();

			}
		});
		
		JPanel op = new JPanel();
		op.add(new JLabel("Selection method: "));
		op.add(centralityButton);
		op.add(pagerankButton);
		op.add(abstBox);
		op.add(start);
		op.add(new JLabel("Clusters completed: "));
		op.add(statusField);
		
		op.add(new JLabel(" Time taken: "));
		op.add(timeField);
		op.add(new JLabel(" seconds"));
		op.add(timeoutButton);
		op.add(saveButton);
	
		this.add(op, BorderLayout.NORTH);
			
		// This branch runs from the constructor when the answer was Yes, loading the saved
		// results.
		if(choice==JOptionPane.YES_OPTION){
			
			File f = new File(source_dir.getParent() + File.separator + "solvenor.summarizing_sentences.txt");
			
			if(f!=null &f.exists()){
		
				try{
					FileReader fr = new FileReader(f);
					BufferedReader br = new BufferedReader(fr);
				
					String line;		
					while((line=br.readLine())!=null){	
						textArea.append(line+ "\n");
					}
					
					br.close();
					fr.close();
				} catch (FileNotFoundException ex) {
					Logger.getLogger(SentenceRanking.class.getName()).log(Level.SEVERE, null, ex);
				} catch (IOException ex) {
					Logger.getLogger(SentenceRanking.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		} 
	}

	/**
	 * Each map entry becomes a dashed header with the cluster ID, followed by its sentences, in
	 * the map's iteration order.
	 */
	public void displaySelected(Map<String, String> sentenceMap){
		
		for(String clusterID: sentenceMap.keySet()){			
			String sentences = sentenceMap.get(clusterID);
			textArea.append("------------------------------------ Cluster #" + clusterID + "------------------------------------\n" + sentences + "\n");
		}
	}

	public static void main(String [] args){
		File dir = new File("C:\\Users\\demo\\citespace\\Examples\\Projects\\Terrorism\\clusters");
		
		SentenceRanking sr = new SentenceRanking(dir);
		
		JFrame frame = new JFrame("SolveNor: Representative Sentences from Each Cluster");
		frame.getContentPane().add(sr);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		frame.setVisible(true);
	  
        // The polling thread shows results as the ranking threads finish.
        Thread t = new Thread(sr);  
        t.start();  

	}
}
