/*
 * Holds one change to an undirected edge between two named nodes: its similarity before and after,
 * a key that is the same whichever end is the source, and display state (drawn and overlay flags
 * and a color) that drawing code reads and sets.
 */
package solvenor.metrics;

import java.awt.Color;
import java.io.Serializable;

public class EdgeChange implements Serializable {

	private static final long serialVersionUID = 20110921003L;

	String key;
	String source;
	String target;
	float simBefore;
	float simAfter;
	boolean Drawn;
	boolean OverLay;
	Color color;

	public EdgeChange(String source, String target, float simBefore, float simAfter) {
		super();
		this.source = source;
		this.target = target;
		this.simBefore = simBefore;
		this.simAfter = simAfter;
		// the key does not depend on the direction of the edge
		if (source.compareTo(target) < 0) {
			this.key = source + "_" + target;
		} else {
			this.key = target + "_" + source;
		}
		this.Drawn = false;
		this.OverLay = false;
		// An edge with no similarity before is drawn in half-transparent red. Any other edge gets
		// a half-transparent color with equal red and green.
		if (this.simBefore == 0) {
			this.color = new Color(1.0f, 0.0f, 0.0f, 0.5f); // red
		} else {
			this.color = new Color(0.5f, 0.5f, 0f, 0.5f);
		}
	}

	public String getKey() {
		return key;
	}

	public boolean isOverLay() {
		return OverLay;
	}

	public void setOverLay(boolean overLay) {
		OverLay = overLay;
	}

	public boolean isDrawn() {
		return Drawn;
	}

	public void setDrawn(boolean drawn) {
		Drawn = drawn;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public float getSimAfter() {
		return simAfter;
	}

	public void setSimAfter(float simAfter) {
		this.simAfter = simAfter;
	}

	public float getSimBefore() {
		return simBefore;
	}

	public void setSimBefore(float simBefore) {
		this.simBefore = simBefore;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

}
