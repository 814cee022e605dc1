/*
 * Paints a network inside a zoomable panel, using fixed node positions supplied by the caller.
 * points.get(i) places the node with label index i, and a line is drawn whenever matrix cell (i,j)
 * with i < j is positive; show puts the panel in its own window.
 */
package edu.rendanor.solvenor.graph;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.gui.ZoomablePanel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * Display a network with a predefined layout
 */
@SuppressWarnings("serial")
public class NetworkView extends ZoomablePanel {
	
	ArrayList<String> labels;	// a label vector 
	SparseDoubleMatrix2D mat;		// connections among nodes
	ArrayList<Point> points;	// node positions
	
	Point min; 
	Point max;
	  
	/**
	 * pts needs at least one point per label, and min and max bound the coordinates used for
	 * scaling.
	 */
	public NetworkView(Network net, ArrayList<Point> pts, Point min, Point max){
		this.labels = net.labelVec;
		this.mat = net.mat;
		this.points = pts;	// node positions
		this.min = min;
		this.max = max;
		setBackground(Color.white);
	}
  
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		Graphics2D gg = (Graphics2D) g;
		int n = labels.size(), i, j; 
		Point p = null, q = null; 
		
		// View border	
	    int m = 50; // margin space
	    // Maps [min, max] linearly onto [m, size - m]: with width 700, min.x 0 and max.x 100, ax
	    // is 6 and bx is 50, so x=100 lands at 650.
	    float ax = (float)(width - 2 * m) / (float)(max.x - min.x); 
	    float bx = m - ax * min.x; 
	    float ay = (float)(height - 2 * m) / (float)(max.y - min.y); 
	    float by = m - ay * min.y; 
	    
	    // connecting lines
		gg.setColor(Color.yellow.brighter());  
		for (i = 0; i < n; i++){
			p = points.get(i);
			// Only the upper triangle is read, so an edge stored only at (j,i) is not drawn.
			for (j = i + 1; j < n; j++){
				q = points.get(j);
				if (mat.getQuick(i, j) > 0)
					gg.drawLine((int)(ax * p.x + bx), (int)(ay * p.y + by), (int)(ax * q.x + bx), (int)(ay * q.y + by));
			}
		}
		
		// points
		gg.setColor(Color.blue);
		for (i = 0; i < n; i++){
			p = points.get(i);
			// Each node is a 2×2 dot, painted after the lines so it sits on top.
			gg.fillOval((int)(ax * p.x + bx), (int)(ay * p.y + by), 2, 2);
		}
	}
	
	public void show(){
		JFrame win = new JFrame("SolveNor: View a Network with a Predefined Layout");
		Container c = win.getContentPane();
		c.add(this);
		win.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
	    win.setSize(new Dimension(width, height));
	    win.setLocationRelativeTo(null);
	    win.setVisible(true);
	}
}
