/*
 * Holds one bibliographic record in the two-letter tagged layout (AU, TI, SO, DE, ID, C1, CR, NR,
 * TC and so on) and converts it to and from that layout. Setters take raw field text and split
 * keyword, cited-reference and address strings into vectors. toISIExportFormat and toXML write the
 * stored fields back out, with exportC1, exportCR, exportDE and exportID formatting the
 * multi-valued fields. Static converters build a record from an ADS abstract record or from a
 * spreadsheet row of award data, and getTree turns a file of records into tab-separated citation
 * links. Phrase and verb extraction tag the title or summary piece by piece and count matches
 * through Terms, using a shared static stopword set and alias map that stay null until
 * initStopwordsPlus and initAliasDictionary load them.
 */
package solvenor.io.data.wos;

import solvenor.io.data.InstitutionInstance;
import solvenor.io.data.ads.ADSRec;
import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.BibRecPOS;
import solvenor.io.data.bib.PDate;
import solvenor.io.data.derwent.PatentRef;

import edu.rendanor.solvenor.data.nsf.NSFAwardAbstract;
import edu.rendanor.solvenor.terms.Terms;
import edu.harvard.ads.schema.abs._1_0.abstracts.Record;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import prefuse.data.Tree;

@SuppressWarnings({"rawtypes", "unchecked"})
public class WOSRec extends BibRecPOS {
  
  // Extra stopwords passed to every phrase extraction; null means none are loaded, and
  // initStopwordsPlus replaces the whole set.
  static Set<String> stopwords_plus = null; // treat them as stop words, also the taggings are of low accuracy
  // Maps a lowercased alias to its canonical form for phrase extraction; it is filled by
  // initAliasDictionary and is null until then or after a read error.
  static Map<String,String> alias_dictionary = null;

  // Author keywords (DE), lowercased and trimmed when set from a single string.
  Vector<String> keywordDE;

  // Index keywords (ID), stored the same way as the DE list.
  Vector<String> keywordID;

  // Organisation names split on semicolons with no trimming, so entries keep any leading space.
  Vector<String> orgs;

  // Parsed cited references; this stays null until a setCitedRefs method runs, and in that case
  // toISIExportFormat writes NR 0.
  Vector<CitedRef> refs;

  // numerical fields
  int NR = 0; // # of cited references
  int TC = 0; // # of times that this paper is cited by others (as of the date of running ISIR
  String DT; // The document type of the record (e.g. Article, Note, Book Review,. . .). While other
             // values may appear in this field, they are rare.
  String PT = "";
  // Raw address text: convertC1toInstitutions reads it as tab-separated entries, and exportC1
  // reads it as semicolon-separated entries.
  String C1 = "";
  // Built lazily from C1 by getInstitution while it is still null.
  Vector<InstitutionInstance> institutions;
  String EM = "";
  String PU; // name of the publisher
  String PI; // (if applicable) city of the publisher
  String PA; // (if applicable) address of the publisher
  String SN; // The ISSN (International Standard Serial Number) that identifies the Journal
  String J9; // The 29 Character Source Abbreviation
  String JI; // The ISO-standard source abbreviation
  String RP; // Author's correspondence (physical/email) addresses, if given
  String ED = ""; // The name of the "editor" or editorial board of the publication, if any
  String VL; // the volume number of the journal issue (if applicable)
  String IS; // the issue number (if applicable)
  String BP; // the beginning page number
  String EP; // the ending page number
  String DI; // Digital Object Identifier (DOI)
  String PG; // The number of pages of the article (if this information is provided -- some articles
             // have no pagination)
  String PY; // Publication Year
  String SC; // The Subject Categories (WOS only) designated for the journal in which the paper is
             // published
  String GA; // an identifier used by the document delivery service
  String UT; // Unique Identifier
  String project; // a project name/id to manage the data
  String URL; // related url, if any

  Vector<PatentRef> CP; // DERWENT PATENT REFERENCES

  // Fills most string fields with empty strings so that export concatenations print nothing rather
  // than "null". DT, JI, PG, PY, project and URL stay null.
  public WOSRec() {
    super();
    NR = 0;
    TC = 0;
    PU = "";
    PI = "";
    PA = "";
    SN = "";
    institutions = null;
    RP = "";
    SC = "";
    GA = "";
    CP = null;
    VL = "";
    IS = "";
    BP = "";
    EP = "";
    J9 = "";
    DI = "";// doi
  }

  public Vector<String> getKeywordSC(){
    // Splits the subject categories on semicolons and drops blank parts, e.g. "Physics; ; Optics"
    // gives [Physics, Optics].
    String[] a = SC.split(";");
    Vector<String> v = new Vector<String>();
    for (String s: a){
      s = s.trim();
      if (s.length()>0){
        v.add(s);
      }
    }
    return v;
  }
  @Override
  public void setAuthor(Author author) {
    // Authors are appended, so repeated calls build the author list in call order.
    if (authors == null) {
      authors = new Vector();
    }
    authors.add(author);
  }

