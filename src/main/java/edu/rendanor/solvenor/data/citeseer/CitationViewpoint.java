package edu.rendanor.solvenor.data.citeseer;

import edu.rendanor.solvenor.data.citeseer.CSV.Article;
import edu.rendanor.solvenor.data.citeseer.CSV.Reference;
import edu.rendanor.solvenor.data.citeseer.mysql.CiteseerDB;
import edu.rendanor.solvenor.data.citeseer.mysql.LocalDB;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * CitationViewpoint provide a sequence of operations to build the global carpet
 * plot. It resolves the co-authorship relationships (i.e., determine who is
 * affiliated with who for a given paper), and the citation relationships (i.e.,
 * who cited whom in his/her paper).
 * 
 */
public class CitationViewpoint
{
    /**
     * This refers to the file path to store processed citation data.
     */
    String home;

    /**
     * A Database object for CiteSeer
     * @var CiteseerDB database
     */
    CiteseerDB citeseerDB;

    /**
     * A Database object for local use.
     * if this is defined, then no CiteseerDB is available.
     * @var LocalDB database
     */
    LocalDB localDB;

    /**
     * The articles this viewpoint starts from.
     * @var Vector sourceVec   
     */
    Vector sourceVec;

    /**
     * Store the citers: <document ID, metadata> This Map stores all the articles
     * (from all levels of expansion) in consideration.
     * @var citersMap   
     */
    Map<String, Article> citersMap; ///< <document ID, metadata>

    /**
     * Store the citees in <document ID, metadata>
     * @var citeesMap
     */
    Map<String, Article> citeesMap;

    /**
     * Store the authors <document ID, name>
     * @var authorsMap
     */
    Map<String, Vector<String>> authorsMap;

    /**
     * Store the references,or citation relationships between an article and its citees.
     * It stores key-value pair, which associate one document with a vector of its references:
     * <document ID, vector(citation relationships)>
     * @var referenceMap
     */
    Map<String, Vector<Reference>> referencesMap; ///< <document ID,vector(citation relationships)>

    /**
     * a ResultsPanel object for illustrate results in its JTabelPanel
     * @var rsp
     */
    ResultsPanel rsp = null;

    /**
     * A switch for determining whether to write debug information to STDERR.
     * @var debug
     */
    private boolean debug = false;

    /**
     * Set only through setListedArticles, so it is null until then.
     */
    Map<String, Article> listedArticles;

    /**
     * Class constructor using a local database.
     *
     * @param home the directory of the Application
     * @param localDB a database object, if this is defined, then no CiteseerBD is available.
     * @param rsp a ResultsPanel object
     */
    public CitationViewpoint(String home,LocalDB localDB,ResultsPanel rsp)
    {
        // citeseerDB is set to null explicitly, which sends every method down its local-database
        // branch.
        this.home=home;
        
        this.localDB=localDB;
        citeseerDB=null;

        sourceVec = null;
        // TreeMaps keep keys in string order, so iteration follows lexicographic ID order: "10"
        // comes before "9".
        citersMap = new TreeMap<String, Article>();
        citeesMap = new TreeMap<String, Article>();
        authorsMap = new TreeMap<String, Vector<String>>();
        referencesMap = new TreeMap<String, Vector<Reference>>();
        this.rsp=rsp;
    }

    /**
     * Class constructor using a CiteSeer database.
     *
     * @param home the directory of the Application
     * @param citeseerDB a database object, if this is defined, then no LocalBD is available.
     * @param rsp a ResultsPanel object
     */
    public CitationViewpoint(String home,CiteseerDB citeseerDB,ResultsPanel rsp)
    {
        // localDB is left null here. Every method tests citeseerDB first, so it never reaches
        // localDB in this mode.
        this.home=home;
        
        this.citeseerDB = citeseerDB;
        sourceVec = null;
        citersMap = new TreeMap<String, Article>();
        citeesMap = new TreeMap<String, Article>();
        authorsMap = new TreeMap<String, Vector<String>>();
        referencesMap = new TreeMap<String, Vector<Reference>>();
        this.rsp=rsp;
    }

