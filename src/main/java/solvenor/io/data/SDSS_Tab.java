/*
 * Builds a Swing panel that searches ADS for records that match a title and text query within a
 * month/year range. It downloads the results as XML into a fixed folder under the user's home
 * directory and converts those files into ISI Export text files. A single SearchInfo holds the
 * query, and getUpdatedSearchInfo copies the text fields into it. Counting, downloading and
 * converting each refresh it and then build a new Search from it and the folder path, so counts
 * and downloads use whatever the fields show at the moment of the click. The same folder holds the
 * downloads and the converted output, and the console logs listings and progress.
 */
package solvenor.io.data;

import solvenor.io.data.ads.SDSS;
import solvenor.io.data.ads.Search;
import solvenor.io.data.ads.SearchInfo;
import solvenor.io.data.wos.WOSRec;

import edu.harvard.ads.schema.abs._1_0.abstracts.Record;
import edu.harvard.ads.schema.abs._1_0.abstracts.Records;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * SDSS data tab
 */
public class SDSS_Tab extends JPanel {
    /**
     * Log area. It starts with the arXiv category list and is mostly appended to, but retrieve
     * resets it to a header before listing the folder.
     */
    JTextArea console;
    JButton checkButton, retrieveButton, showTmpDirButton, clearDirButton, makeDirButton, conversionButton;
    /**
     * The four date fields are parsed with Integer.parseInt on every action. totalField is
     * display-only and is filled by checkTotal.
     */
    JTextField startYearField, startMonthField,endYearField, endMonthField, titleField, textField, totalField;//titleField and textField are search boxes to specific search categories
    SearchInfo searchInfo;
    /**
     * The <home>/ADS folder, set once in init. Every download, listing, clearing and conversion
     * works in it.
     */
    String path;
    int lastNDays;
    
    SDSS sdss;
    public SDSS_Tab(){
        init();
        
    }
    
