package edu.rendanor.solvenor.graph;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.metrics.EdgeChange;
import solvenor.metrics.NetworkModularity;
import edu.rendanor.solvenor.geom.Spline;
import edu.rendanor.solvenor.gui.Arrow;
import edu.rendanor.solvenor.gui.Marquee;
import edu.rendanor.solvenor.gui.ZoomablePanel;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ColorPair;
import edu.rendanor.solvenor.util.TextFont;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.ClusterInfo;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Renders a network of nodes and edges.
 */
public class GraphPanel
        extends ZoomablePanel
        implements Serializable, Runnable, MouseListener, MouseMotionListener {
    boolean UseStraightLine = true;

    boolean TextWithShadow = true;

    boolean proportionalFont = false;

    boolean LegendOn = true;

    float Q = 0;
    float[] silhouette;

    int clusterLabelSizeMin = 10;

    int clusterLabelSizeMax = 100;

    public int source;

    // details of selections
    Signature signature;

    private float alpha;

    public boolean Monochrome = false;

    public boolean RenderCluster = false;

    public boolean SpotLight = false;

    int ClusterLabelType; // 1: major terms, 2: LLR terms, 3 MI terms

    boolean EqualLength = true; // draw all edges with same length

    ArrayList<Interval> intervals;

    float centroidX = 0;

    float centroidY = 0;

    AffineTransform aT; // original AffineTransform

    AffineTransform scaleAT, translateAT;

    Marquee marquee = new Marquee();

    boolean MarqueeOn = false;

    float layoutscale; // multiplied by edge.len for the expected edge length

    int periodID; // indicator of image series for each time interval

    int tz; // the total number of time zones

    SparseDoubleMatrix2D timed; // time(global_index)-weighted adjacency matrix

    ColorPair[] colormaps;

    Color simColor = Color.blue;

    public SparseDoubleMatrix2D mat;

    public int nnodes;

    public int nedges;

    public Vector<Node> nodesVec = new Vector<Node>();

    public Vector<Edge> edgesVec = new Vector<Edge>();

    boolean stress; // bit 1: display stress, 0: not

    boolean ShowSim = false;

    DecimalFormat myFormatter;

    boolean PrintToImage; // bit 1: print to image, 0: not

    int dpi = 1; // default for screen

    static int width, height;

    Set<String> removalSet;

    int animationFrame;

    Color backgroundColor, textColor;

    Color clusterLabelColor;

    boolean ShowClusterIDs, ShowClusterLabels, ShowConvexHull, ShowCircle;

    Map<Integer, ClusterInfo> cluster_info_map;

    int currentView;

    private float xMax, xMin, yMin, yMax;

    private Vector<EdgeChange> edgesChanged;

    private boolean PrintToImageBatch = false; // batching images

    private Color dashedLineColor = new Color(255, 0, 102);

    private Color solidLineColor = new Color(255, 163, 200);

    boolean ShowDashedLine = true;

    boolean ShowSolidLine = true;

    private Map<String, EdgeChange> net_layers_map;

    private boolean overlay_label;

    Node pick;

    final Color edgeColor = Color.black;

    final Color stressColor = Color.darkGray;

    /**
     * Paints the whole network. When either print flag is set, everything is drawn into an
     * offscreen image at three times the size and then saved. Otherwise it paints straight to the
     * screen. Drawing order is background, time zones, cluster shapes, edges, changed edges,
     * nodes, node labels, cluster labels, marquee, then the legend, so each layer covers the ones
     * before it.
     */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        BufferedImage bufferedImage = null;

        // In print mode, g is replaced by the image's graphics, so every later call draws into the
        // image instead of the screen. Empty or inverted bounds fall back to the panel size.
        if (PrintToImage || PrintToImageBatch) {
            dpi = 3; // for better quality of anti-aliased output.
            if (xMax <= xMin) {
                xMin = 0;
                xMax = width;
            }
            if (yMax <= yMin) {
                yMin = 0;
                yMax = height;
            }
            bufferedImage = (BufferedImage) this.createImage(width * dpi,
                    height * dpi);

            g = bufferedImage.getGraphics();

        }
        g.setColor(this.backgroundColor);
        // The fill covers width * dpi by height * dpi so the enlarged print image gets a full
        // background, not just its top-left third.
        g.fillRect(0, 0, width * dpi, height * dpi);
        boolean rescaled = true;
        if (rescaled) {

            Graphics2D g2d = (Graphics2D) g;

            // Alpha is the base opacity for the whole scene. Every block below that changes the
            // composite sets it back to alpha afterwards.
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                    alpha));

            double scale = getZoomScale();

            Graphics2D g2dnew = rescale(g2d, scale);

            // The centroid offset is divided by the zoom scale so the same centroid gives the same
            // on-screen shift at any zoom. For example, centroidX = 2 at scale 2 translates by
            // -100.
            translateAT = AffineTransform.getTranslateInstance(-this.centroidX
                    * 100 / scale, -this.centroidY * 100 / scale);
            g2dnew.transform(translateAT);
            // scaleAT keeps the combined zoom and pan transform that all scene drawing below uses.
            scaleAT = g2dnew.getTransform();
            // anti-aliasing
            g2dnew.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            g2dnew.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

            int colorindex = 0; // color index
            // Each time zone column is an equal share of the width minus a 100 px margin. For
            // example, width 1100 with 10 colour maps gives dx = 100.
            int dx = (int) ((width - 100) / (float) colormaps.length);

            int dy = 0;

            // draw the time zones
            if (currentView == 2) {
                g2dnew.setBackground(new Color(255, 220, 205));
                // The loop runs tz + 1 times and shades every even column, which gives alternating
                // stripes. Column i gets the start of interval i - 1 as a label in the column to
                // its left, near the bottom edge.
                for (int i = 0; i <= this.tz; i++) {
                    if (i % 2 == 0) {
                        g2dnew.setColor(new Color(255, 230, 235));
                        g2dnew.fillRect(colorindex * dx * dpi, dy * dpi, dx
                                * dpi, (height - dy) * dpi);
                    }
                    if (i <= intervals.size() && i > 0) {
                        g2dnew.setColor(Color.red);
                        g2dnew.setFont(new Font("Arial", Font.BOLD, 12 * dpi));
                        g2dnew.drawString(String.valueOf(intervals.get(i - 1)
                                .getBegin()), ((colorindex - 1) * dx + 10) * dpi,
                                (height - dy) * dpi - 10);
                    }
                    colorindex++;
                }
            }

            // paint clusters if cluster_info_map != null
            try {
                // If the map is changed by another thread during this block, the
                // ConcurrentModificationException is caught below. The rest of the cluster layer
                // is then skipped for this frame only.
                if (cluster_info_map != null) {

                    Iterator it = cluster_info_map.keySet().iterator();
                    Stroke s = g2dnew.getStroke();

                    BasicStroke solidStroke = new BasicStroke(1.5f,
                            BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
                            0.0f, null, 0.0f);

                    BasicStroke dashStroke = new BasicStroke(0.8f,
                            BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
                            0.0f, new float[] { 3.0f, 3.0f }, 0.0f);

                    while (it.hasNext()) {
                        Integer key = (Integer) it.next();
                        ClusterInfo ci = cluster_info_map.get(key);

                        // time insensitive
                        if (currentView == 0) {
                            if (this.ShowConvexHull && ci.isShowLabel())
                                ci.paintConvexHull(g2dnew, alpha, dpi);
                            if (this.ShowCircle && ci.isShowLabel())
                                ci.paintCircle(g2dnew, alpha, dpi);
                            ci.setHighlight(false);
                            ci.setPreHighlight(false);
                            cluster_info_map.put(key, ci);
                        }

                        // time sensitive
                        if (currentView == 1) {
                            if (ci.isShowLabel()) {
                                int startyear = ci.getMinYear();
                                int endyear = ci.getMaxYear();
                                int yshift = ci.getLabelPosition().y;

                                // the baseline
                                g2dnew.setColor(Color.gray);
                                g2dnew.setStroke(dashStroke);
                                g2dnew
                                        .setComposite(AlphaComposite
                                                .getInstance(
                                                        AlphaComposite.SRC_OVER,
                                                        0.5f));
                                g2dnew.drawLine((int) (50 * dpi), yshift * dpi,
                                        (int) (width * 0.75 + 50) * dpi,
                                        yshift * dpi);

                                // the span
                                g2dnew.setStroke(solidStroke);
                                g2dnew
                                        .setComposite(AlphaComposite
                                                .getInstance(
                                                        AlphaComposite.SRC_OVER,
                                                        1.0f));

                                g2dnew.drawLine(startyear * dpi, yshift
                                        * dpi, endyear * dpi, yshift
                                        * dpi);

                            }
                        }
                    }

                    // set the year ruler on the top of the frame
                    if (currentView == 1) {
                        g2dnew.setColor(Color.magenta);

                        g2dnew
                                .setFont(new Font("SanSerif", Font.BOLD,
                                        12 * dpi));
                        boolean rotated = false;

                        // Year labels are rotated to -45 degrees when 12 px per year would not fit
                        // in 0.75 of the width. For example, width 800 gives 600 px, and a 60-year
                        // span needs 720, so the labels are rotated.
                        if ((ClusterInfo.end - ClusterInfo.start) * 12 > width * 0.75) {
                            rotated = true;
                        }

                        // Only years divisible by 5 are labelled. Year i sits at 50 + 0.75 * width
                        // * (i - start) / (end - start). For example, start 2000, end 2020 and
                        // width 800 put 2010 at x = 350, times dpi.
                        for (int i = ClusterInfo.start; i <= ClusterInfo.end; i++) {
                            if (i % 5 == 0) {
                                if (rotated)
                                    TextFont
                                            .drawStringWithAngle(
                                                    g2dnew,
                                                    dpi * (50 + width * 0.75
                                                            * (i - ClusterInfo.start)
                                                            / (ClusterInfo.end - ClusterInfo.start)),
                                                    90 * dpi,
                                                    -Math.PI * 0.25, String
                                                            .valueOf(i));
                                else
                                    g2dnew
                                            .drawString(
                                                    String
                                                            .valueOf(i),
                                                    (int) (dpi * (50 + width * 0.75
                                                            * (i - ClusterInfo.start)
                                                            / (ClusterInfo.end - ClusterInfo.start))),
                                                    90 * dpi);
                            }
                        }
                    }

                    // Restores the stroke and composite that were in effect before the cluster
                    // layer.
                    g2dnew.setStroke(s);
                    g2dnew
                            .setComposite(AlphaComposite.getInstance(
                                    AlphaComposite.SRC_OVER, alpha));
                    // This requests a new paint from inside paint whenever clusters exist, so the
                    // panel keeps redrawing while a cluster map is present.
                    this.repaint();
                }
            } catch (ConcurrentModificationException cme) {
            }

            Object fromObject = null, toObject = null;
            Object color = null;
            // Edge endpoints are indices into nodesVec. removalSet holds node indices as decimal
            // strings, and an edge is hidden if either endpoint is in it.
            for (int i = 0; i < this.nedges; i++) {
                Edge e = edgesVec.elementAt(i);

                Node ni = nodesVec.elementAt(e.from);

                Node nj = nodesVec.elementAt(e.to);

                // skip edges that touch removed nodes
                if (removalSet != null) {
                    if ((removalSet.contains(String.valueOf(e.from)))
                            || (removalSet.contains(String.valueOf(e.to)))) {
                        continue;
                    }
                }

                // The cast happens before the dpi multiply, so positions snap to multiples of dpi.
                // For example, x = 10.7 at dpi 3 gives 30, not 32.
                int ix = (int) ni.x * dpi;
                int iy = (int) ni.y * dpi;
                int jx = (int) nj.x * dpi;
                int jy = (int) nj.y * dpi;

                // ex is the stress: the gap between the drawn length and the expected length
                // layoutscale * len * dpi. For example, endpoints (0,0) and (30,40) give 50;
                // layoutscale 20, len 2 and dpi 1 expect 40, so ex = 10. EqualLength uses 1 in
                // place of len.
                int ex = (int) Math.abs((Math.sqrt((ix - jx) * (ix - jx)
                        + (iy - jy) * (iy - jy)) - this.layoutscale * e.len
                        * dpi));

                if (this.EqualLength == true)
                    ex = (int) Math.abs((Math.sqrt((ix - jx) * (ix - jx)
                            + (iy - jy) * (iy - jy)) - this.layoutscale * 1
                            * dpi));

                if (this.Monochrome)
                    color = e.getColorPair().getRainbowColor();
                else
                    color = e.getColorPair().getBlueMonoColor();

                boolean highlighted = false;

                // Edges touching the picked node are drawn dark red and, further down, at full
                // opacity.
                if (this.pick != null) {
                    String id = this.pick.getID();
                    if ((ni.getID().equals(id) || nj.getID().equals(id))) {
                        highlighted = true;
                        color = Color.red.darker();
                    }
                }
                // Spotlight on important edges
                if (this.SpotLight) {
                    if (this.IsImportantEdge(e)) {
                        float scale2 = 0.7f;
                        if (this.periodID == tz) {
                            scale2 = (float) timed.getQuick(e.from, e.to)
                                    * 0.25f / colormaps.length + 0.75f;
                        }
                        color = ((Color) color).darker();
                    } else {
                        color = fade((Color) color);

                    }
                }

                g2dnew.setPaint((Color) color);
                // The stroke width is 1 + 5 * weight, truncated to an int and then scaled by dpi.
                // For example, weight 0.5 gives 3.5, then 3, then 9 px at dpi 3. Weight 0.1 gives
                // 1.
                double wei = mat.getQuick(e.from, e.to);

                wei = 1 + wei * 5;
                // Only edges with both ends below nnodes are drawn. The similarity and stress text
                // below is still written for every edge that was not skipped.
                if ((e.from < this.nnodes) && (e.to < this.nnodes)) {

                    // While animationFrame is a valid interval index, the colour depends on the
                    // edge's interval. The current interval is orange, earlier intervals get a
                    // fixed colour, and later ones are faint translucent lavender. This overrides
                    // the pick and spotlight colours.
                    if ((this.animationFrame >= 0)
                            && (this.animationFrame < intervals.size())) {
                        // Edges from the next interval pre-highlight the clusters of both
                        // endpoints.
                        if ((e.intervalID == this.animationFrame + 1)
                                && (this.animationFrame + 1 < intervals.size())) {
                            Node fNode = nodesVec.elementAt(e.from);
                            ClusterInfo fCI = null;
                            if (fNode.ValidClusterID()) {
                                Integer node_cluster = new Integer(fNode.cluster_id);
                                fCI = cluster_info_map.get(node_cluster);
                                fCI.setPreHighlight(true);
                                cluster_info_map.put(node_cluster, fCI);
                            }

                            Node tNode = nodesVec.elementAt(e.to);
                            ClusterInfo tCI = null;
                            if (tNode.ValidClusterID()) {
                                Integer node_cluster = new Integer(tNode.cluster_id);
                                tCI = cluster_info_map.get(node_cluster);
                                tCI.setPreHighlight(true);
                                cluster_info_map.put(node_cluster, tCI);
                            }

                        }

                        // Edges from the current interval highlight the clusters of both
                        // endpoints. The view 0 block clears these flags again on the next paint.
                        if (e.intervalID == this.animationFrame) {
                            color = new Color(1.0f, 1.0f, 0, 0.7f);
                            color = new Color(255, 165, 75);
                            if (this.cluster_info_map != null) {
                                Node fNode = nodesVec.elementAt(e.from);
                                ClusterInfo fCI = null;
                                if (fNode.ValidClusterID()) {
                                    Integer node_cluster = new Integer(fNode.cluster_id);
                                    fCI = cluster_info_map.get(node_cluster);
                                    fCI.setHighlight(true);
                                    cluster_info_map.put(node_cluster, fCI);
                                }

                                Node tNode = nodesVec.elementAt(e.to);
                                ClusterInfo tCI = null;
                                if (tNode.ValidClusterID()) {
                                    Integer node_cluster = new Integer(tNode.cluster_id);
                                    tCI = cluster_info_map.get(node_cluster);
                                    if (tCI != null) {
                                        tCI.setHighlight(true);
                                        cluster_info_map.put(node_cluster, tCI);
                                    }
                                }
                            }
                        } else if (e.intervalID < this.animationFrame) {
                            color = Color.getHSBColor(100, 200, 150);
                        } else {
                            color = new Color(0.6f, 0.6f, 0.8f, 0.3f);
                        }
                        g2dnew.setPaint((Color) color);
                    }
                    g2dnew.setStroke(new BasicStroke(((int) wei) * dpi,
                            BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

                    // In a mixed pair, (ss, cc) is the end that is not a word and (tt, pp) is the
                    // word end, so the arrow always points at the word node. Pairs that are both
                    // words, or both not words, are drawn without an arrow.
                    int ss = ix, cc = iy, tt = jx, pp = jy;
                    boolean reverse = false;
                    if (ni.IsWord() && !nj.IsWord()) {
                        ss = jx;
                        cc = jy;
                        tt = ix;
                        pp = iy;
                        reverse = true;
                    }

                    if (!ni.IsWord() && nj.IsWord())
                        reverse = true;
                    if (highlighted)
                        g2dnew
                                .setComposite(AlphaComposite
                                        .getInstance(AlphaComposite.SRC_OVER,
                                                1.0f));
                    if (reverse) {
                        g2dnew.setPaint(((Color) color).darker());
                        if (!UseStraightLine) {
                            g2dnew
                                    .draw(Spline
                                            .drawCurvedLineWithArrow(
                                                    new Point(tt, pp),
                                                    new Point(ss, cc)));
                        } else {
                            g2dnew.drawLine(ix, iy, jx, jy);

                            // disx is one tenth of the edge length. The arrow's corner point is a
                            // tenth of the way from the start toward the arrow tip. For example,
                            // ss = 0 and tt = 100 give cornerx = 10.
                            int disx = (int) ((Math.abs(Math.sqrt((ix - jx)
                                    * (ix - jx) + (iy - jy) * (iy - jy)))) * 0.1);

                            int cornerx = ss + (tt - ss) / 10, cornery = cc
                                    + (pp - cc) / 10;
                            g2dnew.fillPolygon(new Arrow(tt, pp, cornerx,
                                    cornery, (int) wei * dpi * 5, disx).getPolygon());

                        }
                        g2dnew.setPaint((Color) color);
                    } else {
                        if (UseStraightLine) {
                            g2dnew.drawLine(ix, iy, jx, jy);
                        } else {
                            g2dnew.draw(Spline.drawCurvedLine(
                                    new Point(ix, iy), new Point(jx, jy)));
                        }

                    }
                    // Sets the opacity back to alpha after a highlighted edge drew at full
                    // opacity.
                    if (highlighted)
                        g2dnew.setComposite(AlphaComposite
                                .getInstance(AlphaComposite.SRC_OVER, alpha));
                }

                g2dnew.setColor(simColor);// similarity display
                g2dnew.setFont(new Font("SanSerif", Font.PLAIN, 10 * dpi));
                if (ShowSim)
                    g2dnew.drawString(String.valueOf(myFormatter.format(e.sim)),
                            2 + (jx + ix) / 2, 2 + (iy + jy) / 2);

                if (stress) {
                    String labl = String.valueOf(ex);
                    g2dnew.setColor(stressColor);

                    // this is the stress
                    g2dnew.drawString(labl, ix + (jx - ix) / 2, iy
                            + (jy - iy) / 2);

                    g2dnew.setColor(edgeColor);
                }

            }
            // if there are edges that have been added or changed
            g2dnew.setComposite(AlphaComposite.getInstance(
                    AlphaComposite.SRC_OVER, 0.6f));

            Stroke s = g2dnew.getStroke();

            BasicStroke solidStroke = new BasicStroke(0.8f,
                    BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, null,
                    0.0f);
            float dash[] = { 3.0f, 3.0f };
            BasicStroke dashStroke = new BasicStroke(0.8f,
                    BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, dash,
                    0.0f);

            if (this.edgesChanged != null && this.edgesChanged.size() > 0) {
                for (Iterator ecIter = edgesChanged.iterator(); ecIter.hasNext();) {

                    EdgeChange ec = (EdgeChange) ecIter.next();
                    String source = ec.getSource(); // node id
                    String target = ec.getTarget();

                    Color lineColor = ec.getColor();
                    // Overlay edges get a 3 px stroke. That stroke stays in effect until a later
                    // branch sets another one, and the original is only restored after the loop.
                    if (ec.isOverLay()) {
                        g2dnew.setStroke(new BasicStroke(3,
                                BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

                    }
                    // Without network layers, the style comes from the change itself. Edges with
                    // no earlier similarity are dashed in the dashed colour, the rest are solid in
                    // the solid colour, and each group can be switched off. With layers, the
                    // change's own colour is used.
                    if (this.net_layers_map == null
                            || this.net_layers_map.isEmpty()) {
                        if (ec.getSimBefore() == 0) {
                            g2dnew.setStroke(dashStroke);
                            lineColor = this.dashedLineColor;

                            if (!ShowDashedLine)
                                continue;
                        } else {
                            g2dnew.setStroke(solidStroke);
                            lineColor = this.solidLineColor;

                            if (!ShowSolidLine)
                                continue;
                        }
                    }
                    g2dnew.setColor(lineColor);

                    // Endpoints are looked up by node ID. If either lookup returns null, the edge
                    // is not drawn.
                    Node ns = getNodeByKey(source);
                    Node nt = getNodeByKey(target);
                    if ((ns != null) && (nt != null)) {
                        g2dnew.drawLine((int) (dpi * ns.x), (int) (dpi * ns.y),
                                (int) (dpi * nt.x), (int) (dpi * nt.y));
                        if (overlay_label) {
                            if (TextWithShadow) {

                                TextFont.Outline(g2dnew, ns.getLabel(),
                                        (int) (ns.x + 5), (int) (ns.y + 5),
                                        dpi, Color.red, Color.white);

                                TextFont.Outline(g2dnew, nt.getLabel(),
                                        (int) (nt.x + 5), (int) (nt.y + 5),
                                        dpi, Color.red, Color.white);
                            } else {
                                g2dnew.drawString(ns.getLabel(), (int) (ns.x + 5) * dpi,
                                        (int) (ns.y + 5) * dpi);
                                g2dnew.drawString(nt.getLabel(), (int) (nt.x + 5) * dpi,
                                        (int) (nt.y + 5) * dpi);
                            }
                        }

                    }

                }

                g2dnew.setStroke(s);
            }

            FontMetrics fm = g2dnew.getFontMetrics();
            Vector<Node> nodes_copy = new Vector<Node>();
            Object lColor = null;
            // Nodes are painted, and collected for labelling, only when removalSet is non-null and
            // does not list them. A null removalSet here draws no nodes and no node labels.
            for (int i = 0; i < this.nnodes; i++) {
                Node ni = (Node) nodesVec.elementAt(i);
                if (removalSet != null && !removalSet.contains(String.valueOf(i))) {
                    this.paintNode(rescaled, this.periodID, g2dnew, ni, fm);
                    if (ni.cluster_id >= 0 && this.ShowClusterIDs) {
                        g2dnew.setComposite(AlphaComposite.getInstance(
                                AlphaComposite.SRC_OVER, 0.9f));

                        g2dnew.setFont(new Font("Arial", Font.BOLD, 8 * dpi));
                        g2dnew.drawString(String.valueOf(ni.cluster_id),
                                (int) (ni.x * dpi), (int) (ni.y * dpi));
                        g2dnew.setComposite(AlphaComposite.getInstance(
                                AlphaComposite.SRC_OVER, alpha));
                    }
                    nodes_copy.add(ni);
                }
            }

            // draw the labels in the order given by NodeComparator
            Collections.sort(nodes_copy, new NodeComparator());

            for (int i = 0; i < nodes_copy.size(); i++) {
                Node ni = (Node) nodes_copy.elementAt(i);
                if (removalSet.contains(String.valueOf(i)))
                    continue;

                this.paintNodeLabel(rescaled, this.periodID, g2dnew, ni, fm);
            }

            Color labelColor = null;
            if (cluster_info_map != null) {

                Iterator it = cluster_info_map.keySet().iterator();
                while (it.hasNext()) {
                    Integer key = (Integer) it.next();
                    ClusterInfo ci = cluster_info_map.get(key);
                    Point centroid = ci.getCentroid();
                    // View 1 puts cluster labels on their timeline rows instead of at the
                    // centroids.
                    if (this.currentView == 1)
                        centroid = ci.getLabelPosition();
                    int gxx = (int) centroid.getX();
                    int gyy = (int) centroid.getY();

                    try {

                        String smsg = null;
                        // Any label type other than 1 to 3 leaves smsg null. The split below then
                        // throws, the outer catch reports the missing label, and that cluster is
                        // skipped.
                        switch (this.ClusterLabelType) {
                        case 1:
                            smsg = ci.getMajorLabels();
                            break;
                        case 2:
                            smsg = ci.getWordByLLR();
                            break;
                        case 3:
                            smsg = ci.getWordByMI();
                            break;
                        default:
                        }
                        if (ci == null) {
                            System.err.println("GraphPanel(3203): ci==null");
                        }
                        // Only the first ';'-separated entry is kept. Types 1 and 2 also drop the
                        // first parenthesised part. For example, "gene expression (12.5); protein"
                        // becomes "gene expression ".
                        smsg = smsg.split(";")[0];

                        int pos0 = smsg.indexOf("(");
                        int pos1 = smsg.indexOf(")");

                        if (this.ClusterLabelType < 3) {
                            try {
                                // Without a '(', pos0 is -1 and substring throws
                                // StringIndexOutOfBoundsException. The generic catch swallows it
                                // and the label is left unchanged.
                                smsg = smsg.substring(0, pos0) + smsg.substring(pos1 + 1);
                            } catch (java.lang.ArrayIndexOutOfBoundsException e) {
                                System.err.println("GraphPanel(3944): " + smsg);
                            } catch (Exception e) {
                            }
                        }

                        g2dnew.setComposite(AlphaComposite.getInstance(
                                AlphaComposite.SRC_OVER, 1.0f));

                        if (!this.proportionalFont)
                            g2dnew.setFont(new Font("SanSerif", Font.BOLD,
                                    clusterLabelSizeMax * dpi));
                        else
                            g2dnew.setFont(new Font("SanSerif", Font.BOLD,
                                    Math.pow(ci.getClusterSize(), 0.5)
                                            < (clusterLabelSizeMin * dpi) ? 0 : (int) Math
                                            .pow(ci.getClusterSize(), 0.5)
                                            * clusterLabelSizeMax * dpi));

                        if (ci.isShowLabel() && this.ShowClusterLabels) {
                            if (this.TextWithShadow) {
                                TextFont.Outline(g2dnew, "#" + ci.getClusterID()
                                        + " " + smsg, gxx + 5, gyy + 5, dpi,
                                        this.clusterLabelColor, Color.white);

                            } else {
                                g2dnew.setColor(this.clusterLabelColor);
                                g2dnew.drawString("#" + ci.getClusterID() + " "
                                        + smsg, (gxx + 5) * dpi,
                                        (gyy + 5) * dpi);
                            }
                        }

                        g2dnew.setComposite(AlphaComposite.getInstance(
                                AlphaComposite.SRC_OVER, alpha));
                    } catch (NullPointerException ne) {
                        System.err
                                .println("GraphPanel(3401): missing cluster labels.");
                    }
                }
            }
            // The marquee is drawn once and then switched off, so it appears only on the paint
            // right after it was activated.
            if (marquee.isActive() && MarqueeOn) {
                g2dnew.setStroke(new BasicStroke(2 * dpi));
                double marqueeScale = getZoomScale();
                marquee.setZoomAT(marqueeScale);
                marquee.setPaneATs(getHorizontalAT(), getVerticalAT());
                marquee.paint(g2dnew);
                marquee.setActive(false);
            }

            // reset to the identity transform
            g2dnew.setTransform(AffineTransform.getScaleInstance(1.0, 1.0));

            // draw the legend in the top-left corner
            if (this.LegendOn && this.intervals != null) {

                g2dnew.setComposite(AlphaComposite.getInstance(
                        AlphaComposite.SRC_OVER, 0.7f));

                // The legend colour is the RGB complement of the background, for example black on
                // white.
                int inco_red = 255 - backgroundColor.getRed();
                int inco_green = 255 - backgroundColor.getGreen();
                int inco_blue = 255 - backgroundColor.getBlue();

                g2dnew.setColor(new Color(inco_red, inco_green, inco_blue)); // inverted background

                g2dnew.setFont(new Font("Arial", Font.BOLD, 10 * dpi));
                // Legend lines are 10 * dpi apart, starting 10 * dpi from the top-left corner.
                int ys = 10 * dpi, xs = 10 * dpi;
                int dist[] = { 10 * dpi, 10 * dpi };

                int shift = 0;

                // SolveNor version
                if (this.signature != null) {

                    String home = this.signature.getDataHomePath();
                    if (home == null)
                        home = "Undefined";

                    if (shift == 0) {
                        g2dnew.drawString("SolveNor, v. "
                                + this.signature.getVersion(), xs, ys);
                        g2dnew.drawString(this.signature.getTimeStamp(), xs, ys
                                + dist[0]);
                        g2dnew.drawString(home, xs, ys + 2 * dist[0]);
                        g2dnew.drawString("Timespan: "
                                + this.signature.getBegin() + "-"
                                + this.signature.getEnd() + " (Slice Length="
                                + this.signature.getSlicelength() + ")", xs, ys
                                + 3 * dist[0]);
                        g2dnew.drawString(this.signature.getSelectionCriteria(),
                                xs, ys + 4 * dist[0]);
                        
                        DecimalFormat myformat = new DecimalFormat("#.####");
                        // Density is 2E / (N(N - 1)). For example, N = 100 and E = 495 give 990 /
                        // 9900 = 0.1. The float division does not throw for N < 2, so a
                        // non-numeric value is printed instead.
                        float density = 2 * this.nedges
                                / (float) (this.nnodes * (this.nnodes - 1.0f));
                        g2dnew.drawString("Network: N=" + this.nnodes + ", E="
                                + this.nedges + " (Density="+ myformat.format(density) + ")", xs, ys
                                + 5 * dist[0]);
                        // extra tracks the next free legend row. Q is shown only when it is
                        // positive, and the mean silhouette only when the array exists.
                        int extra = 6;
                        if(this.Q > 0){
                            g2dnew.drawString("Modularity Q=" +myformat.format(this.Q), xs, ys
                                    + extra * dist[0]);
                            extra += 1;
                        }
                        if(this.silhouette != null){ // average silhouette
                            float mean_silhouette = NetworkModularity.averageSilhouette(this.silhouette);
                            g2dnew.drawString("Mean Silhouette="+ myformat.format(mean_silhouette), xs, ys + extra * dist[0]);
                            extra += 1;
                        }
                       
                        if (this.signature.excluded != null) {
                            g2dnew.drawString("Excluded: ", xs, ys + extra
                                    * dist[0]);
                            extra++;
                            // Excluded terms are printed four per row: the i += 3 plus the loop's
                            // own increment step by 4. For example, 10 terms give rows of 4, 4 and
                            // 2.
                            for (int i = 0; i < this.signature.excluded.length; i++) {
                                StringBuffer buf = new StringBuffer();
                                for (int j = 0; j < 4
                                        && i + j < this.signature.excluded.length; j++) {
                                    buf.append(this.signature.excluded[i + j]
                                            + "; ");
                                }

                                g2dnew.drawString("\t" + buf.toString(),
                                        xs + 15 * dpi, ys + extra * dist[0]);

                                i += 3;
                                extra++;
                            }
                        }
                    } else {
                        Color borderColor = Color.white;
                        TextFont.Outline(g2dnew, "SolveNor, v. "
                                + this.signature.getVersion(), xs, ys, dpi,
                                this.textColor, borderColor);
                        TextFont.Outline(g2dnew, this.signature.getTimeStamp(),
                                xs, ys + dist[0], dpi, this.textColor,
                                borderColor);
                        TextFont.Outline(g2dnew, this.signature
                                .getDataHomePath(), xs, ys + 2 * dist[0], dpi,
                                this.textColor, borderColor);
                        TextFont.Outline(g2dnew, "Timespan: "
                                + this.signature.getBegin() + "-"
                                + this.signature.getEnd() + " (Slice Length = "
                                + this.signature.getSlicelength() + ")", xs, ys
                                + 3 * dist[0], dpi, this.textColor, borderColor);

                        // Each threshold array needs at least three entries, because indices 0 to
                        // 2 are read.
                        int[] fc = this.signature.getFc();
                        int[] fcc = this.signature.getFcc();
                        int[] fccv = this.signature.getFccv();
                        TextFont.Outline(g2dnew, "Threshold (c, cc, ccv): "
                                + fc[0] + ", " + fcc[0] + ", " + fccv[0] + "; "
                                + fc[1] + ", " + fcc[1] + ", " + fccv[1] + "; "
                                + fc[2] + ", " + fcc[2] + ", " + fccv[2], xs,
                                ys + 4 * dist[0], dpi, this.textColor,
                                borderColor);

                        TextFont.Outline(g2dnew, "Network: N="
                                + this.nnodes + ", E=" + this.nedges, xs, ys
                                + 5 * dist[0], dpi, this.textColor,
                                borderColor);

                        // draw the exclusion list;
                        if (this.signature.excluded != null) {
                            int extra = 6;

                            TextFont.Outline(g2dnew, "Excluded: ", xs, ys
                                    + extra * dist[0], dpi, this.textColor,
                                    borderColor);
                            extra++;
                            for (int i = 0; i < this.signature.excluded.length; i++) {
                                StringBuffer buf = new StringBuffer();
                                for (int j = 0; j < 4
                                        && i + j < this.signature.excluded.length; j++) {
                                    buf.append(this.signature.excluded[i + j]
                                            + "; ");
                                }
                                TextFont.Outline(g2dnew, "\t" + buf.toString(),
                                        xs + 15, ys + extra * dist[0], dpi,
                                        this.textColor, borderColor);

                                i += 3;
                                extra++;
                            }
                        }

                    }

                }

                g2dnew.setComposite(AlphaComposite.getInstance(
                        AlphaComposite.SRC_OVER, alpha));

            }

            // Restores the transform held in aT once the scaled scene and legend are done.
            g2dnew.setTransform(aT);

        } else {
            // draw the legend
            int xo = 0;
            // Colour map legend strip: 30 px per map, each with a pink divider, plus a blue border
            // around the whole strip.
            for (int v = 0; v < colormaps.length; v++) {
                g.setColor(colormaps[v].getBlueMonoColor());
                g.fillRect(xo, 0, 30, 10);
                g.setColor(Color.pink);
                g.drawLine(30 + xo, 0, 30 + xo, 10);
                xo += 30;

            }
            g.setColor(Color.blue);
            g.drawRect(0, 0, 30 * colormaps.length, 10);

            Object fromObject = null, toObject = null;
            Object color = null;
            for (int i = 0; i < this.nedges; i++) {
                Edge e = edgesVec.elementAt(i);

                Node ni = nodesVec.elementAt(e.from);

                Node nj = nodesVec.elementAt(e.to);

                if ((removalSet.contains(String.valueOf(e.from)))
                        || (removalSet.contains(String.valueOf(e.to)))) {
                    continue;
                }

                int ix = (int) ni.x;
                int iy = (int) ni.y;

                int jx = (int) nj.x;
                int jy = (int) nj.y;

                int ex = (int) Math.abs((Math.sqrt((ix - jx) * (ix - jx)
                        + (iy - jy) * (iy - jy)) - this.layoutscale * e.len
                        * dpi));

                if (this.EqualLength == true)
                    ex = (int) Math.abs((Math.sqrt((ix - jx) * (ix - jx)
                            + (iy - jy) * (iy - jy)) - this.layoutscale * 1
                            * dpi));

                if (this.Monochrome)
                    color = e.getColorPair().getRainbowColor();
                else
                    color = e.getColorPair().getBlueMonoColor();

                // cluster colorizing
                if (this.RenderCluster) {
                    if (ni.getColor() == nj.getColor())
                        color = ni.getColor();
                    else
                        color = Color.lightGray;

                }

                if (!(ni.centrality > 0.1 && ni.centrality > 0.1) && SpotLight) {
                    color = Color.lightGray;
                }

                double wd = mat.getQuick(e.from, e.to);

                wd = 1 + wd * 5;

                // This path draws at screen resolution: coordinates are not scaled by dpi, and the
                // width is 1 + 5 * weight truncated to an int.
                drawThickLine(rescaled, g, (Color) color, ix, iy, jx, jy,
                        (int) wd, alpha);

                g.setColor(simColor);// similarity display

                g.setFont(new Font("SanSerif", Font.PLAIN, 10));
                if (ShowSim)
                    g.drawString(String.valueOf(myFormatter.format(e.sim)),
                            2 + (jx + ix) / 2, 2 + (iy + jy) / 2);

                if (stress) {
                    String labl = String.valueOf(ex);
                    g.setColor(stressColor);

                    // this is the stress
                    g.drawString(labl, ix + (jx - ix) / 2, iy + (jy - iy) / 2);
                    g.setColor(edgeColor);
                }

            }
            FontMetrics fm = g.getFontMetrics();

            for (int i = 0; i < this.nnodes; i++) {
                Node ni = (Node) nodesVec.elementAt(i);

                if (removalSet.contains(String.valueOf(i)))
                    continue;

                this.paintNode(rescaled, this.periodID, g, ni, fm);

            }

            for (int i = 0; i < this.nnodes; i++) {
                Node ni = (Node) nodesVec.elementAt(i);

                if (removalSet.contains(String.valueOf(i)))
                    continue;
                this.paintNodeLabel(rescaled, this.periodID, g, ni, fm);
            }

        }

        // Both flags are cleared and dpi is reset to 1 before saving, so the next paint goes to
        // the screen at normal size. If both flags are set, the same image is saved twice, the
        // batch save first.
        if (PrintToImageBatch) {
            PrintToImageBatch = false;
            dpi = 1; // reset
            this.savePNG((BufferedImage) bufferedImage, true);
        }

        if (PrintToImage) {
            PrintToImage = false;
            dpi = 1; // reset
            this.savePNG((BufferedImage) bufferedImage, false);
        }
    }

}
