/*
 * Drawing canvas for the hull demo. It holds the point set, shows each point as a small black
 * cross and, once hullReady is set, shows the hull as a closed blue polygon with red vertex
 * crosses. Points come either one per mouse press or from one of seven generators picked with
 * setRandomAlgorithm and run by drawPoints. The generators fill the 300×300 area that starts
 * OFFSET pixels from the top-left corner. erase resets the points, the hull, the counts and the
 * static pixel grid that blocks duplicate clicks. paint draws only the first nbPoints points and
 * nbPointsInHull hull vertices, so those counts must stay in step with the vectors.
 */
package edu.rendanor.solvenor.geom;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Random;
import java.util.Vector;

class DrawPanel extends Panel implements MouseListener, MouseMotionListener {
    public static final int RAND1 = 1;
    public static final int RAND2 = 2;
    public static final int RAND3 = 3;
    public static final int RAND4 = 4;
    public static final int RAND5 = 5;
    public static final int RAND6 = 6;
    public static final int RAND7 = 7;
     
    /**
     * Generator used by drawPoints until setRandomAlgorithm picks another.
     */
    int randomAlgo = RAND1; // Algo par défaut...
    
    /**
     * Static, so it is shared by every DrawPanel. It is indexed [x][y] by pressed pixel and sized
     * twice WIDTH by HEIGHT, that is 800×800.
     */
    public static boolean gridClicked[][] = new boolean[ConvexHull.WIDTH*2][ConvexHull.HEIGHT*2]; 
    public Vector<Point2D> points = new Vector<Point2D>();
    public Vector<Point> hull = new Vector<Point>();
    
    /**
     * paint loops up to this count rather than points.size(), so it must match the number of
     * points stored.
     */
    public int nbPoints = 0;
    public int nbPointsInHull = 0;
    
    public boolean hullReady = false;
    boolean drawSlowly = false;

    // Panel constructor
     public DrawPanel(){
        this.setBackground(Color.white);
        addMouseListener(this);
        // The grid is static, so this clears marks left by an earlier panel over the 400×400 range
        // the loops cover.
        for(int i=0;i<ConvexHull.WIDTH;++i)
        	for (int j=0; j<ConvexHull.HEIGHT; j++)
        		gridClicked[i][j] = false;
     }

    // Slow down the drawing
     public void setSlowDraw(){
        drawSlowly = !drawSlowly;
        if (drawSlowly) System.out.println("DRAWS SLOWLY !");
        else System.out.println("DRAWS FAST.");
     }

     public void setRandomAlgorithm(int algo){
        switch ( algo ){
            case RAND1:
            case RAND2:
            case RAND3:
            case RAND4:
            case RAND5:
            case RAND6:
            case RAND7: randomAlgo = algo;
            break;
            default: throw new IllegalArgumentException("Numero d'algorithme inconnu");
        }
     }
    
    // Erase all
     public void erase(){
        points.removeAllElements();
        hull.removeAllElements();
        nbPoints = 0;
        nbPointsInHull = 0;
        hullReady = false;
        // A fresh array starts all false, so every pixel can take a click again.
        gridClicked = new boolean[ConvexHull.WIDTH*2][ConvexHull.HEIGHT*2];
        repaint();
     }
    
    // Draw points on the panel according to rand alg chosen
     public void drawPoints(int nb){
        // erase clears the old set and the hull first. The generator's vector then replaces
        // points, and nbPoints takes the requested count.
        erase();
        nbPoints = nb ;
        switch ( randomAlgo ){
            // With WIDTH 400 and OFFSET 50, the area is 300×300 starting at (50, 50). The disc,
            // circle and Gauss generators use radius 150, centered at (200, 200).
            case RAND1: points = randomArea(nb, ConvexHull.WIDTH-ConvexHull.OFFSET*2, ConvexHull.HEIGHT-ConvexHull.OFFSET*2); break;
            case RAND2: points = randomSquare(nb, ConvexHull.WIDTH-ConvexHull.OFFSET*2, ConvexHull.HEIGHT-ConvexHull.OFFSET*2); break;
            case RAND3: points = randomDisc(nb, (ConvexHull.WIDTH-ConvexHull.OFFSET*2)/2); break;
            case RAND4: points = randomCircle(nb, (ConvexHull.WIDTH-ConvexHull.OFFSET*2)/2); break;
            case RAND5: points = randomGauss(nb, (ConvexHull.WIDTH-ConvexHull.OFFSET*2)/2, true); break;
            case RAND6: points = randomGauss(nb, (ConvexHull.WIDTH-ConvexHull.OFFSET*2)/2, false); break;
            case RAND7: points = trickyRandom(nb, ConvexHull.WIDTH-ConvexHull.OFFSET*2, ConvexHull.HEIGHT-ConvexHull.OFFSET*2); break;
        }
        repaint();
     }
 
