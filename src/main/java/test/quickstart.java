/*
 * Shows a Swing launcher window with one button per tool. The first three buttons open a tool in
 * its own window or start it with user input. The fourth runs an ADS import in place: it reads
 * records, stores them in the wos database, exports them to a text file and shuts the database
 * down. Handlers run on the event dispatch thread, so the import blocks the launcher until it
 * finishes.
 */
package test;

import solvenor.io.data.ads.ADSReader;
import solvenor.io.data.ads.ADSWriter;
import solvenor.io.data.nsf.budgetrequests.RequestReaderView;
import solvenor.io.data.wos.WOSRec;
import solvenor.io.database.Database;
import solvenor.io.database.DatabaseView;
import solvenor.viz.DrawGraph;

import edu.rendanor.solvenor.terms.TaggerFactory;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class quickstart extends JFrame {
	public quickstart() {
		super("Quick Start");
		Container contentPane = getContentPane();
		// One column with four rows, one row for each button added below.
		contentPane.setLayout(new GridLayout(4,1));
		JButton button1 = new JButton("solvenor.io.data.nsf.budgetrequests.RequestReader" );
		button1.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// The view is handed a fixed directory to read budget request data from.
				RequestReaderView rrv = new RequestReaderView("C:\\UserA\\Projects\\0 - Foresights\\NSF-FY Budget Requests");	
				JFrame window = new JFrame("NSF Budget Request: Data Import");
				window.getContentPane().add(rrv);
		        window.pack();
		        // Disposing only this window keeps the launcher open, unlike the launcher's own
		        // EXIT_ON_CLOSE.
		        window.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
		        window.setVisible(true);
			}
		});
		contentPane.add(button1);
		JButton button2 = new JButton("solvenor.io.database.DatabaseView");
		button2.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				DatabaseView  dbview = new DatabaseView();
				JFrame window = new JFrame("Database Control Panel");
				window.getContentPane().add(dbview);
				window.setSize(700,700);
		        window.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
		        window.setVisible(true);
			}
		});
		contentPane.add(button2);
		JButton button3 = new JButton("solvenor.viz.DrawGraph");
		button3.setToolTipText("Input the name of a .txt file");
		button3.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// Returns null if the dialog is cancelled, and that value is passed straight to
				// DrawGraph.
				String projectName=JOptionPane.showInputDialog("What is the project's name? (e.g. nsf-cise)");
				// Only the constructor call has an effect here, because the reference is never
				// used.
				DrawGraph graphView = new DrawGraph(projectName);
			}
		});
		contentPane.add(button3);
		JButton button4 = new JButton("solvenor.io.data.ads.ADSReader");
		button4.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				ADSReader adsr = new ADSReader(7);
				// The same arXiv label is used to read records and to insert them into the
				// database.
				Vector wos = adsr.getWOSRecords("arXiv");
				final String DATABASE_NAME="wos";
			    System.err.println( new Date() + "\t" +            "Initializing database ...");
			    // Opens the database that must be shut down at the end of this handler, after the
			    // export.
			    Database db = new Database(DATABASE_NAME);
			    db.insertWOSRecords(wos, "arXiv");
			    if (false){
					wos = db.getTextFields("arXiv");
					MaxentTagger mt = TaggerFactory.getMaxentTagger();
					if (mt != null){
					Map<String,Integer> phrases = null;
					int minphrase_size = 2;
					int maxphrase_size = 4;		
					WOSRec.initStopwordsPlus();
					WOSRec.initAliasDictionary();		
					int counter = 0;		
					for ( Iterator itr = wos.iterator(); itr.hasNext();  ) {
						WOSRec wosRec = (WOSRec)itr.next();
						phrases = wosRec.extractTitlePhrases(mt, minphrase_size, maxphrase_size);	
						db.insertPhrases(wosRec, true, phrases);//title
						phrases = wosRec.extractSummaryPhrases(mt, minphrase_size, maxphrase_size) ;
						db.insertPhrases(wosRec, false, phrases); //abstract
						counter++;
						if ( counter % 10 == 0 ) {
							System.err.print( counter );
							if ( counter % 100 == 0 ){
								System.err.println();
							} else {
								System.err.print("..");
							}
						}
					}
					}
				}
			    // The record count goes into the file name, so 250 records produce
			    // downloadADS250.txt in the working directory.
			    ADSWriter.exportInISIExportFormat( new File( "downloadADS" + wos.size() +".txt") , wos);
			    // Runs last, after both the insert and the export have finished using the
			    // database.
			    db.shutdown();
			}
		});
		contentPane.add(button4);
		// Sizes the frame to fit the four buttons before it becomes visible.
		pack();
		setVisible(true);
		setDefaultCloseOperation( EXIT_ON_CLOSE );
	}
	
	public static void main(String[] args) {
		new quickstart();
	}

}
