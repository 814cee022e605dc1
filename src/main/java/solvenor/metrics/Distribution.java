package solvenor.metrics;

import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * A vector used for representing probability/frequency density function and other numeric vectors
 */
public class Distribution {
	Vector<Double> vector;
	public Distribution(Vector<Double> vector) {
		this.vector = vector;
	}
	/***
	 * initialize a vector with n items
	 * @param n
	 * @return
	 */
	public static Distribution init(int n) {
		Vector<Double> v = new Vector<Double>();
		for (int i=0; i<n; i++) {
			v.add(0.0);
		}
		return new Distribution(v);
	}
	public String toString() {
		StringBuffer sbr = new StringBuffer();
		for (Double d : this.vector) {
			sbr.append(d + ", ");
		}
		return sbr.toString();
	}
	public void set(int i, double value) {
		this.vector.set(i, value);
	}
	/**
	 * Computes sum of p_i*ln(p_i/q_i), returning -1 when the sizes differ. A q_i of 0 is raised to
	 * 1e-6 so no division by zero occurs, and a term with p_i of 0 is skipped, taking 0*ln(0)
	 * as 0.
	 */
	public static double relativeEntropy(Distribution p, Distribution q) {
		double sum = 0;
		int len = p.size();
		if (len != q.size()) {
			return -1;
		}
		double misingValue = 0.000001;
		for (int i=0; i<len; i++) {
			double p_i = p.get(i);
			double q_i = q.get(i);
			if (q_i == 0) {
				q_i += misingValue;
			}
			if (p_i == 0) {
				continue;
			}
			sum += p_i * Math.log(p_i/q_i);
		}
		return sum;
	}
	/***
	 * Jeffery's Divergence
	 * @param p
	 * @param q
	 * @return
	 */
	public static double symmetricRelativeEntropy(Distribution p, Distribution q) {
		return relativeEntropy(p, q) + relativeEntropy(q, p);
	}
	public int size() {
		return this.vector.size();
	}
	public double get(int i) {
		return this.vector.elementAt(i);
	}
	
	//sequence independent
	public static double computeMutualInformation(Distribution px, Distribution qy) {
		return Distribution.relativeEntropy(Distribution.joint(px, qy), Distribution.product(px, qy));
	}
	public static Distribution product(Distribution px, Distribution qy) {
		if (px.size() != qy.size()) {
			return null;
		}
		Vector<Double> v = new Vector<Double>();
		int len = px.size();
		for (int i=0; i<len; i++) {
			v.add(px.get(i)*qy.get(i));
		}
		return new Distribution(v);
	}

	/***
	 * compute cosine similarity between px and py
	 * @param px
	 * @param py
	 * @return -2 if px and py are incompatible
	 */
	public static float cosine(Distribution px, Distribution py) {
		if (px.size() != py.size()) {
			return -2;
		}
		double norm_x = 0, norm_y = 0, dot = 0;
		Vector<Double> v = new Vector<Double>();
		int len = px.size();
		for (int i=0; i<len; i++) {
			double x_i = px.get(i);
			double y_i = py.get(i);
			norm_x += x_i * x_i;
			norm_y += y_i * y_i;
			dot += x_i * y_i;
		}
		return (float)((dot)/(Math.sqrt(norm_x)* Math.sqrt(norm_y)));
	}
	
	/***
	 * compute joint distribution between px and py
	 * @param px
	 * @param py
	 * @return
	 */
	public static Distribution joint(Distribution px, Distribution py) {
		if (px.size() != py.size()) {
			return null;
		}
		JOptionPane.showMessageDialog(null, "the joint distribution function is under construction!");
		Vector<Double> v = new Vector<Double>();
		int len = px.size();
		for (int i=0; i<len; i++) {
			double p = px.get(i);
			double q = py.get(i);
		}
		return new Distribution(v);
	}

}
