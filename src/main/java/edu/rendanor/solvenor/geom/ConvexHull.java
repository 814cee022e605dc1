/*
 * Builds the convex hull demo as an applet that can also run as a desktop window. init wires one
 * DrawPanel into an Algorithms object, then that Algorithms into a DrawControls, and places the
 * drawing area in the center with the controls below it. main calls init and start itself, hosts
 * the applet in an AWT Frame, and exits the JVM when that window is closed.
 */
package edu.rendanor.solvenor.geom;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Main app class, for creating GUI.
 *
 */
public class ConvexHull extends Applet {
	public static final int WIDTH = 400;
	public static final int HEIGHT = 400;
	/**
	 * Margin in pixels around the drawing area. DrawPanel's point generators start at this offset,
	 * and it also pads the frame size.
	 */
	public static final int OFFSET = 50;

	public static int CPWIDTH = 450;
	public static int CPHEIGHT = 100;

	DrawPanel panel;
	Algorithms algos;
	DrawControls controls;
	
	@Override
    public void init(){
        setLayout(new BorderLayout());
        // The order matters: Algorithms takes the panel and DrawControls takes the Algorithms, so
        // each must exist before the next is built.
        panel = new DrawPanel();
        algos	=  new Algorithms(panel);
        controls = new DrawControls(algos);
        add("Center", panel);
        add("South", controls);
    }
 
	@Override
    public void destroy(){
        remove(panel);
        remove(controls);
    }    
 
    public static void main (String [] args) {
        Frame applicationFrame = new Frame ("Enveloppes convexes");
 
        ConvexHull clappletTest = new ConvexHull ();
        clappletTest.init();        
        clappletTest.start();
        applicationFrame.add ("Center", clappletTest);
 
        applicationFrame.setSize (WIDTH, HEIGHT);
 
        applicationFrame.addWindowListener (new WindowAdapter () {
            @Override
            public void windowClosing (WindowEvent e) {
                System.exit (0);
            }
        });
 
        applicationFrame. setVisible (true);
        // Resizes after showing so the drawing area and control strip both fit: width max(400,
        // 450) + 50 = 500, height 400 + 100 + 50 = 550.
        applicationFrame.setSize (Math.max(WIDTH,CPWIDTH)+OFFSET, HEIGHT+CPHEIGHT+OFFSET);
        applicationFrame. setResizable (false);
    }
    
    @Override
    public String getAppletInfo(){
        return "Convex Hull Algorithms by jdoe and rroe.";
    }
}
