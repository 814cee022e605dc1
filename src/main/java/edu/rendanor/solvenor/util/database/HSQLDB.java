/*
 * Wraps a JDBC connection to an HSQLDB file database kept under .solvenor/database in the user's
 * home. It offers helpers to run updates and queries, to print or format result sets, and to build
 * a citation similarity matrix. The constructor opens the connection, and update opens it again if
 * the constructor left it null; query, shutdown and getSimilarityMatrix use the existing
 * connection. update and query are synchronized on the instance, and errors go to standard error
 * instead of being thrown.
 */
package edu.rendanor.solvenor.util.database;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class HSQLDB {
	protected Connection conn;
	String dbname;
	public HSQLDB(String dbname) {	
		try {
			this.dbname =dbname;
			Class.forName("org.hsqldb.jdbcDriver");
			 
			// Databases live under the user's home in .solvenor/database; mkdirs creates any
			// missing parents.
			File dir = new File(System.getProperty("user.home") + File.separator + ".solvenor" + File.separator + "database");
			if(!dir.exists()){
				dir.mkdirs();
			}
			String db_path = dir.getAbsolutePath();
			
			// The URL names a file database at directory/dbname and logs in as user sa.
			conn = DriverManager.getConnection("jdbc:hsqldb:" + db_path + "/" + dbname, "sa", ""); 

		} catch (Exception e) {
			System.err.println("HSQLDB(40): " + e.getMessage());
		}
	}
	
	public void createTable(){
	}
	
	/**
	 * Runs one statement through executeUpdate; when the result is -1, the statement is printed to
	 * standard error.
	 */
	public synchronized void update(String expression) {
		Statement stmt = null;
		try {
			if(conn == null){
				File dir = new File(System.getProperty("user.home") + File.separator + ".solvenor" + File.separator + "database");
				if(!dir.exists()){
					dir.mkdir();
				}
				String db_path = dir.getAbsolutePath();
				conn = DriverManager.getConnection("jdbc:hsqldb:" + db_path + "/" + dbname, "sa", ""); 
			}
			stmt = conn.createStatement();
			int i = stmt.executeUpdate(expression);
			if (i == -1) {
				System.err.println("HSQLDB(65): " + expression);
			}
			stmt.close();
		} catch (SQLException s) {
			System.err.println("HSQLDB(69) Query: " + expression);
			System.err.println("HSQLDB(70) Error: " + s.getMessage());
		}
	}
	
	
	public void removeTable(String tablename){
		update("DROP TABLE " + tablename + " IF EXISTS");
	}

	public void shutdown() {
		try {
			Statement st = conn.createStatement();
			// SHUTDOWN COMPACT closes the database itself before the JDBC connection is closed.
			// Any exception that is not an SQLException prints advice about the wos.lck lock file.
			st.execute("SHUTDOWN COMPACT");
			conn.close();
		} catch (SQLException s) {
			System.err.println("HSQLDB(84): " + s.getMessage());
		} catch (Exception e) {
			System.err.println("HSQLDB(86): You may need to delete .solvenor" + File.separator + "database" + File.separator + "wos.lck by hand to proceed.");
		}
	}
	
	/**
	 * Returns the result set of a SELECT, or null when the statement fails, so callers must check
	 * for null before reading it.
	 */
	public synchronized ResultSet query( String expression) {
		
			try{
				Statement st = null;
				ResultSet rs = null;
	
				st = conn.createStatement();
				rs = st.executeQuery(expression);	// run the query
				st.close();
				return rs;
			}
			catch(SQLException s){
				System.err.println("HSQLDB(100): " + s.getMessage());
				System.err.println("HSQLDB(101) Query: " + expression);
				return null;
			}
	}
	
	public void dump( String comment, ResultSet rs ){
		
		try {
			ResultSetMetaData meta = rs.getMetaData();
			int colmax = meta.getColumnCount();
			int i;
			Object o = null;
			
			System.out.println( "\n" + comment );
			while (rs.next()) {
				for (i = 0; i < colmax; ++i) {
					o = rs.getObject(i + 1); // Is SQL the first column is indexed with 1 rather than 0
					// A SQL NULL column is printed as "null".
					System.out.print(o + "\t");
				}
				System.out.println("");
			}
		} catch (SQLException s) {
			System.err.println("HSQLDB(131): " + s.getMessage()  );
		}
	}
	
	/**
	 * Formats each row as tab-separated values, with a trailing tab and one line per row.
	 * getSimilarityMatrix trims this text to read a single count(*) value.
	 */
	public String parseResultSetToString(ResultSet rs){
		try {
			ResultSetMetaData meta = rs.getMetaData();
			int colmax = meta.getColumnCount();
			int i;
			Object o = null;
			StringBuffer buf = new StringBuffer();
			
			while (rs.next()) {
				for (i = 0; i < colmax; ++i) {
					o = rs.getObject(i + 1); 
					buf.append(o + "\t");
				}
				buf.append("\n");
			}
			return buf.toString();
		} catch (SQLException s) {
			return "HSQLDB(159): " + s.getMessage() + "\n";
		}
		catch(OutOfMemoryError m){
			return "HSQLDB(161): " + m.getMessage() + "\n";
		}
	}
	
	public String dumpToCSVString(ResultSet rs){
		try {
			ResultSetMetaData meta = rs.getMetaData();
			int colmax = meta.getColumnCount();
			int i;
			Object o = null;
			StringBuffer buf = new StringBuffer();
			
			while (rs.next()) {
				for (i = 0; i < colmax; ++i) {
					o = rs.getObject(i + 1); 
					// Each value is wrapped in double quotes, with a comma between columns and
					// none after the last, so a row of 1 and x reads "1","x".
					buf.append("\"" + o + "\"");
					if(i<(colmax-1)) buf.append(",");
				}
				buf.append("\n");
			}
			return buf.toString();
		} catch (SQLException s) {
			return "HSQLDB(187): " + s.getMessage();
		}
	}
	
	public String getDBname(){
		return dbname;
	}
	
	public void deleteAllRecords(String table){
		update( "DELETE FROM " + table );
	}
	

	
	public long getSize(){
		// Reports the size of wos.data whatever dbname is, and 0 when that file does not exist.
		String f = System.getProperty("user.home") + File.separator + ".solvenor" + File.separator + "database" + File.separator + "wos.data";
		File file = new File(f);
		if(file.exists())
			return file.length();
		else
			return 0;
	}
	
	
	/**
	 * Builds a symmetric N by N matrix over the records in ut. Entry i,j is the number of
	 * references that records i and j share, divided by the square root of nr[i]*nr[j], so nr
	 * needs an entry for every record. The diagonal is 1, and pairs that share nothing stay empty.
	 * For example, 3 shared references with nr values 4 and 9 give 3/6 = 0.5. Returns null if any
	 * query fails.
	 */
	public SparseDoubleMatrix2D getSimilarityMatrix(String[] ut, int[] nr, String project){
		int N = ut.length; //number of all records;
		SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(N, N);
		
		String s_ij = "select count(*) from (select ref from refs where project=? and citer_uid=?) "+
		"as a, (select ref from refs where project=? and citer_uid=?) as b where a.ref=b.ref";
		
		String q = "SELECT count(*) FROM refs as r1, refs as r2 WHERE project='" + project + "' AND r1.citer_uid='?' AND r2.citer_uid='?' AND r1.ref=r2.ref" ;
		PreparedStatement pstmt = null;
		try{
		
			pstmt = conn.prepareStatement( s_ij );
			// Parameters 1 and 3 hold the project for both subqueries and stay fixed, while 2 and
			// 4 are reset for each pair.
			pstmt.setString(1, project);
			pstmt.setString(3, project);
			
			ResultSet rs = null;
			int shared = 0;
			String result = null;
			System.err.println("HSQLDB(253): processing ... ");
			for(int i=0; i<N; ++i){
				mat.setQuick(i, i, 1.);
				if(i % 10 == 0 && i>0) System.err.print(i+".");			
				// Only pairs with j greater than i are queried, N*(N-1)/2 queries in all, and each
				// value is mirrored to j,i.
				for(int j=i+1; j<N; ++j){
					pstmt.setString(2, ut[i]);
					pstmt.setString(4, ut[j]);
					rs = pstmt.executeQuery();
					result = parseResultSetToString(rs).trim();
					shared = Integer.parseInt(result);	
					if( shared != 0 ){
						// The product is formed in double, so large reference counts cannot
						// overflow int.
						mat.setQuick( i, j,  shared / Math.sqrt(nr[i]*(double)nr[j] ) );
						mat.setQuick( j, i,  mat.getQuick(i, j) );
					}				
				}
			}
			return mat;
		}
		catch(SQLException e){
			System.err.println("HSQLDB(275): " + e.getMessage());
			return null;
		}
	}
	
   public static void main(String[] args) {
	   // Creates a sample table, inserts four rows, prints them and shuts the database down.
	   HSQLDB db = new HSQLDB("db");
      db.update(
         "CREATE TABLE sample_table ( id INTEGER IDENTITY, str_col VARCHAR(256), num_col INTEGER)");

      // add some rows - will create duplicates if run more then once
      // the id column is automatically generated
      db.update(
         "INSERT INTO sample_table(str_col,num_col) VALUES('Ford', 100)");
      db.update(
         "INSERT INTO sample_table(str_col,num_col) VALUES('Toyota', 200)");
      db.update(
         "INSERT INTO sample_table(str_col,num_col) VALUES('Honda', 300)");
      db.update(
         "INSERT INTO sample_table(str_col,num_col) VALUES('GM', 400)");

      ResultSet rs = db.query( "SELECT * FROM sample_table");
      db.dump("no comment", rs ); // using the ResultSet from the query

		db.shutdown();
   }

}