  public void setCP(Vector<PatentRef> v) {
    CP = v;
  }

  public void setDE(Vector<String> v) {
    keywordDE = v;
  }
  // Wraps one raw string as the only DE keyword, without the splitting and lowercasing that
  // setKeywordDE applies.
  public void setDE(String v) {
    keywordDE = new Vector();
    keywordDE.add(v);
  }
  public void setDI(String v) {
    DI = v;
  }

  public void setDT(String v) {
    DT = v;
  }

  // keywords
  public void setIDs(Vector<String> v) {
    keywordID = v;
  }

  // A null string leaves the previous keywords untouched; otherwise the list is rebuilt, e.g.
  // "Data Mining; ;Graphs" becomes [data mining, graphs].
  public void setKeywordDE(String str) {
    if (str == null)
      return;
    String[] dup = str.toLowerCase().split("\\;");
    keywordDE = new Vector();
    for (String value: dup) {
      value = value.trim();
      if (value.length() > 0)
        keywordDE.add(value.trim());
    }
  }

  public void setKeywordID(String str) {
    if (str == null)
      return;
    String[] dup = str.toLowerCase().split("\\;");
    keywordID = new Vector();
    for (String s: dup) {
      s = s.trim();
      if (s.length() > 0)
        keywordID.add(s.trim());
    }
  }

  // Unlike the keyword setters, parts are neither trimmed nor filtered, so "A; B" yields "A" and "
  // B".
  public void setOrgs(String value) {
    String[] a = value.split("\\;");
    orgs = new Vector();
    for (String s: a) {
      orgs.add(s);
    }
  }

  // References arrive tab separated. A part that ends in ", DOI" is joined with the following
  // part, so the DOI stays with its own reference and is not parsed as a separate CitedRef.
  public void setCitedRefs(String str) {
    if (str == null)
      return;
    String[] refStr = str.split("\t");
    refs = new Vector<CitedRef>();
    CitedRef ref = null;
    String s = null;
    for (int i = 0, size = refStr.length; i < size; i++) {
      s = refStr[i].trim();
      if (s.endsWith(", DOI") && i + 1 < size) {
        // the DOI itself is in the next part
        s += (" " + refStr[i + 1].trim());
        // Skips the part that was just merged so it is not parsed again on its own.
        i += 1;
      }
      ref = new CitedRef(s);
      if (ref != null) {
        refs.add(ref);
      }else{
        System.err.println("WOSRec(200): reference error: " + str);
      }
    }
  }

  public void setCitedRefs(Vector<CitedRef> r) {
    refs = r;
  }

  /**
   * setup cited references from scopus.
   * 
   * @param citedRefs
   */
  public void setCitedRefsFromScopus(String citedRefs) {
    // Each tab-separated part goes through CitedRef's Scopus parser, and a part is kept only when
    // that parse leaves a non-empty author.
    if (citedRefs == null)
      return;
    String[] parts = citedRefs.split("\t");
    refs = new Vector<CitedRef>();
    CitedRef v = null;
    for (String p : parts) {
      v = new CitedRef();
      p = p.trim();
      v.parseScopusReferences(p);
      if (v.author != null && v.author.length() > 0)
        refs.add(v);
    }
  }

  public Vector<CitedRef> getCitedRefs() {
    return refs;
  }

  public Vector<String> getKeywordDE() {
    return keywordDE;
  }

  public Vector<String> getKeywordID() {
    return keywordID;
  }

  public Vector<String> getOrgs() {
    return orgs;
  }
  public void setC1(String str) {
    C1 = str;
  }
  
  public String getC1() {
    return C1;
  }
  // Writes each address on its own line ending in a period, with every line after the first
  // indented three spaces so the block can follow the tag. C1 itself is rewritten in place with
  // newlines. In the bracketed form the split happens only before "[", so semicolons inside an
  // author list survive: "[A; B] X Univ, USA; [C] Y Inst, UK" becomes "[A; B] X Univ, USA.\n   [C]
  // Y Inst, UK.\n".
  public String exportC1() {
    if(C1==null)return "";

    StringBuffer b = new StringBuffer();
    if(C1.indexOf("]")>0){ // if bracketed
      C1 = C1.replaceAll("; \\[", "\n["); 
    }else{
      C1 = C1.replaceAll("; ", "\n");
    }
    String[] a = C1.split("\n");
    for (int i = 0, count = a.length; i < count; i++) {
      if (a[i].trim().length() > 0) {
        if(i>0)b.append("   "); // first line has no space before
        b.append(a[i] + ".\n");
      }
    }
    return b.toString();
  }

