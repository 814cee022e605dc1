/*
 * Shows each of the fifteen settings of a Config as a label beside an editable text field and
 * moves values between the fields and the config. initGUI builds the fields from
 * config.getValueMap(). saveGUIValues gathers their text into a new map and hands it to
 * Config.setValueMap, which rewrites solvenor.config. setGUIValues copies the config's current
 * values back into the existing fields. Any getValueMap call on a config with no values first
 * writes defaults to disk.
 */
package edu.rendanor.solvenor.util.project;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ConfigView extends JPanel implements Serializable {

	private static final long serialVersionUID = 8000L;

	JTextField aliasField;
	JTextField exclusionField;
	JTextField exportSpaceField;
	JTextField exportAbstractField;
	JTextField exportMatrixField;
	JTextField JDICField;
	JTextField SaveMergedSliceField;
	JTextField NounPhraseMinField;
	JTextField MounPhraseMaxField;
	JTextField burstWeightField;
	JTextField maxNodeLengthField;
	JTextField ctsaLabelField;
	JTextField authorField_GP;
	JTextField authorField_ED;
	JTextField nodeDegreeWeightedField;
	
    JPanel mainPanel;

	/**
	 * The config whose map is read and replaced; ProjectGUI passes in its Project's own Config, so
	 * saves here change that project's settings.
	 */
	Config config;
	
	@SuppressWarnings("nls")
	public ConfigView(Config cf) {
		config = cf;
		initGUI();
	}

	public void initGUI() {
		int col = 4;		
		aliasField = new JTextField(col);
		exclusionField = new JTextField(col);
		exportSpaceField = new JTextField(col);
		exportAbstractField = new JTextField(col);
		exportMatrixField = new JTextField(col);
		JDICField = new JTextField(col);
		SaveMergedSliceField = new JTextField(col);
		NounPhraseMinField = new JTextField(col);
		MounPhraseMaxField = new JTextField(col);
		burstWeightField = new JTextField(col);
		ctsaLabelField = new JTextField(col);
		authorField_GP = new JTextField(col);
		authorField_ED = new JTextField(col);
		nodeDegreeWeightedField = new JTextField(col);
		
		// Reading the map can trigger Config.init, which writes defaults to solvenor.config when
		// the config had none. A key missing from the map gives null, which each field shows as
		// empty text.
		Map<String, String> map = config.getValueMap();
		aliasField = new JTextField(map.get("AliasList"));
		exclusionField = new JTextField(map.get("ExclusionList"));
		exportSpaceField = new JTextField(map.get("ExportSpace"));
		exportAbstractField = new JTextField(map.get("ExportAbstract"));
		exportMatrixField = new JTextField(map.get("ExportMatrix"));
		JDICField = new JTextField(map.get("JDIC"));
		SaveMergedSliceField = new JTextField(map.get("SaveMergedSliceFiles"));
		NounPhraseMinField = new JTextField(map.get("NounPhraseWordsMin"));
		MounPhraseMaxField = new JTextField(map.get("NounPhraseWordsMax"));
		burstWeightField = new JTextField(map.get("BurstWeight"));
		maxNodeLengthField = new JTextField(map.get("MaximumGMLNodeLabelLength"));
		ctsaLabelField = new JTextField(map.get("CTSA"));
		authorField_GP = new JTextField(map.get("AuthorGP"));
		authorField_ED = new JTextField(map.get("AuthorED"));
		// Option NodeDegreeWeighted (default)
		String ndw = "true";
		// Unlike the other settings, a missing NodeDegreeWeighted key shows as true, so a later
		// saveGUIValues carries that value to disk.
		if (map.containsKey("NodeDegreeWeighted")) {
			ndw = map.get("NodeDegreeWeighted");
		}
		nodeDegreeWeightedField = new JTextField(ndw);
		
		// With 8 rows fixed, GridLayout derives the columns from the 30 components added below:
		// (30 + 8 - 1) / 8 = 4. Each row therefore holds two label-field pairs and the eighth row
		// one pair, filled left to right in add order.
		mainPanel = new JPanel(new GridLayout(8,4));
		mainPanel.add(new JLabel("Enable Alias List"));
		mainPanel.add(aliasField);
		
		mainPanel.add(new JLabel("Enable Exclusion List"));
		mainPanel.add(exclusionField);
		
		mainPanel.add(new JLabel("Enable Export Space"));
		mainPanel.add(exportSpaceField);
		
		mainPanel.add(new JLabel("Enable Export Abstracts (* Expensive)"));
		mainPanel.add(exportAbstractField);
		
		mainPanel.add(new JLabel("Enable Export Matrices"));
		mainPanel.add(exportMatrixField);
		
		mainPanel.add(new JLabel("Enable JDIC"));
		mainPanel.add(JDICField);
		
		mainPanel.add(new JLabel("Save Merged Slice"));
		mainPanel.add(SaveMergedSliceField);
		
		mainPanel.add(new JLabel("Noun Phrase: Minimum Words"));
		mainPanel.add(NounPhraseMinField);
		
		mainPanel.add(new JLabel("Noun Phrase: Maximum Words"));
		mainPanel.add(MounPhraseMaxField);
		
		mainPanel.add(new JLabel("Burst Term Threshold"));
		mainPanel.add(burstWeightField);
		
		mainPanel.add(new JLabel("Maximum GML Node Label Length"));
		mainPanel.add(maxNodeLengthField);
		
		mainPanel.add(new JLabel("CTSA (1-Disciplines, 2-Sciences)"));
		mainPanel.add(ctsaLabelField);
		
		mainPanel.add(new JLabel("Include GP (Group Author)"));
		mainPanel.add(authorField_GP);
		
		mainPanel.add(new JLabel("Include ED (Editors)"));
		mainPanel.add(authorField_ED);
		
		mainPanel.add(new JLabel("Node Degree Weighted"));
		mainPanel.add(nodeDegreeWeightedField);
		
		// The grid sits in the center of a BorderLayout, so it takes whatever space the container
		// gives this panel.
		this.setLayout(new BorderLayout());
		this.add(mainPanel, BorderLayout.CENTER);
	}
	
	/**
	 * Builds a fresh map so only the 15 keys below are kept, then saves it to solvenor.config.
	 */
	public void saveGUIValues() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("AliasList", aliasField.getText());
		map.put("ExclusionList", exclusionField.getText());
		map.put("ExportSpace", exportSpaceField.getText());
		map.put("ExportAbstract", exportAbstractField.getText());
		map.put("ExportMatrix", exportMatrixField.getText());
		map.put("JDIC", JDICField.getText());
		map.put("SaveMergedSliceFiles", SaveMergedSliceField.getText());
		map.put("NounPhraseWordsMin", NounPhraseMinField.getText());
		map.put("NounPhraseWordsMax", MounPhraseMaxField.getText());
		map.put("BurstWeight", burstWeightField.getText());
		map.put("MaximumGMLNodeLabelLength", maxNodeLengthField.getText());
		map.put("CTSA", ctsaLabelField.getText());
		map.put("AuthorGP", authorField_GP.getText());
		map.put("AuthorED", authorField_ED.getText());
		map.put("NodeDegreeWeighted", nodeDegreeWeightedField.getText());
		// Field text is stored as typed, without checks; for example "abc" in the label-length
		// field later makes Config.getMaxGMLNodeLabelLength throw NumberFormatException.
		config.setValueMap(map);
	}

	/**
	 * Refreshes the fields from the config, discarding any unsaved edits in them.
	 */
	public void setGUIValues() {
		Map<String, String> map = config.getValueMap();
		aliasField.setText(map.get("AliasList"));
		exclusionField.setText(map.get("ExclusionList"));
		exportSpaceField.setText(map.get("ExportSpace"));
		exportAbstractField.setText(map.get("ExportAbstract"));
		exportMatrixField.setText(map.get("ExportMatrix"));
		JDICField.setText(map.get("JDIC"));
		SaveMergedSliceField.setText(map.get("SaveMergedSliceFiles"));
		NounPhraseMinField.setText(map.get("NounPhraseWordsMin"));
		MounPhraseMaxField.setText(map.get("NounPhraseWordsMax"));
		burstWeightField.setText(map.get("BurstWeight"));
		maxNodeLengthField.setText(map.get("MaximumGMLNodeLabelLength"));
		ctsaLabelField.setText(map.get("CTSA"));
		// Hands the config its own map back, which rewrites solvenor.config with the current
		// values; the three fields after this line are filled from the same map.
		config.setValueMap(map);
		authorField_GP.setText(map.get("AuthorGP"));
		authorField_ED.setText(map.get("AuthorED"));
		nodeDegreeWeightedField.setText(map.get("NodeDegreeWeighted"));
	}
}
