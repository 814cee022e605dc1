/*
 * Draws a small line chart of labelled values on a white 500x300 panel. Each row string is split
 * at a tab into a label and a float, and every value is scaled so that the largest one sits 30
 * pixels below the top of the panel. Points are spaced evenly from the left, joined in row order,
 * and labelled with their value above and their label at the bottom. main shows a three-row demo
 * in a window.
 */
package edu.rendanor.solvenor.util.timeseries;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class DefaultPlot extends JPanel {

    /**
     * Each entry is expected as label, tab, number; the vector passed in is kept as is and re-read
     * on every paint.
     */
    Vector<String> rows;

	public DefaultPlot(Vector<String> rows) {
        this.rows = rows;
        this.setPreferredSize(new Dimension(500, 300));
        this.setOpaque(true);
        this.setBackground(Color.white);
     }

	/**
	 * Copies the array elements into a new vector; the panel setup matches the other constructor.
	 */
	public DefaultPlot(String[] nodes) {
		rows=new Vector();
		for(String node: nodes) 
			rows.add(node);
		this.setPreferredSize(new Dimension(500, 300));
        this.setOpaque(true);
        this.setBackground(Color.white);
	}

	public void paint(Graphics graphics) {
		super.paint(graphics);
		Graphics2D g=(Graphics2D) graphics;
		g.setColor(Color.blue);

		g.setBackground(Color.white);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                       RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		
		int N=rows.size();
		
		int width=this.getWidth();
		int height=this.getHeight();
		

		// maxY starts at 0, so negative values never raise it.
		float maxY=0;
		String name[]=new String[N];
		float[]value=new float[N];
		try {
			// each row is "label<TAB>value"
			for(int i=0; i<N; i++) {
				String s=rows.elementAt(i);
				String str[]=s.split("\t");
				name[i]=str[0];
				value[i]=Float.parseFloat(str[1]);
				if (value[i]>maxY)
					maxY=value[i];
			}
		}
		catch(Exception x) {
			System.err.println("DefaultPlot(70): "+x.getMessage());
			return;
		}
		// Example: height 300 and largest value 75 give scale 250/75, so 75 rises 250 px above the
		// baseline at y=280, to y=30.
		float scale=(height-50)/(maxY);
		
		// Example: width 500 and 3 rows give dx=125, so points fall at x=125, 250 and 375, and the
		// baseline runs to 405.
		int dx=(int) ((float) width/(N+1));
		
		g.setColor(new Color(100, 100, 100, 80));
		g.drawLine(dx, height-20, dx*N+30, height-20);
		for(int i=0; i<N; i++) {
			g.setColor(new Color(100, 100, 200, 80));
			g.drawLine(dx*(i+1), height-20-(int)(value[i]*scale), dx*(i+1), height-20);
			
			g.setColor(new Color(255, 20, 20, 150));
			g.fillOval(dx*(i+1)-2, height-20-(int)(value[i]*scale)-2, 5, 5);
			
			// Joins each point to the next one; the last point has no outgoing segment.
			if (i<N-1)
				g.drawLine(dx*(i+1), height-20-(int)(value[i]*scale), dx*(i+1+1), height-20-(int)(value[i+1]*scale));

			g.setColor(new Color(20, 20, 255, 255));
			g.drawString(""+value[i], dx*(i+1)+2, height-20-(int)(value[i]*scale)-2);
			g.drawString(name[i], dx*(i+1), height-8);
		}
		
	}
    public static void main(String[] args) {
    	Vector<String> rows=new Vector();
    	rows.add("1990\t30");
    	rows.add("1995\t55");
    	rows.add("2000\t75");
    	DefaultPlot p=new DefaultPlot(rows);
    	JFrame w=new JFrame();
    	   Container c=w.getContentPane();
    	   c.add(p);
    	   w.setSize(700, 500);
    	   w.setVisible(true);
    	   w.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

    }

 
}
