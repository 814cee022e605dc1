/*
 * Builds a zipped KML map of locations and their co-occurrence links from a directory of tagged
 * record files, all inside the constructor. For each year from ymin to ymax, it rescans every file
 * whose name starts with "download". It keeps records whose PY year matches that slice, counts
 * each location and each pair of locations in the same record, and writes the locations to a
 * per-year CSV. The CSV, the per-slice links and one shared master writer are then handed to
 * Geocoding. After the last slice it closes the master document, zips it to .kmz and deletes the
 * .kml.
 */
package solvenor.io.data.kml;

import solvenor.io.data.kml.geonames.Geocoding;

import edu.rendanor.solvenor.util.ZipHandler;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JOptionPane;

public class DataLoader {
	
	/**
	 * Inclusive year range; slice i always stands for year yearMin + i.
	 */
	int yearMin;
	int yearMax;
	
	//locations per time slice
	Map<String, Location>[] locations;
	
	//master version merges all locations
	Map<String, Location> locationsMaster;
	
	//directory holding the downloaded record files
	File dir;
	
	/**
	 * Per-slice CSV file paths, and the slice's year as text, which is passed to Geocoding.
	 */
	String[] locationPaths;
	String[] kmlPaths;
	
	/**
	 * Per-slice location pairs, filled by parseFile through its sliceID index and then passed to
	 * Geocoding.
	 */
	Vector<Link>[] links;
	
	File kmldir;
	
	String scale;
	boolean ShowLinks;
	boolean Refresh;

	/**
	 * Exits the program if the kml subdirectory cannot be created. Only IOException is caught
	 * here, so other failures propagate to the caller. Needs ymax >= ymin, since the slice count
	 * sizes every array and the palette.
	 */
	public DataLoader(File pathName, int ymin, int ymax, String sEMLScale, boolean showLinks, boolean refresh, String vPrefix, String ePrefix){

		dir = pathName;
		kmldir = new File(dir + File.separator + "kml");
		if(!kmldir.exists()){
			boolean ok = kmldir.mkdir();
			if(!ok){
				JOptionPane.showMessageDialog(null, "Unable to create " + kmldir.getAbsolutePath() + ". Create it manually and try again.");
				System.exit(1);
			}
		}
		
		scale = sEMLScale;
		ShowLinks = showLinks;
		Refresh = refresh;
		
		yearMin = ymin;
		yearMax = ymax;
		
		// For example, 2000 to 2004 gives 5 slices, indices 0 to 4.
		int sliceCount = yearMax - yearMin + 1;

		locationsMaster = new TreeMap<String, Location>();
		
		locationPaths = new String[sliceCount];
		kmlPaths = new String[sliceCount];
		
		locations = new TreeMap[sliceCount];
		links = new Vector[sliceCount];
		
		try{  
			//build a color gradient, one color per slice
			KMLColor[] kmlColors = KMLColor.getKMLPalette(sliceCount, Color.red, Color.blue, vPrefix, ePrefix);
			
			String kmlIcon = "images/icon18.png";
			String kmlZieGreen = "http://maps.google.com/mapfiles/kml/pal2/icon18.png";
			
			// the master kml
			File kmlFileMaster = new File(kmldir.getAbsolutePath() + File.separator + "master-" + sEMLScale + ".kml");
			FileWriter fwMaster = new FileWriter(kmlFileMaster);
			BufferedWriter bwMaster = new BufferedWriter(fwMaster);
	
			bwMaster.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			bwMaster.write("<kml xmlns=\"http://earth.google.com/kml/2.1\">\n");
			bwMaster.write("<Document>\n");
			bwMaster.write("<Style id=\"balloonStyle\">\n");
			bwMaster.write("<BalloonStyle>");
			bwMaster.write("<text><![CDATA[$[description]]]></text>\n");
			bwMaster.write("</BalloonStyle>\n");
			bwMaster.write("</Style>\n");
			
			//loop through colors
			for(int i=0; i< kmlColors.length; i++){
				bwMaster.write("<Style id=\"iconStyle" + i + "\"><IconStyle>\n");
				bwMaster.write("<color>" + kmlColors[i].vColor + "</color>\n");
				bwMaster.write("<Icon>\n");
				bwMaster.write("<href>" + kmlZieGreen + "</href>\n");
				bwMaster.write("</Icon></IconStyle></Style>\n");
				
				bwMaster.write("<Style id=\"labelStyle\"><LabelStyle><color>ff0000ff</color></LabelStyle></Style>\n");
				
				//link style
				bwMaster.write("<Style id=\"linkStyle" + i + "\">\n");
				bwMaster.write("<LineStyle>\n");
				bwMaster.write("<color>" + kmlColors[i].eColor + "</color>\n");
				bwMaster.write("<width>5</width>\n");
				bwMaster.write("</LineStyle>\n");
				bwMaster.write("</Style>\n");
			}

			//generate kmls one by one
			for(int i=0; i < sliceCount; i++){
				locationPaths[i] = kmldir.getCanonicalPath() + File.separator + "locations-" + (yearMin + i) + ".csv";
				kmlPaths[i] = String.valueOf(yearMin+i);
								
				locations[i] = new TreeMap<String, Location>();
				links[i] = new Vector<Link>();

				// The whole directory is read again for every slice, because parseFile keeps only
				// records whose year equals yearMin + i.
				if(dir.exists() && dir.isDirectory()==true){
					parseFiles(dir, locations[i], i);
				}
				
				//assumption: one file one year
				File locationFile = new File(locationPaths[i]);
				if(locationFile.exists() && refresh){
					locationFile.delete();
				}
				// The CSV must be written before Geocoding receives the file; refresh only decides
				// whether the old file is deleted first.
				export(locations[i],locationPaths[i]);

				//initialize KML calculation
				new Geocoding(kmlColors, bwMaster, locationsMaster, locationFile, kmlPaths[i], links[i], i, yearMin, sEMLScale, showLinks);
			}
	
			// The closing tags come last, after every slice has had its turn with the writer.
			bwMaster.write("</Document>\n");
			bwMaster.write("</kml>\n");
			bwMaster.flush();
			fwMaster.flush();
			bwMaster.close();
			fwMaster.close();
			
			//zip
			String[] sources = new String[1];
			sources[0] = kmlFileMaster.getAbsolutePath();
			String zipName = sources[0].replace(".kml", ".kmz");
			ZipHandler.zip(sources, zipName);
			kmlFileMaster.delete();
			
			JOptionPane.showMessageDialog(null, "The KML file " + zipName + " is created!");
		}
		catch(IOException e){
			System.err.println("kml:DataLoader::constructor " + e.getMessage());
		}
	} //end constructor
	
