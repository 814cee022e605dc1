/*
 * Loads a GraphML file picked by the user and draws its nodes and edges in a zoomable Swing panel.
 * The constructor picks the file and parses it with a StAX event reader. Parsing fills a node map
 * and an edge list and tracks coordinate bounds and year ranges, and then the window is built.
 * paintComponent later scales node positions into the panel and colours edges and nodes by year.
 * The window's controls change the label threshold, edge transparency, fill mode and background,
 * and add overlays: sets of labels read from other files whose matching nodes are drawn in a
 * chosen colour.
 */
package edu.rendanor.solvenor.graph;

import edu.rendanor.solvenor.graph.graphml.GMLEdge;
import edu.rendanor.solvenor.graph.graphml.GMLNode;
import edu.rendanor.solvenor.gui.ZoomablePanel;
import edu.rendanor.solvenor.io.FileIO;
import edu.rendanor.solvenor.util.ColorPair;
import edu.rendanor.solvenor.util.TextFont;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class GraphMLView extends ZoomablePanel {

  /**
   * Parsed nodes keyed by the id taken from each node element; a later node with the same id
   * replaces the earlier one.
   */
  Map<String, GMLNode> nodes;

  /**
   * Parsed edges in document order; each holds source and target ids that paintComponent looks up
   * in nodes.
   */
  ArrayList<GMLEdge> edges;

  /**
   * Bounding box of node x and y values in file coordinates, used to scale positions into the
   * panel; both corners start at (0,0), so the box always includes the origin and only grows
   * outward from it.
   */
  Point min, max;

  boolean ready, done;

  /**
   * minYear and maxYear track the range of edge years and start crossed (2000 and 1990), so the
   * first edge year read moves at least one of them; firstYear and lastYear do the same for node
   * years, starting from 2100 and 1700.
   */
  int minYear, maxYear, firstYear, lastYear;

  File graphmlFile;

  JSlider fontSizeSlider;

  /**
   * Nodes whose freq is above this value get an author label; it is set from the threshold slider
   * (1 to 1000, initial 900).
   */
  int labelThreshold;

  /**
   * Parallel lists: overlay set j is painted with colour j, so addOverlay appends to both
   * together.
   */
  ArrayList<Set<String>> overlayList;
  ArrayList<Color> overlayColorList;

  private JColorChooser jcc;

  /**
   * Colour names accepted in the overlay dialog; the size of this map also caps how many overlays
   * can be added.
   */
  Map<String, Color> colors;

  /**
   * Alpha used for edges; 0.01 at start matches the transparency slider's initial value of 1 out
   * of 100.
   */
  private float lineAlpha;
  private JSlider lineAlphaSlider;

  /**
   * When true nodes are drawn as filled circles, otherwise as outlines; flipped by toggleFill.
   */
  private boolean Fill;

  /**
   * The steps run in a fixed order: the file must be chosen before parsing, and show uses
   * graphmlFile for the window title. ready stays false until parsing ends, so paintComponent
   * draws no graph data before then.
   */
  public GraphMLView() {
    setBackground(Color.lightGray);
    nodes = new HashMap<String, GMLNode>();
    edges = new ArrayList<GMLEdge>();
    ready = false;
    done = false;
    min = new Point(0, 0);
    max = new Point(0, 0);
    minYear = 2000;
    maxYear = 1990;
    firstYear = 2100;
    lastYear = 1700;
    lineAlpha = 0.01F;
    Fill = true;
    labelThreshold = 900;
    overlayList = new ArrayList<Set<String>>();
    overlayColorList = new ArrayList<Color>();

    // Keys are lower case; addOverlay lower-cases the user's input before looking it up here.
    colors = new HashMap<String, Color>();
    colors.put("red", Color.red);
    colors.put("green", Color.green);
    colors.put("yellow", Color.yellow);
    colors.put("pink", Color.pink);
    colors.put("blue", Color.blue);
    colors.put("orange", Color.orange);
    colors.put("cyan", Color.cyan);
    colors.put("magenta", Color.magenta);
    colors.put("white", Color.white);
    colors.put("black", Color.black);
    colors.put("darkgray", Color.darkGray);
    colors.put("gray", Color.gray);

    graphmlFile = selectFile();
    parseGraphML();
    show();
  }

  /**
   * Asks FileIO to locate a file under the given dialog title, stores it with setDir and returns
   * what getDir then reports; both the main graph and each overlay file are chosen this way.
   */
  private File selectFile() {
    FileIO fileIO = new FileIO();
    File dir = fileIO.locateFile(null, "Open a File in the GraphML Format");
    fileIO.setDir(dir);
    return fileIO.getDir();
  }


  public static void main(String[] args) {
    new GraphMLView();
  }

  /**
   * Streams the file once, keeping the node or edge element currently open in node or edge. Its
   * fields are filled from data children, and it is committed to nodes or edges at its end tag.
   * Errors opening or reading the XML are logged and ready is still set, so the view shows
   * whatever was parsed before the error. A malformed number in a data value throws
   * NumberFormatException, which is not caught here.
   */
  public void parseGraphML() {
    try {
      XMLInputFactory inputFactory = XMLInputFactory.newInstance();
      // Turns off resolution of external entities for readers made by this factory.
      inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
      if (false) {
        XMLStreamReader streamReader =
            inputFactory.createXMLStreamReader(new FileReader(graphmlFile));
        while (streamReader.hasNext()) {
          if (streamReader.next() == XMLStreamConstants.START_ELEMENT) {
            System.out.println(streamReader.getLocalName());
            int count = streamReader.getAttributeCount();
            for (int i = 0; i < count; i++) {
              String attrName = streamReader.getAttributeName(i).toString();
              String attrValue = streamReader.getAttributeValue(i);
              System.out.println(attrName + "\t" + attrValue);
            }
          }
        }
      } else {
        System.err.println("Loading graphml ...");

        InputStream in = new FileInputStream(graphmlFile);

        XMLEventReader eventReader = inputFactory.createXMLEventReader(in);

        GMLNode node = null;
        GMLEdge edge = null;
        while (eventReader.hasNext()) {
          XMLEvent event = eventReader.nextEvent();
          if (event.isStartElement()) {
            StartElement startElement = event.asStartElement();
            String qName = startElement.getName().getLocalPart();
            if (qName.equals("key")) {
              // key declarations are not used
            } else if (qName.equals("node")) {
              // The node id is the value of the element's first attribute, whatever that attribute
              // is called.
              Attribute attribute = startElement.getAttributes().next();
              node = new GMLNode(attribute.getValue());
            } else if (qName.equals("edge")) {
              // <edge id="e0" source="n20" target="n14" directedEdge="false">
              Iterator i = startElement.getAttributes();
              edge = new GMLEdge();
              // Only source and target are read; other attributes such as id are ignored.
              while (i.hasNext()) {
                Attribute attribute1 = (Attribute) i.next();
                if (attribute1.getName().getLocalPart().equals("source"))
                  edge.setSource(attribute1.getValue());
                else if (attribute1.getName().getLocalPart().equals("target"))
                  edge.setTarget(attribute1.getValue());
              }
            }
            // data children are matched by their key attribute and read only while a node or edge
            // is open, so data elsewhere, such as under graph, is ignored.
            if (qName.equals("data")) {
              Iterator i = startElement.getAttributes();
              while (i.hasNext()) {
                Attribute attribute = (Attribute) i.next();
                String attrName = attribute.getName().getLocalPart();
                if (node != null && attrName.equals("key")) {
                  // The value is read from the event that directly follows the data start tag.
                  // An empty data element has no character data and is skipped.
                  if (!eventReader.peek().isCharacters())
                    continue;
                  String text = eventReader.nextEvent().asCharacters().getData();
                  // x and y also widen min and max, with the float truncated toward zero: x =
                  // -12.7 is stored in the node as is but sets min.x to -12.
                  if (attribute.getValue().equals("x")) {
                    float val = Float.parseFloat(text);
                    node.setX(val);
                    if (val < min.x)
                      min.x = (int) val;
                    if (val > max.x)
                      max.x = (int) val;
                  }
                  if (attribute.getValue().equals("y")) {
                    float val = Float.parseFloat(text);
                    node.setY(val);
                    if (val < min.y)
                      min.y = (int) val;
                    if (val > max.y)
                      max.y = (int) val;
                  }
                  if (attribute.getValue().equals("freq")) {
                    float val = Float.parseFloat(text);
                    node.setFreq(val);
                  }
                  if (attribute.getValue().equals("centrality")) {
                    double val = Double.parseDouble(text);
                    node.setCentrality(val);
                  }
                  if (attribute.getValue().equals("label")) {
                    node.setLabel(text);
                  }
                  if (attribute.getValue().equals("author")) {
                    node.setAuthor(text);
                  }
                  // Node years widen firstYear and lastYear; lastYear later anchors the node
                  // colour scale.
                  if (attribute.getValue().equals("year")) {
                    int year = Integer.parseInt(text);
                    node.setYear(year);
                    if (year < firstYear) {
                      firstYear = year;
                    }
                    if (year > lastYear) {
                      lastYear = year;
                    }
                  }
                }
                if (edge != null && attrName.equals("key")) {
                  if (!eventReader.peek().isCharacters())
                    continue;
                  String text = eventReader.nextEvent().asCharacters().getData();
                  if (attribute.getValue().equals("weight")) {
                    float w = Float.parseFloat(text);
                    edge.setWeight(w);
                  }
                  // Edge years widen minYear and maxYear; only maxYear is used when painting.
                  if (attribute.getValue().equals("year")) {
                    int year = Integer.parseInt(text);
                    edge.setYear(year);
                    if (year > maxYear) {
                      maxYear = year;
                    }
                    if (year < minYear) {
                      minYear = year;
                    }
                  }
                }
              }
            }
          }
          if (event.isEndElement()) {
            EndElement endElement = event.asEndElement().asEndElement();
            String qName = endElement.getName().getLocalPart();
            // At the end tag the open node is stored under its id and cleared, so later data
            // elements are no longer attached to it.
            if (qName.equals("node")) {
              nodes.put(node.getId(), node);
              node = null;
            }
            if (qName.equals("edge")) {
              edges.add(edge);
              edge = null;
            }
          }
        }
        try {
          in.close();
        } catch (IOException ex) {
          Logger.getLogger(GraphMLView.class.getName()).log(Level.SEVERE, null, ex);
        }
      }
    } catch (FileNotFoundException ex) {
      Logger.getLogger(GraphMLView.class.getName()).log(Level.SEVERE, null, ex);
    } catch (XMLStreamException ex) {
      Logger.getLogger(GraphMLView.class.getName()).log(Level.SEVERE, null, ex);
    }

    ready = true;

  }

  @Override
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    Graphics2D g2 = (Graphics2D) g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
        RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

    // A 50-pixel margin maps min.x to 50 and max.x to width - 50, and likewise for y. With width
    // 800, min.x 0 and max.x 350, nodeSF is 700 / 350 = 2 and xShift is 50, so x = 100 is drawn at
    // 250. yShift is the y scale and yShift2 the y offset.
    int buffer = 50;
    float nodeSF = (float) (width - 2 * buffer) / (max.x - min.x);
    float xShift = buffer - nodeSF * min.x;
    float yShift = (float) (height - 2 * buffer) / (max.y - min.y);
    float yShift2 = buffer - yShift * min.y;

    if (ready) {
      ColorPair colorPair[] = ColorPair.makeColorPairArray(50);
      // Edges are drawn first, under the nodes, with the slider-controlled alpha; at the default
      // 0.01 a single edge is faint and only many overlapping edges show strongly.
      g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, lineAlpha));
      for (GMLEdge edge : edges) {
        GMLNode n0 = nodes.get(edge.getSource());
        GMLNode n1 = nodes.get(edge.getTarget());
        int yr = edge.getYear();

        // Colours are indexed by how far the edge year is from maxYear: yr == maxYear gives index
        // 49 and yr == maxYear - 49 gives index 0. For example, maxYear 2010 and yr 2005 give 50 -
        // 2010 + 2005 - 1 = 44. Edges without a year, or outside that 50-year window, are gray.
        try {
          g2.setColor(colorPair[50 - maxYear + yr - 1].getRainbowColor());
        } catch (ArrayIndexOutOfBoundsException ex) {
          g2.setColor(Color.gray);
        }
        g2.drawLine((int) (nodeSF * n0.getX() + xShift), (int) (yShift * n0.getY() + yShift2),
            (int) (nodeSF * n1.getX() + xShift), (int) (yShift * n1.getY() + yShift2));
      }
      // Nodes are drawn at a fixed alpha of 0.7 whatever the edge transparency is.
      g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .7f));
      Iterator i = nodes.keySet().iterator();
      String label = null, auth = null;
      Color tempColor = null;

      ArrayList<GMLNode> labelNodes = new ArrayList<GMLNode>();
      ColorPair colorPair2[] = ColorPair.makeColorPairArray(50);
      int paintOverlay = 0;
      int count = 0;
      if (overlayList.size() > 0) {
        paintOverlay = 1;
      }
      while (i.hasNext()) {
        String id = (String) i.next();
        GMLNode node = nodes.get(id);
        int year = node.getYear();
        try {
          // Same indexing as for edges but anchored at lastYear: with lastYear 2010 a node from
          // 2010 takes index 49 and one from 1961 index 0. A centrality above 0.05 turns the node
          // pink, but only for in-range years, since an out-of-range index throws before that
          // check.
          g2.setColor(colorPair2[50 - lastYear + year - 1].getRainbowColor());
          if (node.getCentrality() > 0.05)
            g2.setColor(Color.pink);
        } catch (ArrayIndexOutOfBoundsException ex) {
          g2.setColor(Color.gray);
        }
          // With any overlay loaded every node starts light gray and takes the colour of each
          // overlay whose label set contains its label, so the last matching overlay in list order
          // wins. count totals all matches over all nodes for the log line below.
          if (paintOverlay != 0) {
            g2.setColor(Color.lightGray);
            //check overlay set
            for( int j=0; j<overlayList.size(); j++){
              Set<String> s = overlayList.get(j);
              if( s.contains(node.getLabel())){
                g2.setColor(overlayColorList.get(j));
                count +=1;
              }
            }
            
          }

        // Diameter grows with the natural log of freq: freq 0 gives (int) ln(e) = 1 pixel and freq
        // 100 gives (int) ln(102.7) = 4. Subtracting half the diameter centres the circle on the
        // scaled point.
        int baseSize = (int) Math.log(node.getFreq() + Math.E);
        if (Fill) {
          g2.fillOval((int) (nodeSF * node.getX() + xShift - baseSize / 2),
              (int) (yShift * node.getY() + yShift2 - baseSize / 2), baseSize, baseSize);
        } else {
          g2.drawOval((int) (nodeSF * node.getX() + xShift - baseSize / 2),
              (int) (yShift * node.getY() + yShift2 - baseSize / 2), baseSize, baseSize);
        }
        // Labels are collected as new nodes holding screen coordinates and the author text, then
        // drawn after the loop so every label sits above every circle.
        if (node.getFreq() > labelThreshold) {
          GMLNode labeledNode = new GMLNode(node.getId());
          labeledNode.setX(nodeSF * node.getX() + xShift);
          labeledNode.setY(yShift * node.getY() + yShift2);
          labeledNode.setLabel(node.getAuthor());
          labelNodes.add(labeledNode);
        }
      }
      if( count > 0) System.err.println("GraphMLView(375): " + count + " items added.");

      g2.setFont(new Font("Arial", Font.BOLD, 12));
      g2.setColor(Color.darkGray);
      for (GMLNode n : labelNodes) {
        TextFont.Outline(g2, n.getLabel(), (int) n.getX(), (int) n.getY(), 1, Color.darkGray,
            Color.white);
      }
    }
  }

  private void paintOutline(Graphics2D g2, String s, int x, int y, Color color) {
    FontRenderContext frc = g2.getFontRenderContext();
    Font f = new Font("Helvetica", Font.BOLD, 12);
    TextLayout tl = new TextLayout(s, f, frc);
    Shape sha = tl.getOutline(AffineTransform.getTranslateInstance(x, y));
    g2.setColor(color);
    g2.draw(sha);
    g2.setColor(Color.darkGray);
    g2.fill(sha);
    g2.setClip(sha);
  }

  /**
   * Called on each threshold slider change; the repaint re-reads labelThreshold to choose which
   * nodes are labelled.
   */
  private void changeValue(int value) {
    labelThreshold = value;
    repaint();
  }

  /**
   * Builds the application window around this panel: the control row and zoom bar sit on top, and
   * the scroll bars sit east and south. The frame takes the panel's width and height, and closing
   * it disposes only this frame.
   */
  @Override
  public void show() {
    JFrame appFrame = new JFrame("SolveNor: View a Network in GraphML: "
        + graphmlFile.getAbsolutePath());
    Container content = appFrame.getContentPane();
    content.setLayout(new BorderLayout());

    fontSizeSlider = new JSlider(JSlider.HORIZONTAL, 1, 1000, labelThreshold);
    fontSizeSlider.setMajorTickSpacing(25);
    fontSizeSlider.setPaintTicks(true);
    fontSizeSlider.setPaintLabels(false);
    fontSizeSlider.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        changeValue(fontSizeSlider.getValue());
      }
    });

    // Slider values 0 to 100 are divided by 100 to give an alpha from 0.0 to 1.0, the range
    // AlphaComposite accepts.
    lineAlphaSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 1);
    lineAlphaSlider.setMajorTickSpacing(25);
    lineAlphaSlider.setPaintTicks(true);
    lineAlphaSlider.setPaintLabels(false);
    lineAlphaSlider.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        changeLineAlphaValue(lineAlphaSlider.getValue() / 100.0F);
        repaint();
      }
    });

    JLabel label = new JLabel("Labeling Threshold");
    JButton overlay = new JButton("Add an Overlay Graph");
    overlay.setToolTipText("Add up to 3 subgraphs as overlays, starting from smallest graphs");
    overlay.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        addOverlay();
        repaint();
      }
    });

    JButton clear = new JButton("Clear Overlays");
    clear.setToolTipText("Remove existing overlay graphs");
    clear.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        clearOverlays();
        repaint();
      }
    });

    JButton filled = new JButton("Filled/Open");
    filled.setToolTipText("Toggle the choice of filled or open circles");
    filled.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        toggleFill();
        repaint();
      }
    });

    JButton background = new JButton("Background Color");
    background.setToolTipText("Choose the background color");
    background.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        setBackgroundColor();
        repaint();
      }
    });

    JPanel control = new JPanel();
    control.add(label);
    control.add(fontSizeSlider);
    control.add(overlay);
    control.add(clear);
    control.add(background);
    control.add(new JLabel("Transparency (Edges)"));
    control.add(lineAlphaSlider);
    control.add(filled);

    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.add(control, BorderLayout.NORTH);
    panel.add(getZoomBar(), BorderLayout.SOUTH);

    content.add(this, BorderLayout.CENTER);
    content.add(panel, BorderLayout.NORTH);
    content.add(getVerticalBar(), BorderLayout.EAST);
    content.add(getHorizontalBar(), BorderLayout.SOUTH);

    appFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    appFrame.setSize(new Dimension(width, height));
    appFrame.setLocationRelativeTo(null);
    appFrame.setVisible(true);
  }

  /**
   * Reads an overlay by scanning lines rather than parsing XML. Each trimmed line starting with
   * the label data tag adds the text after it, with closing data tags removed, so <data
   * key="label">graph theory</data> adds "graph theory". The user then names a colour; an unknown
   * name or a cancelled dialog gives blue.
   */
  private void addOverlay() {
    // Once there are as many overlays as named colours (twelve), further overlays are refused with
    // a message.
    if( overlayList.size() == colors.size()){
      javax.swing.JOptionPane.showMessageDialog(null, "The maximum number of overlays has reached.");
      return;
    }
    FileReader fr = null;
    try {
      File infile = selectFile();
      fr = new FileReader(infile);
      BufferedReader br = new BufferedReader(fr);
      String line = null;
      Set<String> net = new HashSet<String>();
      while ((line = br.readLine()) != null) {
        line = line.trim();
        if (line.startsWith("<data key=\"label\">")) {
          // 18 is the length of the <data key="label"> prefix that this line starts with.
          line = line.substring(18);
          line = line.replaceAll("</data>", "");
          net.add(line);
        }
      }
      overlayList.add(net);
      String s = javax.swing.JOptionPane.showInputDialog(null, "Choose a color for the new overlay:\nred, green, yellow, blue, pink, orange, black, white, darkgray, gray, cyan, magenta");
      if( s != null && colors.containsKey(s.toLowerCase())){
        overlayColorList.add(colors.get(s.toLowerCase()));
      }else{
        overlayColorList.add(Color.blue);
      }
    } catch (IOException ex) {
      Logger.getLogger(GraphMLView.class.getName()).log(Level.SEVERE, null, ex);
    } finally {
      // fr is null when the reader could not be created, so there is nothing to close.
      if (fr == null)
        return;
      try {
        fr.close();
      } catch (IOException ex) {
        Logger.getLogger(GraphMLView.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
  }

  /**
   * Empties both parallel lists together, so overlay indexes stay matched to their colours.
   */
  private void clearOverlays(){
    overlayList.clear();
    overlayColorList.clear();
  }
  
  /**
   * Opens a separate chooser window that applies every change of the selected colour to the panel
   * at once, with no confirm step; each click makes a new chooser and frame.
   */
  private void setBackgroundColor() {
    jcc = new JColorChooser();
    jcc.getSelectionModel().addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        Color newColor = jcc.getColor();
        setBackgroundColor(newColor);
        repaint();
      }
    });
    JFrame f = new JFrame("SolveNor - Choose the Background Color");
    f.getContentPane().add(jcc);
    f.pack();
    f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    f.setLocationRelativeTo(null);
    f.setVisible(true);
  }

  private void setBackgroundColor(Color newColor) {
    setBackground(newColor);
  }

  /**
   * Flips between filled and outlined node circles; the caller repaints afterwards.
   */
  private void toggleFill() {
    if (Fill) {
      Fill = false;
    } else {
      Fill = true;
    }
  }

  private void changeLineAlphaValue(float value) {
    lineAlpha = value;
  }

}
