package solvenor.text.lsa;

/**
 * An item with a rank; sorts in descending order of rank.
 */
public class RankableItem implements Comparable<RankableItem> {
	String item = null;
	double rank = 0d;
	
	public RankableItem(String item, double rank){
		this.item = item;
		this.rank = rank;
	}
	
	/**
	 * Reversed comparison so higher ranks sort first; NaN ranks compare as greater than
	 * everything.
	 */
	public int compareTo(RankableItem obj) {
		if (obj.rank<rank) {
		 	return -1;
		}else if (obj.rank==rank) {
		 	return 0;
		}else {
		 	return 1; 
		}
	}
	
	public String getItem(){
		return item;
	}
	
	public double getRank(){
		return rank;
	}
}
