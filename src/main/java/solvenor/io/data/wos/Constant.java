package solvenor.io.data.wos;

/**
 * Counters of the cited references read in a run.
 */
public class Constant {

	/**
	 * These are static, so all parsing in the process adds to the same totals.
	 */
	public static float validCR = 0;	// cited references that parse
	public static float invalidCR = 0;	// cited references excluded as invalid
}
