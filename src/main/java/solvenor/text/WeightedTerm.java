package solvenor.text;

/**
 * WeightedTerm is a simple class to store term and weight.
 *
 */
public class WeightedTerm implements Comparable{
    float weight;
    String term;
    /**
     * Stays null unless setContainerID is called; the constructor never sets it.
     */
    String containerID; //identifies the unit the term belongs to

    /**
     * Construct a weightedTerm.
     * @param term
     * @param weight 
     */
    public WeightedTerm(String term, float weight){
        this.term=term;
        this.weight=weight;
    }

    public void setContainerID(String containerID) {
        this.containerID = containerID;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getContainerID() {
        return containerID;
    }

    public String getTerm() {
        return term;
    }

    public float getWeight() {
        return weight;
    }

    /**
     * sort descending
     * @param o
     * @return 
     */
    @Override
    public int compareTo(Object o){
        // Assumes the argument is a WeightedTerm; any other type throws ClassCastException.
        WeightedTerm w=(WeightedTerm) o;
        // Reversed comparison, so Arrays.sort puts the highest weight first. Equal weights compare
        // as 0, so ties are ordered by the stable sort and keep their input order.
        if(w.weight>this.weight)
            return 1;
        else if(w.weight<this.weight)
            return -1;
        return 0;
    }

    @Override
    public String toString(){
        return "("+this.weight+") "+term;
    }
}
