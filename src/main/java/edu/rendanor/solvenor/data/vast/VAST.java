/*
 * Converts each plain-text news file in a fixed source directory into a small document file. Each
 * file is read once: the first non-blank line is kept whole, lines with fixed prefixes are taken
 * as author or date, and all other non-blank lines are joined into the body. toTMSKinXML writes
 * these as an XML DOC with escaped text, while toISIExportFormat fills an ISIExportRec and writes
 * its string form. Errors are printed and the method returns, so one bad file does not stop the
 * rest.
 */
package edu.rendanor.solvenor.data.vast;

import edu.rendanor.solvenor.data.Author;
import edu.rendanor.solvenor.data.isi.ISIExportRec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Class that converts the text data in the VAST contest data to TMSK in XML
 * format for subsequent processing by SolveNor. Here a text file is treated as
 * a paper. The first line is treated as its title, the "Story by:" line is
 * treated as the author(s) and the "Date Published to Web:" line is used as the
 * publication date.
 * 
 */
public class VAST {
    /**
     * Fixed source and target directories; readFiles reads from datapath and toTMSKinXML writes
     * into outputpath.
     */
    static final String datapath = "C:\\DATA\\VAST2006 Contest\\Contest Data\\VASTCONTEST-2006-02-15\\Alderwood Daily News Articles\\News";
    static final String outputpath = "C:\\DATA\\tmsk\\vast";

    public VAST() {
        readFiles();
    }

    /**
     * Converts every entry listed in datapath with toTMSKinXML, in the order listFiles returns
     * them; toISIExportFormat is not called here.
     */
    public void readFiles() {
        File dir = new File(datapath);
        File[] father_directory_content = dir.listFiles();
        for (File file : father_directory_content) {
            toTMSKinXML(file);
        }
        System.err.println("Done!");
    }

    public void toTMSKinXML(File file) {
        BufferedReader fr;
        try {
            fr = new BufferedReader(new FileReader(file));
            String line = null;
            // getTitle is true only until the first non-blank line, which becomes the title and is
            // not checked for the author or date prefixes.
            boolean getTitle = true;
            String date_published_to_web = null;
            String story_by = null;
            String content = null;
            String title = null;
            StringBuffer sb = new StringBuffer();
            while ((line = fr.readLine()) != null) {
                if (line.trim().length() == 0) continue; //ignore blank lines
                if (getTitle) {
                    title = line.trim();
                    getTitle = false;
                    continue;
                }
                // substring(10) skips the nine-character prefix and the character after it,
                // normally a space; the date prefix already includes its space, so its own length
                // is used. A later matching line replaces an earlier one.
                if (line.startsWith("Story by:"))
                    story_by = line.substring(10);
                else if (line.startsWith("Date Published to Web: "))
                    date_published_to_web = line.substring("Date Published to Web: ".length(), line
                            .length());
                else
                    sb.append(line + "\n");
            }
            fr.close();
            // Body lines keep their order, each ending with a newline; blank lines are left out.
            content = sb.toString();

            //Output file in TMSK XML format
            BufferedWriter fw = new BufferedWriter(new FileWriter(outputpath + File.separator
                    + file.getName().replaceAll(".txt", ".xml")));
            // The output name is the input name with .txt swapped for .xml, so story1.txt becomes
            // story1.xml. The date is written without escaping.
            fw.write("<DOC>\n");
            fw.write("<TEXT>\n");
            fw.write("<TITLE>\n" + escapeXml(title) + "\n</TITLE>\n");
            fw.write("<DATE>" + date_published_to_web + "</DATE>\n");
            fw.write("<AUTHORS>\n");
            // The title, the author and the content are escaped so that '<' or '&' in the text keep
            // the XML well formed.
            fw.write("<AUTHOR>" + escapeXml(story_by) + "</AUTHOR>");
            fw.write("</AUTHORS>\n");
            fw.write("<ABSTRACT>\n" + escapeXml(content) + "\n</ABSTRACT>\n");
            // TOPICS holds one empty TOPIC element.
            fw.write("<TOPICS>");
            fw.write("<TOPIC>");
            fw.write("</TOPIC>");
            fw.write("</TOPICS>\n");
            fw.write("</TEXT>\n");
            fw.write("</DOC>\n");          
            fw.flush();
            fw.close();
        } catch (IOException e) {
            System.err.println("VAST: " + e.getMessage());
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * Builds the same fields into an ISIExportRec: the title as TI, each Story by line as an added
     * Author, the body as AB and a fixed source name as SO.
     */
    public void toISIExportFormat(File file) {
        BufferedReader fr;
        try {
            fr = new BufferedReader(new FileReader(file));
            String line = null;
            boolean getTitle = true;

            String date_published_to_web = null;
            String story_by = null;
            String content = null;

            StringBuffer sb = new StringBuffer();
            ISIExportRec rec = new ISIExportRec();
            while ((line = fr.readLine()) != null) {
                if (line.trim().length() == 0) continue; //ignore blank lines
                if (getTitle) {
                    rec.setTI(line.trim());
                    getTitle = false;
                    continue;
                }
                // The year is the third slash-separated part of the date, so a date in m/d/y form
                // gives y; a date with fewer than three parts throws and is caught by the
                // Exception handler.
                if (line.startsWith("Story by:"))
                    rec.addAuthor(new Author(line.substring(10)));
                else if (line.startsWith("Date Published to Web: "))
                    rec.setPY(line.substring("Date Published to Web: ".length(), line.length())
                            .split("/")[2]);
                else
                    sb.append(line + "\n");
            }
            fr.close();
            
            content = sb.toString();
            rec.setAB(content);
            rec.setSO("VAST contest");
            
            BufferedWriter fw = new BufferedWriter(new FileWriter(datapath + File.separator
                    + "download" + file.getName()));
            // Output goes beside the source files, named download followed by the input name, so
            // a.txt becomes downloada.txt.
            fw.write(rec.toString());
            
            fw.flush();
            fw.close();
        } catch (IOException e) {
            System.err.println("VAST: " + e.getMessage());
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * & is replaced first so the & inside &lt; and &gt; is not escaped again; null input returns
     * null, which the writes print as the text null.
     */
    private static String escapeXml(String s) {
        if (s == null) return null;
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Running the class converts the whole source directory through the constructor.
     */
    public static void main(String[] args) {
        new VAST();
    }
}
