/*
 * Adds part-of-speech tagged copies of the title and summary, held in POSFields named "title" and
 * "summary"; each getter returns the tagged text only when its field reports tagged content, else
 * null.
 */
package solvenor.io.data.bib;

public class BibRecPOS extends BibRec {
	protected POSField taggedTitle = new POSField("title");
	protected POSField taggedSummary = new POSField("summary");
	
	public void setTitlePOS(String tagged){
		this.taggedTitle.setContent(tagged);
	}
	
	public void setSummaryPOS(String tagged){
		this.taggedSummary.setContent(tagged);
	}
	
	public String getTaggedTitle(){
		if(this.taggedTitle.HasTagged()) return taggedTitle.getContent();
		else return null;
	}
	
	public String getTaggedSummary(){
		if(this.taggedSummary.HasTagged()) return taggedSummary.getContent();
		else return null;
	}
}
