/*
 * Builds the Password panel in a frame and checks that a typed password is refused.
 * IsPasswordCorrect stays false, the message starts with "Incorrect" and the field is cleared.
 */
package edu.rendanor.solvenor.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JFrame;
import javax.swing.JMenu;

import org.junit.jupiter.api.Test;

class PasswordTest {

	@Test
	void everyPasswordIsRefused() {
		JFrame own = new JFrame("Authorized Users Only");
		JMenu advanced = new JMenu("Advanced");
		Password pwd = new Password(own, null, advanced);
		own.setContentPane(pwd);
		own.pack();
		try {
			assertFalse(pwd.IsPasswordCorrect());
			pwd.passwordField.setText("solvenor");
			pwd.okButton.doClick();
			assertFalse(pwd.IsPasswordCorrect());
			assertTrue(pwd.messageLabel.getText().startsWith("Incorrect"));
			assertTrue(pwd.passwordField.getPassword().length == 0);
		} finally {
			// Disposing in finally frees the frame even when an assertion fails.
			own.dispose();
		}
	}
}
