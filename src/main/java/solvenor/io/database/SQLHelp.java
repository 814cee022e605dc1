package solvenor.io.database;

/**
 * The predefined queries of the database panel, one per entry of DatabaseView's query list. Each
 * returns the SQL text to be shown in the query box. The tables are those Database creates:
 * articles, authors, refs, keywords, phrases and institutions.
 *
 * The project is the only value a query takes, and it does not enter the text: each place it
 * goes holds a ? parameter (the box reads project=?), and running the box, or saving its result
 * as CSV, binds the current project to every ? through a prepared statement.
 * Columns that may be SQL NULL are wrapped in COALESCE, since the panel's result printer cannot
 * print a NULL.
 */
public class SQLHelp
{
	/**
	 * Articles by their WoS times-cited count (TC), highest first.
	 */
	public static String getMostCitedPapers(String project)
	{
		// The project argument does not enter the text; the ? is bound when the box runs. Ties are
		// ordered by year and then uid, so the order is stable.
		return "SELECT citations, year, author, title, source, uid FROM articles"
			+ " WHERE project=?"
			+ " ORDER BY citations DESC, year, uid";
	}

	/**
	 * Authors by the number of the project's articles they wrote, at any position. An author is
	 * the last name with the initials.
	 */
	public static String getMostProductiveAuthors(String project)
	{
		// COUNT(DISTINCT uid) counts an author listed twice on one article once for that article.
		return "SELECT lastname, initials, COUNT(DISTINCT uid) AS papers FROM authors"
			+ " WHERE project=?"
			+ " GROUP BY lastname, initials ORDER BY papers DESC, lastname, initials";
	}

	/**
	 * As getMostProductiveAuthors, counting only first authors (position 0).
	 */
	public static String getMostProductiveFirstAuthors(String project)
	{
		return "SELECT lastname, initials, COUNT(DISTINCT uid) AS papers FROM authors"
			+ " WHERE project=? AND pos=0"
			+ " GROUP BY lastname, initials ORDER BY papers DESC, lastname, initials";
	}

	/**
	 * Institutions of the citing articles by the number of articles that name them.
	 */
	public static String getMostProductiveInstitutions(String project)
	{
		return "SELECT name, country, COUNT(DISTINCT uid) AS papers FROM institutions"
			+ " WHERE project=?"
			+ " GROUP BY name, country ORDER BY papers DESC, name";
	}

	/**
	 * Cited first authors by the number of references to them; each reference row of the refs
	 * table counts once.
	 */
	public static String getMostCitedFirstAuthors(String project)
	{
		// COUNT(*) means an article citing the same author in two references adds 2.
		return "SELECT author, COUNT(*) AS cites FROM refs"
			+ " WHERE project=?"
			+ " GROUP BY author ORDER BY cites DESC, author";
	}

	/**
	 * Cited references by the number of the project's articles that cite them.
	 */
	public static String getMostCitedReferences(String project)
	{
		return "SELECT ref, COUNT(DISTINCT citer_uid) AS cites FROM refs"
			+ " WHERE project=?"
			+ " GROUP BY ref ORDER BY cites DESC, ref";
	}

	/**
	 * Author keywords and keywords plus (types de and id) by the number of articles carrying them.
	 * Subject categories (type sc) are left out.
	 */
	public static String getMostFrequentKeywords(String project)
	{
		// The condition type<>'sc' keeps every other type, not only de and id.
		return "SELECT keyword, COUNT(DISTINCT uid) AS papers FROM keywords"
			+ " WHERE project=? AND type<>'sc'"
			+ " GROUP BY keyword ORDER BY papers DESC, keyword";
	}

	/**
	 * As getMostFrequentKeywords, year by year.
	 */
	public static String getMostFrequentKeywordsByYear(String project)
	{
		return "SELECT year, keyword, COUNT(DISTINCT uid) AS papers FROM keywords"
			+ " WHERE project=? AND type<>'sc'"
			+ " GROUP BY year, keyword ORDER BY year, papers DESC, keyword";
	}

	/**
	 * Extracted phrases by their total frequency, with the number of articles they occur in.
	 */
	public static String getMostFrequentPhrases(String project)
	{
		// SUM adds the freq of every row, while papers counts each article once.
		return "SELECT phrase, SUM(freq) AS total, COUNT(DISTINCT uid) AS papers FROM phrases"
			+ " WHERE project=?"
			+ " GROUP BY phrase ORDER BY total DESC, phrase";
	}

