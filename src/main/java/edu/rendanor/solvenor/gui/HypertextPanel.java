package edu.rendanor.solvenor.gui;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Shows a web page, such as the Quick Guide, and follows the links clicked in it. The page is
 * fetched on a thread of its own, so an unreachable host leaves only a note in the panel.
 */
public class HypertextPanel extends JPanel implements HyperlinkListener {
	JEditorPane pane;

	public HypertextPanel(final String url) {
		setLayout(new BorderLayout());
		pane = new JEditorPane("text/html", "<html><body>Loading " + url + " ...</body></html>");
		pane.setEditable(false);
		pane.addHyperlinkListener(this);
		add(pane, BorderLayout.CENTER);

		Thread loader = new Thread() {
			public void run() {
				open(url);
			}
		};
		loader.setDaemon(true);
		loader.start();
	}

	void open(final String url) {
		try {
			pane.setPage(url);
		} catch (IOException e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					pane.setText("<html><body>The page " + url + " is not available.</body></html>");
				}
			});
		}
	}

	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
			open(e.getURL().toString());
	}
}
