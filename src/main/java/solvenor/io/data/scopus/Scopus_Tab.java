/*
 * Swing tab in which the user sets input and output directories through a DataDirectoryChooser,
 * reads the embedded instructions, and starts a conversion. A conversion passes every file
 * accepted by InputFilenameFilter in the input directory to a new ScopusCSVReader, then logs the
 * file's name in the read-only text area. A second button opens the homepage of an alternative
 * converter in a browser. inDir and outDir are re-read from the chooser at each conversion, so
 * values set through setInDir and setOutDir are overwritten then.
 */
package solvenor.io.data.scopus;

import solvenor.io.data.DataDirectoryChooser;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.rendanor.solvenor.io.filters.InputFilenameFilter;
import edu.rendanor.solvenor.util.DuplicatesRemoval;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Scopus_Tab.java
 *
 * The tab converts from Scopus complete format 
 * to ISI Export format.
 */
public class Scopus_Tab extends JPanel {
    File inDir = null;
    File outDir = null;
    DataDirectoryChooser dChooser= new DataDirectoryChooser();
    JTextArea textArea;
    JButton conversionButton; // convert Scopus CCF format to ISI export format
    /**
     * Clicking this button only opens a web page; it has no effect on the conversion.
     */
    JButton loetButton; //Opens a link to the alternative Scopus2ISI converter.
    
    public Scopus_Tab() {
        dChooser.setDefaultLayout();
        dChooser.paintBackground(new Color(199, 243, 199));
        textArea=new JTextArea(10, 10);
        textArea.setEditable(false);
        conversionButton=new JButton("Convert Scopus complete format (csv) to ISI Export format");
        conversionButton.setToolTipText("Convert Scopus complete format to ISI Export format");
        // The log is cleared before each run, so it lists only the files handled by the latest
        // click.
        conversionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                textArea.setText("");
                conversion();
            }
        });
        loetButton=new JButton("Scopus2ISI by Mertens");
        loetButton.setToolTipText("Open its homepage in a new browser");
        loetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The page is opened through BareBonesBrowserLaunch in the system browser; nothing
                // is downloaded or run here.
                BareBonesBrowserLaunch.openURL("http://www.mertens.example/software/scop2isi"); //lets users visit the converter's homepage
            }
        });
        
        //Instructions
        String s;
        
        s="Instructions:\n" +
                "\tIn Scopus:\n" + 
                "\t\t1. Save Scopus Complete Format to CSV\n" +
                "\t\t2. Save CSV format AS Tab Delimited text file\n" +
                "\t\t3. The Tab Delimited text filename must start with 'download'\n" +
                "'\tIn SolveNor\n"+
                "\t\t4. Set the input and output directories accordingly\n" +
                "\t\t5. Convert the results for SolveNor\n\n" +
                "\tNote: An alternative converter is made available by Mertens.\n"+
                "\tUse the Scopus2ISI button below to go to its homepage.\n";
        JPanel panel2=new JPanel();
        JTextArea textArea2=new JTextArea(7, 30);
        textArea2.setEditable(false);
        textArea2.setBackground(new Color(237, 237, 237));
        textArea2.setText(s);
        panel2.add(textArea2);
        //end
        
        JPanel panel=new JPanel();
        panel.add(conversionButton);
        panel.add(loetButton);
        
        // Instructions go at the top, the directory chooser in the middle and the two buttons at
        // the bottom; the log fills the rest of the tab in a scroll pane.
        JPanel panel0=new JPanel();
        panel0.setLayout(new BorderLayout());
        panel0.add(panel2,BorderLayout.NORTH);
        panel0.add(dChooser,BorderLayout.CENTER);
        panel0.add(panel,BorderLayout.SOUTH);
        this.setLayout(new BorderLayout());
        this.add(panel0,BorderLayout.NORTH);
        this.add(new JScrollPane(textArea),BorderLayout.CENTER);
    }
    public void setInDir(File in) {
        inDir = in;
    }
    
    public void setOutDir(File out) {
        outDir = out;
    }
    /**
     * The work runs on the Swing event thread that delivered the click, so the window stays
     * blocked until it ends, and the wait cursor shows that it is busy.
     */
    private void conversion() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        convertTab2Field();
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
   
    private void convertTab2Field() {
        // Both directories must be set; otherwise the user sees a dialog and nothing is converted.
        if (dChooser.check() == false) {
            JOptionPane.showMessageDialog(null,"Please set both input and output directories.");
            return;
        }
        inDir = dChooser.getInDir();
        outDir = dChooser.getOutDir();
        //
        int size=1;
        // Only files the filter accepts are processed; other files in the input directory are
        // ignored.
        File[] Files = inDir.listFiles(new InputFilenameFilter());//take only the accepted input files
        for(int i=0;i<Files.length;i++){
            // Only the constructor is called, with the file, the output directory and the file's
            // index i; the reader is not kept, and the log line is written once the constructor
            // returns.
            ScopusCSVReader sr=new ScopusCSVReader(Files[i], outDir, i); //"complete format" to ISI export
            textArea.append(Files[i].getName() + " has been converted.\n");
        }
    }

    /**
     * Applies the same directory check, then hands the chooser's input and output directories to
     * DuplicatesRemoval.
     */
    public void duplicatesremoval() {
        if (dChooser.check() == false) {
            JOptionPane.showMessageDialog(null,"Please set both input and output directories.");
            return;
        }
        DuplicatesRemoval dr=new DuplicatesRemoval(dChooser.getInDir(),dChooser.getOutDir());
    }
}
