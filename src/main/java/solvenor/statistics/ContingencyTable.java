package solvenor.statistics;

/**
 * A 2x2 table of counts: n11 and n12 form the first row, n21 and n22 the second. The constructor
 * fills only the log-likelihood and p-level; chiSquare stays 0 unless set from outside.
 */
public class ContingencyTable {
	
	float n11,n12,n21,n22;
	
	float chiSquare;
	float loglikelihood;
	float pLevel;
	

	public ContingencyTable(int n11,int n12, int n21, int n22){
		this.n11=n11;
		this.n12=n12;
		this.n21=n21;
		this.n22=n22;
		// Must run before setPLevel, which reads loglikelihood.
		loglikelihood = set2WayLogLikelihood();
		pLevel = setPLevel();
	}

	public float setChiSquare(){
		float r1,r2,c1,c2,n;
		r1=n11+n12;
		r2=n21+n22;
		c1=n11+n21;
		c2=n12+n22;
		n=r1+r2;
		
		// Shortcut form of chi-square for a 2x2 table: n(ad-bc)^2/(r1 r2 c1 c2). A zero row or
		// column total gives a division by zero, which float turns into NaN or Infinity.
		return (n*(n11*n22-n12*n21)*(n11*n22-n12*n21)/(r1*r2*c1*c2))/1;

	}
	
	public float getPearsonChiSquared(){
	  float r1,r2,c1,c2,n;	
	  float e11,e12,e21,e22;
	  float chi;
	  r1=n11+n12;
	  r2=n21+n22;
	  c1=n11+n21;
	  c2=n12+n22;
	  n=r1+r2;	
	  // Each expected count is its row total times its column total over n. Check any change
	  // against the shortcut form in setChiSquare.
	  e11=c1*r1/n;
	  e12=c2*r1/n;
	  e21=c1*r2/n;	
	  e22=c2*r2/n;
	  chi=((n11-e11)*(n11-e11)/e11) + ((n12-e12)*(n12-e12)/e12) + ((n21-e21)*(n21-e21)/e21) + ((n22-e22)*(n22-e22)/e22);
	  return chi;
	}

	
	
	/**
	 * Compares the proportion n11/(n11+n21) with n12/(n12+n22). A zero n12 is raised to 0.0001 so
	 * that t2/p2 never becomes exactly 0.
	 */
	public float set2WayLogLikelihood()
	{
		float t=n11,p=n11+n21;
		float t2=n12,p2=n12+n22;
		if (t2==0) t2=(float) (t2+0.0001);
		return neg2loglamda(t,p,t2,p2);
	}
	
	public float logL(float pi, float t, float T)
	{
		float lnT = 0;
		// Keeps log(pi) and log(1-pi) finite at pi of 0 or 1. Within float precision, only an
		// exact 0 or 1 is moved.
		if (pi==0) pi=(float) (pi+0.0001);
		if (pi==1) pi=(float) (pi-0.0001);
		lnT = (float) (t*Math.log(pi)+(T-t)*Math.log(1-pi));
		return lnT;		
	}

	private float neg2loglamda (float t, float p, float t2, float p2)
	{
		float loglam=0;
		float pi = (t+t2) / (p+p2);
		// -2 log lambda: the log-likelihood of each column at its own rate minus the
		// log-likelihood at the pooled rate pi.
		loglam = 2 * ( logL(t/p, t, p) + logL(t2/p2, t2, p2) - logL(pi, t, p) - logL(pi, t2, p2));
		return loglam;
	}
	
	public static float computeLogLikelihood2Way(float n11, float n12, float n21, float n22) {
		//computes the contingency table log-likelihood ratio from observed and expected cell counts
		
		float r1 = n11 + n12;
		float r2 = n21+n22;
		float c1 = n11+n21;
		float c2 = n12+n22;
		float n = r1 + r2;
		//compute expected for each cell
		float e11 = (c1 * r1) / n;
		float e12 = (c2 * r1) / n;
		float e21 = (c1 * r2) / n;
		float e22 = (c2 * r2) / n;

		// Any zero cell gives 0*log(0) = NaN, and the NaN spreads through the whole sum.
		float logLikelihood = (float) 2.0 *(n11 * (float)Math.log(n11 / e11) + n12 * (float)Math.log(
				n12 / e12) + n21 * (float)Math.log(n21 / e21) + n22 * (float)Math.log(n22 / e22));
		return logLikelihood;
	}
	
	
	public static float getLogLikelihood3Way(int a, int b, int c, int d, int e, int f, int g, int h) {
		float r1 = a + b + c + d; // Return the value of r 1 , the total frequency of t 1 .
		float r2 = e + f + g + h;// Return the value of r 2 , the total frequency of t 2 .
		float c1 = a + e + f + b; // Return the value of c 1 , the total frequency of x 1 .
		float c2 = c + d + g + h; // Return the value of c 2 , the total frequency of x 2 .
		float c3 = a + c + e + g; // Return the value of c 3 , the total frequency of x 3 .
		float c4 = b + d + f + h; // Return the value of c 4 , the total frequency of x 4 .
		// N is the square of the total count. The expected values below depend on this N.
		float N = (r1 + r2) * (r1 + r2);
		//compute expected values
		float e111 = (r1 * c1 * c3) / N;
		float e112 = (r1 * c1 * c4) / N;
		float e121 = (r1 * c2 * c3) / N;
		float e122 = (r1 * c2 * c4) / N;
		float e211 = (r2 * c1 * c3) / N;
		float e212 = (r2 * c1 * c4) / N;
		float e221 = (r2 * c2 * c3) / N;
		float e222 = (r2 * c2 * c4) / N;
		float A = (float) a;
		float B = (float) b;
		float C = (float) c;
		float D = (float) d;
		float E = (float) e;
		float F = (float) f;
		float G = (float) g;
		float H = (float) h;

		// As in the 2-way version, a zero count makes its term NaN.
		float logLikelihoodRatio = (float) 2.0 * (A * (float)Math.log(A / e111) + B * (float)Math.log(B / e112) + C * (float)Math.log(C / e121) + D
				* (float)Math.log(D / e122) + E * (float)Math.log(E / e211) + F * (float)Math.log(F / e212) + G
				* (float)Math.log(G / e221) + H * (float)Math.log(H / e222));
		return logLikelihoodRatio;
	}
	
	public float getChiSquare() {
		return chiSquare;
	}
	
	public float getLogLikelihood() {
		return loglikelihood;
	}
	
	public float setPLevel() {
		// Checked from the largest threshold down, so the first match gives the smallest p. Any
		// value below 0.4549, including NaN, gives 1.
		if (loglikelihood >= 15.13) return (float) 0.0001;
		if (loglikelihood >= 10.83) return (float) 0.001;
		if (loglikelihood >= 7.8794) return (float) 0.005;
		if (loglikelihood >= 6.6349) return (float) 0.01;
		if (loglikelihood >= 3.8415) return (float) 0.05;
		if (loglikelihood >= 2.7055) return (float) 0.1;
		if (loglikelihood >= 0.4549) return (float) 0.5;
		return (float) 1;
	}
	
	public float getPLevel() {
		return pLevel;
	}
	
	public String getSummary() {
		String s = "Chi^2\tLog-Likelihood Ratio\tp-level\n";
		s += chiSquare + "\t" + loglikelihood + "\tp < " + pLevel; 
		return s;
	}
	

	public static void main(String[] args) {
		
		 
		ContingencyTable er = new ContingencyTable(115,24,1623,894);
		
		System.err.println(er.getSummary());
		

	}

}
