/*
 * Reads a MySQL copy of CiteSeer citation data (tables articles, authors, abstracts, refs and
 * citedby) and turns rows into Article and Reference objects. The query methods open the
 * connection lazily through getConnection and share the con and stmt fields. Most lookups bind the
 * caller's ID or search text through PreparedStatements. findArticles searches by title and author
 * and stores its hits in listedArticles; fillFullRecords later enriches those same hits through
 * the scratch table temp. getFullRecords and the citedby variants instead rebuild scratch tables
 * s1 and s2 on each call and build maps of articles keyed by ID.
 */
package edu.rendanor.solvenor.data.citeseer.mysql;

import edu.rendanor.solvenor.data.citeseer.CSV.Article;
import edu.rendanor.solvenor.data.citeseer.CSV.Reference;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * All state is per instance: the connection, the shared statement, the database name and the last
 * findArticles result.
 */
public class CiteseerDB {
    
    /**
     * Null until the first query; each query method checks it and calls getConnection, so callers
     * never need to connect explicitly.
     */
    Connection con = null;
    /**
     * Shared plain statement for the fixed SQL texts. By JDBC rules, running anything on it closes
     * the ResultSet it returned before, so a result from executeQuery must be read before the next
     * call that uses stmt.
     */
    Statement stmt = null;
    /**
     * Appended to the JDBC URL. getConnection(String) overwrites it, so the new name also applies
     * to every later reconnect.
     */
    String dbName = "citeseer";    
    //HashMap<Integer, Article> records for current matches
    Map<String, Article> listedArticles;
    /**
     * When true, driver loading and successful connects are reported on standard error.
     */
    private boolean debug =false;
    
    /**
     * Loads the driver at once so that DriverManager can resolve jdbc:mysql URLs when the first
     * query connects.
     */
    public CiteseerDB() {
        loadJDBCDriver();
    }

    /**
     * Sets debug before loading the driver, so the load message already follows the flag.
     */
    public CiteseerDB(boolean debug) {
        this.debug = debug;   
        loadJDBCDriver();
    }
    
    /**
     * Class.forName registers the MySQL Connector/J driver with DriverManager as a side effect of
     * class initialisation. Both constructors ignore the boolean result, so a missing driver only
     * shows up later as a connection error.
     */
    private boolean loadJDBCDriver() {
        try {
            Class.forName("com.mysql.jdbc.Driver");
            if(debug)System.err.println("Driver loaded.");
            return true;
        } catch (Exception e) {
            System.err.println("Failed to load the driver: " + e.getMessage() + "Check the classpath.");
            return false;
        }
    }    
    
    /**
     * Closes only the connection; the con and stmt fields keep their references, and a close
     * failure is logged rather than thrown.
     */
    public void closeConnection(){
        if (con != null) {
            try {
                con.close();
            } catch (SQLException ex) {
                Logger.getLogger(CiteseerDB.class.getName()).log(Level.SEVERE, null, ex);
            }
        }            
    }
        
    public Connection getConnection(){
        
        String projectHost = "dbhost1.example:3306/";
        // The host is the setting solvenor.citeseer.host.
        String url = System.getProperty("solvenor.citeseer.host", "dbhost2.example:3306") + "/";
        String urlPrefix = "jdbc:mysql://";        
        String user = "YOUR_DB_USER";
        String password = "YOUR_DB_PASSWORD";            
              
        try {            
            url = urlPrefix + url + dbName + "?allowMultiQueries=true";
            con = DriverManager.getConnection(url, user, password);
            stmt = con.createStatement();
            if(debug)System.err.println("Connected to "+url);
        } catch (SQLException ex) {
            System.err.println("Cannot connect to "+url+". "+ex.getMessage());
            return null;
        }catch(Exception e){
            System.err.println(e.getMessage());
            return null;
        }
                
        return con;
    }
    
    /**
     * Switches the database for this connection and for all later ones, then connects.
     */
    public Connection getConnection(String dbName){
        this.dbName = dbName; 
        return getConnection();
    }
        
    /**
     * Runs raw SQL on the shared statement, connecting on first use. On SQLException the message
     * is printed and null returned, so callers must check for null. The returned ResultSet stays
     * valid only until the next call that uses stmt.
     */
    public ResultSet executeQuery(String query) {
        ResultSet rs =null;
        try {
            if(con==null)con = getConnection();
            if(stmt==null)stmt = con.createStatement();
            rs = stmt.executeQuery(query);
        } catch (SQLException ex) {
            System.err.println(ex.getMessage());
        }
        return rs;
    }    
       
    /**
     * Connects lazily the same way as executeQuery. A null query is skipped only after connecting.
     * Errors are printed, not thrown, so the caller can't tell whether the update ran.
     */
    public void executeUpdate(String query){        
        try {
            if(con==null)con = getConnection();
            if(stmt==null)stmt = con.createStatement();
            if(query!=null)stmt.executeUpdate(query);
        } catch (SQLException ex) {
            System.err.println(ex.getMessage());
        }
    }
    
    /**
     * Closes the statement, then the connection. Any exception, including one raised because a
     * field was never set, is swallowed.
     */
    public void close(){
        try {
           stmt.close( );
           con.close( );
        } catch(Exception e) {
        }
    }
     