    //Defaults
     public void mouseDragged(MouseEvent e) {}
     public void mouseMoved(MouseEvent e) {}
     public void mouseReleased(MouseEvent e) { e.consume(); }
     public void mouseEntered(MouseEvent e) {}
     public void mouseExited(MouseEvent e) {}
     public void mouseClicked(MouseEvent e) {}
    
    //Custom on clicked
     public void mousePressed(MouseEvent e) {
        // A press on an already-marked pixel adds nothing, but the panel is still repainted.
        e.consume();
        // Don't put 2 points in 1 pixel !!!
        if (!gridClicked[e.getX()][e.getY()]){
	        //Add point where clicked
            points.addElement(new Point2D(e.getX(), e.getY()));
            nbPoints++;
            // Marks the pixel so a second press at the same spot is ignored.
            gridClicked[e.getX()][e.getY()] = true;
        }
        //Repaint context
        repaint();
     }
    
 
    //About cross drawing
    public void drawCross(Graphics g, int x, int y){
    	int svar = 2;
    	g.drawLine(x-svar, y, x+svar, y);
    	g.drawLine(x, y-svar, x, y+svar);
    }
     
    //Custom drawing
     public void paint(Graphics g) {
        // Points are cast to int pixel positions, and each is shown as a cross 2 pixels in each
        // direction from the point.
        for (int j=0; j<nbPoints; ++j){
            Point2D pp= points.elementAt(j);
            g.setColor(Color.black);
            drawCross(g, (int) pp.x, (int) pp.y);
        }
        
        if (hullReady)
            for (int j=0; j<nbPointsInHull; ++j){
                // The modulo closes the polygon. With 3 vertices, j = 2 pairs hull[2] with
                // hull[0].
                Point p1= hull.elementAt(j), p2= hull.elementAt((j+1)%nbPointsInHull);
                g.setColor(Color.blue);
                g.drawLine(p1.x, p1.y, p2.x, p2.y);
                g.setColor(Color.red);
                drawCross(g, p2.x, p2.y);
                // In slow mode, paint pauses 400 ms after each edge on the thread that paints.
                if (drawSlowly)
                	try{ Thread.sleep(400); }
                	catch(InterruptedException e){System.out.println(e.getMessage());}
            }
      }
 

    // Compute a set of "nb" points, uniformly distributed in an area l*h
     public Vector<Point2D> randomArea(int nb, double l, double h){
        Vector<Point2D> pp = new Vector<Point2D>(nb);
        double x, y;
        Random ra = new Random();
        for (int i = 0; i < nb; i++) {
            // x is in [50, 50 + l) and y is in [50, 50 + h).
            x = ConvexHull.OFFSET + ra.nextDouble() * l;
            y = ConvexHull.OFFSET + ra.nextDouble() * h;
            pp.addElement(new Point2D(x,y));
        }		
        return pp;
     }
    
    // Compute random disposition of points on the square
    public Vector<Point2D> randomSquare(int nb, double l, double h){
        Vector<Point2D> pp = new Vector<Point2D>(nb);
        double x, y;
        Random ra = new Random();
        // Splits nb over the four sides at random, and top takes the remainder so the total is
        // always nb. For example, nb = 10 could give left 6, bottom 2, right 1 and top 1.
        int left = (int)(nb*Math.random());
        int bottom = (int)((nb-left)*Math.random());
        int right = (int)((nb-left-bottom)*Math.random());
        int top = nb-left-bottom-right;
       	for (int i = 0; i < left; i++) {
	        x = ConvexHull.OFFSET;
	        y = ConvexHull.OFFSET + ra.nextDouble() * h;
            pp.addElement(new Point2D(x,y));
        }
    	for (int i = 0; i < bottom; i++) {
	        x = ConvexHull.OFFSET + ra.nextDouble() * l;
	        y = ConvexHull.OFFSET;
            pp.addElement(new Point2D(x,y));
        }
    	for (int i = 0; i < right; i++) {
	        x = ConvexHull.OFFSET + l;
	        y = ConvexHull.OFFSET + ra.nextDouble() * h;
            pp.addElement(new Point2D(x,y));
        }
    	for (int i = 0; i < top; i++) {
	        x = ConvexHull.OFFSET + ra.nextDouble() * l;
	        y = ConvexHull.OFFSET + h;
            pp.addElement(new Point2D(x,y));
        }
        return pp;
    }