    public Map<String, Article> getListedArticles()
    {
        return listedArticles;
    }

    public void setListedArticles(Map<String, Article> listedArticles)
    {
        this.listedArticles = listedArticles;
    }

    /**
     * Update the citers map to store the citers
     * @param article
     */
    public void updateCitersMap(Article article)
    {
        if (citersMap != null)
        {
            // An article with an ID already present replaces the earlier entry.
            citersMap.put(article.getID(), article); ///< store the citers
        }
    }

    /**
     * Update the citees map:
     * 
     * Put the citees into the citees map. Each citee must be a valid article in
     * the corpus
     * 
     * @param citedID
     *            side effect: modify the citeesMap
     */
    public void updateCiteesMap(String citedID)
    {
        // Each found citee is queried only once. IDs the database cannot find are not stored, so
        // they are queried again on every call.
        if (!citeesMap.containsKey(citedID))
        {
            ///< if citees map doesn't contain the id, then do query
            if (citeseerDB != null)
            {
                ///< if citeseerDB is available,query from it
                Article article = citeseerDB.getArticle(citedID);
                if (article != null)
                {
                    // Stores the raw names from the database, unlike updateAuthorsMap, which
                    // formats them.
                    article.setAuthors(citeseerDB.getAuthorNames(citedID));
                    citeesMap.put(citedID, article);
                }
            }
            else
            {
                ///< otherwise query the local database
                Article article = localDB.getArticle(citedID);
                if (article != null)
                {
                    article.setAuthors(localDB.getAuthorNames(citedID));
                    citeesMap.put(citedID, article);
                }
            }
        }
    }

    /**
     * Update the authors map: <documentID, authors>
     * @param id
     * @param authors
     * @return the formatted author names, empty if the id is null or already known
     */
    public Vector<String> updateAuthorsMap(String id,Vector<String> authors)
    {
        Vector<String> finalAuthors=new Vector<String>();
        
        // A null id records nothing and returns an empty vector.
        if(id==null) return finalAuthors;
        
        if (authorsMap != null)
        {
            // The first call for an id wins. A repeat call returns an empty vector, so
            // resolveAuthors gives a repeated article an empty author list. authors must be
            // non-null here.
            if (!authorsMap.containsKey(id))
            {
                for(String author:authors)
                {
                    finalAuthors.add(formateAuthorName(author));
                }
                
                authorsMap.put(id, finalAuthors);
            }
        }
        
        return finalAuthors;
    }

    /**
     * Update the references map: <documentID, references>
     * @param id
     * @param references
     */
    public void updateReferencesMap(String id,Vector<String> references)
    {
        // Replaces any references stored earlier for this id. Malformed IDs are stored too, since
        // they are not filtered out before this call.
        Vector<Reference> refers=new Vector<Reference>();
        
        for(String ref:references)
        {
            Reference refObj=new Reference(id,ref);
            refers.add(refObj);
        }
        
        referencesMap.put(id, refers);       
    }

    /**
     * Accept the result from getAuthorNames() and return a formatted string. For
     * example, if in the format of <code>"Jane Doe"</code>, apply this
     * function as <blockquote>
     * <code>formateAuthorName("Jane Doe"); // return "Doe, J"</code>
     * </blockquote>
     * 
     * @param name
     * @return the last name part followed by the initials of the other parts
     */
    public String formateAuthorName(String name)
    {
        String shortName = "";

        // Example: "Jane Q Doe" splits into [Jane, Q, Doe] and gives "Doe, JQ". "Plato" gives
        // "Plato, ". The name must not begin with whitespace, since the empty first part would
        // make substring(0, 1) throw.
        String[] parts = name.split("\\s+");

        for (int i = 0; i < parts.length - 1; i++)
        {
            shortName += parts[i].substring(0, 1);
        }

        shortName = parts[parts.length - 1] + ", " + shortName;

        return shortName;
    }

