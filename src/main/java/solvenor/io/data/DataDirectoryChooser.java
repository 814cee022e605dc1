package solvenor.io.data;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The input and output directory rows of a data tab: a field and a Browse button each. The
 * directories are read from the fields, so a typed path counts as well as a browsed one.
 */
public class DataDirectoryChooser extends JPanel {
	JTextField inDirField, outDirField;
	JButton inDirButton, outDirButton;
	JPanel inputPanel, outputPanel;
	
	public DataDirectoryChooser() {
		// 40 columns is the default field width.
		this(40);
	}
	
	/**
	 * @param width the width of the path fields in columns
	 */
	public DataDirectoryChooser(int width) {
		inDirField = new JTextField(width);
		outDirField = new JTextField(width);
		inDirButton = new JButton("Browse");
		inDirButton.setToolTipText("Choose the directory of the input data files");
		outDirButton = new JButton("Browse");
		outDirButton.setToolTipText("Choose the directory for the output files");
		inDirButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browse(inDirField, "Input Directory");
			}
		});
		outDirButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browse(outDirField, "Output Directory");
			}
		});
		
		// The rows are built here but not added to this panel; setDefaultLayout adds them, or a
		// caller places getInputPanel itself.
		inputPanel = new JPanel();
		inputPanel.add(new JLabel("Input Directory "));
		inputPanel.add(inDirField);
		inputPanel.add(inDirButton);
		
		outputPanel = new JPanel();
		outputPanel.add(new JLabel("Output Directory"));
		outputPanel.add(outDirField);
		outputPanel.add(outDirButton);
	}
	
	/**
	 * The input row above the output row, under a titled border.
	 */
	public void setDefaultLayout() {
		setLayout(new GridLayout(2, 1));
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Data Directories"));
		add(inputPanel);
		add(outputPanel);
	}
	
	public void paintBackground(Color c) {
		setBackground(c);
		inputPanel.setBackground(c);
		outputPanel.setBackground(c);
	}
	
	/**
	 * For tabs that only write: the input row cannot be used.
	 */
	public void blockInputDir() {
		// The field is cleared first so that getInDir returns null rather than a stale path.
		inDirField.setText("");
		inDirField.setEnabled(false);
		inDirButton.setEnabled(false);
	}
	
	/**
	 * Only the button changes; the field stays editable and a typed path still counts.
	 */
	public void inDirBrowseButtonEnable(boolean enable) {
		inDirButton.setEnabled(enable);
	}
	
	public JComponent getInputPanel() {
		return inputPanel;
	}
	
	private void browse(JTextField field, String title) {
		String current = field.getText().trim();
		// The chooser opens at the path in the field, or at the user's home when the field is
		// empty.
		JFileChooser chooser = new JFileChooser(current.length() > 0 ? current : System.getProperty("user.home"));
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// The field changes only on approval; cancelling keeps the old text.
			field.setText(chooser.getSelectedFile().getAbsolutePath());
		}
	}
	
	/**
	 * True when both directories are set.
	 */
	public boolean check() {
		// Checks only that both fields are non-empty, not that the directories exist.
		return getInDir() != null && getOutDir() != null;
	}
	
	/**
	 * The input directory, or null when the field is empty.
	 */
	public File getInDir() {
		// The path is trimmed, so a field holding only spaces counts as unset.
		String s = getInDirPath();
		return s.length() > 0 ? new File(s) : null;
	}
	
	/**
	 * The output directory, or null when the field is empty. It may not exist yet.
	 */
	public File getOutDir() {
		String s = outDirField.getText().trim();
		return s.length() > 0 ? new File(s) : null;
	}
	
	/**
	 * The input path, "" when unset.
	 */
	public String getInDirPath() {
		return inDirField.getText().trim();
	}
	
	public void setInDir(File dir) {
		// dir must not be null.
		inDirField.setText(dir.getAbsolutePath());
	}
	
	public void setInDirField(String path) {
		inDirField.setText(path);
	}
	
	public void setOutDirField(String path) {
		outDirField.setText(path);
	}
}