  // Appends one InstitutionInstance per tab-separated address in C1, stamped with this record's
  // uid and year. Each call adds to any existing list rather than replacing it.
  public void convertC1toInstitutions(boolean includeDepartment) {
    if (institutions == null)
      institutions = new Vector();

    // addresses are tab separated; each may start with the bracketed names of its authors
    String[] a = C1.split("\t");
    String inst = null, country = null, ch = null;
    int len = 0, max = 0, index = 0;
    for (String s: a) {
      // skip the bracketed author names
      index = s.indexOf("]");
      // Drops the bracket and the space after it, so for "[Li, X] Univ A, Dept B, Boston, MA
      // 02115" only the text from "Univ A" onward is kept.
      if (index > 0) {
        s = s.substring(index + 2);
      }
      // remove all periods and split by comma
      s = s.replaceAll("\\.", "");
      String[] aa = s.split(",");
      max = aa.length;

      // get institution name
      inst = (includeDepartment) ? s : aa[0]; // if empty, use the first part as
                                              // the name of the partner
      // get country
      country = aa[max - 1].trim();
      if (country.endsWith("USA")) {
        country = "USA";
      } else if (country.length() > 1) {
        ch = country.substring(country.length() - 1); // the last char
        len = ch.charAt(0);
        // 48 to 57 are the character codes of '0' to '9'.
        if (len >= 48 && len <= 57) { // if number
          // USA needs to be added
          country = "USA"; // , MANCHESTER, NH 03103
        }
      }

      // Entries whose name is blank after cleanup are skipped.
      if (inst.trim().length() > 0) {
        InstitutionInstance instance = new InstitutionInstance(inst, country.toUpperCase(),
            uid, getYear());
        institutions.add(instance);
      }
    }
  } // end convertC1toInstitutions()

  // The year comes from the inherited date object, not from the PY field.
  public int getYear() {
    return date.getYearInt();
  }

  /* Important assumption: the whole record must be valid */
  public Vector<InstitutionInstance> getInstitution() {
    if (institutions == null)
      this.convertC1toInstitutions(true); // true==complete name
    return institutions;
  }

  public void setInstitution(Vector<InstitutionInstance> v) {
    institutions = v;
  }

  // time
  public void setNR(String s) {
    // Any value that doesn't parse, including null or "", sets the count to 0.
    try {
      NR = Integer.parseInt(s);
    } catch (Exception e) {
      NR = 0;
    }
  }

  public int getNR() {
    return NR;
  }

  /**
   * Sets the month and day of the publication date from "MON DD"; the year stays as it is.
   */
  public void setPD(String value) {
    // Splitting on runs of whitespace means "JAN 15" sets month JAN and day 15, while "SPR" sets
    // only the month part.
    String[] pd = value.trim().split("\\s+");
    date.setMonth(pd[0]);
    if (pd.length > 1) date.setDate(pd[1]);
  }

  public void setSO(String s) {
    source = s;
  }

  // As with setNR, unparseable text gives 0.
  public void setTC(String s) {
    try {
      TC = Integer.parseInt(s);
    } catch (Exception e) {
      TC = 0;
    }
  }

  public int getTC() {
    return TC;
  }

  public void setJ9(String s) {
    J9 = s;
  }

  public String getJ9() {
    return J9;
  }

  public void setTI(String s) {
    title = s;
  }

  public void setVL(String s) {
    VL = s;
  }

  public String getVL() {
    return VL;
  }

  public void setIS(String s) {
    IS = s;
  }

  public String getIS() {
    return IS;
  }

  public String getDI() {
    return DI;
  }

  public String getDT() {
    return DT;
  }

  public void setBP(String s) {
    BP = s;
  }

  public String getBP() {
    return BP;
  }

  public void setEP(String s) {
    EP = s;
  }

  public String getEP() {
    return EP;
  }

  public void setPG(String s) {
    PG = s;
  }

  public String getPG() {
    return PG;
  }

  public void setSC(String s) {
    SC = s;
  }

  public String getSC() {
    return SC;
  }

  public void setGA(String s) {
    GA = s;
  }

  public String getGA() {
    return GA;
  }

  // The accession number is stored as the inherited uid, so getUT and uid always agree.
  public void setUT(String s) {
    setUID(s);
  }

  public String getUT() {
    return getUID();
  }

  public void setProject(String s) {
    project = s;
  }

  public String getProject() {
    return project;
  }

  // Concatenates each record's record element, in vector order, inside one records root.
  public static String toXML(Vector<WOSRec> records) {
    StringBuffer b = new StringBuffer();
    b.append("<records>\n");
    for (WOSRec r : records) {
      b.append(r.toXML());
    }
    b.append("</records>\n");
    return b.toString();
  }

