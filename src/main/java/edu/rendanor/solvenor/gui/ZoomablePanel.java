package edu.rendanor.solvenor.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.AffineTransform;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A drawing panel with a zoom bar and two scroll bars. width and height are the size of the
 * drawing: the visible size times the zoom (in percent). The scroll bars pan over it; painting is
 * shifted by them before a subclass draws, and getInvertedX/Y map a mouse position back. A
 * subclass that scales its drawing itself reads getZoomScale.
 *
 * makeLayout puts the panel together with its bars, a search field, the spotlight, burst and
 * animate buttons, the animation frame and the number of clusters.
 */
@SuppressWarnings("serial")
public class ZoomablePanel extends JPanel {

	protected int width;
	protected int height;

	int baseWidth;	// the visible size at 100%
	int baseHeight;

	JSlider zoomBar;
	JScrollBar horizontalBar;
	JScrollBar verticalBar;

	public JTextField searchField;
	public JButton spotlightButton;
	public JButton showBurstButton;
	public JButton animateButton;
	public JTextField frameField;
	JTextField numOfClusterField;

	/**
	 * The drawing starts at 80% of the screen size.
	 */
	public ZoomablePanel() {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// The 80% size holds only until the first resize replaces the base size.
		baseWidth = width = (int) (screen.width * 0.8);
		baseHeight = height = (int) (screen.height * 0.8);
		// Zoom runs from 10% to 500% and starts at 100%.
		zoomBar = new JSlider(JSlider.HORIZONTAL, 10, 500, 100);
		zoomBar.setToolTipText("Zoom (%)");
		zoomBar.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				fitBars();
				repaint();
			}
		});
		// The extent equals the maximum, so at 100% there is nothing to scroll.
		horizontalBar = new JScrollBar(JScrollBar.HORIZONTAL, 0, baseWidth, 0, baseWidth);
		verticalBar = new JScrollBar(JScrollBar.VERTICAL, 0, baseHeight, 0, baseHeight);
		AdjustmentListener pan = new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				repaint();
			}
		};
		horizontalBar.addAdjustmentListener(pan);
		verticalBar.addAdjustmentListener(pan);

		searchField = new JTextField(15);
		searchField.setToolTipText("Search labels, titles and keywords; separate alternatives with |");
		spotlightButton = new JButton("Spotlight");
		spotlightButton.setToolTipText("Spotlight on pivotal nodes and links");
		showBurstButton = new JButton("Burst");
		showBurstButton.setToolTipText("Show citation bursts");
		animateButton = new JButton("Animate");
		animateButton.setToolTipText("Step through the time slices");
		frameField = new JTextField(8);
		frameField.setEditable(false);
		numOfClusterField = new JTextField(4);
		numOfClusterField.setEditable(false);

		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				Dimension d = getSize();
				// A zero size (not yet laid out) would make the drawing size zero, so it is
				// skipped.
				if (d.width > 0 && d.height > 0) {
					baseWidth = d.width;
					baseHeight = d.height;
					fitBars();
				}
			}
		});
	}

	/**
	 * Sets the drawing size from the visible size and the zoom, and fits the scroll bars to it.
	 */
	void fitBars() {
		// For a base width of 1000 at zoom 250, width is 2500, the bar's maximum is 2500 and its
		// value is capped at 1500.
		double zoom = getZoomScale() / 100;
		width = (int) (baseWidth * zoom);
		height = (int) (baseHeight * zoom);
		// Capping the value keeps the view inside the drawing after zooming out. The maximum is at
		// least baseWidth, so the extent still fits below 100%.
		horizontalBar.setValues(Math.min(horizontalBar.getValue(), Math.max(0, width - baseWidth)),
				baseWidth, 0, Math.max(width, baseWidth));
		verticalBar.setValues(Math.min(verticalBar.getValue(), Math.max(0, height - baseHeight)),
				baseHeight, 0, Math.max(height, baseHeight));
	}

	/**
	 * Clears the panel, then shifts the graphics by the scroll bars.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The shift follows super.paintComponent, so the background is cleared unshifted.
		// Subclasses draw after calling super, in drawing coordinates.
		g.translate(-horizontalBar.getValue(), -verticalBar.getValue());
	}

	public Component getZoomBar() {
		return zoomBar;
	}

	public Component getHorizontalBar() {
		return horizontalBar;
	}

	public Component getVerticalBar() {
		return verticalBar;
	}

	/**
	 * The zoom in percent: 100 is the visible size.
	 */
	public double getZoomScale() {
		return zoomBar.getValue();
	}

	/**
	 * Only the scroll offset is applied; the zoom is not.
	 */
	public AffineTransform getHorizontalAT() {
		return AffineTransform.getTranslateInstance(-horizontalBar.getValue(), 0);
	}

	public AffineTransform getVerticalAT() {
		return AffineTransform.getTranslateInstance(0, -verticalBar.getValue());
	}

	/**
	 * The drawing x under panel position x, undoing the scroll and the zoom.
	 */
	public int getInvertedX(int x) {
		// For x 100, scroll 400 and zoom 250, the result is (100 + 400) * 100 / 250 = 200.
		return (int) ((x + horizontalBar.getValue()) * 100 / getZoomScale());
	}

	public int getInvertedY(int y) {
		return (int) ((y + verticalBar.getValue()) * 100 / getZoomScale());
	}

	public void setNumOfClusterField(int n) {
		numOfClusterField.setText(String.valueOf(n));
	}

	/**
	 * The panel with its legend on top, the scroll bars at the right and bottom, and the controls
	 * below them.
	 */
	public Component makeLayout(LegendBar legend) {
		JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
		controls.add(new JLabel("Zoom"));
		controls.add(zoomBar);
		controls.add(new JLabel("Search"));
		controls.add(searchField);
		controls.add(spotlightButton);
		controls.add(showBurstButton);
		controls.add(animateButton);
		controls.add(frameField);
		controls.add(new JLabel("Clusters"));
		controls.add(numOfClusterField);

		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(horizontalBar, BorderLayout.NORTH);
		bottom.add(controls, BorderLayout.CENTER);

		JPanel panel = new JPanel(new BorderLayout());
		// The legend is optional.
		if (legend != null)
			panel.add(legend, BorderLayout.NORTH);
		// In CENTER the panel takes the remaining space; its resize then sets the base size.
		panel.add(this, BorderLayout.CENTER);
		panel.add(verticalBar, BorderLayout.EAST);
		panel.add(bottom, BorderLayout.SOUTH);
		return panel;
	}
}
