package solvenor.viz.tree;

import java.awt.geom.Point2D;

import prefuse.Constants;
import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.ItemAction;
import prefuse.action.RepaintAction;
import prefuse.action.animate.ColorAnimator;
import prefuse.action.animate.LocationAnimator;
import prefuse.action.animate.QualityControlAnimator;
import prefuse.action.animate.VisibilityAnimator;
import prefuse.action.assignment.ColorAction;
import prefuse.action.assignment.FontAction;
import prefuse.action.filter.FisheyeTreeFilter;
import prefuse.action.layout.CollapsedSubtreeLayout;
import prefuse.action.layout.graph.NodeLinkTreeLayout;
import prefuse.activity.SlowInSlowOutPacer;
import prefuse.controls.FocusControl;
import prefuse.controls.PanControl;
import prefuse.controls.WheelZoomControl;
import prefuse.controls.ZoomControl;
import prefuse.controls.ZoomToFitControl;
import prefuse.data.Tree;
import prefuse.render.AbstractShapeRenderer;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.EdgeRenderer;
import prefuse.render.LabelRenderer;
import prefuse.util.ColorLib;
import prefuse.util.FontLib;
import prefuse.visual.VisualItem;
import prefuse.visual.expression.InGroupPredicate;
import prefuse.visual.sort.TreeDepthItemSorter;

/**
 * A node-link view of a concept or predicate tree, root on the left. Each node shows its label
 * field and is filled by its "source" tag: primary (p) red, secondary (s) green and overlap (z)
 * yellow, the colours of TreeBuilder's legend. A click on a node makes it the focus.
 */
public class TreeView extends Display {

    /**
     * Visualization.add derives the node and edge groups by appending ".nodes" and ".edges" to
     * this name, so the two names below must keep this prefix.
     */
    private static final String tree = "tree";
    private static final String treeNodes = "tree.nodes";
    private static final String treeEdges = "tree.edges";

    private int orientation = Constants.ORIENT_LEFT_RIGHT;

    /**
     * @param t the tree, with the columns name, freq, source and context
     * @param label the column shown on each node
     * @param isMerging true shows every node, so what a merge added can be seen at once; false
     * starts folded to the neighbourhood (two levels) of the focus, which a click moves
     */
    public TreeView(Tree t, String label, boolean isMerging) {
        // The display owns this Visualization, and m_vis refers to it from here on.
        super(new Visualization());

        m_vis.add(tree, t);

        LabelRenderer nodeRenderer = new LabelRenderer(label);
        nodeRenderer.setRenderType(AbstractShapeRenderer.RENDER_TYPE_FILL);
        nodeRenderer.setHorizontalAlignment(Constants.LEFT);
        nodeRenderer.setRoundedCorner(8, 8);
        EdgeRenderer edgeRenderer = new EdgeRenderer(Constants.EDGE_TYPE_CURVE);

        // The label renderer is the default for every item; only items in the edge group are drawn
        // as curves.
        DefaultRendererFactory rf = new DefaultRendererFactory(nodeRenderer);
        rf.add(new InGroupPredicate(treeEdges), edgeRenderer);
        m_vis.setRendererFactory(rf);

        // colours
        ItemAction nodeColor = new SourceColorAction(treeNodes);
        ItemAction textColor = new ColorAction(treeNodes, VisualItem.TEXTCOLOR, ColorLib.rgb(0, 0, 0));
        ItemAction edgeColor = new ColorAction(treeEdges, VisualItem.STROKECOLOR, ColorLib.rgb(200, 200, 200));

        // layout
        NodeLinkTreeLayout treeLayout = new NodeLinkTreeLayout(tree, orientation, 50, 0, 8);
        // The layout puts 50 between depth levels, 0 between siblings and 8 between subtrees; the
        // root is anchored at x 25, near the vertical middle of the 700-high display.
        treeLayout.setLayoutAnchor(new Point2D.Double(25, 300));
        m_vis.putAction("treeLayout", treeLayout);
        CollapsedSubtreeLayout subLayout = new CollapsedSubtreeLayout(tree, orientation);
        m_vis.putAction("subLayout", subLayout);

        ActionList filter = new ActionList();
        // The fisheye filter hides nodes more than two steps from the focus; it must run before
        // the layout so that only the remaining nodes are placed.
        if (!isMerging) {
            filter.add(new FisheyeTreeFilter(tree, 2));
        }
        // The font is set before the layout because the layout spaces nodes by their label bounds.
        filter.add(new FontAction(treeNodes, FontLib.getFont("Tahoma", 14)));
        filter.add(treeLayout);
        // This places the nodes of collapsed subtrees at their visible parent, so they grow out of
        // it or shrink into it during the animation.
        filter.add(subLayout);
        filter.add(textColor);
        filter.add(nodeColor);
        filter.add(edgeColor);
        m_vis.putAction("filter", filter);

        // animated transition after each refocus
        ActionList animate = new ActionList(1000);
        animate.setPacingFunction(new SlowInSlowOutPacer());
        // This lowers the rendering quality while the animation runs and restores it afterwards.
        animate.add(new QualityControlAnimator());
        animate.add(new VisibilityAnimator(tree));
        animate.add(new LocationAnimator(treeNodes));
        animate.add(new ColorAnimator(treeNodes));
        animate.add(new RepaintAction());
        m_vis.putAction("animate", animate);
        // Every run of "filter", including each refocus by a click, is followed by the animation.
        m_vis.alwaysRunAfter("filter", "animate");

        setSize(1200, 700);
        // Draws items in tree-depth order.
        setItemSorter(new TreeDepthItemSorter());
        addControlListener(new ZoomToFitControl());
        addControlListener(new ZoomControl());
        addControlListener(new WheelZoomControl());
        addControlListener(new PanControl());
        // A single click focuses the node and reruns "filter".
        addControlListener(new FocusControl(1, "filter"));

        m_vis.run("filter");
    }

    /**
     * Fills a node by its source tag, TreeBuilder's primary "p", secondary "s" or overlap "z"; a
     * node of any other tag is grey.
     */
    public static class SourceColorAction extends ColorAction {

        public SourceColorAction(String group) {
            super(group, VisualItem.FILLCOLOR);
        }

        public int getColor(VisualItem item) {
            // A tree without a source column gets null here and so is filled grey.
            String source = item.canGetString("source") ? item.getString("source") : null;
            if ("p".equals(source)) {
                return ColorLib.rgb(255, 175, 175);
            } else if ("s".equals(source)) {
                return ColorLib.rgb(175, 255, 175);
            } else if ("z".equals(source)) {
                return ColorLib.rgb(255, 255, 175);
            }
            return ColorLib.rgb(220, 220, 220);
        }
    }
}
