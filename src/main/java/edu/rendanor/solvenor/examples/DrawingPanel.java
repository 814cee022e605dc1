/*
 * Renders three square similarity matrices as adjacent pixel grids in one window, with each cell a
 * 2-pixel square coloured by its value. Diagonal cells get a green ramp by row index. Off-diagonal
 * cells near 0.99, 0.66 or 0.33 are flagged red, yellow or blue, and the rest are shaded green by
 * value.
 */
package edu.rendanor.solvenor.examples;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JFrame;

/**
 * Window that draws size-by-size similarity grids as three panels side by side: cosine, Dice and
 * overlap.
 */
public class DrawingPanel extends JFrame {

	float ccmat[][];
	float cosin[][];
	float dice[][];
	float overlap[][];
	int size;

	public DrawingPanel(int size, float ccmat[][], float cosin[][],
			float dice[][], float overlap[][]) {
		super("Similarity Matrices - (c) 2003 Jordan Avery");
		this.size = size;
		this.ccmat = ccmat;
		this.cosin = cosin;
		this.dice = dice;
		this.overlap = overlap;
		setSize(size * 3, size * 2);
		setVisible(true);
	}

	public void paint(Graphics g) {
		super.paint(g);

		int x = 0, y = 0;
		// This is the cell edge in pixels: the cell at row i, column j of the first grid lands at
		// x = 12 + 2j, y = 10 + 2i, so (i=5, j=7) is drawn at (26, 20).
		int u = 2;

		double theta1 = 0, theta2 = 0, theta3 = 0;

		// The bands are 0.33 apart and each only 0.03 wide, so at most one of red, yellow or blue
		// can match; 0.64 is 0.02 from 0.66 and turns yellow, while 0.5 misses all three and is
		// drawn as green 0.5.
		double TOLERANCE = 0.03;
		double threshold1 = 0.99;
		double threshold2 = 0.66;
		double threshold3 = 0.33;
		double d1, d2, d3;
		Color c;

		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				if (i == j) {
					c = new Color(0.0f, ((float) i / (float) (size)), 0.0f);
					g.setColor(c);
				} else {
					// highlight associations with observed strengths
					d1 = Math.abs(cosin[i][j] - threshold1);
					d2 = Math.abs(cosin[i][j] - threshold2);
					d3 = Math.abs(cosin[i][j] - threshold3);

					if (d1 < TOLERANCE || d2 < TOLERANCE || d3 < TOLERANCE) {
						if (d1 < TOLERANCE) {
							g.setColor(Color.red);
						}
						if (d2 < TOLERANCE) {
							g.setColor(Color.yellow);
						}
						if (d3 < TOLERANCE) {
							g.setColor(Color.blue);
						}
					} else {
						// Color's float constructor rejects components outside 0 to 1, so matrix
						// values must stay in that range.
						c = new Color(0.0f, cosin[i][j], 0.0f);
						g.setColor(c);
					}
				}
				g.fillRect(x + 10 + u, y + 10, u, u);
				x += u;
			}
			x = 0;
			y += u;
		}

		x = 0;
		y = 0;
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				if (i == j) {
					c = new Color(0.0f, ((float) i / (float) (size)), 0.0f);
					g.setColor(c);
				} else {
					// highlight associations with observed strengths
					d1 = Math.abs(dice[i][j] - threshold1);
					d2 = Math.abs(dice[i][j] - threshold2);
					d3 = Math.abs(dice[i][j] - threshold3);

					if (d1 < TOLERANCE || d2 < TOLERANCE || d3 < TOLERANCE) {
						if (d1 < TOLERANCE) {
							g.setColor(Color.red);
						}
						if (d2 < TOLERANCE) {
							g.setColor(Color.yellow);
						}
						if (d3 < TOLERANCE) {
							g.setColor(Color.blue);
						}

					} else {
						c = new Color(0.0f, dice[i][j], 0.0f);
						g.setColor(c);
					}
				}

				// The Dice grid is shifted right by one grid width (size * u) so it sits beside
				// the cosine grid; x and y are reset first so it also starts at the top.
				g.fillRect(x + u + size * u + 10, y + 10, u, u);
				x += u;
			}
			x = 0;
			y += u;
		}

		x = 0;
		y = 0;
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				if (i == j) {
					c = new Color(0.0f, ((float) i / (float) (size)), 0.0f);
					g.setColor(c);
				} else {
					// highlight associations with observed strengths
					d1 = Math.abs(overlap[i][j] - threshold1);
					d2 = Math.abs(overlap[i][j] - threshold2);
					d3 = Math.abs(overlap[i][j] - threshold3);

					if (d1 < TOLERANCE || d2 < TOLERANCE || d3 < TOLERANCE) {
						if (d1 < TOLERANCE) {
							g.setColor(Color.red);
						}

						if (d2 < TOLERANCE) {
							g.setColor(Color.yellow);
						}
						if (d3 < TOLERANCE) {
							g.setColor(Color.blue);
						}

					} else {
						c = new Color(0.0f, overlap[i][j], 0.0f);
						g.setColor(c);
					}
				}
				g.fillRect(x + u + 2 * size * u + 10, y + 10, u, u);
				x += u;
			}
			x = 0;
			y += u;
		}

	}

}