	/**
	 * Phrase frequencies by the countries of the articles' institutions. An article counts once
	 * for each distinct country in its addresses.
	 */
	public static String getMostFrequentPhrasesByCountry(String project)
	{
		// There are two ? parameters, both bound to the project. The DISTINCT subquery makes an
		// article with two institutions in one country count once there.
		return "SELECT c.country, p.phrase, SUM(p.freq) AS total FROM phrases p"
			+ " JOIN (SELECT DISTINCT uid, country FROM institutions WHERE project=?) c"
			+ " ON p.uid=c.uid"
			+ " WHERE p.project=?"
			+ " GROUP BY c.country, p.phrase ORDER BY c.country, total DESC, p.phrase";
	}

	/**
	 * The number of distinct authors (last name and initials) per country and year, the country
	 * being that of an institution of the author's article.
	 */
	public static String getUniqueAuthorCountsPerCountry(String project)
	{
		// There are two ? parameters. Authors are told apart only by last name and initials joined
		// with ', ', and the year comes from the institutions table.
		return "SELECT c.country, c.year, COUNT(DISTINCT a.lastname || ', ' || a.initials) AS authors FROM authors a"
			+ " JOIN (SELECT DISTINCT uid, country, year FROM institutions WHERE project=?) c"
			+ " ON a.uid=c.uid"
			+ " WHERE a.project=?"
			+ " GROUP BY c.country, c.year ORDER BY c.country, c.year";
	}

	/**
	 * References cited by the articles published in [Year1, Year2]: the number of distinct
	 * references and of citations made. The range starts as the project's whole span; replace the
	 * two subqueries with years to narrow it.
	 */
	public static String getUniqueReferenceCounts(String project)
	{
		// There are three ? parameters, all bound to the project. Joining on project as well keeps
		// an article of another project with the same uid out. COUNT(r.ref) counts every citation
		// row; COUNT(DISTINCT) counts each reference once.
		return "SELECT COUNT(DISTINCT r.ref) AS refs, COUNT(r.ref) AS citations FROM refs r"
			+ " JOIN articles a ON a.uid=r.citer_uid AND a.project=r.project"
			+ " WHERE r.project=?"
			+ " AND a.year BETWEEN (SELECT MIN(year) FROM articles WHERE project=?)"
			+ " AND (SELECT MAX(year) FROM articles WHERE project=?)";
	}

	/**
	 * Total and average times-cited counts of the articles per country and year. An article counts
	 * once for each distinct country in its addresses.
	 */
	public static String getCitationSubtotalAndAveragebyCountry(String project)
	{
		// The CAST to DOUBLE makes the average keep its fraction rather than being taken over
		// integers; for example, counts 1 and 2 give 1.5.
		return "SELECT c.country, a.year, COUNT(*) AS papers, SUM(a.citations) AS subtotal,"
			+ " AVG(CAST(a.citations AS DOUBLE)) AS average FROM articles a"
			+ " JOIN (SELECT DISTINCT uid, country FROM institutions WHERE project=?) c"
			+ " ON a.uid=c.uid"
			+ " WHERE a.project=?"
			+ " GROUP BY c.country, a.year ORDER BY c.country, a.year";
	}

	/**
	 * Deletes the project's references that CitedRef.IsValid rejects: an empty author, or an
	 * author field that starts with a digit 1 or 2, which is a year or a number, not a name.
	 */
	public static String removeInvalidRefs(String project)
	{
		// LIKE '1%' and '2%' match only a leading 1 or 2; other leading digits stay.
		return "DELETE FROM refs WHERE project=?"
			+ " AND (TRIM(author)='' OR author LIKE '1%' OR author LIKE '2%')";
	}

	/**
	 * Pairs of authors who wrote an article together, with the number of such articles. Each pair
	 * appears once, the names in alphabetical order.
	 */
	public static String getAxACollaborationCounts(String project)
	{
		// The < on the joined names keeps each pair once and never pairs an author with
		// themselves. COUNT(DISTINCT uid) counts each shared article once.
		return "SELECT a1.lastname || ', ' || a1.initials AS author1, a2.lastname || ', ' || a2.initials AS author2,"
			+ " COUNT(DISTINCT a1.uid) AS papers FROM authors a1"
			+ " JOIN authors a2 ON a1.uid=a2.uid AND a1.project=a2.project"
			+ " AND a1.lastname || ', ' || a1.initials < a2.lastname || ', ' || a2.initials"
			+ " WHERE a1.project=?"
			+ " GROUP BY a1.lastname, a1.initials, a2.lastname, a2.initials ORDER BY papers DESC, author1, author2";
	}

