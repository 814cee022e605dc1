package edu.rendanor.solvenor.graph;
import edu.rendanor.solvenor.data.pubmed.PubMed;
import edu.rendanor.solvenor.gui.ZoomablePanel;
import edu.rendanor.solvenor.terms.BurstWord;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ColorPair;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.Spring;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import javax.swing.JOptionPane;

/**
 * Force-directed layout and drawing of a citation network; each relax() call is one layout step
 * over nodesVec and edgesVec.
 */
public class GraphPanel extends ZoomablePanel implements Serializable, Runnable, MouseListener, MouseMotionListener 
{
	boolean CiteSeerDone = false;
	boolean LoosenClusters = false;
	double MeanWeakTieStrength;
	Signature signature;

	private float alpha;
	public boolean Monochrome = false; // tree-ring color scheme
	public boolean ShowCitationGrowthRate = true;
	
	public boolean IsStopped = false;
	public boolean SpotLight = false;
    private int maxIterations = 8000;

	public boolean modeA = true;
	int borderDampingFactor = 5;
	boolean EqualLength = true;
	
    double stressLevel = 0.005;
    double currentStress = 1;
    double lastStress = 1.5;
    double stability = 1e-07;

    int step = 0;

    boolean squareShape = true;
	ArrayList<Interval> intervals;
	
	int centerX = 200;
    int centerY = 150;    
    float layoutscale;
    
    Spring spring;

    public int nnodes;
    public int nedges;

    public Vector<Node> nodesVec = new Vector<Node>();
    public Vector<Edge> edgesVec = new Vector<Edge>();

    boolean           	touchgraph = true;
    private double 	damper = 1;
    private boolean 	damping = true;
    private double 	motionRatio = 0;
    private double 	lastMaxMotion = 0;
    private double 	maxMotion = 0;
    private double 	rigidity = 1;
    private double 	newRigidity = .5;
    
    int termNodeSizeScale;
    int docNodeSizeScale;
    
    Map year2color;
    int dpi = 1;
    
    PubMed pubmed;
    Thread pubmedThread;
    Placement placement;
    int currentView;
    
    Color nodeFillColor;
    Color nodeOutlineColor;
    

