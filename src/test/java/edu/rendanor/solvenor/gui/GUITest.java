/*
 * Tests for the main window, each built fresh in a temporary home. They cover restoring the
 * parameter panel from a Signature, how the link-similarity radio buttons feed getLinkSim, loading
 * a project's signature when it is picked in the project box and exporting it back as properties,
 * and splitting data files by year before POS tagging. Each test sets widgets or public fields
 * directly and then checks the result through both the widgets and the GUI's getters.
 */
package edu.rendanor.solvenor.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Projects;
import edu.rendanor.solvenor.util.project.Signature;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import solvenor.io.data.TempHome;

class GUITest extends TempHome {
	GUI gui;

	@BeforeEach
	void build() {
		// A new GUI for every test, so no test sees the slider, checkbox or project state left by
		// another.
		gui = new GUI();
	}

	@Test
	void resetValuesRestoresThePanelFromASignature() {
		gui.ts.setSelectedMin(1995);
		gui.ts.setSelectedMax(2004);
		gui.ts.setSliceYear(3);
		gui.mstCHKBX.setSelected(true);
		gui.mergeCHKBX.setSelected(true);
		gui.wordsABCHKBX.setSelected(false);
		gui.fcSlider[0].setValue(4);
		gui.fccvSpinnersModel[2].setValue(Integer.valueOf(35));
		Signature sig = new Signature();
		// getValues copies the panel as it stands now, with years 1995 to 2004, slice 3, MST and
		// merge on, abstracts off, fc[0] 4 and fccv[2] 35. Capturing it before the reset is what
		// later lets the reset be undone.
		sig.getValues(gui);

		// the Reset button
		gui.resetValues();
		// Both calls together bring the panel back to its defaults: minimum year 2000, MST off and
		// fc[0] at 2.
		gui.resetGUI();
		assertEquals(2000, gui.ts.getSelectedMinYear());
		assertFalse(gui.mstCHKBX.isSelected());
		assertEquals(2, gui.fcSlider[0].getValue());

		// Restoring has to reach both each widget and the getter behind it. For example, fc[0]
		// shows 4 on its slider and in its spinner model, and the 35 put into the fccv spinner
		// shows on fccvSlider[2] and in getFccv()[2].
		gui.resetValues(sig);
		assertEquals(1995, gui.ts.getSelectedMinYear());
		assertEquals(2004, gui.ts.getSelectedMaxYear());
		assertEquals(3, gui.ts.getSliceYear());
		assertEquals(1995, gui.getMinYear());
		assertEquals(3, gui.getSliceLength());
		assertTrue(gui.mstCHKBX.isSelected() && gui.isPruneWithMST());
		assertFalse(gui.pfCHKBX.isSelected());
		assertTrue(gui.mergeCHKBX.isSelected() && gui.isPruneMerged());
		assertFalse(gui.wordsABCHKBX.isSelected() || gui.isWordsAB());
		// The title checkbox was never touched above, but it is still asserted on after the
		// restore.
		assertTrue(gui.wordsTICHKBX.isSelected() && gui.isWordsTI());
		assertEquals(4, gui.fcSlider[0].getValue());
		assertEquals(4, ((Integer) gui.fcSpinnersModel[0].getValue()).intValue());
		assertEquals(35, gui.fccvSlider[2].getValue());
		assertEquals(35, gui.getFccv()[2]);
	}

	@Test
	void linksPanelChoiceReachesGetLinkSim() {
		List<ModelPanel> shown = new ArrayList<ModelPanel>();
		// Searches the whole component tree, so the check holds however deeply the panel is
		// nested. Exactly one ModelPanel is on screen, and it is linkPanel.
		collect(gui, shown);
		assertEquals(1, shown.size());
		ModelPanel links = shown.get(0);
		assertSame(links, gui.linkPanel);
		// 0 is the value before any click; the clicks below show dice giving 1 and Jaccard giving
		// 2.
		assertEquals(0, gui.getLinkSim());

		links.diceRB.doClick();
		assertEquals(1, gui.getLinkSim());
		// loading a project's signature keeps the panel on screen
		gui.resetValues(new Signature());
		assertEquals(1, gui.getLinkSim());
		links.jaccardRB.doClick();
		assertEquals(2, gui.getLinkSim());

		links.rangeRB.doClick();
		gui.resetValues(new Signature());
		// With range chosen, restoring leaves tallyBySlice false.
		assertFalse(gui.tallyBySlice);
	}

