package solvenor.io.data.derwent;

/**
 * A Derwent abstract split into its labelled parts, one part per line of the field:
 * "NOVELTY - ...", "USE - ...", "ADVANTAGE - ...". Unlabelled text and other labelled parts
 * (e.g. "DETAILED DESCRIPTION - ...") make up the general part. A part that is absent is null.
 */
public class StructuredAbstract {
	String novelty;
	String use;
	String advantage;
	String general;
	
	public StructuredAbstract(String s) {
		String[] lines = s.split("\n");
		String label = null;
		StringBuffer part = null;
		for (String line : lines) {
			line = line.trim();
			if (line.length() == 0)
				continue;
			// a new part starts with an upper-case label followed by " - "
			int pos = line.indexOf(" - ");
			// A label starts with an upper-case letter and holds only upper-case letters, spaces
			// and parentheses: "DETAILED DESCRIPTION - x" is labelled, but "Use of - x" is not.
			if (pos > 0 && line.substring(0, pos).matches("[A-Z][A-Z \\(\\)]*")) {
				add(label, part);
				label = line.substring(0, pos);
				part = new StringBuffer(line.substring(pos + 3).trim());
			} else if (part == null) {
				part = new StringBuffer(line);
			} else {
				// Continuation lines join the current part with a space.
				part.append(" " + line);
			}
		}
		// The last part has no following label to flush it.
		add(label, part);
	}
	
	private void add(String label, StringBuffer part) {
		if (part == null)
			return;
		String text = part.toString();
		if ("NOVELTY".equals(label)) {
			// A repeated NOVELTY, USE or ADVANTAGE replaces the earlier text; only the general
			// part accumulates.
			novelty = text;
		} else if ("USE".equals(label)) {
			use = text;
		} else if ("ADVANTAGE".equals(label)) {
			advantage = text;
		} else {
			// Other labels keep their label text inside the general part.
			if (label != null)
				text = label + " - " + text;
			general = (general == null) ? text : general + " " + text;
		}
	}
	
	public String getNovelty() {
		return novelty;
	}
	
	public String getUse() {
		return use;
	}
	
	public String getAdvantage() {
		return advantage;
	}
	
	public String getGeneral() {
		return general;
	}
	
	/**
	 * The parts one per line, continuation lines indented by three spaces; ends with a newline.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		if (novelty != null)
			sb.append("   NOVELTY - " + novelty + "\n");
		if (use != null)
			sb.append("   USE - " + use + "\n");
		if (advantage != null)
			sb.append("   ADVANTAGE - " + advantage + "\n");
		if (general != null)
			sb.append("   " + general + "\n");
		// An empty abstract still gives one line end.
		if (sb.length() == 0)
			return "\n";
		// The first three spaces are dropped so that the first part is not indented, while every
		// later part keeps its indent.
		return sb.substring(3);
	}
}
