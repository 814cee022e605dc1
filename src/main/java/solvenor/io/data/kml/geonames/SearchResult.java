/*
 * Result of one geocoding lookup: found starts false and both coordinates start at 0, so the
 * coordinates mean something only when IsFound returns true.
 */
package solvenor.io.data.kml.geonames;

public class SearchResult {
	boolean found;
	float latitude;
	float longitude;
		
	public SearchResult(){
		found = false;
		latitude = 0.0f;
		longitude = 0.0f;
	}
	public boolean IsFound(){
		return this.found;
	}
	public float getLatitude(){
		return this.latitude;
	}
	public float getLongitude(){
		return this.longitude;
	}
	public void setFound(boolean flag){
		this.found = flag;
	}
	public void setLatitude(float lat){
		this.latitude = lat;
	}
	public void setLongitude(float lon){
		this.longitude = lon;
	}
}
