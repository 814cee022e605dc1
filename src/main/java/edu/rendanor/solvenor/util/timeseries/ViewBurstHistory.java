/*
 * Shows, in its own window, an HTML table of burst words taken from a map, one row per word with
 * its year, weight, burst span and a coloured bar running from year first to year last. The
 * constructor stores the map and the year range, then calls format(), which asks the user in two
 * input dialogs for a node type label and a row count before it builds the page. Clicked links in
 * the page open in the external browser.
 */
package edu.rendanor.solvenor.util.timeseries;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.rendanor.solvenor.terms.BurstWord;
import edu.rendanor.solvenor.terms.BurstWordComparator;
import edu.rendanor.solvenor.terms.BurstWordComparatorByWeight;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class ViewBurstHistory extends JFrame implements HyperlinkListener{
	JButton closeButton;
	JEditorPane htmlPane;
	Map<String, BurstWord> burstmap;
	String project_home;
	int first;
	int last;
	
	public ViewBurstHistory(Map<String, BurstWord> map, String project_home, int first, int last){
		super();
		this.setTitle("View Citation Burst History");
		 Container c = this.getContentPane();
	      c.setLayout(new BorderLayout());
	      this.burstmap=map;
	      this.project_home=project_home;
	      this.first=first;
	      this.last=last;
	      
	      htmlPane=new JEditorPane();
	      htmlPane.setEditable(false);
	      htmlPane.addHyperlinkListener(this);
	      htmlPane.setContentType("text/html");
	      // format() waits on two modal dialogs and reads burstmap, first and last, so it must
	      // stay after the field assignments above.
	      String content=format();
	      htmlPane.setText(content);
	      closeButton=new JButton("Close");
	      closeButton.addActionListener(new ActionListener(){
	    	  public void actionPerformed(ActionEvent e)
	            {
	               close();
	            }

	      });
	      c.add(new JScrollPane(htmlPane),BorderLayout.CENTER);
	      JPanel p=new JPanel();
	      p.add(closeButton);
	      c.add(p, BorderLayout.SOUTH);
	      setSize(1000,800);
	      setLocationRelativeTo(null);
	      setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	      setVisible(true);

	}
	/**
    * Closes this frame.
    */
	private void close()
	{
		dispose();
	}
	public void hyperlinkUpdate(HyperlinkEvent event){
		   // Only a click (ACTIVATED) is acted on; hover enter and exit events are ignored.
		   if(event.getEventType() == HyperlinkEvent.EventType.ACTIVATED){
		       String url = event.getURL().toExternalForm();
		       BareBonesBrowserLaunch.openURL(url);
		   }		
	}
	
	private String format(){
		List<BurstWord> list=new ArrayList<BurstWord>();
		for(Iterator items=burstmap.keySet().iterator();items.hasNext();){
			BurstWord item=burstmap.get(((String) items.next()));
			list.add(item);
		}
		int max=list.size();
		String type=JOptionPane.showInputDialog(null,"What is the node type?\nReferences\nTerms\nKeywords\nCited Authors\nCiting Authors\nInstitutions\nCountries");
		// A cancelled or blank answer falls back to References, which is only used as label text
		// in the page.
		if(type==null||type.length()==0)type="References";
		String option = JOptionPane.showInputDialog(max+" "+type+" have citation bursts.\n"+"Enter how many "+type+" to be included (1..."+max+"): ", max);
		String text;
		// A non-numeric count, including a cancelled dialog, leaves the list whole and not sorted
		// by weight; a count of max or more keeps every item; a negative count throws in subList
		// and is swallowed, leaving the whole sorted list.
		try{
			int number=Integer.parseInt(option);
			Collections.sort(list, new BurstWordComparatorByWeight());
			if(max>number)list=list.subList(0, number);
		}catch(Exception lex){
			
		}
		String html="<html><title>View Citation Burst History</title><body><div align=center><h1>"+type+" with Citation Bursts ("+list.size()+" of "+max+")</h1>";
		String footer="</table></div></body></html>";
		String table="<table><th>"+type+"</th><th>Year</th><th>Strength</th><th>Begin</th><th>End</th><th>"+first+" - "+last+"</th>";
		Collections.sort(list, new BurstWordComparator());
		for(BurstWord item:list){
			int begin=item.begin;
			int end=item.end;
			// Words with a negative begin get no row, but they still count in the heading's "x of
			// y" totals.
			if(begin<0)continue;
			if(end>last)end=last;
			float w=item.weight;
			String key=item.word;
			key=key.replace("@PHRASE", "");
			int year0=first;
			int year=first;
			try{
				// The year is the second ", "-separated field; with no such field, or a non-numeric
				// one, the year stays at first.
				year=Integer.parseInt(key.split(", ")[1]);
				year0=year;
			}catch(ArrayIndexOutOfBoundsException ex){
				
			}catch(NumberFormatException ex){
				
			}
			// The bar cannot start before first, but the Year column still shows the unclamped
			// year0.
			if(year<first)year=first;
			if(key.indexOf(", DOI ")>0){
				key=key.replace(", DOI ", ", <a href=http://dx.doi.org/");
				key=key+">DOI</a>";
			}
			// Each year from first to last gets one glyph: with first 2000, last 2010, year 2003,
			// begin 2005 and end 2007, the bar has 3 pale, 2 teal, 3 taller red and 3 teal glyphs,
			// 11 in all.
			String unit="\u2582";
			String block="";
			block+="<span style=\"color:#CFECEC\">";
			for(int i=first;i<year;i++)block+=unit;
			block+="</span>";			
			block+="<span style=\"color:#46C7C7\">";
			for(int i=year;i<begin;i++)block+=unit;
			block+="</span>";			
			block+="<span style=\"color:#FF0000\">";
			for(int i=begin;i<=end;i++)block+="\u2583";
			block+="</span>";
			// end was clamped to last above, so this trailing span is skipped when the burst runs
			// to the last year.
			if(end<last){
				block+="<span style=\"color:#46C7C7\">";
				for(int i=end+1;i<=last;i++)block+=unit;
				block+="</span>";
			}
			String row="<tr><td>"+key+"</td><td>"+year0+"</td><td align=right><b>"+w+"</b></td><td>"+begin+"</td><td>"+end+"</td><td>"+block+"</td></tr>";
			table+=row;
		}
		text=html+table+footer;
		return text;
	}
}
