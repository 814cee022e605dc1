/*
 * Unordered pair of location names with a co-occurrence count that starts at 1; Equal matches
 * either direction.
 */
package solvenor.io.data.kml;

public class Link {
	String a, b;
	int freq;

	public Link(String a, String b){
		this.a = a;
		this.b = b;
		freq = 1;
	}
	
	public String toString(){
		return a + "---" + b;
	}
	
	public boolean Equal(Link link){
		if(a.equals(link.a) && b.equals(link.b))
			return true;
		else if(a.equals(link.b) && b.equals(link.a))
			return true;
		else 
			return false;
	}
}