    // Fill a circle with a uniform disposition
    public Vector<Point2D> randomDisc(int nb, double radius){
    	Vector<Point2D> pp = new Vector<Point2D>(nb);
    	double x, y;
    	Random r = new Random();
    	for (int i=0; i<nb; i++){
    		do {
    			// Rejection sampling: draw in the bounding square of side 2·radius and retry until
    			// the point lies within radius of the center. The accepted points are then uniform
    			// over the disc.
    			x = ConvexHull.OFFSET + r.nextDouble() * radius * 2;
        		y = ConvexHull.OFFSET + r.nextDouble() * radius * 2;
    		} while (Math.pow(x-ConvexHull.OFFSET-radius, 2) + Math.pow(y-ConvexHull.OFFSET-radius, 2) > Math.pow(radius, 2));
    		pp.addElement(new Point2D(x,y));
    	}
    	return pp;
    }

    // Circle only without inside points
    public Vector<Point2D> randomCircle(int nb, double radius){
    	double[] tab = new double[nb];
    	Vector<Point2D> pp = new Vector<Point2D>(nb);
        double x, y;
        Random r = new Random();
        // Angles are uniform in [0, 2π), so every point lies exactly on the circle of the given
        // radius around the center.
        for(int i=0; i<nb; i++)
        	tab[i] = 2*Math.PI* r.nextDouble();
        for(int i=0; i<nb; i++){
        	x = ConvexHull.OFFSET + radius + radius*Math.cos(tab[i]);
        	y = ConvexHull.OFFSET + radius + radius*Math.sin(tab[i]);
        	pp.addElement(new Point2D(x,y));
        }
		return pp;
    }
    
    // Gaussian disposition on a circle - Exterior or interior
    public Vector<Point2D> randomGauss(int nb, double radius, boolean interior){
    	// interior keeps points inside a circle of random radius r·radius. Otherwise the flipped
    	// sign rejects points inside that circle, so the kept points lie between it and the
    	// bounding square.
    	int signe = interior == true ? 1 : -1 ;
    	int factor = interior == true ? 2 : 1 ;
    	Vector<Point2D> gaussianPoints = new Vector<Point2D>(nb);
        double x, y, r;
        Random rand = new Random();
        for (int i=0; i<nb; i++){
        	// r = exp(−(factor·u)²) with u in [0, 1). Interior gives r in (e^−4, 1], exterior
        	// gives r in (e^−1, 1]. For example, u = 0.5 in the interior case gives r ≈ 0.37, a
        	// circle of about 55 px.
        	r = Math.exp(-Math.pow(factor*rand.nextDouble(), 2));
        	do {
        		x = ConvexHull.OFFSET + rand.nextDouble() * radius * 2;
        		y = ConvexHull.OFFSET + rand.nextDouble() * radius * 2;
        	}while ( signe*Math.pow(x-ConvexHull.OFFSET-radius, 2) + signe*Math.pow(y-ConvexHull.OFFSET-radius, 2) > signe*Math.pow(r*radius, 2));
        	gaussianPoints.addElement(new Point2D(x,y));
        }
    	return gaussianPoints;
    }
    
    // Points alignés sur une droite à gauche, points dispersés à droite
    public Vector<Point2D> trickyRandom(int nb, double l, double h){
        Vector<Point2D> pp = new Vector<Point2D>(nb);
        double x, y, maxX = 0, ordOrigin = 0;
        Random ra = new Random();
        // nL points go on the line y = a·x + b and the other nR scatter to its right. a and b are
        // each in [0, 1).
        int nL = (int)(nb*Math.random());
        int nR = nb-nL;
        double a = ra.nextDouble(), b = ra.nextDouble();
       	for (int i = 0; i < nL; i++) {
	        x = ConvexHull.OFFSET + ra.nextDouble() * (l*0.75);
	        y = a*x+b ;
	        // maxX starts at 0, so with nL = 0 the right-hand points get x in [0, l/4) instead of
	        // beside a line.
	        if (x>maxX) { maxX = x; }
            pp.addElement(new Point2D(x,y));
        }
       	// yStart is the line's height at x = OFFSET + h. The scattered points take y from yStart
       	// toward h.
       	double yStart = a*(ConvexHull.OFFSET+h)+b;
       	for (int i = 0; i < nR; i++) {
	        // The scattered points are placed in a strip of width l/4 that starts at the line's
	        // largest x.
	        x = maxX + ra.nextDouble() * (l/4);
	        y = yStart + ra.nextDouble() * (h - yStart);
            pp.addElement(new Point2D(x,y));
        }
        return pp;
     }

}
