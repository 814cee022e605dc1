/*
 * Computes the convex hull of a DrawPanel's point set with one of five methods chosen by
 * setAlgorithm, times the run, and copies the resulting vertices into the panel as integer points
 * before asking it to repaint. launch resets the error counters, then the chosen method reads
 * target.points and target.nbPoints. Incremental and Graham share mergeSort (lexicographic order
 * by inf) and mainLoop (chain building), and GiftWrapping uses mergeSort when unboosted. Every
 * method decides turns with cross-product orientation tests. Instance flags select BigDecimal or
 * double arithmetic for those tests, add a second swapped-order test checked by testDoubleTest,
 * and decide whether Graham and GiftWrapping presort their input.
 */
package edu.rendanor.solvenor.geom;

import java.awt.Point;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Vector;

class Algorithms {

	public static final int ALGO1 = 1;
	public static final int ALGO2 = 2;
	public static final int ALGO3 = 3;
	public static final int ALGO4 = 4;
	public static final int ALGO5 = 5;
	/**
	 * When false, Graham and GiftWrapping first pass the points through mergeSort, which sorts by
	 * x then y and drops exact duplicates; GiftWrapping then starts from the first sorted point
	 * instead of searching for the lowest y.
	 */
	boolean isAlgoBoosted = true;
	/**
	 * When true, each orientation is also computed with its first two points swapped and compared
	 * by testDoubleTest; when false the second value is a constant that never triggers a
	 * rejection.
	 */
	boolean useDoubleTest = true;
	/**
	 * Selects BigDecimal for orientation determinants: the double coordinates convert exactly, the
	 * subtractions and products are exact, and only the final doubleValue rounds.
	 */
	public boolean useBigDecimal = false;
	int algo = 1;
	/**
	 * Counts inconsistencies found while assembling a hull (unclosed chain, revisited vertex,
	 * negative distance, size limit); reset by launch.
	 */
	public int nbLateErrors = 0;
	/**
	 * Counts sign disagreements between paired orientation tests; reset by launch.
	 */
	public int nbEarlyErrors = 0;
	/**
	 * Wall-clock milliseconds spent inside the selected algorithm only, not in the copy into the
	 * panel.
	 */
	public int elapsedTime = 0;
	public int hullSize = 0;

	DrawPanel target;

	public Algorithms(DrawPanel target) {
		this.target = target;
	}

	/**
	 * Flips the flag and prints its new state; the change applies from the next launch.
	 */
	public void boostAlgo() {
		isAlgoBoosted = !isAlgoBoosted;
		if (isAlgoBoosted)
			System.out.println("BOOST !");
		else
			System.out.println("NO BOOST.");
	}

	public void setDoubleTest() {
		useDoubleTest = !useDoubleTest;
		if (useDoubleTest)
			System.out.println("USE DOUBLE TEST !");
		else
			System.out.println("SIMPLE TEST.");
	}

	public void setBigDecimal() {
		useBigDecimal = !useBigDecimal;
		if (useBigDecimal)
			System.out.println("USE BIG DECIMAL !");
		else
			System.out.println("NO BIG DECIMAL.");
	}

	public void setSlowDraw() {
		target.setSlowDraw();
	}

	/**
	 * Only the five ALGO constants are accepted; anything else throws and leaves the previous
	 * choice in place.
	 */
	public void setAlgorithm(int a) {
		switch (a) {
		case ALGO1:
		case ALGO2:
		case ALGO3:
		case ALGO4:
		case ALGO5:
			this.algo = a;
			break;
		default:
			throw new IllegalArgumentException(
					"Numero d'algorithme inconnu");
		}

	}

	public void setRandomAlgorithm(int npoints) {
		target.setRandomAlgorithm(npoints);
	}

	public void erase() {
		target.erase();
	}

	public void drawPoints(int npoints) {
		target.drawPoints(npoints);
	}

