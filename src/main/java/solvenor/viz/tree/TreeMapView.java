/*
 * Builds a prefuse display over a tree. The constructor registers the tree, adds label decorators
 * for the root's children, picks renderers and stores three action lists. "layout" runs once at
 * the end: the squarified treemap gives each node its rectangle, LabelLayout centres the labels on
 * those rectangles, then "colors" assigns fills and borders and the view repaints. Each change to
 * the search predicate reruns "colors" and then "animatePaint", which fades the nodes to their new
 * colours over 400 ms.
 */
package solvenor.viz.tree;

import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.animate.ColorAnimator;
import prefuse.action.assignment.ColorAction;
import prefuse.action.layout.Layout;
import prefuse.action.layout.graph.SquarifiedTreeMapLayout;
import prefuse.controls.ControlAdapter;
import prefuse.data.Schema;
import prefuse.data.Tree;
import prefuse.data.expression.Predicate;
import prefuse.data.expression.parser.ExpressionParser;
import prefuse.data.query.SearchQueryBinding;
import prefuse.render.AbstractShapeRenderer;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.LabelRenderer;
import prefuse.util.ColorLib;
import prefuse.util.ColorMap;
import prefuse.util.FontLib;
import prefuse.util.PrefuseLib;
import prefuse.util.UpdateListener;
import prefuse.visual.DecoratorItem;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;
import prefuse.visual.VisualTree;
import prefuse.visual.expression.InGroupPredicate;
import prefuse.visual.sort.TreeDepthItemSorter;

/**
 * A squarified treemap of a concept tree: each node is a rectangle nested in its parent's, the
 * children of the root are labelled, and leaves are shaded by depth. Leaves that match the search
 * query turn yellow; getSearchQuery gives the binding a search panel is made from.
 */
public class TreeMapView extends Display {

    /**
     * "tree.nodes" and "tree.edges" are the subgroups prefuse creates for a tree added under the
     * group "tree".
     */
    private static final String tree = "tree";
    private static final String treeNodes = "tree.nodes";
    private static final String treeEdges = "tree.edges";
    private static final String labels = "labels";

    /**
     * The defaults set in the static block apply to each label decorator that addDecorators
     * creates with this schema: not interactive, light grey 16-point Tahoma text.
     */
    private static final Schema LABEL_SCHEMA = PrefuseLib.getVisualItemSchema();
    static {
        LABEL_SCHEMA.setDefault(VisualItem.INTERACTIVE, false);
        LABEL_SCHEMA.setDefault(VisualItem.TEXTCOLOR, ColorLib.gray(200));
        LABEL_SCHEMA.setDefault(VisualItem.FONT, FontLib.getFont("Tahoma", 16));
    }

    private SearchQueryBinding searchQ;

    /**
     * @param t the tree
     * @param label the column shown as a label and searched
     */
    public TreeMapView(Tree t, String label) {
        super(new Visualization());

        VisualTree vt = m_vis.addTree(tree, t);
        // Edges are hidden because the treemap shows parenthood by nesting the rectangles.
        m_vis.setVisible(treeEdges, null, false);

        // only leaves respond to the mouse
        Predicate noLeaf = (Predicate) ExpressionParser.parse("childcount()>0");
        m_vis.setInteractive(treeNodes, noLeaf, false);

        // labels on the children of the root
        Predicate labelP = (Predicate) ExpressionParser.parse("treedepth()=1");
        m_vis.addDecorators(labels, treeNodes, labelP, LABEL_SCHEMA);

        DefaultRendererFactory rf = new DefaultRendererFactory();
        // Nodes are drawn by NodeRenderer from their layout bounds, and decorators by a
        // LabelRenderer that reads the given column.
        rf.add(new InGroupPredicate(treeNodes), new NodeRenderer());
        rf.add(new InGroupPredicate(labels), new LabelRenderer(label));
        m_vis.setRendererFactory(rf);

        // Kept final so the hover listener below can ask it for an item's border colour.
        final ColorAction borderColor = new BorderColorAction(treeNodes);
        final ColorAction fillColor = new FillColorAction(treeNodes);

        ActionList colors = new ActionList();
        colors.add(fillColor);
        colors.add(borderColor);
        m_vis.putAction("colors", colors);

        ActionList animatePaint = new ActionList(400);
        animatePaint.add(new ColorAnimator(treeNodes));
        animatePaint.add(new RepaintAction());
        m_vis.putAction("animatePaint", animatePaint);

        // The order matters: LabelLayout reads the bounds that the treemap layout has just set,
        // and the colours are assigned before the repaint.
        ActionList layout = new ActionList();
        layout.add(new SquarifiedTreeMapLayout(tree));
        layout.add(new LabelLayout(labels));
        layout.add(colors);
        layout.add(new RepaintAction());
        m_vis.putAction("layout", layout);

        setSize(700, 600);
        // Items are sorted by tree depth, so children are painted over their parents' rectangles.
        setItemSorter(new TreeDepthItemSorter());
        // the border of the leaf under the mouse is drawn in the hover colour
        addControlListener(new ControlAdapter() {
            public void itemEntered(VisualItem item, MouseEvent e) {
                // The item is already hovered here, so BorderColorAction returns its hover colour;
                // the stroke is set directly, without animation.
                item.setStrokeColor(borderColor.getColor(item));
                item.getVisualization().repaint();
            }

            public void itemExited(VisualItem item, MouseEvent e) {
                // Restores the end stroke colour from the last run of "colors".
                item.setStrokeColor(item.getEndStrokeColor());
                item.getVisualization().repaint();
            }
        });

        // The search set of this binding becomes the SEARCH_ITEMS focus group, which
        // FillColorAction checks to paint matching leaves yellow.
        searchQ = new SearchQueryBinding(vt.getNodeTable(), label);
        m_vis.addFocusGroup(Visualization.SEARCH_ITEMS, searchQ.getSearchSet());
        searchQ.getPredicate().addExpressionListener(new UpdateListener() {
            public void update(Object src) {
                // Stops an animation still running from an earlier change before the colours are
                // recomputed and animated again.
                m_vis.cancel("animatePaint");
                m_vis.run("colors");
                m_vis.run("animatePaint");
            }
        });

        m_vis.run("layout");
    }

