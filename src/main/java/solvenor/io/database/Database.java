/*
 * Stores bibliographic records in HSQLDB memory tables and reads them back. The records come from
 * Web of Science exports, ADS abstract records and quoted CSV lines, and each row is tagged with a
 * project and a uid. Inserts build SQL text by concatenation, where free text has apostrophes
 * replaced by U+2019 and other values have them doubled by escapeLiteral. One record insert fans
 * out into the articles, authors, keywords, refs and institutions tables. getWOSRec rebuilds a
 * record by reading articles and then calling the per-table getters. createTables must run before
 * any insert, and the institution alias map loaded by initInstitutionFilteringMap changes which
 * institutions later inserts keep.
 */
package solvenor.io.database;

import solvenor.io.data.InstitutionInstance;
import solvenor.io.data.ads.ADSRec;
import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.PDate;
import solvenor.io.data.wos.CitedRef;
import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;

import edu.rendanor.solvenor.terms.TaggerFactory;
import edu.rendanor.solvenor.util.database.HSQLDB;
import edu.harvard.ads.schema.abs._1_0.abstracts.Record;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

public class Database extends HSQLDB
{
	
	/**
	 * Replacement for apostrophes in free text. U+2019 is the right single quotation mark, so text
	 * stored this way holds no SQL quote, but a stored apostrophe does not come back as the
	 * original character.
	 */
	final static String unicode = "\u2019";
	
