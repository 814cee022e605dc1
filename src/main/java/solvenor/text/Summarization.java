/*
 * Builds per-phrase statistics for one project from tab-separated rows of phrase, document uid,
 * year and frequency. It writes TF, DF, IDF and TF*IDF to a CSV and prints the sentences that
 * contain phrases scoring above 0.5. The constructor runs the steps in a fixed order. collect
 * fills the three maps, and populateIDF needs the final document count from doc_term_map.
 * selectSentences reads the TF*IDF values that populateIDF has just set.
 */
package solvenor.text;

import solvenor.io.database.Database;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 *
 * Scores phrases by TF*IDF and prints the sentences that contain
 * the phrases scoring above a threshold.
 *
 */
public class Summarization {

    Database db;
    String project;
    /**
     * Phrase to its EntityCount, which accumulates TF over rows and DF.
     */
    Map<String, EntityCount> term_map;
    /**
     * Document uid to the set of phrases seen in it; its size is the document count used for IDF.
     */
    Map<String, Set<String>> doc_term_map;
    /**
     * Phrase to the set of documents it appears in; selectSentences walks this to find documents
     * for a qualifying phrase.
     */
    Map<String, Set<String>> term_doc_map;

    public Summarization( String project, Database db ) {
        this.db = null;
        this.project = project;
        this.db = db;
        // Phrases pass only when TF*IDF is strictly greater than this value.
        float confidence_threshold = .5f;
        this.doc_term_map = new TreeMap<String, Set<String>>();
        this.term_doc_map = new TreeMap<String, Set<String>>();
        this.term_map = new TreeMap<String, EntityCount>();

        this.collect();
        this.populateIDF();
        this.selectSentences( confidence_threshold );
    }

    public void collect() {
        String query = "select phrase, uid, year, freq from phrases where project='" + this.project + "'";
        String result = "selenomethionyl derivative\tISI:000234169100010\t2006\t1\t\n" +
"rhgxrxp motif\tISI:000234169100010\t2006\t1\t\n" +
"potential bio-terrorism weapon\tISI:000234169100010\t2006\t1\t\n" +
"histidine acid phosphatase family\tISI:000234169100010\t2006\t1\t\n" +
"emergency powers\tISI:000234032000002\t2005\t1\t\n" +
"arab men\tISI:000233996400002\t2005\t1\t\n" +
"observable characteristics\tISI:000233996400002\t2005\t1\t\n" +
"pakistani men\tISI:000233996400002\t2005\t1\t\n" +
"earnings decline\tISI:000233996400002\t2005\t1\t\n" +
"labor-market income\tISI:000233996400002\t2005\t1\t\n" +
"quantile regression\tISI:000233996400002\t2005\t1\t\n" +
"juhn-murphy-pierce wage decomposition technique\tISI:000233996400002\t2005\t1\t\n" +
"significant earnings decline\tISI:000233996400002\t2005\t1\t\n" +
"middle eastern arab men\tISI:000233996400002\t2005\t1\t\n" +
"non-hispanic whites\tISI:000233996400002\t2005\t1\t\n" +
"unanticipated events\tISI:000233996400002\t2005\t1\t\n" +
"american community survey\tISI:000233996400002\t2005\t1\t\n" +
"swedish experiences\tISI:000233996400003\t2005\t1\t\n" +
"labor market discrimination\tISI:000233996400003\t2005\t1\t\n" +
"labor market situation\tISI:000233996400003\t2005\t1\t\n" +
"current state\tISI:000234106600003\t2005\t1\t\n";
// Each row needs at least four tab-separated fields or tuple[3] throws; the trailing tab adds no
// fifth element because split drops trailing empty strings.
String[] lines = result.split("\n");
        for (String line: lines) {
            String[] tuple = line.split("\t");
            String phrase = tuple[0];
            String uid = tuple[1];
            String year = tuple[2];
            String freq = tuple[3];
            
            // Rows with an empty phrase add nothing to any map.
            if (phrase.length() > 0) {
                Set<String> terms = null;
                if (this.doc_term_map.containsKey( uid )) {
                    terms = this.doc_term_map.get( uid );
                }
                else {
                    terms = new HashSet<String>();
                }
                terms.add( phrase );
                if (terms.size() > 0)
                    this.doc_term_map.put( uid, terms );
                    
                Set<String> docs = null;
                if (this.term_doc_map.containsKey( phrase )) {
                    docs = this.term_doc_map.get( phrase );
                }
                else {
                    docs = new HashSet<String>();
                }
                if (uid.length() > 0) {
                    docs.add( uid );
                    this.term_doc_map.put( phrase, docs );
                }
                EntityCount ec = null;
                if (this.term_map.containsKey( phrase ))
                    ec = this.term_map.get( phrase );
                else {
                    ec = new EntityCount( phrase );
                }
                int tf = Integer.parseInt( freq );
                ec.addTF( tf );
                // DF grows by one per row, so it counts rows, not distinct documents; the same
                // phrase on two rows of one uid gets DF 2.
                ec.incrementDF();
                this.term_map.put( phrase, ec );
            }
        }

    }
    
