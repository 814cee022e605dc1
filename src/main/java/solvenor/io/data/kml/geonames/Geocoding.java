/*
 * Resolves the locations in one parsed input file to latitude and longitude through the GeoNames
 * web service, writes them to a resolved CSV and hands that file to KML to build the map. All work
 * runs from the constructor in a fixed order. First the country map is loaded and the
 * postal-enabled countries are marked, then the input file is read into locationsVec. Only if the
 * resolved file is absent does resolver call getCoordinates for each location. locationsMaster
 * comes from the caller and acts as a cache by location name, and failed lookups collect in
 * errorBuf for a log file.
 */
package solvenor.io.data.kml.geonames;

import solvenor.io.data.kml.KML;
import solvenor.io.data.kml.KMLColor;
import solvenor.io.data.kml.Link;
import solvenor.io.data.kml.Location;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Geocoding {

	Vector<Location> locationsVec;
	Vector<Link> links;
	/**
	 * Keyed by country name, not by code, because locations carry country names.
	 */
	Map<String, Country> countryLookupMap;
	Pattern zipNumericPTN, zipAlphaNumericPTN, zipAlphabeticPTN, zipMixedPTN;
	Pattern pointPattern, countPattern;
	/**
	 * Shared by search and getCoordinates; search overwrites matcher, so getCoordinates reads its
	 * groups before each search call and reassigns it before every new find.
	 */
	Matcher matcher, pointMatcher;
	int yearMin;
	BufferedWriter masterBW;
	Map<String, Location> locationsMaster;
	String scale, kmldirPath;
	StringBuffer errorBuf;

	public Geocoding(KMLColor[] colors, BufferedWriter masterBW, Map<String, Location> locationsMaster, File file, String kmlFile, Vector<Link> links, int year, int yearMin, String scale, boolean refresh){
		this.yearMin = yearMin;
		this.masterBW = masterBW;
		this.locationsMaster = locationsMaster;
		this.links = links;
		this.scale = scale;
		errorBuf = null;
		kmldirPath = file.getParent();

		String regexZipNumeric = "(\\d+)";
		String regexZipAlphaNumeric = "(([A-Z][A-Z]?\\d{1,2}[A-Z]*)\\s(\\d{1,2}[A-Z][A-Z]?\\d*))";
		String regexZipMixed = "[A-Z][A-Z]?-(\\d+)";
		String regexZipAlphabetic = "([A-Z][a-z]+)";
		zipNumericPTN = Pattern.compile(regexZipNumeric);
		zipAlphabeticPTN = Pattern.compile(regexZipAlphabetic);
		zipAlphaNumericPTN = Pattern.compile(regexZipAlphaNumeric);
		zipMixedPTN = Pattern.compile(regexZipMixed);
		pointPattern = Pattern.compile("<lat>(.*?)</lat><lng>(.*?)</lng>");
		countPattern = Pattern.compile("<totalResultsCount>(\\d+)</totalResultsCount>");
		
		matcher = null;
		
		countryLookupMap = new TreeMap<String, Country>();
		// Must run before updateCountryPostalStatus, which looks entries up by name in the map
		// filled here and reuses them.
		initCountryLookupMap();//<countryCode, countryName, ""(false)>
		updateCountryPostalStatus();
		initLocationVec(file);//parsed text files
		// Named by year plus yearMin, so year acts as an offset: year 1 with yearMin 2006 gives
		// resolved.locations-2007.csv, while the error log below uses year alone (error_log1.csv).
		// An existing resolved file is reused and no web lookups happen.
		File file2 = new File(kmldirPath+File.separator+"resolved.locations-"+(year+yearMin)+".csv");
		if(!file2.exists()) resolver(file2);
		else System.err.println("File "+file2.getName()+" exists. Skip search.");

		// errorBuf stays null until error is first called, so a run with no failed lookups writes
		// no log; if the log cannot be written it is printed to stderr instead.
		if(errorBuf != null && errorBuf.length() > 0){
			String log = errorBuf.toString();
			errorBuf = null;
			try{
				FileWriter fw = new FileWriter(new File(kmldirPath+File.separator+"error_log"+year+".csv"));
				BufferedWriter bw = new BufferedWriter(fw);
				bw.write(log);
				bw.flush();
				fw.flush();
				bw.close();
				fw.close();
			}
			catch(IOException e){
				System.err.println(log);
			}
		}
		//bw is used to make a master kml file
		
		new KML(colors, file2, this.links, year, scale, refresh).makeKML(masterBW, kmlFile);
	}

	/**
	 * Joins all response lines trimmed and with no separator, so tags split over lines sit next to
	 * each other, then reads totalResultsCount and the first lat/lng pair. A count of 0 returns
	 * not-found at once and a positive count sets found; with no count tag found stays false even
	 * if coordinates are parsed. Any exception, such as a network error or a bad number, is
	 * printed and the result built so far is returned.
	 */
	public SearchResult search(String u){
		SearchResult result = new SearchResult();
		String webpage = "";
		String count = "";
		try {
			URL url = new URL(u);
			BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
			StringBuffer buf = new StringBuffer();
			String line = null;
			while ((line = br.readLine())!= null){
				buf.append(line.trim());
			}
			webpage = buf.toString();
			matcher = countPattern.matcher(webpage);
			pointMatcher = pointPattern.matcher(webpage);
			if(matcher.find()){
				count = matcher.group(1);
				if(Integer.parseInt(count) <= 0) return result;
				else result.setFound(true);
			}
			if(pointMatcher.find()){
				float lat = Float.parseFloat(pointMatcher.group(1));
				float lon = Float.parseFloat(pointMatcher.group(2));
				result.setLatitude(lat);
				result.setLongitude(lon);
			}
		}
		catch (Exception e){
			System.err.println(e.getMessage());
		}
		return result;
	}

	//look up the coordinates of a location by postal code or city name
	public Location getCoordinates(Location loc){
		String country = null;
		String city = null;
		String countryCode = null;
		String postalCode = null;
		String query = null;

		//search locations.master
		String name = loc.getName();
		// A name already in locationsMaster is answered from there with no lookup; the stored
		// object is returned with this occurrence's frequency copied onto it, so the shared
		// entry's frequency changes as well.
		if(locationsMaster.containsKey(name)){
			int freq = loc.getFreq();
			loc = locationsMaster.get(name);
			loc.setFreq(freq);
			loc.resolved = true;
        										
			return loc;
		}

		SearchResult result;

		country = loc.getCountry();
		city = loc.getCity();
        Country c = null;
		

		// Unknown countries are added only for USA (US), England or Scotland (GB) and names ending
		// in China (CN), all postal-enabled; any other unknown country is returned unresolved with
		// no lookup and no error line.
		if(!countryLookupMap.containsKey(country)){
			c = new Country();
			c.setCountryName(country);

			if(country.equals("USA") || country.equals("England") || country.equals("Scotland") || country.endsWith("China")){
				if(country.equals("USA")){
					c.setCountryCode("US");
					c.setPostalEnabled(true);
					countryLookupMap.put(country, c);
				}
				if(country.equals("England") || country.equals("Scotland")){
					c.setCountryCode("GB");
					c.setPostalEnabled(true);
					countryLookupMap.put(country, c);
				}
				if(country.endsWith("China")){
					c.setCountryCode("CN");
					c.setPostalEnabled(true);
					countryLookupMap.put(country, c);
				}	
			}
			else{
				return loc;
			}
		}

		// From here strategies are tried in order and the first found result returns; a failed
		// branch logs a tab-separated line (postal code, which prints as null if unset, the
		// location CSV, the query) and falls through to the next.
		countryCode = countryLookupMap.get(country).getCountryCode();

		postalCode = null;
		query = null;
		
		// A location whose own zip is valid gets a postal code search before any parsing of the
		// city text.
		if(loc.IsZipValid()){
			postalCode = loc.getZip();
			query = "http://ws.geonames.org/postalCodeSearch?postalcode="+postalCode+"&country=US"+"&maxRows=1&style=short";
			if((result = search(query)).IsFound()){
				loc.setLatitude(result.getLatitude());
				loc.setLongitude(result.getLongitude());
				loc.resolved = true;
				return loc;
			}
		}
		
		String query2 = null;
	
        // For China the first capitalised word of the city is searched as a place name, e.g.
        // "Beijing 100000" gives "Beijing".
        if(country.endsWith("China")){
			matcher = zipAlphabeticPTN.matcher(city);
        	if(matcher.find()){
        		postalCode = matcher.group(0);
        		query2 = postalCode.replaceAll("\\s+", "+");
        		
        		query = "http://ws.geonames.org/search?q="+query2+"&country="+countryCode+"&maxRows=1&style=short";
        		
        		result = search(query);        		
        		if(result.IsFound()){
        			loc.setLatitude(result.getLatitude());
        			loc.setLongitude(result.getLongitude());
        			loc.resolved = true;
        			return loc;
        		}
        		else{
        			error(postalCode+"\t"+loc.toStringCSV()+"\t"+query);
        		}
        			
    		}
        }

		// For Australia the first digit run in the city text is taken as the postcode and stored
		// on the location with setZip, e.g. "Sydney 2000" gives 2000.
		if(loc.getCountry().equals("Australia")){
			matcher = zipNumericPTN.matcher(city);
        	if(matcher.find()){
        		postalCode = matcher.group(0);
        		loc.setZip(postalCode);
        		
        		query = "http://ws.geonames.org/postalCodeSearch?postalcode="+postalCode+"&country="+countryCode+"&maxRows=1&style=short";
        		
        		result = search(query);        		
        		if(result.IsFound()){
        			loc.setLatitude(result.getLatitude());
        			loc.setLongitude(result.getLongitude());
        			loc.resolved = true;
        			return loc;
        		}
        		else{
        			error(postalCode+"\t"+loc.toStringCSV()+"\t"+query);
        		}
        			
    		}			
		}
		
        // For GB and CA the city text is scanned for a two-part postcode, e.g. "London SW1A 1AA"
        // matches "SW1A 1AA", sent as "SW1A+1AA" and stored as the zip; with no such code the
        // first capitalised word ("London") is searched as a place name instead.
        if(countryCode.equals("GB") || countryCode.equals("CA")){
        	matcher = zipAlphaNumericPTN.matcher(city);
        	if(matcher.find()){
        		query2 = matcher.group(1).replaceAll("\\s+", "+");
        		postalCode = query2;
        		
        		loc.setZip(query2);
        		query = "http://ws.geonames.org/postalCodeSearch?postalcode="+query2+"&country="+countryCode+"&maxRows=1&style=short";
        		
        		result = search(query);        		
        		if(result.IsFound()){
        			loc.setLatitude(result.getLatitude());
        			loc.setLongitude(result.getLongitude());
        			loc.resolved = true;
        			return loc;
        		}
        		else{
        			error(postalCode+"\t"+loc.toStringCSV()+"\t"+query);
        		}        			
    		}
        	else{
        		matcher = zipAlphabeticPTN.matcher(city);
        		if(matcher.find()){
        			postalCode = matcher.group(0);
        			query2 = postalCode.replaceAll("\\s+", "+");
        			
        			query = "http://ws.geonames.org/search?q="+query2+"&country="+countryCode+"&maxRows=1&style=short";
        			result = search(query);        		
            		
                	if(result.IsFound()){
            			loc.setLatitude(result.getLatitude());
            			loc.setLongitude(result.getLongitude());
            			loc.resolved = true;
            			return loc;
            		}
            		else{
            			error(postalCode+"\t"+loc.toStringCSV()+"\t"+query);
            		}
				}	
        	}
        }
		
		// Last attempt for every location that gets this far: a place name search on the first
		// capitalised word of the city. It does not return early, and a city with no such word
		// leaves the location unresolved with no error line.
		matcher = zipAlphabeticPTN.matcher(city);
		if(matcher.find()){
			query2 = matcher.group(0);
			query2 = query2.replaceAll("\\s+", "+");
			
			query = "http://ws.geonames.org/search?q="+query2+"&country="+countryCode+"&maxRows=1&style=short";
			
			result = search(query);        		
    		if(result.IsFound()){
    			loc.setLatitude(result.getLatitude());
    			loc.setLongitude(result.getLongitude());
    			loc.resolved = true;
    		}
    		else{
    			error(postalCode+"\t"+loc.toStringCSV()+"\t"+query);
    		}      					
		}
		
		return loc;
	}


	//resolve geographical coordinates of all locations and write them to the given file
	public void resolver(File file){
		System.err.println("Resolving coordinates ... " );
		try{
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw1 = new BufferedWriter(fw);
			for(Location loc : locationsVec){
				loc = getCoordinates(loc);
				if(loc.resolved){
					locationsMaster.put(loc.getName(), loc);
				}

				bw1.write(loc.toStringCSV()+"\n");
			}	
			bw1.flush();
			fw.flush();
			bw1.close();
			fw.close();
		}
		catch(IOException e){
			System.err.println("kml.Geocoding 387: "+e.getMessage());
		}
	}


	/**
	 * Each line is split on commas; fields 0 to 3 build the Location and field 6 is its frequency.
	 * A line with fewer than seven fields or a non-numeric frequency throws an unchecked exception
	 * that this IOException handler does not catch.
	 */
	public void initLocationVec(File file){
		try{
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);
			String line;
			String[] val = null;
			locationsVec = new Vector<Location>();
			line = null;
			while ((line = br.readLine())!=null){
				val = line.split(",");
				Location loc = new Location(val[0], val[1], val[2], val[3]);
				loc.setFreq(Integer.parseInt(val[6]));
				locationsVec.add(loc);
			}
			br.close();
			fr.close();
		}
		catch (IOException e){
			System.err.println("kml:Geocoding::initLocationFile: "+e.getMessage());
		}
	}


	/**
	 * Marks each country in the postal code listing as postal-enabled, reusing the entry of the
	 * same name from initCountryLookupMap or adding a new one. Matching is by name, so a name
	 * spelled differently in the two listings ends up as a separate entry.
	 */
	public void updateCountryPostalStatus(){
		try {
			URL url = new URL("http://ws.geonames.org/postalCodeCountryInfo?");
			BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
			StringBuffer sb = new StringBuffer();

			String line = null;
			while ((line = br.readLine())!= null){
				sb.append(line.trim());
			}
			String webpage = sb.toString();

			String regex = "<countryCode>(.*?)</countryCode><countryName>(.*?)</countryName>";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(webpage);
			String code, name;
			code = name = "";
			Country c = null;
			while(matcher.find()){
				code = matcher.group(1);
				name = matcher.group(2);
				if(countryLookupMap.containsKey(name)){
					c = countryLookupMap.get(name);
				}
				else{
					c = new Country();
					c.setCountryCode(code);
					c.setCountryName(name);
				}
				c.setPostalEnabled(true);
				countryLookupMap.put(name, c);
			}
		}
		catch (Exception e){
			System.err.println(e.getMessage());
		}
	}

	/**
	 * The first line is a header and is skipped; column 0 is stored as the code and column 4 as
	 * the name, and each country starts postal-disabled. A later row with the same name replaces
	 * the earlier one, and any failure is printed and leaves the map with the rows read so far.
	 */
	public void initCountryLookupMap(){
		try {
			URL url = new URL("http://ws.geonames.org/countryInfoCSV?");
			BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
			String line = null;

			//discard the header line
			line = br.readLine();

			String[] val;
			while ((line = br.readLine())!= null){
				// Fields are tab-separated, so multi-word names and empty fields keep their column.
				val = line.split("\t", -1);
				Country c = new Country();
				c.setCountryCode(val[0]);
				c.setCountryName(val[4]);
				c.setPostalEnabled(false);
				countryLookupMap.put(c.getCountryName(), c);
			}
			br.close();
		}
		catch(Exception e){
			System.err.println("kml.Geocoding::initCountryLookupMap: "+e.getMessage());
		}
	}

	/**
	 * Creates the buffer on first use so errorBuf stays null when nothing failed; each entry ends
	 * with a newline.
	 */
	public void error(String str){
		if(errorBuf == null) errorBuf = new StringBuffer();
		errorBuf.append(str+"\n");
	}
}