    public void pubmedTouchUp(){
		pubmed = new PubMed(nodesVec);
		int nums = nodesVec.size();
		// The wait estimate is two seconds per node, so 50 nodes show 100 seconds. A cancelled
		// dialog or an answer starting with "n" or "N" aborts; any other answer, even empty, goes
		// ahead.
		String cont = JOptionPane.showInputDialog("To comply with the NCBI protocol, this function may take " + (nums*2) +" seconds.\n" +
				"Do you want to proceed? Y/N");
		if(cont == null || cont.toLowerCase().startsWith("n")){
			return;
		}
		pubmedThread = new Thread(pubmed);
		pubmedThread.start();
		this.setCursor(new Cursor( Cursor.WAIT_CURSOR ));
		// This polls every two seconds on the calling thread and only returns once PubMed reports
		// completion.
		while(pubmedThread!=null && !pubmed.isCompleted()){
    	try{
    		Thread.sleep(2000);
    	}catch(Exception e){System.err.println("GraphPanel(2026): "+e.getMessage());}
		}
		if(pubmedThread!=null && pubmed.isCompleted()){
    		this.nodesTouchUp(pubmed.getRecordList());
		}
		this.setCursor(new Cursor( Cursor.DEFAULT_CURSOR ));
    	this.repaint();
    }
    
    
    public void relax() 
    { 	
		String DataHomePath = signature.getDataHomePath();
		if (!CiteSeerDone) {
			if((DataHomePath != null) && DataHomePath.contains("CiteSeer")){
				fillTitlesWithCiteseer();
			}
		}
     	// After maxIterations steps the layout stops and step goes back to 0, so a restarted run
     	// counts from zero again.
     	if(step>maxIterations){
    		IsStopped = true;   
    		step = 0;
    		repaint();
    		return;
    	}else{
    		setIterationField(step++);
    	}
    	
    	if(placement!=null && false){
    		placement.run();
    		nodesVec = placement.getNodesVec();    	
    		this.repaint();
    	}else{
    		nodesFlying();
    		edgesRepelsion();
    	}    	     	 
    	
    	int md = 5;
    	lastMaxMotion = maxMotion;
    	double[] mm = {0.0};
    	stability = 10;
    	Node node=null;
    	// apply the accumulated displacements
    	for (int i=0; i<nnodes; i++) {
    		node = nodesVec.elementAt(i);

    		double dx = node.dx;
    		double dy = node.dy;
    		
    		if (touchgraph) {
    			// damper only shrinks through damp(), so displacements fade toward zero as the
    			// layout settles.
    			dx *= damper;
    			dy *= damper;
    		}
    		double dl = dx*dx + dy*dy; // squared displacement
    		if (dl > stability) stability = dl;

			if(true){
				// slow down nodes near the border of the panel
				int edgeA = this.borderDampingFactor * md;
				// Nodes within 25 pixels (5 * md) of an edge are scaled by 1/(1+ln(d²)) per axis;
				// a node 100 px from the centre on that axis moves about a tenth as far.
				if (node.x > getWidth()-edgeA || node.x < edgeA ||  node.y > getHeight()-edgeA|| node.y < edgeA) {
					double ddx = Math.abs(node.x - centerX);
					double ddy = Math.abs(node.y - centerY);
					dx *= 1/(1+Math.log(ddx*ddx));
					dy *= 1/(1+Math.log(ddy*ddy));
				}
    			if (!node.isFixed()) {
    				// In view 2 positions stay fixed, but velocities are still halved below.
    				if (currentView != 2) {
    					if(modeA){
    						// clamp the displacement per step
    						int limit = 12;
    						node.x += Math.max(-1*limit, Math.min(limit, dx));
    						node.y += Math.max(-1*limit, Math.min(limit, dy));
    					}else{
    						node.x += dx;
    						node.y += dy;
    					}
    				}
    			}
    		}
    		// keep nodes inside the panel
    		if (node.x < md) node.x = md;
			else if (node.x > getWidth()) node.x = getWidth()-md;
			if (node.y < md) node.y = md;
			else if (node.y > getHeight()) node.y = getHeight()-md;    
			// setVelocity
			node.dx = dx/2;
			node.dy = dy/2;    

			// max motion of all nodes
			if(touchgraph){
				// maxMotion is measured after damping and border scaling but before the 12 pixel
				// clamp.
				mm[0] = Math.max(Math.sqrt(dx*dx +dy*dy ), mm[0]);
			}			
		}
		if (touchgraph) {
			maxMotion = mm[0];
			// A positive ratio means motion is shrinking; if it goes from 2 to 1, the ratio is 1.
			// damp() only lowers the damper while the ratio is at most 0.001.
			if (maxMotion>0) motionRatio = lastMaxMotion/maxMotion - 1;
			else motionRatio = 0;  
			damp();  
			if (rigidity != newRigidity) rigidity = newRigidity;
		}

		// lastStress here is the previous step's stress, set in edgesRepelsion(). Repaints happen
		// on a 2% stress drop or in about one step in ten.
		if (currentStress < stressLevel){ // threshold=0.005
			setStressField();
			this.repaint();			
		}else {
			// repaint when the stress dropped noticeably, or now and then
			if (currentStress <= lastStress * 0.98  || Math.random()>0.9) {
				setStressField();
				this.repaint();
			}
		}
    }
    
    
	public void edgesAttraction(){
		double we = 0.0D;
		double ws = 0.0D;
		for (int i = 0; i < nedges; ++i) {
        	Edge edge = (Edge) edgesVec.elementAt(i);
        	// With LoosenClusters on, edges whose len is at least 70% of MeanWeakTieStrength
        	// neither pull nor count toward stress.
        	boolean b = (edge.len >= MeanWeakTieStrength*0.7) && LoosenClusters;
        	if (!b) {
        		Node nodefrom = (Node) nodesVec.elementAt(edge.from);
        		Node nodeto = (Node) nodesVec.elementAt(edge.to);
        		
        		double dx = nodeto.x - nodefrom.x;
        		double dy = nodeto.y - nodefrom.y;
        		
        		double dl = Math.sqrt( dx*dx + dy*dy );

        		double forc = 1/(dl*dl);
        		
        		dx *= forc;
        		dy *= forc;

				nodeto.dx -= dx;
				nodeto.dy -= dy;
				nodefrom.dx += dx;
				nodefrom.dy += dy;
        		// accumulate stress
				we += (layoutscale * edge.len - dl)*(layoutscale * edge.len - dl);
				ws += dl*dl;    
        	}		
		}
    	lastStress = currentStress;
    	// Stress is sqrt(sum of (target - actual)² / sum of actual²). One edge with target 100 and
    	// actual 80 gives sqrt(400/6400) = 0.25.
    	currentStress = Math.sqrt(we/ws); // current stress
		if(currentStress<lastStress-0.001){
			this.setStressField();
		}
	}
	/*
	 *  Spring forces along the edges; also updates the layout stress.
	 */
	public void edgesRepelsion(){
		double we = 0.0D;
		double ws = 0.0D;
		for (int i = 0; i < nedges; ++i) {
        	Edge edge = (Edge) edgesVec.elementAt(i);
        	if ((edge.len >= MeanWeakTieStrength*0.7) && LoosenClusters) {
        		continue;
        	}
    		Node nodefrom = (Node) nodesVec.elementAt(edge.from);
    		Node nodeto = (Node) nodesVec.elementAt(edge.to);
    		
    		double dx = nodeto.x - nodefrom.x;
    		double dy = nodeto.y - nodefrom.y;
    		
    		double dl = Math.sqrt( dx*dx + dy*dy );
    		// Endpoints on the same spot get a tiny random offset, so the direction is defined and
    		// dl is never zero below.
    		if(dl==0){
    			// small random offset in [-0.01,0.01]
    			dx =  ((float)Math.random() -0.5f)/50;
    			dy =  ((float)Math.random() -0.5f)/50;
        		dl = Math.sqrt( dx*dx + dy*dy );
    		}
    		double forc = (layoutscale * edge.len - dl)/(dl*dl);
    		forc = (layoutscale * edge.len - dl)/(dl);
    		
    		if(EqualLength){
           		// With EqualLength every edge aims at 0.9 * layoutscale whatever its len. With
           		// layoutscale 100 and dl 150, the force is 60/375 = 0.16, then 0.032 after
           		// basePixels, so each end moves 4.8 px toward the other. Edges shorter than 90 px
           		// push apart.
           		forc = ((dl-layoutscale*0.9f)/(2.5*dl));
    		}
    		double basePixels = 0.2;
    		forc = forc * basePixels;
    		
    		dx *= forc;
    		dy *= forc;

			// A positive force moves "to" toward "from" and "from" toward "to" by the same amount.
			nodeto.dx -= dx;
			nodeto.dy -= dy;
			nodefrom.dx += dx;
			nodefrom.dy += dy;
    		// accumulate stress
			we += (layoutscale * edge.len - dl)*(layoutscale * edge.len - dl);
			ws += dl*dl;		
		}
    	lastStress = currentStress;
    	currentStress = Math.sqrt(we/ws); // current stress
    	
		if(currentStress<lastStress-0.001){
			this.setStressField();
		}
	}

