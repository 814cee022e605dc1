package edu.rendanor.solvenor.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * The password gate for restricted features, shown as the content pane of its own frame. This
 * build holds no key, so every password is refused: IsPasswordCorrect() stays false and the
 * parent window and the menu to unlock stay as they are.
 */
public class Password extends JPanel implements ActionListener {
	private static final long serialVersionUID = 8000L;

	JFrame own;          // the frame this panel sits in
	JFrame parent;       // the window behind the gate, if any
	JMenu toUnlock;      // the menu behind the gate, if any
	JPasswordField passwordField;
	JButton okButton, cancelButton;
	JLabel messageLabel;
	boolean correct = false;

	/**
	 * own is the frame the caller made for this panel; Cancel only hides it.
	 */
	public Password(JFrame own, JFrame parent, JMenu toUnlock) {
		this.own = own;
		this.parent = parent;
		this.toUnlock = toUnlock;

		setLayout(new BorderLayout());
		passwordField = new JPasswordField(12);
		// Pressing Enter in the field sends the same "OK" command as the button.
		passwordField.setActionCommand("OK");
		passwordField.addActionListener(this);
		okButton = new JButton("OK");
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		cancelButton = new JButton("Cancel");
		cancelButton.setActionCommand("Cancel");
		cancelButton.addActionListener(this);
		messageLabel = new JLabel(" ");

		JPanel fieldPanel = new JPanel(new FlowLayout());
		fieldPanel.add(new JLabel("Enter the password: "));
		fieldPanel.add(passwordField);
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		add(fieldPanel, BorderLayout.NORTH);
		add(messageLabel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	public void actionPerformed(ActionEvent e) {
		if ("OK".equals(e.getActionCommand())) {
			// there is no key to compare with: the password is refused
			correct = false;
			// The field is cleared and focused again, so another try can be typed at once.
			passwordField.setText("");
			messageLabel.setText("Incorrect password. Try again.");
			passwordField.requestFocusInWindow();
		} else {
			// The frame is hidden, not disposed, so it can be shown again. parent and toUnlock are
			// not touched.
			own.setVisible(false);
		}
	}

	/**
	 * This is always false, since correct starts false and is only ever set to false.
	 */
	public boolean IsPasswordCorrect() {
		return correct;
	}
}
