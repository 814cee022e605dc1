package edu.rendanor.solvenor.util.timeseries;

import java.awt.Color;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * A line chart of one or more series over the same keys (e.g. the entropy per year). Add the
 * series, call setChart, then place getChartPanel.
 */
public class LineChart {

	String title;
	DefaultCategoryDataset dataset;
	JFreeChart chart;
	ChartPanel chartPanel;

	public LineChart(String title) {
		this.title = title;
		this.dataset = new DefaultCategoryDataset();
	}

	/**
	 * One series: values[i] at keys[i].
	 */
	public void addDataSeries(String name, String[] keys, double[] values) {
		// Pairs run to the shorter array; extra keys or values are ignored.
		for (int i = 0; i < keys.length && i < values.length; i++)
			dataset.addValue(values[i], name, keys[i]);
	}

	public void setChart() {
		// The title is also the value-axis label, and the category axis has none. The legend and
		// tooltips are on, and URLs are off.
		chart = ChartFactory.createLineChart(title, "", title, dataset, PlotOrientation.VERTICAL, true, true, false);
		CategoryPlot plot = chart.getCategoryPlot();
		plot.setBackgroundPaint(Color.white);
		plot.setRangeGridlinePaint(Color.lightGray);
		// getChartPanel returns null until setChart has run.
		chartPanel = new ChartPanel(chart);
	}

	public ChartPanel getChartPanel() {
		return chartPanel;
	}
}
