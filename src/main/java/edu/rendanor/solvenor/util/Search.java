/*
 * Builds one HTML string of links for the chosen site, one per usable node, and hands it to the
 * Spring view. For ACM DL, the link and label come from the node key's comma-separated fields. The
 * other sites build a search link from the node's Article author and skip nodes without an
 * Article.
 */
package edu.rendanor.solvenor.util;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.viz.Spring;

import java.util.Vector;

/**
 * Search: builds links to an online database for the given nodes
 * and shows them.
 */
public class Search {
	
	
	
	public Search (Vector<Node> nodes, String site, Spring spring){
		String url = "";
		String res = "";
		
		for (int i = 0; i < nodes.size(); i++){
			Node node = nodes.elementAt(i);
			String[] components = node.getKey().split(",");
			// This runs for every site, so each key needs at least three comma-separated fields.
			// With fewer, ArrayIndexOutOfBoundsException is thrown.
			String msgID = components[2].trim();
			
			if (site.equals("Google Scholar")){
				Article article = node.getArticle();
				if (article != null){
					String au = article.getAU().replaceAll("\\s+", "+");
					String so = article.getSO().replaceAll("\\s+", "+");
				
					// Whitespace in the author becomes "+" for the query. The publication year is
					// used as both the lower and upper bound.
					url = "http://scholar.google.com/scholar?as_q=&num=1&as_sauthors=%22"+au+"%22&as_ylo="+article.getPY()+"&as_yhi="+article.getPY()+"&newwindow=1";
					res += "<a href="+url+">"+article.getAU()+" ("+article.getPY()+")</a>";
				}
			}
			if (site.equals("CiteSeer")){
				Article article = node.getArticle();
				if (article != null){
					String au = article.getAU().replaceAll("\\s+", "+");
					String so = article.getSO().replaceAll("\\s+", "+");
				
					url = "http://citeseer.ist.psu.edu/cs?cs=1&q="+au+"&co=Citations&cm=50&cf=Any&ao=Citations&am=20&af=Any";
					res += "<a href="+url+">"+article.getAU()+" ("+article.getPY()+")</a>";
				}
			}
			if (site.equals("ACM DL")){
				url = "http://portal.acm.org/citation.cfm?id="+msgID;
				
				// For ids containing "@PHRASE", substring(7) drops the first seven characters of
				// field 0 from the label.
				if(msgID.indexOf("@PHRASE") >= 0)
					res += "<a href="+url+">"+components[0].substring(7)+" ("+components[1].trim()+")</a>";
				else
					res += "<a href="+url+">"+components[0]+" ("+components[1].trim()+")</a>";
			}
			if (site.equals("Amazon")){
				Article article = node.getArticle();
				if (article != null){
					String au = article.getAU().replaceAll("\\s+", "+");
					String so = article.getSO().replaceAll("\\s+", "+");
				
					url = "www.amazon.com/exec/obidos/search-handle-url/ref=br_ss_hs/104-9155957-2842348?" +
							"platform=gurupa&url=index%3Dstripbooks%3Arelevance-above%26dispatch%3Dsearch%26results-process%3Dbin&field-keywords="+au;
					res += "<a href="+url+">"+article.getAU()+" ("+article.getPY()+")</a>";
				}
			}
			if (site.equals("Cross Ref")){
				Article article = node.getArticle();
				if (article != null){
					String au = article.getAU().replaceAll("\\s+", "+");
					String so = article.getSO().replaceAll("\\s+", "+");
				
					url = "www.google.com/cobrand?restrict=crossref&filter=0&cof=AWPID%3AYOUR_AWPID&q="+au+"&sa=Search";
					res += "<a href="+url+">"+article.getAU()+" ("+article.getPY()+")</a>";
				}
			}
		}
		// res holds all links back to back with no separator. url is the link from the last node
		// that built one, or empty if none did.
		String[] text = new String[1];
		text[0] = res;
		spring.setText(site, text, url);
	}
}
