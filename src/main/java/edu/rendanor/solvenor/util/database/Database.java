/*
 * Writes graph nodes and their articles into the ODBC data source SolveNorMain through JDBC
 * prepared statements. The constructor opens the connection with auto-commit off, and init must
 * run next to prepare the statements that insert uses. close commits the pending work before
 * releasing the statement and connection, so nothing written by insert is committed until close
 * runs.
 */
package edu.rendanor.solvenor.util.database;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.Node;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Database {
	private Connection c;
	private Statement s;
	ResultSet rs = null;
    PreparedStatement insertAuthor;
	PreparedStatement insertArticle;
	PreparedStatement insertNode;
	PreparedStatement insertEdge;
	PreparedStatement insertProject;
	/**
	 * Connection failures are rethrown as an IllegalStateException, so no instance
	 * is left without a connection.
	 */
	public Database(){		
		try {
			Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
			c = DriverManager.getConnection("jdbc:odbc:SolveNorMain");
			s = c.createStatement();
	        // With auto-commit off, every insert stays in one transaction until close commits it.
	        c.setAutoCommit(false);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}
	
	public void close(){
		try {
			c.commit();
			s.close();
			c.close();
		} catch (SQLException e) {
		}
	}
	
	public void init(){
		try{
			insertAuthor = c.prepareStatement("INSERT INTO Authors (lastname, firstname) VALUES (?, ?)");
			insertArticle = c.prepareStatement("INSERT INTO Articles (uid, author_id, year, title, source, volume, page) VALUES (?, ?, ?, ?, ?, ?, ?)");
			
			insertNode = c.prepareStatement("INSERT INTO nodes (node_id, x, y, freq, centrality, project_id) VALUES (?, ?, ?, ?, ?, ?) ");
		}
		catch(SQLException e){
		}
	}
	
	
	/**
	 * Writes one nodes row, then, if the node has an article, one Authors row and one Articles
	 * row; the firstname and author_id columns get fixed strings. An SQLException ends the method
	 * at that step, and rows written earlier in the same call stay in the open transaction.
	 */
	public void insert(Node node){
		try{
			insertNode.setString(1, node.getID());
			insertNode.setDouble(2, node.x);
			insertNode.setDouble(3, node.y);
			insertNode.setInt(4, node.getTC());
			insertNode.setDouble(5, node.centrality);
			insertNode.setString(6, "234");
			insertNode.executeUpdate();
			
			Article article = node.getArticle();
			if(article!=null){
				insertAuthor.setString(1, article.getAU());
				insertAuthor.setString(2, "firstname");
				insertAuthor.executeUpdate();
				
				insertArticle.setString(1, article.getKey());
				insertArticle.setString(2, "author_id");
				insertArticle.setInt(3, article.getPY());
				insertArticle.setString(4, article.getTI());
				insertArticle.setString(5, article.getSO());
				insertArticle.setString(6, article.getVL());
				insertArticle.setString(7, article.getPG());
				insertArticle.executeUpdate();
			}
		}
		catch(SQLException e){
		}
	}
	
	public static void main(String[] args) {
		Database database = new Database();
		database.init();
		database.insert(new Node());
		database.close();
	}
}
