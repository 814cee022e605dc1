/*
 * Reads a tagged bibliographic file into title and abstract sentences and builds a symmetric
 * similarity matrix from the term overlap of each pair. It scores every sentence with betweenness
 * centrality or PageRank and stores the ten first-sorted rows as one text block, keyed by the
 * file's base name. The constructor does all of this through rankFile, so the result is ready
 * before start is ever called. run only waits in half-second sleeps until the Complete flag is
 * set.
 */
package solvenor.text;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.metrics.Entropy;
import solvenor.metrics.PageRank;

import edu.rendanor.solvenor.graph.Centrality;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 Ranks the title and abstract sentences of a WoS file by their lexical similarity,
 using betweenness centrality or PageRank.
 */
@SuppressWarnings("all")
public class SentenceRankingThread extends Thread {
    File source;
    boolean includeAB;
    /**
     * Set true only at the end of rankFile; isComplete and run both read it.
     */
    boolean Complete;
    boolean ByCentrality;
    Entropy entropy;
    int ranking;
    /**
     * One entry per ranked file: the key is the file name before ".txt" and the value is the whole
     * text report.
     */
    Map<String, String> rankedSentences;

    public SentenceRankingThread( File file, boolean includeAB, boolean ByCentrality ) {
        this.source = file;
        this.includeAB = includeAB;
        this.ByCentrality = ByCentrality;
        this.rankedSentences = new TreeMap<String, String>();
        // Started on its own thread over the same file; sim reads it only inside its
        // entropy-filter branch.
        this.entropy = new Entropy( this.source.getAbsolutePath(), false );
        this.entropy.start();
        this.Complete = false;
        // Ranking runs on the constructing thread, so the map is already filled when construction
        // returns.
        this.rankFile();
    }

    public boolean isComplete() {
        return this.Complete;
    }
    
    public Map<String, String> getRankedSentences() {
        return this.rankedSentences;
    }
    
    // produces an extractive summary of the top ranked sentences
    public void rankFile() {
        String fileName = this.source.getName();
        // The name must contain ".txt", or indexOf returns -1 and substring throws; "terror.txt"
        // gives the key "terror".
        String project = fileName.substring( 0, fileName.indexOf(".txt") );
        
        StringBuffer sb = new StringBuffer();
        // getSentences returns null after a read error, and the size call here then throws.
        Vector<Sentence> sentences = this.getSentences( source );
        sb.append( sentences.size() + " sentences extracted.\n" );

        System.err.println( "Processing " + sentences.size() + " extracted sentences..." );
        Vector<String> sentenceAsString = Sentence.getSentencesAsString( sentences );
        // Index i of the matrix, of sentenceAsString and of sentences all refer to the same
        // sentence, which is what lets score i below be paired with the right text and document
        // ID.
        SparseDoubleMatrix2D sim = this.getSimilarityMatrix( sentenceAsString );
        
        double[] Vr = null;
        if (this.ByCentrality)
            Vr = Centrality.betweenness( sim );
        else
            Vr = new PageRank( sim ).getRanks();

        int N = Vr.length;
        Vector<WeightedTerm> terms = new Vector<WeightedTerm>();
        WeightedTerm wt = null;
        for ( int i = 0; i < N; i++ ) {
            wt = new WeightedTerm( sentenceAsString.elementAt( i ), (float) Vr[i] );
            wt.setContainerID( sentences.elementAt( i ).getDocumentID() );
            terms.add( wt );
        } 
        
        // The ten rows written are the first ten in WeightedTerm's natural ordering, whatever
        // direction its compareTo defines.
        List<WeightedTerm> weightedTerms = new ArrayList( terms );
        Collections.sort( weightedTerms );
        int displayMax = 10;
        DecimalFormat df = new DecimalFormat( "#.######" );
        // Stops at ten rows or at N, whichever is smaller, so a file with fewer sentences lists
        // all of them.
        for ( int i = 0; i < N && i < displayMax; i++ ) {
            wt = weightedTerms.get( i );
            // Each row is the weight to at most six decimals, a tab, the document ID, a tab and
            // the sentence.
            sb.append( df.format( wt.weight ) + "\t" + wt.getContainerID() + "\t" + wt.term + "\n" );
        }
        this.rankedSentences.put( project, sb.toString() );
        this.Complete = true;
    }