	/**
	 * Pairs of cited first authors that are cited by the same article, with the number of such
	 * articles.
	 */
	public static String getAxACoCitationCounts(String project)
	{
		// Because r1.author < r2.author, two references to the same author on one article make no
		// pair.
		return "SELECT r1.author AS author1, r2.author AS author2, COUNT(DISTINCT r1.citer_uid) AS cocitations FROM refs r1"
			+ " JOIN refs r2 ON r1.citer_uid=r2.citer_uid AND r1.project=r2.project AND r1.author < r2.author"
			+ " WHERE r1.project=?"
			+ " GROUP BY r1.author, r2.author ORDER BY cocitations DESC, author1, author2";
	}

	/**
	 * Pairs of articles that cite a reference in common, with the number of shared references.
	 */
	public static String getDxDBibCoupling(String project)
	{
		// Pairs are ordered so that doc1 < doc2. COUNT(DISTINCT ref) counts a shared reference
		// once, even when it appears in two rows.
		return "SELECT r1.citer_uid AS doc1, r2.citer_uid AS doc2, COUNT(DISTINCT r1.ref) AS shared FROM refs r1"
			+ " JOIN refs r2 ON r1.ref=r2.ref AND r1.project=r2.project AND r1.citer_uid < r2.citer_uid"
			+ " WHERE r1.project=?"
			+ " GROUP BY r1.citer_uid, r2.citer_uid ORDER BY shared DESC, doc1, doc2";
	}

	/**
	 * Pairs of articles whose titles or abstracts share extracted phrases, with the number of
	 * shared phrases.
	 */
	public static String getDxDContentSimilarity(String project)
	{
		return "SELECT p1.uid AS doc1, p2.uid AS doc2, COUNT(DISTINCT p1.phrase) AS shared FROM phrases p1"
			+ " JOIN phrases p2 ON p1.phrase=p2.phrase AND p1.project=p2.project AND p1.uid < p2.uid"
			+ " WHERE p1.project=?"
			+ " GROUP BY p1.uid, p2.uid ORDER BY shared DESC, doc1, doc2";
	}

	/**
	 * Pairs of keywords (types de and id) on the same article, with the number of such articles.
	 */
	public static String getKxKCoOccurrenceCounts(String project)
	{
		// Both sides leave out sc, so subject categories pair with nothing.
		return "SELECT k1.keyword AS keyword1, k2.keyword AS keyword2, COUNT(DISTINCT k1.uid) AS papers FROM keywords k1"
			+ " JOIN keywords k2 ON k1.uid=k2.uid AND k1.project=k2.project AND k1.keyword < k2.keyword"
			+ " WHERE k1.project=? AND k1.type<>'sc' AND k2.type<>'sc'"
			+ " GROUP BY k1.keyword, k2.keyword ORDER BY papers DESC, keyword1, keyword2";
	}

	/**
	 * Pairs of references cited by the same article, with the number of such articles.
	 */
	public static String getRxRCoCitationCounts(String project)
	{
		return "SELECT r1.ref AS ref1, r2.ref AS ref2, COUNT(DISTINCT r1.citer_uid) AS cocitations FROM refs r1"
			+ " JOIN refs r2 ON r1.citer_uid=r2.citer_uid AND r1.project=r2.project AND r1.ref < r2.ref"
			+ " WHERE r1.project=?"
			+ " GROUP BY r1.ref, r2.ref ORDER BY cocitations DESC, ref1, ref2";
	}

	/**
	 * Pairs of extracted phrases that occur in the same article, with the number of such articles.
	 */
	public static String getTxTCoOccurrenceCounts(String project)
	{
		return "SELECT p1.phrase AS term1, p2.phrase AS term2, COUNT(DISTINCT p1.uid) AS papers FROM phrases p1"
			+ " JOIN phrases p2 ON p1.uid=p2.uid AND p1.project=p2.project AND p1.phrase < p2.phrase"
			+ " WHERE p1.project=?"
			+ " GROUP BY p1.phrase, p2.phrase ORDER BY papers DESC, term1, term2";
	}

	/**
	 * Every article of the project in the column order that the CSV import reads back (uid, year,
	 * a field the import skips, author, title, abstract); Save As CSV writes them quoted and
	 * comma-separated.
	 */
	public static String exportRecordsInCSV(String project)
	{
		// COALESCE gives '' for a NULL column, which the result printer cannot print. uid and year
		// are passed as they are.
		return "SELECT uid, year, COALESCE(source, ''), COALESCE(author, ''), COALESCE(title, ''), COALESCE(abstract, '')"
			+ " FROM articles WHERE project=? ORDER BY year, uid";
	}
}
