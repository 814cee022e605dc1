/*
 * Builds a Swing panel for turning award records, saved from search sites as XML or xlsx, into the
 * output record format. A shared directory chooser supplies the input and output folders, and a
 * single NSFAwards instance is given those folders and runs each conversion when a convert button
 * is pressed. Two buttons open the search pages in a browser, and one appends the field mapping
 * text to the report area. The xlsx conversion also writes its report there. Each conversion first
 * checks that both folders are set, so the chooser must be filled before converting.
 */
package solvenor.io.data;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.rendanor.solvenor.data.nsf.NSFAwardAbstract;
import edu.rendanor.solvenor.data.nsf.NSFAwards;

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
 * NSF data tab
 */
public class NSF_Tab extends JPanel{
    /**
     * Shared by both conversions: its input and output folders are read again on every button
     * press and copied into awards.
     */
    DataDirectoryChooser dChooser = new DataDirectoryChooser();
    /**
     * Read-only report area: an xlsx conversion replaces its text, while showing the mapping
     * appends to it.
     */
    JTextArea textArea;
    /**
     * One converter is reused for every run, and its folders are reset before each go call, so
     * settings from a previous run do not carry over.
     */
    NSFAwards awards;
    JButton nsfSearchButton;
    JButton researchSearchButton;
    JButton xml2wosButton;
    JButton xlsx2wosButton;
    JButton xlsxShowMappingButton;
    
    public NSF_Tab(){
        dChooser.setDefaultLayout();
        dChooser.paintBackground(new Color(207,255,159));        
        // The default input folder is <home>/solvenor/NSF, for example /home/u/solvenor/NSF on
        // Linux.
        File inDir = new File(System.getProperty("user.home")+File.separator+"solvenor"+File.separator+"NSF");
        // mkdirs is tried only when the path is missing or is not a directory. The chooser's input
        // folder is set only if that creation succeeds, so an existing folder leaves the chooser
        // unchanged.
        if(!inDir.exists() || !inDir.isDirectory()){
            if(inDir.mkdirs()){
                dChooser.setInDir(inDir);
            }
        }
        
        awards = new NSFAwards();        
        nsfSearchButton = new JButton("www.nsf.gov");
        nsfSearchButton.setToolTipText("Open www.nsf.gov/awardsearch in a new browser");
        nsfSearchButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(final ActionEvent e) {
                String url = "http://www.nsf.gov/awardsearch";
                BareBonesBrowserLaunch.openURL(url);
            }            
        });

        xml2wosButton = new JButton("Convert XML");
        xml2wosButton.setToolTipText("Convert data from XML format to the WoS format");
        xml2wosButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(final ActionEvent e) {
                xml2wos();
            }            
        });

        researchSearchButton = new JButton("research.gov");
        researchSearchButton.setToolTipText("Open research.gov in a new browser");
        researchSearchButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(final ActionEvent e) {
                String url = "https://mail.example/owa/redir.aspx?C=REDIRECT_TOKEN&URL=http%3a%2f%2fwww.research.gov%2frgov%2fanonymous.portal%3f_nfpb%3dtrue%26_pageLabel%3dpage_research_funding_search%26_nfls%3dfalse";
                BareBonesBrowserLaunch.openURL(url);
            }            
        });
       
        xlsxShowMappingButton = new JButton("Conversion Schema");
        xlsxShowMappingButton.setToolTipText("Show how fields of award records are converted");
        xlsxShowMappingButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(final ActionEvent e) {
                showMapping();
            }            
        });
        
        xlsx2wosButton = new JButton("Convert xlsx");
        xlsx2wosButton.setToolTipText("Convert data from xlsx format to the WoS format");
        xlsx2wosButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(final ActionEvent e) {
                xlsx2wos();
            }            
        });



        // Shown in the read-only area at the top. It pairs each button with a search site: XML
        // comes from the nsf.gov search and xlsx from the research.gov search.
        String instructions = "Instructions:\n"
                +"Step 1: Search for award data (see more instructions below)\n"
                +"Step 2: Select the input and output directories accordingly\n"
                +"Step 3: Push the conversion button for your format to start the conversion\n\n"
                +"Search on www.nsf.gov: Search for award records and save results in XML format\n\n"
                +"Search research.gov: Search for award records and save results in xlsx format";
        
       
        textArea = new JTextArea(10,10);
        textArea.setEditable(false);
        
        JPanel conversionSchemaJPanel = new JPanel();
        JTextArea conversionSchemaJTextArea = new JTextArea(7,30);
        conversionSchemaJTextArea.setEditable(false);
        conversionSchemaJTextArea.setBackground(new Color(237,237,237));
        conversionSchemaJTextArea.setText(instructions);
        conversionSchemaJPanel.add(conversionSchemaJTextArea);
        
        // Buttons are added as search site and converter pairs: mapping, research.gov search and
        // xlsx conversion, then nsf.gov search and XML conversion. The panel's default FlowLayout
        // keeps this order from left to right.
        JPanel xButtons = new JPanel();
        xButtons.add(xlsxShowMappingButton);
        xButtons.add(researchSearchButton);
        xButtons.add(xlsx2wosButton);
        xButtons.add(nsfSearchButton);
        xButtons.add(xml2wosButton);
        
        JPanel dPanel = new JPanel();
        dPanel.setLayout(new BorderLayout());
        dPanel.add(conversionSchemaJPanel, BorderLayout.NORTH);
        dPanel.add(dChooser, BorderLayout.CENTER);
        dPanel.add(xButtons, BorderLayout.SOUTH);
        
    
        this.setLayout(new BorderLayout());
        this.add(dPanel, BorderLayout.NORTH);
        this.add(new JScrollPane(textArea), BorderLayout.CENTER);
    }
        
    /**
     * Runs on the event thread, so the wait cursor shows only while go runs and the panel does not
     * respond until it returns. Unlike xlsx2wos, no report is written to the text area.
     */
    private void xml2wos(){
        // Returns with a dialog if either folder is unset, before any folder on awards is changed.
        if(!dChooser.check()){
            JOptionPane.showMessageDialog(null, 
                                "Please set both input and output directories.");
            return;
        }        
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Both folders are copied in before go, which itself receives only the format name.
        awards.setInDir(dChooser.getInDir());
        awards.setOutDir(dChooser.getOutDir());
        awards.go("xml");
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    private void xlsx2wos(){
        if(!dChooser.check()){
            JOptionPane.showMessageDialog(null, 
                                "Please set both input and output directories.");
            return;
        }        
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        awards.setInDir(dChooser.getInDir());
        awards.setOutDir(dChooser.getOutDir());
        awards.go("xlsx");
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        
        // The area is reset to a header and then filled from getReport, so any mapping text or
        // older reports shown there are discarded.
        textArea.setText("Report\n");
        textArea.append(awards.getReport());

    }

    /**
     * Appends rather than replaces, so each press adds another copy of the schema text.
     * conversion_schema is called statically and needs no awards state.
     */
    private void showMapping(){
        textArea.append("\n");
        textArea.append(NSFAwardAbstract.conversion_schema()+"\n");
    }
    
}
