package edu.rendanor.solvenor.util;

import java.awt.Color;
import java.io.Serializable;

/**
 * The two colours of a time slice: one from a rainbow scale and one from a blue scale. Slice 0 is
 * the earliest; the rainbow runs from blue (early) to red (recent) and the blue scale from light
 * (early) to dark (recent).
 */
public class ColorPair implements Serializable {
	private static final long serialVersionUID = 8000L;

	Color rainbowColor;
	Color blueMonoColor;

	public ColorPair(Color rainbow, Color blueMono) {
		this.rainbowColor = rainbow;
		this.blueMonoColor = blueMono;
	}

	public Color getRainbowColor() {
		return rainbowColor;
	}

	public Color getBlueMonoColor() {
		return blueMonoColor;
	}

	/**
	 * n colour pairs, index 0 for the earliest slice and n - 1 for the latest.
	 */
	public static ColorPair[] makeColorPairArray(int n) {
		// With n = 0 the array is empty. With n = 3 the positions are 0, 0.5 and 1, so the hues
		// are 0.66, 0.33 and 0.
		ColorPair[] pairs = new ColorPair[n];
		for (int i = 0; i < n; i++) {
			pairs[i] = new ColorPair(rainbow(i, n), blueMono(i, n));
		}
		return pairs;
	}

	/**
	 * Restores the default colours of the pairs. Without colour both colours of a pair are the
	 * gray of the same brightness as its blue.
	 */
	public static ColorPair[] setDefaultColor(ColorPair[] pairs, boolean colored) {
		// The pairs are replaced in place, and the same array is returned.
		int n = pairs.length;
		for (int i = 0; i < n; i++) {
			if (colored) {
				pairs[i] = new ColorPair(rainbow(i, n), blueMono(i, n));
			} else {
				Color b = blueMono(i, n);
				// Weights of 0.30, 0.59 and 0.11 give the brightness. The light blue (190, 210,
				// 255) gives (5700 + 12390 + 2805) / 100 = 208. The dark blue (0, 0, 140) gives
				// 15.
				int g = (b.getRed() * 30 + b.getGreen() * 59 + b.getBlue() * 11) / 100;
				Color gray = new Color(g, g, g);
				pairs[i] = new ColorPair(gray, gray);
			}
		}
		return pairs;
	}

	// the position of slice i among n, from 0 (first) to 1 (last)
	private static float position(int i, int n) {
		// A single slice counts as the last one, so it gets red and the dark blue.
		return n > 1 ? (float) i / (n - 1) : 1f;
	}

	private static Color rainbow(int i, int n) {
		// hue 0.66 is blue, 0 is red
		return Color.getHSBColor(0.66f * (1 - position(i, n)), 1f, 0.9f);
	}

	private static Color blueMono(int i, int n) {
		float t = position(i, n);
		// from a light blue (190, 210, 255) to a dark blue (0, 0, 140)
		return new Color((int) (190 * (1 - t)), (int) (210 * (1 - t)), (int) (255 - 115 * t));
	}
}
