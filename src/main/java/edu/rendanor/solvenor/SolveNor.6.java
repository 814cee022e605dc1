package edu.rendanor.solvenor;

import solvenor.io.data.ctsa.Category;
import solvenor.io.data.wos.CitedRef;
import solvenor.io.data.wos.Constant;
import solvenor.io.data.wos.WOSRec;
import solvenor.metrics.Entropy;
import edu.rendanor.solvenor.data.isi.Affiliation;
import edu.rendanor.solvenor.data.isi.C1Parser;
import edu.rendanor.solvenor.data.isi.Ref;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.NetworkType;
import edu.rendanor.solvenor.gui.GUI;
import edu.rendanor.solvenor.terms.BurstManager;
import edu.rendanor.solvenor.terms.Lemmatizer;
import edu.rendanor.solvenor.terms.Stopwords;
import edu.rendanor.solvenor.terms.Terms;
import edu.rendanor.solvenor.time.Interval;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JFrame;

public class SolveNor extends JFrame implements ActionListener {
  static String country = "US"; //$NON-NLS-1$
  static MaxentTagger tagger = null;
  int NounPhraseWordsMin;
  int NounPhraseWordsMax;
  int CTSALabelType;
  boolean ExportAbstract = false;
  Map<String, Category> ctsaLabels;
  Map<String, Integer> yearTracker;
  boolean GeoEncoding = false;
  boolean BrokerageDetectionOn = false;
  Set<String> exclusionSet;
  Map<String, String> aliasMap;
  boolean debug = false;
  GUI gui;
  static String projectHomePath;
  static BurstManager burstMan;
  ArrayList<Interval> intervals;

  Vector<Affiliation> affiliations;
  int id;
  /**
   * Arrays are indexed by time slice, as currentInterval.
   */
  Map<String, Article>[] space; // maps citation features to articles
  Map<String, Article>[] citer_space; // maps citing articles identifiers to articles
  // for the paper citation network
  Map<String, Article>[] _space; // maps citing articles identifiers to articles
  int records; // number of records from the database
  int subtotal; // number of records from the database within the year interval
  int empty;
  int ngram;
  NetworkType networkType;
  Stopwords stopwords;
  Stopwords stopwords_plus;
  Lemmatizer lemmatizer;
  boolean selectTCInterval = false; // TC= Times Cited
  int tc_lower_bound;
  int tc_upper_bound;
  int data_min_year = 2000;
  int data_max_year = 2010;
  int total_record_count;
  boolean AuthorProcessDone = false;
  Entropy entropy;

