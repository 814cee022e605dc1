/*
 * Builds the Swing form for a project: a title field, read-only project and data directory fields
 * with Browse buttons, and an English/Chinese radio pair, stacked in four rows. Both constructors
 * wrap the Project's Config in a ConfigView. showFrame places this form above that view, with Save
 * and Cancel below, in a new window.
 */
package edu.rendanor.solvenor.util.project;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ProjectGUI extends JPanel implements Serializable {

	private static final long serialVersionUID = 8000L;

	JButton projectButton;
	JButton dataButton;
	JButton saveButton;
	JButton cancelButton;
	
	JTextField titleField;
	JTextField projectHomeField;
	JTextField dataHomeField;
	
	JRadioButton EnglishLanguage;
	JRadioButton ChineseLanguage;

	JTextArea descriptionArea;
    JPanel descriptionPanel = new JPanel();

	JFrame frame;
	Project info;
	
	ConfigView configView;
	
	/**
	 * A new Project's Config is based at the user's home, so building the ConfigView can write a
	 * default solvenor.config there.
	 */
	public ProjectGUI() {
		info = new Project();
		configView = new ConfigView(info.getConfig());
		initGUI();
	}
	
	public ProjectGUI(Project project) {
		info = project;
		configView = new ConfigView(info.getConfig());
		initGUI();
	}
	
	@SuppressWarnings("nls")
	private void initGUI() {
		JLabel titleLabel = new JLabel("Title");
		titleField = new JTextField(30);
		titleField.setEditable(true);
		
		projectHomeField = new JTextField(30);
		// The path fields are not editable, so their text cannot be typed in.
		projectHomeField.setEditable(false);
		dataHomeField = new JTextField(30);
		dataHomeField.setEditable(false);
		
		projectButton = new JButton("Browse");
		dataButton = new JButton("Browse");
		
		saveButton = new JButton("Save");
		cancelButton = new JButton("Cancel");
		
		JLabel projectLabel = new JLabel("Project Home");
		JLabel dataLabel = new JLabel("Data Directory");
		
		EnglishLanguage = new JRadioButton("English");
		ChineseLanguage = new JRadioButton("Chinese");
		
		// Group the radio buttons.
		ButtonGroup group = new ButtonGroup();
		group.add(EnglishLanguage);
		group.add(ChineseLanguage);
		
		JPanel languagePanel = new JPanel();
		
		languagePanel.add(new JLabel("Language"));
		languagePanel.add(EnglishLanguage);
		languagePanel.add(ChineseLanguage);
		
		// Four rows of one column, filled by the four panels added at the end in order: title,
		// project, data, language.
		this.setLayout(new GridLayout(4, 1));
		
		JPanel titlePanel = new JPanel();
		titlePanel.add(titleLabel);
		titlePanel.add(titleField);
		
        // Adds a border around the project description area.
    
		descriptionArea = new JTextArea(15, 30);		
		descriptionPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Project Configuration (solvenor.config)"));
		// A Swing component has one parent, so when showFrame later adds configView to the frame
		// it is taken out of this panel.
		descriptionPanel.add(configView);
		
		JPanel projectPanel = new JPanel();
		JPanel dataPanel = new JPanel();
		
		projectPanel.add(projectLabel);
		projectPanel.add(projectHomeField);
		projectPanel.add(projectButton);
		
		dataPanel.add(dataLabel);
		dataPanel.add(dataHomeField);
		dataPanel.add(dataButton);
				
		this.add(titlePanel);
		this.add(projectPanel);
		this.add(dataPanel);
		this.add(languagePanel);
	}
	
	public Project getInfo() {
		return info;
	}
	
	/**
	 * Only swaps the reference; showFrame shows whichever view is set when it runs.
	 */
	public void setConfigView(ConfigView cfv) {
		configView = cfv;
	}
	
	/**
	 * Each call creates a new frame; pack sizes it to its contents before it is shown.
	 */
	public void showFrame() {
		frame = new JFrame("New Project");
		Container c = frame.getContentPane();
		c.setLayout(new BorderLayout());
		c.add(this, BorderLayout.NORTH);
		c.add(configView, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(saveButton);
		buttonPanel.add(cancelButton);
		c.add(buttonPanel, BorderLayout.SOUTH);
		
		frame.pack();
		frame.setLocationRelativeTo(this);
		frame.setVisible(true);
	}
}
