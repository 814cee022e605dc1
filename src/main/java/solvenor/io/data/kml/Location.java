package solvenor.io.data.kml;

/**
 * A place named in C1 addresses, with the number of times it occurs and its coordinates once
 * resolved. Its name is "city,country", the key used for locations and links.
 */
public class Location {
	String city;
	/**
	 * State and zip start empty, so toStringCSV writes empty fields, not "null", for a location
	 * built from a name.
	 */
	String state = "";
	String country;
	String zip = "";
	float latitude = 0;
	float longitude = 0;
	/**
	 * Starts at 1: creating a location counts its first occurrence.
	 */
	int freq = 1;
	public boolean resolved = false;
	
	/**
	 * @param name "city,country"
	 */
	public Location(String name) {
		// Everything up to the last comma is the city, so "a,b,c" gives city "a,b" and country
		// "c". The name must hold a comma; without one, substring(0, -1) throws.
		int pos = name.lastIndexOf(",");
		city = name.substring(0, pos).trim();
		country = name.substring(pos + 1).trim();
	}
	
	/**
	 * The values are kept as given; they are not trimmed as in the one-name constructor.
	 */
	public Location(String city, String state, String country, String zip) {
		this.city = city;
		this.state = state;
		this.country = country;
		this.zip = zip;
	}
	
	public String getName() {
		return city + "," + country;
	}
	
	public String getCity() {
		return city;
	}
	
	public String getCountry() {
		return country;
	}
	
	public String getZip() {
		return zip;
	}
	
	public void setZip(String zip) {
		this.zip = zip;
	}
	
	/**
	 * A zip is usable for a postal code search unless it is empty or "unknown".
	 */
	public boolean IsZipValid() {
		return zip != null && zip.trim().length() > 0 && !zip.equals("unknown");
	}
	
	public int getFreq() {
		return freq;
	}
	
	public void setFreq(int freq) {
		this.freq = freq;
	}
	
	public void addFreq(int n) {
		freq += n;
	}
	
	public float getLatitude() {
		return latitude;
	}
	
	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}
	
	public float getLongitude() {
		return longitude;
	}
	
	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}
	
	/**
	 * No coordinates yet: both are still 0.
	 */
	public boolean LocationNotFound() {
		return latitude == 0 && longitude == 0;
	}
	
	/**
	 * city,state,country,zip,latitude,longitude,freq
	 */
	public String toStringCSV() {
		return city + "," + state + "," + country + "," + zip + "," + latitude + "," + longitude + "," + freq;
	}
}