  // authors is iterated without a null check, so the author list must be set before export. The
  // date is written as month then year.
  public String toXML() {
    StringBuffer b = new StringBuffer();
    b.append("<record>\n");
    b.append("<authors>\n");
    for (Author a: authors) {
      b.append(a.toXML() + "\n");
    }
    b.append("</authors>\n");
    b.append("<title>" + title + "</title>\n");
    b.append("<source>" + source + "</source>\n");
    b.append("<type>" + type + "</type>\n");
    b.append("<keywords>\n");
    if (keywordDE != null && keywordDE.size() > 0) {
      for (Object key: keywordDE) {
        b.append("<de>" + (String) key + "</de>\n");
      }
    }
    if (keywordID != null && keywordID.size() > 0) {
      for (Object key: keywordID) {
        b.append("<id>" + (String) key + "</id>\n");
      }
    }
    b.append("</keywords>\n");
    b.append("<abstract>" + summary + "</abstract>\n");
    b.append("<references>\n");
    if (refs != null && refs.size() > 0) {
      for (CitedRef ref: refs) {
        b.append("<ref>" + ref.toString() + "</ref>\n");
      }
    }
    b.append("</references>\n");
    b.append("<date>" + date.getMonth() + " " + date.getYear() + "</date>\n");
    b.append("<uid>" + uid + "</uid>\n");
    b.append("</record>\n");
    return b.toString();
  }

  // Both title and summary extraction ignore the tagger argument and go through
  // extractPhrasesFaster, which calls the static MaxentTagger.tagString.
  public Map<String, Integer> extractTitlePhrases(MaxentTagger tagger, int minLength, int maxLength) {
    return extractPhrasesFaster(title, minLength, maxLength);
  }

  public Map<String, Integer> extractSummaryPhrases(MaxentTagger tagger, int minLength, int maxLength) {
    return extractPhrasesFaster(summary, minLength, maxLength);
  }

  /**
   * NN: noun, singular 'design' NNS: noun plural 'designs' NNP: proper noun, singular 'John' NNPS:
   * proper noun plural 'Vikings' CC: conjunction, coordinating & 'and' CD: cardinal number
   * 
   */
  public Map<String, Integer> extractPhrases(MaxentTagger tagger, String text, int minLength, int maxLength) {
    Map map = new HashMap();
    Integer n = null;
    String tag = "NN([SP]?)";
    String[] sentences = text.replaceAll("''", "\"").replaceAll("'", "").split("[\\\"\\!\\;\\.\\?\\:\\(\\)]");

    for (String sentence: sentences) {
      try {
        String tagLine = MaxentTagger.tagString(sentence);
        Vector v = Terms.extractTaggedPhrases(tagLine, tag, minLength, maxLength);
        if (v != null) {
          for (String phrase: (Vector<String>) v) {
            if (map.containsKey(phrase)) {
              n = (Integer) map.get(phrase);
            } else {
              n = new Integer(0);
            }
            map.put(phrase, new Integer(n.intValue() + 1));
          }
        }
      } catch (Exception e) {
        System.err.println("WOSRec 478: " + e.getMessage());
      }
    } // end sentence
    return map;
  } // end extractPhrases()

  // Also splits at commas and square brackets, and turns "/" into "|". One Terms instance
  // accumulates counts across all pieces, filtered through the static stopword set and alias map.
  // Apostrophes, raw or URL-encoded as %27 in the tagged output, are removed before extraction.
  public Map<String, Integer> extractPhrasesFaster(String text, int minLength, int maxLength) {
    Map map = null;
    String tag = "NN([SP]?)"; // the part of speech associate with phrases
    Terms tt = new Terms(minLength, maxLength, tag);
    String[] sentences = text.replaceAll("''", "\"").replaceAll("'", "").replaceAll("/", "|").split(
        "[\\!\\;\\,\\.\\?\\:\\(\\)\\\"\\[\\]]");

    for (String sentence: sentences) {
      sentence = sentence.trim();
      try {
        tt.extractPhrases(MaxentTagger.tagString(sentence).replaceAll("%27", "").replaceAll("'",
            ""), stopwords_plus, alias_dictionary);
      } catch (Exception e) {
        System.err.println("WOSRec(650): " + e.getMessage());
      }
    } // end sentence
    map = tt.getMap();
    return map;
  } // end extractPhrasesFaster()

  /**
   * Extracts verbs (VBP) from the summary and returns them with their frequencies.
   */
  public Map<String, Integer> extractVerbs() {
    String s = getSummary();
    String tag = "VBP"; // verb, present tense, not 3rd person singular VBP

    Terms tt = new Terms(0, 0, tag);

    String[] sentences = s.replaceAll("''", "\"").replaceAll("'", "").split("[\\!\\;\\.\\?\\:\\(\\)\\\"]");

    for (String line: sentences) {
      try {
        s = MaxentTagger.tagString(line);
      
        // The %27 cleanup runs only when the tagged line contains "%27s"; other encoded
        // apostrophes are left in place.
        if (s.indexOf("%27s") >= 0) {
          s = s.replaceAll("%27", "");
        }
      
        tt.extractVerbs(s);
      } catch (Exception e) {
        System.err.println("WOSRec 427: " + e.getMessage());
      }
    }
    return tt.getMap();
  }

  // Joins the first author, year, source, volume and begin page, so at least one author must be
  // set.
  public String toStringCR() { // CR Cited Reference
    Author a = authors.elementAt(0);
    return a.toString() + getPY() + ", " + source + ", " + VL + ", " + BP;
  }

