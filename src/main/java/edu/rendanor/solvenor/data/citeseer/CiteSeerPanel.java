package edu.rendanor.solvenor.data.citeseer;

import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Projects;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * <em>CiteSeerPanel</em> is the panel of the 'CiteSeer' tab. It holds the
 * projects panel for a data source.
 * 
 */
public class CiteSeerPanel extends JPanel implements ActionListener
{
    /** <em>serialVersionUID</em> */
    private static final long serialVersionUID = 8000L;

    /**
     * A Projects panel that handles all projects.
     * @var projects   */
    Projects projects = new Projects();

    /**
     * The data source for all projects, this is the root data storage from where all related data will be selected.
     * @var db_source
     */
    String db_source;
    
    /**
     * The info for current processing project.
     * @var info
     */
    private Project info;

    /**
     * Returns the information for current processing project.
     *
     * @return the information for current processing project
     * @see #setInfo(Project)
     */
    public Project getInfo()
    {
        return info;
    }

    
    /**
     * Sets what the information for current processing project.
     * @param info the information for current processing project to set
     * @see #getInfo()
     */
    public void setInfo(Project info)
    {
        this.info = info;
    }

    /**
     * Instantiate a CiteseerPanel instance from a String.
     * @param dataFile dataFile
     */
    public CiteSeerPanel(String dataFile)
    {
        // The constructor does not call init(), so getInfo() returns null until init() has run.
        db_source=dataFile;
        setLayout(new BorderLayout());
        this.add(projects,BorderLayout.NORTH);
    }
    
    /**
     * make all parameter initializations
     */
    public void init()
    {
        // A project for this data source is created only once, under .solvenor in the user's home
        // directory, with Project and Data subfolders. Later calls reuse it.
        if(!projects.ContainsInfo(db_source))
        {
            String appHomeDir=System.getProperty("user.home")+File.separator+".solvenor";
            
            projects.create(db_source, new File(appHomeDir+File.separator+"Project"), new File(appHomeDir+File.separator+"Data"));
        }
        
        info=projects.getProjectInfo(db_source);
        
        projects.setCurrentInfo(info);
        
        projects.repaint(); ///< repaint the projects panel
    }

    /**
     * Does nothing.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
    }

    /**
     * Returns the projects panel.
     * 
     * @return the projects panel
     */
    public Projects getProjects()
    {
        return projects;
    }

    /**
     * findDir() private method for creation of local database directory
     */
    private File findDir()
    {
        File home = null;
        JFileChooser fileChooser = new JFileChooser();

        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int returnVal = fileChooser.showOpenDialog(null);

        // Only cancel counts as no choice. For any other return value, including an error, the
        // selected file is returned and may be null.
        if (returnVal == JFileChooser.CANCEL_OPTION)
        {
            JOptionPane.showMessageDialog(this, "Operation is canceled!");
        }
        else
        {
            home = fileChooser.getSelectedFile();
        }

        return home;
    }
}
