package edu.rendanor.solvenor.graph;

/**
 * A link read from an adjacency list, with the type of the relation and its count. The count
 * column holds either a bare number, or "type:number" when the list mixes several relations.
 */
public class TypedEdge {

	public static final String DefaultType = "link";

	public String n1;
	public String n2;
	String type;
	int count;
	double sim;

	public TypedEdge(String n1, String n2, String count, double sim) {
		this.n1 = n1;
		this.n2 = n2;
		this.sim = sim;
		String c = count.trim();
		int p = c.lastIndexOf(':');
		if (p >= 0) {
			this.type = c.substring(0, p).trim();
			c = c.substring(p + 1).trim();
		} else {
			this.type = DefaultType;
		}
		this.count = (int) Double.parseDouble(c);
	}

	public String getType() {
		return type;
	}

	/**
	 * The count of this link for the given relation type; 0 for other types.
	 */
	public int getCount(String type) {
		return this.type.equals(type) ? count : 0;
	}
}
