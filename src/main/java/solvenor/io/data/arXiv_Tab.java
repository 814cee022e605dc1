/*
 * A Swing panel that downloads recent astro-ph arXiv abstracts through ADSReader into the chosen
 * output directory. The input directory is blocked in the chooser. The Download button reads the
 * day count from the text field and calls launch. launch checks the output directory, creating it
 * if needed, and then builds an ADSReader with the text area, so each exported page adds a line
 * there.
 */
package solvenor.io.data;

import solvenor.io.data.ads.ADSReader;
import solvenor.io.data.wos.WOSRec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class arXiv_Tab extends JPanel {
	DataDirectoryChooser dChooser;
	JTextArea textArea;
		
	JButton downloadLastNDaysButton;
	JTextField nDaysField;
	/**
	 * The default of 7 is also the text shown in the field at start.
	 */
	int lastNDays=7;

	Vector<WOSRec> arXivRecs=null;

	public arXiv_Tab() {
		// ----------------------------------------------
		// Output directory
		// ----------------------------------------------		
		dChooser = new DataDirectoryChooser();
		dChooser.setDefaultLayout();
		dChooser.paintBackground(Color.yellow.brighter());
		dChooser.blockInputDir();
		
		// ----------------------------------------------
		// Text Areas
		// ----------------------------------------------

		// download arXiv records from the most recent N days
		nDaysField = new JTextField(3);
		nDaysField.setToolTipText("The number of days to search back from now");
		nDaysField.setText(String.valueOf(lastNDays));
		nDaysField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				String text = e.getActionCommand();
				// Enter in the field stores the new count. Text that is not an integer makes
				// parseInt throw, and lastNDays keeps its old value.
				lastNDays = Integer.parseInt(text);
			}
		});
		
		textArea = new JTextArea(10, 10);
		textArea.setEditable(false);

		// ----------------------------------------------
		// Buttons and Text Fields
		// ----------------------------------------------
		downloadLastNDaysButton = new JButton("Download");
		downloadLastNDaysButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String text = nDaysField.getText();
				// The field is read again on click, so a typed value counts even without pressing
				// Enter.
				lastNDays=Integer.parseInt(text);
				launch();
			}
		});

		// ----------------------------------------------
		// Layouts
		// ----------------------------------------------
		int appW = 750, appH=850;
		this.setSize(appW, appH);
		
		JPanel topPanel = new JPanel();
		topPanel.add(new JLabel("Articles posted on arXiv (astro-ph) over the last "));
		topPanel.add(nDaysField);
		topPanel.add(new JLabel(" days "));
		topPanel.add(downloadLastNDaysButton);
		
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(topPanel, BorderLayout.NORTH);
		panel.add(new JScrollPane(textArea), BorderLayout.CENTER);
		
		this.setLayout(new BorderLayout());
		this.add(dChooser, BorderLayout.NORTH);
		this.add(panel, BorderLayout.CENTER);
	}
	
	public void launch() {
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));	
		File outdir = dChooser.getOutDir();
		// Each failure path resets the cursor before showing its dialog, because the wait cursor
		// was already set.
		if(outdir==null) {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			JOptionPane.showMessageDialog(null, "The output directory is not set properly. Try again.");
			return;
		}
		else if(!outdir.exists()) {
			// mkdirs also creates any missing parent directories.
			if(!outdir.mkdirs()) {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				JOptionPane.showMessageDialog(null, "Failed to create the output dirctory. Try again.");
				return;
			}
			
		}
		textArea.append(new Date()+"\tDownloading arXiv abstracts ...\n");
		// The download runs inside the constructor and writes its files and progress lines before
		// this returns. The instance is not kept.
		new ADSReader(lastNDays, outdir, textArea);
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
}
