/*
 * Shows one node's citation history: for each interval it counts the articles citing the node's
 * article, plots the counts as a polyline and thickens the part that falls in a burst period.
 * Burst years and weight come from CitationBurstHistory.txt via preloadCitationBurst. Citer
 * details come from a serialized map array in solvenor.space, read by fetchCiterInfo, which fills
 * a text list and a map of HTML bodies. All plot data and side panels are built only when the node
 * has an article. Clicking a list line opens a DOI page or shows the stored record. save sets a
 * flag so that the next paint draws into an image and writes it as a PNG.
 */
package edu.rendanor.solvenor.util.timeseries;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.terms.BurstWord;
import edu.rendanor.solvenor.time.Interval;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HistoryPlot extends JPanel implements MouseListener {

    JPanel buttonPanel;
    JSplitPane citersPanel;
    JTextArea listArea;
    JEditorPane detailArea;
    JButton saveButton;
    javax.swing.JSlider legendSizeSlider;
    javax.swing.JTextField legendField;
    int legendSize;
    int labelSize;
    java.awt.Font legendFont;

    
	Node n;
	ArrayList<Interval> intervals;
	/**
	 * Parallel to intervals: values[i] is the number of distinct citers in interval i, and
	 * labels[i] is that interval's begin year.
	 */
	int[] values;
	int[] labels;
	/**
	 * The highest count; paint draws one horizontal grid line for each count from 0 to max.
	 */
	int max;
	int offsetX;
	int offsetY;
	/**
	 * Pixels per interval along x and per citation along y, fixed in the constructor.
	 */
	int stepX;
	int stepY;
	/**
	 * Start at 80% of the screen size; height grows when counts are too large for one pixel per
	 * citation.
	 */
	public int width;
	public int height;
	public int total;
	boolean SaveFile;
	/**
	 * A sorted set of citer keys, de-duplicated across intervals; it is set to null once
	 * fetchCiterInfo has used it.
	 */
	Set listSet;
	Action selectLine;
	String project_home;
	
	Map<String, BurstWord> burstMap;
	/**
	 * Maps each citer key to its ISI export text, which is shown as HTML in detailArea.
	 */
	Map<String, String> citerBodyMap;
	/**
	 * These are -1 when no burst record exists for the article; paint recomputes them from the
	 * node's own burst history when there is one.
	 */
	int beginIntervalIndex;
	int endIntervalIndex;
	
	int py; // publish year of the article represented by the node 
	float weight; // burst weight
	
	public HistoryPlot(ArrayList<Interval> intervals, Node node, String project_home) {
		this.setBackground(Color.white);
		this.n=node;
		this.intervals=intervals;
		this.project_home=project_home;
		int size=intervals.size();
        this.burstMap=preloadCitationBurst(intervals, project_home);
		// The weight defaults to 0.05, is replaced by the node's burst history weight, and is
		// replaced again by a file record if one is found.
		weight=(float) 0.05;
		if (node.getBurstHistory()!=null)
			weight=node.getBurstHistory().weight;
        width=(int) (0.8*getToolkit().getScreenSize().getWidth());
        height=(int) (0.8*getToolkit().getScreenSize().getHeight());
	    offsetX=50;
	    offsetY=50;
        
        
		listSet=new TreeSet();
		citerBodyMap=new TreeMap();
		Article article=node.getArticle();
		if (article!=null) {
			// A PY that is not an integer makes parseInt throw out of the constructor.
			py=Integer.parseInt(article.PY);
			int count=0;
			values=new int[size];
			labels=new int[size];
			max=0;
			
			// Burst records are keyed by article key, and their begin and end years are mapped to
			// interval positions.
			if (burstMap!=null && burstMap.containsKey(article.getKey())) {
				BurstWord bw=burstMap.get(article.getKey());
				int begin=bw.begin;
				int end=bw.end;
				beginIntervalIndex=Interval.getIntervalIndex(intervals, begin);
				endIntervalIndex=Interval.getIntervalIndex(intervals, end);
				if (begin+bw.span>end) {
					int lastIndex=size;
				}
				weight=bw.weight;
			}
			else {
				beginIntervalIndex=-1;
				endIntervalIndex=-1; // to indicate no burst history available
			}
			
			String[] citedByList=null;
			
		 
			// count always equals i here. Example: intervals beginning 2000 and 2001 with 3 and 0
			// citers give values {3,0}, labels {2000,2001} and max 3.
			for(int i=0; i<size; i++) {
				citedByList=article.getCitedByList(intervals.get(i));
				if (citedByList!=null) {
					values[count]=citedByList.length;
					for(int j=0; j<citedByList.length; j++) 
						listSet.add(citedByList[j]);
				}
				else
					values[count]=0;
				if (values[count]>max)
					max=values[count];
				labels[count++]=intervals.get(i).getBegin();
			}
			
			// Example: width 1600, offsetX 50 and 10 intervals give stepX = 1500/10 = 150.
			stepX=(int) ((float)(width-2*offsetX)/(size));
			stepY=(int) ((float)(height-2*offsetY)/max);
			
			// When max exceeds the drawable height, stepY truncates to 0. Height then becomes
			// max+100, giving exactly 1 px per citation; for example, max 2000 on height 800
			// becomes height 2100.
			if (stepY==0) {
				height=max+100;
				stepY=(int) ((float)(height-2*offsetY)/max);
			}
			total=listSet.size(); // the number of citing articles
			
			
			// This must run after listSet is filled and before listArea is used below, because it
			// creates listArea.
			fetchCiterInfo();

			// Takes the text area's built-in select-line action; mouseClicked calls it to select
			// the clicked line.
			selectLine=getAction("select-line");
			listArea.addMouseListener(this);
			detailArea=new JEditorPane();
			detailArea.setEditable(false);
			detailArea.setContentType("text/html");
			// Activating a link opens its URL in the browser, and any failure is ignored.
			detailArea.addHyperlinkListener(
					new HyperlinkListener() {
						public void hyperlinkUpdate(HyperlinkEvent hle) {
							if (hle.getEventType() == HyperlinkEvent.EventType.ACTIVATED){
								try {
									BareBonesBrowserLaunch.openURL(hle.getURL().toString());
								}
								catch(Exception e) {}
							}
						}
					}
			);
			detailArea.setPreferredSize(new Dimension(20, 15));
			detailArea.setText("Click on an item on the list to open the corresponding DOI page, if it is available.");
			
			citersPanel=new JSplitPane();
			citersPanel.setOrientation(JSplitPane.VERTICAL_SPLIT);
			citersPanel.setOneTouchExpandable(true);
			citersPanel.setDividerLocation((int) (0.35*height));
			citersPanel.add(new JScrollPane(listArea), JSplitPane.TOP);
			citersPanel.add(new JScrollPane(detailArea), JSplitPane.BOTTOM);
			saveButton=new JButton("Save Plot to File");
			saveButton.setToolTipText("Save the plot to a figure file in png in the project folder");
			saveButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					save();
				}
			});
			
			labelSize=14;
			legendSize=14;
			legendFont=new Font("SanSerif", Font.PLAIN, legendSize);
			           
			legendSizeSlider = new JSlider(JSlider.HORIZONTAL, 0, 30, legendSize); 
			legendSizeSlider.setMinorTickSpacing(5);
			legendSizeSlider.setPaintTicks(true);
			// Moving the slider (0 to 30) rebuilds the legend font, mirrors the size in the text
			// field and repaints.
			legendSizeSlider.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent E) {
					legendSize=legendSizeSlider.getValue();
					legendField.setText(String.valueOf(legendSize));
					legendFont=new Font("SanSerif", Font.PLAIN, legendSize);
					repaint();
				}
			});
			

			
			legendField=new JTextField(2);
			legendField.setEditable(false);
			legendField.setText(String.valueOf(legendSize));
			
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			
			float burst=this.getBurstWeight();
			buttonPanel.add(new JLabel(node.getKey()));
			JTextField tf=new JTextField();
			tf.setText("burst="+burst);
			tf.setEditable(false);
			buttonPanel.add(tf);
			buttonPanel.add(saveButton);

			buttonPanel.add(new JLabel("Legend Fontsize"));
			buttonPanel.add(legendField);
			buttonPanel.add(legendSizeSlider);

		}
		
		SaveFile=false;
	}
	
	/**
	 * Reads the serialized map array; then, for each citer key in sorted order, the first map
	 * holding it supplies the Article. It appends a line of the form number, tab, total citations,
	 * tab, key, and stores the export text. The counter i advances even when no map has the key,
	 * so the numbering skips absent citers.
	 */
	private void fetchCiterInfo() {
		Map[] maps=null;
		listArea=new JTextArea(30, 50);
		listArea.setEditable(false);
        try {
			FileInputStream fis = new FileInputStream(project_home+File.separator+"solvenor.space");
	        ObjectInputStream ois = new ObjectInputStream(fis);
	        maps = (Map[]) ois.readObject();
	        ois.close();
	        fis.close();
        }
        catch(FileNotFoundException fnf) {
        	JOptionPane.showMessageDialog(null, "Insufficient info. Set the Enable Export Space parameter to on in the current project profile and try again.");
        	return;
        }
        catch(IOException ioe) {
        	ioe.printStackTrace();
        }
        catch(ClassNotFoundException c) {
        } 
        catch (Exception e) {
        }
        if (maps==null || maps.length==0) {
        	JOptionPane.showMessageDialog(null, "No additional information available.");
        	return;
        }
		Iterator citersIter=listSet.iterator();
		listArea.setToolTipText("Click on a line to show more detail. ");
		int i=1;
		listArea.append("#\tCitations\tCiting Article\n");
		while (citersIter.hasNext()) {
			String citerKey=(String) citersIter.next();
			for(int k=0; k<maps.length; k++)
				if(maps[k].containsKey(citerKey)) {
					Article citerArticle=(Article) maps[k].get(citerKey);
					listArea.append(i+".\t"+citerArticle.getTC()+"\t"+citerKey+"\n");
					citerBodyMap.put(citerKey, citerArticle.toISIExportFormat(true));
					break;
				}
			i++;
		}
		// total was already taken from listSet, so the set is released here.
		listSet=null;
		this.listArea.setCaretPosition(0);
	}



	/**
	 * Only flags the save; the file is written by the next paint.
	 */
	private void save() {
		SaveFile=true;
		repaint();
	}

	public void paint(Graphics graphics) {
		super.paint(graphics);
		BufferedImage img=null;
		int scaleFactor=1;
		File file=null;
		// When saving, the chart is drawn into an offscreen image of the plot's own size instead
		// of onto the screen.
		if (SaveFile) {
			// render into an offscreen image that is written to a png file below
			img = (BufferedImage) createImage(width*scaleFactor, height*scaleFactor);
		    graphics = img.getGraphics();

            String key=n.getKey();
            // Dots and slashes in the key become underscores, so the key yields one file name in
            // the project folder.
            key=key.replaceAll("[./]", "_");

			file=new File(project_home+File.separator+key+".png");
		}


		Graphics2D g=(Graphics2D) graphics;
		g.setColor(Color.white);
		g.fillRect(0, 0, width*scaleFactor, height*scaleFactor);
		g.setColor(Color.lightGray);
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.60f));
		for(int i=0; i<=max; i++)
			g.drawLine(offsetX, height-offsetY-i*stepY, width-offsetX, height-offsetY-i*stepY);
		int size=intervals.size();
		// Vertical grid lines are drawn only when the top grid line reaches at or above the top
		// margin.
		for(int i=0; i<=size; i++)
			if (offsetY>=height-offsetY-max*stepY)
				g.drawLine(offsetX+i*stepX, height-offsetY, offsetX+i*stepX, offsetY);

		Stroke line = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		Stroke burstLine = new BasicStroke(6, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		Font oldFont=g.getFont();
        g.setStroke(line);
		boolean PublishYearIncluded=false;
		BurstWord bw=n.getBurstHistory();
		Interval first=intervals.get(0);
		Interval last=intervals.get(intervals.size()-1);
		int begin=first.getBegin();
        int end=last.getEnd();
        // The node's burst history overrides the years read from file; every interval is scanned,
        // so the last interval containing each year sets the index.
        if (bw!=null) {
        	begin=bw.begin;
        	end=bw.end;
        }
        for(int i=0; bw!=null && i<intervals.size(); i++) {
        	Interval intv=intervals.get(i);
        	if (intv.IsIncluded(begin))
        		beginIntervalIndex=i;
        	if (intv.IsIncluded(end))
        		endIntervalIndex=i;
        }
		// The loop stops before the last interval because each step draws a segment to the next
		// point; the last point is drawn after the loop.
		for(int i=0; i<size-1; i++) {
			Interval intv=intervals.get(i);
			// Once set, the flag stays true, so points appear from the interval holding the
			// publication year onward, or from the start when py precedes the first interval.
			if (intv.IsIncluded(py))
				PublishYearIncluded=true;
			else if (i==0 && py<intv.getBegin())
				PublishYearIncluded=true;

			if (PublishYearIncluded) {
				g.setColor(Color.red);
				g.drawString(""+values[i], offsetX+i*stepX, height-offsetY-values[i]*stepY-10);
				g.fillOval(offsetX+i*stepX-2, height-offsetY-values[i]*stepY-2, 4, 4); 
				
				// thick line over the burst period
				if (i==beginIntervalIndex) {
					g.setStroke(burstLine);
				}
				if (i>endIntervalIndex)
					g.setStroke(line);
				g.drawLine(offsetX+i*stepX, height-offsetY-values[i]*stepY, offsetX+(i+1)*stepX, height-offsetY-values[i+1]*stepY);
			}
			g.setColor(Color.darkGray);
			
			g.setFont(legendFont);
			// substring(2) keeps the last two digits of a four-digit year: 2005 prints as "05".
			g.drawString(String.valueOf(labels[i]).substring(2), offsetX+i*stepX, height-offsetY+legendSize+2);
			g.setFont(oldFont);
		}
		// The final point and its label are drawn whether or not the publication year was reached.
		g.setColor(Color.red);
		g.drawString(""+values[size-1], offsetX+(size-1)*stepX, height-offsetY-values[size-1]*stepY-5);
		g.fillOval(offsetX+(size-1)*stepX-2, height-offsetY-values[size-1]*stepY-2, 4, 4); 

		
		g.setColor(Color.darkGray);
		g.setFont(legendFont);
		g.drawString(String.valueOf(labels[size-1]).substring(2), offsetX+(size-1)*stepX, height-offsetY+legendSize+2);
		g.setFont(oldFont);
		
		
		// The flag is reset before writing, so the repaint below draws on screen again. The
		// caption with key, weight and year range goes only into the saved image.
		if (SaveFile) {
			SaveFile=false;
		    try {
		    	g.setColor(Color.black);
		    	String str=n.getKey()+" burst="+(bw!=null ? bw.weight : getBurstWeight())+" ["+begin+"-"+end+"]";
		    	g.drawString(str, offsetX, offsetY);
				ImageIO.write(img, "png", file);
				JOptionPane.showMessageDialog(null, "The graphics is saved as "+file.getAbsolutePath()+".");

			} catch (IOException ex) {
				Logger.getLogger(HistoryPlot.class.getName()).log(Level.SEVERE, null, ex);
			}
		    this.repaint();
		}
	}
	
    /**
     * A linear search over the text area's actions by NAME; it returns null when no action
     * matches.
     */
    private Action getAction(String name) {

        Action choice = null;
        Action action;
        Action[] actions = listArea.getActions();

        for (int i = 0; i < actions.length; i++) {
            action = actions[i];
            if (name.equals(action.getValue(javax.swing.Action.NAME).toString())) {
                choice = action;
                break;
            }
        }
        return choice;
    }

	public float getBurstWeight() {
		return weight;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e)) {
			if (e.getClickCount() == 1) {

					selectLine.actionPerformed(null);

					String sel=listArea.getSelectedText();
					if (sel==null)
						return;

					String[] str=sel.split("\t");			
					String citerKey=str[2];
					String doi=null;
					int pos=citerKey.lastIndexOf(", 10.");
					if (pos>0) {
						doi=citerKey.substring(pos+2);
						BareBonesBrowserLaunch.openURL("http://dx.doi.org/"+doi);
					}

					else {
						if (citerBodyMap.containsKey(citerKey)) {
							detailArea.setText("<html><body>"+citerBodyMap.get(citerKey)+"</body></html>");
							detailArea.setCaretPosition(0);
						}
					}				
			}
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

	/**
	 * Reads tab-separated lines and skips those starting with #. Column 0 is the key, 3 the
	 * weight, 5 the begin year, 6 the end year and 7 the span. Returns null when the file is
	 * absent or an IOException occurs; a bad number in column 3, 5 or 7 throws out of the method.
	 */
	public static Map<String, BurstWord> preloadCitationBurst(
			ArrayList<Interval> intervals, String project_home) {
		Map<String, BurstWord> burstMap=null;
		
		int end=intervals.get(intervals.size()-1).getEnd();

	    File file=new File(project_home+File.separator+"CitationBurstHistory.txt");
	    if (file.exists()) {
	    	burstMap=new HashMap();
	    	try {
	    		FileReader fr=new FileReader(file);
	    		BufferedReader br=new BufferedReader(fr);
	    		String s=null;
	    		while ( (s=br.readLine())!=null) {
	    			if (s.startsWith("#"))
	    				continue;
	    			String[] str=s.split("\t");
	    			String key=str[0];
	    			float count=Float.parseFloat(str[3]);
	    			int begin=Integer.parseInt(str[5]);
	    			int span=Integer.parseInt(str[7]);
	    			// The end year defaults to the last interval's end when column 6 is not an
	    			// integer, and is capped at it otherwise. Example: last end 2010 and a row end
	    			// of 2012 give 2010.
	    			int endYear=end;
	    			try {
	    				endYear=Integer.parseInt(str[6]);
	    			}
	    			catch(Exception x) {}
	    			if (endYear>end)
                        endYear=end;

	    			// Rows with a negative begin year are skipped.
	    			if (begin<0)
	    				continue;
	    			BurstWord bw=new BurstWord(key, span, begin, endYear, count);
	    			burstMap.put(key, bw);
	    		}
	    		br.close();
	    		fr.close();
	    	}
	    	catch(IOException e) {
	    		System.err.println("edu...util.timeseries.HistoryPlot(504): "+e.getMessage());
	    		return null;
	    	}
	    }

		return burstMap;
	}

	public JSplitPane getCitersPanel() {
		return citersPanel;
	}

	public JPanel getButtonPanel() {
		return buttonPanel;
	}

	

}