	/**
	 * With fewer than three points nothing runs, so hull, counters and timing keep their values
	 * from the previous launch.
	 */
	public void launch() {
		if (target.nbPoints > 2) {
			Vector eltRet = new Vector();

			nbLateErrors = 0;
			nbEarlyErrors = 0;

			long startTime = System.currentTimeMillis();
			switch (algo) {
			case ALGO1:
				eltRet = Naive(target.points, target.nbPoints);
				break;
			case ALGO2:
				eltRet = Incremental(target.points, target.nbPoints);
				break;
			case ALGO3:
				eltRet = Graham(target.points, target.nbPoints);
				break;
			case ALGO4:
				eltRet = GiftWrapping(target.points, target.nbPoints);
				break;
				
			case ALGO5:
				eltRet = QuickHull(target.points, target.nbPoints);
				break;
				
			default:
				System.out.println("Algorithme non implemente !");
				break;
			}
			elapsedTime = (int) (System.currentTimeMillis() - startTime);

			hullSize = eltRet.size();

			// hullReady stays false for the whole clear-and-refill of target.hull and is raised
			// only after every vertex is copied.
			target.hullReady = false;
			target.hull.removeAllElements();
			target.nbPointsInHull = eltRet.size();
			// Coordinates are cast to int, truncating toward zero: a vertex at (12.9, -0.5)
			// becomes (12, 0). Naive's list repeats its first vertex at the end; the other methods
			// list each vertex once.
			for (int i = 0; i < target.nbPointsInHull; i++)
				target.hull.addElement(new Point((int) ((Point2D) eltRet
						.elementAt(i)).x, (int) ((Point2D) eltRet.elementAt(i)).y));
			target.hullReady = true;

			target.repaint();
		}
	}

	/**
	 * Appends w's elements to v in order and returns v itself, so the caller's v is modified and w
	 * is left unchanged.
	 */
	public Vector<Point2D> addAll(Vector<Point2D> v, Vector<Point2D> w) {
		v.ensureCapacity(v.size() + w.size());

		for (int z = 0; z < w.size(); z++)
			v.addElement(w.elementAt(z));
		return v;
	}

	/**
	 * Swapping the first two points of an orientation negates it, so consistent results have
	 * opposite signs or are both zero; matching signs, or exactly one zero, count as an early
	 * error. Example: t = 3, tt = 2 counts; t = 3, tt = -3 does not.
	 */
	public void testDoubleTest(double t, double tt) {
		if (((t < 0) && (tt < 0)) || ((t > 0) && (tt > 0))
				|| ((t == 0) && (tt != 0)) || ((t != 0) && (tt == 0))) {
			nbEarlyErrors++;
		}
	}