  // Writes the tags in a fixed order ending with ER. An empty PT defaults to "J" and is stored
  // back into the field. Continuation lines are indented three spaces, which is why each list has
  // its first three characters cut off with substring(3).
  public String toISIExportFormat() {
    StringBuffer b = new StringBuffer();
    if (this.PT.length() == 0) {
      PT = "J";
    }
    b.append("PT " + this.PT + "\n");

    if (authors != null) {
      StringBuffer sb = new StringBuffer();
      for (Author a: this.authors) {
        if (a != null) {
          sb.append("   " + a.toAUString() + "\n");
        }
      }
      // If no non-null author was written the buffer is empty, and AU Invalid is printed instead.
      if (sb.length() >= 3) {
        b.append("AU " + sb.substring(3));
      } else {
        b.append("AU Invalid\n");
      }

      sb = new StringBuffer();
      for (Author a: this.authors) {
        if (a != null) {
          sb.append("   " + a.toAFString() + "\n");
        }
      }

      if (sb.length() >= 3) {
        b.append("AF " + sb.substring(3));
      } else {
        b.append("AF Invalid\n");
      }
    } else {
      // With no author list at all, only AU Invalid is written and there is no AF line.
      b.append("AU Invalid\n");
    }

    if (this.ED.length() > 0)
      b.append("ED " + this.ED + "\n");

    b.append("TI " + this.title + "\n");
    b.append("SO " + this.source + "\n");
    b.append("LA English\n");
    if (DT != null)
      b.append("DT " + DT + "\n");

    if (keywordDE != null && keywordDE.size() > 0) {
      b.append("DE " + exportDE() + "\n");
    }

    if (keywordID != null && keywordID.size() > 0) {
      b.append("ID " + exportID() + "\n");
    }

    b.append("AB " + summary + "\n");

    // exportC1 output already ends in a newline, so none is added; the C1 line is left out when it
    // is empty.
    String s = exportC1();
    if (s.length() > 0)
      b.append("C1 " + s);

    // RP is always written, followed by a period, even when it is empty.
    b.append("RP " + this.RP + ".\n");

    // Each patent goes on its own line, and every line after the first is indented.
    if (CP != null && CP.size() > 0) {
      b.append("CP ");
      for (int i = 0, size = CP.size(); i < size; i++) {
        if (i > 0)
          b.append("   ");
        PatentRef p = CP.elementAt(i);
        b.append(p.toString() + "\n");
      }

    }

    // NR counts every stored reference, including those that exportCR dropped because their CR
    // text was empty.
    if (refs != null) {
      String cr = exportCR(); // "" when every reference is invalid: then no CR line
      if (cr.length() > 0) b.append("CR " + cr);
      b.append("NR " + refs.size() + "\n");
    } else {
      b.append("NR 0\n");
    }

    b.append("TC " + this.TC + "\n");
    b.append("PU " + this.PU + "\n");
    b.append("PI " + this.PI + "\n");
    b.append("PA " + this.PA + "\n");
    b.append("SN " + this.SN + "\n");

    b.append("J9 " + this.J9 + "\n");
    if (this.JI != null && this.JI.length() > 0)
      b.append("JI " + this.JI + "\n");

    // PD is written only when the date has month or day text. PY comes from the PY field, which is
    // set separately from the date object.
    String s2 = getPDate().getMonthDate();
    if (s2.length() > 0)
      b.append("PD " + s2 + "\n");
    b.append("PY " + getPY() + "\n");
    b.append("VL " + getVL() + "\n");
    b.append("IS " + getIS() + "\n");
    b.append("BP " + getBP() + "\n");
    b.append("EP " + getEP() + "\n");
    b.append("DI " + getDI() + "\n");
    // PG stays null unless it was set, in which case the line is skipped.
    if (getPG() != null)
      b.append("PG " + getPG() + "\n");
    b.append("SC " + getSC() + "\n");
    b.append("GA " + getGA() + "\n");
    b.append("UT " + getUT() + "\n");
    b.append("ER\n");
    return b.toString();
  }

  public void setPY(String s) {
    PY = s;
  }

  public String getPY() {
    return PY;
  }

  // Returns null rather than an empty vector when no editor is set; parts are not trimmed.
  public Vector<String> getEDVector(){
    if (ED == null || ED.length() == 0)
      return null;
    String[] a = ED.split("\\;");
    Vector<String> v = new Vector<String>();
    for (String s: a)
      v.add(s);
    return v;
  }

  public String getED() {
    return ED;
  }

  public void setED(String s) {
    ED = s;
  }

  public void setEM(String s) {
    EM = s;
  }

  public String getEM() {
    return EM;
  }

  public void setPT(String s) {
    PT = s;
  }

  public String getPT() {
    return PT;
  }

  public void setRP(String s) {
    RP = s;
  }

  public String getRP() {
    return RP;
  }

  public void setPU(String s) {
    PU = s;
  }

  public String getPU() {
    return PU;
  }

  public void setPI(String s) {
    PI = s;
  }

  public String getPI() {
    return PI;
  }

