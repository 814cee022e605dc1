/*
 * A Swing panel that runs one of two jobs on the input and output directories picked in a
 * DataDirectoryChooser. One job reads the input with WOSReader and writes every record into a
 * single ISI export file in the output directory. The other hands both directories to
 * DuplicatesRemoval. Each button clears the text area before its job runs, and only the conversion
 * writes a result or error message there.
 */
package solvenor.io.data;

import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;

import edu.rendanor.solvenor.util.DuplicatesRemoval;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class WOS_Tab extends JPanel {
	/**
	 * Each conversion overwrites inDir and outDir with the chooser's current values, so a value
	 * set through setInDir or setOutDir lasts only until the next conversion.
	 */
	File inDir=null;
	File outDir=null;
	DataDirectoryChooser dChooser = new DataDirectoryChooser();
	JTextArea textArea;
	JButton conversionButton;
	JButton duplicatesRemovalButton;
	
	public WOS_Tab() {
		dChooser.setDefaultLayout();
		dChooser.paintBackground(new Color(253, 199, 243));
		
		textArea = new JTextArea(10, 10);
		textArea.setEditable(false);

		conversionButton = new JButton("Conversion: Tab Delimited => Field Delimited Format");
		conversionButton.setToolTipText("Convert tab delimited to field delimited records");
		conversionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clearing first means the area shows only the latest run's output.
				textArea.setText("");
				conversion();
			}
		});
		
		duplicatesRemovalButton = new JButton("Duplicates Removal (ISI Export Format)");
		duplicatesRemovalButton.setToolTipText("Remove duplicated records from data files in ISI Export format");
		duplicatesRemovalButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textArea.setText("");
				duplicatesremoval();
			}
		});
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(duplicatesRemovalButton);
		buttonPanel.add(conversionButton);
		
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BorderLayout());
		topPanel.add(dChooser, BorderLayout.CENTER);
		topPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		setLayout(new BorderLayout());
		add(topPanel, BorderLayout.NORTH);
		add(new JScrollPane(textArea), BorderLayout.CENTER);
	}
	
	public void setInDir(File indir) {
		this.inDir = indir;
	}
	
	public void setOutDir(File outdir) {
		this.outDir = outdir;
	}

	private void conversion() {
		// The wait cursor covers the whole conversion and is reset after convertTab2Field returns,
		// including when it returns early because a directory is missing.
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		convertTab2Field();
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	private void convertTab2Field() {
		// Both directories must be set, as the dialog's message says; otherwise nothing is read or
		// written.
		if(!dChooser.check()) {
			JOptionPane.showMessageDialog(null, "Please set both input and output directories.");
			return;
		}
		
		inDir = dChooser.getInDir();
		outDir = dChooser.getOutDir();
		
		String indir = inDir.getAbsolutePath();
		WOSReader reader = new WOSReader(indir, true);
		// The result is a raw Vector, and each element is cast to WOSRec in the loop below.
		Vector records = reader.getRecords();
		
		try {
			// The output name is fixed, and FileWriter truncates an existing file, so each
			// conversion replaces the previous one in the same directory.
			File outfile = new File(outDir + File.separator + "downloadFieldDelimited.txt");
			FileWriter writer = new FileWriter(outfile);
			BufferedWriter bw = new BufferedWriter(writer);
			// These two header lines come before the records, and a newline follows each record's
			// text.
			bw.write("FN ISI Export Format"+"\n");
			bw.write("VR 1.0"+"\n");
			for(Iterator iterator=records.iterator(); iterator.hasNext();) {
				WOSRec rec = (WOSRec)iterator.next();
				bw.write(rec.toISIExportFormat()+"\n");
			}
			bw.flush();
			writer.flush();
			bw.close();
			writer.close();
			// The count is reported only after every record has been written and both writers are
			// closed.
			textArea.append("# Records converted: "+records.size()+"\n");
		}
		catch(IOException e) {
			textArea.append("Conversion unsuccessful: "+e.getMessage()+"\n");
		}
	}
	
	/**
	 * Run the duplicates removal on the chosen input and output directories.
	 */
	public void duplicatesremoval() {
		if(!dChooser.check()) {
			JOptionPane.showMessageDialog(null, "Please set both input and output directories.");
			return;
		}
		// The instance is not kept, and nothing is written to textArea for this job.
		new DuplicatesRemoval(dChooser.getInDir(), dChooser.getOutDir());
	}
}
