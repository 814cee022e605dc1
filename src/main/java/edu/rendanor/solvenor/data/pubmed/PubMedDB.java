/*
 * Stores PubMed records in a relational database through JDBC over ODBC and runs MeSH-term
 * searches against it. createTable loads the driver and opens the shared connection that the
 * prepared inserts and search reuse, so a table must be created (constructor with init true)
 * before any other call. Loading goes initPreparedStatements, then insert for each record to queue
 * rows on two batches, then closePreparedStatements to execute them; insertAll performs that
 * order. search joins Articles with MeSH on PMID and returns matching rows ordered by year.
 */
package edu.rendanor.solvenor.data.pubmed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class PubMedDB
{
  static String datasource = "jdbc:odbc:PubMedDB";
  static String driver = "sun.jdbc.odbc.JdbcOdbcDriver";
  /**
   * Assigned by createTable, which replaces it with a new connection on every call.
   */
  Connection connection;
  Statement s;
  private PreparedStatement insertArticle;
  private PreparedStatement insertAuthor;
  private PreparedStatement insertAbstract;
  private PreparedStatement insertReference;
  private PreparedStatement insertMeSH;
  private PreparedStatement insertPublicationType;
  private PreparedStatement searchQuery = null;

  /**
   * PMID is the primary key, so queuing the same PMID twice makes the article batch fail when it
   * is executed.
   */
  static String schemaArticles =
    "CREATE TABLE Articles (PMID INTEGER NOT NULL, Author VARCHAR(50), Title VARCHAR(200), Year INTEGER, Source VARCHAR(100)," +
     		" Volume VARCHAR(10), Issue VARCHAR(10), Page VARCHAR(10), CONSTRAINT Articles_PK PRIMARY KEY (PMID))";
  /**
   * The key (PMID, Term) allows each term at most once per article, which is why insert merges
   * major and minor terms into one set first.
   */
  static String schemaMeSH =
    "CREATE TABLE MeSH (PMID INTEGER NOT NULL, Term VARCHAR(50), CONSTRAINT MeSH_PK PRIMARY KEY (PMID, Term))";

  /**
   * With init false no connection is opened. With init true each table is created on its own new
   * connection, and the MeSH one stays in connection.
   */
  public PubMedDB(boolean init)
  {
    if (init)
    {
      createTable(schemaArticles);
      createTable(schemaMeSH);
    }
  }
  
  /**
   * Matches any term containing the query as a substring, so an article appears once for each of
   * its matching terms. Each entry is {author, title, source, year}, and a NULL year reads as "0"
   * because getInt returns 0 for SQL NULL. Returns an empty Vector when nothing matches and null
   * on SQLException.
   */
  public Vector search(String query)
  {
    try
    {
      String str = "SELECT * FROM Articles, MeSH " + 
      		"WHERE Articles.PMID = MeSH.PMID " +
      		"AND MeSH.Term LIKE ? " +
      		"ORDER BY Articles.Year";
      searchQuery = connection.prepareStatement(str);
      searchQuery.setString(1, "%" + query + "%");
      
      ResultSet results = searchQuery.executeQuery();
      Vector store = new Vector();
      while (results.next())
      {
        String[] entry = new String[4];
        entry[0] = results.getString("Author");
        entry[1] = results.getString("Title");
        entry[2] = results.getString("Source");
        entry[3] = String.valueOf(results.getInt("Year"));
        store.add(entry);
      }
      
      return store;
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  /**
   * Errors are printed rather than thrown, so the caller cannot tell whether the table exists.
   */
  public void createTable(String schema)
  {
    try
    {
      Class.forName(driver);
      connection = DriverManager.getConnection(datasource);
      s = connection.createStatement();
      s.executeUpdate(schema);
    }
    catch (java.lang.ClassNotFoundException e)
    {
      System.err.println("JDBC Driver not found.");
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Only queues the article row and one MeSH row for each of its major and minor terms on the
   * batches; nothing reaches the database until closePreparedStatements.
   * A non-numeric PMID throws NumberFormatException, which is not caught here and ends insertAll.
   */
  public void insert(PubMedRec record)
  {
    try
    {
      insertArticle.setInt(1, Integer.parseInt(record.PMID));
      insertArticle.setString(2, record.Author);
      insertArticle.setString(3, record.title);
      insertArticle.setInt(4, record.Year);
      insertArticle.setString(5, record.Source);
      insertArticle.setString(6, record.Volume);
      insertArticle.setString(7, record.Issue);
      insertArticle.setString(8, record.Page);
      
      insertArticle.addBatch();

      Set<String> terms = new HashSet<String>(record.getMeshMajor());
      terms.addAll(record.getMeshMinor());
      for (String term : terms)
      {
        insertMeSH.setInt(1, Integer.parseInt(record.PMID));
        insertMeSH.setString(2, term);
        insertMeSH.addBatch();
      }
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Needs an open connection. The parameter order here must match the indices that insert sets.
   */
  public void initPreparedStatements() throws SQLException
  {
    insertArticle = connection.prepareStatement("INSERT INTO Articles" +
        " (PMID, Author, Title, Year, Source, Volume, Issue, Page)" +
        " VALUES (?, ?, ?, ?, ?, ?, ?, ?)"); 
    insertMeSH = connection.prepareStatement("INSERT INTO MeSH (PMID, Term) VALUES (?, ?)");
  }
  
  public void closePreparedStatements() throws SQLException
  {
    // ref holds one update count per queued article row, so its length is the number of articles
    // sent.
    int[] ref = insertArticle.executeBatch();
    insertArticle.close();
    insertMeSH.executeBatch();
    insertMeSH.close();
    System.err.println("Batch inserted #: " + ref.length);
  }

  /**
   * The raw Set is cast element by element. Any exception stops the loop and skips
   * closePreparedStatements, so none of the queued rows are written. An empty set executes two
   * empty batches and prints 0.
   */
  public void insertAll(Set set)
  {
    try
    {
      initPreparedStatements();
      for (Iterator i = set.iterator(); i.hasNext();)
      {
        PubMedRec rec = (PubMedRec) i.next();
        insert(rec);
      }
      closePreparedStatements();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public static void main(String[] args)
  {
    PubMedDB database = new PubMedDB(true);
  }
}
