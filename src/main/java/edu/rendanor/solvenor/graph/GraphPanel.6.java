package edu.rendanor.solvenor.graph;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.io.data.ctsa.Category;
import solvenor.metrics.PageRank;
import edu.rendanor.solvenor.data.pubmed.PublicationType;
import edu.rendanor.solvenor.gui.ZoomablePanel;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.TextFont;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

public class GraphPanel extends ZoomablePanel implements Serializable, Runnable, MouseListener, MouseMotionListener {
	/**
	 * 0 draws rings or clusters; 1 to 5 size the node by a constant, PageRank, centrality, sigma
	 * or TC.
	 */
	int RendererVectorType = 0;

	
	boolean TextWithShadow=true;

	private float alpha;
	public boolean RenderCluster = false;

	
	Map<String,Category>ctsaLabels;
	
	
	boolean CSTA_Category=true;// if true show csta category, otherwise, discipline;
	
	boolean filterOn = false;
	Vector<String> filterVec = null;
	
	String selectedRepository;

	boolean labelTermByFreq = false;
	boolean labelDocByFreq = false;
	
	 
	boolean termTcOn = false;
	boolean docTcOn = false;

	boolean labelPivotalTerm = true;
	boolean labelDocByCentrality =true;
	boolean labelDocBySigma = false;
	boolean uniformedDocLabel=true;
	

	
	ArrayList<Interval> intervals;

	
	float scaleX=1;
	float scaleY=1;
	AffineTransform aT;
	AffineTransform scaleAT;
	
	public SparseDoubleMatrix2D mat;
	
	/**
	 * Thresholds are compared both to font sizes and to 100 times centrality or sigma.
	 */
	int termLabelThreshold;
	int docLabelThreshold;
	
	
	int termFontSizeScale;
	int docFontSizeScale;

	int dpi=1;
	

	
	public double[] _PageRank;
	 
	
	public boolean ShowPublicationType=false;

	int animationFrame;
	
	Color wordColor;
	Color articleColor;
	boolean UseEntropy;
	boolean UseRelativeEntropy;
	boolean UseInfoBias;
	

	int min_terms = 1;
	int max_terms = 4;
	
	int currentView;

	Node pick;
	final Color fixedColor = Color.red;
	final Color selectColor = Color.pink;
	final Color nodeColor = new Color(250, 220, 100);
	
	
	

