/*
 * Reacts to a combo-box selection by loading a stored Signature for the chosen project's home
 * directory and pushing it into the shared SolveNor instance and its GUI. The directory comes from
 * the project registry when the selected item names a known project, and otherwise from the
 * project-home text field.
 */
package edu.rendanor.solvenor.event;

import edu.rendanor.solvenor.SolveNor;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Projects;
import edu.rendanor.solvenor.util.project.Signature;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class SolveNorItemListener implements ItemListener {
	SolveNor cs;

	public SolveNorItemListener(SolveNor cs) {
		this.cs = cs;
	} // end constructor

	public void itemStateChanged(ItemEvent e) {
		// The event source is an instance of JComboBox
		JComboBox pColorCombo = (JComboBox) e.getSource();
		Object color = e.getItem();
		String name = null;
		String dir = null;
		Project p;
		Signature signature = new Signature();

		// This is filled from the current GUI on every event, deselection included, before it is
		// used to look up the stored signature.
		signature.getValues(cs.getGui());

		if (e.getStateChange() == ItemEvent.SELECTED) {
			Projects projects = cs.getGui().getProjects();
			if (projects != null) {

				p = projects.getProjectInfo(color.toString());
				if (p != null) {
					dir = p.getProjectHomePath();
				} else {
					dir = projects.projectHomeField.getText();
				}
				Object item = null;

				Signature sig = signature.retrieve(dir);

				if (sig != null) {
					cs.setSignature(sig);
					cs.getGui().resetValues(cs.getSignature());
				}
			}
		}
	} // end itemStateChanged()

}