	/* 
	 * Repulsion between all pairs of nodes, normalized per node.
	 */
	public void nodesFlying(){
		// Repulsion from every other node is summed as unit vectors, then normalised, so each node
		// gets a push of exactly length 1 per step whatever the node count. If the pushes cancel
		// to zero it gets none. Cost is quadratic in nnodes.
		for (int i = 0; i < nnodes; ++i) {
			Node nodea = (Node) this.nodesVec.elementAt(i);
			double tdx = 0.0D;
			double tdy = 0.0D;
			for (int j = 0; j < nnodes; ++j) {
				if (i == j) {
					continue;
				}
				Node nodeb = (Node) this.nodesVec.elementAt(j);
				double dx = nodea.x - nodeb.x;
				double dy = nodea.y - nodeb.y;
				double dl = Math.sqrt(dx * dx + dy * dy);
        		if(dl==0){
        			tdx += (((float)Math.random() -0.5f)/50);
        			tdy += (((float)Math.random() -0.5f)/50);
        		}else if (dl < 600 * 600) {
        			tdx += (double) (1.0*(dx / dl));
        			tdy += (double) (1.0*(dy / dl));
				}
			}
			double dl = Math.sqrt(tdx*tdx + tdy*tdy);
			if(dl>0){
				nodea.dx += tdx / dl;
				nodea.dy += tdy / dl;
			}
		}	
	}
    


