/*
 * Holds the markers, axis bounds and year range given to the constructor, and display() turns them
 * into a JFreeChart scatter plot in a new window that is disposed, not exited, on close. The
 * series keeps the markers in insertion order, so the renderer and the tooltip generator look up
 * each item's size, year and label by its index in markers at paint time. For that reason markers
 * must keep the same order and length as the series built in display(). yearColor maps a year onto
 * the colour scale between minYear and maxYear.
 */
package solvenor.metrics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.util.Vector;

import javax.swing.JFrame;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * The scatter window of the structural-variation analysis: one circle per citing paper at its
 * (modularity change, centrality divergence), sized by times cited and coloured by year from blue
 * (minYear) to red (maxYear). The tooltip of a circle is the paper's reference.
 */
public class PlotMarkers {

	Vector<Marker> markers;
	String title;
	float xMin, xMax, yMin, yMax;
	float minYear, maxYear;
	JFrame frame;

	public PlotMarkers(Vector<Marker> markers, String title, float xMin, float xMax, float yMin, float yMax, float minYear, float maxYear) {
		this.markers = markers;
		this.title = title;
		this.xMin = xMin;
		this.xMax = xMax;
		this.yMin = yMin;
		this.yMax = yMax;
		this.minYear = minYear;
		this.maxYear = maxYear;
	}

	public void display() {
		// Sorting is off and duplicate x values are allowed, so item i stays markers.get(i) even
		// when two papers share a modularity change.
		XYSeries series = new XYSeries("Citing papers", false, true);
		for (Marker m : markers)
			series.add(m.x, m.y);
		JFreeChart chart = ChartFactory.createScatterPlot(title, "\u0394Modularity (%)", "\u0394Centrality (x800)",
				new XYSeriesCollection(series), PlotOrientation.VERTICAL, false, true, false);
		XYPlot plot = chart.getXYPlot();
		plot.setBackgroundPaint(Color.white);
		plot.setDomainGridlinePaint(Color.lightGray);
		plot.setRangeGridlinePaint(Color.lightGray);

		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(false, true) {
			private static final long serialVersionUID = 1L;

			@Override
			public Shape getItemShape(int row, int column) {
				// Example: size 25 gives 4 + 2*5 = 14 pixels, and size 400 would give 44, which is
				// capped at 40. A negative size counts as 0 and gives 4; the ellipse is centred on
				// the origin so that it sits on the data point.
				double d = Math.min(40, 4 + 2 * Math.sqrt(Math.max(0, markers.get(column).size)));
				return new Ellipse2D.Double(-d / 2, -d / 2, d, d);
			}

			@Override
			public Paint getItemPaint(int row, int column) {
				return yearColor(markers.get(column).year);
			}
		};
		renderer.setDefaultToolTipGenerator((dataset, s, item) -> markers.get(item).label);
		plot.setRenderer(renderer);
		// Pads each axis by 5% of its span, so 0..10 becomes -0.5..10.5; when min is not below
		// max, the axis keeps its automatic range.
		if (xMin < xMax)
			plot.getDomainAxis().setRange(xMin - (xMax - xMin) * 0.05, xMax + (xMax - xMin) * 0.05);
		if (yMin < yMax)
			plot.getRangeAxis().setRange(yMin - (yMax - yMin) * 0.05, yMax + (yMax - yMin) * 0.05);

		ChartPanel panel = new ChartPanel(chart);
		panel.setPreferredSize(new Dimension(900, 650));
		frame = new JFrame(title);
		frame.getContentPane().add(panel);
		frame.pack();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/**
	 * Semi-transparent, from blue for the earliest year to red for the latest.
	 */
	Color yearColor(int year) {
		// Example: minYear 2000, maxYear 2010 and year 2005 give t = 0.5 and hue 0.33, a green.
		// Equal bounds give t = 1, which is red, and years outside the range are clamped to the
		// ends.
		float t = maxYear > minYear ? (year - minYear) / (maxYear - minYear) : 1f;
		t = Math.max(0, Math.min(1, t));
		Color c = Color.getHSBColor(0.66f * (1 - t), 0.9f, 0.9f);
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), 160);
	}
}
