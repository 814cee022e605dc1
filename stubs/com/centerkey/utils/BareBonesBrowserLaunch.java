// Stand-in for com.centerkey.utils.BareBonesBrowserLaunch (outside code no registry serves): opens a URL with the desktop's browser.
package com.centerkey.utils;

import java.awt.Desktop;
import java.net.URI;

import javax.swing.JOptionPane;

public class BareBonesBrowserLaunch {

	/**
	 * Opens the URL in the default browser through java.awt.Desktop; when that cannot be done the
	 * user is told so, with the URL.
	 */
	public static void openURL(String url) {
		try {
			// No OS-command fallback, unlike the real class.
			if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				throw new UnsupportedOperationException("no desktop browser");
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Error attempting to launch web browser:\n" + e.getMessage() + "\n" + url);
		}
	}
}
