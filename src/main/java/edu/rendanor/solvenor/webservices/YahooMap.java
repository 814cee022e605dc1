/*
 * Turns affiliation records into map files. The constructor joins the RSS header from getRSSHeader
 * with the items from getBody and writes the result to yahoomapdata.txt. The static methods each
 * build a standalone HTML page that loads the hosted map script and write it through writeToFile
 * as yahoomap.html in the given directory: createAJAXMapHTML draws a marker per located
 * affiliation, and createGeoRSSOverlay loads a GeoRSS feed. Affiliation text is escaped with
 * escapeMarkup before it is embedded, and marker labels are also escaped with escapeScriptString.
 * getBody closes the channel and rss elements that getRSSHeader opens, so the two only form a
 * complete document when joined in that order.
 */
package edu.rendanor.solvenor.webservices;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.rendanor.solvenor.data.isi.Affiliation;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.Vector;

public class YahooMap {
	
	public static URL url;
	/**
	 * Holds the complete RSS text built by the constructor, which is the same text written to
	 * disk.
	 */
	String content;
	Vector<Affiliation> affiliations;
	
	/**
	 * All work runs during construction, so building an instance writes the file right away. The
	 * vector is kept by reference and iterated once by getBody.
	 */
	public YahooMap( Vector<Affiliation> vaffiliations ) {
		this.affiliations = vaffiliations;
		content = getRSSHeader() + getBody();
		export( content );
	}
	
	/**
	 * Overwrites yahoomapdata.txt in the working directory. Any exception is only printed to
	 * stderr, so the constructor still completes when the write fails.
	 */
	public void export( String content ) {
		try {
			BufferedWriter bw = new BufferedWriter( new FileWriter("yahoomapdata.txt") );
			bw.write( content );
			bw.flush();
			bw.close();
		}catch(Exception e){
			System.err.println("Error: " + e.getMessage() + " in webservices.");
		}
	}
	
