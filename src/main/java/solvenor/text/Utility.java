/*
 * Counts stopword-filtered terms over text units: the sentences or paragraphs of one fulltext
 * file, or the records of each "download" file in a directory. From these counts it derives IDF,
 * TF*IDF and a condensation score per term and returns them as CSV-style rows. init picks the
 * source and fills the maps, so it must run before computeAllTerms. printToFile and
 * printToTextArea then take the rows computeAllTerms returns. term_map holds each term's totals
 * across units, and doc_term_map maps each unit's ID to its terms, so its size is the document
 * count.
 */
package solvenor.text;

import edu.rendanor.solvenor.terms.Stopwords;
import edu.rendanor.solvenor.util.EntityCountComparator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JTextArea;

/**
 *
 * Computes term frequency, IDF, TF*IDF and condensation statistics
 * for a fulltext file or for a directory of WoS and POS download files.
 *
 */
public class Utility {

    String path;
    Map<String, Set<String>> doc_term_map;
    Map<String, EntityCount> term_map;
    /**
     * Five columns in the same order as the rows computeAllTerms builds; printToFile swaps the
     * tabs for commas.
     */
    String header = "tf\tidf\ttf*idf\tclumping\tterm\n";
    /**
     * When true, computeAllTerms calls setDefaultMetrics(1) on every kept term before sorting.
     */
    boolean SortByCondensation;
    /**
     * For fulltext input: true makes each qualifying line one unit, false makes each of its
     * sentences a unit.
     */
    boolean ParagraphAsUnit;

    public void setParagraphAsUnit( boolean paragraph ) {
        this.ParagraphAsUnit = paragraph;
    }

    public Utility( String path ) {
        this.path = path;
    }

    public void init() {
        File file = new File( this.path );
        // On a missing path the maps stay null, so computeAllTerms later returns null.
        if ( !file.exists() ) {
            System.err.println( "Utility(77): " + file.getAbsolutePath() + " is not found." );
            return;
        }
        
        this.doc_term_map = new TreeMap<String, Set<String>>();
        this.term_map = new TreeMap<String, EntityCount>();
        
        // Only entries whose names start with "download" are read, without descending into
        // subdirectories; names ending in "unique_pos.txt" are parsed as POS pairs and all others
        // as WoS records.
        if ( file.isDirectory() ) {
            String[] files = file.list();
            File f = null;
            for ( String fileName : files ) {
                if ( fileName.startsWith( "download" ) ) {
                    f = new File( this.path + File.separator + fileName );
                    if ( fileName.endsWith( "unique_pos.txt" ) )
                        this.parsePOSFile( f );
                    else
                        this.parseWOSFile( f );
                }
            }
        }
        else
            this.parseFulltextFile( file ); 
    }

    
    public void parseFulltextFile( File file ) {
        // Every punctuation or whitespace character splits terms, so "co-citation" yields "co" and
        // "citation".
        String delimiters = "[\\p{Punct}\\p{Space}]";
        String strLine = null;
        try {
            FileInputStream fis = new FileInputStream( file );
            InputStreamReader isr = new InputStreamReader( fis, "UTF8" );
            BufferedReader br = new BufferedReader( isr );
            String[] terms = null;
            
            String lc = null;
            String[]sentences = null;
            String paragraph = null;
            int qb = 0;
            while ( ( strLine = br.readLine() ) != null ) {
                lc = strLine.trim().toLowerCase();
                // Reading stops at the first line starting with "references" or "acknowledgement",
                // so everything after it is ignored.
                if ( lc.startsWith( "references" ) || lc.startsWith( "acknowledgement" ) )
                    break;
                if ( lc.trim().length() < 15 )  // skip short lines: figure description, etc.
                    continue;
                // Splits on periods, semicolons, question and exclamation marks; "one claim. two."
                // yields two pieces after trailing empties are dropped, so that line is skipped.
                sentences = lc.split( "[\n\\.;\\?\\!]" );
                if ( sentences.length < 3 )
                    continue;
                // qb increments once per unit in either mode, so unit IDs run 0, 1, 2 and so on in
                // reading order.
                if ( ParagraphAsUnit ) {
                    paragraph = "";
                    for ( String sentence: sentences )
                        paragraph += sentence + " ";
                    terms = paragraph.split( delimiters );
                    this.processTextualUnit( terms, qb++ );
                }
                else {
                    for ( String sentence : sentences ) {
                        terms = sentence.split( delimiters );
                        this.processTextualUnit( terms, qb++ );
                    }
                }
            }
            br.close();
            isr.close();
            fis.close();
        }
        catch( FileNotFoundException ex ) {
            System.err.println( "solvenor.text.Utility(137): " + ex.getMessage() );
        }
        catch ( IOException ex ) {
            System.err.println( "solvenor.text.Utility(140): " + ex.getMessage() );
        }
    }

