/*
 * Refreshes the CiteSeer panel whenever it becomes the selected tab, then hands the projects it
 * holds to the GUI so later lookups see them.
 */
package edu.rendanor.solvenor.event;

import edu.rendanor.solvenor.data.citeseer.CiteSeerPanel;
import edu.rendanor.solvenor.gui.GUI;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabbedPaneChangeListener implements ChangeListener {
	GUI gui;
	JTabbedPane pane;
	CiteSeerPanel cp;
	public TabbedPaneChangeListener(GUI gui, JTabbedPane pane, CiteSeerPanel cp) {
		this.gui = gui;
		this.pane = pane;
		this.cp = cp;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent e) {
		// This runs on each switch to this tab, so init() and setProjects() repeat every time the
		// tab is reselected.
		if (pane.getSelectedComponent().equals(cp)) {
			cp.init();
			gui.setProjects(cp.getProjects());
		}
		
	}

}
