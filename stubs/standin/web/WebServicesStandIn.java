// Stand-in for the web services the program calls: PubMed, ADS, GeoNames, Yahoo geocoding, the gallery site, the UMLS servlet.
package standin.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A small HTTP server to be used as the JVM's HTTP proxy (-Dhttp.proxyHost=localhost
 * -Dhttp.proxyPort=PORT): each request line carries the absolute URL, and the answer is worked out
 * from the files of one folder and the query:
 * <ul>
 * <li>pubmed/*.xml: PubmedArticle elements (one element a line, as efetch gives them). pmqty and
 * esearch give the PMIDs of the articles holding the term's words (field tags like [mh] dropped,
 * words joined by AND unless OR is given) whose PubDate year lies within minpubdate..maxpubdate,
 * paged by dispstart/dispmax; pmfetch and efetch give the articles of the ids.</li>
 * <li>ads/*.xml: ADS &lt;record&gt; elements. A file's entry day is its modification day
 * (start_entry_day=-N keeps the last N days); pubdate "Mon YYYY" is held to start_mon/start_year ..
 * end_mon/end_year; title and text are matched like terms (ttl_logic/txt_logic join plain words);
 * paged by start_nr/nr_to_return; retrieved counts the records up to the end of this page.</li>
 * <li>places.txt: "country code TAB postal code TAB name TAB latitude TAB longitude" a line, and
 * countryInfo.txt in the GeoNames countryInfo form (code, ISO3, numeric, fips, name, ...), for the
 * GeoNames countryInfoCSV, postalCodeCountryInfo, postalCodeSearch and search and the Yahoo geocoder
 * (location, city, zip).</li>
 * <li>gallery/: a request for .../gallery/REST gets the file gallery/REST, or for a .zip the
 * folder of that name zipped.</li>
 * <li>umls/: data.GetData?file=/.../DIR/NAME gets umls/DIR/NAME.</li>
 * </ul>
 * Anything else, or a missing file, is answered 404.
 */
public class WebServicesStandIn {

	static final Pattern ARTICLE = Pattern.compile("<PubmedArticle\\b.*?</PubmedArticle>", Pattern.DOTALL);
	static final Pattern PMID = Pattern.compile("<PMID[^>]*>(\\d+)</PMID>");
	static final Pattern PUBYEAR = Pattern.compile("<PubDate>\\s*<Year>(\\d{4})</Year>");
	static final Pattern RECORD = Pattern.compile("<record\\b.*?</record>", Pattern.DOTALL);

	final File dir;
	final HttpServer server;