    /**
     * Adds each distinct term's count in the unit to its TF and 1 to its DF; a unit left with no
     * terms is not stored, so it does not count toward the document total even though its ID was
     * used.
     */
    public void processTextualUnit( String[] terms, int qb ) {
            Set<String> terms_in_quasi_doc = new HashSet<String>();
            Map<String, Integer> term_count_map = this.countTerms( terms, true );
            EntityCount ec = null;
            int tf = 0;
            for ( String a_term: term_count_map.keySet() ) {
                tf = term_count_map.get( a_term );
                terms_in_quasi_doc.add( a_term );
                if ( this.term_map.containsKey( a_term ) )
                    ec = this.term_map.get( a_term );
                else {
                    ec = new EntityCount( a_term );
                }
                ec.addTF( tf );
                ec.addDF( 1 );
                this.term_map.put( a_term, ec );
            }
            if ( terms_in_quasi_doc.size() > 0 )
                this.doc_term_map.put( String.valueOf( qb ), terms_in_quasi_doc );
    }

    public Map<String, Integer> countTerms( String[] terms, boolean RemoveStopwords ) {
        // A new Stopwords object is built on every call.
        Stopwords stopwords = new Stopwords();
        Map<String, Integer> count_map = new HashMap<String, Integer>();
        int count = 0;
        for ( String str : terms ) {
            // Parentheses are stripped after trimming, and only tokens longer than three
            // characters are kept, so "(data)" becomes "data" and is counted while "the" fails on
            // length alone.
            str = str.trim().replaceAll( "[\\(\\)]", "" );
            if ( str.length() > 3 && ( !RemoveStopwords || !stopwords.contains(str) ) ) {
                count = 0;
                if( count_map.containsKey( str ) )
                    count = count_map.get( str );
                count_map.put( str, ++count );
            }
        }
        return count_map;
    }

    
    
    
    
    
    public void parsePOSFile( File file ) {
        try {
            String line = null;
            String field_separator = "@";
            FileReader fr = new FileReader( file );
            BufferedReader br = new BufferedReader( fr );

            // A line is used only when splitting on "@" gives exactly two parts; "doc@" gives one
            // part because the trailing empty is dropped, so it is skipped.
            String[] pair; // the pair structure is <docID>@<term>,<term>
            String qb = null;
            Set<String> terms_in_doc = null;

            while ( ( line = br.readLine() ) != null ) {
                pair = line.split( field_separator );
                if ( pair.length != 2 ) continue;
                qb = pair[0];
                // A repeated document ID replaces that ID's set in doc_term_map, while TF and DF
                // keep accumulating in term_map.
                terms_in_doc = new HashSet<String>();
                Map<String, Integer> count_map = this.countTerms( pair[1].split( "," ), true );
                EntityCount ec = null;
                int tf = 0;
                for ( String a_term: count_map.keySet() ) {
                    tf = count_map.get( a_term );
                    terms_in_doc.add( a_term );
                    if ( this.term_map.containsKey( a_term ) )
                        ec = this.term_map.get( a_term );
                    else {
                        ec = new EntityCount( a_term );
                    }
                    ec.addTF( tf );
                    ec.addDF( 1 );
                    this.term_map.put( a_term, ec );
                }
                if ( terms_in_doc.size() > 0 )
                    this.doc_term_map.put( qb, terms_in_doc );

            }
            br.close();
            fr.close();
        }
        catch( FileNotFoundException ex ) {
            System.err.println( "solvenor.text.Utility(112): " + ex.getMessage() );
        }
        catch ( IOException ex ) {
            System.err.println( "solvenor.text.Utility(115): " + ex.getMessage() );
        }
    }