	/**
	 * Tests every ordered pair (i, j) as a hull edge against all other points, which takes O(n³)
	 * orientation tests, then chains the accepted index pairs into a vertex list.
	 */
	public Vector Naive(Vector<Point2D> ensPoints, int nPoints) {
		Vector sol = new Vector(nPoints);
		Vector aretes = new Vector();
		int nAretes = 0;
		Point2D A = new Point2D();
		Point2D B = new Point2D();
		Point2D C = new Point2D();
		double a0, a1, a2, a3, a4, a5, t, tt;
		boolean test;

		// visite marks vertices reached while chaining; the start vertex sI is never marked, so
		// coming back to it closes the loop without an error.
		boolean[] visite = new boolean[nPoints];
		// Doit etre initialise a false
		for (int i = 0; i < nPoints; i++) {
			visite[i] = false;
		}

		for (int i = 0; i < nPoints; i++) {
			for (int j = 0; j < nPoints; j++) {
				if (i != j) {
					test = true;
					for (int k = 0; k < nPoints; k++) {

						if ((k != i) && (k != j)) {

							A = ensPoints.elementAt(i);
							B = ensPoints.elementAt(j);
							C = ensPoints.elementAt(k);

							BigDecimal bigA_x = new BigDecimal(A.x);
							BigDecimal bigA_y = new BigDecimal(A.y);
							BigDecimal bigB_x = new BigDecimal(B.x);
							BigDecimal bigB_y = new BigDecimal(B.y);
							BigDecimal bigC_x = new BigDecimal(C.x);
							BigDecimal bigC_y = new BigDecimal(C.y);

							// t = ori(A,B,C), tt = ori(B,A,C)
							a0 = B.x - A.x;
							a1 = C.y - A.y;
							a2 = B.y - A.y;
							a3 = C.x - A.x;
							a4 = A.y - B.y;
							a5 = C.y - B.y;

							// t = (B−A)×(C−A); for example A=(0,0), B=(1,0), C=(0,1) gives 1·1 −
							// 0·0 = 1, the positive side that all other points must lie on.
							if (useBigDecimal)
								t = ((bigB_x.subtract(bigA_x))
										.multiply(bigC_y.subtract(bigA_y))).subtract((bigB_y
										.subtract(bigA_y))
										.multiply(bigC_x.subtract(bigA_x)))
										.doubleValue();
							else
								t = (a0 * a1 - a2 * a3);

							// Without the double test tt = -1, so the tt > 0 and tt == 0 clauses
							// never fire.
							if (useDoubleTest) {
								if (useBigDecimal) {
									tt = (bigA_x.subtract(bigB_x)
											.multiply(bigC_y.subtract(bigB_y)))
											.subtract(bigA_y.subtract(bigB_y)
													.multiply(
															bigC_x
																	.subtract(bigB_x)))
											.doubleValue();

								} else {
									tt = ((A.x - B.x) * a5 - a4 * (C.x - B.x));
								}
								testDoubleTest(t, tt);

							} else
								tt = -1;

							// C est du mauvais cote de AB, ou aligne avec A et B
							// sans etre a l'exterieur du segment
							if ((t < 0) || (tt > 0)
									|| ((t == 0) || (tt == 0))
									&& ((a0 * (C.x - A.x) + a2 * (C.y - A.y)) >= 0)
									&& ((A.x - B.x) * (C.x - B.x) + (A.y - B.y)
											* (C.y - B.y) >= 0))
								test = false;
						}
					}

					// The edge survives only if no C rejected it: a C on the negative side rejects
					// it, and a collinear C rejects it only when both dot products are ≥ 0,
					// meaning C lies on the closed segment AB; a collinear C beyond A or B keeps
					// the edge.
					if (test) {
						aretes.addElement(new Point(i, j));
						nAretes++;
					}
				}
			}
		} // for

		// Chainage des aretes de l'enveloppe
		int aV = nAretes - 1;
		// Chaining needs at least one accepted edge; edge 0 supplies the first two vertices, and
		// nAretes − 1 further steps close a cycle of nAretes edges.
		int sI = ((Point) aretes.elementAt(0)).x;
		int sF = ((Point) aretes.elementAt(0)).y;
		int boucle;
		int f;
		int ind;

		sol.addElement(ensPoints.elementAt(sI));
		sol.addElement(ensPoints.elementAt(sF));

		// Each step scans from index 1, wrapping to 0 through boucle % nAretes, for an edge
		// starting at sF, then removes it. Trace for edges (0,1),(1,2),(2,0): sol = p0,p1, then
		// p2, then p0 again.
		for (int o = 0; o < aV; o++) {
			boucle = 1;
			do {
				f = ((Point) aretes.elementAt(boucle % nAretes)).x;
				boucle++;
			} while (!((f == sF) || (boucle > nAretes)));

			if (boucle > nAretes) {
				nbLateErrors++;
				System.out.println("Erreur : Enveloppe non close !??");
			} else {
				ind = (boucle - 1) % nAretes;
				sF = ((Point) aretes.elementAt(ind)).y;
				if (visite[sF]) {
					nbLateErrors++;
					System.out.println("Erreur : Point visite deux fois !??");
				} else
					visite[sF] = true;

				sol.addElement(ensPoints.elementAt(sF));
				aretes.removeElementAt(ind);
				nAretes--;
			}
		}

		return sol;
	}

	/**
	 * Strict lexicographic order, smaller x first and then smaller y; equal points compare false
	 * both ways, which mergeSort uses to detect duplicates.
	 */
	public boolean inf(Point2D a, Point2D b) {
		return ((a.getX() < b.getX()) || ((a.getX() == b.getX()) && (a.getY() < b
				.getY())));
	}

