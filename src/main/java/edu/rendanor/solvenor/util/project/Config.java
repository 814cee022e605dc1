/*
 * Keeps a project's settings as string pairs in memory and mirrors them to the file
 * solvenor.config in a home directory. The constructor loads the file when it exists. Otherwise
 * the map stays null until getValue or getValueMap first runs, which calls init to fill fifteen
 * defaults and write them out. saveToFile writes the header and then one key=value line per known
 * key in a fixed order, and loadFromFile reads such lines back. setHome only repoints the file.
 */
package edu.rendanor.solvenor.util.project;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Config reads from and writes to solvenor.config.
 */
public class Config implements Serializable {
	
	private static final long serialVersionUID = 8000L;
	
	// Project home directory
	private String home; 
	
	/**
	 * Setting name to its text value; null means nothing has been loaded or initialised yet, which
	 * is the signal getValue and getValueMap use to fill defaults.
	 */
	private Map<String, String> vars;
	
	private File file;
	
	public Config(String h) {
		home = h;			
		// The file path is fixed to home plus "solvenor.config"; a null home yields a path
		// starting with "null".
		file = new File(home + File.separator + "solvenor.config");
		if (file == null) {
			this.init();
		} else {
			// When the file is missing, vars stays null and nothing is written here; defaults
			// reach disk later, on the first getValue or getValueMap call.
			if (file.exists()) {
				this.loadFromFile();
			}
		}
	}

	/**
	 * Replaces every setting with the defaults and writes them to disk at once, overwriting any
	 * existing solvenor.config.
	 */
	public void init() {
		vars = new HashMap<String, String>();
		vars.put("AliasList", "on");
		vars.put("ExclusionList", "on");		
		vars.put("ExportSpace", "on");
		vars.put("ExportAbstract", "on");
		vars.put("ExportMatrix", "off");			
		vars.put("JDIC", "on");
		vars.put("SaveMergedSliceFiles", "off");
		vars.put("NounPhraseWordsMin", "2");		
		vars.put("NounPhraseWordsMax", "4");
		vars.put("BurstWeight", "0.00");
		vars.put("MaximumGMLNodeLabelLength", "8");
		vars.put("CTSA", "1");   // CTSA Labeling Source: 1=Disciplines, 2=Sciences
		vars.put("AuthorGP", "off");        // Group Author
		vars.put("AuthorED", "off");        // Editor
		vars.put("NodeDegreeWeighted", "true");
		
		saveToFile();
	}
	
	/**
	 * Replaces vars with a fresh map before checking the file, so a missing file leaves an empty
	 * map rather than null, and later getters then return null instead of filling defaults.
	 */
	public void loadFromFile() {
		if (file == null) return;
		try {			
			vars = new HashMap<String, String>();
			if (!file.exists()) {
				return;
			}
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			String[] parts = new String[2];
			while ((line = br.readLine()) != null) {
				// Comment lines, including every line of header below, start with # and are
				// skipped.
				if (line.startsWith("#")) continue;
				parts = line.split("=");
				// Splitting on = must give exactly two parts: "BurstWeight=0.00" gives two and is
				// kept, while "Key=" gives one (the trailing empty string is dropped) and "a=b=c"
				// gives three, so both are ignored. A duplicate key keeps its last value.
				if (parts.length == 2) {
					vars.put(parts[0], parts[1]);
				}
			}
			br.close();
			fr.close();
		} catch (IOException ioe) {
			// An I/O error stops reading; lines already read stay in vars and the error is only
			// printed.
			System.err.println("Config(155): Accessing solvenor.config ... " + ioe.getMessage());
		}
	}
	
