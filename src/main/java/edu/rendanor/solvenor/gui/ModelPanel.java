package edu.rendanor.solvenor.gui;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The Links panel: how the strength of a link is measured (cosine, Dice or Jaccard) and whether
 * citations are tallied within each slice or across the whole span.
 */
public class ModelPanel extends JPanel {
	private static final long serialVersionUID = 8000L;

	// the values getLinkSim returns, matching SolveNor's Cosin, Dice and Jaccard
	public static final int COSINE = 0;
	public static final int DICE = 1;
	public static final int JACCARD = 2;

	public JRadioButton cosineRB, diceRB, jaccardRB, sliceRB, rangeRB;

	public ModelPanel() {
		setLayout(new GridLayout(2, 1));

		cosineRB = new JRadioButton("Cosine", true);
		cosineRB.setToolTipText("Link strength: co-occurrences / sqrt(count(i) * count(j))");
		diceRB = new JRadioButton("Dice", false);
		diceRB.setToolTipText("Link strength: 2 * co-occurrences / (count(i) + count(j))");
		jaccardRB = new JRadioButton("Jaccard", false);
		jaccardRB.setToolTipText("Link strength: co-occurrences / (count(i) + count(j) - co-occurrences)");
		ButtonGroup simBG = new ButtonGroup();
		simBG.add(cosineRB);
		simBG.add(diceRB);
		simBG.add(jaccardRB);

		sliceRB = new JRadioButton("Within Slices", true);
		sliceRB.setToolTipText("Count citations within each time slice");
		rangeRB = new JRadioButton("Across Slices", false);
		rangeRB.setToolTipText("Count citations over the whole time span");
		ButtonGroup tallyBG = new ButtonGroup();
		tallyBG.add(sliceRB);
		tallyBG.add(rangeRB);

		JPanel simPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		simPanel.add(new JLabel("Link Strength:"));
		simPanel.add(cosineRB);
		simPanel.add(diceRB);
		simPanel.add(jaccardRB);
		JPanel tallyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		tallyPanel.add(new JLabel("Count Citations:"));
		tallyPanel.add(sliceRB);
		tallyPanel.add(rangeRB);
		add(simPanel);
		add(tallyPanel);
	}

	/**
	 * 0 for cosine, 1 for Dice, 2 for Jaccard.
	 */
	public int getLinkSim() {
		if (diceRB.isSelected())
			return DICE;
		if (jaccardRB.isSelected())
			return JACCARD;
		return COSINE;
	}

	public boolean getTallyBySlice() {
		return sliceRB.isSelected();
	}
}