	/**
	 * Sorts the first length elements of v by inf and drops exact duplicates met while merging, so
	 * the result can be shorter than length. For length 1, or an already ordered pair, v itself is
	 * returned; an equal pair is kept. Callers pass a length of at least 2.
	 */
	public Vector<Point2D> mergeSort(Vector<Point2D> v, int length) {
		Vector<Point2D> sol = new Vector<Point2D>(length);
		Point2D v1, v2;
		int n1, n2;
		Vector<Point2D> ens1, ens2, ens1Copie, ens2Copie;
		int i;
		v1 = new Point2D();
		v2 = new Point2D();

		if (length == 1) {
			sol = v;
		} else {
			if (length == 2) {
				v1 = v.elementAt(0);
				v2 = v.elementAt(1);
				if (inf(v2, v1)) {
					sol.addElement(v2);
					sol.addElement(v1);
				} else
					sol = v;
			} else {
				ens1 = new Vector<Point2D>(length);
				ens1Copie = new Vector<Point2D>(length);
				ens2 = new Vector<Point2D>(length);
				ens2Copie = new Vector<Point2D>(length);
				// n1 is length/2 rounded up: for length 5, ens1Copie gets v0, v1 and then v2, and
				// ens2Copie gets v3, v4.
				n1 = length / 2 + length % 2;
				n2 = length / 2;

				// Remplissage
				for (i = 0; i < length / 2; i++) {

					ens1Copie.addElement(v.elementAt(i));
					ens2Copie.addElement(v.elementAt(n1 + i));
				}
				if (n1 != n2)
					ens1Copie.addElement(v.elementAt(length / 2));

				// Appel recursifs
				ens1 = mergeSort(ens1Copie, n1);
				ens2 = mergeSort(ens2Copie, n2);

				// Fusion
				while (!((ens1.isEmpty()) || (ens2.isEmpty())))
					if (inf(ens1.firstElement(), ens2.firstElement())) {
						sol.addElement(ens1.firstElement());
						ens1.removeElementAt(0);
					} else if (inf(ens2.firstElement(), ens1.firstElement())) {
						sol.addElement(ens2.firstElement());
						ens2.removeElementAt(0);
					} else {
						// doublon : on l'elimine
						ens1.removeElementAt(0);
						// For equal heads, the copy in ens1 is discarded and the one in ens2 stays
						// to be emitted on a later step.
						length--;
					}
				// The leftover half is already sorted and is appended whole.
				if (ens1.isEmpty())
					sol = addAll(sol, ens2);
				else
					sol = addAll(sol, ens1);

			}
		}
		return sol;
	}


	/**
	 * Builds one monotone chain over s in its given order: each new point is appended, then the
	 * middle of the last three is removed while they turn the wrong way. upper removes J on
	 * counter-clockwise turns in y-up axes, the other variant on clockwise turns; collinear
	 * triples stay, and the first point of s is never removed.
	 */
	public Vector<Point2D> mainLoop(Vector<Point2D> s, int nPoints,
			boolean upper) {

		Vector<Point2D> t = new Vector<Point2D>(nPoints);
		int indT;
		int n;
		Point2D I, J, K;
		boolean test;
		double tm, tmm;
		I = new Point2D();
		J = new Point2D();
		K = new Point2D();

		t.addElement(s.elementAt(0));
		t.addElement(s.elementAt(1));

		indT = 2;

		// s can be shorter than nPoints after mergeSort dropped duplicates; Vector.elementAt then
		// throws ArrayIndexOutOfBoundsException and the chain built so far is returned.
		for (n = indT; n < nPoints; n++) {
			try {
				t.addElement(s.elementAt(n));
				indT++;
			} catch (ArrayIndexOutOfBoundsException e) {
				return t;
			}
			do {
				// les trois derniers points de t
				I = t.elementAt(indT - 3);
				J = t.elementAt(indT - 2);
				K = t.elementAt(indT - 1);

				BigDecimal bigI_x = new BigDecimal(I.x);
				BigDecimal bigI_y = new BigDecimal(I.y);
				BigDecimal bigJ_x = new BigDecimal(J.x);
				BigDecimal bigJ_y = new BigDecimal(J.y);
				BigDecimal bigK_x = new BigDecimal(K.x);
				BigDecimal bigK_y = new BigDecimal(K.y);

				// tm = (I−J)×(K−J) and tmm = (J−I)×(K−I) describe the same triple with the first
				// two points swapped.
				if (useBigDecimal)
					tm = ((bigI_x.subtract(bigJ_x))
							.multiply(bigK_y.subtract(bigJ_y))).subtract((bigI_y
							.subtract(bigJ_y)).multiply(bigK_x.subtract(bigJ_x)))
							.doubleValue();
				else
					tm = ((I.x - J.x) * (K.y - J.y)) - ((I.y - J.y) * (K.x - J.x));

				if (useDoubleTest) {

					if (useBigDecimal)
						tmm = ((bigJ_x.subtract(bigI_x))
								.multiply(bigK_y.subtract(bigI_y)))
								.subtract((bigJ_y.subtract(bigI_y)).multiply(bigK_x
										.subtract(bigI_x))).doubleValue();
					else
						tmm = ((J.x - I.x) * (K.y - I.y))
								- ((J.y - I.y) * (K.x - I.x));

					testDoubleTest(tm, tmm);
				} else {

					// Without the double test, tmm takes a value that can never satisfy its clause
					// below.
					if (upper)
						tmm = -1;
					else
						tmm = 1;
				}

				// test : J doit etre retire de t
				if (upper)
					test = ((tm < 0) || (tmm > 0));
				else
					test = (tm > 0) || (tmm < 0);

				// Example, upper: I=(0,0), J=(1,0), K=(2,1) gives tm = (−1)(1) − (0)(1) = −1 < 0,
				// so J is dropped; the check repeats on the new last three until a triple is kept
				// or only two points remain.
				if (test) {
					t.removeElementAt(indT - 2);
					indT--;
				}
			} while (test && (indT > 2));

		} // for
		return t;

	} // mainLoop