	/**
	 * Written verbatim as the top of solvenor.config by saveToFile; loadFromFile skips it again
	 * because every line begins with #.
	 */
	@SuppressWarnings("nls")
	public String header = 	"# This is an automatically generated file. You may edit it as a text file\n"
		                  + "# Lines starting with # are comment lines.\n"
		                  + "#\n"
		                  + "# HOME: The default data directory\n"
		                  + "#\n"
		                  + "# JDIC: Function: If on, invoke Internet Explorer for Google Scholar, ACM DL, etc.\n"
		                  + "#\tUsage: Edit JDIC=on/off in solvenor.config.\n"
		                  + "#\n"
		                  + "# ExportSpace:\n"
		                  + "#\tFunction: If on, generate a file solvenor.space and enable\n"
		                  + "#\t\tsearch from Citation History. Required for Cluster Labeling.\n"
		                  + "#\tUsage: Edit ExportSpace=on/off in solvenor.config.\n"
		                  + "#\n"
		                  + "# ExportAbstract:\n"
		                  + "#\tFunction: If on, include abstracts in solvenor.space. Required\n" 
		                  + "#\t\tfor Cluster Labeling with Abstracts. Note - time consuming due to.\n"
		                  + "#\t\tthe tagging process.\n"
		                  + "#\tUsage: Edit ExportAbstract=on/off in solvenor.config.\n"
		                  + "#\n"
		                  + "# ExportMatrix:\n"
		                  + "#\tFunction: If on, export matrices.\n"
		                  + "#\tUsage: Edit ExportMatrices=on/off in solvenor.config.\n" 
		                  + "#\n"
		                  + "# ExclusionList:\n"
		                  + "#\tFunction: If on, SolveNor will exclude items listed in solvenor.exclusion\n"
		                  + "#\tUsage: Add entries to the list in Popup Menu | Add to the Exclusion List\n"
		                  + "#\n"
		                  + "# AliasList:\n"
		                  + "#\tFormat: Primary#Secondary \n" 
		                  + "#\tFunction: SolveNor will repace all occurrences of Secondary with Primary\n"
		                  + "#\tUsage: Use popup menu to select the primary and secondary nodes, then re-run GO!\n" 
		                  + "#\n"
		                  + "# NounPhraseWordsMin:\n"
		                  + "#\tExample:\n"
		                  + "#\tNounPhraseWordsMin=1\n"
		                  + "#\tThe minimum number of words in noun phrases is 1.\n"
		                  + "#\n"
		                  + "# NounPhraseWordsMax:\n"
		                  + "#\tThe maximum number of words in noun phrases.\n"
		                  + "#\n"
		                  + "# SaveMergedSliceFiles:\n"
		                  + "#\tDefault=off, not save the files; on: save files, which can be bulky\n"
		                  + "#\n"
		                  + "# BurstWeight:\n"
				  + "#\tDefault=0.0\n"
		                  + "#\n"
		                  + "# MaximumGMLNodeLabelLength:\n"
				  + "#\tDefault=7\n"
				  + "# CTSA:\n" 
				  + "#\t1=Disciplines, 2=Sciences\n"
		                  + "# Group Author:\n" 
				  + "#\tDefault=off, not include the Group Author field\n"
		                  + "# Editors:\n" 
				  + "#\tDefault=off, not include the Editor field\n"
		                  + "# Node Degree Weighted:\n" 
				  + "#\tDefault=true\n"
			+ "####################################################";
	
	/**
	 * Only the fifteen keys listed here are written, in this order, whatever else vars holds. A
	 * key absent from vars is written as key=null through string concatenation and loads back as
	 * the text null. vars itself must not be null.
	 */
	public void saveToFile() {
		String content = 
			header + "\n" +
			"AliasList=" + vars.get("AliasList") + "\n" +
			"ExclusionList=" + vars.get("ExclusionList") + "\n" +
			"ExportSpace=" + vars.get("ExportSpace") + "\n" +
			"ExportAbstract=" + vars.get("ExportAbstract") + "\n" +
			"ExportMatrix=" + vars.get("ExportMatrix") + "\n" +
			"JDIC=" + vars.get("JDIC") + "\n" +
			"SaveMergedSliceFiles=" + vars.get("SaveMergedSliceFiles") + "\n" +
			"NounPhraseWordsMin=" + vars.get("NounPhraseWordsMin") + "\n" +
			"NounPhraseWordsMax=" + vars.get("NounPhraseWordsMax") + "\n" +
			"BurstWeight=" + vars.get("BurstWeight") + "\n" +
			"MaximumGMLNodeLabelLength=" + vars.get("MaximumGMLNodeLabelLength") + "\n" +
			"CTSA=" + vars.get("CTSA") + "\n" +  
			"AuthorGP=" + vars.get("AuthorGP") + "\n" + 
			"AuthorED=" + vars.get("AuthorED") + "\n" +
			"NodeDegreeWeighted=" + vars.get("NodeDegreeWeighted");   
		try {	
			if (file == null) {
				file = new File(home + File.separator + "solvenor.config");
			}
			// FileWriter truncates any existing file, so each save rewrites the whole content.
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(content);
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		} catch (IOException ioe) {
			// Failure is reported on standard error only; callers are not told that the save did
			// not happen.
			System.err.println("Config(200): Failed to create file " + file.getAbsolutePath() + ".");
		}
	}
	
	/**
	 * Changes where the file lives without reloading or saving; the current values reach the new
	 * directory only at the next saveToFile.
	 */
	public void setHome(String home) {
		this.home = home;
		file = new File(home + File.separator + "solvenor.config");
	}
	
	public String getHome() {
		return home;
	}
	
	/**
	 * Lazily fills defaults, which also overwrites solvenor.config on disk.
	 */
	public String getValue(String key) {
		if (vars == null) {
			this.init();
		}
		return vars.get(key);
	}
	
	/**
	 * Returns the live map, so edits made through it change what getValue sees but reach disk only
	 * at the next saveToFile or setValueMap.
	 */
	public Map<String, String> getValueMap() {
		if (vars == null) {
			this.init();
		}
		return vars;
	}
	
	/**
	 * Keeps the given map itself, not a copy, and rewrites solvenor.config from it at once; a null
	 * map makes saveToFile throw at vars.get.
	 */
	public void setValueMap(Map<String, String> map) {
		vars = map;
		this.saveToFile();
	}

	public int getMaxGMLNodeLabelLength() {
		// Like getValue, this fills defaults when vars is still null.
		String s = getValue("MaximumGMLNodeLabelLength");
		// Parses the stored text, so the default "8" returns 8. 15 is returned only when the key
		// is absent, and non-numeric text such as "8px" makes Integer.parseInt throw
		// NumberFormatException.
		if (s != null) {
			return Integer.parseInt(s);
		}
		return 15;
	}
}