	public void paintNode(boolean isBlur, int dpi, Graphics g, Node node, FontMetrics metrics) {

		String tagDca = "DCA";
		Graphics2D g2 = (Graphics2D) g;

		boolean IsTerm = node.IsWord();
		// The cast binds before the multiply, so the coordinate is truncated and then scaled; 10.7
		// with dpi 2 gives 20, not 21.
		int x = (int) node.x * this.dpi;
		int y = (int) node.y * this.dpi;
		int tc = node.tc;
		int fs;
		if (IsTerm) {
			node.setFontsize(termFontSizeScale);
			fs = node.getFontsize();
			// A size below the threshold becomes 0, which draws no visible text.
			if (fs<termLabelThreshold)fs=0;
		} else {
			node.setFontsize(docFontSizeScale);
			fs = node.getFontsize();
			if (fs<docLabelThreshold)fs=0;
		}

		String label = node.getLabel();

		if (selectedRepository == null) {
		}
		if (selectedRepository != null) {
			if (selectedRepository.equals("ACM Digital Library")) {
				String[] terms = label.split(",");
				// Three or more fields are cut to the first three plus "...", so even a label with
				// exactly three fields gets "..." added.
				if (terms.length >= 3) {
					label = terms[0] + "," + terms[1] + "," + terms[2] + "...";
				}
			}
		}
		
		if (label.endsWith("SO, VL, PG")){
			String tagAca = "ACA";
			String str= label.substring(0, label.indexOf(","));
		}

		// This width is measured from the node's full label, not the shortened one.
		int w = metrics.stringWidth(node.getLabel()) + 10;
		int h = metrics.getHeight() + 4;

		if (isBlur) {

			if (ShowPublicationType) {
				PublicationType stringArrayList = node.getPT();
				if (stringArrayList != null) {
					if (stringArrayList.isEmpty() == false) {
						g2.setFont(new Font("SanSerif", Font.BOLD, 10 * this.dpi));
						int xx = x + 5;
						String str = "";
						// Markers are added in a fixed order: a randomized meta-analysis shows
						// "rm".
						if (stringArrayList.Contains("randomized")) {
							str = str + "r";
						}
						if (stringArrayList.Contains("clinical")) {
							str = str + "c";
						}
						if (stringArrayList.Contains("meta")) {
							str = str + "m";
						}
						g2.setColor(Color.black);
						g.drawString(str, xx, y);
						stringArrayList = null;
						g2.setFont(new Font("SanSerif", Font.BOLD, fs * this.dpi));
					}
				}
			}
			g2.setFont(new Font("SanSerif", Font.BOLD, fs * this.dpi));
			g2.setColor(node == pick ? selectColor : (node.isFixed() ? fixedColor : nodeColor));

			g2.setColor(Color.pink);
			// The composite stays set on g2 after this method returns.
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
			float alpha1 = 1f;
			// While an animation frame in [0, intervals.size()) is active, nodes whose publication
			// year falls in a later interval fade to a fifth of alpha: 0.5 becomes 0.1.
			// getArticle() must then be non-null.
			if (animationFrame >= 0 && animationFrame < intervals.size()) {
				int py = node.getArticle().getPY();
				if (Interval.getIntervalIndex(intervals, py) > animationFrame)
					alpha1 = alpha * .2f;
			}
			if (RendererVectorType == 0) {

				if (RenderCluster == false)
					drawTreeRings(isBlur, g, node, alpha1);
				else
					renderNodeByCluster(isBlur, g, node, this.dpi, alpha1);
			} else {
				int radius = 10;
				// Every renderer type except 0 parses the node ID as an int, even the cases that
				// don't use it, so a non-numeric ID throws here. Type 2 also needs _PageRank to be
				// longer than that ID.
				int pid = Integer.parseInt(node.getID());
				switch (RendererVectorType) {
				case 1:
					radius = (int) (1 * this.getDocNodeSizeScale());
					break;
				case 2:
					radius = (int) (_PageRank[pid] * this.getDocNodeSizeScale());
					break;
				case 3:
					radius = (int) (100 * node.centrality * this.getDocNodeSizeScale());
					break;
				case 4:
					radius = (int) (10 * node.sigma * this.getDocNodeSizeScale());
					break;
				case 5:
					radius = (int) (node.getTC() * this.getDocNodeSizeScale() * 0.1);
					break;

				}
				
				renderNodeByValue(isBlur, g, node, radius, this.dpi, alpha1);

			}

		} else {

			g.setFont(new Font("SanSerif", Font.BOLD, fs));
			g.setColor(node == pick ? selectColor : (node.isFixed() ? fixedColor : nodeColor));
			g.setColor(Color.pink);
			float alpha1 = 1f;
			if (RendererVectorType == 0) {

				if (RenderCluster == false)
					drawTreeRings(isBlur, g, node, alpha1);
				else
					renderNodeByCluster(isBlur, g, node, this.dpi, alpha1);
			} else {
				int radius = 10;
				int pid = Integer.parseInt(node.getID());
				switch (RendererVectorType) {
				case 1:
					radius = (int) (1 * this.getDocNodeSizeScale());
					break;
				case 2:
					radius = (int) (_PageRank[pid] * this.getDocNodeSizeScale());
									
					break;
				case 3:
					radius = (int) (100 * node.centrality * this.getDocNodeSizeScale());
					break;
				case 4:
					radius = (int) (10 * node.sigma * this.getDocNodeSizeScale());
					break;
				case 5:
					// Here the size is 10 * TC * scale, so TC 20 at scale 2 gives 400. The blurred
					// branch gives 20 * 2 * 0.1 = 4.
					radius = 10 * node.getTC() * this.getDocNodeSizeScale();
					
					
					break;
				default:

				}
				
				renderNodeByValue(isBlur, g, node, radius, this.dpi, alpha1);

			}

		}

		if (node.Bookmarked) {
			drawStar(g, node, this.dpi, 10);
		}

	}

	
	/**
	 * Ten vertices alternate outer and inner points, starting at the top. The node position is
	 * truncated, then every point is multiplied by scale after rounding.
	 */
	public void drawStar(Graphics graphics, Node n, int scale, int r) {
		Graphics2D g2 = (Graphics2D) graphics;
		int x = (int) n.x;
		int y = (int) n.y;

		int np = 5;// number of vertexs
		int[] xPoints = new int[np * 2];
		int[] yPoints = new int[np * 2];

		xPoints[0] = x;
		yPoints[0] = y - r;

		xPoints[1] = (int) (x + 0.3 * r);
		yPoints[1] = (int) (y - 0.2 * r);

		xPoints[2] = (int) (x + 1.2 * r);
		yPoints[2] = (int) (y - 0.2 * r);

		xPoints[3] = (int) (x + 0.4 * r);
		yPoints[3] = (int) (y + 0.3 * r);

		xPoints[4] = (int) (x + 0.7 * r);
		yPoints[4] = (int) (y + r);

		xPoints[5] = (int) (x);
		yPoints[5] = (int) (y + 0.6 * r);

		xPoints[6] = (int) (x - 0.7 * r);
		yPoints[6] = (int) (y + r);

		xPoints[7] = (int) (x - 0.5 * r);
		yPoints[7] = (int) (y + 0.3 * r);

		xPoints[8] = (int) (x - 1.2 * r);
		yPoints[8] = (int) (y - 0.2 * r);

		xPoints[9] = (int) (x - 0.3 * r);
		yPoints[9] = (int) (y - 0.2 * r);

		GeneralPath path = new GeneralPath();
		path.moveTo(xPoints[0] * scale, yPoints[0] * scale);

		for (int i = 1; i < xPoints.length; i++) {
			path.lineTo(xPoints[i] * scale, yPoints[i] * scale);
		}
		path.closePath();
		g2.setColor(Color.red);
		g2.fill(path);

	}

