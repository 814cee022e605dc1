package edu.rendanor.solvenor.terms;

/**
 * Parameters of the burst detection: the ratio s between the burst rate and the base rate, the
 * cost gamma of moving up into the burst state, and the minimum duration of a burst in years.
 * cnt holds the number of bursts found in the last run, for the burst panel.
 */
public class BurstParameter {
	public float s = 2.0f;
	public float gamma = 1.0f;
	public int minDuration = 1;
	public int cnt = 0;

	public BurstParameter() {

	}

	/**
	 * The arguments of Burst: input and output files and the parameters above.
	 */
	public String[] getDefaultParameters(String inPath, String outPath) {
		// Float s and gamma pass as text, such as "0.1", so Burst's Double.parseDouble reads 0.1
		// and not the float's wider binary value. cnt is not passed.
		return new String[] { "-i", inPath, "-o", outPath, "-s", String.valueOf(s), "-g", String.valueOf(gamma),
				"-d", String.valueOf(minDuration) };
	}
}
