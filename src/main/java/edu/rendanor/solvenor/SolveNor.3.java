package edu.rendanor.solvenor;

import edu.rendanor.solvenor.gui.GUI;
import edu.rendanor.solvenor.gui.SwingWorker;
import edu.rendanor.solvenor.util.project.Projects;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/*
 * Main window. Handles the actions of its buttons and menu items: starting an
 * analysis, browsing for a data directory, stopping a run, resetting the
 * interface and loading the demo data set.
 */
public class SolveNor extends JFrame implements ActionListener {

	static SwingWorker worker;
	Projects projects;

	boolean debug = false;
	String ANALYSIS = "DCA";
	GUI gui;

	static String dataPath;
	static String projectHomePath;
	File dir;

	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource().equals(gui.goButton)) {

			projectHomePath = gui.projects.projectHomeField.getText();
			dataPath = gui.projects.dataHomeField.getText();
			if (dataPath.length() > 0) {
				dir = new File(dataPath);
			}
			// An empty data field leaves dir as an earlier browse, demo or run set it, so this
			// dialog shows only when nothing has set a directory yet.
			if (dir == null) {
				JOptionPane.showMessageDialog(null,
						"The current project is not configured properly. Please create or edit the project and try again.");
				return;
			}

			gui.goButton.setBackground(gui.backgroundColor);

			gui.minYear = gui.ts.getSelectedMinYear();
			gui.maxYear = gui.ts.getSelectedMaxYear();
			gui.sliceLength = gui.ts.getSliceYear();

			gui.tallyBySlice = gui.linkPanel.getTallyBySlice();
			// The two tally flags are always opposites.
			gui.tallyByRange = !gui.tallyBySlice;

			// run the analysis off the event thread
			worker = new SwingWorker() {
				@Override
				public Object construct() {
					// The stop button is live only while this run is in progress; both catch
					// blocks fall through to disable it again.
					gui.stopButton.setEnabled(true);
					try {
						go(ANALYSIS);

					} catch (NullPointerException e) {
						System.err.println("SolveNor(1876): " + e.getMessage());

					} catch (Exception e) {
						System.err.println("SolveNor(1879): " + e.getMessage());
					}
					gui.stopButton.setEnabled(false);
					return null;
				} // construct
			};
			worker.start();
		}

		if (event.getSource().equals(gui.browseButton)) {

			dir = this.opendir(dataPath);

			if (dir != null) {
				gui.goButton.setEnabled(true);
				gui.goButton.setBackground(Color.green);
				gui.burstButton.setEnabled(true);
			}
		}

		if (event.getSource().equals(gui.stopButton)) {
			stop();
			System.err.println("\n*** Process terminating ... ***\n");
			gui.stopButton.setEnabled(false);
		}

		if (event.getSource().equals(gui.resetButton)) {
			// reset all the parameters and the interface
			gui.resetValues();
			gui.resetGUI();

		}

		if (event.getSource().equals(gui.infovisDemo)) {
			gui.setInfoVisValues();

			dir = new File("C:" + File.separator + "temp" + File.separator + "SolveNorDemo" + File.separator + "WOS");
			if (!dir.exists()) {
				JOptionPane.showMessageDialog(this, dir + " does not exist.");
				// Clearing dir makes a later Go with an empty data field report the project as
				// unconfigured, not reuse the missing path.
				dir = null;
				return;
			}

			gui.dirField.setText(dir.getAbsolutePath());

			// This local worker shadows the static field, which keeps pointing at the last Go run.
			SwingWorker worker = new SwingWorker() {
				@Override
				public Object construct() {
					try {
						go(ANALYSIS);
					} catch (Exception e) {
						if (debug)
							System.err.println("SolveNor(1927): " + e.getMessage());
					}
					return null;
				} // construct
			};
			worker.start();

		} // infovis demo

		// The two early returns above skip this.
		clearMemory();
	} // actionPerformed
}
