package solvenor.text;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * 使用Vector Space Model对term进行加权处理。
 *
 */
public class VSM {

    String[] doc;
    String[] term;
    float[][] weight;

    public VSM(String[] doc, String[] term) {
        this.doc = doc;
        this.term = term;
        // Rows follow term order and columns doc order, so both arrays must keep their order after
        // construction.
        this.weight = new float[this.term.length][this.doc.length];
        getWeights();
    }

    public VSM(Vector<File> files) {
    //initialize the document collection from files whose lines have the form "title@term1,term2,..."

        String line = null;
        BufferedReader reader = null;
        FileReader fileReader = null;
        // A HashSet keeps each term once but in no fixed order, so term indices can differ between
        // runs over the same files.
        Set set = new HashSet();
        Vector doc_Vec = new Vector();

        for (File file : files) {
            try {
                fileReader = new FileReader(file);
                reader = new BufferedReader(fileReader);
                String[] terms;
                while ((line = reader.readLine()) != null) {
                    // A line with no '@', or with more than one, gives a length other than 2 and
                    // is skipped, so it adds neither a document nor terms.
                    String[] lineArray = line.split("@");
                    if (lineArray.length != 2) {
                        continue;
                    }
                    String title = lineArray[0];
                    // The document text is the raw comma list, so later substring matching runs
                    // over "term1,term2,..." and not over the title.
                    doc_Vec.add(lineArray[1]); //the term list is the document
                    terms = lineArray[1].split(",");
                    for (String s : terms) {
                        s = s.trim();
                        // Terms of one or two characters after trimming are dropped from the
                        // vocabulary, though they stay in the document text.
                        if (s.length() > 2) {
                            set.add(s);
                        }
                    }
                }
                reader.close();
                fileReader.close();
            } catch (IOException ex) {
                Logger.getLogger(VSM.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        //doc and term
        int n_doc = doc_Vec.size();
        int n_term = set.size();
        doc = new String[n_doc];
        term = new String[n_term];
        for (int i = 0; i < n_doc; i++) {
            String s = (String) doc_Vec.elementAt(i);
            doc[i] = s;
        }

        Iterator it = set.iterator();
        int i = 0;
        while (it.hasNext()) {
            term[i++] = (String) it.next();
        }
        weight = new float[this.term.length][this.doc.length];
        getWeights();
    }

    /*
     * Document collection size (Number of documents), measured as N.
     */
    public int getN() {
        return doc.length;
    }

    /*
     * Given a term, get n in CS, number of documents that contain this term
     */
    public float getn(String t) {
        // Starts at 1E-6 so that a term found in no document still gives a nonzero divisor in
        // getW.
        float n = (float) 1E-6;
        for (String d : doc) {
            //term is contained in doc
            if (d.indexOf(t) >= 0) {
                n++;
            }
        }
        return n;
    }

    public int getTF(String t, String d) {
        //get frequency of t in d
        int j = 0;
        int i;
        //problem: must check word boundary
        while ((i = d.indexOf(t)) >= 0) {
            j++;
            if (i + 1 >= d.length()) {
                break;
            }
            d = d.substring(i + 1);
        }
        return j;
    }

    //weight calculation
    public float getW(String t, String d) {
        float w = 0;
        float tf = getTF(t, d);
        // A term found at most once in a document gets weight 0; only repeated terms carry weight.
        if (tf <= 1) {
            return 0;
        }
        // Weight is (1 + ln tf) * (1 + ln(N/n - 1)). With N = 4, n about 1 and tf = 2: (1 + 0.693)
        // * (1 + ln 3) ≈ 1.693 * 2.099 ≈ 3.55. When n is about N/2 the second factor is 1; when n
        // is above N/2 it falls below 1, and when n is about N the log is of almost zero, so the
        // weight turns large and negative. n counts from 1E-6, so for a term in every document
        // N/n - 1 is just below 0; its size is taken, else the log gives NaN.
        double n = Math.floor(getn(t)) + 1E-6;
        w = (float) (1 + Math.log(tf)) * (float) (1 + Math.log(Math.abs((double) getN() / n - 1)));
        return w;
    }

    /*
     * Using VSM to calculate weight of terms in each document
     * Build a (term_number, d_number) matrix
     */
    public float[][] getWeights() {
        int nTerms = term.length;
        int nDocs = doc.length;
        for (int i = 0; i < nTerms; i++) {
            for (int j = 0; j < nDocs; j++) {
                weight[i][j] = getW(term[i], doc[j]);
            }
        }
        return weight;
    }

    /**
     * 
     * @param K topK terms 
     * @param includingWeight prefix each term with its weight
     * @return one label string per document
     */
    public String[] getTopKTerms(int K, boolean includingWeight) {
        //top-Ks
        String[] topKs = new String[doc.length];
        float[] kWeight = new float[doc.length];
        int nTerms = term.length;
        int nDocs = doc.length;
        if (0 == nTerms) {
            JOptionPane.showMessageDialog(null,
                    "No terms found. If you wish to label clusters with terms from abstracts,"
                    + " make sure Export Abstract " + " is set to on using the Edit Project function.");
            // Returns null with no terms, so callers must handle a null array as well as the
            // dialog.
            return null;
        }
        System.err.println("VSM(191): " + nTerms + " terms found.");

        WeightedTerm wts[];
        DecimalFormat df = new DecimalFormat("##.##");
        for (int j = 0; j < nDocs; j++) {
            float[] kw = new float[term.length];
            wts = new WeightedTerm[nTerms];
            for (int i = 0; i < nTerms; i++) {
                kw[i] = weight[i][j];
                wts[i] = new WeightedTerm(term[i], kw[i]);
            }
            // WeightedTerm sorts by descending weight, so the first entries are the heaviest terms
            // of this document.
            Arrays.sort(wts);
            topKs[j] = "";
            int topK = Math.min(K, nTerms);
            // Terms with weight 0 or less are left out, so a document may get fewer than K terms
            // or an empty label.
            for (int i = 0; i < Math.min(K, nTerms); i++) {
                //for each document, get the top-k terms
                WeightedTerm wt = wts[i];
                if (wt.weight > 0) {
                    if (includingWeight) {
                        topKs[j] += "(" + df.format(wt.weight) + ")" + " ";
                    }
                    topKs[j] += wt.term;
                    // The separator depends on position and not on how many terms were written, so
                    // a label can end in "; " when the last slots hold zero weights.
                    if (i < topK - 1) {
                        topKs[j] += "; ";
                    }
                }
            }
        }

        return topKs;
    }

    public WeightedTerm[] getTopKUniqueTermsByEntropy(int K) {
        return null;
    }

    /**
     * get top K weighted terms from all documents, using highest weight value.
     * @param K
     * @return 
     */
    public WeightedTerm[] getTopKWeightedTerms(int K) {
        int nTerms = term.length;
        int nDocs = doc.length;
        String[] topTerms = null;
        if (0 == nTerms) {
            JOptionPane.showMessageDialog(null,
                    "No terms found. If you wish to label clusters with terms from abstracts,"
                    + " make sure Export Abstract " + " is set to on using the Edit Project function.");
            return null;
        }

        Vector wv = null;
        Vector<WeightedTerm> wvec = new Vector();
        for (int j = 0; j < nDocs; j++) {
            for (int i = 0; i < nTerms; i++) {
                // Collects one entry per (term, document) pair, so the same term can appear
                // several times among the top results.
                wvec.add(new WeightedTerm(term[i], weight[i][j]));
            }
        }
        WeightedTerm[] wtsA = new WeightedTerm[wvec.size()];
        wvec.toArray(wtsA);
        Arrays.sort(wtsA);

        // The cap is the vocabulary size, not the number of pairs, so at most nTerms entries are
        // returned even when K is larger.
        int topK = Math.min(K, nTerms);
        WeightedTerm[] wts = new WeightedTerm[topK];
        int i = 0;
        while (i < topK) {
            wts[i] = wtsA[i++];
        }
        return wts;
    }

    /**
     * get top K terms from all documents, using highest weight value and get unique term from the new list. 
     * @param K
     * @return 
     */
    public String[] getTopKUniqueTerms(int K) {
        int nTerms = term.length;
        int nDocs = doc.length;
        String[] topTerms = null;
        if (0 == nTerms) {
            JOptionPane.showMessageDialog(null,
                    "No terms found. If you wish to label clusters with terms from abstracts,"
                    + " make sure Export Abstract " + " is set to on using the Edit Project function.");
            return null;
        }

        Vector wv = null;
        Vector<WeightedTerm> wvec = new Vector();
        for (int j = 0; j < nDocs; j++) {
            for (int i = 0; i < nTerms; i++) {
                wvec.add(new WeightedTerm(term[i], weight[i][j]));
            }
        }
        WeightedTerm[] wts = new WeightedTerm[wvec.size()];
        wvec.toArray(wts);
        Arrays.sort(wts);

        int topK = Math.min(K, nTerms);
        Set set = new HashSet();
        int i = 0;
        // Walks the sorted pairs until topK distinct terms are gathered. Since topK is at most
        // nTerms and every term has an entry for each document, this ends as long as there is at
        // least one document.
        while (set.size() < topK) {
            set.add(wts[i++].term);
        }
        topTerms = new String[topK];
        Iterator it = set.iterator();
        i = 0;
        while (it.hasNext()) {
            // Set iteration order is not weight order, so the returned terms are unsorted.
            topTerms[i++] = (String) it.next();
        }
        return topTerms;
    }

    public SparseDoubleMatrix2D getTermXTermSimilarityMatrix() {
        int size = term.length;
        SparseDoubleMatrix2D matrix = new SparseDoubleMatrix2D(size, size);
        for (int i = 0; i < size; i++) {
            for (int j = i; j < size; j++) {
                // A term with all-zero weights gives 0/0 = NaN, which fails the > 0 test, so such
                // pairs are left out of the matrix.
                if (cosin(i, j)>0) {
                    matrix.setQuick(i, j, cosin(i, j));
                    matrix.setQuick(j, i, cosin(j, i));
                }
            }
        }
        return matrix;
    }

    /**
     * term similarity computed from a single document column
     * @param year index of the document used
     * @return 
     */
    public SparseDoubleMatrix2D getTermXTermSimilarityMatrix_Partial(int year) {
        int size = term.length;
        SparseDoubleMatrix2D matrix = new SparseDoubleMatrix2D(size, size);
        for (int i = 0; i < size; i++) {
            for (int j = i; j < size; j++) {
                // Uses only document column year. On that column the cosine is 1 when both weights
                // are positive or both negative, -1 when their signs differ, and NaN when either
                // is zero, so only the 1s are stored.
                float ssum=cosin_partial(i, j, year);
                if (ssum>0) {
                    matrix.setQuick(i, j, ssum);
                    matrix.setQuick(j, i, ssum);
                }
            }
        }
        return matrix;
    }

    private float cosin(int i, int j) {
        float sum = 0f;
        float wi2 = 0f, wj2 = 0f;
        int nTerms = term.length;
        int nDocs = doc.length;
        for (int d = 0; d < nDocs; d++) {
            sum += weight[i][d] * weight[j][d];
            wi2 += weight[i][d] * weight[i][d];
            wj2 += weight[j][d] * weight[j][d];
        }
        // Cosine of two term rows across all documents; the result is 0/0 = NaN when either row is
        // all zero.
        return (float) (sum / (Math.sqrt(wi2) * Math.sqrt(wj2)));
    }

    private float cosin_partial(int i, int j, int k) {
        float sum = 0f;
        float wi2 = 0f, wj2 = 0f;
        int nTerms = term.length;
        int nDocs = doc.length;
        for (int d = 0; d < nDocs; d++) {
            float a=weight[i][d];
            float b=weight[j][d];
            // Every column other than k is zeroed, so only document k counts.
            if(d!=k){
                a=0f;
                b=0f;
            }
            sum += a * b;
            wi2 += a * a;
            wj2 += b * b;
        }
        return (float) (sum / (Math.sqrt(wi2) * Math.sqrt(wj2)));
    }

    public static void main(String args[]) {
        String[] doc = {"dog cat rain", "hot cold summer rain", "snow cold white rain cold", "cat white snow snow snow"};
        String[] term = {"rain", "dog", "cat", "hot", "cold", "summer", "white", "snow"};
        
        
        File dir = new File("C:\\Users\\demo\\citespace\\Examples\\Projects\\Terrorism");
        File[] files = dir.listFiles();
        String filter = "download2001";
        String filter2 = "unique_pos.txt";

        Vector<File> docVector = new Vector<File>();
        for (File f : files) {
            String fn = f.getName();
            // indexOf(...) > 0 demands that the filter text appear after the first character of
            // the file name.
            if (fn.indexOf(filter) > 0 && fn.contains(filter2)) {
                docVector.add(f);
            }
        }
        VSM vm = new VSM(docVector);
        
        boolean print=false;
        if(print){
        String[] topKs   = vm.getTopKTerms(5, true);
        for (String s : topKs) {
            System.err.println(s);
        }
        }
        
        //test getTopKWeightedTerms()
        WeightedTerm[] terms = vm.getTopKWeightedTerms(20);
        int i=0;
        for(WeightedTerm t:terms){
            System.err.println(i+++"\t"+t.getWeight()+"\t"+t.getTerm());
        }
    }

}
