package edu.rendanor.solvenor.event;

import edu.rendanor.solvenor.gui.GUI;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Signature;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listens to the project combo box of the control panel: when the user selects a project, the
 * parameters kept with that project in the projects file are loaded into the panel, and the burst
 * weight field shows the project's weight.
 */
public class MyItemListener implements ItemListener {
	GUI gui;

	public MyItemListener(GUI gui) {
		this.gui = gui;
	}

	public void itemStateChanged(ItemEvent e) {
		// the box also fires for the item that was deselected, and when the program selects a
		// project, as GO! does on the PubMed and CiteSeer tabs; the panel's settings then stay
		if (e.getStateChange() != ItemEvent.SELECTED || gui.getProjects().selecting)
			return;
		Project p = gui.getProjects().getProjectInfo(e.getItem().toString());
		// An unknown project name, or a project kept without a signature, leaves every field of
		// the panel as it was.
		if (p == null || p.getSignature() == null)
			return;
		Signature sig = p.getSignature();
		gui.resetValues(sig);
		// Set after resetValues, so this field ends up showing the signature's burst weight.
		gui.burstWeightField.setText(String.valueOf(sig.burstWeight));
	}
}