	private static void collect(Container c, List<ModelPanel> found) {
		// Each child is tested both as a ModelPanel and as a Container, so panels inside panels
		// are found at any depth.
		for (Component child : c.getComponents()) {
			if (child instanceof ModelPanel)
				found.add((ModelPanel) child);
			if (child instanceof Container)
				collect((Container) child, found);
		}
	}

	@Test
	void selectingAProjectLoadsItsSignature() throws Exception {
		Projects projects = gui.getProjects();
		// The signature is set while Beta is current, and Gamma is created after it. Neither step
		// moves the panel off its default of 2000, as the next assertion checks.
		projects.create("Beta", new File(home, "beta"), new File(home, "betadata"));
		Signature sig = new Signature();
		sig.setBegin(1980);
		sig.setEnd(1989);
		sig.setFc(new int[] { 7, 8, 9 });
		sig.burstWeight = 0.5;
		projects.setSignature(sig);
		projects.create("Gamma", new File(home, "gamma"), new File(home, "gammadata"));
		assertEquals(2000, gui.ts.getSelectedMinYear());

		// Choosing Beta in the box loads its signature onto the panel: the years, fc[0] 7, burst
		// weight "0.5" and Beta's home path.
		projects.projectBox.setSelectedItem("Beta");
		assertEquals(1980, gui.ts.getSelectedMinYear());
		assertEquals(1989, gui.ts.getSelectedMaxYear());
		assertEquals(7, gui.fcSlider[0].getValue());
		assertEquals("0.5", gui.burstWeightField.getText());
		assertEquals(new File(home, "beta").toString(), gui.getHomePath());

		// File > Save Current Parameters
		gui.ts.setSliceYear(2);
		// Export reads the panel, not only the stored signature. Begin 1980 comes from the loaded
		// signature, SliceLength 2 comes from the edit just made, and ccv, TopN and TopNpct come
		// from values this test never sets.
		gui.getProjects().getSignature().export(gui);
		String ph = gui.getHomePath();
		assertEquals("1980", Project.getProperty(ph, "Begin"));
		assertEquals("2", Project.getProperty(ph, "SliceLength"));
		assertEquals("7,8,9", Project.getProperty(ph, "c"));
		assertEquals("15,20,20", Project.getProperty(ph, "ccv"));
		assertEquals("30", Project.getProperty(ph, "TopN"));
		assertEquals("1.0", Project.getProperty(ph, "TopNpct"));
	}

	@Test
	void dataFilesSplitByYearBeforeTagging() throws Exception {
		Path data = Files.createDirectory(home.toPath().resolve("data"));
		// File a holds WOS:1 (2001) and WOS:2 (2002). File b repeats WOS:2 and adds WOS:3 (2001)
		// and WOS:4 with no PY line. That makes 5 records read in all.
		String a = "PT J\nAU Smith, J\nPY 2001\nUT WOS:1\nER\n\nPT J\nAU Doe, J\nPY 2002\nUT WOS:2\nER\n\n";
		String b = "PT J\nAU Doe, J\nPY 2002\nUT WOS:2\nER\n\nPT J\nAU Roe, A\nPY 2001\nUT WOS:3\nER\n\nPT J\nAU Poe, E\nUT WOS:4\nER\n\n";
		Files.writeString(data.resolve("download_a.txt"), "FN ISI Export Format\nVR 1.0\n" + a + "EF\n");
		Files.writeString(data.resolve("download_b.txt"), "FN ISI Export Format\nVR 1.0\n" + b + "EF\n");
		gui.getProjects().dataHomeField.setText(data.toString());

		// "Create POS Tags" on Noun Phrases leaves this instruction
		gui.useTerms = true;
		gui.POS_Instructions = "SPLIT_FILES";
		gui.POS_Process();

		String y2001 = Files.readString(data.resolve("download2001unique.txt"));
		String y2002 = Files.readString(data.resolve("download2002unique.txt"));
		assertTrue(y2001.contains("UT WOS:1\n") && y2001.contains("UT WOS:3\n"), y2001);
		// Counts "PT J" headers. WOS:2 comes from both files, yet the 2002 file holds it once.
		assertEquals(1, y2002.split("PT J").length - 1, y2002);
		// Each year file keeps the export header and the closing EF line.
		assertTrue(y2001.startsWith("FN ISI Export Format\n") && y2001.endsWith("EF\n"), y2001);
		// the originals are moved aside, so no record is read twice
		assertFalse(Files.exists(data.resolve("download_a.txt")));
		assertTrue(Files.exists(data.resolve("original").resolve("download_b.txt")));
		// The count is of records read, duplicates included: 2 from a plus 3 from b.
		assertTrue(gui.statusArea.getText().contains("5 records"), gui.statusArea.getText());
	}
}
