/*
 * Console driver that runs the Graham hull on 50 random integer points and prints the hull
 * vertices to standard error. go fixes the call order. initPoints converts the java.awt.Point
 * values into Point2D and stores them in points. getHullPoints then reads that field, runs Graham
 * through an Algorithms built with a null argument, keeps the result in hull_points and converts
 * it back to Points. Last, output prints the converted points.
 */
package edu.rendanor.solvenor.geom;

import java.awt.Point;
import java.util.Vector;

public class ConvexHullTest {
    ConvexHull ch;
    Algorithms algo = new Algorithms(null);
    Vector<Point2D> points;
    Vector<Point2D> hull_points;

    /**
     * Replaces any earlier point list, so getHullPoints always works on the most recent call's
     * input.
     */
    public void initPoints(Vector<Point> iNodes) {
        this.points=new Vector<Point2D>();
        for (Point point:iNodes){
            Point2D tmp = new Point2D(point.x, point.y);
            points.add(tmp);
        }
        
    }

    public Point[] getHullPoints(){
        // The whole vector is passed with its full size as the point count. A single point is its
        // own hull; Graham needs two or more.
        this.hull_points = points.size() < 2 ? points : algo.Graham(points, points.size());
        // The array is sized from the hull result, not the input, so it holds exactly the hull
        // vertices in the order Graham returned them.
        Point[] hull = new Point[hull_points.size()];
        int i = 0;
        for (Object point2D : hull_points) {
            Point2D tmp = (Point2D) point2D; 
            // The cast to int drops any fractional part of each coordinate.
            hull[i] = new Point((int) tmp.x, (int) tmp.y);
            i++;
        }

        return hull;
    }

    public void output(Point[] hull) {
        for (Point point : hull) {
            // One "x, y" line per vertex goes to standard error, not standard output.
            System.err.println(point.x+", "+point.y);
        }
    }
    
    public void go() {
        this.initPoints(makeRandomPoints(50));
        Point[] hull = getHullPoints();
        this.output(hull);
    }

    public Vector<Point> makeRandomPoints(int nb){
        Vector localPoints = new Vector();
        for (int i = 0; i < nb; i++) {
            // Math.random is in [0, 1), so each coordinate is an integer from 0 to 99. Duplicate
            // points can occur.
            int x = (int) (100*Math.random());
            int y = (int) (100*Math.random());
            localPoints.add(new Point(x,y));
        }
        return localPoints;
    }

    public static void main(String[] args) {
        ConvexHullTest test = new ConvexHullTest();
        test.go();

    }

}
