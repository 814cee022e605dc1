package solvenor.text.lsa;

/**
 * One term's count in one document, along with the document position, key and text.
 */
public class Occurrence {
	// an occurrence of a word in a document
	String word;
	String key; //eg, a document identifier
	int  id; // document ID or  identifier
	String title;
	/**
	 * Count of this word in the document; replaced, never incremented, as counts grow.
	 */
	int freq; // occurrences of this word in the document
	
	public Occurrence(String word, int id, String key, int freq){
		this.word = word;
		this.key = key;
		this.id = id;
		this.freq = freq;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getWord(){
		return word;
	}
	
	public String getContainerKey(){
	   return key;
	}
	
	public int getFreq(){
		return freq;
	}
	
	public int getID(){
		return id;
	}
}
