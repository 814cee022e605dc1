package edu.rendanor.solvenor.util.timeseries;

import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.time.Interval;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JSplitPane;

/**
 * The citation history of a node in its own window: the plot, its controls above it and, for a
 * cited paper, the list of its citers at the right.
 */
@SuppressWarnings("serial")
public class HistoryPlotFrame extends JFrame {

	HistoryPlot plot;

	public HistoryPlotFrame(ArrayList<Interval> intervals, Node node, String projectHome) {
		super("Citation History: " + node.getKey());
		plot = new HistoryPlot(intervals, node, projectHome);
		// The plot asks for 70% of the frame width, which matches the split's resize weight of
		// 0.7, so the citers list starts with the remaining 30%.
		plot.setPreferredSize(new Dimension((int) (plot.width * 0.7), plot.height));

		Container content = getContentPane();
		content.setLayout(new BorderLayout());
		if (plot.getButtonPanel() != null)
			content.add(plot.getButtonPanel(), BorderLayout.NORTH);
		// The split pane exists only when there is a citers panel; otherwise the plot fills the
		// whole centre.
		if (plot.getCitersPanel() != null) {
			JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, plot, plot.getCitersPanel());
			split.setOneTouchExpandable(true);
			split.setResizeWeight(0.7);
			content.add(split, BorderLayout.CENTER);
		} else {
			content.add(plot, BorderLayout.CENTER);
		}

		// Closing disposes only this window, so other windows stay open.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setSize(plot.width, plot.height);
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
