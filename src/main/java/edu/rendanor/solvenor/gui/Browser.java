package edu.rendanor.solvenor.gui;

import java.awt.BorderLayout;
import java.awt.Desktop;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * The "Search Results" tab of the visualization window: an HTML list of the links found for the
 * selected nodes. A clicked link opens in the system browser.
 */
public class Browser extends JPanel implements HyperlinkListener {
	JEditorPane pane;

	public Browser(String repository) {
		setLayout(new BorderLayout());
		pane = new JEditorPane("text/html", "");
		pane.setEditable(false);
		pane.addHyperlinkListener(this);
		add(new JScrollPane(pane), BorderLayout.CENTER);
		setBorder(repository);
	}

	public void setBorder(String title) {
		setBorder(BorderFactory.createTitledBorder(title));
	}

	// Each entry is HTML text; the entries are listed one per line.
	public void setText(String[] html) {
		StringBuffer sb = new StringBuffer("<html><body>");
		for (int i = 0; i < html.length; i++) {
			if (html[i] != null)
				sb.append(html[i] + "<br>");
		}
		sb.append("</body></html>");
		pane.setText(sb.toString());
		pane.setCaretPosition(0);
	}

	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
			return;
		try {
			Desktop.getDesktop().browse(e.getURL().toURI());
		} catch (Exception ex) {
			System.err.println("Browser: " + ex.getMessage());
		}
	}
}
