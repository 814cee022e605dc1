package solvenor.metrics;

/**
 * One citing paper in the structural-variation plot: its position (modularity change, centrality
 * divergence), its size (times cited), its publication year and its label.
 */
public class Marker {

	float x;
	float y;
	float size;
	int year;
	String label;

	/**
	 * Values are stored as given, with no scaling or range check here.
	 */
	public Marker(float x, float y, float size, int year, String label) {
		this.x = x;
		this.y = y;
		this.size = size;
		this.year = year;
		this.label = label;
	}
}