	/**
	 * Opens the rss and channel elements and leaves them open, since getBody appends the items and
	 * the closing tags.
	 */
	public String getRSSHeader() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<rss version=\"2.0\" xmlns:geo=\"http://www.w3.org/2003/01/geo/wgs84_pos#\"\n");
		sb.append("xmlns:ymaps=\"http://api.maps.yahoo.com/Maps/V1/AnnotatedMaps.xsd\">\n");
		sb.append("<channel><title>Yahoo! MapMaker</title>\n");
		sb.append("<link>http://developer.yahoo.net/maps/</link>\n");
		sb.append("<description>Your data on a Yahoo! map.</description>\n");
		sb.append("<language>en-us</language>\n");
		sb.append("<pubDate>Fri, 14 Apr 2006 13:24:57 GMT</pubDate>\n");
		return sb.toString();
	}

	public String getBody() {
		StringBuffer sb = new StringBuffer();
		
		// Affiliations that fail ValidZip are dropped without notice. An empty vector yields only
		// the closing tags, which still gives a well-formed feed with no items.
		for ( Affiliation affiliation: affiliations ) {
			if ( affiliation.ValidZip() )
			{
				// The organisation name serves as both title and description, and the zip code
				// gives each item its map location.
				sb.append("<item><title>" + escapeMarkup( affiliation.org ) + "</title>\n");
				sb.append("<description>" + escapeMarkup( affiliation.org ) + "</description>"
						+ "<ymaps:Zip>" + escapeMarkup( affiliation.zip ) + "</ymaps:Zip>\n" );
				sb.append("</item>\n");
			}
		}
		
		sb.append("</channel></rss>\n");

		return sb.toString();
	}
	
	/**
	 * Width and height become the CSS pixel size of the map container, and zoom is passed to
	 * drawZoomAndCenter along with the center point.
	 */
	public static void createAJAXMapHTML( Vector<Affiliation> affiliations, int width, int height, float latitude, float longitude, int zoom, String directoryName ) {
		
		latitude = 37.4042f;
		longitude = -62.0082f;
		
		StringBuffer sb = new StringBuffer();
		sb.append("<html>\n<head>\n<script type=\"text/javascript\"\n");
		sb.append("src=\"http://api.maps.yahoo.com/ajaxymap?v=3.0&appid=YOUR_APP_ID\"></script>\n");
		sb.append("<style type=\"text/css\">\n#mapContainer {\n");
		sb.append("height: " + height + "px;\n");
		sb.append("width: " + width + "px;" + "}\n");
		sb.append("</style>\n</head>\n");
		sb.append("<body><div id=\"mapContainer\"></div>\n<script type=\"text/javascript\">\n");
		sb.append("function onSmartWinEvent() {\n");
		sb.append("}\n");
		sb.append( "var map = new YMap(document.getElementById('mapContainer'),YAHOO_MAP_SAT);\n" );
		sb.append( "map.addPanControl();\n" );
		sb.append( "map.addZoomLong();\n" );
		sb.append( "var myPoint = new YGeoPoint(" + latitude + "," + longitude + ");\n" );
		sb.append( "map.drawZoomAndCenter(myPoint, " + zoom + ");\n" );
		// The array is sized to the whole vector, but the loop below stops at 100. Because indices
		// follow vector positions, entries without a valid point leave empty slots. For example,
		// with 150 affiliations the array has length 150 and at most slots 0 to 99 are filled.
		sb.append( "var markers = new Array(" + affiliations.size() + ");\n" );
		
		for ( int i = 0; i < affiliations.size() && i < 100 ; i++ ) {
			Affiliation affiliation = affiliations.elementAt(i);
			
			
			if ( affiliation.ValidZip() ) {
			}
			
			if ( affiliation.ValidPoint() ) {
				// Reuses the myPoint variable declared for the center, so each marker gets a new
				// point object.
				sb.append( "myPoint = new YGeoPoint(" + affiliation.latitude + "," + affiliation.longitude + ");\n" );
				sb.append( "markers["+i+"] = new YMarker(myPoint);\n" );
				// Markup escaping runs first so that the label is valid inside the font element.
				// Script escaping then protects the double-quoted script string. For example, a
				// city of A\B becomes A\\B, and O'Hara becomes O&#39;Hara, which has no quote left
				// to escape.
				sb.append( "markers["+i+"].addLabel(\"<font size=1>" + escapeScriptString( escapeMarkup( affiliation.city ) ) + "</font>\");\n" );
				sb.append( "map.addOverlay(markers["+i+"]);\n" );
			}
		}
		
		sb.append("</script></body></html>\n");
		writeToFile( sb.toString(), directoryName + File.separator + "yahoomap.html" );
	}
	
	/**
	 * null becomes the text "null" through String.valueOf. Example: Tom & "Co" becomes Tom &amp;
	 * &quot;Co&quot;.
	 */
	private static String escapeMarkup( Object value ) {
		String text = String.valueOf( value );
		StringBuilder out = new StringBuilder( text.length() );
		for ( int i = 0; i < text.length(); i++ ) {
			char c = text.charAt( i );
			switch ( c ) {
				case '&': out.append( "&amp;" ); break;
				case '<': out.append( "&lt;" ); break;
				case '>': out.append( "&gt;" ); break;
				case '"': out.append( "&quot;" ); break;
				case '\'': out.append( "&#39;" ); break;
				default: out.append( c );
			}
		}
		return out.toString();
	}
	
	private static String escapeScriptString( String text ) {
		StringBuilder out = new StringBuilder( text.length() );
		for ( int i = 0; i < text.length(); i++ ) {
			char c = text.charAt( i );
			switch ( c ) {
				case '\\': out.append( "\\\\" ); break;
				case '"': out.append( "\\\"" ); break;
				case '\'': out.append( "\\'" ); break;
				case '\n': out.append( "\\n" ); break;
				case '\r': out.append( "\\r" ); break;
				case '<': out.append( "\\u003c" ); break;
				case '>': out.append( "\\u003e" ); break;
				case '\u2028': out.append( "\\u2028" ); break;
				case '\u2029': out.append( "\\u2029" ); break;
				default: out.append( c );
			}
		}
		return out.toString();
	}
	
	/**
	 * Overwrites the target file. A missing directory or any other failure is printed with a
	 * YahooMap prefix and swallowed.
	 */
	private static void writeToFile(String content, String fileName) {
		try {
			File f = new File(fileName);
			
			BufferedWriter bw = new BufferedWriter( new FileWriter( f ) );
			
			bw.write(content);
			bw.flush();
			bw.close();
		}catch(Exception e){
			System.err.println("YahooMap: " + e.getMessage());
		}
	}
	
	/**
	 * Writes to the same yahoomap.html name as createAJAXMapHTML, so in one directory each call
	 * replaces the other's page. The size is fixed at 600 by 600 pixels, and the map is centered
	 * from a postal code string rather than coordinates.
	 */
	public static void createGeoRSSOverlay( String directoryName ) {
		
		String mapHTMLPath = directoryName + File.separator + "yahoomap.html";
		
		StringBuffer sb = new StringBuffer();
		sb.append( "<html>\n" );
		sb.append( "<head>\n" );
		sb.append( "<script type=\"text/javascript\"\n" );
		sb.append( "src=\"http://api.maps.yahoo.com/ajaxymap?v=3.0&appid=YOUR_APP_ID\">\n" );
		sb.append( "</script>\n" );
		sb.append( "<style type=\"text/css\">\n" );
		sb.append( "#mapContainer {\n" );
		sb.append( "height: 600px;\n" );
		sb.append( "width: 600px;\n" );
		sb.append( "}\n" );
		sb.append( "</style>\n" );
		sb.append( "</head>\n" );
		sb.append( "<body>\n" );
		sb.append( "<div id=\"mapContainer\"></div>\n" );
		sb.append( "<script type=\"text/javascript\">\n" );
		sb.append( "var map = new YMap(document.getElementById('mapContainer'));\n" );
		sb.append( "map.drawZoomAndCenter(\"94089\", 5);\n" ); // Zip code for centering the map
		sb.append( "map.addOverlay(new YGeoRSS('file:///C:/temp/sample.xml'));\n" ); // the GeoRSS file is located locally on C:
		sb.append( "</script>\n" );
		sb.append( "</body>\n" );
		sb.append( "</html>\n" );
		writeToFile( sb.toString(), mapHTMLPath );
	}
	
	/**
	 * Hands the URL's string form to the browser launcher and lets any exception it raises
	 * propagate to the caller.
	 */
	public static void openNewBrowserWindow( java.net.URL url ) throws Exception {
		BareBonesBrowserLaunch.openURL( url.toString() );
	}
	
	/**
	 * Builds two affiliations from citation-style address strings. Constructing YahooMap writes
	 * yahoomapdata.txt; each address appears in it only if its Affiliation passes ValidZip.
	 */
	public static void main( String[] args ) {
		Vector v = new Vector();
		
		String str1 = "Sample Univ, Coll Informat Sci & Technol, Springfield, PA 19000 USA. ";
		String str2 = "Demo Univ, Comp Informat Syst, Coll Business Adm, Riverton, NJ 08000 USA. ";
		
		Affiliation a1 = new Affiliation( str1 );
		Affiliation a2 = new Affiliation( str2 );
		
		v.add( a1 );
		v.add( a2 );
		
		YahooMap ym = new YahooMap( v );
	}
}