    public Vector<Sentence> getSentences( File file ) {
        String strLine = null;
        try {
            FileReader fr = new FileReader( file );
            BufferedReader br = new BufferedReader( fr );
            String ti = null;
            String ab = null;
            String su = null;
            String uid = null;
            Vector<Sentence>vec = new Vector<Sentence>();
            Sentence sentence = null;
            // Only lines beginning with the TI, AB or UT tags are used; any other line, including
            // field continuation lines, is ignored. A UT line closes a record and emits its
            // sentences.
            while ( (strLine = br.readLine()) != null ) {
                if ( strLine.startsWith( "TI " ) ) {
                    ti = strLine.substring( 3 );
                    ti = ti.toLowerCase();
                }
                else if ( strLine.startsWith( "AB " ) ) {
                    // With includeAB false, ab stays null or empty, so each record yields only its
                    // title.
                    if (includeAB) {
                        ab = strLine.substring( 3 );
                        ab = ab.toLowerCase();
                    }
                }
                else if ( strLine.startsWith( "UT " ) ) {
                    uid = strLine.substring( 3 );
                    sentence = new Sentence();
                    sentence.setDocumentID( uid );
                    sentence.setSentence(ti);
                    vec.add( sentence );
                    if (ab != null && ab.length() > 0) {
                        // Splits on periods and question marks. For "short one. a much longer
                        // second claim here? (c) publisher text", "short one" (9 chars) is
                        // dropped, the 31-char claim is kept, and the last piece is dropped by the
                        // "(c) " check.
                        String[] sentences = ab.split("[\\.\\?]");
                        for (String summ: sentences) {
                            summ = summ.trim();
                            if (summ.length() > 15 && !summ.startsWith("(c) ") ) {
                                sentence = new Sentence();
                                sentence.setDocumentID( uid );
                                sentence.setSentence( summ );
                                vec.add( sentence );
                            }
                        }
                    }
                    // Clearing the fields keeps a record that has no AB line from reusing the
                    // previous record's abstract.
                    ab = "";
                    ti = "";
                    su = "";
                }
            }
            return vec;
        }
        catch( FileNotFoundException ex ) {
            Logger.getLogger( SentenceRankingThread.class.getName() ).log( Level.SEVERE, null, ex );
        }
        catch( IOException ioe ) {
            Logger.getLogger( SentenceRanking.class.getName() ).log( Level.SEVERE, null, ioe );
        }
        // Reached only after a read error has been logged.
        return null;
    }



    public SparseDoubleMatrix2D getSimilarityMatrix( Vector<String>sentencesAsVector ) {
        int n = sentencesAsVector.size();
        // The diagonal is 1.0 and only pairs with j > i are computed, each written to both halves,
        // so the matrix is symmetric and n(n-1)/2 pairs are scored.
        SparseDoubleMatrix2D matrix = new SparseDoubleMatrix2D( n, n );
        String sentence1, sentence2;
        sentence1 = sentence2 = null;
        for ( int i = 0; i < n; i++ ) {
            matrix.setQuick( i, i, 1.0d );
            sentence1 = sentencesAsVector.elementAt( i );
            for ( int j = i + 1; j < n; j++ ) {
                sentence2 = sentencesAsVector.elementAt( j );
                matrix.setQuick( i, j, sim( sentence1, sentence2 ) );
                matrix.setQuick( j, i, sim( sentence1, sentence2 ) );
            }
        }
        return matrix;
    }

    // cosine similarity of the two sentences' term sets
    public float sim( String ti, String su ) {
        Set<String> termSet1 = new HashSet<String>();
        Set<String> termSet2 = new HashSet<String>();
        // Each whitespace character, '+', ',', ';', ':', '(' or ')' is a separator on its own, so
        // runs of separators give empty tokens, which the length check below drops.
        String[] terms1 = ti.split( "[\\s+,;:()]" );
        String[] terms2 = su.split( "[\\s+,;:()]" );
        boolean Stem = false;
        
        for ( String t : terms1 ) {
            t = t.trim();
            if ( t.length() > 0 ) {
                if (Stem) {
                    if (this.entropy != null && this.entropy.TermQualifiedByEntropy(t))
                        termSet1.add( t );
                }
                else
                    termSet1.add( t );
            }
        }
        for ( String t : terms2 ) {
            t = t.trim();
            if ( t.length() > 0 ) {
                if (Stem) {
                    if (this.entropy != null && this.entropy.TermQualifiedByEntropy(t))
                        termSet2.add( t );
                }
                else
                    termSet2.add( t );
            }
        }
        float w1 = termSet1.size();
        float w2 = termSet2.size();
        // Returning 0 when either sentence has no terms avoids dividing by sqrt(0).
        if (w1 == 0 || w2 == 0)
            return 0f;
        // retainAll turns termSet1 into the intersection, which is why both sizes are read first;
        // {a,b,c} against {b,c,d} gives 2 / sqrt(3*3) ≈ 0.667.
        termSet1.retainAll( termSet2 );
        
        return (float) ( (float) termSet1.size() / Math.sqrt(w1*w2) );
    }
    
    public Vector<Sentence> getSentences( String fileName ) {
        return this.getSentences( new File( fileName ) );
    }

    @Override
    public void run() {
        // The constructor has already ranked the file, so this loop normally ends on its first
        // check.
        while (!this.Complete) {
            try {
                Thread.sleep(500);
            }
            catch( InterruptedException ex ) {
            Logger.getLogger( SentenceRanking.class.getName() ).log( Level.SEVERE, null, ex );
        }
            
        }
    }
}