	public WebServicesStandIn(int port, File dir) throws IOException {
		this.dir = dir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
		String at = host + uri.getPath();
		Map<String, String> q = params(uri.getRawQuery());
		byte[] body = null;
		String type = "text/xml; charset=UTF-8";
		try {
			if (at.endsWith("ncbi.nlm.nih.gov/entrez/utils/pmqty.fcgi")) {
				type = "text/html; charset=UTF-8";
				StringBuilder sb = new StringBuilder("<html>\n<body>\n");
				for (String id : page(pubmedIds(q), q))
					sb.append(id).append("<br>\n");
				body = text(sb.append("</body>\n</html>\n"));
			} else if (at.endsWith("ncbi.nlm.nih.gov/entrez/eutils/esearch.fcgi")) {
				List<String> all = pubmedIds(q), ids = page(all, q);
				// Only Count, RetMax, RetStart and IdList; PubMed's esearch also sends the query
				// translation.
				StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?>\n<eSearchResult>\n<Count>" + all.size() + "</Count>\n<RetMax>"
						+ ids.size() + "</RetMax>\n<RetStart>" + number(q.getOrDefault("dispstart", q.get("retstart")), 0) + "</RetStart>\n<IdList>\n");
				for (String id : ids)
					sb.append("<Id>").append(id).append("</Id>\n");
				body = text(sb.append("</IdList>\n</eSearchResult>\n"));
			} else if (at.endsWith("ncbi.nlm.nih.gov/entrez/utils/pmfetch.fcgi") || at.endsWith("ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi")) {
				Map<String, String> articles = pubmed();
				StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?>\n<PubmedArticleSet>\n");
				for (String id : q.getOrDefault("id", "").split(","))
					if (articles.containsKey(id.trim()))
						sb.append(articles.get(id.trim())).append("\n");
				body = text(sb.append("</PubmedArticleSet>\n"));
			} else if (at.equals("adsabs.harvard.edu/cgi-bin/nph-abs_connect")) {
				body = ads(q);
			} else if (at.startsWith("ws.geonames.org/")) {
				body = geonames(uri.getPath().substring(1), q);
			} else if (at.endsWith("yahooapis.com/MapsService/V1/geocode")) {
				body = yahoo(q);
			} else if (uri.getPath().contains("/gallery/")) {
				type = "application/zip";
				body = gallery(uri.getPath().substring(uri.getPath().indexOf("/gallery/") + 9));
			} else if (at.endsWith("/servlet/data.GetData")) {
				type = "text/plain; charset=UTF-8";
				File f = new File(q.getOrDefault("file", ""));
				body = Files.readAllBytes(inside("umls/" + f.getParentFile().getName() + "/" + f.getName()).toPath());
			}
		} catch (IOException | RuntimeException e) {
			body = null;
		}
		System.err.println((body == null ? 404 : 200) + " " + uri);
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}

	// ---------------------------------------------------------------- PubMed

	/** The PMIDs of the articles the query selects. */
	List<String> pubmedIds(Map<String, String> q) throws IOException {
		int min = year(q.get("minpubdate"), Integer.MIN_VALUE), max = year(q.get("maxpubdate"), Integer.MAX_VALUE);
		List<String> ids = new ArrayList<String>();
		for (Map.Entry<String, String> e : pubmed().entrySet()) {
			Matcher y = PUBYEAR.matcher(e.getValue());
			int year = y.find() ? Integer.parseInt(y.group(1)) : 0;
			if (year >= min && year <= max && matches(e.getValue(), q.get("term"), true))
				ids.add(e.getKey());
		}
		return ids;
	}

	/** The page dispstart/dispmax (or retstart/retmax) asks for. */
	static List<String> page(List<String> ids, Map<String, String> q) {
		int first = Math.min(number(q.getOrDefault("dispstart", q.get("retstart")), 0), ids.size());
		return ids.subList(first, Math.min(ids.size(), first + number(q.getOrDefault("dispmax", q.get("retmax")), 20)));
	}

	static int year(String date, int none) {
		return date == null || date.length() < 4 ? none : Integer.parseInt(date.substring(0, 4));
	}

	/** Every PubmedArticle of pubmed/*.xml by its PMID, in file order. */
	Map<String, String> pubmed() throws IOException {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (File f : files("pubmed")) {
			Matcher a = ARTICLE.matcher(read(f));
			while (a.find()) {
				Matcher id = PMID.matcher(a.group());
				if (id.find())
					m.put(id.group(1), a.group());
			}
		}
		return m;
	}

	// ---------------------------------------------------------------- ADS

	byte[] ads(Map<String, String> q) throws IOException {
		String entry = q.getOrDefault("start_entry_day", "");
		long since = entry.startsWith("-") ? System.currentTimeMillis() - Long.parseLong(entry.substring(1)) * 86400000L : Long.MIN_VALUE;
		int from = month(q.get("start_mon"), q.get("start_year"), 1, Integer.MIN_VALUE);
		int to = month(q.get("end_mon"), q.get("end_year"), 12, Integer.MAX_VALUE);
		List<String> hits = new ArrayList<String>();
		for (File f : files("ads")) {
			if (f.lastModified() < since)
				continue;
			Matcher r = RECORD.matcher(read(f));
			while (r.find()) {
				String rec = r.group(), title = tags(rec, "title");
				int pub = pubMonth(tags(rec, "pubdate"));
				if (pub >= from && pub <= to && matches(title, q.get("title"), "AND".equalsIgnoreCase(q.get("ttl_logic")))
						&& matches(title + " " + tags(rec, "abstract"), q.get("text"), "AND".equalsIgnoreCase(q.get("txt_logic"))))
					hits.add(rec);
			}
		}
		int start = Math.max(1, number(q.get("start_nr"), 1));
		List<String> page = hits.subList(Math.min(start - 1, hits.size()), Math.min(hits.size(), start - 1 + number(q.get("nr_to_return"), 100)));
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?>\n<records xmlns=\"http://ads.harvard.edu/schema/abs/1.0/abstracts\" retrieved=\""
				+ (start - 1 + page.size()) + "\" start=\"" + start + "\" selected=\"" + hits.size() + "\">\n");
		for (String rec : page)
			sb.append(rec).append("\n");
		return text(sb.append("</records>\n"));
	}

	static int month(String mon, String year, int monNone, int none) {
		if (year == null || year.isBlank())
			return none;
		return Integer.parseInt(year.trim()) * 12 + (mon == null || mon.isBlank() ? monNone : Integer.parseInt(mon.trim()));
	}

	/** "Jun 2008" as a month count; no month is January, no year is 0. */
	static int pubMonth(String pubdate) {
		Matcher y = Pattern.compile("\\d{4}").matcher(pubdate);
		int m = pubdate.length() < 3 ? -1 : "janfebmaraprmayjunjulaugsepoctnovdec".indexOf(pubdate.substring(0, 3).toLowerCase());
		return (y.find() ? Integer.parseInt(y.group()) * 12 : 0) + (m >= 0 && m % 3 == 0 ? m / 3 + 1 : 1);
	}

	static String tags(String rec, String tag) {
		StringBuilder sb = new StringBuilder();
		Matcher m = Pattern.compile("<" + tag + "\\b[^>]*>(.*?)</" + tag + ">", Pattern.DOTALL).matcher(rec);
		while (m.find())
			sb.append(sb.length() > 0 ? " " : "").append(m.group(1));
		return sb.toString();
	}

	// ---------------------------------------------------------------- geocoding

	/** places.txt: country code, postal code, name, latitude, longitude. */
	List<String[]> places() throws IOException {
		List<String[]> places = new ArrayList<String[]>();
		for (String line : lines("places.txt"))
			places.add(Arrays.copyOf(line.split("\t"), 5));
		return places;
	}

	/** countryInfo.txt: country code to name. */
	Map<String, String> countries() throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		for (String line : lines("countryInfo.txt")) {
			String[] c = line.split("\t");
			m.put(c[0], c.length > 4 ? c[4] : c[0]);
		}
		return m;
	}

	byte[] geonames(String service, Map<String, String> q) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (service.equals("countryInfoCSV")) {
			sb.append("iso alpha2\tiso alpha3\tiso numeric\tfips code\tname\tcapital\tareaInSqKm\tpopulation\tcontinent\tlanguages\tcurrency\tgeonameId\n");
			for (String line : lines("countryInfo.txt"))
				sb.append(line).append("\n");
			return text(sb);
		}
		Map<String, String> countries = countries();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<geonames>\n");
		if (service.equals("postalCodeCountryInfo")) {
			Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
			for (String[] p : places())
				if (p[1] != null && !p[1].isEmpty())
					counts.merge(p[0], 1, Integer::sum);
			for (Map.Entry<String, Integer> c : counts.entrySet())
				sb.append("<country>\n<countryCode>" + c.getKey() + "</countryCode>\n<countryName>" + countries.getOrDefault(c.getKey(), c.getKey())
						+ "</countryName>\n<numPostalCodes>" + c.getValue() + "</numPostalCodes>\n</country>\n");
			return text(sb.append("</geonames>\n"));
		}
		boolean postal = service.equals("postalCodeSearch");
		if (!postal && !service.equals("search"))
			return null;
		String key = q.getOrDefault(postal ? "postalcode" : "q", "").trim().toLowerCase(), country = q.get("country");
		List<String[]> found = new ArrayList<String[]>();
		for (String[] p : places())
			if ((country == null || country.equalsIgnoreCase(p[0])) && key.length() > 0
					&& (postal ? key.equalsIgnoreCase(p[1]) : p[2].toLowerCase().contains(key)))
				found.add(p);
		sb.append("<totalResultsCount>" + found.size() + "</totalResultsCount>\n");
		for (String[] p : found.subList(0, Math.min(found.size(), number(q.get("maxRows"), 100)))) {
			String element = postal ? "code" : "geoname";
			sb.append("<" + element + ">\n" + (postal ? "<postalcode>" + p[1] + "</postalcode>\n" : "") + "<name>" + p[2] + "</name>\n<lat>" + p[3]
					+ "</lat>\n<lng>" + p[4] + "</lng>\n<countryCode>" + p[0] + "</countryCode>\n</" + element + ">\n");
		}
		return text(sb.append("</geonames>\n"));
	}

	/**
	 * The Yahoo geocoder: a place whose postal code is a word of zip/location comes first, then one
	 * named by city (or the first part of location) in the country the last part names, then one
	 * of that name anywhere.
	 */
	byte[] yahoo(Map<String, String> q) throws IOException {
		String location = q.getOrDefault("location", "");
		String[] parts = location.split(",");
		String city = q.getOrDefault("city", parts[0]).trim();
		String rest = parts[parts.length - 1].toLowerCase();
		List<String> words = Arrays.asList((q.getOrDefault("zip", "") + " " + location).toLowerCase().split("[\\s,]+"));
		Map<String, String> countries = countries();
		String[] best = null;
		int bestScore = 0;
		for (String[] p : places()) {
			String name = countries.getOrDefault(p[0], p[0]).toLowerCase();
			int score = p[1] != null && !p[1].isEmpty() && words.contains(p[1].toLowerCase()) ? 3
					: !p[2].equalsIgnoreCase(city) ? 0 : parts.length > 1 && (rest.contains(name) || words.contains(p[0].toLowerCase())) ? 2 : 1;
			if (score > bestScore) {
				best = p;
				bestScore = score;
			}
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ResultSet xmlns=\"urn:yahoo:maps\">\n");
		if (best != null)
			sb.append("<Result precision=\"" + (bestScore == 3 ? "zip" : "city") + "\">\n<Latitude>" + best[3] + "</Latitude>\n<Longitude>" + best[4]
					+ "</Longitude>\n<Address></Address>\n<City>" + best[2] + "</City>\n<State></State>\n<Zip>" + (best[1] == null ? "" : best[1])
					+ "</Zip>\n<Country>" + best[0] + "</Country>\n</Result>\n");
		return text(sb.append("</ResultSet>\n"));
	}

	// ---------------------------------------------------------------- gallery

	/** gallery/REST, or for NAME.zip with no such file the folder gallery/NAME zipped. */
	byte[] gallery(String rest) throws IOException {
		File f = inside("gallery/" + rest);
		if (f.isFile() || !rest.endsWith(".zip"))
			return Files.readAllBytes(f.toPath());
		File folder = new File(f.getPath().substring(0, f.getPath().length() - 4));
		if (!folder.isDirectory())
			throw new FileNotFoundException(rest);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			add(zip, folder, "");
		}
		return bytes.toByteArray();
	}

	static void add(ZipOutputStream zip, File folder, String prefix) throws IOException {
		File[] list = folder.listFiles();
		Arrays.sort(list);
		for (File f : list) {
			if (f.isDirectory()) {
				add(zip, f, prefix + f.getName() + "/");
			} else {
				zip.putNextEntry(new ZipEntry(prefix + f.getName()));
				zip.write(Files.readAllBytes(f.toPath()));
				zip.closeEntry();
			}
		}
	}

	// ---------------------------------------------------------------- common

	/**
	 * Whether text holds the query's words: "a OR (b AND c)", with "quoted phrases". Plain words
	 * are all needed when and is set, any one otherwise; markup, brackets and field tags like [mh]
	 * are dropped; an empty query or "*" matches everything.
	 */
	static boolean matches(String text, String query, boolean and) {
		// PubMed limits a term to the field its tag names; here tags are dropped and words match
		// as substrings anywhere.
		if (query == null || query.isBlank() || query.trim().equals("*"))
			return true;
		String t = text.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").toLowerCase();
		for (String alt : query.toLowerCase().replaceAll("\\[[^\\]]*\\]|[()]", " ").split("\\s+or\\s+")) {
			boolean all = and || alt.matches(".*\\sand\\s.*");
			boolean hit = all;
			Matcher w = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(alt.replaceAll("\\sand\\s", " "));
			while (w.find()) {
				String word = w.group(1) != null ? w.group(1).trim() : w.group(2);
				hit = all ? hit && t.contains(word) : hit || t.contains(word);
			}
			if (hit)
				return true;
		}
		return false;
	}

	static Map<String, String> params(String raw) {
		Map<String, String> m = new HashMap<String, String>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0)
					m.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return m;
	}

	static int number(String s, int none) {
		return s == null || s.isBlank() ? none : Integer.parseInt(s.trim());
	}

	File inside(String rel) throws IOException {
		File f = new File(dir, rel);
		if (!f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator))
			throw new FileNotFoundException(rel);
		return f;
	}

	/** The .xml files of a subfolder, by name. */
	List<File> files(String sub) {
		File[] list = new File(dir, sub).listFiles((d, n) -> n.endsWith(".xml"));
		List<File> files = new ArrayList<File>(list == null ? List.of() : Arrays.asList(list));
		files.sort(null);
		return files;
	}

	/** The lines of a file of the folder that are neither empty nor # comments; none if it is missing. */
	List<String> lines(String name) throws IOException {
		File f = new File(dir, name);
		List<String> lines = new ArrayList<String>();
		if (f.exists())
			for (String line : Files.readAllLines(f.toPath()))
				if (!line.isBlank() && !line.startsWith("#"))
					lines.add(line);
		return lines;
	}

	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	static byte[] text(CharSequence s) {
		return s.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Starts the stand-in: java standin.web.WebServicesStandIn PORT FOLDER. */
	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("standin.port", "8089"));
		File dir = new File(args.length > 1 ? args[1] : System.getProperty("standin.dir", "."));
		new WebServicesStandIn(port, dir);
		System.err.println("Web services stand-in on localhost:" + port + ", answering from " + dir.getAbsolutePath());
	}
}
