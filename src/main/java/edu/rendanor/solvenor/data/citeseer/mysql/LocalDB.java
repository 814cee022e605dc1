/*
 * Reads article, author and reference records from a SQL database through one Database handle and
 * turns them into Article and Reference objects. The uid lookups are chained. getArticle fills its
 * fields from one row, then adds author names and the text of each reference, fetched one ID at a
 * time. The find methods build their lists from repeated getArticle calls. The keyword methods
 * first rebuild the working tables s1 and s2 with updates that must run in order, then run joins
 * over s2; two of them merge those rows into a map of Article objects keyed by article ID. Every
 * value spliced into SQL text first passes through escapeSql.
 */
package edu.rendanor.solvenor.data.citeseer.mysql;

import solvenor.io.database.Database;

import edu.rendanor.solvenor.data.citeseer.CSV.Article;
import edu.rendanor.solvenor.data.citeseer.CSV.Reference;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LocalDB {

    /**
     * Created once per instance with the name "wos". Every query and update below goes through
     * this handle, and shutdown passes the call on to it.
     */
    Database db = new Database("wos");

    public ResultSet executeQuery(String sqlString) {
        return db.query(sqlString);
    }

    /**
     * Used for the DROP, CREATE and INSERT statements that rebuild s1 and s2. Nothing is returned,
     * so callers never see row counts.
     */
    public void executeUpdate(String sqlString) {
        db.update(sqlString);
    }

    // Doubles single quotes so a value stays inside its SQL string literal.
    private static String escapeSql(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("'", "''");
    }

    /**
     * Builds one Article from the articles row with this uid, then attaches author names and the
     * full text of each reference. If no row matches, the fields stay as new Article() leaves
     * them, and the later lookups run with that ID. Any exception makes the method return null
     * rather than a partial article.
     */
    public Article getArticle(String uid) {
        Article thisArticle = new Article();
        String selectString = "select uid, title, abstract, source, year, citations from articles where uid='" + escapeSql(uid) + "'";
        try {
            ResultSet rs = this.executeQuery(selectString);
            if (rs.next()) {
                thisArticle.setID(rs.getString("uid"));
                thisArticle.setTitle(rs.getString("title"));
                thisArticle.setAbstract(rs.getString("abstract"));
                thisArticle.setSource(rs.getString("source"));
                // Year and citations are read as strings and parsed. A null or non-numeric value
                // throws NumberFormatException, which lands in the catch and turns the result into
                // null.
                thisArticle.setYear(Integer.parseInt(rs.getString("year")));
                thisArticle.setTC(Integer.parseInt(rs.getString("citations")));
            }
            // Uses the ID stored in the article, not the argument, so the extra lookups follow the
            // row just read.
            Vector authors = getAuthorNames(thisArticle.getID());
            thisArticle.setAuthors(authors);
            Vector refIDs = getReferenceIDs(thisArticle.getID());

            String rf = null;
            Vector cr = new Vector();
            // Makes one getReference query per ID. If getReferenceIDs returned null after an
            // error, iterating it throws and the whole article becomes null. A reference with no
            // ref row adds a null entry to cr.
            for (String thisRefID : (Vector<String>) refIDs) {
                rf = getReference(thisRefID);
                cr.add(rf);
            }
            thisArticle.setCR(cr);

        } catch (Exception e) {
            System.err.println("LocalDB(74): getArticle error: " + e);
            thisArticle = null;
        }
        return thisArticle;

    }

    /**
     * Joins each author's lastname and firstname with a space, in row order; for example, 'Smith'
     * and 'John' give 'Smith John'. Rows missing either part are skipped. A SQLException is logged
     * and yields null, while an empty Vector means the uid has no complete author rows.
     */
    public Vector<String> getAuthorNames(String uid) {
        try {
            Vector names = new Vector();
            String query = "SELECT lastname, firstname FROM authors WHERE uid='" + escapeSql(uid) + "'";

            ResultSet rs = this.executeQuery(query);
            String lastname, firstname;
            while (rs.next()) {
                lastname = rs.getString("lastname");
                firstname = rs.getString("firstname");

                if (lastname != null && firstname != null) {
                    String name = lastname + " " + firstname;
                    names.add(name);
                }
            }

            return names;
        } catch (SQLException ex) {
            Logger.getLogger(LocalDB.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Lists the id of every refs row whose citer_uid is the given uid, in result order. Returns an
     * empty Vector when there are none and null on any exception.
     */
    public Vector<String> getReferenceIDs(String uid) {
        Vector<String> referenceIDs = new Vector();
        String queryString = "SELECT id FROM refs WHERE citer_uid='" + escapeSql(uid) + "'";
        try {
            ResultSet rs = this.executeQuery(queryString);
            while (rs.next()) {
                String referenceID = rs.getString("id");
                referenceIDs.addElement(referenceID);
            }

        } catch (Exception e) {
            System.out.println("LocalDB(93): getReferences error " + e);
            referenceIDs = null;
        }
        return referenceIDs;
    }

    /**
     * Returns the ref text of the first row with this id; the loop breaks after one row, so any
     * further rows are ignored. Returns null when there is no row or the query fails.
     */
    public String getReference(String refID) {
        String ref = null;
        String queryString = "SELECT ref FROM refs WHERE id='" + escapeSql(refID) + "'";
        try {
            ResultSet rs = this.executeQuery(queryString);
            while (rs.next()) {
                ref = rs.getString("ref");
                break;
            }
        } catch (Exception e) {
            System.out.println("LocalDB(131): getReference error " + e);
            ref = null;
        }
        return ref;
    }

    /**
     * Finds citers through the reference text rather than a link table. It first reads the ref
     * string stored under the given id, then collects the citer_uid of every refs row holding
     * exactly that string. For example, if id 7 holds "X" and rows from citers A and B also hold
     * "X", the result is [A, B]. Returns null on any exception.
     */
    public Vector<String> getCiterIDs(String uid) {

        Vector inWardRefIDs = new Vector();
        String queryString = "SELECT citedbyID FROM citedby WHERE articleID='" + escapeSql(uid) + "'";
        String citeString = null;

        String queryString1 = "select ref from refs where id='" + escapeSql(uid) + "'";
        try {
            ResultSet rs1 = this.executeQuery(queryString1);
            while (rs1.next()) {
                citeString = rs1.getString("ref");
                break;
            }

            // If no row had the id, citeString is still null. escapeSql passes null through, and
            // string concatenation turns it into the text null inside the quotes.
            String queryString2 = "select citer_uid from refs where ref='" + escapeSql(citeString) + "'";
            ResultSet rs2 = this.executeQuery(queryString2);

            while (rs2.next()) {
                String citerUID = rs2.getString("citer_uid");
                inWardRefIDs.addElement(citerUID);
            }

        } catch (Exception e) {
            System.err.println("LocalDB(126): get Inward References error " + e);
            inWardRefIDs = null;
        }
        return inWardRefIDs;
    }

    /**
     * Resolves each ID with getArticle, in order, and drops those that come back null. Elements
     * must be Strings, or the cast throws.
     */
    public Vector<Article> getArticles(Vector refIDs) {
        Vector results = new Vector();
        String thisCiterID = null;
        for (int i = 0; i < refIDs.size(); i++) {
            Article thisArticle = getArticle((String)refIDs.elementAt(i));
            if(thisArticle!=null)
                results.add(thisArticle);
        }
        return results;
    }

    /**
     * Builds a map from article ID, as a string, to Article for every article whose title contains
     * the keyword, with abstract, authors and a map of references. An empty keyword or a
     * SQLException gives null, and no matches give an empty map. The four updates must run in this
     * order, because s2 is filled from s1 and every later query reads s2. Both tables are dropped
     * and recreated on each call, and the other keyword methods reuse the same table names.
     */
    public Map getFullRecords(String titleKeyword) {
        if (titleKeyword.length() > 0) {
            String dropS1, createS1, insertS1;
            dropS1 = "DROP TABLE IF EXISTS s1;";
            createS1 = "CREATE TABLE s1(articleID int (8) NOT NULL,"
                    + "title varchar(200),"
                    + "date varchar(30),"
                    + "PRIMARY KEY(articleID));";
            // LIKE '%k%' matches the keyword anywhere in the title; for example, 'extinction'
            // matches 'Mass extinction events'.
            insertS1 = "INSERT INTO s1(articleID, title, date) "
                    + "SELECT a.articleID, a.title, a.date "
                    + " FROM articles as a "
                    + "WHERE title like '%" + escapeSql(titleKeyword) + "%';";
            String dropS2, createS2, insertS2;
            dropS2 = "DROP TABLE IF EXISTS s2;";
            createS2 = "CREATE TABLE s2(articleID int (8),"
                    + "refID int (8));";
            // The left join keeps an article with no references as one row with a null refID, so
            // it still reaches the map. An article with n references gives n rows.
            insertS2 = "INSERT INTO s2(articleID, refID) "
                    + "SELECT s1.articleID, refs.refID "
                    + "FROM s1 LEFT JOIN refs on refs.articleID = s1.articleID;";
            String selectQuery = "select a.articleID, a.title, a.date, a.url from s2 left join articles as a  on s2.articleID=a.articleID";
            String authorQuery = "select s2.articleID, authors.name, authors.address from s2 left join authors on s2.articleID=authors.articleID";
            String abstractQuery = "select s2.articleID, abstracts.abstract from  s2 left join abstracts on s2.articleID=abstracts.articleID";
            String refQuery = "select s2.articleID, s2.refID, articles.url, articles.date, authors.id, authors.name from ( s2 left join articles on s2.refID=articles.articleID ) left join authors on s2.refID=authors.articleID";

            try {
                this.executeUpdate(dropS1 + createS1);
                this.executeUpdate(insertS1);
                this.executeUpdate(dropS2 + createS2);
                this.executeUpdate(insertS2);
                ResultSet rs = this.executeQuery(selectQuery);
                Map map = new HashMap();
                Article a = null;
                String citer = null;
                // s2 can hold several rows per article, so the same ID may be put more than once.
                // Each put replaces the entry with a freshly built Article holding the same column
                // values.
                while (rs.next()) {
                    a = new Article();
                    citer = String.valueOf(rs.getInt("a.articleID"));
                    a.setID(citer);
                    a.setTitle(rs.getString("a.title"));
                    a.setDate(rs.getString("a.date"));
                    a.setSource(rs.getString("a.url"));
                    a.getYearFromDate();
                    map.put(citer, a);
                }

                // Abstract rows whose ID is not in the map are ignored. Newlines and tabs become
                // spaces, so 'line one\nline two' becomes 'line one line two'.
                ResultSet rs1 = this.executeQuery(abstractQuery);
                while (rs1.next()) {
                    a = new Article();
                    citer = String.valueOf(rs1.getInt("s2.articleID"));
                    if (map.containsKey(citer)) {
                        a = (Article) map.get(citer);

                        String abs = rs1.getString("abstract");
                        if (a != null && abs != null) {
                            abs = abs.replaceAll("[\\n\\t]", " ");
                            a.setAbstract(rs1.getString("abstract").replaceAll("[\\n\\t]", " "));
                            map.put(citer, a);
                        }
                    }
                }

                // One article can come back once per reference times once per author, so authors
                // accumulate across rows. Each name goes through Article.formatAuthorName with ",
                // " and is added only if that formatted string is not already in the list. This
                // collapses the repeats caused by the reference rows into one entry.
                ResultSet rs2 = this.executeQuery(authorQuery);
                while (rs2.next()) {
                    a = new Article();
                    citer = String.valueOf(rs2.getInt("s2.articleID"));
                    String author = rs2.getString("authors.name");
                    String address = rs2.getString("authors.address");
                    if (map.containsKey(citer)) {
                        a = (Article) map.get(citer);
                        Vector authors = a.getAuthors();
                        
                        if (authors == null) {
                            authors = new Vector();
                        }
                        if(author!=null){
                        author = Article.formatAuthorName(author, ", ");
                        if (!authors.contains(author)) {
                            authors.add(author);
                            a.setAuthors(authors);
                            map.put(citer, a);
                        }
                        }
                    }
                }
                
                // Yields one row per reference and per author of that reference, so the same refID
                // can come back several times. refsMap, keyed by refID, merges those rows into one
                // Reference that collects every author name.
                ResultSet rs3 = this.executeQuery(refQuery);
                while (rs3.next()) {
                    a = new Article();
                    citer = String.valueOf(rs3.getInt("s2.articleID"));
                    String refID = String.valueOf(rs3.getString("s2.refID"));
                    // wasNull reports on the refID just read, so rows for articles with no
                    // references are skipped here.
                    if (rs3.wasNull()) continue;
                    String source = rs3.getString("articles.url");
                    String date = rs3.getString("articles.date");
                    // The year is the first four characters of the referenced article's date; for
                    // example, '1998-05-01' gives '1998'. With no date it stays '0'.
                    String year = "0";
                    if (date != null) {
                        year = date.substring(0, 4);
                    }
                    String authorID = rs3.getString("authors.id");
                    String authorName = rs3.getString("authors.name");
                    if (map.containsKey(citer)) {
                        a = (Article) map.get(citer);
                        Map refsMap = a.getRefsMap();
                        if (refsMap == null) {
                            refsMap = new HashMap();
                        }
                        Reference ref = new Reference(citer, refID);

                        if (refsMap.containsKey(refID)) {
                            ref = (Reference) refsMap.get(refID);
                        }

                        // Year and source are overwritten on every row for this refID. addAuthor
                        // also receives null when the referenced article has no author row.
                        ref.addAuthor(authorName);
                        ref.setYear(year);
                        ref.setSource(source);
                        refsMap.put(refID, ref);
                        a.setRefsMap(refsMap);
                        map.put(citer, a);
                    }
                }

                return map;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Runs the same pipeline as getFullRecords, but s2 pairs each title match with the articles
     * listed as citing it in citedby. The map is keyed by those citing IDs, and its articles carry
     * the citers' titles, dates, sources, abstracts, authors and references, not those of the
     * matched articles. A citer of several matched articles still appears once. Each update's SQL
     * is echoed to standard error before it runs.
     */
    public Map getFullRecordsWithCitedbyExpansion(String titleKeyword) {
        if (titleKeyword.length() > 0) {
            String dropS1, createS1, insertS1;
            dropS1 = "DROP TABLE IF EXISTS s1;";
            createS1 = "CREATE TABLE s1 (articleID INTEGER NOT NULL,"
                    + "title varchar(200),"
                    + "date varchar(30),"
                    + "PRIMARY KEY(articleID));";
            insertS1 = "INSERT INTO s1(articleID, title, date) "
                    + "SELECT a.articleID, a.title, a.date "
                    + " FROM articles as a "
                    + "WHERE title like '%" + escapeSql(titleKeyword) + "%';";
            String dropS2, createS2, insertS2;
            dropS2 = "DROP TABLE IF EXISTS s2;";
            createS2 = "CREATE TABLE s2(articleID INTEGER,"
                    + "citedbyID INTEGER);";
            insertS2 = "INSERT INTO s2(articleID, citedbyID) "
                    + "SELECT s1.articleID, citedby.citedbyID "
                    + "FROM s1 LEFT JOIN citedby on citedby.articleID = s1.articleID;";

            String citedbyQuery = "SELECT articleID, citedbyID from s2";
            String selectQuery = "select citedbyID, a.title, a.date, a.url from s2 left join articles as a  on s2.citedbyID=a.articleID";
            String authorQuery = "select citedbyID, authors.name, authors.address from s2 left join authors on s2.citedbyID=authors.articleID";
            String abstractQuery = "select citedbyID, abstract from  s2 left join abstracts on s2.citedbyID=abstracts.articleID";
            String refsQuery = "select citedbyID, refs.refID from s2 left join refs on s2.citedbyID=refs.articleID";
            String refQuery = "select citedbyID, refs.refID, articles.url, articles.date, authors.id, authors.name from ( (s2 left join refs on s2.citedbyID=refs.articleID) left join articles on refs.refID=articles.articleID ) left join authors on refs.refID=authors.articleID";

            try {
                System.err.println("LocalDB(420): " + dropS1 + createS1);
                this.executeUpdate(dropS1);
                this.executeUpdate(createS1);
                System.err.println(insertS1);
                this.executeUpdate(insertS1);
                System.err.println(dropS2 + createS2);
                this.executeUpdate(dropS2 + createS2);
                System.err.println(insertS2);
                this.executeUpdate(insertS2);
                ResultSet rs = this.executeQuery(selectQuery);
                Map map = new HashMap();
                Article a = null;
                String citer = null;
                while (rs.next()) {
                    a = new Article();
                    citer = String.valueOf(rs.getInt("citedbyID"));
                    // getInt returns 0 for a null citedbyID, so wasNull is what skips matched
                    // articles that nobody cites.
                    if (rs.wasNull()) continue;
                    a.setID(citer);
                    a.setTitle(rs.getString("a.title"));
                    a.setDate(rs.getString("a.date"));
                    a.setSource(rs.getString("a.url"));
                    a.getYearFromDate();
                    map.put(citer, a);
                }

                ResultSet rs1 = this.executeQuery(abstractQuery);
                while (rs1.next()) {
                    a = new Article();
                    citer = String.valueOf(rs1.getInt("citedbyID"));
                    if (map.containsKey(citer)) {
                        a = (Article) map.get(citer);

                        String abs = rs1.getString("abstract");
                        if (a != null && abs != null) {
                            abs = abs.replaceAll("[\\n\\t]", " ");
                            a.setAbstract(rs1.getString("abstract").replaceAll("[\\n\\t]", " "));
                            map.put(citer, a);
                        }
                    }
                }

                ResultSet rs2 = this.executeQuery(authorQuery);
                while (rs2.next()) {
                    a = new Article();
                    citer = String.valueOf(rs2.getInt("citedbyID"));
                    String author = rs2.getString("authors.name");
                    String address = rs2.getString("authors.address");
                    if (map.containsKey(citer)) {
                        a = (Article) map.get(citer);
                        Vector authors = a.getAuthors();

                        if (authors == null) {
                            authors = new Vector();
                        }
                        if (author != null) {
                            author = Article.formatAuthorName(author, ", ");
                            if (!authors.contains(author)) {
                                authors.add(author);
                                a.setAuthors(authors);
                                map.put(citer, a);
                            }
                        }
                    }
                }

                // Reference rows come from the citer's own refs, joined to the referenced article
                // and its authors. Merging into refsMap follows the same steps as in
                // getFullRecords.
                ResultSet rs3 = this.executeQuery(refQuery);
                while (rs3.next()) {
                    a = new Article();
                    citer = String.valueOf(rs3.getInt("citedbyID"));
                    String refID = String.valueOf(rs3.getString("refs.refID"));
                    if (rs3.wasNull()) continue;
                    String source = rs3.getString("articles.url");
                    String date = rs3.getString("articles.date");
                    String year = "0";
                    if (date != null) {
                        year = date.substring(0, 4);
                    }
                    String authorID = rs3.getString("authors.id");
                    String authorName = rs3.getString("authors.name");
                    if (map.containsKey(citer)) {
                        a = (Article) map.get(citer);
                        Map refsMap = a.getRefsMap();
                        if (refsMap == null) {
                            refsMap = new HashMap();
                        }
                        Reference ref = new Reference(citer, refID);

                        if (refsMap.containsKey(refID)) {
                            ref = (Reference) refsMap.get(refID);
                        }

                        ref.addAuthor(authorName);
                        ref.setYear(year);
                        ref.setSource(source);
                        refsMap.put(refID, ref);
                        a.setRefsMap(refsMap);
                        map.put(citer, a);
                    }
                }

                return map;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Makes one getArticle call per title match, so each hit costs separate queries for authors
     * and references. An error is printed and ends the scan, keeping the articles found so far.
     * Returns null rather than an empty Vector when nothing is found or the title is empty.
     */
    public Vector<Article> findArticleByTitle(String title) {
        Vector<Article> articles = new Vector();
        Article result = new Article();
        if (title.length() > 0) {
            String queryString = "select uid, title, year from articles where title like '%" + escapeSql(title) + "%'";
            try {
                ResultSet rs = this.executeQuery(queryString);
                while (rs.next()) {
                    String uid = rs.getString("uid");
                    result = getArticle(uid);
                    if (result != null) {
                        articles.add(result);
                    }
                }
            } catch (Exception e) {
                System.out.println("LocalDB(493): findArticlebyTitle error: " + e);
            }
        }
        if (articles.size() > 0) {
            return articles;
        } else {
            return null;
        }
    }

    /**
     * Matches authors whose lastname contains the given text. All uids are read before any
     * getArticle call starts. An article with two matching authors is loaded and added twice.
     */
    public Vector<Article> findArticleByAuthor(String aname) {
        Vector<Article> articles = new Vector();
        Article result = new Article();

        if (aname.length() > 0) {
            String queryString = "select uid from authors where lastname like '%" + escapeSql(aname) + "%'";
            try {
                ResultSet rs = this.executeQuery(queryString);
                Vector uids = new Vector();
                while (rs.next()) {
                    String uid = rs.getString("uid");
                    uids.add(uid);
                }
                for (String thisUID : (Vector<String>) uids) {
                    result = getArticle(thisUID);
                    if (result != null) {
                        articles.add(result);
                    }
                }
            } catch (Exception e) {
                System.out.println("LocalDB(519): findArticleByAuthor error: " + e);
            }
        }
        if (articles.size() > 0) {
            return articles;
        } else {
            return null;
        }
    }

    /**
     * Appends the title hits and then the author hits without removing overlap, so an article
     * matching both appears twice. Either argument may be empty to skip that search, but a null
     * argument throws on length().
     */
    public Vector<Article> findArticle(String title, String aname) {
        Vector<Article> articles = new Vector();

        if (title.length() > 0) {
            Vector<Article> thisArticles = findArticleByTitle(title);
            if (thisArticles != null) {
                articles.addAll(thisArticles);
            }
        }
        if (aname.length() > 0) {
            Vector<Article> thisArticles = findArticleByAuthor(aname);
            if (thisArticles != null) {
                articles.addAll(thisArticles);
            }
        }

        if (articles.size() > 0) {
            return articles;
        } else {
            return null;
        }
    }

    /**
     * Returns one light Article per row of s2 joined to articles on citedbyID, holding only ID,
     * title and date. There is no empty-keyword check, so an empty keyword gives LIKE '%%', which
     * matches every non-null title. A matched article with no citers still yields one row, with a
     * null ID, title and date.
     */
    public Vector<Article> getCitedbyWithTitles(String titleKeyword) {
        Vector articles = new Vector();

        Article article = new Article();

        String dropS1, createS1, insertS1;
        dropS1 = "DROP TABLE IF EXISTS s1;";
        createS1 = "CREATE TABLE s1(articleID int (8) NOT NULL,"
                + "title varchar(200),"
                + "date varchar(30),"
                + "PRIMARY KEY(articleID));";
        insertS1 = "INSERT INTO s1(articleID, title, date) "
                + "SELECT a.articleID, a.title, a.date "
                + " FROM articles as a "
                + "WHERE title like '%" + escapeSql(titleKeyword) + "%';";
        String dropS2, createS2, insertS2;
        dropS2 = "DROP TABLE IF EXISTS s2;";
        createS2 = "CREATE TABLE s2(articleID int (8),"
                + "citedbyID int (8));";
        insertS2 = "INSERT INTO s2(articleID, citedbyID) "
                + "SELECT s1.articleID, citedby.citedbyID "
                + "FROM s1 LEFT JOIN citedby on citedby.articleID = s1.articleID;";
        String titlesQuery = "select citedbyID, title, date from s2 left join articles on s2.citedbyID=articles.articleID";

        try {
            this.executeUpdate(dropS1 + createS1);
            this.executeUpdate(insertS1);
            this.executeUpdate(dropS2 + createS2);
            this.executeUpdate(insertS2);

            ResultSet rs = this.executeQuery(titlesQuery);
            while (rs.next()) {
                article = new Article();
                article.setID(rs.getString("citedbyID"));
                article.setTitle(rs.getString("title"));
                article.setDate(rs.getString("date"));
                articles.add(article);
            }

        } catch (Exception e) {
            System.out.println("getCitedbyWithTitles error: " + e);
        }
        if(articles.size()>0){
            return articles;
        }else
            return null;
    }

    /**
     * Returns the title of the first row with this uid. Returns null when there is no row or the
     * query fails.
     */
    public String getTitle(String uid){
        String queryString = "select title from articles where uid='"+escapeSql(uid)+"'";
        try{
            ResultSet rs = executeQuery(queryString);
            while(rs.next()){
                return rs.getString("title");
            }
        }catch(Exception e){
            return null;
        }
        return null;
    }

    /**
     * Every method here relies on db, so call this once, after the last query.
     */
    public void shutdown() {

        db.shutdown();
    }

    /**
     * Demonstration run: searches by a title word and an author surname. It prints the 'evidence'
     * title hits, then every record getFullRecords returns for 'extinction', each through
     * toFormatedString with the label "LocalDB".
     */
    public static void main(String[] args) throws Exception {

        LocalDB db = new LocalDB();

        String title = "extinction";
        String aname = "GILMORE";
        // now we run a query to find a particular article

        Vector results1 = db.findArticle(title, aname);
        Vector results2 = db.findArticleByAuthor(aname); // authors

        Vector<Article> results3 = db.findArticleByTitle("evidence");
        for (Article results : results3) {
            System.err.println(results.toFormatedString("LocalDB"));
        }

        Article article = null;

        Map map = db.getFullRecords(title);

        Iterator i = map.keySet().iterator();
        while (i.hasNext()) {
            Object key = i.next();
            Article a = (Article) map.get(key);
            System.err.println(a.toFormatedString("LocalDB"));
        }

        db.shutdown();
    }
}