	//scan files in the directory
	public void parseFiles(File dir, Map<String, Location> map, int sliceID){
		// The caller checks that dir exists and is a directory first, because listFiles would
		// otherwise return null.
		File[] listFiles = dir.listFiles();
		for(int i=0; i<listFiles.length; i++){
			if(listFiles[i].getName().startsWith("download"))
				parseFile(listFiles[i], map, sliceID);
		}
	}
	
	/**
	 * Reads line-tagged records. sCur holds the tab-joined C1 text of the current record until a
	 * PY line uses it or an ER line clears it.
	 */
	public void parseFile(File f, Map<String, Location> map, int sliceID){
		try{
			BufferedReader fr = new BufferedReader(new FileReader(f));
			String line;
			
			String sCur = null;
			
			StringBuffer sb;
			
			Link link = null;
			
			while((line = fr.readLine())!=null){
				if(line.trim().length() < 1)
					continue;
				else{
					// The ER line ends a record, so the pending address text is dropped before the
					// next record starts.
					if(line.startsWith("ER")){
						sb = new StringBuffer();
						// set the sCur to empty when hit "ER" for the next loop of records
						sCur = null;
					}
					else if(line.startsWith("XD ")){
						continue;
					}
					else if(line.startsWith("C1 ")){
						// The C1 value may continue over the following lines; their text after the
						// three-character prefix is appended with tab separators.
						sb = new StringBuffer(line.substring(3));
                        // The loop stops at an RP, EM, NR or CR line, at a line of three
                        // characters or fewer, or at end of file. The line that stops it has
                        // already been read, so the outer loop never looks at it.
                        while ((line = fr.readLine()) != null && !line.startsWith ("RP ") && !line.startsWith("EM ") && !line.startsWith ("NR ") && !line.startsWith ("CR ") && line.length() > 3) {
                            sb.append("\t");
                            sb.append(line.substring (3));
                        }						
                        sCur = sb.toString ();
					}
					else if(line.startsWith("PY ")){
                        // The four characters after the tag are taken as the year. A short or
                        // non-numeric value throws, and the catch below then abandons the rest of
                        // this file.
                        int year = Integer.parseInt(line.substring(3,7));
						
						//if current year field C1 does not match given time slice, discard it
						if(year != yearMin+sliceID){
	                        sCur = null;
						}
						
						//split the addresses and collect the distinct locations
						if(year == yearMin + sliceID && sCur!=null){
							// Each piece split off at a dot or a tab is treated as one address.
							// Pieces shorter than three characters are skipped.
							String[] sAddressValues = sCur.split("[\\.\t]");
							Set<String> setInstitutes = new HashSet<String>();
							Iterator<String> iteratorInstitutes;

							for(String sInstitute : sAddressValues){
								if(sInstitute!=null && sInstitute.length() >= 3){
									Location loc = parseC1(sInstitute);
									if(loc!=null){
										String s = loc.getName();
										// A name seen before reuses the stored Location and raises
										// its frequency by one. A repeated name within one record
										// is therefore counted twice, but the set keeps it only
										// once for linking.
										if(map.containsKey(s)){
				                        	loc = map.get(s);
											loc.addFreq(1);
										}
			                        	map.put(s, loc);
			                        	setInstitutes.add(s);
									}
								}
							}
							
							int iSize = setInstitutes.size();
							// A record with zero or one distinct location produces no links.
							if(iSize <= 1)
								setInstitutes.clear();
							
							//convert a set to a vector and link every pair
							boolean linkExisted=false;
							if(iSize > 1){
								iteratorInstitutes = setInstitutes.iterator();
								Vector<String> vInstitutes = new Vector<String>();
								while(iteratorInstitutes.hasNext()){
									vInstitutes.add(iteratorInstitutes.next());
								}
								setInstitutes.clear();
                                
								// All unordered pairs are linked: n locations give n*(n-1)/2
								// pairs. For example, A, B and C give AB, AC and BC. The order
								// comes from HashSet iteration, so the direction of a pair is
								// arbitrary.
								for(int i=0; i<iSize; i++){
									for(int j=i+1; j<iSize; j++){
										String a = vInstitutes.elementAt(i);
										String b = vInstitutes.elementAt(j);
										link = new Link(a, b);
										// Equal ignores direction. A matching entry is replaced by
										// the new link carrying the old frequency plus one, so the
										// pair A-B is kept once however it is ordered.
										for(int k=0; k<links[sliceID].size(); k++){
											Link e = links[sliceID].elementAt(k);
											if(e.Equal(link)){
												link.freq = e.freq+1;
												links[sliceID].set(k, link);
												linkExisted=true;
											}
										}
										if(linkExisted==false){
											links[sliceID].add(link);
										}
              							// Reset for the next pair; otherwise one match would stop
              							// every later new pair from being added.
              							linkExisted=false;
									}
								}
								vInstitutes.clear();
							}
						}
					}
				}
			}
			
			fr.close();
		}catch (Exception e) {
			e.printStackTrace ();
			System.err.println("kml.DataLoader::parseFile: " + e.getMessage());
		}
	}