	/**
	 * Sorts by x then y, builds upper and lower chains that both run from the leftmost to the
	 * rightmost point, and joins them: upper left to right, then lower right to left. Dropping the
	 * upper chain's last point and the lower chain's first keeps each extreme once: t = [L,U,R]
	 * and t2 = [L,D,R] give [L,U,R,D].
	 */
	public Vector<Point2D> Incremental(Vector<Point2D> s, int nPoints) {

		Vector<Point2D> t, t2;
		int i, j;

		//On trie les x croissants
		s = mergeSort(s, nPoints);

		// nPoints is passed unchanged even if sorting dropped duplicates; mainLoop stops at the
		// end of s.
		t = mainLoop(s, nPoints, true);

		t2 = mainLoop(s, nPoints, false);

		//   {on enleve les extremites sur t2}
		i = t.size() - 1;
		t.removeElementAt(i);

		t2.removeElementAt(0);
		j = t2.size() - 1;

		//   {On remet t2 a l'envers}
		for (i = j; i >= 0; i--)
			t.addElement(t2.elementAt(i));

		return t;
	} // incremental

	/**
	 * Takes the point with the smallest y (the first one on ties) as pivot p, orders the rest by
	 * the angle of p→w against the x axis, and runs the non-upper chain over pivot plus sorted
	 * points, keeping counter-clockwise turns in y-up axes. All other points have y ≥ ymin, so
	 * acos alone, ranging over [0, π], separates their directions.
	 */
	public Vector<Point2D> Graham(Vector<Point2D> sec, int nPoints) {

		Vector<Point2D> c, s;
		int iymin;
		double a, ymin;
		Point2D p, w;

		p = new Point2D();
		w = new Point2D();

		c = new Vector(nPoints);
		s = new Vector(nPoints);

		// Unboosted, duplicates are removed first and nPoints follows the shorter list.
		if (!isAlgoBoosted) {
			sec = mergeSort(sec, nPoints);
			nPoints = sec.size();
		}

		//{Trouve le minimum des ordonnees}
		ymin = Double.MAX_VALUE;
		iymin = 0;

		for (int i = 0; i < nPoints; i++) {
			a = (sec.elementAt(i)).y;
			if (a < ymin) {
				ymin = a;
				iymin = i;
			}
		}
		//on a trouve un point extremal.

		w = sec.elementAt(iymin);
		s.addElement(w);

		c = new Vector(nPoints);
		p = w;

		//  {On remplit c : angle vu depuis p et indice dans sec}
		for (int i = 0; i < nPoints; i++)
			if (i != iymin) {
				w = sec.elementAt(i);
				// dist serves as the length of p→w, so (w.x − p.x) / dist is the cosine of that
				// direction: w=(1,1) from p=(0,0) gives π/4, and w=(−1,1) gives 3π/4.
				double dist = p.distance(w);

				if (useBigDecimal) {
					// divide with MathContext.DECIMAL64 rounds to 16 significant digits.
					a = Math.acos(new BigDecimal(w.x).subtract(
							new BigDecimal(p.x)).divide(new BigDecimal(dist), MathContext.DECIMAL64)
							.doubleValue());
				} else
					a = Math.acos((w.x - p.x) / dist);
				// Point2D is used as a pair (angle, index in sec); sorting by inf orders by angle
				// and breaks ties by index, and since indices are distinct mergeSort drops nothing
				// here.
				c.addElement(new Point2D(a, i));
			}

		//Tri de c selon composante x
		c = mergeSort(c, nPoints - 1);

		int[] cArray = new int[nPoints - 1];

		for (int i = 0; i < cArray.length; i++) {
			try {
				cArray[i] = (int) c.elementAt(i).y;
				s.addElement(sec.elementAt(cArray[i]));
			} catch (ArrayIndexOutOfBoundsException f) {
				System.err.println("ConvexHull(1343): " + f.getMessage());
			}
		}

		// The pivot stays first, because mainLoop never removes the first point, and it is not
		// repeated at the end.
		return mainLoop(s, nPoints, false);
	} // Graham