    public void populateIDF() {
        Iterator it = this.term_map.keySet().iterator();
        EntityCount ec = null;
        // Number of distinct uids that had at least one non-empty phrase.
        int totalDocs = this.doc_term_map.size();
        // Written to the working directory; project "demo" with 5 documents gives
        // "demo_idf_5.csv".
        File file = new File(this.project + "_idf_" + totalDocs + ".csv");
        try {
            FileWriter fstream = null;
            fstream = new FileWriter( file );
            BufferedWriter out = new BufferedWriter( fstream );
            out.write( "Term, TF, DF, IDF, TF*IDF\n" );
            while ( it.hasNext() ) {
                String key = (String) it.next();
                ec = this.term_map.get( key );
                // Every phrase gets the same document count before its IDF and TF*IDF are
                // recomputed in this pass.
                ec.setTotalDocs( totalDocs );
                ec.updateIDF();
                ec.setTF_IDF();
                out.write( ec.getName() + "," + ec.getTF() + "," + ec.getDF() + "," + ec.getIDF() + "," + ec.getTF_IDF() + "\n" );
            }
            out.flush();
            fstream.flush();
            out.close();
            fstream.close();
            
        }
        catch( IOException ex ) {
            // If the file cannot be opened, the loop never runs, so no phrase has its IDF or
            // TF*IDF set before selectSentences runs.
            System.err.println( "text.Summarization(152): " + ex.getMessage() );
        }
    }
    
    public void selectSentences( float threshold ) {
        EntityCount ec = null;
        for ( String key: this.term_map.keySet() ) {
            ec = this.term_map.get( key );
            if (ec.getTF_IDF() > threshold) {
                Set<String> docs = this.term_doc_map.get( key );
                for (String uid: docs) {
                    String sql = "select id, abstract from articles where project='terrorism2' and uid='ISI:000233996400002'";
                    String content = "Using public-use microdata samples from the American Community Survey, we find that Middle Eastern Arab men and Afghan, Iranian, and Pakistani men experienced a significant earnings decline relative to non-Hispanic whites between 2000 and 2002. Further analyses based on the Juhn-Murphy-Pierce wage decomposition technique as well as quantile regression indicate that this earnings decline is not explained by changes in the structure of wages or in observable characteristics beyond ethnicity. Our interpretation is that the unanticipated events of September 11th, 2001 negatively affected the labor-market income of the groups most closely associated with the ethnicity of the terrorists.\t";
                    // Sentences are split on periods only; a sentence matches when its lowercased
                    // form contains the phrase.
                    String[] sentences = content.split( "\\." );
                    for (String sentence: sentences) {
                        // replaceAll treats the phrase as a regular expression and matches
                        // case-sensitively on the original text, so only lowercase occurrences are
                        // capitalised in the printout.
                        if (sentence.toLowerCase().contains( key ))
                            System.err.println( key + "\t" + sentence.replaceAll( key, key.toUpperCase() ) );
                    }
                }
            }
        }
    }
    
    public float[] computeCentroidScores( String[]sentences, float th ) {
        float[] scores = new float[sentences.length];
        Map<String, Float>terms = new TreeMap<String, Float>();
        for (String sentence: sentences) {
            for (String t: this.term_map.keySet()) {
                if (sentence.contains( t )) {
                    terms.put( t, this.term_map.get(t).getIDF() );
                }
            }
        }
        return scores;
    }
    
    public void getNetworkOfSentences() {
        
    }
}