	/**
	 * Writes one toStringCSV line per location in the TreeMap's sorted key order. FileWriter
	 * truncates any existing file.
	 */
	public void export(Map<String, Location> map, String fullPath){
		try{
			File fTempCSV = new File(fullPath);
			FileWriter fw = new FileWriter(fTempCSV);
			BufferedWriter bw = new BufferedWriter(fw);
			
			Iterator<String> it = map.keySet().iterator();
			Location loc;
			String tmp = null;
			while(it.hasNext()){
				tmp = it.next();
				loc = map.get(tmp);
				bw.write(loc.toStringCSV() + "\n");
			}
			
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		}catch(IOException e){
			System.err.println("kml:DataLoader::export: " + e.getMessage());
		}
	}

	/**
	 * Drops the first three characters, splits the rest at commas, and takes the last two fields
	 * as city and country, with dots removed from the country. Example: "xx Univ X, Springfield,
	 * IL 62701 USA." gives city Springfield and country "IL 62701 USA".
	 */
	public Location parseC1(String c1){
		try{
			Location loc=null;
			
			//skip the first three characters
            String[] sAddressValues = c1.substring(3).split(",");
            int values = sAddressValues.length;
            String city = sAddressValues[values - 2].trim();
            String country = sAddressValues [values - 1].trim ();
            country = country.replaceAll("\\.", "");
            // A USA country is split at whitespace. Three tokens give Location(city, first, third,
            // second), so the example becomes (Springfield, IL, USA, 62701). Two tokens put
            // "unknown" in the last argument. Any other count returns null.
            if (country.endsWith ("USA")) {
                String[] countryValues = country.split("\\s+");
                if (countryValues.length == 3) {
                    // normal
                    loc = new Location(city, countryValues[0], countryValues[2], countryValues[1]);
                }
                else if (countryValues.length == 2) {
                    // invalid address
                    loc = new Location(city, countryValues[0], countryValues[1], "unknown");
                }
            }
			else {
                // CITY, COUNTRY format
                loc = new Location(city+","+country);
            }
			return loc;
		}catch(Exception e){
			System.err.println(c1);
			System.err.println(e.getMessage());
			return null;
		}
	}
}