	/**
	 * Fits any value inside a single-quoted SQL literal by doubling each apostrophe, so O'Neil
	 * becomes O''Neil and is stored as O'Neil. String.valueOf turns null into the text "null", so
	 * a null field is stored as that word rather than as SQL NULL.
	 */
	private static String escapeLiteral(Object value)
	{
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Maps a raw institution name, or its first two comma parts, to the name to store. While it is
	 * null, insertInstitution keeps every name unchanged. Once loaded it stays in force for every
	 * later insert on this instance.
	 */
	Map<String, String> InstitutionFilteringMap;
	
	public Database(String dbName)
	{
		super(dbName);
	}
	
	public void createArticlesTable()
	{		
		// The tagged column starts false on every insert in this class, and getTextFields reads
		// only rows where it is still false.
		update("CREATE MEMORY TABLE articles (id INTEGER IDENTITY, uid VARCHAR(20), project VARCHAR(15), author VARCHAR(30), title VARCHAR(256), abstract VARCHAR(2048), source VARCHAR(100), j9 VARCHAR(50), volume VARCHAR(10), issue VARCHAR(10), nr INTEGER, bp VARCHAR(10), ep VARCHAR(10), page VARCHAR(12), dt VARCHAR(10), doi VARCHAR(30), year INTEGER, month INTEGER, date INTEGER, citations INTEGER, editor VARCHAR(30), tagged BOOLEAN)");	
	}
	
	public void createKeywordsTable()
	{		
		// The type column holds the two-letter codes "de", "id" and "sc" that the keyword inserts
		// write and the keyword getters filter on.
		update("CREATE MEMORY TABLE keywords (id INTEGER IDENTITY, keyword VARCHAR(45), uid VARCHAR(20), year INTEGER, project VARCHAR(15), type VARCHAR(2))");
	}
	
	public void createClustersTable()
	{		
		update("CREATE MEMORY TABLE clusters (id INTEGER IDENTITY, cid VARCHAR(10), uid VARCHAR(20), size int, project VARCHAR(15))");
	}
	
	public void createVerbsTable()
	{		
		update("CREATE MEMORY TABLE verbs (id INTEGER IDENTITY, project VARCHAR(15), uid VARCHAR(20), verb VARCHAR(15), freq INTEGER)");
	}
	
	public void createReferencesTable()
	{		
		// citer_uid links each cited reference to the uid of the article that cites it, which is
		// how getCitedRefs finds them.
		update("CREATE MEMORY TABLE refs (id INTEGER IDENTITY, bibcode VARCHAR(20), ref VARCHAR(80), doi VARCHAR(35), author VARCHAR(20), year VARCHAR(4), source VARCHAR(20), volume VARCHAR(10), page VARCHAR(10), citer_uid VARCHAR(20), project VARCHAR(15))");
	}
	
	public void createAuthorsTable()
	{
		// pos keeps the author's place in the author list. For ADS records it is counted from 0.
		update("CREATE MEMORY TABLE authors (id INTEGER IDENTITY, lastname VARCHAR(20), firstname VARCHAR(20), initials VARCHAR(20), project VARCHAR(15), uid VARCHAR(20), pos INTEGER)");
	}
	
	public void createPhrasesTable()
	{
		// year, month and date are copied from the article's date on insert, so each phrase row
		// carries its own date.
		update("CREATE MEMORY TABLE phrases (id INTEGER IDENTITY, phrase VARCHAR(30), isTitlePhrase BOOLEAN, project VARCHAR(20), uid VARCHAR(20), year INTEGER, month INTEGER, date INTEGER, freq INTEGER)");
	}

	/**
	 * Public passthroughs to the inherited query and update, so callers outside the class can run
	 * raw SQL.
	 */
	public ResultSet executeQuery(String query)
	{
		return query(query);
	}
	
	public void executeUpdate(String query)
	{
		update(query);
	}	
	
	/**
	 * Builds an Author for each row where both names are non-null. Initials may still be null.
	 * There is no ORDER BY, so the list follows the result order, not pos. An empty vector means
	 * no rows, and null means the query threw.
	 */
	public Vector<Author> getAuthors(String uid, String project)
	{
		try
		{	        
			Vector<Author> authors = new Vector<Author>();
			String query = "SELECT lastname, firstname, initials FROM authors WHERE project='"+escapeLiteral(project)+"' and uid='"+escapeLiteral(uid)+"'";
            ResultSet rs = this.executeQuery(query);
            Author author = null;
            while ( rs.next() )
            {
            	String lastname = rs.getString("lastname");
            	String firstname = rs.getString("firstname");
            	String initials = rs.getString("initials");
            	if( lastname != null 
            	 && firstname != null )
            	{
            		author = new Author();
            		author.setLastname(lastname);
            		author.setFirstname(firstname);
            		author.setInitials(initials);
            		
            		authors.add(author);
            	}
            }
            return authors;
        }
		catch (SQLException ex)
		{
			System.err.println("Database(197): "+ex.getMessage() );
		}
		
		return null;
	}
	
	/**
	 * Builds a CitedRef from each non-null ref text and sets its DOI only when the stored DOI is
	 * non-empty. A reference is kept only if IsValid accepts it. Null is returned when the query
	 * threw.
	 */
	public Vector<CitedRef> getCitedRefs(String uid, String project)
	{
		try
		{	        
			Vector<CitedRef> refs = new Vector<CitedRef>();
			String query = "SELECT ref, doi FROM refs WHERE project='"+escapeLiteral(project)+"' and citer_uid='"+escapeLiteral(uid)+"'";
            ResultSet rs = this.executeQuery(query);
            CitedRef ref = null;
            while ( rs.next() )
            {
            	String r = rs.getString("ref");
            	String doi = rs.getString("doi");
            	if( r != null )
            	{
            		ref = new CitedRef(r);
            		if( doi.length() > 0 )
            			ref.setDOI(doi);
            		
            		if( ref.IsValid() )
            			refs.add(ref);
            	}
            }
            return refs;
        }
		catch (SQLException ex)
		{
			System.err.println("Database(229): "+ex.getMessage() );
		}
		
		return null;
	}
	
	
	/**
	 * Joins every non-empty name as "; name" and then drops the first two characters. For names A
	 * and B that gives "; A; B" and then "A; B". With no names the buffer stays empty, which is
	 * not longer than 2, so null comes back, the same as on an error.
	 */
	public String getInstitutions(String uid, String project)
	{
		try
		{
			StringBuffer sb = new StringBuffer();
			String query = "SELECT name FROM institutions WHERE project='"+escapeLiteral(project)+"' and uid='"+escapeLiteral(uid)+"'";
            ResultSet rs = this.executeQuery(query);
            while ( rs.next() )
            {
            	String name = rs.getString("name");
            	if( name != null 
            	 && name.length() > 0 )
            	{
            		sb.append("; "+name);
            	}
            }
            
            String s = sb.toString();
            if( s.length() > 2 )
            	return s.substring(2);
        }
		catch (SQLException ex)
		{
			System.err.println("Database(254): "+ex.getMessage() );
		}
		
		return null;
	}
	
	/**
	 * Same joining as getInstitutions, applied to keywords of type "sc". For rows X and Y the
	 * result is "X; Y", and it is null when there are none.
	 */
	public String getFormattedCategories(String uid, String project)
	{
		try
		{
			StringBuffer sb = new StringBuffer();
			String query = "SELECT keyword FROM keywords WHERE project='"+escapeLiteral(project)+"' and uid='"+escapeLiteral(uid)+"' and type='sc'";
            ResultSet rs = this.executeQuery(query);
            while ( rs.next() )
            {
            	String keyword = rs.getString("keyword");
            	if( keyword != null 
            	 && keyword.length() > 0 )
            	{
            		sb.append("; "+keyword);
            	}
            }
            
            String s = sb.toString();
            if( s.length() > 2 )
            	return s.substring(2);
        }
		catch (SQLException ex)
		{
			System.err.println("Database(279): "+ex.getMessage() );
		}
		
		return null;
	}
	
	/**
	 * Collects the "de" keywords. Unlike getAuthors, this returns null both when nothing matches
	 * and when the query throws, never an empty vector.
	 */
	public Vector<String> getDescriptors(String uid, String project)
	{
		
		try
		{
			Vector<String> descriptors = new Vector<String>();
			String query = "SELECT keyword FROM keywords WHERE project='"+escapeLiteral(project)+"' and uid='"+escapeLiteral(uid)+"' and type='de'";
            ResultSet rs = this.executeQuery(query);
            while ( rs.next() )
            {
            	String keyword = rs.getString("keyword");
            	if( keyword != null 
            	 && keyword.length() > 0 )
            	{
            		descriptors.add(keyword);
            	}
            }
            if( descriptors.size() > 0 )
            	return descriptors;
        }
		catch (SQLException ex)
		{
			System.err.println("Database(303): "+ex.getMessage() );
		}
		
		return null;
	}
	
	/**
	 * Collects the "id" keywords. It returns null when there are none or on error.
	 */
	public Vector<String> getIdentifiers(String uid, String project)
	{
		
		try
		{
			Vector<String> identifiers = new Vector<String>();
			String query = "SELECT keyword FROM keywords WHERE project='"+escapeLiteral(project)+"' and uid='"+escapeLiteral(uid)+"' and type='id'";
            ResultSet rs = this.executeQuery(query);
            while ( rs.next() )
            {
            	String keyword = rs.getString("keyword");
            	if( keyword != null 
            	 && keyword.length() > 0 )
            	{
            		identifiers.add(keyword);
            	}
            }
            if( identifiers.size() > 0 )
            	return identifiers;
        }
		catch (SQLException ex)
		{
			System.err.println("Database(327): "+ex.getMessage() );
		}
		
		return null;
	}
	
	
	/**
	 * Always returns a record with the given uid, even when no article row matches. In that case
	 * only the helper lookups fill it in, since they run regardless. Only the first matching
	 * article row is read, and any exception is printed and leaves the record partly filled.
	 */
	public WOSRec getWOSRec(String uid, String project)
	{
		WOSRec rec = new WOSRec();
		
		rec.setUID(uid);
		
		String query = "SELECT uid, title, abstract, source, j9, volume, issue, nr, bp, ep, dt, doi, page, year, month, date, citations, editor FROM articles WHERE project='"+escapeLiteral(project)+"' and uid='"+escapeLiteral(uid)+"'";
		
		try
		{	        
			ResultSet rs = this.executeQuery(query);

            if ( rs.next() )
            {
            	rec.setTitle(rs.getString("title"));
            	rec.setSummary(rs.getString("abstract"));
            	rec.setSource(rs.getString("source"));
            	rec.setJ9(rs.getString("j9"));
            	rec.setVL(rs.getString("volume"));
            	rec.setIS(rs.getString("issue"));
            	rec.setNR(String.valueOf(rs.getInt("nr")));
            	rec.setBP(rs.getString("bp"));
            	rec.setEP(rs.getString("ep"));
            	rec.setED(rs.getString("editor"));
            	
            	// The page count comes from the page range when both ends are integers, so bp "12"
            	// and ep "20" give 20-12+1 = 9. If either end is missing or not numeric, the
            	// stored page column is used instead.
            	try
            	{
            		int ep = Integer.parseInt(rec.getEP());
            		int bp = Integer.parseInt(rec.getBP());
            		rec.setPG(String.valueOf(ep-bp+1));
            	}
            	catch(Exception e)
            	{
            		rec.setPG(rs.getString("page"));
            	}
            	
            	rec.setType(rs.getString("dt"));
            	// The dt column fills both the type and the DT field.
            	rec.setDT(rs.getString("dt"));
            	rec.setDI(rs.getString("doi"));
            	
            	// Integer columns are read as strings here, so year 2003 arrives as "2003" and a
            	// SQL NULL arrives as null.
            	String year = rs.getString("year");
            	String month = rs.getString("month");
            	String date = rs.getString("date");
            	
            	PDate d = new PDate();
            	d.setYear(year);
            	d.setMonth(month);
            	d.setDate(date);
            	rec.setPDate(d);
            	rec.setPY(year);
            	rec.setTC(rs.getString("citations"));
            }
            
            // get authors
            Vector<Author> authors = getAuthors(uid, project);
            if( authors != null )
            	rec.setAuthors(authors);
            
            // get cited references
            Vector<CitedRef> refs = getCitedRefs(uid, project);
            // When any valid cited references are found, their count replaces the NR value read
            // from the article row.
            if( refs != null
             && refs.size() > 0 )
            {
            	rec.setCitedRefs(refs);
            	rec.setNR(String.valueOf(refs.size()));
            }
            
            // get descriptive keywords
            Vector<String> descriptors = getDescriptors(uid, project);
            if( descriptors != null )
            	rec.setDE(descriptors);
            
            // get identifiers
            Vector<String> identifiers = getIdentifiers(uid, project);
            if( identifiers != null )
            	rec.setIDs(identifiers);
            
            // get subject categories
            String sc = getFormattedCategories(uid, project);
            if( sc != null )
            	rec.setSC(sc);
            
    		// get affiliations
            String ins = getInstitutions(uid, project);
            if( ins != null
             && ins.length() > 0 )
            	rec.setC1(ins);
        }
		catch (Exception ex)
		{
			System.err.println("Database(432): getWOSRec error. uid="+uid+" "+ex);
		}

		return rec;
	}
	
	/**
	 * With the alias map loaded, a name is stored only if it maps. An exact match is tried first,
	 * then a key built from the first comma part plus the trimmed second part. For example, "Univ
	 * X, Sch Informat, City" looks up "Univ X, Sch Informat". Names with fewer than two comma
	 * parts, or with no match, are dropped without a message. Without the map, every name is
	 * stored as given.
	 */
	public void insertInstitution(InstitutionInstance ins)
	{		
		String s="','";
		String name = ins.getName();
		
		String mapped = null;
		if( InstitutionFilteringMap != null )
		{
			if( InstitutionFilteringMap.containsKey(name) )
			{
				mapped = InstitutionFilteringMap.get(name);
				name = mapped;
			}
			// check first two elements
			else
			{
				String[] va = name.split(",");
				if( va.length < 2 )
					return;
				String key = va[0]+", "+va[1].trim();
				if( InstitutionFilteringMap.containsKey(key) )
				{
					mapped = InstitutionFilteringMap.get(key);
					name = mapped;
				}
				else
					return;
			}
		}
		
		// The institution name gets U+2019 in place of apostrophes. The other values are escaped
		// by doubling.
		update("INSERT INTO institutions(name, country, uid, year, project) VALUES('"
				+ name.replaceAll("\\'", unicode)+s+escapeLiteral(ins.getCountry())+s+escapeLiteral(ins.getUid())+s+escapeLiteral(ins.getYear())+s+escapeLiteral(ins.getProject())+"')");
	}

	public void createInstitutionsTable()
	{		
		update("CREATE MEMORY TABLE institutions (id INTEGER IDENTITY, name VARCHAR(100), country VARCHAR(20), uid VARCHAR(20), year INTEGER, project VARCHAR(20))");
	}
	
	/**
	 * createTables does not create this table, so it must be created by a separate call before
	 * use.
	 */
	public void createBurstsTable()
	{
		update("CREATE MEMORY TABLE bursts (id INTEGER IDENTITY, project VARCHAR(20), term VARCHAR(30), weight DOUBLE, start INTEGER, end INTEGER)");
	}
	
	/**
	 * Writes the article row first. If ignoreRef is set it stops there, and otherwise it adds
	 * authors, keywords by type, cited references and institutions under the same project and uid.
	 * The returned 1 counts a record that got past the article insert; it does not confirm that
	 * rows were written.
	 */
	public int insertWOSRec(WOSRec rec, String project, boolean ignoreRef)
	{
		int status = 0;
			
		String s="','";
		
		// insert article info
		update("INSERT INTO articles(uid, project, author, title, abstract, source, j9, volume, issue, nr, bp, ep, page, dt, doi, year, month, date, citations, editor, tagged) VALUES('"
				+ escapeLiteral(rec.getUID())+s+escapeLiteral(project)
				+ s+rec.getFirstAuthor().toString().replaceAll("\\'", unicode)
				+ s+rec.getTitle().replaceAll("\\'", unicode)
				+ s+rec.getSummary().replaceAll("\\'", unicode)
				+ s+rec.getSource().replaceAll("\\'", unicode)
				+ s+escapeLiteral(rec.getJ9())
				+ s+escapeLiteral(rec.getVL())
				+ s+escapeLiteral(rec.getIS())
				+ s+escapeLiteral(rec.getNR())
				+ s+escapeLiteral(rec.getBP())
				+ s+escapeLiteral(rec.getEP())
				+ s+escapeLiteral(rec.getPG())
				+ s+escapeLiteral(rec.getType())
				+ s+escapeLiteral(rec.getDI())
				+ s+rec.getPDate().getYearInt()
				+ s+rec.getPDate().getMonthInt()
				+ s+rec.getPDate().getDateInt()
				+ s+escapeLiteral(rec.getTC())
				+ s+escapeLiteral(rec.getED())
				+ s+"false"+"')");
		status = 1;
		
		// only the article itself is stored in this case
		if( ignoreRef )
			return status;
		
		// populate the authors table
		if( status != 0 )
		{
			Vector<Author> authors = rec.getAuthors();
			if( authors != null )
				insertAuthors(project, rec.getUID(), authors);
		}
		
		// insert keywords
		if( status != 0 )
		{
			// Each keyword group is stored under its own type code, and a group that is null or
			// empty adds nothing.
			Vector<String> keywordDE = rec.getKeywordDE();
			Vector<String> keywordID = rec.getKeywordID();
			Vector<String> keywordSC = rec.getKeywordSC();
			
			if( keywordDE != null
			 && keywordDE.size() > 0 )
				insertKeywords(project, rec.getUID(), rec.getYear(), keywordDE, "de");
			if( keywordID != null 
			 && keywordID.size() > 0 )
				insertKeywords(project, rec.getUID(), rec.getYear(), keywordID, "id");
			if( keywordSC != null
			 && keywordSC.size() > 0  )
				insertKeywords(project, rec.getUID(), rec.getYear(), keywordSC, "sc");
		}
		
		// populate the cited references table
		if( status != 0 )
			insertRefs(project, rec.getUID(), rec.getCitedRefs());
		
		// populate the institution table
		if( status != 0 )
		{
			// The project is stamped onto each institution before the insert, because the
			// institutions table rows carry it and getInstitutions filters on it.
			Vector<InstitutionInstance> instances = rec.getInstitution();
			Iterator<InstitutionInstance> it = instances.iterator();
			while( it.hasNext() )
			{
				InstitutionInstance ins = it.next();
				ins.setProject(project);
				insertInstitution(ins);
			}
		}
		
		return status;
	}
	
	/**
	 * Each string packs one row as cid','uid','size','project. "c1','U9','5','p" splits into c1,
	 * U9, 5 and p. The limit of 4 keeps any further "','" inside the project part. A string with
	 * fewer than four parts throws ArrayIndexOutOfBoundsException and stops the loop.
	 */
	public void insertCluster(Vector<String> cluster, String project)
	{	
		Iterator<String> it = cluster.iterator();
		while( it.hasNext() )
		{
			// each row is packed as cid','uid','size','project
			String[] v = it.next().split("','", 4);
			update("INSERT INTO clusters (cid, uid, size, project) VALUES('"+escapeLiteral(v[0])+"','"+escapeLiteral(v[1])+"','"+escapeLiteral(v[2])+"','"+escapeLiteral(v[3])+"')");
		}
	}
	
	/**
	 * Skips null entries and authors missing a last or first name. Each stored author gets the
	 * U+2019 replacement in its names and its position from getPosition.
	 */
	public void insertAuthors(String project, String uid, Vector<Author> authors)
	{	
		if( authors == null )
			return;
		
		String lastName = "";
		String firstName = "";
		String initials = "";
		
		String s="','";
		Iterator<Author> it = authors.iterator();
		while( it.hasNext() )
		{
			Author author = it.next();
			if( author == null )
				continue;
			
			lastName = author.getLastname();
			firstName = author.getFirstname();
			initials = author.getInitials();
			
			if( lastName != null
			 && firstName != null )
				update("INSERT INTO authors(lastname, firstname, initials, project, uid, pos) VALUES('"
						+lastName.replaceAll("\\'", unicode)+s
						+firstName.replaceAll("\\'", unicode)+s
						+initials.replaceAll("\\'", unicode)+s
						+escapeLiteral(project)+s
						+escapeLiteral(uid)+s
						+escapeLiteral(author.getPosition())
						+"')");
		}
	}
	/**
	 * Inserts each non-empty keyword through insertKeyword, all with the same uid, year, project
	 * and type.
	 */
	public void insertKeywords(String project, String uid, int year, Vector<String> keywords, String type)
	{	
		if( keywords == null )
			return;
		
		String keyword = "";
		
		String s="','";
		Iterator<String> it = keywords.iterator();
		while( it.hasNext() )
		{
			keyword = it.next();
			if( keyword.length() > 0 )
				insertKeyword(keyword, uid, year, project, type);
		}
	}
	/**
	 * Skips null references, references with no text, and references with no author name. The last
	 * kind is printed to standard error instead of stored.
	 */
	public void insertRefs(String project, String citer_uid, Vector<CitedRef> refs)
	{	
		if( refs == null )
			return;
		
		CitedRef ref = null;
		String authorname = null;
		String s="','";
		Iterator<CitedRef> it = refs.iterator();
		while( it.hasNext() )
		{
			ref = it.next();
			if( ref == null )
				continue;
			String r =  ref.getRef();
			if( r == null
			 || r.length() == 0 )
				continue;
			
			authorname = ref.getAuthorName();
			if( authorname != null )
			{
				authorname = authorname.replaceAll("\\'", unicode);
				update("INSERT INTO refs(bibcode, ref, doi, author, year, source, volume, page, citer_uid, project) VALUES('"
						+escapeLiteral(ref.getBibCode())+s
						+r.replaceAll("\\'", unicode)+s
						+escapeLiteral(ref.getDOI())+s
						+authorname+s
						+escapeLiteral(ref.getYear())+s
						+escapeLiteral(ref.getSource())+s
						+escapeLiteral(ref.getVolume())+s
						+escapeLiteral(ref.getPage())+s
						+escapeLiteral(citer_uid)+s+escapeLiteral(project)+"')");
			}
			else
				System.err.println("Database(401): "+r);
		}
	}
	
	
	
	
	/**
	 * The total is the number of lines handed to insertCSVRecord, since each call adds 1.
	 */
	public int insertCSVRecords(Vector<String> recs, String project)
	{
		int status = 0;
		for(String r : recs)
		{
			status += this.insertCSVRecord(r, project);
		}
		
		return status;
	}
	
	/**
	 * Splits on "," including the quotes and strips the remaining quotes. For
	 * "U1","2001","x","Lee","T","A" the uid is U1, the year 2001, the author Lee, the title T and
	 * the abstract A. The third field is not used. A non-numeric year throws
	 * NumberFormatException, and fewer than six fields throws ArrayIndexOutOfBoundsException.
	 */
	public int insertCSVRecord(String data, String project)
	{
		int status = 0;
		
		String[] fields = data.split("\",\"");

		String uid = fields[0].replaceAll("\"", "");
		int year = Integer.parseInt(fields[1].replaceAll("\"", ""));
		String author = fields[3].replaceAll("\"", "");
		String title = fields[4].replaceAll("\"", "");
		String abs = fields[5].replaceAll("\"", "");
		
		String source = "";
		String volume = "";
		String page = "";
		// CSV lines carry no month or day, so both are fixed at 6. Source, volume and page stay
		// empty, and the citation count is 0.
		int month = 6;
		int date = 6;
		
		int citation = 0;	
		
		String s="','";
		
		update("INSERT INTO articles(uid, project, author, title, abstract, source, volume, page, year, month, date, citations, tagged) VALUES('"
		+ escapeLiteral(uid)+s
		+ escapeLiteral(project)+s
		+ author.replaceAll("\\'", unicode)+s
		+ title.replaceAll("\\'", unicode)+s
		+ abs.replaceAll("\\'", unicode)+s
		+ source+s
		+ volume+s
		+ page+s
		+ year+s
		+ month+s
		+ date+s
		+ citation+s
		+ "false"
		+ "')"
		);
		
		status = 1;
		
		return status;
	}
	
	/**
	 * Applies per-project rules before inserting. For "nsf-sger" only records with at least 100000
	 * citations are stored, and for "19iSchools" the institution alias map is loaded first.
	 * ignoreRef stays false, so every stored record gets its linked rows as well.
	 */
	public int insertWOSRecords(Vector<WOSRec> recs, String project)
	{
		boolean ignoreRef = false;
		int minTC = 0;
		
		if( project.equals("nsf-sger") )
			minTC = 100000;
		
		if( project.equals("19iSchools") )
		{
			initInstitutionFilteringMap();
		}
		
		int status = 0;
		for(WOSRec rec : recs)
		{
			if( rec.getTC() >= minTC )
				status += this.insertWOSRec(rec, project, ignoreRef);
		}
		
		return status;
	}
	
	/**
	 * Null entries in the list are skipped and do not add to the count.
	 */
	public int insertADSRecords(List<Record> list, String project)
	{
		int status = 0;
		for(Record rec : list)
		{
			if( rec != null )
				status += this.insertADSRec(rec, project);
		}
		
		return status;
	}
	
	/**
	 * Uses "ADS:" plus the bibcode as the uid, so ADS rows do not share uids with other sources.
	 * It stores the article, then each author with a position counted from 0, then the keywords as
	 * type "de". No cited references or institutions are written for ADS records.
	 */
	public int insertADSRec(Record rec, String project)
	{
		int status = 0;

		ADSRec adsRec = new ADSRec(rec);
		String uid = "ADS:"+rec.getBibcode();
		
		String s="','";
		
		// insert article info
		String firstAuthor = adsRec.getFirstAuthor();
		// A missing first author is stored as an empty string.
		if( firstAuthor == null )
			firstAuthor = "";
		
		update("INSERT INTO articles(uid, project, author, title, abstract, source, volume, page, year, month, date, citations, tagged) VALUES('"
				+ escapeLiteral(uid)+s
				+ escapeLiteral(project)+s
				+ firstAuthor.replaceAll("\\'", unicode)+s
				+ adsRec.getTitle().replaceAll("\\'", unicode)+s
				+ rec.getAbstract().replaceAll("\\'", unicode)+s
				+ escapeLiteral(adsRec.getSource())+s
				+ escapeLiteral(adsRec.getVolume())+s
				+ escapeLiteral(adsRec.getPage())+s
				+ adsRec.getYear()+s
				+ adsRec.getMonth()+s
				+ adsRec.getDate()+s
				+ adsRec.getCitations()+s
				+ "false"
				+ "')");
		
		status = 1;
		
		// populate the authors table
		if( status != 0 )
		{
			List<String> authors = rec.getAuthor();
			if( authors != null )
			{
				for(int i=0; i< authors.size(); i++)
				{
					String aName = authors.get(i);
					insertADSAuthor(project, uid, aName, i);
				}
			}
		}
		
		// insert keywords
		if( status != 0 )
		{
			List<String> keywords = adsRec.getKeywordList();
			insertADSKeywords(keywords, uid, adsRec.getYear(), project, "de");
		}
		
		return status;
	}
	
	
	/**
	 * Same loop as insertKeywords, but for a List instead of a Vector.
	 */
	public void insertADSKeywords(List<String> keywords, String uid, int year, String project, String type)
	{	
		if( keywords == null )
			return;
		
		String keyword = "";
		
		String s="','";
		Iterator<String> it = keywords.iterator();
		while( it.hasNext() )
		{
			keyword = it.next();
			if( keyword.length() > 0 )
				insertKeyword(keyword, uid, year, project, type);
		}
	}
	
	/**
	 * Parses names of the form "Last, First I." For "Smith, John A." the parts are "Smith" and
	 * "John A.", giving initials "A" once dots, whitespace and plus signs are stripped. "Smith"
	 * alone fills only the last name. Three or more comma parts, or more than two words after the
	 * comma, leave the unfilled parts empty.
	 */
	public void insertADSAuthor(String project, String uid, String aName, int pos)
	{
		if( aName == null )
			return;
		
		String s="','";
		
		String lastName = "";
		String firstName = "";
		String initials = "";
		
		String[] a = aName.split(",");
		if( a.length == 1)
			lastName = aName.split(",")[0];
		
		if( a.length == 2 )
		{
			lastName = a[0];
			String[] b = a[1].trim().split("\\s+");
			if( b.length == 1 )
			{
				firstName = b[0];
			}
			
			if( b.length == 2 )
			{
				firstName = b[0];
				initials = b[1].replaceAll("[\\.\\s+]", "");
			}
		}
		
		update("INSERT INTO authors(lastname, firstname, initials, project, uid, pos) VALUES('"
				+lastName.replaceAll("\\'", unicode)+s
				+firstName.replaceAll("\\'", unicode)+s
				+initials.replaceAll("\\'", unicode)+s
				+escapeLiteral(project)+s
				+escapeLiteral(uid)+s
				+pos
				+"')");
	}
	
	/**
	 * Adds one phrase row per map entry, dated from the record. If the record has no date, the
	 * record is printed to standard error and the previous entry's date values, or 0 for the
	 * first, are used.
	 */
	public void insertPhrases(WOSRec rec, boolean isTitlePhrase, Map<String, Integer> phrases)
	{	
		String phrase = null;
		Integer freq = 0;
		String project = null;
		String uid = null;
		PDate d = null;
		int year = 0;
		int month = 0;
		int date = 0;
		
		Set<String> keys = phrases.keySet();
		Iterator<String> it = keys.iterator();
		while( it.hasNext() )
		{
			phrase = it.next();
			freq = phrases.get(phrase);

			// add records in the database
			project = rec.getProject();
			uid = rec.getUID();
			d = rec.getPDate();
			if( d != null )
			{
				year = d.getYearInt();
				month = d.getMonthInt();
				date = d.getDateInt();
			}
			else
			{
				System.err.println(rec.toISIExportFormat());
			}
			
			insertPhrase(project, uid, year, month, date, isTitlePhrase, phrase, freq);
		}
	}
	
	/**
	 * Replacing "'" here has the same effect as replacing "\\'" elsewhere, because both patterns
	 * match a plain apostrophe.
	 */
	public void insertKeyword(String keyword, String uid, int year, String project, String type)
	{
		String s="','";
		update("INSERT INTO keywords(keyword, uid, year, project, type) VALUES('"
		+ keyword.replaceAll("'", unicode)+s
		+ escapeLiteral(uid)+s
		+ year+s
		+ escapeLiteral(project)+s
		+ escapeLiteral(type)+"')"
		);
	}
	
	/**
	 * The flag and the numbers are written inside quotes like the text values. The phrase gets the
	 * U+2019 replacement.
	 */
	public void insertPhrase(String project, String uid, int year, int month, int date, boolean isTitlePhrase, String phrase, int freq)
	{
		String s="','";
		update("INSERT INTO phrases(phrase, isTitlePhrase, project, uid, year, month, date, freq) VALUES('"
				+ phrase.replaceAll("\\'", unicode)+s
				+ isTitlePhrase+s
				+ escapeLiteral(project)+s
				+ escapeLiteral(uid)+s
				+ year+s
				+ month+s
				+ date+s
				+ freq
				+"')"
		);
	}	

	
	/**
	 * Prints the result through the inherited dump under the given heading. A null result prints
	 * nothing.
	 */
	public void validate(String msg, String query)
	{	
		ResultSet rs = query(query);
		if( rs != null )
			this.dump(msg, rs);
	}
	
	/**
	 * Returns the result as text, "Not found any records." when query returns null, or "Oops ..."
	 * followed by the exception message.
	 */
	public String validateToString(String query)
	{	
		String msg = "Oops ...";
		
		try
		{
			ResultSet rs = query(query);
			if( rs == null )
				msg = "Not found any records.";
			else
				msg = parseResultSetToString(rs);	
		}
		catch(Exception e)
		{
			msg += e.getMessage()+".";
		}
		
		return msg;
	}
	
	/**
	 * As validateToString, with the project bound to every ? of the query.
	 */
	public String validateToString(String query, String project)
	{
		return runBound(query, project, false);
	}
	
	/**
	 * As validateToCSVString, with the project bound to every ? of the query.
	 */
	public String validateToCSVString(String query, String project)
	{
		return runBound(query, project, true);
	}
	
	/**
	 * Runs the query as a prepared statement with every parameter set to the project, and gives
	 * its result as text, or as CSV. A statement without a result set, such as a DELETE, gives
	 * an empty text. As in query, the statement is closed before its result set is read.
	 */
	String runBound(String query, String project, boolean csv)
	{
		try
		{
			// The number of ? markers decides how many times the project is bound. A query with
			// two markers, such as project=? in the outer query and in a subquery, gets the
			// project in both places.
			PreparedStatement ps = conn.prepareStatement(query);
			int n = ps.getParameterMetaData().getParameterCount();
			for (int i = 1; i <= n; i++)
				ps.setString(i, project);
			ResultSet rs = ps.execute() ? ps.getResultSet() : null;
			ps.close();
			return rs == null ? "" : csv ? dumpToCSVString(rs) : parseResultSetToString(rs);
		}
		catch(Exception e)
		{
			return "Oops ..." + e.getMessage() + ".";
		}
	}
	
	/**
	 * Same as validateToString but formats the result as CSV through dumpToCSVString.
	 */
	public String validateToCSVString(String query)
	{	
		String msg = "Oops ...";
		
		try
		{
			ResultSet rs = query(query);
			if( rs == null )
				msg = "Not found any records.";
			else
				msg = dumpToCSVString(rs);	
		}
		catch(Exception e)
		{
			msg += e.getMessage()+".";
		}
		
		return msg;
	}
	
	/**
	 * The presence of the properties file under ~/.solvenor/database is taken to mean that the
	 * named database already exists.
	 */
	public static boolean Exists(String name)
	{
		File f = new File(System.getProperty("user.home")
				+ File.separator
				+ ".solvenor" + File.separator + "database"
				+ File.separator+name+".properties");

		return f.exists();
	}
	
	/**
	 * Creates eight tables in this order. The bursts table is not one of them.
	 */
	public void createTables()
	{
		createArticlesTable();
		createAuthorsTable();
		createReferencesTable();
		
		createKeywordsTable();	
		createPhrasesTable();
		
		createVerbsTable();
		createClustersTable();
		
		createInstitutionsTable();
	}
	
	/**
	 * Drops and then recreates a view named terms, which counts phrase rows per article year by
	 * joining on uid. It then prints the rows whose count is above 1. Dropping first lets the view
	 * be rebuilt on each call.
	 */
	public void getBurstTerms(int begin, int end)
	{
		String msg = "drop view";
		String query = "DROP VIEW terms IF EXISTS";
		validate(msg, query);
		
		msg = "#phrases";
		query = "CREATE VIEW terms AS SELECT articles.year, COUNT(freq) as cnt, phrases.phrase FROM articles INNER JOIN phrases on articles.uid=phrases.uid GROUP BY articles.year, phrases.phrase ORDER BY year DESC, COUNT(freq)";
		validate(msg, query);
		
		msg = "#VIEW";
		query = "SELECT * FROM terms where cnt>1";
		validate(msg, query);
		
		int[] f = new int[end-begin+1];
		
	}
	
	/**
	 * Prints every refs row for one fixed author value through validate.
	 */
	public void getCocitedRefs()
	{
		String msg = "#refs";
		String query = "SELECT * FROM refs where author='DOE J'";
		validate(msg, query);
	}
	
	/**
	 * The local flags choose the steps. The database and its tables are created only when no
	 * properties file exists yet. Record reset applies only to an existing database. Table removal
	 * drops four tables, which are not recreated in the same run.
	 */
	public static void main(String[] args)
	{
		String dbName = "wos";		
		
		String inputFolder = "C:\\Documents and Settings\\user\\Examples\\Data\\Terrorism1990-2003";		
		
		boolean resetRecords = false;
		boolean resetTables = false;
		
		boolean fetchRecords = false;
		boolean extractPhrases = false;
		boolean showAllStats = true;
		
		Database db = null;
		if( ! Exists(dbName) )
		{
			System.err.println(new Date()+"\tCreating database ...");
			
			// create a new database
			db = new Database(dbName);
			
			// create tables
			db.createTables();
		}
		else
		{
			System.err.println(new Date()+"\tInitializing database ...");
			
			// reuse database
			db = new Database(dbName);
			
			if( resetRecords )
			{
				db.deleteAllRecords("articles");
				db.deleteAllRecords("authors");
				db.deleteAllRecords("phrases");
				db.deleteAllRecords("refs");
			}
		}
		
		if( resetTables )
		{
			db.removeTable("articles");
			db.removeTable("authors");
			db.removeTable("phrases");
			db.removeTable("refs");
		}
		
		// fetch all records in this folder
		if( fetchRecords )
		{
			// fetch WOS records
			System.err.println(new Date()+"\tParsing downloaded files ...");
			Vector<WOSRec> recs = null;
			WOSReader reader = new WOSReader(inputFolder);
			recs = reader.getRecords();

			// Records read from the input folder are stored under project "SDSS", which is the
			// project the phrase step reads back.
			db.insertWOSRecords(recs, "SDSS");
			recs = null;
		}
		
		// extract phrases from text records
		if( extractPhrases )
		{
			System.err.println(new Date()+"\tExtracting phrases ...");
			
			Vector<WOSRec> recs = db.getTextFields("SDSS");
              
            MaxentTagger tagger = TaggerFactory.getMaxentTagger();
            if( tagger != null )
            {
	            int maxPhraseLength = 2;
	            int minPhraseLength = 4;
	            
	            // indexing all the records
	            int count = 0;
	            // The stopword and alias dictionaries are set up once before the loop rather than
	            // once per record.
	            WOSRec.initStopwordsPlus();
	            WOSRec.initAliasDictionary();
	            for(int i=0; i< recs.size(); i++)
	            {
	            	WOSRec rec = recs.get(i);
	            	Map<String, Integer> phrases = null;
	            	
	        		phrases = rec.extractTitlePhrases(tagger, maxPhraseLength, minPhraseLength);
	            	db.insertPhrases(rec, true, phrases);
	            	
	            	phrases = rec.extractSummaryPhrases(tagger, maxPhraseLength, minPhraseLength);										
					db.insertPhrases(rec, false, phrases);

	            	count++;
	            	// Progress prints every 10 records and starts a new line at every 100, so the
	            	// output looks like "10..20.." up to "100".
	            	if( count%10 == 0 )
	            	{
	            		System.err.print(count);
	            		if( count%100 == 0 )
	            			System.err.println();
	            		else
	            			System.err.print("..");
	            	}
	            }
            }
		}
		
		System.out.println("\n"+new Date()+"\tCompleted!");

		// print statistics on screen
		if( showAllStats )
		{		
			String msg = "#articles";
			String query = "SELECT count(*) FROM articles";
			db.validate(msg, query);

			msg = "#phrases";
			query = "SELECT count(*) FROM phrases";
			db.validate(msg, query);
		}
		
		// Shuts the database down through the inherited shutdown once every step has run.
		db.shutdown();
	}
	
	/**
	 * Reads only untagged articles of the project. The date is built from year and month only, and
	 * getInt turns a SQL NULL into "0". On SQLException the rows read so far are returned.
	 */
	public Vector<WOSRec> getTextFields(String project)
	{	
		Vector<WOSRec> recs = new Vector<WOSRec>();
		
		String query = "SELECT uid, year, month, title, abstract FROM articles WHERE project='"+escapeLiteral(project)+"' and tagged=false";
		
		try
		{	
			WOSRec rec = null;
			PDate d = null;
			
			ResultSet rs = this.query(query);

            while ( rs.next() )
            {
            	rec = new WOSRec();
            	rec.setUID( rs.getString("uid"));
            	
            	d = new PDate();
            	d.setYear(String.valueOf(rs.getInt("year")));
            	d.setMonth(String.valueOf(rs.getInt("month")));
            	
            	rec.setPDate(d);
            	rec.setPY(d.getYear());
            	rec.setProject(project);
            	rec.setTitle(rs.getString("title"));
            	rec.setSummary(rs.getString("abstract"));
            	
            	recs.add(rec);
            }
        }
		catch (SQLException ex)
		{
			System.err.println("Database 719: "+ex.getMessage() );
		}		
		
		return recs;
	}
	
	/**
	 * Adds one verbs row per map entry, using the record's project and uid.
	 */
	public void insertVerbs(WOSRec rec, Map<String, Integer> verbs)
	{	
		String verb = null;
		Integer freq = 0;
		String project = null;
		String uid = null;
		
		Set<String> keys = verbs.keySet();
		Iterator<String> it = keys.iterator();
		while( it.hasNext() )
		{
			verb = it.next();
			freq = verbs.get(verb);

			// add records in the database
			project = rec.getProject();
			uid = rec.getUID();
			
			insertVerb(project, uid, verb, freq);
		}
	}
	
	public void insertVerb(String project, String uid, String verb, int freq)
	{
		String s="','";
		update("INSERT INTO verbs(project, uid, verb, freq) VALUES('"
				+ escapeLiteral(project)+s
				+ escapeLiteral(uid)+s
				+ verb.replaceAll("'", unicode)+s
				+ freq+"')"
		);
	}
	
	/**
	 * Reads institution_alias.txt from the user's home directory. Each line holds an alias and its
	 * replacement separated by a tab, and the line is trimmed first. Because TreeMap keeps the
	 * last put, a repeated alias takes its last replacement. A missing file or an IOException
	 * leaves the map null, which turns filtering off.
	 */
	public void initInstitutionFilteringMap()
	{
		InstitutionFilteringMap = null;
		
		File f = new File(System.getProperty("user.home")+File.separator+"institution_alias.txt");
		if( f.exists() )
		{	
			InstitutionFilteringMap = new TreeMap<String, String>();
			
			try
			{
				FileReader fr = new FileReader(f);
				BufferedReader br = new BufferedReader(fr);
				
				String line = null;
				String[] values = null;
				while( (line=br.readLine()) != null )
				{
					values = line.trim().split("\t");
					// Lines without a tab, or with an empty alias or replacement, are ignored.
					if( values.length > 1
					 && values[0].length() > 0
					 && values[1].length() > 0 )
						InstitutionFilteringMap.put(values[0], values[1]);
				}
				
				br.close();
				fr.close();
			}
			catch (IOException e)
			{
				InstitutionFilteringMap = null;
			}
		}

	}
}