  // Reads one export file record by record and adds the terms, cited references
  // and authors of each record to the networks of the given time slice.
  public void openfile(File file, int currentInterval, String charsetName) {

    Interval interval = intervals.get(currentInterval);
    Affiliation affiliation = null;
    FileWriter posWr = null;
    BufferedWriter bw = null;
    FileWriter keywordsWr = null;
    BufferedWriter kb = null;
    int wrote = 0;

    Map posTerms = new HashMap();

    FileInputStream fstream;
    BufferedReader br;

    // open the file with the given encoding
    try {
      fstream = new FileInputStream(file);
      br = new BufferedReader(new InputStreamReader(fstream, charsetName));
    } catch (FileNotFoundException fn) {
      System.err.println("SolveNor(3542): " + fn.getMessage());
      return;
    } catch (UnsupportedEncodingException ue) {
      System.err.println("SolveNor(3545): " + ue.getMessage());
      return;
    }

    String PT = "";
    String CR = "";
    String author = "";
    String AU = "";
    String editors = "";
    String title = "";
    String source = "";
    String DT = "";
    String CS = "";
    String SN = "";
    String VL = "";
    String BP = "";
    String NR = "";
    String TC = "0";
    String date = "";
    String GP = "";
    String DI = "";
    String journal = "";
    String type = "";
    String SC = "";
    Vector coauthors = null;

    // The _pos and keywords cache files are used only for term networks without burst detection.
    if ((!gui.burstDetection) && (gui.useTerms)) {
      String name = file.getName().replace(".txt", "_pos.txt");
      int pos_year = 0;
      if (name.startsWith("downloadADS_")) {
        Calendar now = Calendar.getInstance();
        pos_year = now.get(Calendar.YEAR);
      } else {
        try {
          // The year comes from the four characters after the first eight of the name. For
          // example, "download2005.txt" gives 2005. A name where these are not digits skips the
          // file.
          pos_year = Integer.parseInt(name.substring(8, 12));
        } catch (NumberFormatException e) {
          System.err.println("SolveNor(3602): filename invalid " + name + ". Skip this file.");
          return;
        }
      }
      File posFile = new File(projectHomePath + File.separator + name);
      File kFile = new File(projectHomePath + File.separator + "keywords_" + name);

      try {
        // The keywords file is written only if it is absent, so an existing file is never
        // rewritten and kb stays null.
        if (!kFile.exists()) {
          keywordsWr = new FileWriter(kFile);
          kb = new BufferedWriter(keywordsWr);
        }

        if (gui.wordsTI != false || gui.wordsAB != false) {
          // The cached _pos file is reused only if it is not empty and its year lies in the slice.
          // Otherwise it is overwritten.
          if (posFile.exists() && posFile.length() > 0
                  && pos_year >= interval.getBegin() && pos_year <= interval.getEnd()) {
            wrote = 1;
            FileReader pwr = new FileReader(posFile);
            BufferedReader br2 = new BufferedReader(pwr);
            String A;
            while ((A = br2.readLine()) != null) {
              String[] aa = A.split("@");
              // Lines are read as "CRV@terms". Lines without exactly one @ are ignored.
              if (aa.length == 2) {
                posTerms.put(aa[0], aa[1]);
              }
            }
            pwr.close();
            br2.close();


          } else {
            posWr = new FileWriter(posFile);
            bw = new BufferedWriter(posWr);
          }
        }
      } catch (IOException e) {
        System.err.println("SolveNor(3641): " + e.getMessage());
      }
    }

    int per1 = 0;
    int y = 0;
    Vector termi = new Vector(); // terms and cited references of the current record
    StringBuffer ptma = new StringBuffer();
    StringBuffer deSb = new StringBuffer();
    StringBuffer tmpStr = new StringBuffer();
    StringBuffer sub_tmp = new StringBuffer();
    String UT = "";

    Article pr_doc = null;

    //Loop while not at the end of the file
    while (true) {
      String strLine;
//Read the next line
      try {
        strLine = br.readLine();
      } catch (IOException ex) {
        break;
      }

      if (strLine == null) {
        break;
      }
      if (strLine.startsWith("EF")) {
        break; // end of the file EF = End of File
      }
      if (strLine.startsWith("FN ISI Export Format") || strLine.indexOf("FN Thomson Reuters Web of Knowledge") > 0 || strLine.startsWith("VR 1.0") || strLine.trim().length()
              == 0) {
        continue;
      }


      //PT = Publication Type
      if (strLine.startsWith("PT ")) {
        // Only these fields are reset at PT. Title, NR, TC, VL, BP, UT and y keep the previous
        // record's values until their own lines overwrite them. A PT line must come first, since
        // later lines use pr_doc.
        pr_doc = new Article();
        type = strLine.substring(3);
        termi.removeAllElements();
        editors = "";
        DT = "";
        DI = "";
        journal = "";
        source = "";

        AuthorProcessDone = false;

        continue;
      }

      // some tags that can be skipped
      if (strLine.startsWith("XD ") || strLine.startsWith("LA ") || strLine.startsWith("EM ") || strLine.startsWith("RP ") || strLine.startsWith("FX ") || strLine.startsWith("CT ") || strLine.startsWith("CY ") || strLine.startsWith("CL ") || strLine.startsWith("PU ") || strLine.startsWith("PI ") || strLine.startsWith("PA ") || strLine.startsWith("BN ") || strLine.startsWith("SP ") || strLine.startsWith("PD ")) {
        // EM and FX skip ahead to the next FU or CR line. That line is not skipped: it falls
        // through and is parsed below.
        if (strLine.startsWith("EM ") || strLine.startsWith("FX ")) {
          try {
            while (true) {
              strLine = br.readLine();
              if (strLine == null || strLine.startsWith("FU ") || strLine.startsWith("CR ")) {
                break;
              }
            }

          } catch (IOException ie) {
            System.err.println("SolveNor(3714): " + ie.getMessage());
          }
        } else {
          continue;
        }
      }

      if (strLine == null) {
        continue;
      }

      // Removes every apostrophe from the line.
      strLine = strLine.replaceAll("\\'", "");
      StringBuffer snifs = new StringBuffer();

      // AU continuation lines are joined with tabs. The AF, ED or TI line that ends them falls
      // through to the checks below.
      if (strLine.startsWith("AU ")) {
        author = strLine.substring(3);

        snifs.append(author);

        try {
          strLine = br.readLine();

          while (!strLine.startsWith("AF ") && !strLine.startsWith("ED ") && !strLine.startsWith("TI ")) {
            snifs.append("\t" + strLine.trim());
            strLine = br.readLine();
          }
        } catch (IOException ie) {
          System.err.println("SolveNor(3689): " + ie.getMessage());
        }
      }

      StringBuffer afField = new StringBuffer();
      //AF = Author Full Name
      if (strLine.startsWith("AF ")) {
        String fn = strLine.substring(3);
        if (fn.indexOf(", ") > 0) {
          AU = fn.replace(",", "");
        } else {
          String[] names = fn.split("\\s+");
          String fname = "";
          for (int k = 1; k < names.length; k++)
          {
            fname += names[k] + " ";
          }
          fname += names[0];
          AU = fname;
        }
        // remove dash.
        AU = AU.replaceAll("-", "");
        afField.append(strLine.substring(3));

        try {
          strLine = br.readLine();
          while (!strLine.startsWith("GP ") && !strLine.startsWith("ED ") && !strLine.startsWith("BA ") && !strLine.startsWith("BE ") && !strLine.startsWith("TI ")) {
            afField.append("\t" + strLine.trim());
            strLine = br.readLine();
          }
        } catch (IOException ex) {
          Logger.getLogger(SolveNor.class.getName()).log(Level.SEVERE, null, ex);
        }
      }
      boolean useAF = true;
      // Runs once per record, on the first line after PT that gets this far. AF takes precedence
      // over AU.
      if (!AuthorProcessDone) {
        AuthorProcessDone = true;
        if (useAF && afField.length() > 0) {
          coauthors = processAFField(afField.toString());
          author = AU;
          pr_doc.setAU(author);
        } else {
          coauthors = processAUField(snifs.toString());
        }

        if (networkType.coa) {
          termi.addAll(coauthors);
        }

        pr_doc.setCoAuthors(coauthors);
      }

      if (strLine.startsWith("GP ")) {
        continue;
      }

      if (strLine.startsWith("ED ")) {
        editors = strLine.substring(3);
        continue;
      }

      if (strLine.startsWith("BA ")) {
        continue;
      }

      if (strLine.startsWith("BE ")) {
        try {
          strLine = br.readLine();
          while (!strLine.startsWith("TI ")) {
            strLine = br.readLine();
          }

        } catch (IOException ex) {
          Logger.getLogger(SolveNor.class.getName()).log(Level.SEVERE, null, ex);
        }
      }

      if (strLine.startsWith("TI ") && gui.wordsTI != false) {
        title = strLine.substring(3);

        ptma.append(title);


        try {
          strLine = br.readLine();
          while (strLine != null && !strLine.startsWith("SO ") && !strLine.startsWith("SE ")) {
            String subPTMA = " " + strLine.trim();
            ptma.append(subPTMA.replaceAll("\\,", ""));
            title += subPTMA;
            strLine = br.readLine();
          }
        } catch (IOException ex) {
          break;
        }


      }

      if (strLine.startsWith("SO ")) {
        source = strLine.substring(3);
        continue;
      }

      if (strLine.startsWith("DT ")) {
        DT = strLine.substring(3);
        continue;
      }



      if (strLine.startsWith("DE ") && (networkType.desc || gui.wordsDE)) {
        StringBuffer descSb = new StringBuffer();
        if (networkType.desc) {
          descSb.append(strLine);
        }

        if (gui.wordsDE) {
          deSb.append(" " + strLine.substring(3));
        }

        try {
          strLine = br.readLine();
          while (strLine != null && !strLine.startsWith("ID ") && !strLine.startsWith("AB ") && !strLine.startsWith("C1 ") && !strLine.startsWith("RP ") && !strLine.startsWith("EM ") && !strLine.startsWith("CR ") && !strLine.startsWith("NR ") && !strLine.startsWith("TC ")) {
            if (networkType.desc) {
              descSb.append(strLine);
            }
            if (gui.wordsDE) {
              deSb.append(" " + strLine.trim());
            }
            strLine = br.readLine();
          }
        } catch (IOException ex) {
          break;
        }


        String de = descSb.toString().replaceAll("\\'", "");
        de = de.replaceAll(", ", "_");
        if (de.length() > 3) {
          // The "DE " tag is still in the buffer, so it is cut here. The split is on ; - [ ].
          // Parts of 3 characters or fewer are dropped. For example, "DE Co-citation; Science
          // mapping" gives "citation" and "science mapping".
          String[] parts = de.substring(3).toLowerCase().split("[;-\\[\\]]");
          for (String part : parts) {
            if (part.trim().length() > 3) {
              termi.add(part.trim().replaceAll(" : ", ":"));
            }
          }
        }
      }

      if (strLine.startsWith("ID ") && (networkType.desc || gui.wordsID)) {
        StringBuffer idSb = new StringBuffer();
        if (gui.wordsID) {
          String add = " ";
          // "; " keeps deSb a semicolon list when ID follows DE, so the later split on ";"
          // separates them.
          if (deSb.length() > 0) {
            add = "; ";
          }
          deSb.append(add + strLine.substring(3));
        }

        if (networkType.desc) {
          idSb.append(strLine);
        }

        try {
          strLine = br.readLine();

          while (strLine != null && !strLine.startsWith("AB ") && !strLine.startsWith("C1 ") && !strLine.startsWith("RP ") && !strLine.startsWith("EM ") && !strLine.startsWith("CR ") && !strLine.startsWith("NR ") && !strLine.startsWith("TC ")) {
            if (gui.wordsID) {
              deSb.append(" " + strLine.trim());
            }
            if (networkType.desc) {
              idSb.append(strLine);
            }
            strLine = br.readLine();
          }
        } catch (IOException ex) {
          break;
        }

        if (networkType.desc) {
          String id = idSb.toString();
          if (id.length() > 3) {
            String[] parts = id.substring(3).toLowerCase().split("[;]");
            for (String part : parts) {
              if (part.trim().length() > 3) {
                termi.add(part.trim().replaceAll(" : ", ":"));
              }
            }
          }
        }
      }

      if (strLine.startsWith("AB ") && gui.wordsAB != false) {

        ptma.append(" " + strLine.substring(3));

        sub_tmp.append(strLine.substring(3));
        try {
          strLine = br.readLine();
          while (strLine != null && !strLine.startsWith("C1 ") && !strLine.startsWith("RP ") && !strLine.startsWith("EM ") && !strLine.startsWith("CR ") && !strLine.startsWith("NR ") && !strLine.startsWith("TC ")) {
            ptma.append(" " + strLine.trim());
            sub_tmp.append(" " + strLine.trim());
            strLine = br.readLine();
          }
          // The stored abstract is cut at "(c)" only if the text has other text before it. ptma
          // keeps the full text.
          String tmp_ptma = sub_tmp.toString();
          int sub = tmp_ptma.indexOf("(c)");
          if (sub > 0) {
            tmp_ptma = tmp_ptma.substring(0, sub);
          }
          pr_doc.setAB(tmp_ptma);
          sub_tmp = new StringBuffer();
        } catch (IOException ex) {
          break;
        }
      }

      if (strLine.startsWith("C1 ")) {
        // Only the first C1 line and at most one continuation line are captured. The
        // continuation's 3-character indent is removed.
        tmpStr.append(strLine.substring(3) + " ");
        try {
          strLine = br.readLine();
        } catch (IOException ex) {
          break;
        }
        if (strLine != null && !strLine.startsWith("RP ") && !strLine.startsWith("EM ") && !strLine.startsWith("FU ") && !strLine.startsWith("FX ") && !strLine.startsWith("CR ") && !strLine.startsWith("NR ") && !strLine.startsWith("TC ")) {
          tmpStr.append(strLine.substring(3) + " ");
          try {
            strLine = br.readLine();
          } catch (IOException ex) {
            break;
          }
        }

        String remp = tmpStr.toString();
        tmpStr = new StringBuffer();
        if (remp.length() > 0) {
          if (GeoEncoding) {
            affiliation = new Affiliation(remp);
          }

          if (networkType.country || BrokerageDetectionOn) {
            Vector countries = new C1Parser(remp).getCountryNames();

            Set countrySet = new HashSet();
            for (String country : (Vector<String>) countries) {
              if (country.length() > 0) {
                if (networkType.country) {
                  termi.add(country);
                }

                if (BrokerageDetectionOn) {
                  countrySet.add(country);
                }
              }
            }
            // Never below 1. countrySet is filled only with brokerage detection on, so otherwise
            // the count is 1.
            int countryCount = countrySet.size();
            if (countryCount == 0) {
              countryCount = 1;
            }
            pr_doc.setCountryCount(countryCount);
          }

          if (networkType.org || BrokerageDetectionOn) {

            // Each period-separated address segment is keyed by its text before the first comma.
            // Mapped segments become the category's discipline (CTSALabelType 1) or its science.
            // Unmapped segments stay whole.
            if (ctsaLabels != null) {
              String[] words = remp.split("\\.");
              for (String word : words) {
                if (word.length() > 0) {
                  String key = word.split(",")[0].trim();

                  String ctsaLabel = word.trim();
                  if (ctsaLabels.containsKey(key)) {
                    Category category = ctsaLabels.get(key);
                    if (CTSALabelType == 1) {
                      ctsaLabel = category.getDiscipline().trim();

                    } else {
                      ctsaLabel = category.getScience().trim();
                    }
                  }

                  if (ctsaLabel.indexOf("@") < 0 && !ctsaLabel.equals("edu") && !ctsaLabel.equals("upenn") && !ctsaLabel.equals("gcrc") && !ctsaLabel.equals("med") && ctsaLabel.length() > 0) {
                    termi.add(ctsaLabel);
                  }
                }
              }
            } else {
              C1Parser c1Parser = new C1Parser(remp);
              Vector organizations = c1Parser.getInstitutionsNames();

              Set orgSet = new HashSet();
              for (String organization : (Vector<String>) organizations) {
                if (organization.length() > 0) {
                  if (networkType.org) {
                    termi.add(organization);
                  }

                  if (BrokerageDetectionOn) {
                    orgSet.add(organization);
                  }
                }
              }

              int orgCount = orgSet.size();
              if (orgCount == 0) {
                orgCount = 1;
              }

              pr_doc.setOrgCount(orgCount);
            }
          }
        }
      }

      if (strLine.startsWith("FU ") && networkType.grant) {
        StringBuffer fundstr = new StringBuffer();
        fundstr.append(strLine.substring(3).trim());

        try {
          while (true) {
            strLine = br.readLine();
            if (strLine == null) {
              break;
            } else if (strLine.startsWith("FX ") || strLine.startsWith("CR ") || strLine.startsWith("NR ")) {
              // Commas become spaces, and only funders followed by a bracketed grant number are
              // kept. For example, "National Science Foundation [123]" gives "National Science
              // Foundation". Parts without "[" after their first character are dropped.
              String[] parts = fundstr.toString().replaceAll(",", " ").split(";");
              for (String part : parts) {
                String p = part.trim();
                int number = p.indexOf("[");
                if (number > 0) {
                  p = p.substring(0, number).trim();
                  termi.add(p);
                }
              }
              break;
            } else {
              fundstr.append(" " + strLine.trim());
            }
          }

        } catch (IOException ex) {
          break;
        }
      }


      if (strLine.startsWith("CR ") && (networkType.aca || networkType.dca || networkType.jca)) {
        String str = strLine.substring(3);
        String str2 = null;

        // A reference ending in ", DOI" has the DOI on the next line, which is joined here.
        if (str.endsWith(", DOI")) {
          try {
            str2 = br.readLine().trim();
            str += " " + str2;
          } catch (IOException ex) {
            System.err.println("SolveNor(4126): Error\t" + ex.getMessage());
          }
        }

        String ref = CitedRef.parseWOSCR(str, networkType);
        if (ref != null) {
          termi.add(ref);
        }

        try {
          strLine = br.readLine();
          // The NR or TC line that ends the references falls through to its own check below.
          while (strLine != null && !strLine.startsWith("NR ") && !strLine.startsWith("TC ")) {
            str = strLine.substring(3);
            if (str.endsWith(", DOI")) {
              str2 = br.readLine().trim();
              str += " " + str2;
            }

            ref = CitedRef.parseWOSCR(str, networkType);
            if (ref != null) {
              termi.add(ref);
            }
            strLine = br.readLine();
          }
        }
        catch (IOException ex) {
          System.err.println("SolveNor(4152): Error\t" + ex.getMessage());
          System.err.println("SolveNor(4153): File:\t" + file.getAbsolutePath());
          System.err.println("SolveNor(4154): Line:\t" + file.getAbsolutePath());
          break;
        }
      }

      if (strLine.startsWith("NR ")) {
        NR = strLine.substring(3);
        continue;
      }

      if (strLine.startsWith("TC ")) {
        TC = strLine.substring(3);
        continue;
      }

      if (strLine.startsWith("Z9 ")) {
        continue;
      }

      if (strLine.startsWith("J9 ")) {
        journal = strLine.substring(3);
        continue;
      }


      if (strLine.startsWith("PD ")) {
        continue;
      }

      if (strLine.startsWith("PY ")) {
        // Reads the four characters after the tag. A year that is short or not numeric becomes the
        // start of the slice. data_min_year and data_max_year only widen.
        if (strLine.length() >= 7) {// bad record #1: sometimes, there is an article without a year
          try {
            y = Integer.parseInt(strLine.substring(3, 7));
            if (y < data_min_year) {
              data_min_year = y;
            }

            if (y > data_max_year) {
              data_max_year = y;
            }
          } catch (NumberFormatException e) {
            // if year is not available, set it to be the first year of the current interval being process
            y = interval.getBegin();
          }
        } else {
          y = interval.getBegin();
        }
        records++;
        if (interval.IsIncluded(y)) {
          subtotal++;
          // C1 comes before PY, so the affiliation parsed for this record is kept only if the
          // record is in the slice.
          if (GeoEncoding && affiliation != null) {
            affiliations.add(affiliation);
            affiliation = null;
          }

        }

        continue;
      }

      if (strLine.startsWith("VL ")) {
        VL = "V" + strLine.substring(3);
        continue;
      }

      if (strLine.startsWith("BP ")) {
        strLine = strLine.substring(3);
        try {
          // A page that is not numeric leaves BP unchanged.
          BP = "P" + Integer.parseInt(strLine);
        } catch (Exception pe) {
          // invalid page number
          continue;
        }
        continue;
      }

      if (strLine.startsWith("PG ")) {
        strLine = strLine.substring(3);
        try {
          Integer.parseInt(strLine);
          pr_doc.setPG(strLine);
        } catch (Exception pe) {
          pr_doc.setPG("-1");
        }
        continue;
      }

      if (strLine.startsWith("DI ")) {
        DI = strLine.substring(3);
        continue;
      }


//WC = Web of Science Category
      if (strLine.startsWith("WC ") && !type.equals("P") || strLine.startsWith("SC ") && type.equals("P"))
      {


        if (networkType.wc || BrokerageDetectionOn) {
          String sub = strLine.substring(3).trim();
          try {
            strLine = br.readLine();
          } catch (IOException ex) {
            break;
          }
          // Only one continuation line is read. setSCCount counts empty parts too.
          if (!strLine.startsWith("GA ") && !strLine.startsWith("SC ")) {
            sub += " " + strLine.substring(3);
          }
          String tmp_parts[] = sub.split("\\;");
          if (BrokerageDetectionOn) {
            pr_doc.setSCCount(tmp_parts.length);
          }
          for (String part : tmp_parts) {
            String p = part.trim();
            if (p.length() > 0) {
              if (networkType.wc) {
                termi.add(p);
              }
            }
          }
        }
        continue;
      }

      if (strLine.startsWith("SC ") || strLine.startsWith("GA ")) {
        continue;
      }

      if (strLine.startsWith("UT ")) {
        UT = strLine.substring(3);
        total_record_count++;
        continue;
      }


      // ER ends a record. Only records whose year lies in the slice reach the networks.
      if (strLine.startsWith("ER")) {
        Vector newrefs = new Vector();
        for (String C : (Vector<String>) termi) {
          if (C.trim().length() > 0) {
            newrefs.add(C.trim());
          }
        }
        termi = newrefs;
        if (y >= interval.getBegin() // within the selected time interval
                && y <= interval.getEnd()) {
          String author2 = author;
          if (author2.indexOf(",") > 0) {
            author2 = author2.replace(",", "");
          }
          if (journal.length() == 0) {
            journal = source.replaceAll("&", "");
          }
          // CRV is the citing record's key. For example, "SMITH J, 2005, SCIENTOMETRICS, V64,
          // P351", with the DOI appended if present. The same key names lines in the _pos and
          // keywords files and entries in citer_space.
          String CRV = (author2 + ", " + y + ", " + journal + ", " + VL + ", " + BP).toUpperCase();

          if (DI.length() > 0) // add DOI
          {
            CRV += ", " + DI;
            // DI is cleared once used so the next record's key does not take this DOI.
            DI = "";
          }

          String tmp_ptma = ptma.toString().toLowerCase();
          tmp_ptma.replaceAll("\\'", "");

          String deCopy = deSb.toString().toLowerCase();
          ptma = new StringBuffer();
          deSb = new StringBuffer();

          if ((!gui.burstDetection) && (gui.useTerms)) {

            if (gui.wordsDE || gui.wordsID) {
              try {
                String[] kws = deCopy.split(";");

                if (kws.length > 3000) {
                  System.err.println("SolveNor(4370): " + kws.length);
                }
                if (kb != null) {
                  kb.write(CRV + "@");
                  for (int i = 0; i < kws.length; i++) {
                    String kw = kws[i].trim();
                    if (kw.length() > 0) {
                      termi = Terms.addTermToNetwork(termi, kw);

                      kb.write(kw);
                      if (i < kws.length - 1) {
                        kb.write(",");
                      }

                    }
                  }
                  kb.write("\n");
                  kb.flush();
                }
              } catch (IOException f) {
                break;
              }
            }

            //extract phrases from title and abstract
            if (gui.wordsTI || gui.wordsAB) {
              try {
                // With no cached _pos file, phrases come from the tagger. Each record is written
                // as "CRV@p1,p2,..." so a later run can read it back into posTerms.
                if (wrote == 0 && tagger != null) {
                  bw.write(CRV + "@");
                  int min = NounPhraseWordsMin;
                  int max = NounPhraseWordsMax;

                  WOSRec wosRecord = new WOSRec();
                  Map phrases = wosRecord.extractPhrasesFaster(tmp_ptma, min, max);
                  Iterator itr = phrases.keySet().iterator();

                  Vector tmp_percent = new Vector();
                  while (itr.hasNext()) {
                    String A = ((String) itr.next()).trim();
                    if (A.length() > 0) {


                      if (stopwords_plus == null || !stopwords_plus.contains(A)) {

                        if (lemmatizer != null) {
                          String B = "";
                          if (lemmatizer.contains(A)) {
                            String lemma = lemmatizer.lemmatize(A);
                            A = lemma;

                          } else {
                            // lemmatize the last word of the phrase
                            int q = A.lastIndexOf(" ");
                            B = A.substring(q + 1);
                            if (lemmatizer.contains(B)) {
                              String lemma = lemmatizer.lemmatize(B);
                              String C = A.replace(B, lemma);
                              A = C;
                            }
                          }
                        }

                        termi = Terms.addTermToNetwork(termi, A);
                        tmp_percent.add(A);

                      }
                    }
                  }

                  for (int i = 0; i < tmp_percent.size(); i++) {
                    bw.write((String) tmp_percent.elementAt(i));
                    if (i < tmp_percent.size() - 1) {
                      bw.write(",");
                    }
                  }
                  bw.write("\n");
                  bw.flush();
                }
              } catch (Exception ex) {
                System.err.println("SolveNor(4432): " + ex.getMessage());
              }

              // When a cached _pos file was loaded (wrote = 1), phrases come from it instead of
              // the tagger. They are added only when entropy is set. A phrase passes on entropy or
              // relative entropy, or else on a word count within [NounPhraseWordsMin,
              // NounPhraseWordsMax] and a length above 2.
              if (wrote != 0 && posTerms.containsKey(CRV)) {

                String A = (String) posTerms.get(CRV);

                String[] parts = A.split(",");
                for (int i = 0; i < parts.length; i++) {
                  String B = parts[i].trim();
                  String[] q = B.split("\\s+");

                  if (entropy != null) {
                    if (entropy.TermQualifiedByEntropy(B) || entropy.TermQualifiedByRelativeEntropy(B)) {
                      termi = Terms.addTermToNetwork(termi, B);
                    } else if (q.length >= NounPhraseWordsMin && q.length <= NounPhraseWordsMax) {

                      if (B.length() > 2) {
                        termi = Terms.addTermToNetwork(termi, B);
                      }
                    }
                  }
                }

              }
            }


          } else {
            ptma = new StringBuffer("");
            String[] ttt = tmp_ptma.split("[\\p{Punct}\\p{Space}]");
            for (int i = 0; i < ttt.length; i++) {
              String B = ttt[i];
              if (B.length() > 1 && !stopwords.contains(B)) {
                if (ngram > 1) {
                  // For ngram > 1, hyphenated phrases of up to ngram words start at token i.
                  // Stopwords are skipped rather than ending the phrase. The single token itself
                  // is not looked up, and the last token is never appended. For example, with
                  // ngram 3, "citation network analysis x" gives citation-network and
                  // citation-network-analysis.
                  for (int j = i + 1; j < ttt.length - 1 && j < i + ngram; j++) {
                    if (!stopwords.contains(ttt[j])) {
                      B += "-" + ttt[j];
                      if (burstMan.burstWords.containsKey(B)) {
                        termi = burstMan.addBurstTerm(termi, B, interval);
                      }
                    }
                  }
                } else {
                  if (burstMan.burstWords.containsKey(B)) {
                    termi = burstMan.addBurstTerm(termi, B, interval);
                  }
                }
              }
            }
          }

          if (aliasMap.containsKey(CRV)) {
            CRV = aliasMap.get(CRV);
          }

          Article tmpAA = null;
          // A record with the same key in this slice is updated rather than duplicated. A new
          // Article takes the next id.
          if (citer_space[currentInterval].containsKey(CRV)) {
            tmpAA = (Article) citer_space[currentInterval].get(CRV);
          } else {
            tmpAA
                    = new Article(id++, y, per1, CRV, author, title, source, VL, BP);
          }
          tmpAA.setTI(title);
          if (coauthors != null && coauthors.size() > 0) {
            tmpAA.setCoAuthors(coauthors);
            // Cleared so the next record does not reuse these coauthors.
            coauthors = null;
          }

          tmpAA.setED(editors);
          tmpAA.setDE(deCopy);
          tmpAA.setDT(DT);

          try {
            tmpAA.setNR(Integer.parseInt(NR));
          } catch (Exception e) {
            System.err.println("SolveNor(4575): missing NR: " + e.getMessage());
          }

          tmpAA.setTC(TC);
          tmpAA.setUT(UT);

          try {
            tmpAA.setPG(pr_doc.getPG());
          } catch (Exception pe) {
            System.err.println("SolveNor(4582): missing PG: " + pe.getMessage());
          }

          tmpAA.setAB(pr_doc.getAB());

          if (BrokerageDetectionOn) {
            tmpAA.setCoAuthors(pr_doc.getCoAuthors());
            tmpAA.setOrgCount(pr_doc.getOrgCount());
            tmpAA.setCountryCount(pr_doc.getCountryCount());
            tmpAA.setSCCount(pr_doc.getSCCount());
          }
          if (ExportAbstract) {
            String tmpAB = pr_doc.getAB();
            if (tmpAB != null && tmpAB.length() > 0) {
              tmpAA.setAB(tmpAB);
            }

            // pr_doc is created again at the next PT.
            pr_doc = null;
          }

          // Records with no terms are counted in empty and not stored in citer_space.
          if (termi.isEmpty()) {
            empty++;
            continue;
          }

          int cy = Integer.parseInt("1900"); // cited year
          int count = 0; // number of references stored in theRefs

          Ref theRefs[] = new Ref[termi.size()];

          for (String C : (Vector<String>) termi) {
            // For the coauthor, keyword, institution, category, country and grant networks, the
            // node key is the text before the first comma, and keys starting with 1 or 2 are
            // skipped. yearTracker keeps the earliest year seen for each key.
            if (networkType.coa || networkType.desc || networkType.org || networkType.cot || networkType.wc || networkType.country || networkType.grant) {
              CR = C.split(",")[0].trim();
              author = CR;
              if (author == null || author.startsWith("1") || author.startsWith("2")) {
                continue;
              }

              if (author.length() == 0) {
                continue;
              }

              title = "";
              source = "SO";
              VL = "V";
              BP = "P";

              if (yearTracker.containsKey(CR)) {
                Integer old = yearTracker.get(CR);
                if (old < y) // only save older value
                {
                  y = old;
                }

              }
              yearTracker.put(CR, y);
            }

            // Citation networks put every term into theRefs before checking it, so count includes
            // invalid references. Slots past count stay null. Invalid references and references
            // without a numeric year still add no node.
            if (networkType.dca || networkType.aca || networkType.jca) {
              theRefs[count] = new Ref();
              theRefs[count].setRefText(C);

              count++;

              CitedRef citedRef = new CitedRef(C);
              if (!citedRef.IsValid()) {
                continue;
              }
              CR = citedRef.toCR().toUpperCase();
              Constant.validCR++; // number of valid cited reference records
              author = citedRef.getAuthorName();
              try {
                cy = Integer.parseInt(citedRef.getYear());
              } catch (NumberFormatException e) {
                continue;
              }

              source = citedRef.getSource();
              VL = citedRef.getVolume();
              BP = citedRef.getPage();

              if (networkType.aca || networkType.jca) {

                if (yearTracker.containsKey(CR)) {
                  Integer old = yearTracker.get(CR);
                  if (old < cy) // only save older value
                  {
                    cy = old;
                  }

                }
                yearTracker.put(CR, cy);

                // Author and journal co-citation merge all references of one author or one source
                // into one node with fixed fields. For example, author SMITH J becomes "SMITH J,
                // 1900, SO, V, P".
                if (networkType.aca) {
                  C = author + ", " + "1900" + ", SO" + ", V" + ", P";
                } else {
                  C = source + ", " + "1900" + ", SO" + ", V" + ", P";
                }
                CR = C.toUpperCase();

              }
            }

            if (CR.startsWith("THOMSON JA, 1998, SCIENCE, V282, P1145")) {
              System.err.println("SolveNor(4710): " + CR);
            }


            if (aliasMap.containsKey(CR)) {
              CR = (String) aliasMap.get(CR);

            }

            if (author.equals("@URL")) {
              CR = source;
            }

            // Exclusion keys are compared in upper case.
            if (exclusionSet.contains(CR.toUpperCase())) {
              continue;
            }

            // Terms prefixed with @PHRASE carry their own year after the first comma. Without one,
            // the year is the start of the slice. A non-numeric year there throws
            // NumberFormatException, which is not caught.
            if (CR.startsWith("@PHRASE")) {
              String[] parts = CR.split(",");
              author = parts[0].substring("@PHRASE".length());
              if (parts.length > 1) {
                cy = Integer.parseInt(parts[1].trim());
              } else {
                cy = interval.getBegin();
              }
              source = "SO";
              VL = "V";
              BP = "P";
            }


            // Entries that still have the placeholder source are not journals.
            if (source.equals("SO") && networkType.jca) {
              continue; // skip entries without a real source in the journal network
            }

            if (networkType.coa || networkType.desc || networkType.org || networkType.wc || networkType.country || networkType.grant) {
              author = CR;
              title = "...";
              source = "SO";
              VL = "V";
              BP = "P";
            }



            Article tmpRefAA;

            String CRKey = CR;
            if (!space[currentInterval].containsKey(CRKey)) {
              tmpRefAA
                      = new Article(id++, cy, per1, CR, author, "...", source, VL, BP);
            }else {
            tmpRefAA = (Article) space[currentInterval].get(CRKey);
            }
            tmpRefAA.addYearCited(y, CRV);

            // A node is stored only when the citing record's TC lies within [tc_lower_bound,
            // tc_upper_bound] and y lies in the slice. A node that already exists still gets
            // addYearCited even when the filter rejects it.
            if (selectTCInterval) {
              int tc = tmpAA.getTC();
              Interval interval2 = (Interval) intervals.get(currentInterval);
              int x = interval2.getBegin();
              int z = interval2.getEnd();
              if (tc <= tc_upper_bound && tc >= tc_lower_bound && y <= z && y >= x) {
                space[currentInterval].put(CRKey, tmpRefAA);
              }

            } else {
              space[currentInterval].put(CRKey, tmpRefAA);
            }

          }

          if (exclusionSet != null && exclusionSet.contains(CRV.toUpperCase())) {
            return;
          }

          if (networkType.dca) {
            // The age of the references is the citing year minus the cited year. For example, y
            // 2010 and a mean of 2001.5 give 8.5.
            tmpAA.setMean(y - Ref.getMean(theRefs));
            tmpAA.setMedian(y - Ref.getMedian(theRefs));

            tmpAA.setHalfLife(Ref.getCitingHalfLife(theRefs, y));

            if (debug) {
              System.err.println("SolveNor(4567): " + tmpAA.toString());
              System.err.println("Mean: " + Ref.getMean(theRefs));

              for (int i = 0; i < theRefs.length; i++) {
                if (theRefs[i] != null) {
                  System.err.println(i + "\t" + theRefs[i].getRefText());
                }
              }
            }
          }

          if (selectTCInterval) {
            int tc = tmpAA.getTC();
            Interval interval2 = (Interval) intervals.get(currentInterval);
            int x = interval2.getBegin();
            int z = interval2.getEnd();
            if (tc <= tc_upper_bound && tc >= tc_lower_bound && y <= z && y >= x) {
              citer_space[currentInterval].put(CRV, tmpAA);
            }
          } else {
            citer_space[currentInterval].put(CRV, tmpAA);
          }

          if (networkType.paper) {
            _space[currentInterval].put(CRV, tmpAA);
          }
        }
      }
    }
    try {
      fstream.close();
      br.close();
      // The _pos writer is open only when no cached file was read.
      if (wrote == 0 && bw != null) {
        bw.flush();
        posWr.flush();
        bw.close();
        posWr.close();
      }
      if (kb != null) {
        kb.flush();
        keywordsWr.flush();
        kb.close();
        keywordsWr.close();
      }
    } catch (IOException e) {
      System.err.println("SolveNor(4744): " + e.getMessage());
    }

    // The report line is: file name, PY records, records in the slice. The counters reset per
    // file, while id, total_record_count and the data year range keep growing across files.
    String report = "\t" + file.getName() + "\t" + records + "\t" + subtotal + "\n";
    gui.reportArea.append(report);

    int pos = gui.reportArea.getText().length();
    gui.reportArea.setCaretPosition(pos);
    records = 0;
    subtotal = 0; // reset subtotal after each file
    empty = 0;

  }

}