	/**
	 * Walks the hull from the start vertex Q: from the current vertex K at index l, candidates J
	 * are tried in index order until one has no other point strictly on the negative side of K→J;
	 * that J is appended and becomes K. The walk stops on re-entering Q, which therefore comes
	 * last in the result rather than first.
	 */
	public Vector<Point2D> GiftWrapping(Vector<Point2D> s, int nPoints) {

		Vector i = new Vector(nPoints);
		int j, m, l;
		boolean test, stop;
		int ymin; // index du point d'ordonnee minimum
		double a, ymin_value;
		Point2D J, K, P, Q;
		double t, tt;

		J = new Point2D();
		K = new Point2D();
		P = new Point2D();
		Q = new Point2D();

		m = 0;

		// Unboosted, the first sorted point (smallest x, then smallest y) is the start. Boosted,
		// the lowest-y search starts from 1024.0, so only a point with y below that can be picked;
		// otherwise index 0 is used.
		if (!isAlgoBoosted) {
			s = mergeSort(s, nPoints);
			nPoints = s.size();
			ymin = 0;
		} else {
			ymin_value = 1024.0;

			ymin = 0;

			for (int k = 0; k < nPoints; k++) {
				a = s.elementAt(k).y;
				if (a < ymin_value) {
					ymin_value = a;
					ymin = k;
				}
			}
		}
		Q = s.elementAt(ymin); // Q est le point d'ordonnee minimum

		test = true;
		stop = false; // la marche n'est pas stoppee
		K = Q;

		j = (ymin + 1) % nPoints;
		l = ymin;
		J = s.elementAt(j);
		// The loop ends when the walk returns to the start, when m reaches nPoints, or when j
		// comes back to l after every candidate was rejected.
		while (m < nPoints && j != l && !(stop)) {

			// The scan stops as soon as test turns false and skips indices j and l; t =
			// (J−K)×(P−K) < 0 rejects J, while t = 0 (collinear) leaves J a candidate.
			for (int k = 0; k < nPoints && test; k++) {

				if ((k != j) && (k != l)) {

					P = s.elementAt(k);

					BigDecimal bigK_x = new BigDecimal(K.x);
					BigDecimal bigK_y = new BigDecimal(K.y);
					BigDecimal bigJ_x = new BigDecimal(J.x);
					BigDecimal bigJ_y = new BigDecimal(J.y);
					BigDecimal bigP_x = new BigDecimal(P.x);
					BigDecimal bigP_y = new BigDecimal(P.y);

					if (useBigDecimal)
						t = ((bigJ_x.subtract(bigK_x))
								.multiply(bigP_y.subtract(bigK_y)))
								.subtract((bigJ_y.subtract(bigK_y)).multiply(bigP_x
										.subtract(bigK_x))).doubleValue();
					else
						t = (J.x - K.x) * (P.y - K.y) - (J.y - K.y) * (P.x - K.x);
					if (useDoubleTest) {
						if (useBigDecimal)
							tt = ((bigK_x.subtract(bigJ_x))
									.multiply(bigP_y.subtract(bigJ_y)))
									.subtract((bigK_y.subtract(bigJ_y))
											.multiply(bigP_x.subtract(bigJ_x)))
									.doubleValue();
						else
							tt = (K.x - J.x) * (P.y - J.y) - (K.y - J.y) * (P.x - J.x);

						testDoubleTest(t, tt);

					} else
						//{Par defaut}
						tt = -1;
					if (t < 0 || tt > 0) // KJP ne vont pas dans le sens trigo.
						test = false;

					if (K.equals(J)) // K et J confondus
						test = false;
				}

			}

			// On acceptance K, l and m advance and the next candidate is l+1; on rejection test is
			// reset, K stays, and j moves on by one.
			if (test) { // on ajoute J a l'enveloppe
				K = J;
				i.addElement(J);
				m++;
				if (j == ymin)
					stop = true;
				l = j;
				j = (l + 1) % nPoints;
			} else { //changement de point d'appui.
				test = true;
				j = (j + 1) % nPoints;
			}
			J = s.elementAt(j);

		}

		// Both abnormal exits of the walk count as late errors.
		if (j == l) {
			nbLateErrors++;
			System.out.println("Erreur : Enveloppe non fermee !??");
		}

		if ((m == nPoints) && (!stop)) {
			nbLateErrors++;
			System.out.println("Erreur : Taille maximale atteinte");
		}

		return i;
	}

