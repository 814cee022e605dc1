/*
 * Lets the user pick one or more directories in a Swing chooser, then reads each file that
 * TextFileFilter accepts in each of them and prints rough word and sentence counts to standard
 * error. Constructing the class runs the whole pass: init sets the start folder, asks for
 * directories, and hands each file to readFile with an id taken from its directory name.
 */
package solvenor.text.fulltext;

import edu.rendanor.solvenor.io.WindowsAltFileSystemView;
import edu.rendanor.solvenor.io.filters.TextFileFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class Fulltext {
    
    String home;
    File[] selected_directories;
    
    public Fulltext(){
        init();
    }
    
    public void init(){
        home= System.getProperty("user.home");
        // This fixed path replaces the user.home value set just above and becomes the folder the
        // chooser opens in.
        home="C://Users//demo//Research//Data//solvenor//jasist2006_80citers//fulltext";
        selected_directories=selectSourceDirectories();
        
        // A cancelled chooser returns null, so nothing is read.
        if(selected_directories==null) return;
        System.err.println("Fulltext(32): "+selected_directories.length + " directories selected.");
                
        for(File dir: selected_directories){
            String cluster_id = dir.getName();
            // A two-character directory name gets a "20" prefix, so a folder named "06" yields the
            // id "2006".
            if(cluster_id.length()==2)
                cluster_id="20"+cluster_id;
            
            File[] source_files = dir.listFiles(new TextFileFilter());
            System.err.println("Fulltext(44): "+source_files.length + " files available.");
            
            for(File f : source_files){
                //read file
                readFile(cluster_id,f);
            }//files
        }//directories
    }
    
    public File[] selectSourceDirectories(){
            if(home==null)
                home = System.getProperty("user.home");
            
            JFileChooser fc = new JFileChooser(home,new WindowsAltFileSystemView());
            fc.setDialogTitle("Select One or More Directories of Fulltext Files");
            fc.setMultiSelectionEnabled(true);
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            int result = fc.showOpenDialog(null);
            // Only cancelling returns null; any other result hands back the chosen directories.
            if (result == JFileChooser.CANCEL_OPTION) {
                JOptionPane.showMessageDialog(null,  "Selection is canceled!");
                return null;
            }
            
            return fc.getSelectedFiles();
        }
    
        public void readFile(String id, File f){
            System.err.println("Fulltext(78): "+id+"_"+f.getName());
            
                    try {
                        FileReader fr = new FileReader(f);
                        BufferedReader reader = new BufferedReader(fr);
                        String line=null;
                        StringBuffer sb = new StringBuffer();
                        while((line = reader.readLine())!=null){
                            // Each line is joined with a trailing space so words at line ends do
                            // not merge with the next line.
                            sb.append(line+" ");
                        } //load text file
                        
                        reader.close();
                        fr.close();
                        
                        String content=sb.toString();
                        // Splitting on word runs counts the pieces between them, so "a b c " gives
                        // four pieces: a leading empty one and three spaces.
                        int words_number = content.split("\\w+").length;
                        // Trailing empty pieces are dropped, so "A. B? " splits into "A", " B" and
                        // " ", giving 3.
                        int sentences_number = content.split("[\\.\\?]").length;
                        System.err.println("Fulltext(105): "+id+"_"+f.getName()+": words="+words_number+"\tsentences="+sentences_number); 
                        
                    } catch (FileNotFoundException ex) {
                        Logger.getLogger(Fulltext.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (IOException ex) {
                        Logger.getLogger(Fulltext.class.getName()).log(Level.SEVERE, null, ex);
                    }
        }
}