    private void init(){
        //tmp directory for storing downloaded and converted files
        path = System.getProperty("user.home") + File.separator + "ADS";
        
        console = new JTextArea(10,10);
        console.setEditable(false);
        console.setLineWrap(true);
        console.setText("The scope of arXiv search:\n");
        console.append("\tastro-ph\n\tcond-mat\n\tcs\n\tgr-qc\n\thep-ex\n\thep-lat\n\thep-ph\n\thep-th\n\tmath\n\tmath-ph\n\tnlin\n\tnucl-ex\n\tnucl-th\n\tphysics\n\tquant-ph\n\tq-bio\n\n");
        // made once the console is there, as a failure is shown on it
        File dir = new File(path); 
        // Only a missing folder is created. mkdir makes a single level, which is enough because
        // the home directory is its parent.
        if(!dir.exists()){
            makeTmpDir(dir);
        }
        
        // The default query seeds SearchInfo, and its getters then fill the date and query boxes
        // below, so the boxes start out showing its values.
        searchInfo = new SearchInfo("sdss or \"sloan digital sky survey\"");
        
        startMonthField = new JTextField(2);
        startMonthField.setText(String.valueOf(searchInfo.getStartMonth()));
        
        startYearField = new JTextField(4);
        startYearField.setText(String.valueOf(searchInfo.getStartYear()));
        
        endMonthField = new JTextField(2);
        endMonthField.setText(String.valueOf(searchInfo.getEndMonth()));
        
        endYearField = new JTextField(4);
        endYearField.setText(String.valueOf(searchInfo.getEndYear()));
        
        JPanel timePanel = new JPanel();
        timePanel.add(new JLabel("Publication Date between (MM/YYYY)"));
        timePanel.add(startMonthField);
        timePanel.add(startYearField);
     
        timePanel.add(new JLabel(" and (MM/YYYY)"));
        timePanel.add(endMonthField);
        timePanel.add(endYearField);
        
        titleField = new JTextField(20);
        titleField.setText(searchInfo.getTitleQuery());
        
        textField = new JTextField(20);
        textField.setText(searchInfo.getTextQuery());
        
        JPanel fieldsPanel = new JPanel();
        fieldsPanel.add(new JLabel("Title Search"));
        fieldsPanel.add(titleField);
        fieldsPanel.add(new JLabel("Text Search"));
        fieldsPanel.add(textField);
        
        //button to check the numbers of records which will be downloaded
        checkButton = new JButton("Count Records");
        checkButton.setToolTipText("Count the current number of records in ADS");
        checkButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent ae){
                checkTotal();
            }
        });
        //button for downloading from ADS
        retrieveButton = new JButton("Download");
        retrieveButton.setToolTipText("Download search results in XML to the temp folder");
        retrieveButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent ae){
                retrieve();
            }
        });
        
        //button for format conversion
        conversionButton = new JButton("Convert to WOS");
        conversionButton.setToolTipText("Convert downloaded records to the WOS format");
        conversionButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent ae){
                conversion();
            }
        });
        
        showTmpDirButton = new JButton("Show Previously Downloaded Files");
        showTmpDirButton.setToolTipText("List the content of the temp folder");
        showTmpDirButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                listTmpDir();           
            }
        });
        
        clearDirButton = new JButton("Clear Downloaded Files");
        clearDirButton.setToolTipText("Clear previously downloaded files");
        clearDirButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                clearTmpDir();            
            }
        });
        totalField = new JTextField(5);
        totalField.setText("0");
        totalField.setEditable(false);
        
        JPanel totalPanel = new JPanel();
        totalPanel.add(new JLabel("# Records Found"));
        totalPanel.add(totalField);
        totalPanel.add(checkButton);
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(showTmpDirButton);
        buttonPanel.add(clearDirButton);
        buttonPanel.add(retrieveButton);
        buttonPanel.add(conversionButton);
        
        JPanel p = new JPanel();
        p.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createLoweredBevelBorder(), "ADS Basic Search"));
        // Four rows, one per sub-panel in the order added: dates, queries, record count, buttons.
        p.setLayout(new GridLayout(4,1));
        p.add(timePanel);
        p.add(fieldsPanel);
        p.add(totalPanel);
        p.add(buttonPanel);
        
        this.setSize(750, 850);
        this.setLayout(new BorderLayout());
        this.add(p, BorderLayout.NORTH);
        this.add(new JScrollPane(console), BorderLayout.CENTER);
        
    }
    
    /**
     * Runs synchronously on the event thread. The query is first refreshed from the fields, then
     * Search asks for the total, which is shown in the read-only count box.
     */
    public void checkTotal(){
        getUpdatedSearchInfo();
        Search search = new Search(searchInfo, path);
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        int total = search.getTotalRecords();
        totalField.setText(String.valueOf(total));
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    public void retrieve(){
        // The work is queued with invokeLater, so it runs on the event thread after the click
        // event finishes. The download still blocks the panel while it runs.
        SwingUtilities.invokeLater(new Runnable(){
                @Override
                public void run(){
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    getUpdatedSearchInfo();
                    Search search = new Search(searchInfo, path);
                    // The total is fetched again instead of read from totalField, so a download
                    // needs no earlier Count Records click and always uses the current query.
                    int total = search.getTotalRecords();
                    console.append("\n\n"+new Date()+"\nDownloading "+total+" records ...\n");
                    search.retrieveXML(total, 100);
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    // The console is reset after the download, which drops the "Downloading" line,
                    // and is then refilled with the folder listing.
                    console.setText("Files downloaded in XML:\n");
                    listTmpDir();
                }
        });
    }
    
    /**
     * The progress line is appended at once, and the dialog and conversion run later on the event
     * thread. Each .xml file in the folder becomes one text file beside it that holds only the
     * records whose citation count reaches the threshold.
     */
    public void conversion(){
        console.append("\n\n"+new Date()+"\nConverting downloaded records ...\n");
        SwingUtilities.invokeLater(new Runnable(){
                @Override
                public void run(){
                    // Message type 3 is JOptionPane.QUESTION_MESSAGE. Cancelling the dialog
                    // returns null.
                    String input
                            = JOptionPane.showInputDialog(null,
                            "You may select records based on their citations.\n" +
                            "The default threshold is 0.\nYou may set a new threshold by typing a number.",
                                "Set a Citation-Based Selection Threshold (Optional)", 3);
                    int tc = 0;
                    // Any parse failure falls back to 0. Cancel (null), empty text and "5x" all
                    // give tc = 0, which keeps records whose count is 0 or more.
                    try{
                        tc = Integer.parseInt(input);
                    }catch(Exception e){
                        tc = 0;
                    }
        
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    getUpdatedSearchInfo();
                    // Here Search is used only to parse files, so the refreshed query does not
                    // decide which files are converted.
                    Search search = new Search(searchInfo, path);
                    listTmpDir();
                    List<Record> list = null;
                    // listFiles is read once, so files written during the loop are not revisited.
                    // Output files end in .txt and fail the .xml test, so a rerun does not convert
                    // earlier output.
                    for(File f : new File(path).listFiles()){                 
                       if(f.getName().endsWith(".xml")){//only convert xml files
                            console.append("Converting "+f.getAbsolutePath()+"...........");
                            Records records = search.parseRecords(f);
                            // A file that fails to parse gives null and is skipped with no
                            // completion message, leaving its "Converting" line unfinished.
                            if(records == null) continue;
                            list = records.getRecord();
                            WOSRec rec = null;
                            File wosFile = null;
                            FileWriter fw = null;
                            BufferedWriter bw = null;
                            try{
                                // Example: threshold 5 and file a.xml give download_ADS_TC5_a.txt.
                                // Different thresholds write separate files, while the same
                                // threshold overwrites its earlier file.
                                wosFile = new File(path+File.separator+"download_ADS_TC"+tc+"_"+f.getName().replaceAll(".xml", ".txt"));
                                fw = new FileWriter(wosFile);
                                bw = new BufferedWriter(fw);
                                // Two header lines come first, followed by one ISI Export block
                                // for each kept record.
                                bw.write("FN ISI Export Format\n");
                                bw.write("VR 1.0\n"); 
                                for(Record r : list){
                                    rec = WOSRec.ADS_Record2WOS(r);
                                    // Example: with tc = 5, a record with TC 3 is dropped and a
                                    // record with TC 5 is written.
                                    if(rec.getTC() >= tc){
                                        bw.write(rec.toISIExportFormat()+"\n");
                                    }
                                }
                                bw.flush();
                                fw.flush();
                                bw.close();
                                fw.close();
                                console.append(" Completed: " + wosFile.getName()+"!\n");
                            }catch (IOException e){
                                System.err.println("IOException: writing converted ADS records to file "+f.getAbsolutePath()+".");
                            }
                        }
                    }
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));        
                }
        });
    }
    
    /**
     * Prints a timestamp header, then each entry numbered from 1 in the order File.list returns. A
     * missing folder gives only the header.
     */
    private void listTmpDir(){
        console.append(new Date()+"\nListing "+path+"...\n");        
        File dir = new File(path);
        String[] files = null;
        if(dir.exists()){
            files = dir.list();
            int i = 0;
            for(i=0; i < files.length; i++){
                console.append((i+1)+"........................" + files[i]+"\n");
            }
        }
    }

    /**
     * Reports failure on the console, so it must be called after the console exists, as init does.
     */
    public void makeTmpDir(File tmp){
        if(!tmp.mkdir()){
            console.append("Fail to create a temporary folder "+tmp.getAbsolutePath()
                    +". Close other applications and try again.\n");
        }
    }
    
    //clear the tmp directory
    public void clearTmpDir(){
        // Deletes each direct entry. File.delete fails on a non-empty subfolder, which is then
        // reported and left in place, and the listing afterwards shows what remains.
        console.append("\n\nClearing "+path+"...\n");
        File tmpDir = new File(path);
        if(tmpDir.exists()){
            for(File f : tmpDir.listFiles()){
                if(!f.delete()){
                    console.append("Unable to clear "+f.getAbsolutePath()+". Please delete it manually and then try again.\n");
                }
            }
        }
        listTmpDir();
    }
    
    /**
     * Copies all six fields into the shared SearchInfo in order. A non-numeric date throws
     * NumberFormatException part way through, so the setters already called stay applied and the
     * later ones are not reached.
     */
    public void getUpdatedSearchInfo(){
        searchInfo.setStartMonth(Integer.parseInt(startMonthField.getText()));
        searchInfo.setStartYear(Integer.parseInt(startYearField.getText()));
        searchInfo.setEndMonth(Integer.parseInt(endMonthField.getText()));
        searchInfo.setEndYear(Integer.parseInt(endYearField.getText()));
        searchInfo.setTitleQuery(titleField.getText());
        searchInfo.setTextQuery(textField.getText());
    }
}
