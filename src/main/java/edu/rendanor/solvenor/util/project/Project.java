/*
 * Bundles a project's title, project and data directories, language, description, Config and
 * Signature, and renders the text parts as XML. The no-argument constructor points every location
 * at the user's home directory. setProjectHome keeps the Config's file location in step with the
 * project home. The static getProperty looks up a tab-separated value in a project's
 * solvenor.parameters file, independent of any instance.
 */
package edu.rendanor.solvenor.util.project;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Serializable;

/**
 * The structure of a project. 
 *
 * Each project maintains its own copy of Config which contains project specific configurations. 
 */
public class Project implements Serializable {
	
	private static final long serialVersionUID = 8000L;
	
	/**
	 * Language names; the constructor's literal "English" matches ENGLISH.
	 */
	public static final String ENGLISH = "English";
	public static final String CHINESE = "Chinese";
	
    String title;
	
	File projectHome;	
	File dataHome;
	
	String language;
	String description;

	Config config;        // configuration 	
	Signature signature;
	
	@SuppressWarnings("nls")
	public Project() {
		title = "Untitled";
		// Every default points to the user's home directory, and the config loads or later writes
		// solvenor.config there.
		projectHome = new File(System.getProperty("user.home"));
		dataHome = new File(System.getProperty("user.home"));
		language = "English";
		description = "This is a template. Please edit before use.";
		config = new Config(System.getProperty("user.home"));
		signature = new Signature();
	}
	
	@SuppressWarnings("nls")
	public void setDemoProjectInfo() {
		title = "Demo: Terrorism Research";
		
		String home = System.getProperty("user.home")
		+ File.separator + "solvenor"
		+ File.separator + "Examples"
		+ File.separator;
		
		projectHome = new File(home + "Projects" + File.separator + "Terrorism");
		
		dataHome = new File(home + "Data"  + File.separator + "Terrorism1990-2003");
		description = "This is a demo project.";
	}
	
	@SuppressWarnings("nls")
	private static String escapeXml(String s) {
		if (s == null) return null;
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 * The title, description and paths are escaped so that < or & in them still produce XML that
	 * parses.
	 */
	@SuppressWarnings("nls")
	public String getXML() {
		StringBuffer buf = new StringBuffer();
		buf.append("<ProjectInfo>\n");
		buf.append("<title>" + escapeXml(title) + "</title>\n");
		buf.append("<projectHome>" + escapeXml(projectHome.getAbsolutePath()) + "</projectHome>\n");
		buf.append("<dataHome>" + escapeXml(dataHome.getAbsolutePath()) + "</dataHome>\n");
		buf.append("<language>" + language + "</language>\n");
		buf.append("<description>" + escapeXml(description) + "</description>\n");
		buf.append("</ProjectInfo>\n");
		return buf.toString();
	}
	
	public String getTitle() {
		return title;
	}
	
	public File getProjectHome() {
		return projectHome;
	}
	
	public String getProjectHomePath() {
		return projectHome.getAbsolutePath();
	}
	
	public File getDataHome() {
		return dataHome;
	}
	
	public String getDataHomePath() {
		return dataHome.getAbsolutePath();
	}
	
	public String getDescription() {
		return description;
	}
	
	public Signature getSignature(){
		return signature;
	}
	
	public String getLanguage() {
		return language;
	}

	public void setTitle(String name) {
		this.title = name;
	}
	
	public void setProjectHome(File path) {
		// path must not be null. The Config is repointed but neither reloaded nor saved, so its
		// current values reach the new directory only on its next save.
		this.projectHome = path;
		this.config.setHome(path.getAbsolutePath());
	}
	
	public void setDataHome(File path) {
		this.dataHome = path;
	}
	
	public void setDescription(String text) {
		this.description = text;
	}

	public void setSignature(Signature sig){
		this.signature = sig;
	}
	
	public void setLanguage(String lang) {
		this.language = lang;
	}
	
	public void setConfig(Config config) {
		this.config = config;
	}
	
	public Config getConfig() {
		return this.config;
	}
	
	@SuppressWarnings("nls")
	public static String getProperty(String projectPath, String name) {
		FileReader fr = null;
		try {
			File f = new File (projectPath + File.separator + "solvenor.parameters");
			fr = new FileReader(f);
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			while ((line = br.readLine()) != null) {
				if (line.startsWith(name)) {
					String[] columns = line.split("\t");
					return columns[1];
				}
			}
			br.close();
			fr.close();
		} catch(Exception ex) {
			System.err.println("Project(102): getProperty: " + ex.getMessage());
		}
		return null;
	}
}
