/*
 * Keeps a list of named projects and shows it in a Swing panel. Each project has a project folder
 * and a data folder, and the list is held in a map keyed by title that is serialized whole to
 * solvenor.projects in the user's home directory. The no-argument constructor loads that map,
 * picks the first project and builds the ProjectGUI dialog, and initGUI then wires the listeners
 * and lays out the panel. The project combo box and the action menu (Edit, Clean, Remove) are
 * handled in itemStateChanged. The dialog's browse, Save and Cancel buttons come back through
 * actionPerformed, which edits currentProject in place. The map, title list, action list and
 * IsEdit are static, so every instance shares them, and methods that touch projectBox, model or
 * the text fields need initGUI to have run first.
 */
package edu.rendanor.solvenor.util.project;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Projects extends JPanel implements ItemListener,ActionListener,Serializable
{
	private static final long serialVersionUID = 8000L;
	/**
	 * Starts at the user's home directory. selectPath sets it to the parent of each chosen folder,
	 * so the next chooser opens beside the last choice; it is static, so this is shared across
	 * instances.
	 */
	public static String previouslySelectedPath=System.getProperty("user.home");
	/**
	 * When created in this class it is a TreeMap, so key iteration is sorted and the "first
	 * project" is the one whose title sorts first.
	 */
	static Map<String,Project> projectsMap;// title=>Project
	/**
	 * Titles shown in projectBox, built from the map by getProjectTitles; the key "Untitled" is
	 * left out.
	 */
	static Vector<String> projectTitles;
    /**
     * The first entry is a placeholder; itemStateChanged dispatches on the entry's text, and
     * several paths reset the box to index 0.
     */
    static Vector<String> projectActions;
	static boolean IsEdit;
	public JComboBox projectBox;
	public JComboBox actionBox;
    public JTextField projectHomeField;
	public JTextField dataHomeField;
	JButton addProject;
	JButton editProject;
	JButton deleteProject;
	JPanel buttonPanel;
	ProjectGUI projectGUI;
	/**
	 * The project that every dialog event and panel field reads and writes; most methods here
	 * dereference it without a null check.
	 */
	Project currentProject;
	// the title and folders of the project when its dialog opened, which Cancel puts back
	Project infoBeforeEdit;
	/**
	 * The model behind projectBox; insertInfo refills it from the map and projectBoxRefresh
	 * replaces it.
	 */
	DefaultComboBoxModel model;
	/** True while the program, not the user, selects a project in projectBox. */
	public boolean selecting;

	public Projects()
	{
		// Returns null when there is no file or it cannot be read, in which case the list starts
		// empty.
		projectsMap=loadMap();//found from the user.home
		if(projectsMap==null) {
			projectsMap=new TreeMap<String,Project>();
		}
		// With saved projects, the first key's project becomes current and the dialog is built
		// around it; otherwise the dialog supplies the project that becomes current.
		if(projectsMap.size()>0)
		{   // get the first project
			Iterator it=projectsMap.keySet().iterator();
			if(it.hasNext())
			{
				String projectKey=(String)it.next();
				currentProject=projectsMap.get(projectKey);
			}
		    projectGUI=new ProjectGUI(currentProject);
		} else {
			projectGUI=new ProjectGUI();
			currentProject=projectGUI.getInfo();
		}
		initGUI();
    }
	
	/**
	 * Builds no GUI, so projectGUI, projectBox and the fields stay null here; with false it sets
	 * nothing at all.
	 */
	public Projects(boolean ColdStart) {
		if(ColdStart) {
			coldStart();
		}
	}
	
	/**
	 * Replaces the whole map with a single demo project and overwrites the saved file with it.
	 * save() skips the config view because projectGUI is null on this path, and any failure is
	 * only printed.
	 */
	public void coldStart() {
		try {
			currentProject=new Project();
			currentProject.setDemoProjectInfo();
			projectsMap=new TreeMap<String,Project>();
			projectsMap.put(currentProject.getTitle(),currentProject);
		    save();
		    createCMD();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes StartSolveNor.cmd in the current working directory, replacing any existing file, with
	 * one command that runs solvenor.jar with a 1024 MB maximum heap.
	 */
	private void createCMD() {
        try
        {
            java.io.File cmd=new java.io.File("StartSolveNor.cmd");
            FileWriter fw=new FileWriter(cmd);
            BufferedWriter bw=new BufferedWriter(fw);
            bw.write("java -jar -Xmx1024m solvenor.jar ");
            bw.flush();fw.flush();
            bw.close();fw.close();
        }
        catch(java.io.IOException e)
        {
            System.err.println("Project(84): "+e.getMessage());
        }
	}
	
	/**
	 * Fills in the config's home from the project folder when it has none, then gives the dialog a
	 * new ConfigView for that config. It is called after each change of currentProject so the
	 * dialog edits the right config, and both currentProject and projectGUI must be non-null.
	 */
	private void setConfig()
	{
        Config config=currentProject.getConfig();
        if(config.getHome()==null)
	    	config.setHome(currentProject.getProjectHomePath());
	    ConfigView cfv=new ConfigView(config);
	    projectGUI.setConfigView(cfv);
	    
	}
	
	public void initGUI()
	{
		// Runs before the project list is read, so currentProject must already be set by the
		// constructor.
		setConfig();
		projectGUI.projectButton.addActionListener(this);
		projectGUI.dataButton.addActionListener(this);
		
		// The language radios write into whichever project is current when they change, not when
		// Save is pressed, so Cancel does not undo a language change.
		projectGUI.EnglishLanguage.addChangeListener(new ChangeListener()
		{
            public void stateChanged(ChangeEvent e)
            {
	                if(projectGUI.EnglishLanguage.isSelected())
	                currentProject.setLanguage("English");
            }
		});
		
		projectGUI.ChineseLanguage.addChangeListener(new ChangeListener()
		{
            public void stateChanged(ChangeEvent e)
            {
	                if(projectGUI.ChineseLanguage.isSelected())
            	currentProject.setLanguage("Chinese");
            }
		});
		projectGUI.saveButton.addActionListener(this);
		projectGUI.cancelButton.addActionListener(this);
		projectTitles=getProjectTitles(projectsMap);
		// if there are existing projects, start with the first one
		if(projectTitles!=null && projectTitles.size()>0) {
			// The first title in map order replaces the constructor's choice, and its config view
			// is rebuilt to match.
			currentProject=projectsMap.get(projectTitles.firstElement());
			setConfig();
		}
		model=new DefaultComboBoxModel(projectTitles);
		projectBox=new JComboBox(model);
		projectBox.setPreferredSize(new Dimension(230,22));
		projectBox.addItemListener(this);
		projectBox.setToolTipText("Existing projects. Use EDIT to ensure the paths are valid.");
		projectHomeField=new JTextField(30);
		projectHomeField.setEditable(false);
		dataHomeField=new JTextField(30);
		dataHomeField.setEditable(false);
		projectHomeField.setPreferredSize(new Dimension(250,20));
		dataHomeField.setPreferredSize(new Dimension(250,20));
		// a project is either creating new or editing
		IsEdit=false;
		projectActions = new Vector<String>();
		projectActions.add("More Actions ...");
		projectActions.add("Edit");
		projectActions.add("Clean");
		projectActions.add("Remove");
		actionBox = new JComboBox(new DefaultComboBoxModel(projectActions));
		actionBox.setPreferredSize(new Dimension(120, 22));
		actionBox.addItemListener(this);
		
		Dimension buttonSize=new Dimension(60,22);
		addProject=new JButton("New");
		addProject.setToolTipText("Create a new project, assign a project home and the data directory");
		addProject.setPreferredSize(buttonSize);
		addProject.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				create();
			}
		});
		// This button is added to a layout only by main; the panel itself shows just New, the
		// project box and the action menu.
		editProject=new JButton("Edit");
		editProject.setToolTipText("Modify an existing project");
		editProject.setPreferredSize(buttonSize);
		editProject.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				edit(currentProject,"Edit Project",true);
			}
		});
		// Shows the current project's folders in the read-only fields, which
		// getProjectDirectoryPath and getDataDirectoryPath later read.
		if(currentProject!=null) {
			projectBox.setSelectedItem(currentProject.getTitle());
			fillInfo(currentProject);
		}
		JPanel row1=new JPanel();
		JPanel row2=new JPanel();
		JPanel row3=new JPanel();
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(),"Projects"));
		buttonPanel=new JPanel(new FlowLayout());
		buttonPanel.add(addProject);
		buttonPanel.add(projectBox);
		buttonPanel.add(actionBox);
		row2.add(new JLabel("  Project Home: "));
		row2.add(projectHomeField);
		row3.add(new JLabel("Data Directory: "));
		row3.add(dataHomeField);
		// Three equal rows: buttons and boxes, then project home, then data directory.
		setLayout(new GridLayout(3,1,1,0));
		setPreferredSize(new Dimension(270,120));
		add(buttonPanel);
		add(row2);
		add(row3);
	}
	
	/**
	 * Opens the dialog on a blank project. setCurrentInfo ignores it because its title is not yet
	 * a map key; it joins the map only when Save calls insertInfo.
	 */
	public void create()
	{
		IsEdit=false;
		Project newInfo=new Project();
		currentProject=edit(newInfo,"New Project",IsEdit);
		setCurrentInfo(currentProject);
	}
	
    /**
     * Creates a project without the dialog. A title that is already taken returns silently, and a
     * missing folder is created. If either folder cannot be made, a message is shown and nothing
     * is added, though a project folder made just before a failed data folder is left in place.
     */
    public void create(String title,File homedir,File datadir)
    {
        if(projectsMap.containsKey(title))
        {
            return;
        }
        // home+data=info
		Project info=new Project();
        info.setTitle(title);
        // makeDir creates the missing parent directories too.
        if(!(homedir.exists()))
        {
            if(!(makeDir(homedir)))
            {
                JOptionPane.showMessageDialog(null,"Failed to make a project directory at "+homedir.getAbsolutePath()+".");
                return;
            }
        }
        info.setProjectHome(homedir);
        if(!(datadir.exists()))
        {
        	if(!(makeDir(datadir)))
        	{
        		JOptionPane.showMessageDialog(null,"Failed to make a data directory at "+datadir.getAbsolutePath()+".");
        		return;
        	}
        }
        info.setDataHome(datadir);
        // Adds the project to the map, title list and box, selects it and writes the file.
        addProjectInfo(info);
        // set the current project to the one created above
        setCurrentInfo(info);
    }
    
    /**
     * Loads the project's own config from its file, makes the project current, fills the dialog
     * from it and shows it, then returns the same object. The dialog's buttons are handled later
     * in actionPerformed.
     */
    public Project edit(Project info,String title,boolean IsEditMode)
	{
    	Config cf=info.getConfig(); // the project has its own config file
    	cf.loadFromFile();
    	info.setConfig(cf);
		setCurrentInfo(info);
		// a new project is not in the map yet, so its config view is placed here, before the
		// frame shows it
		if(currentProject!=info) {
			currentProject=info;
			setConfig();
		}
		projectGUI.showFrame();
		projectGUI.titleField.setText(info.getTitle());
		// The title is the map key; keeping it fixed while editing keeps Save from filing the
		// project under a second key.
		if(IsEditMode)
			projectGUI.titleField.setEditable(false);
		else
			projectGUI.titleField.setEditable(true);
		projectGUI.projectHomeField.setText(info.getProjectHomePath());
		projectGUI.dataHomeField.setText(info.getDataHomePath());
		String language=info.getLanguage();
		if(language.equals("Chinese"))
		{
			projectGUI.ChineseLanguage.setSelected(true);
		}
		else
		{
			projectGUI.EnglishLanguage.setSelected(true);
		}
		projectGUI.descriptionArea.setText(info.getProjectHomePath());
		projectGUI.frame.setTitle(title);
		// Snapshot taken after the dialog is filled. Cancel copies its title and folders back, and
		// copyInfo does not copy the language or config.
		infoBeforeEdit=copyInfo(info);
		projectGUI.frame.setVisible(true);
		return info;
	}
    
    /**
     * Deletes generated files from the current project's folder, not from the folder named by
     * projectName. showConfirmDialog returns 0 only for Yes, so No, Cancel or closing the dialog
     * leaves everything in place.
     */
    public void clean(String projectName)
    {
		 String projHome=currentProject.getProjectHomePath();
		 int choice=JOptionPane.showConfirmDialog(null,"Delete temporary files in\n\n"+projHome+"\n\n");
		 if(choice!=0) return;
         java.io.File dir=currentProject.getProjectHome();
         if(!(dir.exists())) return;
         java.io.File[] files=dir.listFiles();
// e.g. CitationBurst2000-2005_D90_30_0.txt
// e.g. DELM2004-8_75_3_20_7f_1t_pos.txt
// e.g. download-drugs_pos.txt
// e.g. keywords_2000-2006_pos.txt
		 String filename=null;
         int total=0;
         int deleted=0;
		 // Only top-level entries are counted in total, including files that are kept and
		 // subfolders.
		 for(java.io.File f:files)
		 {
             filename=f.getName();
             total++;
			 // Both parts must match: keywords_2000-2006_pos.txt is removed, while
			 // keywords_2000-2006.txt is kept because it lacks the _pos.txt ending.
			 if(filename.startsWith("download")||filename.startsWith("keywords_"))
			 {
				 if(filename.endsWith("_pos.txt"))
					 if(f.delete()) deleted++;
			 }
             // Any name starting with CitationBurst is removed, whatever its extension.
             if(filename.startsWith("CitationBurst"))
            	 if(f.delete()) deleted++;
		     // solvenor.space is removed only after a second confirmation.
		     if(filename.equals("solvenor.space"))
		     {
		    	int option=JOptionPane.showConfirmDialog(null,"Do you want to delete solvenor.space?");
		    	if(option==0) if(f.delete()) deleted++;
		     }
		 }
         // all the files in the cluster directory
		 String clusterPath=dir.getAbsolutePath()+File.separator+"clusters";
		 File cluster_dir=new File(clusterPath);
		 if(cluster_dir.exists())
		 {
			 File[] existing_files=cluster_dir.listFiles();
			 // Every .txt file in the clusters subfolder is removed with no name check; non-text
			 // files and nested folders stay.
			 for(File f:existing_files)
			 {
				 if(f.getName().endsWith(".txt"))
				 {
					 if(f.delete()) deleted++;
				 }
			 }
		 }
		JOptionPane.showMessageDialog(null,deleted+" out of "+total+" temporary files have been deleted.");
    }
    
	/**
	 * Removes the selected entry from the box, which assumes it is the one named projectName, then
	 * drops that title from the map and list and rewrites the file.
	 */
	public void delete(String projectName)
	{
		IsEdit=false;
		if(projectTitles.size()<=0) return;
		int index=projectBox.getSelectedIndex();
		projectBox.removeItemAt(index);
        removeInfoFromMap(projectName);
        projectTitles.remove(projectName);
        saveMap(projectsMap);
        // The first remaining title becomes current; with none left the box is emptied and the
        // panel fields cleared.
        if(projectTitles.size()>0 && currentProject!=null) {
        	currentProject=projectsMap.get(projectTitles.firstElement());
            setConfig();
        } else {
        	currentProject=null;
        	projectBox.removeAllItems();
        	projectBox.setSelectedItem(null);
        }
        fillInfo(currentProject);
        projectBox.updateUI();
    }
    
	public void actionPerformed(ActionEvent e)
	{
		// Every event, including cancel and the browse buttons, first copies the dialog fields
		// into currentProject; cancel puts the earlier values back below.
		if(currentProject==null) currentProject=new Project();
		
		currentProject.setTitle(projectGUI.titleField.getText());
		currentProject.setProjectHome(new File(projectGUI.projectHomeField.getText()));
		currentProject.setDataHome(new File(projectGUI.dataHomeField.getText()));
		
		// Browse for the project folder: a cancelled choice changes nothing beyond the copy made
		// above, and a missing folder is created first.
		if(e.getSource().equals(projectGUI.projectButton))
		{
			File projectHome=selectPath();
			// the selection was canceled
			if(projectHome==null) return;
			if(!projectHome.exists())
			{
				if(!makeDir(projectHome))
				{
					JOptionPane.showMessageDialog(projectGUI.frame,"Unable to create the new directory.");
					return;
				}
			}
			currentProject.setProjectHome(projectHome);
			
			projectGUI.projectHomeField.setText(currentProject.getProjectHomePath());
			return;
		} else if(e.getSource().equals(projectGUI.dataButton))
		{
			File dataHome=selectPath();
			// the selection was canceled
			if(dataHome==null) return;
			if(!dataHome.exists())
			{
				if(!makeDir(dataHome)) {
					JOptionPane.showMessageDialog(projectGUI.frame,"Unable to create the data directory.");
					return;
				}
			}
			// This is an exact string comparison, so the same folder written in two different ways
			// is not caught.
			if(projectGUI.projectHomeField.getText().equals(dataHome.getAbsolutePath()))
			{
				JOptionPane.showMessageDialog(projectGUI.frame,"The Project and Data directories must be two distinct directories. Try again.");
				return;
			}
			
			if(currentProject!=null)
			{
				currentProject.setDataHome(dataHome);
				projectGUI.dataHomeField.setText(currentProject.getDataHomePath());
			}
			return;
		}
		
		// Cancel hides the frame and puts back what the project held when the dialog opened.
		if(e.getSource().equals(projectGUI.cancelButton))
		{
			currentProject.setTitle(infoBeforeEdit.getTitle());
			currentProject.setProjectHome(infoBeforeEdit.getProjectHome());
			currentProject.setDataHome(infoBeforeEdit.getDataHome());
			projectGUI.frame.setVisible(false);
		}
		
			// Cancel also falls through to here, but its source never matches the Save button.
			if(e.getSource().equals(projectGUI.saveButton)) {
				// Compares the two fields' text exactly, as the browse check does.
				if(projectGUI.projectHomeField.getText().equals(projectGUI.dataHomeField.getText()))
				{
					JOptionPane.showMessageDialog(projectGUI.frame,"The Project and Data directories must be two distinct directories. Try again.");
					return;
				}
				
				if(currentProject!=null ) {
					// Writes the map and the config view first. A new title is then added by
					// insertInfo, which writes the file again with it included.
					save();
					String title=currentProject.getTitle();
				    if(!projectsMap.containsKey(title)) {
				    	insertInfo(currentProject);
				    }
				    // the panel, which GO! reads, shows the saved folders
				    fillInfo(currentProject);
				} else {
					System.err.println("Project(435): currentInfo==null");
				}
				projectGUI.frame.setVisible(false);
				// This fires itemStateChanged, where the placeholder text matches none of the
				// actions.
				actionBox.setSelectedIndex(0);
			}
	}
	
	/**
	 * Rebuilds the box from projectTitles and selects the given project's title.
	 */
	private void projectBoxRefresh(Project temp)
	{
		  projectBox.removeAllItems();
		  model=new DefaultComboBoxModel(projectTitles);
		  projectBox.setModel(model);
		  projectBox.setSelectedItem(temp.getTitle());
		  projectBox.updateUI();
	}
	
	/**
	 * Copies only the title, folders, description and signature into a new Project; the language
	 * and config are not carried over.
	 */
	private Project copyInfo(Project info)
	{
		Project temp=new Project();
		temp.setTitle(info.getTitle());
		temp.setProjectHome(info.getProjectHome());
		temp.setDataHome(info.getDataHome());
		temp.setDescription(info.getDescription());
		temp.setSignature(info.getSignature());
		return temp;
	}
	
	/**
	 * Returns null when the chooser is cancelled, after telling the user. For a root folder
	 * getParent is null, and the next JFileChooser then opens at the default directory.
	 */
	public File selectPath()
	{
		File f=null;
		JFileChooser jfc=new JFileChooser(previouslySelectedPath);
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int selection=jfc.showOpenDialog(projectGUI.frame);
		if(selection==JFileChooser.CANCEL_OPTION)
		{
			JOptionPane.showMessageDialog(projectGUI.frame,"Directory selection is canceled!");
			return f;
		}
		f=jfc.getSelectedFile();
		previouslySelectedPath=f.getParent();
		return f;
	}
	
	private boolean makeDir(File dir)
	{
		// mkdirs returns false if the directory exists or cannot be made.
		return dir.mkdirs();
	}
	
	/**
	 * Any read or cast failure, such as a changed Project class, is printed and treated as no
	 * saved projects.
	 */
	public static Map<String,Project> loadMap()
	{
		File source=new File(System.getProperty("user.home")+File.separator+"solvenor.projects");
		if(source.exists())
			try
			{
				FileInputStream fs=new FileInputStream(source);
				ObjectInputStream os=new ObjectInputStream(fs);
				Map<String,Project> map=(Map<String,Project>)os.readObject();
				os.close();fs.close();
				return map;
			}
			catch(Exception e)
			{
				System.err.println("Project(493): "+e.getMessage());
				return null;
			}
		else
			return null;
	}
	
	/**
	 * Rewrites the whole file on every call. An IOException is only printed, so callers cannot
	 * tell the write failed.
	 */
	public void saveMap(Map<String,Project> map)
	{
        File target=new File(System.getProperty("user.home")+File.separator+"solvenor.projects");
        try
        {
            FileOutputStream fout=new FileOutputStream(target);
            ObjectOutputStream out=new ObjectOutputStream(fout);
            out.writeObject(map);
            out.flush();fout.flush();
            out.close();fout.close();
        }
        catch(IOException ioe)
        {
        	ioe.printStackTrace();
        }
	}
	
	/**
	 * Also saves the dialog's config view values when a dialog exists.
	 */
	public void save()
	{
		saveMap(projectsMap);
	    if(projectGUI!=null)
	    {
		    ConfigView cfv=projectGUI.configView;
		    cfv.saveGUIValues();
		}
	}
	
	/**
	 * Accepts only a project whose title is already a map key and ignores any other silently.
	 * selecting is set only around setSelectedItem, which can fire itemStateChanged here; that
	 * listener does not check the flag and looks the project up again by title.
	 */
	public void setCurrentInfo(Project info)
	{
		if(info==null) return;
		String title=info.getTitle();
		if(!projectsMap.containsKey(title)) return;
		currentProject=info;
		setConfig();
		selecting=true;
		projectBox.setSelectedItem(title);
		selecting=false;
		projectBox.updateUI();
	}
	
	public Project getCurrentInfo()
	{
		return currentProject;
	}
	
	/**
	 * A duplicate title is ignored, so the stored project is never replaced here.
	 */
	public void addProjectInfo(Project newInfo)
	{
		String title=newInfo.getTitle();
		if(!projectsMap.containsKey(title))
		{
			projectsMap.put(title,newInfo);
            projectTitles.add(title);
			selecting=true;
			projectBox.addItem(title);
			selecting=false;
			setCurrentInfo(newInfo);
			save();
		}
	}
	
	/**
	 * Returns null when no project has this title as its key.
	 */
	public Project getProjectInfo(String title)
	{
	    Project info=null;
		if(projectsMap.containsKey(title))
		{
		    info=projectsMap.get(title);
		}
		return info;
	}
	
	/**
	 * Lists each project's own title, in the map's key order. It skips the key "Untitled" and
	 * drops any key whose value is null.
	 */
	private Vector<String> getProjectTitles(Map map) {
		Vector<String> vec=new Vector<String>();
		Iterator imap=map.keySet().iterator();
		String key=null;
		Project info=null;
		while(imap.hasNext()) {
			key=(String)imap.next();
			if(!key.equals("Untitled")) {
				info=(Project)map.get(key);
				if(info==null) {
					map.remove(key);
					continue;
				}
				vec.add(info.getTitle());
			}
		}
		return vec;
	}
	
	/**
	 * Replaces any project stored under the same title, writes the file, rebuilds the box from the
	 * map and selects the project.
	 */
	public void insertInfo(Project info)
	{
		String title=info.getTitle();
		projectsMap.put(title,info);
		saveMap(projectsMap);
		model.removeAllElements();
		projectTitles=getProjectTitles(projectsMap);
		for(String p:projectTitles) {
			model.addElement(p);
		}
		setCurrentInfo(info);
	}
	
	/**
	 * Changes only the model and map; the title list and the saved file are left as they were.
	 */
	public void removeInfo(Project info)
	{
		model.removeElement(info.getTitle());
		projectsMap.remove(info.getTitle());
	}
	
	/**
	 * A null project blanks both fields, which callers of the path getters then see as empty
	 * strings.
	 */
	public void fillInfo(Project info)
	{
		if(info!=null)
		{
			projectHomeField.setText(info.getProjectHomePath());
			dataHomeField.setText(info.getDataHomePath());
		}
		else
		{
			projectHomeField.setText("");
			dataHomeField.setText("");
		}
	}
	
	/**
	 * Interface ItemListener
	 */
	public void itemStateChanged(ItemEvent event)
	{
		// Each change fires a DESELECTED event and then a SELECTED one, and only SELECTED acts. A
		// title with no matching project leaves currentProject null.
		if(event.getSource()==projectBox && event.getStateChange()==ItemEvent.SELECTED) {
			String title=(String)projectBox.getSelectedItem();
			currentProject=retrieveInfo(title);
			if(currentProject!=null) {
				fillInfo(currentProject);
			}
			return;
		}
		//performs actions if a user clicks one of combo box menu items: Edit, Clean, Remove
		if(event.getSource()==actionBox && event.getStateChange()==ItemEvent.SELECTED) {
			String selected=(String)actionBox.getSelectedItem();
			// there must be a current project
			String proj=(String)projectBox.getSelectedItem();
			// The action applies to the project shown in projectBox, refreshed from the map before
			// acting.
			currentProject=retrieveInfo(proj);
			if(currentProject==null) return;
			
			fillInfo(currentProject);
            if(selected.equals("Edit")) {
            	// The action box stays on Edit until Save resets it; Cancel does not reset it.
            	edit(currentProject,"Edit Project",true);
            	return;
            } else if(selected.equals("Clean")) {
            	clean(proj);
            	actionBox.setSelectedIndex(0);
            	return;
            } else if(selected.equals("Remove")) {
            	delete(proj);
            	actionBox.setSelectedIndex(0);
            	return;
            }
		}
	}
	
	/**
	 * Matches each stored project's own title rather than the map key and scans every entry;
	 * returns null when none match.
	 */
	private Project retrieveInfo(String key) {
        Project info=new Project();
	    Iterator it=projectsMap.keySet().iterator();
        while(it.hasNext())
        {
        	info=projectsMap.get(it.next());
        	if(info.getTitle().equals(key))
        	{
        		return info;
        	}
        }
		return null;
	}
	
	/**
	 * Map.remove throws UnsupportedOperationException for maps that cannot be changed; here that
	 * is printed and the entry stays.
	 */
	private void removeInfoFromMap(String key)
	{
		try
		{
			projectsMap.remove(key);
		}
		catch(java.lang.UnsupportedOperationException ex)
		{
			System.err.println("Project(663): "+ex.getMessage());
		}
	}
	
	/**
	 * Standalone window showing the panel with the New and Edit buttons above it; closing it ends
	 * the program.
	 */
	public static void main(String args[])
	{
		Projects p=new Projects();
		javax.swing.JFrame frame=new javax.swing.JFrame();
		Container c=frame.getContentPane();
		JPanel buttons=new JPanel(new FlowLayout());
		buttons.add(p.addProject);
		buttons.add(p.editProject);
		if(p.deleteProject!=null)
			buttons.add(p.deleteProject);
		c.setLayout(new BorderLayout());
		c.add(buttons,BorderLayout.NORTH);
		c.add(p,BorderLayout.CENTER);
		frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
	
	/**
	 * Returns what the read-only field shows, which fillInfo keeps in step with the current
	 * project.
	 */
	public String getDataDirectoryPath()
	{
		return dataHomeField.getText();
	}
	
	public String getProjectDirectoryPath()
	{
		return projectHomeField.getText();
	}
	
	/**
	 * Updates both the field and currentProject, which must not be null, but does not write the
	 * file.
	 */
	public void setProjectDirectoryPath(String homedir)
	{
		projectHomeField.setText(homedir);
		currentProject.setProjectHome(new File(homedir));
	}
	
	public void setDataDirectoryPath(String datadir)
	{
		dataHomeField.setText(datadir);
		currentProject.setDataHome(new File(datadir));
	}
	
	public Signature getSignature()
	{
		return currentProject.getSignature();
	}
	
	/**
	 * Stores the signature on the current project, puts it back under its title and writes the
	 * file; it does nothing when there is no current project.
	 */
	public void setSignature(Signature sig)
	{
        if(currentProject!=null)
        {
        	currentProject.setSignature(sig);
            projectsMap.put(currentProject.getTitle(),currentProject);
            saveMap(projectsMap);
        }
	}
	
	public boolean ContainsInfo(String title)
	{
		return projectsMap.containsKey(title);
	}
	
	/*
	 * Reload the project map from the file and return its first project
	 */
	public static Project reloadInfoFromFile()
	{
		// Returns a blank Project when there is no readable file or the map is empty. The map read
		// here is not stored in projectsMap.
		Project info=new Project();
		Map<String,Project> newmap=loadMap();
		// no saved projects yet
		if(newmap==null) return info;
		Iterator it=newmap.keySet().iterator();
		if(it.hasNext())
		{
			info=newmap.get(it.next());
		}
		return info;
	}
	
	/**
	 * Fails with a NullPointerException when there is no current project.
	 */
	public String getCurrentProjectTitle() {
		return currentProject.getTitle();
	}
	
}