    public SearchQueryBinding getSearchQuery() {
        return searchQ;
    }

    /**
     * Borders: hovered leaves red, parents by depth from light to dark, the rest grey.
     */
    public static class BorderColorAction extends ColorAction {

        public BorderColorAction(String group) {
            super(group, VisualItem.STROKECOLOR);
        }

        /**
         * Example: hovered items get rgb(99,130,191) at any depth; otherwise depths 0–1 get
         * gray(100), depths 2–3 gray(75), and depth 4 or more gray(50).
         */
        public int getColor(VisualItem item) {
            NodeItem nitem = (NodeItem) item;
            if (nitem.isHover()) {
                return ColorLib.rgb(99, 130, 191);
            }
            int depth = nitem.getDepth();
            if (depth < 2) {
                return ColorLib.gray(100);
            } else if (depth < 4) {
                return ColorLib.gray(75);
            } else {
                return ColorLib.gray(50);
            }
        }
    }

    /**
     * Fills: parents none, leaves found by the search yellow, other leaves by depth.
     */
    public static class FillColorAction extends ColorAction {
        /**
         * Ten colours interpolated from dark grey rgb(85,85,85) to black over the values 0 to 9; a
         * leaf at depth 3 gets the fourth colour.
         */
        private ColorMap cmap = new ColorMap(
                ColorLib.getInterpolatedPalette(10, ColorLib.rgb(85, 85, 85), ColorLib.rgb(0, 0, 0)), 0, 9);

        public FillColorAction(String group) {
            super(group, VisualItem.FILLCOLOR);
        }

        public int getColor(VisualItem item) {
            if (item instanceof NodeItem) {
                NodeItem nitem = (NodeItem) item;
                if (nitem.getChildCount() > 0) {
                    // A colour of 0 is fully transparent, so a parent shows only its border, with
                    // its children's rectangles inside it.
                    return 0;
                } else if (m_vis.isInGroup(item, Visualization.SEARCH_ITEMS)) {
                    return ColorLib.rgb(255, 255, 0);
                } else {
                    return cmap.getColor(nitem.getDepth());
                }
            }
            // Items that are not nodes get the first colour of the map.
            return cmap.getColor(0);
        }
    }

    /**
     * Places each label at the centre of the rectangle of the node it decorates.
     */
    public static class LabelLayout extends Layout {

        public LabelLayout(String group) {
            super(group);
        }

        public void run(double frac) {
            Iterator iter = m_vis.items(m_group);
            while (iter.hasNext()) {
                // The cast holds because this layout is given the labels group, which holds only
                // the decorators from addDecorators.
                DecoratorItem item = (DecoratorItem) iter.next();
                VisualItem node = item.getDecoratedItem();
                Rectangle2D bounds = node.getBounds();
                setX(item, null, bounds.getCenterX());
                setY(item, null, bounds.getCenterY());
            }
        }
    }

    /**
     * Draws a node as the rectangle the treemap layout gave it.
     */
    public static class NodeRenderer extends AbstractShapeRenderer {
        /**
         * One rectangle is reused and overwritten on each call, so a returned shape is valid only
         * until the next item is rendered.
         */
        private Rectangle2D bounds = new Rectangle2D.Double();

        public NodeRenderer() {
            // With bound management off, the renderer does not recompute an item's bounds from its
            // shape, so the bounds set by the treemap layout stay in place.
            m_manageBounds = false;
        }

        protected Shape getRawShape(VisualItem item) {
            bounds.setRect(item.getBounds());
            return bounds;
        }
    }
}