    /**
     * Loads one article by ID together with its citation count and its outgoing reference IDs.
     * When no row matches, the returned Article is empty but not null. Any exception yields null
     * instead, which getArticles and findArticlesByAuthor use to skip the ID.
     */
    public Article getArticle(String articleID){
        Article article = new Article();
        String s1 = "select articleID, title, date from articles where articleID=?";
        
        ResultSet rs;
        try{
            if(con==null)con = getConnection();
            if(stmt==null)stmt = con.createStatement();
            try (PreparedStatement ps = con.prepareStatement(s1)) {
                ps.setString(1, articleID);
                rs = ps.executeQuery();
            
                if (rs.next( )) {
                    article.setID(rs.getString("articleID"));
                    article.setTitle(rs.getString("title"));
                    article.setDate(rs.getString("date")); 
                    // Article derives the year from the stored date string, so this step must come
                    // after setDate.
                    article.setYear(article.getYearFromDate());
                    
                    // Counts the refs rows whose refID is this article, i.e. how many references
                    // point at it. Because of the GROUP BY, an uncited article produces no row at
                    // all rather than a row with 0, hence the else branch. Example: three papers
                    // listing it give cnt "3" and TC 3.
                    String s2 = "select count(*) as cnt from refs where refID=? group by refID";
                    try (PreparedStatement countPs = con.prepareStatement(s2)) {
                        countPs.setString(1, articleID);
                        rs = countPs.executeQuery();
                        if(rs.next()){
                            article.setTC(Integer.parseInt(rs.getString("cnt")));
                        }else{
                            article.setTC(0);
                        }
                    }
                    
                    // Runs further queries through getReferences. If that fails it returns null,
                    // and the null is passed on as the reference list.
                    article.setCR(getReferences(article.getID()));
                }
            }
        } catch (Exception e) {
            System.err.println("getArticle error: "+e);
            article =null;
        }
      
        return article;
    }
    
    /**
     * Returns the article's author names, formatted by Article.formatAuthorName with a comma
     * separator, in database row order. Null names are skipped, and any error yields null instead
     * of a partial list.
     */
    public Vector getAuthors(String articleID){
        Vector authors = new Vector();
        
        String query = "SELECT name FROM authors WHERE articleID=?";
        String name = null;
        ResultSet rs;        
        try {
            if(con==null)con = getConnection();
            if(stmt==null)stmt = con.createStatement();
            try (PreparedStatement ps = con.prepareStatement(query)) {
                ps.setString(1, articleID);
                rs = ps.executeQuery();
                while (rs.next( )){
                    name = rs.getString("name");
                    if(name!=null){
                        authors.add(Article.formatAuthorName(name, ", "));
                    }
                }
            }
        }catch(Exception e){
            System.err.println("getAuthor error "+e.getMessage());
            authors = null;
        }
        
        return authors;
    }
    
    /**
     * Returns the outgoing references: the refID of every refs row whose articleID is the given
     * article, in row order. The result is empty when there are none and null on error.
     */
    public Vector<String> getReferences(String articleID){
        Vector refIDs = new Vector();
        String query = "SELECT refID FROM refs WHERE articleID=?";
        
        ResultSet rs;        
        try {
            if(con==null)con = getConnection();
            if(stmt==null)stmt = con.createStatement();
            try (PreparedStatement ps = con.prepareStatement(query)) {
                ps.setString(1, articleID);
                rs = ps.executeQuery();
                while (rs.next( ))
                    refIDs.addElement(rs.getString("refID"));
            }
                        
        }catch(Exception e){
            System.out.println("getReferences error "+ e );        
            refIDs = null;
        }

        return refIDs;
    }    
    
    /*
     * NOTE: this code runs one author query per reference, so it can be very slow
     */
    public Vector<Reference> getReferenceVector(String articleID){
        // Works in two passes. First the join collects each reference whose cited ID also exists
        // in articles, with the cited paper's year (first four date characters) and source; the
        // inner join drops references to IDs missing from articles. Then each reference gets at
        // most one author name, taken from the cited paper's authors rows.
        Vector<Reference> refVector = new Vector();
        String query = "SELECT refs.articleID, refs.refID, substr(articles.date, 1,4), articles.source "
                + "FROM refs JOIN articles on articles.articleID=refs.refID WHERE refs.articleID=?";
        ResultSet rs;
        
        try{
            if(con==null)con = getConnection();
            if(stmt==null)stmt = con.createStatement();
            
            Reference ref = null;
            try (PreparedStatement ps = con.prepareStatement(query)) {
                ps.setString(1, articleID);
                rs = ps.executeQuery(); 
                while(rs.next()){
                    String citingID = rs.getString(1);
                    String citedID = rs.getString(2);
                    ref = new Reference(citingID,citedID);
                    ref.setYear(rs.getString(3));
                    ref.setSource(rs.getString(4));
                    refVector.add(ref);
                }
            }
            int cnt = refVector.size();
            
            for(int i=0; i<cnt; ++i){
                ref = refVector.elementAt(i);
                String refID = ref.getCitedID();
                String s2 = "SELECT name from authors where articleID=?";
                try (PreparedStatement ps = con.prepareStatement(s2)) {
                    ps.setString(1, refID);
                    rs = ps.executeQuery();
                    // Only the first row is used, so a reference carries one author even when the
                    // cited paper has several. A cited paper with no authors row gets no author.
                    if(rs.next()){
                        // The split class matches any whitespace character, plus sign or dot. So
                        // "John Q. Smith" splits into John, Q, an empty piece and Smith. The empty
                        // piece is skipped below, giving initials JQ and the name "Smith JQ".
                        String[] names = rs.getString("name").split("[\\s+.]");
                        //combine first letter of first through penult names
                        String initial = "";
                        for(int n=0; n < names.length-1; ++n){
                            if(names[n].length() > 0) initial += names[n].substring(0,1).toUpperCase();
                        }
                        String name = names[names.length-1] + " " + initial;
                        ref.addAuthor(name);
                    }
                }
                // Re-stores the same object; addAuthor has already changed it in place.
                refVector.set(i, ref);
            }

        } catch(Exception e) {
            System.out.println("CiteseerDB(222): getReferenceVector error " + e);
            // Any failure discards the partial list and returns null.
            refVector = null;
        }
        return refVector;
    }
    
