/*
 * Turns a Scopus tab-delimited export into WOSRec records written in ISI export format, and
 * collects for each non-2008 row a key built from volume, issue and first page, mapped to the
 * row's link. The constructor reads the file with parseTabDelimited, which fills scopus_keys as it
 * goes. It then converts the rows with ScopusCompleteFormat.scopus2wos and writes the result into
 * the given folder. main compares these keys with the ones ScienceDirect builds in the same format
 * and writes two CSV files listing the keys each side lacks. parse is a second reader that maps
 * columns by fixed position and builds no keys.
 */
package solvenor.io.data.scopus;

import solvenor.io.data.sciencedirect.ScienceDirect;
import solvenor.io.data.wos.WOSRec;

import com.Ostermiller.util.CSVParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class ScopusCSVReader {

    /**
     * Key to Scopus link, sorted by key; filled only by parseTabDelimited, where a repeated key
     * takes the later row's link.
     */
    Map<String, String> scopus_keys;

    /**
     * file must be non-null, since its absolute path is taken first. With folder /out and n 3 the
     * output goes to /out/download_converted_3.txt; an I/O error is only printed.
     */
    public ScopusCSVReader(File file, File folder, int n) {
        String filename = file.getAbsolutePath();
        // allocate scopus key list
        scopus_keys = new TreeMap<String, String>();
        Vector<ScopusCompleteFormat> v = parseTabDelimited(filename);

        // The raw casts pass the row list to scopus2wos and, below, read its result back as
        // WOSRec.
        Vector v1 = ScopusCompleteFormat.scopus2wos((Vector) v);

        String outputFilename = folder + File.separator + "download_converted_" + n + ".txt";
        FileWriter fw;
        try {
            fw = new FileWriter(outputFilename);

            BufferedWriter bw = new BufferedWriter(fw);

            // If parseTabDelimited failed part way it returned only the rows read before the
            // failure.
            for (WOSRec rec : (Vector<WOSRec>) v1) {
                bw.write(rec.toISIExportFormat() + "\n");
            }
            bw.flush();
            fw.flush();
            bw.close();
            fw.close();
        } catch (IOException e) {
            System.err.println("ScopusCSVReader(48): " + e.getMessage());
        }
    }

    /**
     * Returns the live map, not a copy; it is empty unless parseTabDelimited has run, which the
     * constructor does.
     */
    public Map<String, String> getScopusKeys() {
        return scopus_keys;
    }

    /**
     * Looks up every field by its header name, so column order in the file does not matter, but
     * each named column used below must be present.
     */
    public Vector<ScopusCompleteFormat> parseTabDelimited(String tabfilename) {
        Vector<ScopusCompleteFormat> v = new Vector<ScopusCompleteFormat>();
        Map<String, Integer> columns = new HashMap<String, Integer>();
        try {
            FileReader fr = new FileReader(tabfilename);
            BufferedReader br = new BufferedReader(fr);

            // header row maps column names to indices
            String[] parts = br.readLine().split("\t");
            // A repeated header name keeps the index of its last occurrence. An empty file makes
            // readLine return null above, and the resulting exception returns an empty list.
            for (int i = 0; i < parts.length; i++) {
                columns.put(parts[i], i);
            }

            // The limit test runs before n is incremented, so up to 5001 data rows are read, with
            // n from 0 through 5000 on entry. When the limit stops the loop, readLine has already
            // consumed one more line, which is discarded.
            int n = 0;
            String temp = null;
            while ((temp = br.readLine()) != null && n <= 5000) {
                n++;
                ScopusCompleteFormat scf = new ScopusCompleteFormat();
                // The negative limit keeps trailing empty strings, so a row whose last columns are
                // blank still gives one entry per column.
                String[] values = temp.split("\t", -1);
                if (values[columns.get("Authors")] != null) {
                    // Double quotes are removed from authors, affiliations and abstract.
                    scf.setAuthors(values[columns.get("Authors")].replaceAll("\"", ""));
                }
                scf.setTitle(values[columns.get("Title")]);
                scf.setYear(values[columns.get("Year")]);
                scf.setSource(values[columns.get("Source title")]);
                scf.setVolume(values[columns.get("Volume")]);
                scf.setIssue(values[columns.get("Issue")]);
                scf.setPageStart(values[columns.get("Page start")]);
                scf.setPageEnd(values[columns.get("Page end")]);
                scf.setPageCnt(values[columns.get("Page count")]);
                // An empty Cited by cell becomes a count of 0.
                String citationCount = "0";
                if (values[columns.get("Cited by")] != null &&
                        values[columns.get("Cited by")].length() > 0) {
                    citationCount = values[columns.get("Cited by")];
                }
                scf.setCitationCount(citationCount);
                scf.setLink(values[columns.get("Link")]);
                scf.setAffiliations(values[columns.get("Authors with affiliations")].replaceAll("\"", ""));
                if (values[columns.get("Abstract")] != null) {
                    scf.setAbstract(values[columns.get("Abstract")].replaceAll("\"", ""));
                }
                scf.setAuthorKeywords(values[columns.get("Author Keywords")]);
                scf.setIndexKeywords(values[columns.get("Index Keywords")]);
                scf.setTradeNames(values[columns.get("Tradenames")]);
                // The References cell loses its first and last character, e.g. a quoted value of 8
                // characters keeps its inner 6; cells of two characters or fewer leave references
                // unset.
                if (values[columns.get("References")].length() > 2) {
                    scf.setReferences(values[columns.get("References")].substring(1, values[columns.get("References")].length() - 1));
                }
                scf.setISSN(values[columns.get("ISSN")]);
                scf.setDOI(values[columns.get("DOI")]);
                scf.setLanguage(values[columns.get("Language of Original Document")]);
                scf.setAbbreviatedSourceTitle(values[columns.get("Abbreviated Source Title")]);
                scf.setType(values[columns.get("Document Type")]);


                // Rows from 2008 go neither into the result nor into the key map, matching the
                // 2008 exclusion in ScienceDirect. A plus in the issue becomes a minus, so volume
                // 64, issue 1+2 and start page 20 give v_64_i_1-2_p_20.
                if (!scf.year.equals("2008")) {
                    v.add(scf);
                    String key = "v_" + scf.volume + "_i_" + scf.issue.replaceAll("\\+", "-") + "_p_" + scf.page_start;
                    scopus_keys.put(key, scf.link);
                }

                scf = new ScopusCompleteFormat(); // reset scopus record
            }

            br.close();
            fr.close();

        } catch (Exception e) {
            // Any failure, including a missing column, stops reading and returns the rows read so
            // far.
            System.err.println("ScopusCSVReader 190: " + e.getMessage());
            return v;
        }
        return v;
    }


    /**
     * Reads a comma-separated export through CSVParser.parse, which returns the rows as a string
     * grid, and fills one ScopusCompleteFormat per data row by column position rather than header
     * name. Unlike parseTabDelimited it keeps 2008 rows, builds no keys, prints each record, and
     * returns null on any exception.
     */
    public Vector<ScopusCompleteFormat> parse(String filename) {
        Vector<ScopusCompleteFormat> v = new Vector<ScopusCompleteFormat>();
        try {
            String data[][] = null;

            FileReader fr = new FileReader(filename);
            data = CSVParser.parse(fr);
            ScopusCompleteFormat scf = new ScopusCompleteFormat();
            // Reads every data row; row 0 is the header. Columns map to fields by fixed
            // position.
            for (int i = 1; i < data.length; i++) { // skip the first row
                for (int j = 0; j < data[i].length; j++) {
                    // Cases use 1-based column numbers; columns 7, 17, 18 and 20 and any number
                    // without a case are skipped.
                    switch (j + 1) {
                    case 1:
                        scf.setAuthors(data[i][j]);
                        break;
                    case 2:
                        scf.setTitle(data[i][j]);
                        break;
                    case 3:
                        scf.setYear(data[i][j]);
                        break;
                    case 4:
                        scf.setSource(data[i][j]);
                        break;
                    case 5:
                        scf.setVolume(data[i][j]);
                        break;
                    case 6:
                        scf.setIssue(data[i][j]);
                        break;
                    case 7:
                        break;
                    case 8:
                        scf.setPageStart(data[i][j]);
                        break;
                    case 9:
                        scf.setPageEnd(data[i][j]);
                        break;
                    case 10:
                        scf.setPageCnt(data[i][j]);
                        break;
                    case 11:
                        scf.setCitationCount(data[i][j]);
                        break;
                    case 12:
                        scf.setLink(data[i][j]);
                        break;
                    case 13:
                        scf.setAffiliations(data[i][j]);
                        break;
                    case 14:
                        scf.setAbstract(data[i][j]);
                        break;
                    case 15:
                        scf.setAuthorKeywords(data[i][j]);
                        break;
                    case 16:
                        scf.setIndexKeywords(data[i][j]);
                    case 17:
                        break;
                    case 18:
                        break;
                    case 19:
                        scf.setTradeNames(data[i][j]);
                        break;
                    case 20:
                        break;
                    case 21:
                        scf.setReferences(data[i][j]);
                        break;
                    case 30:
                        scf.setISSN(data[i][j]);
                        break;
                    case 33:
                        scf.setDOI(data[i][j]);
                        break;
                    case 34:
                        scf.setLanguage(data[i][j]);
                        break;
                    case 35:
                        scf.setAbbreviatedSourceTitle(data[i][j]);
                        break;
                    case 36:
                        scf.setType(data[i][j]);
                        break;
                    }
                }
                v.add(scf);
                System.err.println(scf.toString());
                scf = new ScopusCompleteFormat(); // reset scopus record
            }
            fr.close();

        } catch (Exception e) {
            return null;
        }
        return v;
    }

    /**
     * Compares the two key sets in both directions and writes each key missing from the other side
     * as one key,link line, in key order. Write errors are silently ignored.
     */
    public static void main(String[] args) {
        ScopusCSVReader reader = new ScopusCSVReader(null, null, 0);
        Map<String, String> m1 = reader.getScopusKeys();
        System.err.println("Total Scopus records: " + m1.size());

        // Constructing ScienceDirect also parses its fixed file and exports all its records with
        // random pauses, so this step can take up to about 5 seconds per record.
        ScienceDirect sd = new ScienceDirect();
        Map<String, String> m2 = sd.getScienceDirectKeys();
        System.err.println("Total ScienceDirect records: " + m2.size());

        try {
            FileWriter fw = new FileWriter("mssing_items_in_science-direct.csv");
            BufferedWriter bw = new BufferedWriter(fw);

            // Keys Scopus has but ScienceDirect lacks, written with the Scopus link.
            for (String key : m1.keySet()) {
                if (!m2.containsKey(key)) {
                    String link = m1.get(key);
                    bw.write(key + "," + link + "\n");
                }
            }

            bw.flush();
            fw.flush();
            bw.close();
            fw.close();
        } catch (IOException e) {

        }

        try {
            FileWriter fw = new FileWriter("mssing_items_in_scopus.csv");
            BufferedWriter bw = new BufferedWriter(fw);

            // Keys ScienceDirect has but Scopus lacks, written with the ScienceDirect URL.
            for (String key : m2.keySet()) {
                if (!m1.containsKey(key)) {
                    String link = m2.get(key);
                    bw.write(key + "," + link + "\n");
                }
            }

            bw.flush();
            fw.flush();
            bw.close();
            fw.close();
        } catch (IOException e) {

        }
    }
}
