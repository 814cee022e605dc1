package solvenor.analytics;

/**
 * One belief: a subject-verb-object predicate.
 */
public class BeliefInstance {

	String subject;
	String verb;
	String object;

	public BeliefInstance(String subject, String verb, String object){
		this.subject=subject;
		this.verb=verb;
		this.object=object;
	}

	/**
	 * The predicate on one line: "subject -> verb -> object".
	 */
	public String toString2(){
		// A null part prints as "null".
		return subject+" -> "+verb+" -> "+object;
	}
}
