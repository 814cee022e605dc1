/*
 * Plain holder for one country's code, name and postal-lookup flag, filled by Geocoding;
 * toStringCSV joins the three with commas, e.g. "US,USA,true".
 */
package solvenor.io.data.kml.geonames;

public class Country {
	
	String countryCode, countryName;
	boolean postalStatus;
	
	public String getCountryCode(){
		return countryCode;
	}
	public String getCountryName(){
		return countryName;
	}
	public boolean PostalEnabled(){
		return postalStatus;
	}
	
	public void setCountryCode(String code){
		this.countryCode = code;
	}
	public void setCountryName(String name){
		this.countryName = name;
	}
	public void setPostalEnabled(boolean flag){
		this.postalStatus = flag;
	}
	
	public String toStringCSV(){
		return countryCode+","+countryName+","+postalStatus;
	}
}