	private void setStressField() {
       	spring.stressField.setValue(new Double(currentStress));
	}
	private void setIterationField(int n){
		spring.iterationField.setValue(new Double(n));		
	}


	public void damp() {
		// When motion is not shrinking, the damper drops by 0.005, 0.003 or 0.002 depending on
		// maxMotion. Below 0.001 of motion it becomes 0, which freezes all nodes.
		if ( damping && (motionRatio <= 0.001)) {
			if ( ((maxMotion < 0.2) || (maxMotion > 1 && damper < 0.9))  && (damper > 0.01) ) {
				damper -= 0.005;
			}
			else if ( (maxMotion < 0.4) && (damper > 0.003) ) {
				damper -= 0.003;
			} 
			else if (damper > 0.01) {
				damper -= 0.002;
			}
		}
		if ((maxMotion < 0.001) && damping) { 
			damper = 0.0; 
		}
	}    

   private Color getTreeRingColor(Node NCNode)	{
		return Color.pink;
	}
	
	private AlphaComposite makeComposite(float alpha) {
		int type = AlphaComposite.SRC_OVER;
		return (AlphaComposite.getInstance(type, alpha));
	}
	
	public void renderNodeByValue(boolean skipRecords, Graphics gb, Node node, int baseNodeSize, int scale, float alpha) {
		// Render in value-mode
		int px = ((int)node.x)*scale;
		int py = ((int)node.y)*scale;
		// Integer division: a baseNodeSize of 10 gives a radius of 2 before scaling. The outline
		// is drawn one pixel wider than the fill.
		int baseSize = baseNodeSize/(1*4);
		int size = (baseSize * scale);
		if(node.IsHit()){
			nodeOutlineColor = Color.green;
		}
		if (skipRecords) {
			Graphics2D gb2d=(Graphics2D) gb;
			gb2d.setColor(nodeOutlineColor);
			gb2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha*0.8f));
			if(node.IsWord()){
				gb2d.fillRect(px-size-1, py-size-1, 2*size+2, 2*size+2);
			}else{
				gb2d.fillOval(px-size-1, py-size-1, 2*size+2, 2*size+2);
			}
			
