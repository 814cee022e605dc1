/*
 * Drives the Projects panel through its buttons. addProject or editProject opens a ProjectGUI
 * dialog, whose fields the tests fill before pressing save or cancel. Results are checked in the
 * written solvenor.config, the panel's dataHomeField and the stored project info. Everything runs
 * under TempHome's home folder, and a dialog frame left open is disposed after each test. The last
 * test selects a CiteSeer tab under its change listener and expects no messages, with the project
 * and data folders made under .solvenor.
 */
package edu.rendanor.solvenor.util.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import edu.rendanor.solvenor.data.citeseer.CiteSeerPanel;
import edu.rendanor.solvenor.event.TabbedPaneChangeListener;
import edu.rendanor.solvenor.gui.GUI;
import solvenor.io.data.DialogDriver;
import solvenor.io.data.TempHome;

/** The Projects panel: New and Edit through their dialog, and the CiteSeer tab's project. */
class ProjectsTest extends TempHome {
	/**
	 * Kept as a field so that closeDialog can reach the dialog frame after any test.
	 */
	Projects projects;

	@AfterEach
	void closeDialog() {
		// A test may fail before any dialog exists, so both links are checked.
		if (projects != null && projects.projectGUI.frame != null)
			projects.projectGUI.frame.dispose();
	}

	@Test
	void newSavesTheConfigurationTypedInItsDialog() throws Exception {
		// Both folders exist before their paths are typed into the dialog.
		File ph = new File(home, "gamma"), dd = new File(home, "gammadata");
		ph.mkdir();
		dd.mkdir();
		projects = new Projects();
		projects.addProject.doClick();
		ProjectGUI g = projects.projectGUI;
		g.titleField.setText("Gamma");
		g.projectHomeField.setText(ph.getPath());
		g.dataHomeField.setText(dd.getPath());
		DialogDriver.find(g.frame, ConfigView.class, null).SaveMergedSliceField.setText("on"); // the one on screen
		g.saveButton.doClick();
		// The value typed into the on-screen ConfigView field must reach the config file, and the
		// saved data folder must reach the panel.
		assertTrue(Files.readString(new File(ph, "solvenor.config").toPath()).contains("SaveMergedSliceFiles=on"));
		assertEquals(dd.getPath(), projects.dataHomeField.getText());
	}

	/** Project > Edit on a new project Beta, with the data folder changed to "other" in the dialog. */
	File editBetasDataFolder() {
		File other = new File(home, "other");
		other.mkdir();
		projects = new Projects();
		// Beta starts with betadata as its data home, the value a cancelled edit must keep.
		projects.create("Beta", new File(home, "beta"), new File(home, "betadata"));
		projects.editProject.doClick(); // as Project > Edit
		projects.projectGUI.dataHomeField.setText(other.getPath());
		return other;
	}

	@Test
	void editedFoldersReachThePanel() throws Exception {
		File other = editBetasDataFolder();
		projects.projectGUI.saveButton.doClick();
		// GO! reads the panel's fields
		assertEquals(other.getPath(), projects.dataHomeField.getText());
		// Saving updates both the panel's field and the stored project info.
		assertEquals(other, projects.getProjectInfo("Beta").getDataHome());
	}

	@Test
	void cancelledEditLeavesTheProjectAsItWas() throws Exception {
		editBetasDataFolder();
		projects.projectGUI.cancelButton.doClick();
		assertEquals(new File(home, "betadata"), projects.getProjectInfo("Beta").getDataHome());
	}

	@Test
	void theCiteSeerTabMakesItsProjectOnANewHome() throws Exception {
		GUI gui = new GUI();
		CiteSeerPanel tab = gui.getCiteseerTab();
		JTabbedPane pane = new JTabbedPane();
		pane.add("Web of Science", new JPanel());
		pane.add("CiteSeer", tab);
		// The listener is added after both tabs, so only the later selection of the CiteSeer tab
		// fires it.
		pane.addChangeListener(new TabbedPaneChangeListener(gui, pane, tab));
		try (DialogDriver d = new DialogDriver()) {
			pane.setSelectedComponent(tab);
			// No message may be recorded while the tab is switched in.
			assertEquals(List.of(), d.getMessages());
		}
		File solvenor = new File(home, ".solvenor");
		assertEquals(new File(solvenor, "Project").getPath(), tab.getInfo().getProjectHomePath());
		assertTrue(new File(solvenor, "Data").isDirectory());
	}
}
