/*
 * Loads the term weights of a VSM built from documents and terms into a Jama matrix, and offers an
 * entropy-based reweighting of that matrix. main builds the matrix for six short titles and
 * decomposes it as U·S·V'. It then draws networks from V·S²·V' and U·S²·U', whose entries are the
 * inner products between the matrix's columns and between its rows.
 */
package solvenor.text;

import Jama.Matrix;
import Jama.SingularValueDecomposition;

import edu.rendanor.solvenor.graph.Network;

//Singular Value Decomposition

public class SVD{

  /**
   * Weighting model codes; normalization handles only ENTROPY.
   */
  public	static final int RAW	= 0;
  public	static final int TFIDF	= 1;
  public	static final int ENTROPY	= 2;

	VSM vsm;
	
	String[] terms;
	
	Matrix A;
	
	/**
	 * weights must have at least one row, since its column count is read from weights[0].
	 */
	public SVD (String [] docs, String [] ts){
		 
		 vsm = new VSM (docs, ts);
		 
		 float [][] weights = vsm.getWeights();
		 
		 int rows = weights.length;
		 int cols = weights[0].length;
		 
		 A = new Matrix (rows, cols);
		 
		 for(int i = 0; i<rows; i++){
			 for(int j = 0; j<cols; j++){
				 A.set(i, j, weights[i][j]);
			 }
		 }
		 
		 
	}
	
	public Matrix getMatrix(){
		return A;
	}
	
//Only entropy based term weights are supported; other models yield null
	private Matrix normalization(int model){
		  if(model == ENTROPY){
		  	 return entropy_normalization(A);
		  }
		
		  return null;
	}

	/**
	 * g[i] = 1 + Σ p·ln p / ln(cols) runs from 0 for an even row to 1 for a row held by one
	 * column. Row [1,1] gives p=0.5 twice, a sum of -ln2, divided by ln2 is -1, so g=0; row [2,0]
	 * gives p=1, so g=1. A row summing to zero yields NaN shares, which fail p>0 and leave g=1.
	 */
	public Matrix entropy_normalization(Matrix A){
			int cols = A.getColumnDimension();
			int rows = A.getRowDimension();
			
			Matrix N = new Matrix(rows, cols);
			
			double [] g = new double [rows];
			double [] sum = new double [rows];

			for(int i = 0; i<rows; i++){
				for(int j = 0; j<cols; j++){
					sum[i] += A.get(i, j);
				}
			}
			
			for(int i = 0; i<rows; i++){
				g[i] = 1.0;	
				for(int j = 0; j<cols; j++){
					// Share of the row total held by column j; empty cells add nothing, as 0*log(0) is taken as 0.
					double p = A.get(i, j)/sum[i];
					if(p > 0)
						g[i]+=p*Math.log(p)/Math.log(cols);
				}
			}
			
			for(int i = 0; i<rows; i++){
				// Scales each row by the entropy weight computed above.
				for(int j = 0; j<cols; j++){
					// Adding 1 before scaling means even empty cells take the row weight, so a row
					// with g=1 and cells [2,0] becomes [3,1].
					double n = g[i]*(A.get(i, j)+1);
					N.set(i, j, n);
				}
			}
			
			return N;
	}
	
	
	public static void main(String [] args){
		
		String[] titles = {"parent office", 
						   "office work computer",  
						   "school children", 
						   "car driving", 
						   "child family",
						   "children family" };
		
		String[] terms = {"parent", "office", "work", "computer", "school", "children", "car", "driving", "child", "family"};
	
		int S = terms.length;
		int D = titles.length;
		
		SVD svd = new SVD(titles, terms);
		Matrix A = svd.getMatrix();
		
		SingularValueDecomposition asvd = A.svd();
		
		Matrix U = asvd.getU();
		System.out.println("Matrix U:");
		// Jama's print takes the column width and the digits after the decimal point, here the
		// term and title counts.
		U.print(S, D);
		
		Matrix V = asvd.getV();
		System.out.println("Matrix V':");
		V.transpose().print(D, D);
		
		Matrix S0 = asvd.getS();
		System.out.println("Matrix S:");
		S0.print(D, D);
		
		System.out.println("condition number = " + asvd.cond());
		Matrix US = U.times(S0);
		US.print(S, D);
		
		Matrix VSSV = V.times(S0.times(S0)).times(V.transpose());
		System.out.println("VSSV'");
		VSSV.print(D, D);
		// Networks are labelled by titles for V·S²·V' and by terms for U·S²·U'.
		new Network(VSSV.getArray(), titles).draw();
		
		Matrix USSU = U.times(S0.times(S0)).times(U.transpose());
		System.out.println("U.S.S.U'");
		USSU.print(S, S);
		new Network(USSU.getArray(), terms).draw();

	}
}