			gb2d.setColor(nodeFillColor); 
			if(node.IsWord()){
				gb2d.fillRect(px-size, py-size, (2*size), (2*size));
			}else{
				gb2d.fillOval(px-size, py-size, (2*size), (2*size));
			}
			// The composite is left at this.alpha * alpha for whatever is drawn next.
			gb2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (this.alpha*alpha)));
		} else {
			gb.setColor(nodeOutlineColor);
			gb.fillOval(px-size-1, py-size-1, 2*size+2, 2*size+2);
			gb.setColor(nodeFillColor);
			gb.fillOval(px-size, py-size, 2*size, 2*size);
		}

	}
	public void setNodeFillColor(Color nodeFillColor) {
		this.nodeFillColor = nodeFillColor;
	}
	public void setNodeOutlineColor(Color nodeOutlineColor) {
		this.nodeOutlineColor = nodeOutlineColor;
	}

	public void renderNodeByCluster(boolean skipRecords, Graphics gb, Node node, int scale, float alpha) {
		int px = ((int)node.x)*scale;
		int py = ((int)node.y)*scale;
		int baseSize = node.IsWord()?termNodeSizeScale:docNodeSizeScale;
		baseSize = baseSize/ (1*1);
		int size = (baseSize * scale);
		Color col = node.getColor();
		// Nodes without a colour are not drawn at all.
		if (col==null) return;
		
		Color lineColor = Color.white;
		if(node.IsHit()){
			lineColor = Color.red;
		}
		if (skipRecords) {
			Graphics2D gb2d=(Graphics2D) gb;
			gb2d.setColor(lineColor);
			gb2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha*0.8f));
			if(node.IsWord()){
				gb2d.fillRect(px-size-1, py-size-1, 2*size+2, 2*size+2);
			}else{
				gb2d.fillOval(px-size-1, py-size-1, 2*size+2, 2*size+2);
			}

			gb2d.setColor(col);
			if(node.IsWord()){
				gb2d.fillRect(px-size, py-size, (2*size), (2*size));
			}else{
				gb2d.fillOval(px-size, py-size, (2*size), (2*size));
			}
			gb2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (this.alpha*alpha)));
		} else {
			gb.setColor(lineColor);
			gb.fillOval(px-size-1, py-size-1, 2*size+2, 2*size+2);
			gb.setColor(col);
			gb.fillOval(px-size, py-size, 2*size, 2*size);
		}
	}

	public void drawTreeRings(boolean skipRecords, Graphics paramGraphics, Node paramNCNode, float paramFloat) {
		int x = ((int)paramNCNode.x)*dpi;
		int y = ((int)paramNCNode.y)*dpi;
		Map f3eyearmaps = new TreeMap();
		Map ivmap = new TreeMap();
        Set clusterPapers = null;

        if(paramNCNode.getArticle()!=null){
        	ivmap.putAll(paramNCNode.getArticle().getYearCited());
        }
		
		int bthick = 0;
		if(paramNCNode.IsImportantNode()){
			// The highlight width is ceil(5 * centrality), so a centrality of 0.3 gives 2.
			int thick = (int)Math.ceil(5*paramNCNode.centrality);
			bthick = thick;
		}
		
		int nspanned = ivmap.size();
		
        int[] ttcs = new int[nspanned];
        float[] mticks  = new float[nspanned];
        Color[] mcolors = new Color[nspanned];
        int total = 0;
        int size = 0;
        int c = 0;
       
        Iterator MainIterator = ivmap.keySet().iterator();
        // one ring per year, keyed by the year as a string
        for (int ii=0; ii<nspanned && MainIterator.hasNext(); ii++) {
           String yy = (String)MainIterator.next();
           clusterPapers = (Set)ivmap.get(yy);
           ttcs[ii] = clusterPapers.size();
           ColorPair co = (ColorPair)year2color.get(yy);
           if (co != null) {
        	   if(this.Monochrome){
           		mcolors[ii] = co.getRainbowColor();
           		}
           	else {
           		mcolors[ii] = co.getBlueMonoColor();
          		 }
           }

            f3eyearmaps.put(yy, new Integer(ii));
           if(this.SpotLight){
               if (paramNCNode.IsImportantNode()) {
               	float dim = 0.5f*ii/nspanned+0.5f;
               }else{
            	   mcolors[ii] = fade(mcolors[ii]);
               }
           }
           // years inside the burst are drawn in red
           if (ShowCitationGrowthRate) {
        	   BurstWord mbBurst = paramNCNode.getBurstHistory();
        	   if(mbBurst!=null){
        		   int fromTime = mbBurst.begin;
        		   int toTime = mbBurst.end;
        		   // Integer.parseInt throws if a year key is not numeric. Years whose interval
        		   // index falls in [begin, end) of the burst are red.
        		   int k = Interval.getIntervalIndex(intervals, Integer.parseInt(yy)); 
        		   int fk = Interval.getIntervalIndex(intervals, fromTime);
            	   int tk = Interval.getIntervalIndex(intervals, toTime);
            	   if(k>=fk && k < tk){
            		   mcolors[ii] = Color.red;
            	   }
        	   }
           }
           
           total += ttcs[ii];
           if(paramNCNode.IsWord()){
        	   // Ring thickness is 0.02 * scale * citations * dpi. A scale of 10 with 15 citations
        	   // at dpi 1 gives 3.0.
        	   mticks[ii] = (float)(0.02f*termNodeSizeScale * ttcs[ii]*dpi);
           }else{
        	   mticks[ii] = (float)(0.02f*docNodeSizeScale * ttcs[ii]*dpi);
           }
           size = (int)(size+mticks[ii]);
        } 
        
        // tc is only raised here, to the citations counted in the rings.
        if(paramNCNode.tc<total){
        	paramNCNode.tc = total;
        }else{
        	int tc = paramNCNode.tc;
        }
       
        int radius = 1; // width of the outer outline
        float outer = size + 2*radius;
		
		Graphics2D gb2d = (Graphics2D)paramGraphics;
        int bxd = (int)Math.floor(outer);

		if(skipRecords){
			int inset = radius;
			gb2d.setColor(Color.white);
			if(paramNCNode.IsHit()){
				gb2d.setColor(Color.red);
			}
			gb2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f*paramFloat));
			gb2d.setStroke(new BasicStroke(radius, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			if(paramNCNode.IsWord()){
				if(squareShape){
					gb2d.drawRect(x-bxd, y-bxd, 2*bxd, 2*bxd);
				}else{
		  			Polygon triangle = new Polygon();
					triangle.addPoint(x, y-bxd+inset);
					triangle.addPoint(x-bxd+inset, y+bxd-inset);
					triangle.addPoint(x+bxd-inset, y+bxd-inset);
					gb2d.drawPolygon(triangle);
				}
			}else{
				gb2d.drawOval(x-bxd+inset, y-bxd+inset, 2*bxd-2*inset, 2*bxd-2*inset);
			}
			gb2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f*paramFloat));
			float rest = outer - 2*radius;
			int dia = (int)Math.ceil(rest);
			if(paramNCNode.IsImportantNode()){
				// highlight ring, its width follows the centrality
				gb2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f*paramFloat));
				int bdia = (int)Math.floor(rest) + 2*bthick;
				int bline = 2*bthick;
				gb2d.setColor(new Color(255,0,255));
				gb2d.setStroke(new BasicStroke(bline, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
				if(paramNCNode.IsWord()){
					if(squareShape){
						gb2d.drawRect(x-dia, y-dia, 2*dia, 2*dia);
					}else{
			  			Polygon triangle = new Polygon();
						triangle.addPoint(x, y-bdia+bthick);
						triangle.addPoint(x-bdia+bthick, y+bdia-bthick);
						triangle.addPoint(x+bdia-bthick, y+bdia-bthick);
						gb2d.drawPolygon(triangle);
					}
				}else{
					gb2d.drawOval(x-bdia+bthick, y-bdia+bthick, 2*bdia-2*bthick, 2*bdia-2*bthick);
				}
			}
			gb2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f*paramFloat));
	        // Rings are drawn from the latest year inward, so the latest year is outermost and the
	        // earliest innermost.
	        for (int i=nspanned-1; i>=0; i--) {
				// The stroke is centred on the path, so the shape is inset by half the stroke
				// (ibt) to keep the ring inside dia. The width is rounded up to an even number.
				int ibt = (int)Math.ceil(mticks[i]/2.0);
				int thickline = 2*ibt;

				gb2d.setColor(mcolors[i]);
				gb2d.setStroke(new BasicStroke(thickline, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
				
				if(paramNCNode.IsWord()){
					gb2d.setColor( mcolors[i].darker()); 
					if(squareShape){
						gb2d.drawRect(x-dia, y-dia, 2*dia, 2*dia);
					}else{
			  			Polygon triangle = new Polygon();
						triangle.addPoint(x, y-dia+ibt);
						triangle.addPoint(x-dia+ibt, y+dia-ibt);
						triangle.addPoint(x+dia-ibt, y+dia-ibt);
						gb2d.drawPolygon(triangle);
					}
				}else{
		        	gb2d.drawOval(x-dia+ibt, y-dia+ibt, 2*dia-2*ibt, 2*dia-2*ibt);
				}
	        	
				// Each ring takes the floor of its thickness off the remaining diameter, so the
				// next ring sits inside it.
				rest -= (int)Math.floor(mticks[i]);
				dia = (int)Math.floor(rest);
	        }
		}else{
			// grey background circle
			paramGraphics.setColor(new Color(234,234,234));
			paramGraphics.fillOval(x-bxd, y-bxd, 2*bxd, 2*bxd);
			float rest = outer - radius;
			// Filled variant: each earlier year paints a smaller disc over the centre of the later
			// ones.
			for (int i=nspanned-1; i>=0; i--) {
				paramGraphics.setColor(mcolors[i]);
				paramGraphics.fillOval(x-bxd, y-bxd, 2*bxd, 2*bxd);
				rest -= (int)Math.floor(mticks[i]);
				bxd = (int)Math.floor(rest/2.0f);
			}
		} 
	}
    
}
