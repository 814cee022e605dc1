/*
 * Writes one time slice's locations as a KML Folder into a writer that the caller owns. Each
 * location gets a sub-folder with a point placed at a height proportional to its frequency, a
 * square outline around it at that height, and optionally lines to linked locations. The locations
 * come either from a ready map or from a seven-column CSV. The icon style ids it uses are declared
 * by DataLoader in the master header.
 */
package solvenor.io.data.kml;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class KML {
	
	//each entry holds one color for vertices and another for edges
	KMLColor[] colors;
	String KMLColorClear = "00ffffff";
	String KMLIconGoldenRound = "http://maps.google.com/mapfiles/kml/pal3/icon49.png";
	
	/**
	 * Half the side of the square drawn around each point, in degrees; makeKML scales it according
	 * to the scale setting.
	 */
	float iconRadius;   //it is degree
	float iconHeight;
	
	Map<String, Location> locations;
	Vector<Link> links;
	
	int sliceId;
	
	String scale;
	boolean ShowLinks;
	
	public KML(KMLColor[] palette, Map<String, Location> locations, Vector<Link> links, int sliceId, String sEMLScale, boolean showLinks){
		this.locations = locations;
		//in another word, links are actually TO & FROM links of geo locations, not individual entry based.
		this.links = links;
		
		ShowLinks = showLinks;
		iconRadius = 0.0004f;
		iconHeight = 5000;
		this.sliceId = sliceId;
		scale = sEMLScale;
		
		colors = palette;
	}
	
	/**
	 * Each CSV line needs at least seven comma fields: four text fields, then latitude, longitude
	 * and frequency. The key is field 0, a comma and field 2.
	 */
	public KML(KMLColor[] palette, File csvFile, Vector<Link> links, int sliceId, String sEMLScale, boolean showLinks){
		//constructor reading the locations from a csv file
		this.links = links;

		this.sliceId = sliceId;
		scale = sEMLScale;
		
		ShowLinks = showLinks;
		
		colors = palette;
		
		locations = new TreeMap<String, Location>();
		
		//parse
		try{
			FileReader fr = new FileReader(csvFile);
			BufferedReader br = new BufferedReader(fr);
			
			String strLine;
			Location loc;
			String[] values;
			
			while((strLine=br.readLine())!= null){
				values = strLine.split(",");
				// A short line or a non-numeric field throws an unchecked exception out of the
				// constructor, since only IOException is caught.
				loc = new Location(values[0], values[1], values[2], values[3]);
				loc.setLatitude(Float.parseFloat(values[4]));
				loc.setLongitude(Float.parseFloat(values[5]));
				loc.setFreq(Integer.parseInt(values[6]));
				locations.put(values[0] +"," + values[2], loc);
			}
			
			br.close();
			fr.close();
		}catch(IOException e){
			System.err.println("kml.KML 103: " + e.getMessage());
		}
		
		iconRadius = 0.0003f;
		iconHeight = 5000;
	}

	//the individual kml file
	public void makeKML(BufferedWriter bw, String FolderName){
		try{

			bw.write("<Folder><name><![CDATA[" + FolderName + "]]></name>\n");
			
			Iterator<String> it = locations.keySet().iterator();
			Location pos;

			String tmp = null;
			float height;
			
			// Scale small keeps the radius and uses height factor 100; medium multiplies the
			// radius by 100 and uses 5000; large multiplies it by 1000 and uses 10000. Any other
			// value keeps the radius and uses factor 1.
			int a = 1;  //magnitude of adjustment
			if(scale.equals("small"))
			{
				iconRadius *= 1;
				a = 100; 
			}
			if(scale.equals("medium"))
			{
				iconRadius *= 100;
				a = 5000;
			}
			if(scale.equals("large"))
			{
				iconRadius *= 1000;
				a = 10000;
			}

			while(it.hasNext()){
				tmp = it.next();  //key
				pos = locations.get(tmp);

				// For example, frequency 3 at medium scale gives a height of 15000.
				height = a * pos.getFreq();
				
				bw.write("<Folder><name><![CDATA[" + pos.getCity() + "]]></name>\n");

				//draw placemarks
				bw.write("<Placemark>\n");
				
				bw.write("<description>\n<![CDATA[" + pos.getCity() + ", " + pos.getCountry() + "]]>\n</description>\n");
				bw.write("<visibility>1</visibility>\n");
				bw.write("<open>0</open>\n");
				// Points at the style that DataLoader wrote for this slice index.
				bw.write("<styleUrl>#iconStyle" + sliceId + "</styleUrl>\n");
				bw.write("<Point><altitudeMode>absolute</altitudeMode><coordinates>\n");
				//use height
				bw.write(pos.getLongitude() + ", " + pos.getLatitude() + ", " + height + "\n");
				bw.write("</coordinates>");
				bw.write("</Point>\n");
				bw.write("</Placemark>\n");


				//draw shadow
				bw.write("<Placemark>\n");
				bw.write("<visibility>1</visibility>\n");
				bw.write("<open>0</open>\n");
				bw.write("<Style id=\"lineStyle\"><LineStyle><color>" + colors[sliceId].vColor + "</color></LineStyle></Style>\n");
				bw.write("<Style id=\"polyStyle\"><PolyStyle><color>" + colors[sliceId].vColor + "</color></PolyStyle></Style>\n");
				bw.write("<LineString>\n");
				bw.write("<color>" + KMLColorClear + "</color>\n");
				bw.write("<extrude>1</extrude><tessellate>1</tessellate><altitudeMode>absolute</altitudeMode>\n");
				bw.write("<coordinates>\n");
				// Five corners close the ring by repeating the first one. With radius 0.0003 the
				// square is 0.0006 degrees on each side, centered on the point.
				bw.write((pos.getLongitude()-iconRadius) + ", " + (pos.getLatitude()-iconRadius) + ", " + height + "\n");
				bw.write((pos.getLongitude()+iconRadius) + ", " + (pos.getLatitude()-iconRadius) + ", " + height + "\n");
				bw.write((pos.getLongitude()+iconRadius) + ", " + (pos.getLatitude()+iconRadius) + ", " + height + "\n");
				bw.write((pos.getLongitude()-iconRadius) + ", " + (pos.getLatitude()+iconRadius) + ", " + height + "\n");
				bw.write((pos.getLongitude()-iconRadius) + ", " + (pos.getLatitude()-iconRadius) + ", " + height + "\n");
				bw.write("</coordinates>\n");
				bw.write("</LineString>\n");
				bw.write("</Placemark>\n");

				//connecting links
				if(ShowLinks){
					//locate links
					String key = pos.getName();

					if(links!=null){
						if(links.size()>0){
							if(!pos.LocationNotFound()) {
								// A line is written only when this location is a link's b end, and
								// only toward a's location when that is present and found. Each
								// link is therefore drawn at most once.
								for(Link link : links){
									if(key.equals(link.a)) {
										Location endLoc = locations.get(link.b);
									}
									if(key.equals(link.b)) {
										Location endLoc = locations.get(link.a);
									
										if(endLoc != null){
											if(!endLoc.LocationNotFound()){
												bw.write("<Placemark>\n");
												bw.write("<description>\n<![CDATA[" + key + "---" + endLoc.getName() + "]]>\n</description>\n");
												bw.write("<Style>\n");
												bw.write("<LineStyle>\n");
												bw.write("<color>" + colors[sliceId].eColor + "</color>\n");
												// Width grows with co-occurrence: a link with
												// frequency 2 is 6 wide.
												bw.write("<width>" + (3*link.freq) + "</width>\n");
												bw.write("</LineStyle>\n");
												bw.write("</Style>\n");
												bw.write("<LineString>\n");
												bw.write("<tessellate>1</tessellate>\n");
												bw.write("<coordinates>\n");
												bw.write(pos.getLongitude() + ", " + pos.getLatitude() + ", " + 0 + "\n");
												bw.write(endLoc.getLongitude() + ", " + endLoc.getLatitude() + ", " + 0 + "\n");
												bw.write("</coordinates>\n");
												bw.write("</LineString>\n");
												bw.write("</Placemark>\n");
											}
										}
									}
							
								}
								links.remove(pos);
							}
						}
					}
				}
				//group
				bw.write("</Folder>\n");
			}
			//group
			bw.write("</Folder>\n");

			//flush the output file
			bw.flush();
			
			System.err.println("KML::makeKML: " + FolderName + " generated!");
		}
		catch(IOException e){
			System.err.println("wos.KML::makeKML " + e.getMessage());
		}
	}

}