  public void setPA(String s) {
    PA = s;
  }

  public String getPA() {
    return PA;
  }

  public void setSN(String s) {
    SN = s;
  }

  public String getSN() {
    return SN;
  }

  public void setJI(String s) {
    JI = s;
  }

  public String getJI() {
    return JI;
  }

  /**
   * Exports the cited references in the CR format.
   */
  public String exportCR() {
    int size = refs.size();
    StringBuffer b = new StringBuffer();
    String s = null;
    for (int i = 0; i < size; i++) {
      s = refs.elementAt(i).toCR();
      if (s != null && s.length() != 0)
        b.append("   " + s + "\n");
    }
    s = b.toString();
    if(s.length()<3){
      return "";
    }
    return s.substring(3);
  }

  // Puts "; " between items but not after the last, so [a, b] gives "a; b".
  public String exportDE() {
    StringBuffer b = new StringBuffer();
    String key = null;
    for (int i = 0, size = keywordDE.size(); i < size; i++) {
      key = keywordDE.elementAt(i);
      b.append(key);
      if (i < size - 1)
        b.append("; ");
    }
    return b.toString();
  }

  // Same joining rule as exportDE, applied to the ID keywords.
  public String exportID() {
    StringBuffer b = new StringBuffer();
    String key = null;
    for (int i = 0, size = keywordID.size(); i < size; i++) {
      key = keywordID.elementAt(i);
      b.append(key);
      if (i < size - 1)
        b.append("; ");
    }
    return b.toString();
  }

  // Maps one ADS abstract record field by field. Affiliations become semicolon-joined C1 text, and
  // REFERENCES links become tab-separated cited-reference strings parsed by setCitedRefs.
  public static WOSRec ADS_Record2WOS(Record r) {
    WOSRec rec = new WOSRec();

    // AU
    List l = r.getAuthor();
    Vector vv = new Vector();
    // Each author string becomes one Author, in list order.
    for (String s: (List<String>) l) {
      vv.add(new Author(s));
    }
    rec.setAuthors(vv);

    // TI
    l = r.getTitle();
    StringBuffer b = new StringBuffer();
    // Title parts are joined with spaces, which leaves a trailing space.
    for (String s: (List<String>) l) {
      b.append(s + " ");
    }
    rec.setTitle(b.toString());

    // PY, PD, publication date
    PDate pd = new PDate(r.getPubdate());
    rec.setPDate(pd);
    rec.setPY(pd.getYear());

    // SO
    String so = r.getJournal();
    // Cuts the journal text at ", Volume", so "Journal X, Volume 12, p.3" becomes "Journal X".
    String temp = ", Volume";
    int pos = so.indexOf(temp);
    if (pos > 0) {
      so = so.substring(0, pos);
    }
    rec.setSource(so);

    // AB, Abstract
    String s = r.getAbstract();
    // The character class matches any single whitespace character or "+", and each one becomes a
    // space, so "a+b" becomes "a b".
    s = s.replaceAll("[\\s+\\n]", " ");
    rec.setSummary(s);

    // C1, affiliation
    l = r.getAffiliation();
    StringBuffer bb = new StringBuffer();
    for (String s2: (List<String>) l) {
      // Each affiliation is split on parentheses, and only the parts after the first are kept.
      // Parts starting with "," or "AA" are skipped; the rest are cut at the first ";" and at any
      // trailing period, then joined with ";", so "(Univ Y.)" adds "Univ Y;".
      String[] parts = s2.split("[\\(\\)]");
      for (int i = 1; i < parts.length; i++) {
        if (parts[i].startsWith(",")||parts[i].startsWith("AA")) { // special cases
          continue;
        }
        s2 = parts[i].trim();
        int pos2 = s2.indexOf(";");
        if (pos2 > 0) {
          s2 = s2.substring(0, pos2);
        }
        if (s2.endsWith(".") && s2.length() > 1) {
          s2 = s2.substring(0, s2.length() - 1);
        }
        bb.append(s2 + ";");
      }
    }
    rec.setC1(bb.toString());

    // CC = TC
    if (r.getCitations() != null) {
      rec.setTC(String.valueOf(r.getCitations().intValue()));
    }else{
      rec.setTC("0");
    }
    // CR
    l = r.getLink();
    bb = new StringBuffer();
    String name, label, url, temp2;
    // Only links of type REFERENCES are used. The bibcode taken from the URL and its year form one
    // "bibcode, year, url" entry, and links where either value is empty are reported to stderr and
    // dropped.
    for (Record.Link ll: (List<Record.Link>) l) {
      name = ll.getName(); // not required?
      label = ll.getType();
      url = ll.getUrl();
      if (label.equals("REFERENCES")) {
        temp2 = ADSRec.getBibcode(url);
        url = ADSRec.getYearFromBibcode(temp2);
        if(temp2.length()>0 && url.length()>0){
          bb.append(temp2 + ", " + url + ", " + ll.getUrl() + "\t");
        }else{
          System.err.println("***"+ll.getUrl());
        }
      }

      if (label.equals("CITATION")) {}
      if (label.equals("REFCIT")) {}
      if (label.equals("AR")) {}
      if (label.equals("SPIRES")) {}
      if (label.equals("ABSTRACT")) {}
      if (label.equals("PREPRINT")) {}
      if (label.equals("EJOURNAL")) {}
    }

    // Removes the final tab so that setCitedRefs doesn't see an empty trailing part.
    s = bb.toString();
    if (s.length() > 0) {
      s = s.substring(0, s.length() - 1);
    }
    rec.setCitedRefs(s); // format issue

    // VL
    rec.setVL(r.getVolume());
    // BP, beginning page number
    rec.setBP(r.getPage());
    // EP, ending page number
    rec.setEP(r.getLastpage());
    // PG, #pages
    try {
      // Computes last page minus first page plus one, so pages 12 to 15 give PG "4".
      rec.setPG(String.valueOf(Integer.parseInt(r.getLastpage().trim())
          - Integer.parseInt(r.getPage().trim()) + 1));
    } catch (Exception e) {
      // pages that are missing or not plain numbers give no page count
    }

    // UT, unique identifier
    rec.setUT("ADS:" + r.getBibcode());
    // DE, keywords
    if (r.getKeywords() != null) {
      // Keywords are lowercased and joined with "; ", then setKeywordDE splits them back into a
      // trimmed list.
      l = r.getKeywords().getKeyword();
      b = new StringBuffer();
      for (int i = 0, size = l.size(); i < size; i++) {
        b.append(((String) l.get(i)).trim().toLowerCase());
        if (i < size - 1) {
          b.append("; ");
        }
      }
      rec.setKeywordDE(b.toString());
    }
    return rec;
  }

