package edu.rendanor.solvenor.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Provides various text effects
 *
 *
 */
public class TextFont {
	
	/**
	 * Drop shadow in the south-east direction
	 */
	public static void Shadow(Graphics2D g, String s, int x, int y, Color c) {
		// Black cannot be darkened any more, so its shadow is brightened instead.
		if (c.equals(Color.black))
			g.setColor(c.brighter());
		else g.setColor(c.darker());
		// The shadow goes 1 pixel right and down and is drawn first, so the text ends up on top.
		g.drawString(s, ShiftEast(x, 1), ShiftSouth(y, 1));
		g.setColor(c);
		g.drawString(s, x, y);
	}
	
	/**
	 * Engrave effect (downwards)
	 */
	public static void Engrave(Graphics2D g, String s, int x, int y, Color c) {
		// The light copy offset by one pixel and the dark copy on top give the engraved look;
		// parameter c is not used.
		Color lightGray = new Color(220, 220, 220);
		Color darkGray = new Color(50, 50, 50);
		g.setColor(lightGray);
		g.drawString(s, ShiftEast(x, 1), ShiftSouth(y, 1));
		g.setColor(darkGray);
		g.drawString(s, x, y);
	}
	
	/**
	 * Outline effect.
	 * The text is drawn in the outline color at four diagonal 1 pixel offsets,
	 * then in the text color on top. DPI scales the drawing position.
	 */
	public static void Outline(
				Graphics2D g, String s, int x, int y, int dpi, Color fg, Color bg) {
		g.setColor(bg);
		// Position is multiplied by dpi, but the 1 pixel outline offset is not, so at dpi 2 the
		// point (10,5) draws around (20,10) with offsets of ±1.
		g.drawString(s, x*dpi-1, y*dpi-1);
		g.drawString(s, x*dpi-1, y*dpi+1);
		g.drawString(s, x*dpi+1, y*dpi-1);
		g.drawString(s, x*dpi+1, y*dpi+1);
		g.setColor(fg);
		g.drawString(s, x*dpi, y*dpi);
	}

    /**
     *  Draws a String rotated by the given angle at the specified x and y location.
     *
     *  @param g2       the graphics context to use
     *  @param x        the x location 
     *  @param y        the y location 
     *  @param theta    angle in radians
     *  @param theText  the String  
     */
    public static void drawStringWithAngle(Graphics2D g2, double x, double y, double theta, String theText) {
        Font theFont = g2.getFont();
        
        // Create an AffineTransform object that rotates by theta radians
        AffineTransform theShearAT = new AffineTransform();
        // theta is in radians, turning clockwise in screen space because y grows downward.
        theShearAT.rotate(theta);

        // derived font is the original font with the rotation applied
        Font theDerivedFont = theFont.deriveFont(theShearAT);
        g2.setFont(theDerivedFont);
        
        // draw the string at the x and y location
        g2.drawString(theText, (int)x, (int)y);

        // restore the original font
        g2.setFont(theFont);
    }
	
	private static int ShiftNorth(int y, int amt) { return y-amt; }
	private static int ShiftSouth(int y, int amt) { return y+amt; }
	private static int ShiftEast(int x, int amt) { return x+amt; }
	private static int ShiftWest(int x, int amt) { return x-amt; }
	
	
}
