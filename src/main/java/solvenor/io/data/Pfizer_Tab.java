/*
 * Builds a Swing panel that converts node and edge files from an input folder into ISI Export
 * format within a month/year range the user types in. The folders come from a directory chooser,
 * and the title and range come from five text fields. convert passes the folder paths to a derwent
 * Main and builds a Reader from the paths, title and range. It then prints the range the Reader
 * reports beside the range that was typed. The button's listener draws a separator line first and
 * logs file errors instead of showing them.
 */
package solvenor.io.data;

import solvenor.io.data.derwent.Main;
import solvenor.io.data.pfizer.Reader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class Pfizer_Tab extends JPanel{
    /**
     * Overwritten from the chooser on every conversion, so any value given through setInDir or
     * setOutDir is replaced before it is used.
     */
    File inDir = null, outDir = null;
    DataDirectoryChooser dChooser = new DataDirectoryChooser();
    JTextArea textArea;
    /**
     * Title, then start month and year, then end month and year. The widths 2 and 4 only size the
     * boxes and do not limit what can be typed.
     */
    JTextField titleF, m0F, y0F, m1F, y1F;
    JButton conversionButton, actionButton;
    
    public Pfizer_Tab(){
        dChooser.setDefaultLayout();
        dChooser.paintBackground(new Color(253, 199, 243));
        
        textArea = new JTextArea(10,10);
        textArea.setEditable(false); 
        // The area starts with the Reader's conversion notes. Later output is appended below them
        // and never replaces them.
        textArea.setText(Reader.getConversionInfo());
        
        titleF = new JTextField(10);
        m0F = new JTextField(2);
        y0F = new JTextField(4);
        m1F = new JTextField(2);
        y1F = new JTextField(4);
    
        conversionButton = new JButton("Format Conversion");
        conversionButton.setToolTipText("Convert files of nodes and edges to the ISI Export format");
        conversionButton.addActionListener(new ActionListener(){
           @Override
           public void actionPerformed(ActionEvent e){
               textArea.append("-------------------------------------------\n");
               try {
                    conversion();
               } catch (FileNotFoundException ex) {
                   Logger.getLogger(Pfizer_Tab.class.getName()).log(Level.SEVERE, null, ex);
               } catch (IOException ex) {
                   Logger.getLogger(Pfizer_Tab.class.getName()).log(Level.SEVERE, null, ex);
               }
           }
        });
        
        JPanel timePanel = new JPanel();
        timePanel.add(new JLabel("Title"));
        timePanel.add(titleF);
        
        timePanel.add(new JLabel("Starting Time: mm/yyyy"));
        timePanel.add(m0F);
        timePanel.add(y0F);
        
        timePanel.add(new JLabel("Ending Time: mm/yyyy"));
        timePanel.add(m1F);
        timePanel.add(y1F);
        
        timePanel.add(conversionButton);
        
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        p.add(dChooser, BorderLayout.CENTER);
        p.add(timePanel, BorderLayout.SOUTH);
        
        this.setLayout(new BorderLayout());
        this.add(p, BorderLayout.NORTH);
        this.add(new JScrollPane(textArea), BorderLayout.CENTER);
    }
    
    public void setInDir(File d){inDir = d;}
    
    public void setOutDir(File d){outDir = d;}
        
    /**
     * Wraps convert in the wait cursor. All work runs on the event thread, so the panel is frozen
     * until convert returns.
     */
    private void conversion() throws FileNotFoundException, IOException{        
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));      
        convert();
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    private void convert() throws FileNotFoundException, IOException{        
        // Checked first, so when a folder is unset nothing is appended after the separator line.
        if(!dChooser.check()){
            JOptionPane.showMessageDialog(null, 
                                "Please set both input and output directories.");
            return;
        }        
        inDir = dChooser.getInDir();
        outDir = dChooser.getOutDir();
        
        Main m = new Main();
          
        String inDir_str = inDir.getAbsolutePath();
        String outDir_str = outDir.getAbsolutePath();
        
        m.setSourceDir(inDir_str);
        m.setTargetDir(outDir_str);
        
        textArea.append("Input Directory: "+inDir.getAbsoluteFile()+"\n");
        textArea.append("Output Directory: "+outDir.getAbsoluteFile()+"\n");
 
        // Text such as an empty box or "Mar" makes parseInt throw NumberFormatException. That is
        // not one of the caught types, and the folder lines have already been appended by then.
        int m0 = Integer.parseInt(m0F.getText()), m1 = Integer.parseInt(m1F.getText());
        int y0 = Integer.parseInt(y0F.getText()), y1 = Integer.parseInt(y1F.getText());
        Reader reader = new Reader(titleF.getText(), inDir_str, outDir_str, m0, y0, m1, y1);
        
        // Example: typing 3/2010 to 6/2011 prints the original range as [3/2010-6/2011]. The
        // converted range is whatever the Reader computes.
        textArea.append("\nThe converted range = ["+reader.getRange()+"]\n");
        textArea.append("The original range = ["+m0+"/"+y0+"-"+m1+"/"+y1+"]");
    }   
}