    /**
     * Returns the citing articles listed in the citedby table, in row order. The result is empty
     * when there are none and null on error. getReferenceIDs answers the same question from the
     * refs table.
     */
    public Vector getCiterIDs(String articleID){
        Vector IDs = new Vector();
        String query = "SELECT citedbyID FROM citedby WHERE articleID=?";
        
        ResultSet rs;
        try {                 
            if(con==null)con = getConnection();
            if(stmt==null)stmt = con.createStatement();
            
            try (PreparedStatement ps = con.prepareStatement(query)) {
                ps.setString(1, articleID);
                rs = ps.executeQuery();
                while (rs.next( )){
                    IDs.addElement(rs.getString("citedbyID"));
                }
            }
        }catch(Exception e){
            System.err.println("get Inward References error "+e);
            IDs = null;
        }

        return IDs;
    }    
    
    /**
     * Calls getArticle once per ID, so each ID costs three queries: article, count and references.
     * IDs whose lookup throws are left out, while unknown IDs still add an empty Article.
     */
    public Vector<Article> getArticles(Vector<String> articleIDs){
        Vector articles = new Vector();
        for(int i=0;i<articleIDs.size();++i){
            Article article = getArticle(articleIDs.elementAt(i));
            if(article!=null)articles.add(article);
        }
        return articles;
        
    }    
      
    /**
     * Enriches the Article objects in listedArticles in place. Their IDs are copied into the
     * existing table temp, which is emptied first and never created here. Abstracts, authors and
     * reference summaries are then fetched by joining temp, and matching rows are written back to
     * the same objects. findArticles or setListedArticles must have filled listedArticles first.
     * Only SQLException is caught and logged; articles updated before a failure keep their
     * changes.
     */
    public void fillFullRecords(){
        Map<String, Article> map = listedArticles;
        Iterator mix;
        ResultSet rs;

        try {
            if(con==null)con = getConnection();
            if(stmt==null)stmt = con.createStatement();        
            
            // TRUNCATE removes rows from earlier calls, so only the current listing takes part in
            // the joins.
            stmt.executeUpdate("Truncate table temp;");
                     
            mix = map.keySet().iterator( );
                        
            String sqltempt = null;
            Article article = null;
            while(mix.hasNext()){

                String aid = (String)mix.next(); 
                article = map.get(aid);

                sqltempt = "insert into temp (articleID, title, date) values (?,?,?)"; 
                try (PreparedStatement ps = con.prepareStatement(sqltempt)) {
                    ps.setString(1, article.getID());
                    ps.setString(2, article.getTitle());
                    // The year, not the full date, goes into the date column; nothing below reads
                    // that column.
                    ps.setString(3, String.valueOf(article.getYear()));
                    ps.executeUpdate();
                }
            }

            String s2 = "select abstracts.articleID, abstract from abstracts join temp "
                    +   "on temp.articleID=abstracts.articleID;";
                                    
            rs = stmt.executeQuery(s2);

            while(rs.next()) {   
                String aid = rs.getString("articleID");
                String abstr = rs.getString("abstract");
                
                if(map.containsKey(aid)) {
                    article = map.get(aid);
                    // Drops a leading ". ". Then each newline, tab, other whitespace character or
                    // literal plus sign becomes one space; runs of them are not merged.
                    if(abstr.startsWith(". ")){
                        abstr = abstr.substring(2);
                    }
                    article.setAbstract(abstr.replaceAll("[\\n\\t\\s+]", " "));
                    map.put(aid, article);
                }
 
            }          

            String s3 = "select authors.articleID, name, address from authors join temp "
                    +   "on temp.articleID=authors.articleID;";
            rs = stmt.executeQuery(s3);
            while(rs.next( )) {   
                String aid = rs.getString("authors.articleID");
                String name = rs.getString("name");
                String affiliation = rs.getString("address");
                if(map.containsKey(aid)) {
                    article = map.get(aid);
                    //strip off leading "And ", drop dots and turn "first mi last" into "last, first_mi"
                    if(name.startsWith("And ")){
                        name = name.substring(4);
                    }
                    // Example: "And John Q. Smith" loses "And " and then its dots, becoming "John
                    // Q Smith". The split gives John, Q and Smith, which join as John_Q, so the
                    // author becomes "Smith, John_Q". A one-word name gives an empty first part,
                    // e.g. "Smith, ".
                    String[] names = name.replaceAll("\\.", "").split("\\s+");
                    //join first through penult names with underscores
                    String initial = "";
                    for(int n=0; n < names.length-1; ++n){
                        initial += names[n];
                        if(n<names.length-2) initial += "_";
                    }
                    name = names[names.length-1] + ", " + initial;
                    article.setAuthor(name);
                    map.put(aid, article);
                }
            }

            // The innermost query finds references of the temp articles. The middle one joins
            // their authors and groups by citing and cited article, so each reference yields one author
            // name. The outer join adds that paper's year (first four date characters) and source.
            String s4 = "select d.citing, d.cited as refid, d.name, substr(paper.date,1,4) as year, "
                    + "paper.source from articles as paper join (select authors.articleID, citing, "
                    + "cited, name from authors join (select refs.articleID as citing, refs.refID as "
                    + "cited from refs join temp on temp.articleID=refs.articleID) as c "
                    + "on authors.articleID=c.cited group by c.citing, authors.articleID) as d "
                    + "on paper.articleID=d.cited;";
        
            rs = stmt.executeQuery(s4);
            while(rs.next( )) { 
                String citingID = rs.getString("d.citing");
                String citedID = rs.getString("refid");
                String name = rs.getString("d.name");
                String year = rs.getString("year");
                String source = rs.getString("source");
                // Rows are keyed by citing ID, so each reference summary goes to the listed
                // article that cites it.
                if(map.containsKey(citingID)) {
                    article = map.get(citingID);
                    //strip off leading "And " and turn "first mi last" into "last first_mi"
                    if(name.startsWith("And ")){
                        name = name.substring(4);
                    }

                    // Here the split uses the whitespace, plus and dot class on the name with its
                    // dots still in place.
                    String[] names = name.split("[.\\s+]");
                    //join first through penult names with underscores
                    String initial = "";
                    for(int n=0; n < names.length-1; ++n){
                        initial += names[n];
                        if(n < names.length-2) initial += "_";
                    }
                    name = names[names.length-1] + " " + initial;
                    // Joins the parts with a space rather than a comma. Example: cited paper 123
                    // by "John Smith", year 1999, source S, gives setCR the text "Smith John,
                    // 1999, S, 123, P".
                    article.setCR(name+", "+year+", "+source+", "+citedID+", P");
                    map.put(citingID, article);
                }
            }              
         } catch(SQLException ex) {
             Logger.getLogger(CiteseerDB.class.getName()).log(Level.SEVERE, null, ex);
         }
    };
    
