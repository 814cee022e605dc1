package edu.rendanor.solvenor.gui;

import java.awt.Color;

/**
 * A colour per time zone, darker the larger the share of all nodes (n of size) it has to show.
 * By interval the zones run through the hues from blue to red; otherwise they are greys.
 */
public class ColorMap {
	Color[] colors;

	public ColorMap(boolean interval, int tz, int n, int size) {
		colors = new Color[tz];
		float share = (size > 0) ? Math.min(1f, n / (float) size) : 0f;
		float brightness = 1f - 0.5f * share;
		for (int i = 0; i < tz; i++) {
			float f = (tz > 1) ? i / (float) (tz - 1) : 0f;
			if (interval)
				colors[i] = Color.getHSBColor(0.66f * (1f - f), 1f, brightness);
			else
				colors[i] = Color.getHSBColor(0f, 0f, brightness * (1f - 0.6f * f));
		}
	}

	public Color getColor(int i) {
		return colors[i];
	}
}