	public void toggleTextOutline() {
		TextWithShadow = !TextWithShadow;
		repaint();

	}

	
	public int getMax_terms() {
		return max_terms;
	}

	public void setMax_terms(int max_terms) {
		this.max_terms = max_terms;
	}

	public int getMin_terms() {
		return min_terms;
	}

	public void setMin_terms(int min_terms) {
		this.min_terms = min_terms;
	}

	/**
	 * A new PageRank is computed from mat on every call, and the result is not stored in
	 * _PageRank.
	 */
	public double[] getPageRank() {
		  
		PageRank p=new PageRank(mat);
		
		return p.getRanks();
	}

	public void paintNodeLabel(boolean isBlur, int scale, Graphics g, Node node, FontMetrics metrics) {
		String tagDca = "DCA";
		Graphics2D g2 = (Graphics2D) g;

		int fs;
		int _threshold = 0;
		int x = (int) node.x;
		int y = (int) node.y;
		if (node.IsWord()) 
		{
			_threshold = termLabelThreshold;
			// When several entropy flags are on, all the matching setters run in this order before
			// getFontsize is read.
			if ((UseEntropy==false) && (UseRelativeEntropy==false) && (UseInfoBias==false)){
				node.setFontsize(termFontSizeScale);	
			}else{
				
				if (UseEntropy){
					node.setFontsize_Entropy(termFontSizeScale);
				}
				if (UseRelativeEntropy){
					node.setFontsize_RelativeEntropy(termFontSizeScale);
				}
				if (UseInfoBias){
					node.setFontsize_InfoBias(termFontSizeScale);
					
				}
			}			
		} else {
			_threshold = docLabelThreshold;			
			node.setFontsize(docFontSizeScale);
		}
		fs = node.getFontsize();
		int fontScale=docFontSizeScale;
		if (node.isWord) fontScale=termFontSizeScale;
		
		// These three flags are applied in order, and each later one overwrites fs. With fontScale
		// 10 and uniform labels off: sigma 1.5 gives 15, sigma of 1 or less gives 0, centrality
		// 0.05 gives 5, and TC 30 gives 30.
		if (labelDocBySigma) {
			
			double sigma = node.getSigma();
			if (sigma > 1) {
				if(this.uniformedDocLabel)
				{
					fs = fontScale ;
				}else{
					
					fs = (int) (fontScale * sigma);
				}
				
			} else {
				fs = 0;
			}
		}

		if (labelDocByCentrality) {
			
			if(this.uniformedDocLabel)
			{
				fs = fontScale ;
			}else{
				
				fs = (int) (fontScale * 10 * node.centrality);
			}
		}

		if (labelDocByFreq) {
			if(this.uniformedDocLabel)
			{
				fs = fontScale ;
			}else{
				
				fs = (int) (fontScale * 0.1 * node.getTC());
			}

		}

		if (fs < _threshold)
			fs = 0;
		
		// ShowLabel forces the base font size even when fs fell below the threshold.
		if (node.ShowLabel)fs =fontScale;

		String label = node.getLabel();
		if (selectedRepository != null) {
			if (selectedRepository.equals("ACM Digital Library")) {
				String[] terms = label.split(",");
				if (terms.length >= 3) {
					label = terms[0] + "," + terms[1] + "," + terms[2] + "...";
				}
			}
		}
		
		// Only a match after position 0 is cut; a label that starts with the marker is kept whole.
		int p=label.indexOf (", 1900, SO, V, P");
		if (p>0){
			String tagAca = "ACA";
			
			label = label.substring(0, p);
			node.setLabel();
		}
		
		int w = metrics.stringWidth(node.getLabel()) + 10;
		int h = metrics.getHeight() + 4;

		if (isBlur == true) {
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.75f));
			g2.setColor(node == pick ? selectColor : (node.isFixed() ? fixedColor : nodeColor));