    public void parseWOSFile( File file ) {
        try {
            String strLine = null;
            FileReader fr = new FileReader( file );
            BufferedReader br = new BufferedReader( fr );
            String title = null;
            String uid = null;
            String delimiters = "[\\p{Punct}\\p{Space}]";
            String[] terms = null;
            Set<String> terms_in_doc = null;

            while ( ( strLine = br.readLine() ) != null ) {
                // The title line is kept with its "TI " tag, which the length filter in countTerms
                // later drops as "ti".
                if ( strLine.startsWith( "TI " ) )
                    title = strLine;
                else if ( strLine.startsWith( "AB " ) ) {
                    // The abstract line is appended directly to the title text so that both are
                    // counted as one record.
                    title += strLine;
                }
                else if ( strLine.startsWith( "UT " ) ) {
                    uid = strLine.substring( 3 );
                    title = title.toLowerCase();
                    terms = title.split( delimiters );
                    // Clearing the text starts the next record empty, so the next AB line can
                    // append to it.
                    title = "";
                    terms_in_doc = new HashSet<String>();
                    Map<String, Integer> count_map = this.countTerms( terms, true );
                    EntityCount ec = null;
                    int tf = 0;
                    for ( String a_term: count_map.keySet() ) {
                        tf = count_map.get( a_term );
                        terms_in_doc.add( a_term );
                        if ( this.term_map.containsKey( a_term ) )
                            ec = this.term_map.get( a_term );
                        else {
                            ec = new EntityCount( a_term );
                        }
                        ec.addTF( tf );
                        ec.addDF( 1 );
                        this.term_map.put( a_term, ec );
                        if ( a_term.equals( "terrorism" ) )
                            System.err.println( "Utility(305): tf=" + ec.getTF() + "\tdf=" + ec.getDF() );
                    }
                    if ( terms_in_doc.size() > 0 )
                        this.doc_term_map.put( uid, terms_in_doc );
                }
            }
            br.close();
            fr.close();
        }
        catch( FileNotFoundException ex ) {
            System.err.println( "solvenor.text.Utility(319): " + ex.getMessage() );
        }
        catch ( IOException ex ) {
            System.err.println( "solvenor.text.Utility(322): " + ex.getMessage() );
        }
    }
    
    /**
     * Does nothing for null rows; otherwise shows the header and each row with commas turned into
     * tabs, then scrolls back to the top.
     */
    public void printToTextArea( Vector<String> vec, JTextArea textarea ) {
        if ( vec == null )
            return;
        textarea.setTabSize( 5 );
        textarea.setText( this.header );
        for ( String item: vec )
            textarea.append(  item.replaceAll( "," , "\t" ) );
        textarea.setCaretPosition( 0 );
    }
    
    public void printToFile( Vector<String> vec ) {
        if ( vec == null )
            return;
        int totalDocs = this.doc_term_map.size();
        
        File file = null;
        File f = new File( path );
        // A directory path gets the CSV inside it and a file path gets it beside the file; 120
        // units give "idf_120.csv".
        if ( f.isDirectory() )
            file = new File( this.path + File.separator + "idf_" + totalDocs + ".csv" );
        else
            file = new File(f.getParent() + File.separator + "idf_" + totalDocs + ".csv" );
                
                
        String f_name = file.getAbsolutePath();
        try {
            FileWriter fstream = new FileWriter( file );
            BufferedWriter out = new BufferedWriter( fstream );
            out.write( this.header.replaceAll( "\t", ",") );
            for ( String item: vec ) {
                out.write( item );
            }
            out.flush();
            fstream.flush();
            out.close();
            fstream.close();
        }
        catch( IOException ex ) {
            System.err.println( "text.Utility(365): " + f_name + ": " + ex.getMessage() + "." );
        }
    }
    