    /**
     * Merge the citers and references into one.
     */
    public void merge()
    {
        // Counts citers that have no entry in referencesMap. Putting an article back under its own
        // ID leaves the map unchanged, because updateCitersMap keys every entry by
        // article.getID().
        Iterator<String> it = citersMap.keySet().iterator();
        int nErrors = 0;
        while (it.hasNext())
        {
            String key = it.next();
            Article article = citersMap.get(key);

            String id = article.getID();

            if (referencesMap.containsKey(id))
            {
                citersMap.put(article.getID(), article);
            }
            else
            {
                nErrors++;
            }
        }

        if(debug)
            System.err.println("CitationViewpoint: " + nErrors
                + " articles have no references.");
    }

    /**
     * Convert the in-memory data to text files suitable for processing by the
     * carpet plot algorithm.
     */
    public void export()
    {
        // The cited-by expansion always uses the fixed query "visual design", whatever the source
        // articles are.
        Map tmpMap = null;
        if (citeseerDB != null)
        {
            tmpMap = citeseerDB.getFullRecordsWithCitedbyExpansion("visual design");
        }
        else
        {
            tmpMap = localDB.getFullRecordsWithCitedbyExpansion("visual design");
        }

        Iterator it = tmpMap.keySet().iterator();

        try
        {
            // Overwrites downloadInitial.txt in home on every call. forwardExpansion renames the
            // previous file first.
            FileWriter w = new FileWriter(home+File.separator+"downloadInitial.txt");
            System.err.println("CitationViewpoint(213): "+home);
            BufferedWriter bw = new BufferedWriter(w);

            while (it.hasNext())
            {
                Article a = (Article) tmpMap.get(it.next());
                if (a != null)
                    bw.write(a.toFormatedString("CiteSeer"));
            }

            w.flush();
            bw.flush();
            w.close();
            bw.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Resolve the authors' names of each article from its id and store them in
     * the authors map.
     * 
     * @param articles
     * @return the non-null articles with their authors set, or null if the input is null
     **/
    public Vector<Article> resolveAuthors(Vector<Article> articles)
    {
        if (articles == null)
            return null;
                
        Vector<Article> newVec=new Vector<Article>();

        if (citeseerDB != null)
        {
            try
            {
                for (Article article : articles)
                {
                    // Null articles are left out of the result. Articles with no author names are
                    // kept, with their authors unchanged.
                    if(article==null)
                        continue;
                    
                    Vector<String> authorNames = citeseerDB.getAuthorNames(article.getID());
                    if(authorNames!=null)
                    {
                        article.setAuthors(updateAuthorsMap(article.getID(), authorNames));
                    }
                    
                    newVec.add(article);
                }
            }
            catch (ClassCastException e)
            {
                e.printStackTrace();
            }
        }
        else
        // using Article-set from local database
        {
            try
            {
                for (Article article : articles)
                {
                    if(article==null)
                        continue;
                    
                    Vector<String> authorNames = localDB.getAuthorNames(article.getID());
                    if(authorNames!=null)
                    {
                        article.setAuthors(updateAuthorsMap(article.getID(), authorNames));
                    }
                    newVec.add(article);
                }
            }
            catch (ClassCastException e)
            {
                e.printStackTrace();
            }
        }

        return newVec;
    }

    /**
     * Extract reference relationships from articles
     * 
     * Each article in a set has a piece of meta-data about references extracted
     * from that article, with an ID of each reference (i.e. reference(citedID))
     * 
     * For example (suppose IDs are in current database):
     * if A references B and A references C, then result is B is cited by A, and C is cited by A
     * 
     * @param articleVec
     * @param database
     * @return an empty vector, or null if the input is null
     */
    public Vector resolveReferences(Vector articleVec, CiteseerDB database)
    {
        if (articleVec == null)
            return null;
        
        Vector citedResolvedVec = new Vector();

        int nErrors = 0;
        for (Article article : (Vector<Article>) articleVec)
        {
            Vector<String> references = database.getReferences(article.getID());
            if (references != null)
            {
                for (String refID : references)
                {
                    try
                    {
                        // Only IDs that parse as int are looked up as citees. An out-of-range
                        // value such as "3000000000" also counts as malformed. Every reference,
                        // malformed or not, is still stored in referencesMap.
                        Integer.parseInt(refID);
                        updateCiteesMap(refID);
                    }
                    catch (NumberFormatException e)
                    {
                        System.err.println("Malformed citedID in metadata: "+article.getID()+"\t"+"citedID:\t"+refID);
                        nErrors++;
                    }
                }
                
                updateReferencesMap(article.getID(), references);
            }
            
            // Every article becomes a citer, even one with no references.
            updateCitersMap(article);
        }
        
        if(debug)
            System.err.println("Total malformed citations:\t"+nErrors);
        // Results are left in citersMap, citeesMap and referencesMap, not in the returned vector.
        return citedResolvedVec;
    }

    /**
     * Extract reference relationships from articles from a local "Set of
     * Articles"
     * 
     * Each article in a set has a piece of meta-data about references extracted
     * from that article, with an ID of each reference (i.e. reference(citedID))
     * 
     * For example (suppose IDs are in current database):
     * if A references B and A references C, then result is B is cited by A, and C is cited by A
     * 
     * @param articleVec
     * @param database
     * @return an empty vector, or null if the input is null
     */
    public Vector resolveReferences(Vector articleVec, LocalDB database)
    {
        if (articleVec == null)
            return null;
        
        Vector citedResolvedVec = new Vector();

        int nErrors = 0;
        for (Article article : (Vector<Article>) articleVec)
        {
            Vector<String> references = database.getReferenceIDs(article.getID());
            if (references != null)
            {
                for (String refID : references)
                {
                    try
                    {
                        Integer.parseInt(refID);
                        updateCiteesMap(refID);
                    }
                    catch (NumberFormatException e)
                    {
                        System.err.println("Malformed citedID in metadata: "+article.getID()+"\t"+"citedID:\t"+refID);
                        nErrors++;
                    }
                }

                updateReferencesMap(article.getID(), references);
            }
            
            updateCitersMap(article);
        }
        
        if(debug)
            System.err.println("Total malformed citations:\t"+nErrors);
        
        return citedResolvedVec;
    }

    /**
     * Resolve the authors of the source articles, resolve their references
     * (citer-citee relationships), merge the citers and the citees, and export
     * the raw data to a text file which can be used to build the carpet plot.
     */
    public void getViewpointImage()
    {
        // If sourceVec is null, both resolve steps return null, but merge() and export() still
        // run.
        Vector authorResolvedVec = resolveAuthors(sourceVec);
        if (citeseerDB != null)
        {
            resolveReferences(authorResolvedVec, citeseerDB);
            merge();
            export();
        }
        else
        {
            resolveReferences(authorResolvedVec, localDB);
            merge();
            export();
        }
    }

    /**
     * @param query
     *            a String instance
     * @param database
     */
    public void downloadFullRecords(String query, CiteseerDB database)
    {
        // query is used only in the output file name. Runs of whitespace become underscores:
        // "visual design" gives download_ex0_visual_design.txt.
        database.fillFullRecords();
        Map<String, Article> recordMap = database.getListedArticles();

        Iterator<String> it = recordMap.keySet().iterator();

        try
        {
            FileWriter w = new FileWriter(home+File.separator+"download_ex0_" + query.replaceAll("\\s+", "_") + ".txt");
            BufferedWriter bw = new BufferedWriter(w);

            while (it.hasNext())
            {
                Article a = recordMap.get(it.next());
                if (a != null)
                    bw.write(a.toFormatedString("CiteSeer"));
            }

            w.flush();
            bw.flush();
            w.close();
            bw.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * @param query
     *            a String instance
     * @param database
     */
    public void getFullRecords(String query, LocalDB database)
    {
        Map tmpMap = database.getFullRecords(query);

        Iterator it = tmpMap.keySet().iterator();

        try
        {
            FileWriter w = new FileWriter(home+File.separator+"downloadInitial.txt");
            BufferedWriter bw = new BufferedWriter(w);

            while (it.hasNext())
            {
                Article a = (Article) tmpMap.get(it.next());
                if (a != null)
                    bw.write(a.toFormatedString("CiteSeer"));
            }

            w.flush();
            bw.flush();
            w.close();
            bw.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Save all the articles (include all the expanded) into a file.
     * 
     * @param query
     */
    public void getCitedbyFullRecords(String query)
    {
        Map tmpMap = null;
        if (citeseerDB != null)
        {
            tmpMap = citeseerDB.getFullRecordsWithCitedbyExpansion(query);
        }
        else
        {
            ///< this is searching for citedby within the local metada file 
            tmpMap = localDB.getFullRecordsWithCitedbyExpansion(query);
        }

        Iterator it = tmpMap.keySet().iterator();

        try
        {
            // Whitespace is removed here rather than replaced: "visual design" gives
            // download_Expanded_visualdesign.txt.
            FileWriter w = new FileWriter(home + File.separator + "download_Expanded_" + query.replaceAll("\\s+", "") + ".txt");
            BufferedWriter bw = new BufferedWriter(w);

            while (it.hasNext())
            {
                Article a = (Article) tmpMap.get(it.next());
                if (a != null)
                    bw.write(a.toFormatedString("CiteSeer"));
            }

            w.flush();
            bw.flush();
            w.close();
            bw.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Get a brief summary of the current viewpoint.
     * @return a String instance
     */
    public String summary()
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append("# citers: ");
        buffer.append(citersMap.size());
        buffer.append("\t");
        buffer.append("# authors: ");
        buffer.append(authorsMap.size());
        buffer.append("\t");
        buffer.append("# references: ");
        buffer.append(referencesMap.size());
        buffer.append("\t");
        buffer.append("# citees: ");
        buffer.append(citeesMap.size());

        return buffer.toString();
    }

    /**
     * Produce the viewpoint(also a CitationViewpoint instance) one-level further.
     * 
     * @param expandWith
     *            expand with "articles" (the citers) or otherwise the citees
     * @return the new viewpoint
     */
    public CitationViewpoint forwardExpansion(String expandWith)
    {
        {
            // Keeps the current downloadInitial.txt as source-download.bak before the new
            // viewpoint's export overwrites it. A failed rename only warns, and the expansion
            // continues.
            File downloadBak = new File(home + File.separator + "downloadInitial.txt");
            if (downloadBak.exists())
            {
                if (!downloadBak.renameTo(new File(home + File.separator + "source-download.bak")))
                {
                    JOptionPane.showMessageDialog(null, "Failed to rename 'download.txt' to '"
                        + "source-download.txt" + "'.Check your data directory and try again.");
                    System.err.println("CitationViewpoint(483): "+downloadBak.getAbsolutePath());
                }
            }
        }

        CitationViewpoint viewPoint= null;
        
        if(citeseerDB!=null)
        {
            viewPoint=new CitationViewpoint(home,citeseerDB,rsp);
        }
        else
        {
            viewPoint=new CitationViewpoint(home,localDB,rsp);
        }
        
        // Any value other than "articles" expands from the citees. A null expandWith throws.
        Map<String, Article> cIns = citeesMap;

        if (expandWith.equals("articles"))
        {
            cIns = citersMap;
        }

        // include the source vector
        viewPoint.sourceVec = sourceVec;

        Iterator<String> it = cIns.keySet().iterator();
        // The HashSet drops IDs reached from several articles, and getVec returns them in hash
        // order. getCiterIDs must not return null, since addAll would throw.
        Set<String> vecIDs = new HashSet<String>();

        if (citeseerDB != null)
        {
            while (it.hasNext())
            {
                String id = it.next();

                Vector<String> ids = citeseerDB.getCiterIDs(id);

                {
                    vecIDs.addAll(ids);
                }
            }
            
            Vector<Article> expandedArticleVec = citeseerDB.getArticles(getVec(vecIDs));

            Vector[] vecs =
            { sourceVec, expandedArticleVec };
            
            Color[] colors = 
            {Color.black, Color.blue};
            
            // The previous sources are shown in black and the newly expanded articles in blue.
            rsp.refresh(vecs,colors);
            
            viewPoint.sourceVec = expandedArticleVec;
        }
        else
        {
            while (it.hasNext())
            {
                String id = it.next();
                Vector<String> ids = localDB.getCiterIDs(id);

                {
                    vecIDs.addAll(ids);
                }
            }

            Vector<Article> expandArticleVec = localDB.getArticles(getVec(vecIDs));
            
            Vector[] vecs =
            { sourceVec, expandArticleVec };
            
            Color[] colors = 
            {Color.black, Color.blue};
            
            rsp.refresh(vecs,colors);
            
            viewPoint.sourceVec = expandArticleVec;
        }

        // Builds the new viewpoint straight away, which writes downloadInitial.txt again.
        viewPoint.getViewpointImage();

        return viewPoint;
    }

    /**
     * A quick version of the expansion: the new viewpoint's articles are the
     * cited-by articles found for the given keywords. Unlike forwardExpansion,
     * it does not build the viewpoint image.
     * 
     * @param keywords key words or query
     * @param expandWith articles or references
     * @return a new CitationViewpoint object
     */
    public CitationViewpoint forwardExpansionFast(String keywords, String expandWith)
    {
        {
            File downloadBak = new File(home + File.separator + "downloadInitial.txt");

            if (downloadBak.exists())
            {
                if (!downloadBak.renameTo(new File(home + File.separator + "source-download.bak")))
                {
                    JOptionPane.showMessageDialog(null, "Failed to rename 'download.txt' to '"
                        + "source-download.txt" + "'.Check your data directory and try again.");
                    System.err.println("CitationViewpoint(545): "+downloadBak.getAbsolutePath());
                }
            }
        }
        
        CitationViewpoint viewPoint=null;
        
        if (citeseerDB != null)
        {
            viewPoint=new CitationViewpoint(home,citeseerDB,rsp);
        
            Map<String, Article> cIns = citeesMap;

            if (expandWith.equals("articles"))
            {
                cIns = citersMap;
            }

            // include the source vector
            viewPoint.sourceVec = sourceVec;

            // The new sources come from the keyword search, not from this viewpoint's citer or
            // citee maps.
            Vector<Article> articleVec = citeseerDB.getCitedbyWithTitles(keywords);

            Vector[] vecs =
            { sourceVec, articleVec };

            Color[] colors = {Color.black,Color.blue};
            
            rsp.refresh(vecs,colors);

            viewPoint.sourceVec = articleVec;
        }
        else
        {
            viewPoint=new CitationViewpoint(home,localDB,rsp);
            
            Map<String, Article> cIns = citeesMap;

            if (expandWith.equals("articles"))
            {
                cIns = citersMap;
            }

            // include the source vector
            viewPoint.sourceVec = sourceVec;

            Vector<Article> articleVec = localDB.getCitedbyWithTitles(keywords);

            Vector[] vecs =
            { sourceVec, articleVec };
            
            Color[] colors = {Color.black,Color.blue};
            
            rsp.refresh(vecs,colors);
            
            viewPoint.sourceVec = articleVec;
        }

        // No image is built here. The caller must call getViewpointImage on the result.
        return viewPoint;
    }

    /**
     * Private function for converting Set to Vector.
     * 
     * @param set
     * @return a Vector holding the elements of the set
     */
    private Vector getVec(Set set)
    {
        Vector vec = new Vector();

        Iterator it = set.iterator();

        while (it.hasNext())
        {
            vec.add(it.next());
        }

        return vec;
    }

    /**
     * Helper function.
     * 
     * @param current
     *            Vector
     * @param toBeMerged
     *            Vector
     * @return Vector
     */
    public Vector mergeVec(Vector current, Vector toBeMerged)
    {
        // current is modified in place and returned whatever addAll reports.
        if (current.addAll(toBeMerged))
            return current;

        return current;
    }
}