			g2.setColor(Color.pink);

			boolean isHit = true;
			Color color = Color.black;

			if (isHit) {
				if (node.IsWord()) {
					
					color=wordColor;
					g2.setColor(color);
					g2.setFont(new Font("SanSerif", Font.ITALIC, fs * this.dpi));
				} else {
					color=articleColor;
					g2.setColor(color);
					g2.setFont(new Font("SanSerif", Font.BOLD, fs * this.dpi));
				}

				if ((node == pick) || (node.IsHit())) {
					String str = "";
					color = Color.red;
					g2.setColor(color);
					str = ("(" + node.tc + ") " + label);

					

					if (node.IsHit()) {
						FontMetrics metrics2 = g2.getFontMetrics();
						Rectangle2D r = metrics2.getStringBounds(str, g2);
						// A label below its threshold gets font size 0, which measures under one
						// pixel wide; a 12pt font is used so that hit labels always show.
						if (r.getWidth() < 1) {
							g2.setFont(new Font("SanSerif", Font.BOLD, 12 * this.dpi));
							metrics2 = g2.getFontMetrics();
							r = metrics2.getStringBounds(str, g2);

						}

						g2.setColor(new Color(204, 255, 255));
						// TextFont.Outline is given unscaled coordinates plus dpi, while
						// drawString and fillRect here are given coordinates already multiplied by
						// dpi.
						g2.fillRect((x + 5) * this.dpi, (y + 5) * this.dpi - (int) r.getHeight() + 2 * this.dpi,
								(int) r.getWidth(), (int) r.getHeight());

						g2.setColor(Color.blue);
						g2.drawString(str, (x + 5) * this.dpi, (y + 5) * this.dpi);

					} else {
						g2.setFont(new Font("SanSerif", Font.BOLD, 6 * 4 * this.dpi));

						TextFont.Outline(g2, str, x + 5, y + 5, dpi, color, Color.white);
					}

				} else {

					int docHit = 0;
					int nodeHit = 0;

					if (node.IsWord() == true) {

						if ((labelTermByFreq) && (fs >= _threshold)) {
							nodeHit = 1;

						} else if ((labelPivotalTerm) && (100 * node.centrality >= _threshold)) {
							if (node.centrality > 0)
								nodeHit = 1;

						}

					} else {

						if ((labelDocByFreq) && (fs >= _threshold)) {
							docHit = 1;
						}

						if ((labelDocByCentrality) && (100 * node.centrality >= _threshold)) {
							if (node.centrality > 0)
								docHit = 1;
							
						}
						if ((labelDocBySigma) && (100 * node.getSigma() >= _threshold)) {
							docHit=1;
						}

					}
					// When filtering, a node matches if its first comma field, upper-cased, is in
					// filterVec, so entries must be upper case. Matching nodes draw only that
					// field. Other nodes draw only if they are a term hit or have ShowLabel;
					// document hits are not drawn.
					if ((filterOn) && (filterVec != null)) {

						String label0 = node.getLabel();
						String[] low_Term = label0.split(",");

						if (filterVec.contains(low_Term[0].toUpperCase())) {
							String temp2 = low_Term[0];
							if (TextWithShadow == true) {
								TextFont.Outline(g2, temp2, (x + 5), (y + 5), dpi, color, Color.white);
							} else {
								g2.drawString(temp2, (x + 5) * dpi, (y + 5) * dpi);
							}
						} else {
							if (((node.IsWord()) && (nodeHit == 1)) || (node.ShowLabel)) {
								color = Color.red;
								if (TextWithShadow == true) {
									TextFont.Outline(g2, node.getLabel(), (x + 5) , (y + 5), dpi, color,
											Color.white);

								} else {
									g2.drawString(node.getLabel(), (x + 5) * dpi, (y + 5) * dpi);
								}

							}
						}

					} 
					else {

						if (((node.IsWord()) && (nodeHit == 1)) || ((node.IsWord() == false) && (docHit == 1)) || (node.ShowLabel)) 
						{
							String temp2 = node.getShortLabel();
							
							int idx=temp2.indexOf(", SO, V, P");
							if (idx>0)
							{
								String s=temp2.substring(0, idx);
								temp2=s;
								node.setLabel (s);
									
							}
							
							// CiteSeer labels keep the first field up to its first '-' plus the
							// second field in parentheses, so "ab-cd, 2001" becomes "ab (2001)". A
							// first field without '-', or a label with only one field, throws.
							if (temp2.toLowerCase().contains("http://citeseer"))
							{
								String[] ss= temp2.split(",");
								temp2=ss[0].substring(0, ss[0].indexOf("-"))+" ("+ss[1].trim()+")";
							}
							// The lookup key is the shortened label. A category with a null
							// science or discipline leaves the label unchanged.
							if (ctsaLabels!=null)
							{
								Category temp1=ctsaLabels.get(temp2);
								if (temp1!=null)
								{
									String annoted_label = "";
	
									if (this.CSTA_Category) {
										annoted_label = temp1.getScience();
									} else {
										annoted_label = temp1.getDiscipline();
									}
									if (annoted_label != null)
										temp2 = annoted_label;
								}
							}							
							
							// View 1 draws the label at -45 degrees and never uses the outline
							// style.
							if(currentView == 1)			// show terms on an angle
							{
								TextFont.drawStringWithAngle(g2, (x + 5) * dpi , (y + 5) * dpi, -Math.PI / 4, temp2);								
							}
							else
							{
								if (TextWithShadow == true) {
									TextFont.Outline(g2, temp2, (x + 5), (y + 5), dpi, color, Color.white);
	
								} else {
									g2.drawString(temp2, (x + 5) * dpi, (y + 5) * dpi);
								}
							}
							if (((node.IsWord()) && (termTcOn == true)) || ((node.IsWord() == false) && (docTcOn == true))) {
								g2.setColor(Color.gray);
								g2.setFont(new Font("SanSerif", Font.PLAIN, 6 * 1 * this.dpi));
								g2.drawString(String.valueOf(node.tc), x + 1 * 2 * this.dpi, y + 1 * 2 * this.dpi);
							}
							
						}
					}

				}

			}

		} else {
			g.setFont(new Font("SanSerif", Font.BOLD, fs));
			g.setColor(node == pick ? selectColor : (node.isFixed() ? fixedColor : nodeColor));

			g.setColor(Color.pink);

			Color color = Color.black;
			if (1 != 0) {
				if (node.IsWord()) {
					color = wordColor;
					g.setColor(color);
					g.setFont(new Font("SanSerif", Font.ITALIC, fs));
				} else {
					color = articleColor;
					g.setColor(color);
					g.setFont(new Font("SanSerif", Font.BOLD, fs));
				}

				if (node == pick) {
					String str = "";
					color = Color.red;
					g.setColor(color);
					g.setFont(new Font("SanSerif", Font.BOLD, 24));
					str = ("(" + node.tc + ") " + label);

					// The picked label is drawn at 24pt but placed with the caller's metrics,
					// which were measured for the other font.
					g.drawString(str, x - (w - 10) / 2 + 5, y - (h - 4) / 2 + metrics.getAscent());

				} else {

					if (node.IsWord() == true) {

						if ((fs >= termLabelThreshold) || (node.ShowLabel)) {
							// This centres the text on the node: a width of 40, height of 12 and
							// ascent of 10 put it at x-15, y+4.
							g.drawString(label, x - (w - 10) / 2 + 5, y - (h - 4) / 2 + metrics.getAscent());
						}

					} else if ((fs >= docLabelThreshold) || (node.ShowLabel)) {
						g.drawString(label, x - (w - 10) / 2 + 5, y - (h - 4) / 2 + metrics.getAscent());
					}

					if (((node.IsWord()) && (termTcOn == true)) || ((node.IsWord() == false) && (docTcOn == true))) {
						g.setColor(Color.gray);
						g.setFont(new Font("SanSerif", Font.PLAIN, 8));
						g.drawString(String.valueOf(node.tc), x + 5, y + 5);
					}

				}

			}
		}

	}

	

	/**
	 * zoomFactor is a percentage: 150 with scaleX 1 scales by 1.5. The prior transform is kept in
	 * aT before the scale is added, and the same g2 is returned.
	 */
	public Graphics2D rescale(Graphics2D g2, double zoomFactor) {

		aT = g2.getTransform();

		scaleAT = AffineTransform.getScaleInstance(scaleX * zoomFactor / 100, scaleY * zoomFactor / 100);

		g2.transform(scaleAT);

		return g2;
	}

	

}
