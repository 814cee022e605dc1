/*
 * Connects through the JDBC-ODBC bridge to the ODBC data source SolveNor, creates a COFFEES table,
 * inserts one row, drops the table, then walks the table list from the connection metadata. All of
 * this runs in the constructor; main only builds an instance.
 */
package edu.rendanor.solvenor.data.ncptsd;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class PilotDatabase {

	Connection con = null;
	
	public PilotDatabase(){
		               
        // Load the driver class 
        try {
          // A ClassNotFoundException is swallowed, so a missing driver shows up only as the
          // SQLException from getConnection.
          Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
        }
        catch(ClassNotFoundException e) {
        } 
        
        // Get a connection
        try
        {
          Connection conn = DriverManager.getConnection("jdbc:odbc:SolveNor");
          String createString = "CREATE TABLE COFFEES " +
        		                "(COF_NAME VARCHAR(32), " +
        		                 "SUP_ID INTEGER, " +
        		                 "PRICE FLOAT, " +
        		                 "SALES INTEGER, " +
        		                 "TOTAL INTEGER)";
          Statement stmt = conn.createStatement(); 
          // Table COFFEES is created here before the INSERT runs.
          stmt.executeUpdate(createString);
          stmt.executeUpdate("INSERT INTO COFFEES " +
        		             "VALUES ('Colombian', 101, 7.99, 0, 0)"); 
         
          
          DatabaseMetaData dbmd = conn.getMetaData();
          // The drop comes before getTables, so the listing is taken after COFFEES is removed.
          stmt.executeUpdate("drop table COFFEES");
          String[] types = {"TABLE"};
          ResultSet rs = dbmd.getTables(null, null, "%", types);
          while (rs.next()) {
            // In JDBC getTables results, columns 1, 2 and 3 hold the catalog, schema and table
            // name.
            String tableName = rs.getString(3);
            String tableCatalog = rs.getString(1);
            String tableSchema = rs.getString(2);
          }  
        }
        catch (SQLException ex) {
          ex.printStackTrace();
        }
	}

	public static void main(String[] args) {
		new PilotDatabase();
	}
}
