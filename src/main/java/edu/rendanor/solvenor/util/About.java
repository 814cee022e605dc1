package edu.rendanor.solvenor.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The About box: version, build date and expiry date. At startup it is given the main window as
 * parent and makes that window visible; from Help > About it has no parent.
 */
public class About extends JDialog {
	private static final long serialVersionUID = 8000L;

	public About(String version, String buildDate, String expireDate, JFrame parent) {
		// The dialog is non-modal, so the constructor returns while the box stays open. A null
		// parent is allowed.
		super(parent, "About SolveNor", false);

		JLabel title = new JLabel("SolveNor " + version, JLabel.CENTER);
		title.setFont(title.getFont().deriveFont(Font.BOLD, 18f));

		JPanel infoPanel = new JPanel(new GridLayout(4, 1));
		infoPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
		infoPanel.add(title);
		infoPanel.add(new JLabel("Build: " + buildDate, JLabel.CENTER));
		infoPanel.add(new JLabel("Expires: " + expireDate, JLabel.CENTER));
		infoPanel.add(new JLabel("Java " + System.getProperty("java.version"), JLabel.CENTER));

		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// This only closes the box; the main window shown below stays as it is.
				dispose();
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(okButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(infoPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Pack before centring, so that setLocationRelativeTo works with the final size.
		pack();

		// nothing else shows the main window
		if (parent != null)
			parent.setVisible(true);
		// With a null parent, the box is centred on the screen.
		setLocationRelativeTo(parent);
		setVisible(true);
	}
}
