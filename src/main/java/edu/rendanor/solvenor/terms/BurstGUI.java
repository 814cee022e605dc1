/*
 * Shows the values of one BurstParameter in three text fields and a count label. It hands out the
 * Refresh button so the caller can attach the detection run. getBurstParameter parses the fields
 * back into that same object and redisplays it, so an entry that fails to parse reverts on screen.
 * setBurstParameter swaps in a new object, which is how a new burst count reaches the label.
 */
package edu.rendanor.solvenor.terms;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The burst-detection panel of the visualization window: the parameters of the citation burst
 * detection, the number of bursts found, and the Refresh button that runs it again.
 */
@SuppressWarnings("serial")
public class BurstGUI extends JPanel {
	/**
	 * Shared with callers: getBurstParameter writes into this object in place and returns it, so a
	 * caller's reference also sees later edits.
	 */
	BurstParameter burstParameter;

	JTextField sField, gammaField, durationField;
	JLabel cntLabel;
	JButton refreshButton;

	public BurstGUI() {
		burstParameter = new BurstParameter();

		sField = new JTextField(6);
		gammaField = new JTextField(6);
		durationField = new JTextField(6);
		cntLabel = new JLabel();
		refreshButton = new JButton("Refresh");
		refreshButton.setToolTipText("Detect citation bursts with these parameters");

		// Four rows of label and value; the count label fills the last row.
		JPanel fields = new JPanel(new GridLayout(4, 2, 4, 4));
		fields.setBorder(BorderFactory.createTitledBorder("Burst Detection"));
		fields.add(new JLabel("State ratio s:"));
		fields.add(sField);
		fields.add(new JLabel("\u03b3 (gamma):"));
		fields.add(gammaField);
		fields.add(new JLabel("Minimum duration (years):"));
		fields.add(durationField);
		fields.add(new JLabel("Bursts found:"));
		fields.add(cntLabel);

		JPanel buttons = new JPanel();
		buttons.add(refreshButton);

		setLayout(new BorderLayout());
		add(fields, BorderLayout.NORTH);
		add(buttons, BorderLayout.CENTER);

		// Fills the fields with the defaults, e.g. "2.0", "1.0", "1" and a count of "0".
		display(burstParameter);
	}

	private void display(BurstParameter bp) {
		sField.setText(String.valueOf(bp.s));
		gammaField.setText(String.valueOf(bp.gamma));
		durationField.setText(String.valueOf(bp.minDuration));
		cntLabel.setText(String.valueOf(bp.cnt));
	}

	/**
	 * @return the parameters as the fields hold them; a field that does not parse keeps its value
	 */
	public BurstParameter getBurstParameter() {
		// Each field is parsed on its own, so "abc" in the gamma field keeps gamma at its old
		// value while s still updates.
		try {
			burstParameter.s = Float.parseFloat(sField.getText().trim());
		} catch (NumberFormatException e) {
		}
		try {
			burstParameter.gamma = Float.parseFloat(gammaField.getText().trim());
		} catch (NumberFormatException e) {
		}
		try {
			burstParameter.minDuration = Integer.parseInt(durationField.getText().trim());
		} catch (NumberFormatException e) {
		}
		// Puts reverted or normalised values back on screen, e.g. "2" typed for s shows as "2.0".
		display(burstParameter);
		return burstParameter;
	}

	/**
	 * The only way cnt reaches the label; getBurstParameter never reads the count back.
	 */
	public void setBurstParameter(BurstParameter burstParameter) {
		this.burstParameter = burstParameter;
		display(burstParameter);
	}

	public JButton getRefreshButton() {
		return refreshButton;
	}
}
