/*
 * Swing window that gathers the settings for one map run (a year range, a data directory, a map
 * scale, link and refresh flags and two hex transparency values) and starts a DataLoader with them
 * when "Make Map" is pressed. The constructor builds five titled panels stacked in a grid. It
 * wires listeners that copy the user's choices into this frame's fields as they change. The start
 * listener reads the text fields at click time, checks the directory and passes everything on.
 */
package solvenor.io.data.kml;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class Main extends JFrame {

	JTextField yearMinField, yearMaxField, dataDirField;
	JRadioButton smallRB, mediumRB, largeRB;
	JButton browseButton, startButton;
	/**
	 * Null until Browse picks a folder; typing a path into dataDirField never sets it, so Make Map
	 * refuses to run without a Browse.
	 */
	File dir; 
	/**
	 * scale always holds "small", "medium" or "large", set by the radio listeners; from, to,
	 * nodealpha and linkalpha only seed the text fields, and later edits are read from the fields,
	 * not from these strings.
	 */
	String scale, from, to, nodealpha, linkalpha;
	/**
	 * Mirrored from the two check boxes by their item listeners and passed unchanged to
	 * DataLoader.
	 */
	boolean ShowLinks = false;
	boolean Refresh = false;
	private final JTextField nodeAlphaField;
	private final JTextField linkAlphaField;
	
	
	@SuppressWarnings("serial")
	public Main(){
		super("KML Generator v. 1.0 - (c) 2006-2011 Sample Author");
		// Default year range and transparency texts shown when the window opens; the labels ask
		// for two hex digits in 00-ff.
		from="2006";
		to="2010";
		nodealpha = "7d";
		linkalpha  = "5f";
		
		JPanel yearPanel = new JPanel();
		yearPanel.setBorder(BorderFactory.createTitledBorder("1. Specify the Time Frame"));
		JLabel f = new JLabel("From Year");
		JLabel t = new JLabel("To Year");
		yearMinField = new JTextField(4);
		yearMinField.setText(from);
		yearMaxField = new JTextField(4);
		yearMaxField.setText(to);
		yearPanel.add(f);
		yearPanel.add(yearMinField);
		yearPanel.add(t);
		yearPanel.add(yearMaxField);
		

		JPanel dataDirPanel = new JPanel();
		dataDirPanel.setBorder(BorderFactory.createTitledBorder("2. Select the Directory of Input Data in Field Delimited Format"));
		JLabel dataDirLabel = new JLabel("Data Directory");
		// Uses a directory-only chooser; cancelling returns early and keeps the previous dir,
		// otherwise the chosen folder is stored and its absolute path shown. Any exception here is
		// printed to stderr and the window stays usable.
		AbstractAction dirAction = new AbstractAction("Browse"){
			public void actionPerformed(ActionEvent e) {
				try {
					JFileChooser chooser = new JFileChooser();
					chooser.setDialogTitle("Open a Directory of Data");
					chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					if (chooser.showOpenDialog(null) == JFileChooser.CANCEL_OPTION) {
					 	return;
					}
					dir = chooser.getSelectedFile();
					dataDirField.setText(dir.getAbsolutePath());
				}
				catch (Exception exc){
					System.err.println("kml.Main(70): "+exc.getMessage());
				}
			}
		};
		browseButton = new JButton(dirAction);
		dataDirField = new JTextField(40);
		dataDirPanel.add(dataDirLabel);
		dataDirPanel.add(dataDirField);
		dataDirPanel.add(browseButton);


		JPanel scalePanel = new JPanel();
		scalePanel.setBorder(BorderFactory.createTitledBorder("3. Select the Scale of the Map You Want"));
		// Set before the buttons are built so each setSelected call can compare against it; with
		// "medium" only the middle button starts selected, matching the value DataLoader gets if
		// the user never clicks.
		scale="medium";
		JLabel scaleLabel = new JLabel("Map Scale");
		smallRB = new JRadioButton("Small");
		smallRB.setSelected(scale.equals("small"));
		smallRB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				scale = "small";
			}
		});
		mediumRB = new JRadioButton("Medium");
		mediumRB.setSelected(scale.equals("medium"));
		mediumRB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				scale = "medium";
			}
		});
		largeRB = new JRadioButton("Large");
		largeRB.setSelected(scale.equals("large"));
		largeRB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				scale = "large";
			}
		});
	
		// The group keeps one scale button selected at a time, so scale follows the visible
		// choice.
		ButtonGroup bg = new ButtonGroup();
		bg.add(smallRB);
		bg.add(mediumRB);
		bg.add(largeRB);
		
		scalePanel.add(scaleLabel);
		scalePanel.add(smallRB);
		scalePanel.add(mediumRB);
		scalePanel.add(largeRB);
		
		JCheckBox linksCheckBox = new JCheckBox("Show Links");
		linksCheckBox.setSelected(ShowLinks);
		linksCheckBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				// Only SELECTED and DESELECTED change the flag; the box starts unchecked because
				// ShowLinks starts false.
				if(e.getStateChange()==ItemEvent.SELECTED)
					ShowLinks = true;
				if(e.getStateChange()==ItemEvent.DESELECTED)
					ShowLinks = false;
			}
		});		
     
		JCheckBox refreshCheckBox = new JCheckBox("Refresh Previously Generated Files");
		refreshCheckBox.setSelected(Refresh);
		refreshCheckBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange()==ItemEvent.SELECTED)
					Refresh = true;
				if(e.getStateChange()==ItemEvent.DESELECTED)
					Refresh = false;
			}
		});		
     
		
		nodeAlphaField = new JTextField(4);
		nodeAlphaField.setText(nodealpha);
		linkAlphaField = new JTextField(4);
		linkAlphaField.setText(linkalpha);
		
		
		JPanel optionPanel = new JPanel();
		// Two rows: the check boxes above the transparency fields.
		optionPanel.setLayout(new GridLayout(2,1));
		optionPanel.setBorder(BorderFactory.createTitledBorder("Options"));

		JPanel optionPanel1 = new JPanel();
		optionPanel1.add(linksCheckBox);
		optionPanel1.add(refreshCheckBox);

		JPanel optionPanel2 = new JPanel();
		
		optionPanel2.add(new JLabel("Node Transparency (00-ff)"));
		optionPanel2.add(nodeAlphaField);
		optionPanel2.add(new JLabel("Link Transparency (00-ff)"));
		optionPanel2.add(linkAlphaField);

		optionPanel.add(optionPanel1);
		optionPanel.add(optionPanel2);
		

		JPanel buttonPanel = new JPanel();
		startButton = new JButton("Make Map");
		startButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Years are parsed before the directory check, so non-numeric year text makes
				// Integer.parseInt throw out of this listener and nothing runs; the transparency
				// texts are passed on exactly as typed.
				int yearMin = Integer.parseInt(yearMinField.getText());
				int yearMax = Integer.parseInt(yearMaxField.getText());
				
				String nodeAlpha = nodeAlphaField.getText();
				String linkAlpha = linkAlphaField.getText();
				
				
				// Stops with a dialog when Browse was never used or the stored path is no longer a
				// directory.
				if((dir == null) || !dir.isDirectory()){
					JOptionPane.showMessageDialog(null, "Data directory not selected properly. Try again.");
					return;
				}
				System.err.println("years: "+yearMin+"-"+yearMax+"\nscale: "+scale+"\n"+dir.getAbsolutePath());
				// The wait cursor shows while the DataLoader constructor runs on the event thread
				// and is reset once it returns.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				new DataLoader(dir, yearMin, yearMax, scale, ShowLinks, Refresh, nodeAlpha, linkAlpha);
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		buttonPanel.setAlignmentX(RIGHT_ALIGNMENT);
		buttonPanel.add(startButton);
		
		Container contentPane = getContentPane();
		// Five equal rows, one per panel in order: years, directory, scale, options, button.
		contentPane.setLayout(new GridLayout(5,1));
		contentPane.add(yearPanel);
		contentPane.add(dataDirPanel);
		contentPane.add(scalePanel);
		contentPane.add(optionPanel);
		contentPane.add(buttonPanel);
		
		// pack sizes the frame to its panels before it is centred on screen through the null
		// relative component.
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
		// Closing disposes only this frame rather than calling for the JVM to exit.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);	
	}
	
	public static void main(String[] args){
		new Main();
	}

	private void temp(int k){
		try{
			BufferedReader br = new BufferedReader(new FileReader("2002.kml.txt"));
			int i = 0;
			String line = null;
			while ((line = br.readLine())!=null){
				i++;
				if(i < k+2 && i > k-2) System.err.println("Line "+i+": "+line);
			}
		}
		catch(IOException e){}
	}
}