	/**
	 * Returns the hull vertices from A toward B for points expected on the positive side of A→B, A
	 * included and B excluded; an empty set yields [A]. The point P with the largest
	 * (B−A)×(test−A)/|AB| splits the set, and points inside triangle A,P,B are discarded.
	 */
	public Vector<Point2D> recQuickHull(Vector<Point2D> pSub, int nSub, Point2D A, Point2D B) {

		int d;
		Point2D P = new Point2D();
		Point2D test = new Point2D();
		double dist, maxDist;

		Vector<Point2D> PSub1 = new Vector<Point2D>(nSub);
		Vector<Point2D> PSub2 = new Vector<Point2D>(nSub);

		Vector<Point2D> ens = new Vector<Point2D>(nSub);

		dist = 0.0;
		maxDist = 0.0;

		if (nSub == 0) {
			ens.addElement(A);
		} else {

			dist = (A.distance(B));

			//Recherche de l'element le plus eloigne {d est l'indice 
			//dans pSub de ce point}.
			d = 0;
			for (int i = 0; i < nSub; i++) {
				test = pSub.elementAt(i);
				// A negative distance means a point from the other side of A→B was passed in. A
				// zero distance never becomes P, since maxDist starts at 0 and the comparison is
				// strict, so d stays 0 when no distance is positive.
				dist = (((B.x - A.x) * (test.y - A.y) - (B.y - A.y)
						* (test.x - A.x)) / A.distance(B));
				if (dist < 0) {
					nbLateErrors++;
					System.out.println("Erreur : Distance negative !??");
				}
				if (dist > maxDist) {
					maxDist = dist;
					d = i;
				}
			}

			
			if (!(dist == 0)) {
				P = pSub.elementAt(d);
				
				BigDecimal bigA_x = new BigDecimal(A.x);
				BigDecimal bigA_y = new BigDecimal(A.y);
				BigDecimal bigB_x = new BigDecimal(B.x);
				BigDecimal bigB_y = new BigDecimal(B.y);
				BigDecimal bigP_x = new BigDecimal(P.x);
				BigDecimal bigP_y = new BigDecimal(P.y);
				
				for (int i = 0; i < nSub; i++) {
					if (i != d) {
						test = pSub.elementAt(i);
						
						double val1, val2, val3, val4;
						BigDecimal bigTest_x = new BigDecimal(test.x);
						BigDecimal bigTest_y = new BigDecimal(test.y);
						if (useBigDecimal){
							val1 = ((bigP_x.subtract(bigA_x)).multiply(bigTest_y.subtract(bigA_y)))
							.subtract(((bigP_y.subtract(bigA_y))).multiply(bigTest_x.subtract(bigA_x)))
									.doubleValue();

							val2 = ((bigB_x.subtract(bigP_x))
									.multiply(bigTest_y.subtract(bigP_y)))
									.subtract((bigB_y.subtract(bigP_y))
											.multiply(bigTest_x.subtract(bigP_x)))
									.doubleValue();
						}
						else{
							val1 = (((P.x - A.x) * (test.y - A.y)) - ((P.y - A.y) * (test.x - A.x)));
							val2 = (((B.x - P.x) * (test.y - P.y)) - ((B.y - P.y) * (test.x - P.x)));
						}

						val3 = 1;
						val4 = 1;
						if (useDoubleTest) {
							if (useBigDecimal) {
								val3 = ((bigA_x.subtract(bigP_x)).multiply(bigTest_y.subtract(bigP_y)))
										.subtract((bigA_y.subtract(bigP_y)).multiply(bigTest_x.subtract(bigP_x)))
										.doubleValue();
								val4 = ((bigP_x.subtract(bigB_x)).multiply(bigTest_y.subtract(bigB_y)))
										.subtract((bigP_y.subtract(bigB_y)).multiply(bigTest_x.subtract(bigB_x)))
										.doubleValue();
							} else {
								val3 = (((A.x - P.x) * (test.y - P.y)) - ((A.y - P.y) * (test.x - P.x)));
								val4 = (((P.x - B.x) * (test.y - B.y)) - ((P.y - B.y) * (test.x - B.x)));
							}
							testDoubleTest(val1, val3);
							testDoubleTest(val2, val4);
						}
						
						// val1 = ori(A,P,test) > 0 sends test to the A→P side, otherwise val2 =
						// ori(P,B,test) > 0 sends it to P→B, and a point on neither is dropped.
						// val3 and val4 swap the first two points and stay 1 without the double
						// test, so their clauses never fire.
						if (val1 > 0 || val3 < 0)
							PSub1.addElement(test);
						else {
							if (val2 > 0 || val4 < 0)
							PSub2.addElement(test);
						}
					} //i<>d
				}//for


				// Joining [A … before P] with [P … before B] gives the chain from A to just before
				// B; with no other outside points the result is [A, P].
				ens = addAll(ens, recQuickHull(PSub1, PSub1.size(), A, P));
				ens = addAll(ens, recQuickHull(PSub2, PSub2.size(), P, B));

			}

			else
				ens.addElement(A);
		}
		
		
		return ens;
	}