  public void setURL(String s) {
    URL = s;
  }

  public String getURL() {
    return URL;
  }

  // Reads the records with WOSReader and writes one tab-separated line per valid cited reference
  // to tmp_tab.txt in the working directory, holding citing key, year, title and cited key. The
  // citing key is LASTNAME_YEAR_V<vol>_P<page>, or LASTNAME_YEAR when shortCR is set, e.g.
  // "SMITH_2005_V12_P34". The returned Tree is the newly constructed one, and the links go only to
  // the file.
  public static Tree getTree(String filename, boolean shortCR) {

    Tree tree = new Tree();

    WOSReader reader = new WOSReader(filename);
    Vector recs = reader.getRecords();

    /**
     * Print out network links to the tab delimited file.
     */
    File f = new File("tmp_tab.txt");
    FileWriter fw;
    try {
      fw = new FileWriter(f);
      BufferedWriter out = new BufferedWriter(fw);

      // one line per citing record and cited reference
      Vector<CitedRef> refs = null;
      CitedRef ref = null;
      String s = null, s1 = null, s2 = null;
      Author a = null;
      WOSRec r = null;
      for (Object o: recs) {
        r = (WOSRec) o;
        if (r == null)
          continue;

        // The first author's last name, uppercased and with spaces removed, keys the citing
        // record, so every record needs at least one author.
        a = r.getAuthors().elementAt(0);
        s1 = a.getLastname().toUpperCase().replaceAll(" ", "");
        s2 = r.getPDate().getYear();
        s = s1 + "_" + s2 + "_V" + r.getVL() + "_P" + r.getBP();
        if (shortCR) {
          s = s1 + "_" + s2;
        }

        String cs = "";
        refs = r.getCitedRefs();
        if (refs != null && refs.size() > 0) {
          for (int i = 0; i < refs.size(); i++) {
            ref = refs.elementAt(i);
            if (ref.IsValid()) {
              // The cited key joins last name, year, volume and page with underscores but no V or
              // P prefixes, unlike the citing key.
              cs = ref.getAuthorLastname() + "_" + ref.getYear() + "_" + ref.getVolume() + "_"
                  + ref.getPage();
              if (shortCR) {
                cs = ref.getAuthorLastname() + "_" + ref.getYear();
              }
              out.write(s + "\t" + s2 + "\t" + r.getTitle() + "\t" + cs + "\n");
            }
          }
        }

      } // end for each record
      out.flush();
      fw.flush();
      out.close();
      fw.close();
    } catch (IOException e1) {
      System.err.println("WOSRec(1041): "+e1.getMessage());
    }

    return tree;
  }

  // Reads stopwords_plus.txt from the solvenor folder under the user's home, one entry per line,
  // trimmed and lowercased. The "#" test runs before trimming, so only lines with "#" in the first
  // column are skipped. A missing file or a read error leaves the set null.
  public static void initStopwordsPlus() {
    File f = new File(
        System.getProperty("user.home") + File.separator + "solvenor" + File.separator + "stopwords_plus.txt");
    stopwords_plus = null;
    if (f.exists()) {
      stopwords_plus = new HashSet<String>();
      try {
        FileReader fr = new FileReader(f);
        BufferedReader br = new BufferedReader(fr);
        String s = null;
        while ((s = br.readLine()) != null) {
          if (s.startsWith("#"))
            continue;
          s = s.trim().toLowerCase();
          if (s.length() > 0)
            stopwords_plus.add(s);
        }
        br.close();
        fr.close();
        System.err.println("# stopwords_plus found: " + stopwords_plus.size());
      } catch (IOException e) {
        System.err.println("WOSRec(963): " + e.getMessage());
        stopwords_plus = null;
      }
    }
  }
  
