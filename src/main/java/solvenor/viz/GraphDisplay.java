package solvenor.viz;

import prefuse.Constants;
import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.assignment.ColorAction;
import prefuse.action.layout.graph.ForceDirectedLayout;
import prefuse.activity.Activity;
import prefuse.controls.DragControl;
import prefuse.controls.NeighborHighlightControl;
import prefuse.controls.PanControl;
import prefuse.controls.ToolTipControl;
import prefuse.controls.WheelZoomControl;
import prefuse.controls.ZoomControl;
import prefuse.controls.ZoomToFitControl;
import prefuse.data.Graph;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.EdgeRenderer;
import prefuse.render.LabelRenderer;
import prefuse.render.ShapeRenderer;
import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;

/**
 * A force-directed view of a prefuse graph, shared by DrawGraph and DrawGraphML. Nodes are drawn
 * as their labels, or as small dots with the label as tooltip; a node can be dragged, and the
 * neighbours of the node under the mouse are highlighted. The layout keeps running until stop()
 * is called; the frames that hold this view call it when they close.
 */
class GraphDisplay extends Display {

	static final String graph = "graph";
	static final String nodes = "graph.nodes";
	static final String edges = "graph.edges";

	/**
	 * @param g the graph
	 * @param label the node column to show, or null for none
	 * @param withLabels true draws each node as its label; false draws dots
	 */
	GraphDisplay(Graph g, String label, boolean withLabels) {
		super(new Visualization());
		m_vis.addGraph(graph, g);
		// Edges ignore the mouse, so hover, drag and highlight apply to nodes only.
		m_vis.setInteractive(edges, null, false);

		if (withLabels && label != null) {
			LabelRenderer r = new LabelRenderer(label);
			r.setRoundedCorner(8, 8);
			m_vis.setRendererFactory(new DefaultRendererFactory(r, new EdgeRenderer(Constants.EDGE_TYPE_LINE)));
		} else {
			// Dots are drawn when labels are off or there is no label column; the tooltip is added
			// only when a column exists.
			m_vis.setRendererFactory(new DefaultRendererFactory(new ShapeRenderer(8), new EdgeRenderer(Constants.EDGE_TYPE_LINE)));
			if (label != null) {
				addControlListener(new ToolTipControl(label));
			}
		}

		// the node under the mouse is orange, its neighbours light orange, the rest light blue
		ColorAction fill = new ColorAction(nodes, VisualItem.FILLCOLOR, ColorLib.rgb(200, 220, 255));
		fill.add(VisualItem.HOVER, ColorLib.rgb(255, 170, 100));
		fill.add(VisualItem.HIGHLIGHT, ColorLib.rgb(255, 210, 160));

		ActionList draw = new ActionList();
		draw.add(fill);
		// 0 is a fully transparent colour, so nodes have no outline.
		draw.add(new ColorAction(nodes, VisualItem.STROKECOLOR, 0));
		draw.add(new ColorAction(nodes, VisualItem.TEXTCOLOR, ColorLib.rgb(0, 0, 0)));
		draw.add(new ColorAction(edges, VisualItem.FILLCOLOR, ColorLib.gray(200)));
		draw.add(new ColorAction(edges, VisualItem.STROKECOLOR, ColorLib.gray(200)));

		ActionList animate = new ActionList(Activity.INFINITY);
		animate.add(new ForceDirectedLayout(graph));
		// fill runs again on every frame so that the hover and highlight colours follow the mouse.
		animate.add(fill);
		animate.add(new RepaintAction());

		m_vis.putAction("draw", draw);
		m_vis.putAction("layout", animate);
		// draw runs once at the end of the constructor, and the endless layout starts after it.
		m_vis.runAfter("draw", "layout");

		setSize(800, 600);
		// Moves the origin to the centre of the 800 × 600 view.
		pan(400, 300);
		setHighQuality(true);
		addControlListener(new DragControl());
		addControlListener(new PanControl());
		addControlListener(new ZoomControl());
		addControlListener(new WheelZoomControl());
		addControlListener(new ZoomToFitControl());
		addControlListener(new NeighborHighlightControl());

		m_vis.run("draw");
	}

	/**
	 * Stops the layout.
	 */
	void stop() {
		// Without this call, the layout never ends on its own and keeps running.
		m_vis.cancel("layout");
	}
}