    /*
     * Fills temporary tables s1 (title matches) and s2 (their references) and
     * builds a map of the matching articles with abstracts, authors and references.
     */
    public Map<String, Article> getFullRecords(String searchItem){
        // An empty search term skips all work and returns null. The same null comes back after an
        // SQLException, whose stack trace is printed.
        if(searchItem.length()>0){
            String s1 = "DROP TABLE IF EXISTS s1;";
            s1 += "CREATE TABLE s1(articleID int (8) NOT NULL,title varchar(200),date varchar(30),PRIMARY KEY(articleID));";
            // The bound value is wrapped in % so the term matches anywhere in the title. Any % or
            // _ typed by the caller still acts as a LIKE wildcard.
            String insertS1 = "INSERT INTO s1(articleID, title, date) SELECT a.articleID, a.title, a.date  FROM articles as a WHERE title like ?";

            String s2 = "DROP TABLE IF EXISTS s2;";
            s2 += "CREATE TABLE s2(articleID int (8),refID int (8));";
            // The LEFT JOIN keeps one row with a null refID for each matched article that cites
            // nothing. s2 therefore covers every s1 article, and s3 can list them all.
            String insertS2 = "INSERT INTO s2(articleID, refID) SELECT s1.articleID, refs.refID FROM s1 LEFT JOIN refs on refs.articleID = s1.articleID;";
            
            //query along with hits in s1 even if there are no anchor references
            String s3 = "select a.articleID, a.title, a.date, a.url from s2 left join articles as a  on s2.articleID=a.articleID group by a.articleID";
            // GROUP BY articleID, name drops repeated author rows; the contains check below also
            // prevents duplicates after formatting.
            String s4 = "select s2.articleID, authors.name, authors.address from s2 join authors on s2.articleID=authors.articleID group by s2.articleID, authors.name"; 
            String s5 = "select s2.articleID, abstracts.abstract from  s2 join abstracts on s2.articleID=abstracts.articleID group by s2.articleID";
            // The inner joins drop null refIDs and references whose cited paper has no articles or
            // authors row. Grouping by citing and cited ID leaves one row per reference, and hence
            // one author per reference.
            String s7 = "select s2.articleID, s2.refID, articles.url, substr(articles.date,1,4) as year, authors.id, authors.name from ( s2 join articles on s2.refID=articles.articleID ) join authors on s2.refID=authors.articleID group by s2.articleID, s2.refID";
            
            ResultSet rs;
            Article article;
            Map<String, Article> articlesMap = new HashMap<String, Article>();
            try {
                if(con==null)con = getConnection();
                if(stmt==null)stmt = con.createStatement();                
                
                // Relies on allowMultiQueries on the connection, because s1 holds DROP and CREATE
                // in one string.
                stmt.executeUpdate(s1);
                try (PreparedStatement ps = con.prepareStatement(insertS1)) {
                    ps.setString(1, "%" + searchItem + "%");
                    ps.executeUpdate();
                }
                stmt.executeUpdate(s2);
                stmt.executeUpdate(insertS2);
                
                //create Map of articles in s1 
                //results do NOT include references, but articles w/ no references WILL be included in results
                rs = stmt.executeQuery(s3);
                String artID;
                Object old = null;
                while (rs.next( )) {
                    article = new Article();
                    // IDs are read as int and converted to strings, so map keys look like "42".
                    // The later loops build keys the same way, so their lookups match.
                    artID = String.valueOf(rs.getInt("a.articleID"));

                    article.setID(artID);
                    article.setTitle(rs.getString("a.title"));
                    article.setDate(rs.getString("a.date")); 
                    article.setSource(rs.getString("a.url"));
                    article.getYearFromDate();
                    articlesMap.put(artID, article);
                }
                
                //query map of abstracts with artIDs in map
                //updates abstract for articles in Map
                rs = stmt.executeQuery(s5);
                while(rs.next( )) {   
                    article = new Article();
                    artID = String.valueOf(rs.getInt("s2.articleID"));
                    if(articlesMap.containsKey(artID)) {
                        old = articlesMap.get(artID);
                        String abstr = rs.getString("abstract");
                        if(old == null || abstr == null) continue; //no article to insert abstr into
                        article = (Article)old;
                        article.setAbstract(abstr.replaceAll("[\\n\\t\\s+]", " "));
                        //replace old (no abstr) version in map with new version that contains abstr
                        articlesMap.put(artID, article);
                    }
                }          
                
                //query map of authors with artIDs in map
                //add article authors to articles in map
                rs = stmt.executeQuery(s4);
                String authName, affiliation;
                while(rs.next()) {   
                    article = new Article();
                    artID = String.valueOf(rs.getInt("s2.articleID"));
                    authName = rs.getString("authors.name");
                    affiliation = rs.getString("authors.address");
                    article.setC1(affiliation);
                    if(articlesMap.containsKey(artID)) {
                        article = articlesMap.get(artID);
                        //get Vector of current authors, in case article has more than one author
                        Vector authors = article.getAuthors();
                        if(authors == null) authors = new Vector();
                        if(authName != null) {
                            // Uses the same Article.formatAuthorName call as getAuthors, so names
                            // compare equal across methods.
                            String name = Article.formatAuthorName(authName, ", ");
                            if(!authors.contains(name)) {
                                authors.add(name);
                                //add Vector of authors to article in Map
                                article.setAuthors(authors);
                                //replace old (no author) version in map with new version that contains author
                                articlesMap.put(artID, article);
                            }
                        }
                    }
                }
                
                //fill map with refIDs in map and refsMap for each refID
                rs = stmt.executeQuery(s7);
                String refArtID, authID;
                while(rs.next()) {   
                    article = new Article();
                    artID = String.valueOf(rs.getInt("s2.articleID"));
                    refArtID = String.valueOf(rs.getString("s2.refID"));
                    if(refArtID.equals("NULL")) continue;
                    String url = rs.getString("articles.url");
                    String year = rs.getString("year");
                    authID = rs.getString("authors.id");
                    authName = rs.getString("authors.name"); 
                    if(authID.equals("NULL")) authName = "[anon]";
                    if(articlesMap.containsKey(artID)) {
                        //get current refsMap, if any
                        article = articlesMap.get(artID);
                        // refsMap is keyed by cited ID as a string. A second row for the same
                        // cited paper updates the existing Reference instead of adding another,
                        // and its year and source are overwritten with the latest row's values.
                        Map refsMap = article.getRefsMap();
                        if(refsMap == null) refsMap = new HashMap();
                        //reuse the existing reference if this refID was already seen
                        Reference ref = new Reference(artID, refArtID);
                        if(refsMap.containsKey(refArtID)) ref = (Reference)refsMap.get(refArtID);
                        ref.addAuthor(authName);
                        ref.setYear(year);
                        ref.setSource(url);

                        refsMap.put(refArtID, ref);

                        //add Map to article in Map
                        article.setRefsMap(refsMap);

                        //replace old (no refsMap or old refsMap) version in map with new version that contains updated refsMap
                        articlesMap.put(artID, article);
                    }
                }
                return articlesMap;
               
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            
        }
        return null;
    } 
    
    /**
     * Follows the same pipeline as getFullRecords, but s2 pairs each title match with the articles
     * that cite it, taken from table citedby. The map is keyed by those citing articles, not by
     * the matches themselves, so a match with no citers contributes nothing. Returns null for an
     * empty term or after an SQLException.
     */
    public Map getFullRecordsWithCitedbyExpansion(String searchItem){
        if(searchItem.length()>0){
            String s1 = "DROP TABLE IF EXISTS s1;";
            s1 += "CREATE TABLE s1(articleID int (8) NOT NULL,title varchar(200),date varchar(30),PRIMARY KEY(articleID));";
            String insertS1 = "INSERT INTO s1(articleID, title, date) SELECT a.articleID, a.title, a.date  FROM articles as a WHERE title like ?";

            String s2 = "DROP TABLE IF EXISTS s2;";
            s2 += "CREATE TABLE s2(articleID int (8),citedbyID int (8));";
            // The LEFT JOIN leaves a null citedbyID for matches nobody cites; the loop below skips
            // those rows through wasNull.
            String insertS2 = "INSERT INTO s2(articleID, citedbyID) SELECT s1.articleID, citedby.citedbyID FROM s1 LEFT JOIN citedby on citedby.articleID = s1.articleID;";
            
            String s3 = "select citedbyID, a.title, a.date, a.url from s2 left join articles as a  on s2.citedbyID=a.articleID";
            String s4 = "select citedbyID, authors.name, authors.address from s2 left join authors on s2.citedbyID=authors.articleID";
            String s5 = "select citedbyID, abstract from  s2 left join abstracts on s2.citedbyID=abstracts.articleID";
            String s6 = "select citedbyID, refs.refID from s2 left join refs on s2.citedbyID=refs.articleID";
            // Unlike getFullRecords there is no GROUP BY here. A reference with several authors
            // yields several rows, and each row adds its author to the same Reference through the
            // refsMap lookup below.
            String s7 = "select citedbyID, refs.refID, articles.url, articles.date, authors.id, authors.name from ( (s2 left join refs on s2.citedbyID=refs.articleID) left join articles on refs.refID=articles.articleID ) left join authors on refs.refID=authors.articleID";
            
            ResultSet rs;
            Article article;
            Map<String, Article> articlesMap = new HashMap<String, Article>();
            try {
                if(con==null)con = getConnection();
                if(stmt==null)stmt = con.createStatement();
                
                stmt.executeUpdate(s1);
                try (PreparedStatement ps = con.prepareStatement(insertS1)) {
                    ps.setString(1, "%" + searchItem + "%");
                    ps.executeUpdate();
                }
                stmt.executeUpdate(s2);
                stmt.executeUpdate(insertS2);
                
                //create Map of the citing articles in s2
                rs = stmt.executeQuery(s3);
                String artID;
                Object old = null;
                while (rs.next( )) {
                    article = new Article();
                    artID = String.valueOf(rs.getInt("citedbyID"));
                    // getInt returns 0 for SQL NULL, so wasNull is the only way to tell a missing
                    // citer from ID 0.
                    if(rs.wasNull()) continue;

                    article.setID(artID);
                    article.setTitle(rs.getString("a.title"));
                    article.setDate(rs.getString("a.date")); 
                    article.setSource(rs.getString("a.url"));
                    article.getYearFromDate();
                    articlesMap.put(artID, article);
                }
                
                //query map of abstracts with artIDs in map
                //updates abstract for articles in Map
                rs = stmt.executeQuery(s5);
                while(rs.next( )) {   
                    article = new Article();
                    artID = String.valueOf(rs.getInt("citedbyID"));
                    if(articlesMap.containsKey(artID)) {
                        old = articlesMap.get(artID);
                        String abstr = rs.getString("abstract");
                        if(old == null || abstr == null) continue; //no article to insert abstr into
                        article = (Article)old;
                        // Only newlines and tabs are replaced here, each by one space.
                        article.setAbstract(abstr.replaceAll("[\\n\\t]", " "));
                        //replace old (no abstr) version in map with new version that contains abstr
                        articlesMap.put(artID, article);
                    }
                }          
                
                //query map of authors with artIDs in map
                //add article authors to articles in map
                rs = stmt.executeQuery(s4);
                String authName, affiliation;
                while(rs.next()) {   
                    article = new Article();
                    artID = String.valueOf(rs.getInt("citedbyID"));
                    authName = rs.getString("authors.name");
                    affiliation = rs.getString("authors.address");
                    article.setC1(affiliation);
                    if(articlesMap.containsKey(artID)) {
                        article = articlesMap.get(artID);
                        //get Vector of current authors, in case article has more than one author
                        Vector authors = article.getAuthors();
                        if(authors == null) authors = new Vector();
                        // The left join gives null names for citers without authors rows; empty
                        // names are skipped as well.
                        if(authName != null && authName.length() > 0) {
                            String name = Article.formatAuthorName(authName, ", ");
                            if(!authors.contains(name)) {
                                authors.add(name);
                                //add Vector of authors to article in Map
                                article.setAuthors(authors);
                                //replace old (no author) version in map with new version that contains author
                                articlesMap.put(artID, article);
                            }
                        }
                    }
                }
                
                //fill map with refIDs in map and refsMap for each refID
                rs = stmt.executeQuery(s7);
                String refArtID, authID, date;
                while(rs.next()) {   
                    article = new Article();
                    artID = String.valueOf(rs.getInt("citedbyID"));
                    refArtID = String.valueOf(rs.getString("refs.refID"));
                    // wasNull refers to refs.refID, the column just read, so citers without
                    // references are skipped. Without this check, String.valueOf would have turned
                    // the null into the text "null".
                    if(rs.wasNull()) continue;
                    String url = rs.getString("articles.url");
                    date = rs.getString("articles.date");
                    String year;
                    // The year is the first four characters of the date, e.g. "1999-05" gives
                    // "1999". When the left join finds no cited paper, the year is "0".
                    if(date!=null)
                        year = date.substring(0,4);
                    else
                        year = "0"; 
                    authID = rs.getString("authors.id");
                    authName = rs.getString("authors.name"); 
                    if(articlesMap.containsKey(artID)) {
                        //get current refsMap, if any
                        article = articlesMap.get(artID);
                        Map refsMap = article.getRefsMap();
                        if(refsMap == null) refsMap = new HashMap();
                        //reuse the existing reference if this refID was already seen
                        Reference ref = new Reference(artID, refArtID);
                        if(refsMap.containsKey(refArtID)) ref = (Reference)refsMap.get(refArtID);
                        ref.addAuthor(authName);
                        ref.setYear(year);
                        ref.setSource(url);

                        refsMap.put(refArtID, ref);

                        //add Map to article in Map
                        article.setRefsMap(refsMap);

                        //replace old (no refsMap or old refsMap) version in map with new version that contains updated refsMap
                        articlesMap.put(artID, article);
                    }
                }
                return articlesMap;
               
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            
        }
        return null;
    } 
    
    /**
     * Demo that runs a title search for "bioterrorism", prints each record in CiteSeer format to
     * standard error, then closes.
     */
    public static void main(String[] args) throws Exception {
        
        CiteseerDB db = new CiteseerDB();
        Article a = null;
        Map recs = db.getFullRecords("bioterrorism");
        for(Object art : recs.keySet()) {
            a = (Article)recs.get(art);
            System.err.println(a.toFormatedString("CiteSeer"));
        }
        db.close();
    }
        
    /**
     * Searches titles but keeps only cited articles: the inner join with refs keeps only matches
     * that appear as a refID, and count(*) per refID is their citation count. Returns null when a
     * non-empty title finds nothing, but an empty vector when the title is empty.
     */
    public Vector<Article> findArticlesByTitle(String title)  {        
        Vector articles = new Vector();
        Article article = new Article();
        
        String s1 = "";
        if(title.length() > 0) {
            s1 = "select result.articleID, result.title, result.year, count(*) as cites from refs "
                    + "join (select articleID, title, substr(date,1,4) as year from articles "
                    + "where title like ?) as result on result.articleID=refs.refID group by refs.refID";
  
            ResultSet rs = null;
            try {
                if(con==null)con = getConnection();
                try (PreparedStatement ps = con.prepareStatement(s1)) {
                    ps.setString(1, "%" + title + "%");
                    rs = ps.executeQuery();
                    while (rs.next( )) {
                        article = new Article();
                        article.setID(rs.getString("result.articleID"));
                        article.setTitle(rs.getString("result.title"));
                        // A year that isn't a number throws NumberFormatException. The catch then
                        // ends the loop, and the articles read so far are still returned.
                        article.setYear(Integer.parseInt(rs.getString("result.year")));   
                        article.setTC(Integer.parseInt(rs.getString("cites")));
                        articles.addElement(article);
                    }
                }
            } catch(Exception e) {
                System.out.println("findArticlebyTitle error: "+ e );
            }
            if (articles.size() > 0)return articles;
            return null;
        }
        return articles;
    }
    
    /**
     * Matches the author name exactly in authors, then runs a full getArticle per ID, so the
     * string must equal the stored name. Returns null both when nothing is found and when the
     * author is empty.
     */
    public Vector<Article> findArticlesByAuthor(String author)  {        
        Vector<Article> articles = new Vector<Article>();
        Article article = new Article();
        
        String s1 = "";
        if(author.length() > 0) {
            s1 = "select articleID from authors where name=?";
    
            ResultSet rs = null;
            try {
                if(con==null)con = getConnection();
                Vector<String> artIDs = new Vector<String>();
                try (PreparedStatement ps = con.prepareStatement(s1)) {
                    ps.setString(1, author);
                    rs = ps.executeQuery();
                    while (rs.next( )) {
                        artIDs.add(rs.getString("articleID"));
                    }
                }
                for(String id : artIDs) {
                    Article art = getArticle(id);
                    if(art != null) articles.add(art);
                }
            } catch(Exception e) {
                System.out.println("findArticleByAuthor error: "+ e );
            }
        }
        if (articles.size() > 0)return articles;
        return null;
    }    
    
    /**
     * Merges title and author hits into listedArticles, keyed by ID. An article found both ways
     * keeps the title-search version, because that loop runs first. listedArticles is reset on
     * every call, even when both terms are empty, and the returned vector follows HashMap order,
     * not search order.
     */
    public Vector<Article> findArticles(String title, String author){
        Vector<Article> articles = new Vector<Article>();
        Vector<Article> ArtsByTitle = null;
        Vector<Article> ArtsByAuthor = null;
        if(title.length()>0)ArtsByTitle = findArticlesByTitle(title);
        if(author.length()>0)ArtsByAuthor = findArticlesByAuthor(author);

        listedArticles = new HashMap<String, Article>();

        if(ArtsByTitle!=null){
            for(Article article : ArtsByTitle) {
                if(!listedArticles.containsKey(article.getID()))listedArticles.put(article.getID(), article);
            }
        }
        if(ArtsByAuthor!=null){
            for(Article article : ArtsByAuthor){
                if(!listedArticles.containsKey(article.getID()))listedArticles.put(article.getID(), article);
            }
        }
        for(String uid : listedArticles.keySet()) {
            articles.add(listedArticles.get(uid));
        }
        return articles;      
    }
    
    public Map<String, Article> getListedArticles() {
        return listedArticles;
    }

    /**
     * Lets a caller supply the articles that fillFullRecords will enrich, without going through
     * findArticles.
     */
    public void setListedArticles(Map<String, Article> listedArticles) {
        this.listedArticles = listedArticles;
    }

    /**
     * Lists the articles that cite any title match, as bare Articles carrying ID, title and date,
     * with no de-duplication. Unlike the other searches it runs even for an empty term, where LIKE
     * '%%' matches every non-null title. A match nobody cites still adds one Article whose fields
     * are null, because of the LEFT JOIN. Returns null when nothing was added, including after an
     * error.
     */
    public Vector getCitedbyWithTitles(String searchItem){
        Vector articles = new Vector();
        Article article = new Article();
        
        String s1 = "DROP TABLE IF EXISTS s1;";
        s1 += "CREATE TABLE s1(articleID int (8) NOT NULL,title varchar(200),date varchar(30),PRIMARY KEY(articleID));";
        String insertS1 = "INSERT INTO s1(articleID, title, date) SELECT a.articleID, a.title, a.date  FROM articles as a WHERE title like ?";

        String s2 = "DROP TABLE IF EXISTS s2;";
        s2 += "CREATE TABLE s2(articleID int (8),citedbyID int (8));";
        String insertS2 = "INSERT INTO s2(articleID, citedbyID) SELECT s1.articleID, citedby.citedbyID FROM s1 LEFT JOIN citedby on citedby.articleID = s1.articleID;";
        
        String s3 = "select citedbyID, title, date from s2 left join articles on s2.citedbyID=articles.articleID";
        ResultSet rs;
        try {
            if(con==null)con = getConnection();
            if(stmt==null)stmt = con.createStatement();
            
            stmt.executeUpdate(s1);
            try (PreparedStatement ps = con.prepareStatement(insertS1)) {
                ps.setString(1, "%" + searchItem + "%");
                ps.executeUpdate();
            }
            stmt.executeUpdate(s2);
            stmt.executeUpdate(insertS2);
            rs = stmt.executeQuery(s3);
            String id;
            while (rs.next( )) {
                Article citing = new Article();
                id = rs.getString("citedbyID");
                citing.setID(id);
                citing.setTitle(rs.getString("title"));
                citing.setDate(rs.getString("date")); 
                articles.add(citing);
            }
        } catch(Exception e) {
            System.err.println("CiteseerDB(721): getCitedbyWithTitles error: " + e.getMessage());
        }
        
        if(articles.size() > 0)return articles;
        return null;
    }
        
    /**
     * Returns the first title found for the ID. The result is null when there is no row or on any
     * exception.
     */
    public String getTitle(String articleID){
        String title = null;
        String s1 = "select title from articles where articleID=?"; 
        
        ResultSet rs;
        try {                 
            if(con==null)con = getConnection();
            if(stmt==null)stmt = con.createStatement();
            
            try (PreparedStatement ps = con.prepareStatement(s1)) {
                ps.setString(1, articleID);
                rs = ps.executeQuery();
                while (rs.next( )){
                    title = rs.getString("title");
                    break; //only return the first title
                }
            }
        }catch(Exception e){
            return null;
        }
        return title;
    }        

    /**
     * Moves the last word of each name to the front and concatenates the earlier words with no
     * separator, e.g. "John Q Smith" gives "Smith JohnQ". Returns null on SQLException.
     */
    public Vector<String> getAuthorNames(String articleID){
        try {
            Vector<String> authorNames = new Vector<String>();
            if(con==null)con = getConnection();
            try (PreparedStatement ps = con.prepareStatement("SELECT name FROM authors WHERE articleID=?")) {
                ps.setString(1, articleID);
                ResultSet rs = ps.executeQuery();
                while(rs.next()){
                    String[] names = rs.getString("name").split("\\s+");
                    //join first through penult names and put the last name in front
                    String first = "";
                    for(int n=0; n < names.length-1; ++n){
                        first += names[n];
                    }
                    String name = names[names.length-1] + " " + first;
                    authorNames.add(name);
                }
            }
            return authorNames;
        } catch (SQLException ex) {
            Logger.getLogger(LocalDB.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Works in the reverse direction of getReferences: returns the IDs of articles whose reference
     * list contains refID, i.e. its citers according to refs. The result is empty when there are
     * none and null on error.
     */
    public Vector<String> getReferenceIDs(String refID){
        Vector IDs = new Vector();
        String query = "SELECT articleID FROM refs WHERE refID=?";
        try {
            if(con==null)con = getConnection();
            try (PreparedStatement ps = con.prepareStatement(query)) {
                ps.setString(1, refID);
                ResultSet rs = ps.executeQuery();
                while(rs.next()){
                    IDs.addElement(rs.getString("articleID"));
                }
            }
            return IDs;
        } catch(Exception e) {
            System.out.println("CiteseerDB(780): getReferences error " + e);
            return null;
        }
    }

    /**
     * Computes the same count as getArticle: references pointing at the article. Returns 0 when no
     * row matches, since the GROUP BY yields none for uncited articles. It also returns 0 after an
     * SQLException, so a failure looks the same as no citations.
     */
    public int getTC(String articleID){
        try {
            if(con==null)con = getConnection();
            try (PreparedStatement ps = con.prepareStatement("select count(*) as cnt from refs where refID=? group by refID")) {
                ps.setString(1, articleID);
                ResultSet rs = ps.executeQuery();
                if(!rs.next()) return 0;
                return Integer.parseInt(rs.getString("cnt"));
            }
        } catch (SQLException ex) {
            Logger.getLogger(CiteseerDB.class.getName()).log(Level.SEVERE, null, ex);
            return 0;
        }
    }
}