  // Each line is lowercased and read as "canonical<TAB>alias", so "machine learning\tml" maps ml
  // to machine learning. Lines without exactly two tab fields are ignored, and a repeated alias
  // keeps the last canonical form.
  public static void initAliasDictionary(){
    File f = new File(
        System.getProperty("user.home") + File.separator + "solvenor" + File.separator + "alias_dictionary.txt");
    alias_dictionary = null;
    if (f.exists()) {
      alias_dictionary = new HashMap<String,String>();
      try {
        FileReader fr = new FileReader(f);
        BufferedReader br = new BufferedReader(fr);
        String s = null;
        String[] a = null;
        String alias, canonical;
        while ((s = br.readLine()) != null) {
          if (s.startsWith("#"))continue;
          a = s.toLowerCase().split("\\t");
          if(a.length==2){
            alias = a[1];
            canonical = a[0];
            if (alias.length() > 0 && canonical.length() > 0)
              alias_dictionary.put(alias, canonical);
          }
        }
        br.close();
        fr.close();
        System.err.println("# alias_dictionary entries found: " + alias_dictionary.size());
      } catch (IOException e) {
        System.err.println("WOSRec(994): " + e.getMessage());
        alias_dictionary = null;
      }
    }
  }

  // Reads a spreadsheet row of award data by column position into an NSFAwardAbstract, converts it
  // with NSF2WOSRec and sets PG to "1". The WOSRec created first is replaced by that result, and
  // columns with no case body are ignored.
  public static WOSRec xlsx2WOS(String[] row) {

    int count = row.length;

    NSFAwardAbstract aa = new NSFAwardAbstract();
    WOSRec r = new WOSRec();

    String value;
    for (int i = 0; i < count; i++) {
      value = row[i];

      switch (i) {

      case 0:
        break;
      case 1: // dummy
        break;
      case 2:
        aa.PI = value;
        break;
      case 3:
        aa.coPI = value;
        break;
      case 4:
        aa.phone = value;
        break;
      case 5:
        aa.email = value;
        break;
      case 6:
        break;
      case 7:
        // Column 7 holds the amount; when it is empty or "#####", column 8 is used instead. The
        // float is truncated to an int, so "1500.75" gives 1500, and text that doesn't parse gives
        // 0.
        if (value.length() == 0 || value.equals("#####")) {
          value = row[8];
        }
        try {
          aa.amount = (int) Float.parseFloat(value);
        } catch (NumberFormatException nfe) {
          aa.amount = 0;
        }
        break;
      case 8:
        break;
      case 9:
        // Keeps only the first whitespace-separated token of the date cell.
        String[] a = value.trim().split("\\s+");
        aa.startDate = a[0];
        break;
      case 10:
        a = value.trim().split("\\s+");
        aa.endDate = a[0];
        break;
      case 11:
        aa.awardType = value;
        break;
      case 12:
        break;
      case 13:
        break;
      case 14:
        break;
      case 15:
        aa.title = value;
        break;
      case 16:
        // The award ID joins column 12 and column 16 with ":", so "ABC" and "123" give "ABC:123".
        value = row[12] + ":" + value;
        aa.awardID = value;
        break;
      case 17:
        break;
      case 18:
        break;
      case 19:
        aa.program = value;
        break;
      case 20:
        aa.programManager = value;
        break;
      case 21:
        break;
      case 22:
        break;
      case 23:
        aa.street = value;
        break;
      case 24:
        break;
      case 25:
        aa.city = value;
        break;
      case 26:
        aa.state = value;
        break;
      case 27:
        aa.zip = value;
        break;
      case 28:
        break;
      case 29:
        break;
      case 30:
        break;
      case 31:
        aa.org = value;
        break;
      case 32:
        break;
      case 33:
        break;
      case 34:
        break;
      case 35:
        break;
      case 36:
        break;
      case 37:
        break;
      case 38:
        break;
      case 39:
        break;
      case 40:
        // Newlines in the summary become spaces.
        aa.summary = value.replaceAll("[\n]", " ");
      case 41:
        break;
      default:
        break;

      }
    }

    r = aa.NSF2WOSRec();
    r.setPG("1");
    return r;
  }

  // Builds the short-key citation link file for one fixed input path.
  public static void main(String[] args) {
    String filename = "C:\\+RESEARCH\\papers\\journals\\2008\\DKE\\Data\\WOS\\DKE\\Original";
    Tree tree = WOSRec.getTree(filename, true);
  } // end method main()

} // end of class WOSRec