    public Vector<String> computeAllTerms() {
        // Null here means init never ran or found no path.
        if ( this.doc_term_map == null )
            return null;
        int totalDocs = this.doc_term_map.size();
        Iterator it = this.term_map.keySet().iterator();
        EntityCount ec = null;
        List<EntityCount> ecList = new ArrayList<EntityCount>();
        while ( it.hasNext() ) {
            String key = (String) it.next();
            ec = this.term_map.get( key );
            ec.setTotalDocs( totalDocs );
            ec.updateIDF();
            ec.setTF_IDF();
            this.term_map.put( key, ec );
            // Only terms seen at least twice and in at least two units are reported; if none
            // qualify the method returns null.
            if ( ec.getTF() >= 2 && ec.getDF() >= 2 )
                ecList.add( ec );
        }
        if ( ecList.size() == 0 )
            return null;
        Vector<String> vec = new Vector<String>();
        DecimalFormat format = new DecimalFormat( "#.##" );
        int tf = 0;
        int df = 0;
        EntityCount ec1 = null;
        for ( int i = 0; i < ecList.size(); i++ ) {
            ec1 = ecList.get( i );
            
            ec1.setCondensation( this.getCondensationStrength( ec1.getTF(), ec1.getDF(), ec1.getTotalDocs() ) );
            if (SortByCondensation) {
                ec1.setDefaultMetrics( 1 );
            }
            ecList.set( i, ec1 );
        }
            // The order comes from EntityCountComparator, which may read the metric selected by
            // setDefaultMetrics.
            Collections.sort( ecList, new EntityCountComparator() );


        for ( int i = 0; i < ecList.size(); i++ ) {
            ec1 = ecList.get( i );
            tf = ec1.getTF();
            df = ec1.getDF();
            float td = ec1.getTotalDocs();
            float grc = ec1.getCondensation();
            float tfidf = ec1.getTF_IDF();
            
            // Row layout is TF, IDF, TF*IDF, condensation and term, with numbers to at most two
            // decimals; a TF*IDF of 6.0 prints as "6".
            vec.add( tf + "," + format.format( ec1.getIDF() ) + "," + format.format( tfidf ) + "," + format.format( grc ) + "," + ec1.getName() + "\n" );
        }
        return vec;
    }
    
    /**
     * Divides DF by N(1 - (1 - 1/N)^TF), the number of units TF occurrences would be expected to
     * reach if spread at random. With N=10 and TF=2 the denominator is 10 * 0.19 = 1.9, so DF=1
     * gives about 0.53 and DF=2 about 1.05; lower values mean the term is more concentrated.
     */
    public float getCondensationStrength( float tf, float df, float totalDocs ) {
        return df / (float) (totalDocs * (1.0 - Math.pow(1 - 1/totalDocs, tf)));
    }
    
    public static void main( String[] args ) {
        // Each assignment replaces the last, so only the final path is used.
        String path = "C:\\Users\\analyst\\Research\\Data\\citespace\\project";
        path = "C:\\Users\\analyst\\citespace\\Examples\\Projects\\Terrorism";
        path = "C:\\Users\\analyst\\citespace\\Examples\\Data\\Terrorism1990-2003";
        path = "C:\\Users\\analyst\\Research\\Data\\Fulltext\\SolveNor2006uft8.txt";
        path = "C:\\Users\\analyst\\Research\\Data\\Fulltext\\TheoryOfDiscoveryJOI2009uft8.txt";
        Utility u = new Utility( path );
        // Sentence mode: each sentence of each qualifying line becomes its own unit.
        u.setParagraphAsUnit( false ); // true for paragraphs, false for sentence
        u.setSortByCondensation( false );
        u.init();
        Vector<String> vec = u.computeAllTerms();
        
        if ( vec != null ) {
            String comma = ",";
            for ( String item: vec ) {
                System.err.print( item.replaceAll( comma, "\t" ) );
            }
            u.printToFile( vec );
        }
        else
            System.err.println( "Abort." );
    }

    public void setSortByCondensation( boolean SortByCondensation ) {
        this.SortByCondensation = SortByCondensation;
    }
}
