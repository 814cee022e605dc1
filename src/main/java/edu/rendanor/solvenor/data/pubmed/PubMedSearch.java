/*
 * Swing panel that downloads PubMed records year by year and writes them to local files in ISI
 * Export format. Pressing Search runs search on a SwingWorker. For each year in the range, search
 * queries an NCBI service for up to the display-max PMIDs and passes each PMID to retrieve.
 * retrieve parses the record's XML line by line into an ISIExportRec added to the shared set, and
 * save then writes that set to a per-year file and clears it. The static path is shared by the
 * directory fields, browse and save; the Search handler sets it to the status field's text before
 * searching.
 */
package edu.rendanor.solvenor.data.pubmed;

import edu.rendanor.solvenor.data.Author;
import edu.rendanor.solvenor.data.isi.ISIExportRec;
import edu.rendanor.solvenor.gui.SwingWorker;
import edu.rendanor.solvenor.io.filters.InputFilenameFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PubMedSearch extends JPanel
{
  /**
   * Replaced on each Search press; Stop acts on the latest one.
   */
  SwingWorker worker;
  /**
   * Holds only the current year's records between retrieve and save.
   */
  Set<ISIExportRec> set;
  int PY;
  /**
   * Filled only by getYear, which keeps the first year string seen for each PMID.
   */
  Map<String, String> history; // used to keep track of working year

  /**
   * Static, so every instance of the panel shares and changes the same output directory.
   */
  static String path = System.getProperty("user.home") + File.separator + "PubMed";
  String query = "avian flu [mh]"; // default query, MeSH term => avian influenza
  String begin;
  String end;
  String max;

  JTextField PubMedField;
  JTextField displayMaxField;
  JTextField dirField;
  JTextField PubMedBeginField;
  JTextField PubMedEndField;
  JTextField statusField;
  JTextArea reportArea;
  
  JButton searchButton;
  JButton browseButton;
  JButton stopButton;
  
  /**
   * Built with init false, so no tables are created and no connection is opened.
   */
  PubMedDB database = new PubMedDB(false);

  /**
   * Constructor, the user interface
   */
  public PubMedSearch(JTextArea reportArea)
  {
    // make the data directory if it doesn't exist
    File dir = new File(path);
    // mkdir creates only the last directory level.
    if (!dir.exists()) dir.mkdir();

    begin = "2005";
    end = "2008";
    max = "25";

    this.reportArea = reportArea;
    dirField = new JTextField(30);
    dirField.setText(path);
    dirField.setEditable(false);
    
    set = new HashSet();
    history = new HashMap();

    // PubMed search fields
    PubMedField = new JTextField(15);
    PubMedField.setText(query);
    displayMaxField = new JTextField(4);
    displayMaxField.setHorizontalAlignment(JTextField.RIGHT);
    displayMaxField.setText(String.valueOf(max));
    PubMedBeginField = new JTextField(3);
    PubMedBeginField.setText(begin);
    PubMedEndField = new JTextField(3);
    PubMedEndField.setText(end);
    
    // start button
    searchButton = new JButton("Search");
    searchButton.setEnabled(true);
    searchButton.setToolTipText("Search PubMed and save data to local files in ISI Export format.");
    searchButton.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent ev)
          {
            worker = new SwingWorker()
            {
              // Stop is enabled only while this runs, which ensures worker is set whenever Stop
              // can be pressed.
              public Object construct()
              {
                stopButton.setEnabled(true);
                try
                {
                  // Output goes to the SearchResults folder shown in statusField, not to the home
                  // directory in dirField.
                  path = statusField.getText();
                  File dir = new File(path);
                  if (!dir.exists()) dir.mkdirs();
                  else
                  {
                    // Only files whose names start with "download", the files save writes, are
                    // deleted, and only when the user answers Yes (OK_OPTION has the same value as
                    // YES_OPTION).
                    File[] downloads = dir.listFiles(new InputFilenameFilter());
                    if (downloads.length > 0)
                    {
                      if (JOptionPane.showConfirmDialog(null, "Do you want to delete previous results?") ==
                        JOptionPane.OK_OPTION)
                      {
                        for (File file : downloads)
                        {
                          if (file.getName().startsWith("download")) file.delete();
                        }
                      }
                    }
                  }

                  // begin the search protocol
                  search(PubMedField.getText(), PubMedBeginField.getText(),
                    PubMedEndField.getText(), displayMaxField.getText());
                }
                catch (Error e)
                {
                  e.printStackTrace();
                }
                stopButton.setEnabled(false);
                return null;
              }
            };
            worker.start();
          }
        }
        );

    stopButton = new JButton("Stop");
    stopButton.setEnabled(false);
    stopButton.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent ev)
          {
            worker.interrupt();
          }
        }
        );

    JPanel queryPanel = new JPanel();
    JPanel searchPanel = new JPanel();
    
    searchPanel.add(new JLabel(" Query "));
    searchPanel.add(PubMedField);

    searchPanel.add(PubMedBeginField);
    searchPanel.add(PubMedEndField);
    searchPanel.add(displayMaxField);
    searchPanel.add(searchButton);
    searchPanel.add(stopButton);

    JPanel protocolPanel = new JPanel();
    JLabel protocolLabel = new JLabel("NCBI protocol: Run this function 7pm-5am Eastern Time or weekends only!");
    protocolLabel.setToolTipText("Retrieval rate is set at one request every 2 seconds to comply with the protocol.");
    protocolLabel.setForeground(Color.red);
    protocolPanel.add(protocolLabel);
    
    queryPanel.setLayout(new BorderLayout());
    queryPanel.add(searchPanel, BorderLayout.NORTH);
    queryPanel.add(protocolPanel, BorderLayout.CENTER);

    // set file output directory
    browseButton = new JButton("Browse");
    browseButton.setToolTipText("Find or create a directory for output");
    browseButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ev)
      {
        browse();
      }
    });
    
    JPanel dirPanel = new JPanel();
    dirPanel.setLayout(new BorderLayout());
    dirPanel.add(new JLabel("  Home Directory "), BorderLayout.WEST);
    dirPanel.add(dirField, BorderLayout.CENTER);
    dirPanel.add(browseButton, BorderLayout.EAST);
    
    // status display panel
    JPanel statusPanel = new JPanel();
    statusPanel.add(new JLabel("Search Results"));

    statusField = new JTextField(30);
    statusField.setEditable(false);
    statusField.setText(dirField.getText() + File.separator + "SearchResults");
    statusPanel.add(statusField);
    
    // layout of panels
    this.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 0.5;
    c.gridx = 0;
    c.gridy = 0;

    c.anchor = GridBagConstraints.FIRST_LINE_START;
    add(dirPanel, c);
    
    c.gridx = 0;
    c.gridy = 1;
    c.anchor = GridBagConstraints.FIRST_LINE_START;
    add(statusPanel, c);
    
    c.gridx = 0;
    c.gridy = 2;
    c.anchor = GridBagConstraints.FIRST_LINE_START;
    add(queryPanel, c);
  }

  /** Post message to monitor window */
  private void display(String msg)
  {
    reportArea.append(msg + "\n");
  }

  /**
   * Write out results
   * @param query A PubMed search query
   * @param begin A date parameter
   * @param end A date parameter
   * @param num The maximum number of PubMed IDs to gather
   */
  public void search(String query, String begin, String end, String num)
  {
    // page stays 0, so each year returns only the first max hits. For example, years 2005 to 2008
    // with max 25 make four queries of up to 25 PMIDs each and write four files.
    int page = 0; // start offset of the displayed results
    int max = Integer.parseInt(num); // The display max is set by the user
    int first = Integer.parseInt(begin);
    int last = Integer.parseInt(end);

    reportArea.setText("Searching PubMed for \"" + query + "\"......\n");

    // save IDs retrieved from PubMed here
    Vector<String> pmids = new Vector();

    // Both ends are inclusive. If the first year is greater than the last, nothing is fetched and
    // only "Done!" is shown.
    for (int year = first; year <= last; year++)
    {
      try
      {
        String minDate = year + "/01/01";
        String maxDate = year + "/12/31";
        // PubMed Query URL
        String address = "";
        try
        {
          address = "http://www.ncbi.nlm.nih.gov/entrez/utils/pmqty.fcgi?db=pubmed&minpubdate="
            + minDate + "&maxpubdate=" + maxDate
            + "&term=" + URLEncoder.encode(query, "UTF-8") + "&dispmax=" + max
            + "&dispstart=" + page;

        }
        catch (UnsupportedEncodingException e)
        {
          System.err.println(e.getMessage());
        }

        // Use readLine( ) to test for the end of the input:
        BufferedReader in = new BufferedReader(new InputStreamReader((new URL(address)).openStream()));

        String s;
        String pmid;
        int count = 0;
        int tick = 1;
        while ((s = in.readLine()) != null)
        {
          // Any response line that does not start with "<" is taken as a PMID ending at its first
          // "<", so "123<br>" yields "123". A line with no "<" throws
          // StringIndexOutOfBoundsException, which ends this year's work.
          if (!s.startsWith("<"))
          {
            pmid = s.substring(0, s.indexOf("<"));
            pmids.add(pmid);
          }
          // count includes every line, not just PMIDs, so the progress marks appear every 100
          // lines read.
          count++;
          if (count >= tick * 100)
          {
            System.err.print(tick * 100 + "...");
            tick++;
          }
        }
        in.close();
        pmids.trimToSize();

        System.err.println("\n" + pmids.size() + " PubMed IDs retrieved.");
        count = 0;
        tick = 1;
        // PMIDs are fetched one after another, with a progress mark every 10.
        for (String pm : pmids)
        {
          retrieve(pm, year);

          count++;
          if (count >= tick * 10)
          {
            System.err.print(tick * 10 + "...");
            tick++;
          }
        }
        System.err.println("\n" + set.size() + " PubMed articles retrieved.");
      }
      catch (Exception e)
      {
        display("Search for " + year + " failed: " + e.getMessage());
        System.err.println("PubMedSearch: " + year + ": " + e.getMessage());
      }
      save(year);
      // pmids is declared outside the loop, so it must be emptied before the next year starts.
      pmids.removeAllElements(); // clear pmids collection
    }
    display("Done!\n");
  } // method search

  /**
   * Parse the XML document for each PubMed record and save as an ISI Export record
   */
  private void retrieve(String pmid, int year)
  {
    // Declared outside the try so that finally can close it.
    BufferedReader in = null;
    try
    {
      String address = "http://www.ncbi.nlm.nih.gov/entrez/utils/pmfetch.fcgi?db=PubMed&id="
        + pmid + "&report=xml&mode=text";
      in = new BufferedReader(new InputStreamReader((new URL(address)).openStream()));

      String str;
      ISIExportRec isi = new ISIExportRec();
      isi.setUT("PubMed:" + pmid);
      
      PubMedRec rec = new PubMedRec(pmid);
      String surname = "";
      String value = null;
      
      Set<String> mesh = new HashSet();
      Set<String> ir = new HashSet();
      
      // Parsing expects each element's opening and closing tags on the same line. Otherwise
      // parseItem returns null and the field is skipped.
      while ((str = in.readLine()) != null) // to parse PubMed article one by one
      {
        str = str.trim();
        if (str.startsWith("<Volume>"))
        {
          value = parseItem(str, "Volume");
          if (value != null)
          {
            isi.setVL(value);
            rec.Volume = value;
          }
          continue;
        }
        
        if (str.startsWith("<Issue>"))
        {
          value = parseItem(str, "Issue");
          if (value != null)
          {
            isi.setIS(value);
            rec.Issue = value;
          }
          continue;
        }

        // Reads one extra line, so the Year element must directly follow <PubDate>. A non-numeric
        // year throws, which the catch below turns into a dropped record.
        if (str.startsWith("<PubDate>"))
        {
          // the year is on the line following <PubDate>
          value = parseItem(in.readLine(), "Year");
          if (value != null)
          {
            isi.setPY(value);
            rec.Year = Integer.parseInt(value);
          }
          continue;
        }

        if (str.startsWith("<Title>"))
        {
          value = parseItem(str, "Title");
          if (value != null)
          {
            isi.setSO(value);
            rec.Source = value;
          }
          continue;
        }

        if (str.startsWith("<ArticleTitle>"))
        {
          value = parseItem(str, "ArticleTitle");
          if (value != null)
          {
            // A title like "[Foo bar.]" becomes "Foo bar." in the ISI record, while rec.title
            // keeps the brackets.
            if (value.startsWith("["))
            {
              // drop the enclosing brackets
              isi.setTI(value.substring(1, value.length() - 1));
              rec.title = value;
            }
            else
            {
              isi.setTI(value);
              rec.title = value;
            }
          }
          continue;
        }

        if (str.startsWith("<MedlinePgn>"))
        {
          value = parseItem(str, "MedlinePgn");
          if (value != null)
          {
            isi.setPG(value);
            rec.Page = value;
          }
          continue;
        }

        if (str.startsWith("<AbstractText>"))
        {
          value = parseItem(str, "AbstractText");
          if (value != null)
          {
            isi.setAB(value);
            rec.Abstract = value;
          }
          continue;
        }

        // Keeps the text up to and including the first period, so "Dept X, Univ Y. Other" gives
        // "Dept X, Univ Y.". No period at all, or one in the first position, sets nothing.
        if (str.startsWith("<Affiliation>"))
        {
          value = parseItem(str, "Affiliation");
          int indx = value == null ? -1 : value.indexOf(".");
          if (value != null && indx > 0) isi.setC1(value.substring(0, indx + 1));
        }

        // The surname is held until the next <Initials> line, which builds the author and then
        // resets it. rec.Author therefore ends up holding the last author's surname.
        if (str.startsWith("<LastName>")) // when it is Last name
        {
          surname = parseItem(str, "LastName");
          continue;
        }

        if (str.startsWith("<Initials>"))
        {
          value = parseItem(str, "Initials");
          if (value != null)
          {
            Author author = new Author(value, surname);
            author.setInitials(value);
            isi.addAuthor(author);
            rec.Author = surname;
          }
          value = null;
          surname = "";
          continue;
        }

        if (str.startsWith("<PublicationType>"))
        {
          value = parseItem(str, "PublicationType");
          if (value != null)
          {
            if (value.equals("Journal Article")) value = "Article";
            isi.setDT(value);
          }
          continue;
        }

        // The tag carries attributes, so startsWith omits ">"; parseItem skips them by starting
        // after the first ">". Terms flagged MajorTopicYN="Y" go to DE and the rest go to ID, both
        // after filter. For example, "Influenza, Human" becomes "HUMAN INFLUENZA".
        if (str.startsWith("<DescriptorName"))
        {
          String term;
          value = parseItem(str, "DescriptorName");
          if (value != null)
          {
            term = filter(value).trim();
            if (str.indexOf("MajorTopicYN=\"Y\"") > 0)
            {
              mesh.add(term);
            }
            else
            {
              ir.add(term);
            }
          }
          continue;
        }

        if (str.startsWith("<QualifierName"))
        {
          String term;
          value = parseItem(str, "QualifierName");
          if (value != null)
          {
            term = filter(value).trim();
            if (str.indexOf("MajorTopicYN=\"Y\"") > 0)
            {
              mesh.add(term);
            }
            else
            {
              ir.add(term);
            }
          }
          continue;
        }

        // The record is complete only when the closing set tag is reached; an exception before
        // this point means it is never added. Empty terms are skipped and the rest joined with ";"
        // in HashSet order. ID is lowercased, while DE keeps the uppercase produced by filter.
        if (str.startsWith("</PubmedArticleSet>"))
        {
          // save mesh headings in ISIExportRec
          StringBuffer buf = new StringBuffer();
          boolean first = true;
          for (String s : mesh)
          {
            if (s.length() > 0)
            {
              if (first) first = false;
              else buf.append(";");
              buf.append(s);
            }

          }
          isi.setDE(buf.toString());
          
          // save IR in ISIExportRec
          StringBuffer buf2 = new StringBuffer();
          first = true;
          for (String s : ir)
          {
            if (s.length() > 0)
            {
              if (first) first = false;
              else buf2.append(";");
              buf2.append(s);
            }
          }
          isi.setID(buf2.toString().toLowerCase());
          
          // need to make sure every record has an author field
          if (isi.getFirstAuthor() == null) isi.addAuthor(new Author("--", "--"));
          set.add(isi);
          isi = null;
          rec = null;
          
          // do not forget to flush two collections
          mesh.clear();
          ir.clear();
          continue;
        }

      } // end of line reading while loop
    }
    catch (Exception e)
    {
      // Any failure, network or parsing, is only logged, and the record is lost.
      System.err.println("PubMedSearch(517): " + e.getMessage());
    }
    finally
    {
      if (in != null)
      {
        try
        {
          in.close();
        }
        catch (IOException e)
        {
        }
      }
    }
    // Runs after every fetch, whether it succeeded or failed.
    PubMed.NCBI_Protocol_Compliance();
  }

  /** Save the ISI Export records to disk */
  private void save(int year)
  {
    try
    {
      // The file name is "download" followed by the year, placed in path, and an existing file of
      // that name is overwritten. A file is written even when set is empty.
      File output = new File(path + File.separator + "download" + year + ".txt");
      display("Saved: " + output.getName());
      reportArea.setCaretPosition(reportArea.getText().length());
      FileWriter fw = new FileWriter(output);
      BufferedWriter writer = new BufferedWriter(fw);
      for (Iterator iterator = set.iterator(); iterator.hasNext();)
      {
        ISIExportRec isi = (ISIExportRec) iterator.next();
        writer.write(isi.toString());
      }
      writer.flush();
      fw.flush();
      writer.close();
      fw.close();
      // Reached only after a successful write; after an IOException the records stay in set and go
      // into the next year's file.
      set.clear();
    }
    catch (IOException e)
    {
      e.getMessage();
    }
  }

  /** Returns a String value between a pair of tags defined by 'tag' */
  private String parseItem(String line, String tag)
  {
    String value = null;
    int tagStart = 0;
    int tagEnd = 0;

    // Takes the text from just after the first ">" up to the closing tag, so "<Volume>12</Volume>"
    // gives "12". An empty element gives "", and a missing closing tag makes tagEnd -1, which
    // returns null.
    tagStart = line.indexOf(">", tagStart) + 1;
    tagEnd = line.indexOf("</" + tag + ">", tagStart);

    if (tagEnd >= tagStart) // Sometimes, only opening tag exists, no closing tag
    {
      value = line.substring(tagStart, tagEnd);
    }
    return value;
  }

  /** Handles character filtering: splits on ",&#;" and joins the tokens in reverse order */
  private String filter(String str)
  {
    // Splits on commas, "&", "#" and ";", reverses the tokens, joins them with spaces and
    // uppercases. "Influenza, Human" becomes tokens "Influenza" and " Human", then " Human
    // Influenza ", then "HUMAN INFLUENZA".
    StringTokenizer tokens = new StringTokenizer(str, ",&#;");
    int count = tokens.countTokens();
    String[] array = new String[count];
    while (tokens.hasMoreTokens())
      array[--count] = tokens.nextToken();

    String phrase = "";
    for (int t = 0; t < array.length; t++)
    { // reverse parsing the comma
      phrase += array[t] + " ";
    }
    return phrase.toUpperCase().trim();
  }

  /**
   * Returns the year recorded for the given PMID; if none is recorded yet, the given one is
   * recorded and returned.
   */
  private String getYear(String PMID, String issue)
  {
    if (history.containsKey(PMID))
    {
      return history.get(PMID);
    }
    history.put(PMID, issue);
    return issue;
  }

  private void browse()
  {
    JFileChooser chooser = new JFileChooser(path);
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

    int returnVal = chooser.showSaveDialog(null);
    // Only Cancel returns here. path is reassigned from the chosen directory before the existence
    // checks.
    if (returnVal == JFileChooser.CANCEL_OPTION) return;
    File dir = chooser.getSelectedFile();
    path = dir.getAbsolutePath();
    if (dir.exists()) // Have such a directory
    {
      dirField.setText(path);
      // Offers to delete every file in the chosen directory, not just downloads, and reports each
      // success or failure in the report area.
      File[] flist = dir.listFiles();
      if (flist.length > 0)
      {
        int delete = JOptionPane.showConfirmDialog(null,
          "There are " + flist.length + " files in this directory. Remove them?");
        if (delete == JOptionPane.OK_OPTION)
        {
          for (int i = 0; i < flist.length; i++)
          {
            if (flist[i].delete())
            {
              reportArea.append(flist[i].getAbsolutePath() + " deleted.\n");
            }
            else
            {
              reportArea.append(flist[i].getAbsolutePath() + " cannot be deleted.\n");
            }
          }
        }
      }
      // statusField follows the new home, so the next search writes into path/SearchResults.
      statusField.setText(path + File.separator + "SearchResults");
      searchButton.setEnabled(true);
    }
    else
    { // create a directory
      boolean result = dir.mkdirs();
      if (result)
      {
        JOptionPane.showMessageDialog(null, path + " does not exist. It was successfully created.");
        dirField.setText(path);
        statusField.setText(path + File.separator + "SearchResults");
        searchButton.setEnabled(true);
      }
      else
      {
        // On failure path keeps the new value while both fields keep their old text.
        JOptionPane.showMessageDialog(null, path + " does not exist. Failed to create. Try again.");
        return;
      }
    }
  }
  
  /**
   * Returns the home directory shown in dirField.
   */
  public String getHomePath()
  {
    return dirField.getText();
  }
  
  /**
   * Returns the SearchResults directory that the next search uses for output.
   */
  public String getDataPath()
  {
    return statusField.getText();
  }
}