	/**
	 * Splits the points by the line through the leftmost and rightmost points (the first met on
	 * ties) and passes each strict side to recQuickHull in the direction that makes it positive.
	 * Points on that line other than the two extremes are dropped.
	 */
	public Vector<Point2D> QuickHull(Vector<Point2D> pSub, int nSub) {
		Vector<Point2D> PSub1 = new Vector<Point2D>(nSub);
		Vector<Point2D> PSub2 = new Vector<Point2D>(nSub);
		int i;

		Point2D maxx = new Point2D();
		Point2D minx = new Point2D();
		int maxx_i = 0;
		int minx_i = 0;
		
		Point2D test = new Point2D();
		double x, xminx, xmaxx;


		minx_i = 0;
		maxx_i = nSub - 1;
		// The x scan starts from 1024.0 and 0.0, so minx is found only for x below 1024 and maxx
		// only for x above 0; otherwise indices 0 and nSub−1 are kept.
		xminx = 1024.0;
		xmaxx = 0.0;

		//on determine pMax et pMin.
		for (i = 0; i < nSub; i++) {
			
			x = pSub.elementAt(i).x;
			
			if (x < xminx) {
				xminx = x;
				minx_i = i;
			}

			if (x > xmaxx) {
				xmaxx = x;
				maxx_i = i;
			}

		}

		minx = pSub.elementAt(minx_i);
		maxx = pSub.elementAt(maxx_i);

		
		for (i = 0; i < nSub; i++) {
			if ((i != minx_i) && (i != maxx_i)) {

				test = pSub.elementAt(i);
				
				// sol = (maxx−minx)×(test−minx); a negative value puts test on the positive side
				// of maxx→minx, the segment PSub2 is handed with.
				double sol = ((maxx.x - minx.x) * (test.y - minx.y))
						- ((maxx.y - minx.y) * (test.x - minx.x));

				if (sol > 0)
					PSub1.addElement(test);
				else {
					if (sol < 0)
						PSub2.addElement(test);
				}

			}
		}


		Vector<Point2D> list1 = recQuickHull(PSub1, PSub1.size(), minx, maxx);
		Vector<Point2D> list2 = recQuickHull(PSub2, PSub2.size(), maxx, minx);
				
		// list1 is extended in place: the result starts at minx, reaches maxx where list2's part
		// begins, and ends just before minx.
		list1 = addAll(list1, list2);
		
		return list1;
	}
}
