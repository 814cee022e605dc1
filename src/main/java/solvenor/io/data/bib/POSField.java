package solvenor.io.data.bib;

/**
 * The part-of-speech tagged text of one field of a record, e.g. "title" or "summary".
 */
public class POSField {
	String fieldName;
	String content = null;	// tagged text, "word/TAG word/TAG ..."
	
	public POSField(String fieldName) {
		this.fieldName = fieldName;
	}
	
	public void setContent(String tagged) {
		this.content = tagged;
	}
	
	public String getContent() {
		return content;
	}
	
	/**
	 * True once tagged text has been set.
	 */
	public boolean HasTagged() {
		// An empty string counts as untagged, the same as null.
		return content != null && content.length() > 0;
	}
}
