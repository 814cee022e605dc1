package edu.rendanor.solvenor.graph;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * An array of citation networks, one per time slice, that can be merged into a single network
 */
public class CitationNetworks {

	CitationNetwork[] networks;
	/**
	 * One set of positive upper-triangle links per network, indexed like networks; a null network
	 * gets an empty set.
	 */
	Set<TimedLink>[] links;

	Set<String> mergedNodes;				// node list, in order of first appearance
	Map<String, TimedLink> mergedLinks;		// distinct link list, one per pair of nodes
	Map<String, Article> articles;			// the article of each node in the networks
	int networkCount; 						// number of networks

	SparseDoubleMatrix2D timed;		// temporal patterns: the slice of each merged link

	@SuppressWarnings("unchecked")
	public CitationNetworks(CitationNetwork[] nets, ArrayList<Interval> time) {

		this.networks = nets;
		// nets itself must not be null; its entries may be.
		networkCount = networks.length;

		// collect the links of each network, grouped by the index of the network
		links = new HashSet[networkCount];
		mergedNodes = new LinkedHashSet<String>();
		articles = new HashMap<String, Article>();
		for (int k = 0; k < networkCount; k++) {
			links[k] = new HashSet<TimedLink>();
			if (networks[k] == null)
				continue;
			SparseDoubleMatrix2D mat = networks[k].getMat();
			Article[] a = networks[k].getArticles();
			int size = networks[k].size();
			// Keys are added by network, then by row, so mergedNodes fixes the row order of the
			// merged network.
			for (int i = 0; i < size; i++) {
				String key = networks[k].getKey(i);
				mergedNodes.add(key);
				// The first network holding an article for a key wins.
				if (a != null && i < a.length && a[i] != null && !articles.containsKey(key))
					articles.put(key, a[i]);
				// Only j > i is read, so each pair is taken once and the lower triangle is never
				// consulted.
				for (int j = i + 1; j < size; j++) {
					// Narrowed to float, so all later weight comparisons use float precision.
					float value = (float) mat.getQuick(i, j);
					if (value > 0) { // an existing edge, add to the set
						links[k].add(new TimedLink(k, key, networks[k].getKey(j), value));
					}
				}
			}
		}
		mergedLinks = new HashMap<String, TimedLink>();
	}

	// the same pair in either order gives the same key
	private static String pair(String k1, String k2) {
		// E.g. ("b", "a") and ("a", "b") both give "a\tb".
		return k1.compareTo(k2) <= 0 ? k1 + "\t" + k2 : k2 + "\t" + k1;
	}

	/**
	 * Merge all the networks via the distinct links
	 * @param firstAppearance keep the earliest link of a pair instead of the heaviest one
	 */
	public void mergeNetworks(boolean firstAppearance) {
		// mergedLinks is never cleared, so a second call competes against the links the first call
		// chose, whatever its flag.
		for (int i = 0; i < networkCount; i++) {
			Iterator<TimedLink> it = links[i].iterator();
			while (it.hasNext()) {
				TimedLink p = it.next();
				String key = pair(p.getK1(), p.getK2());
				TimedLink q = mergedLinks.get(key);
				if (q == null) {
					mergedLinks.put(key, p);
				} else if (firstAppearance) {
					// The earliest slice wins; within the same slice, the heavier link.
					if (q.getPeriodID() > p.getPeriodID()
							|| q.getPeriodID() == p.getPeriodID() && q.getW() < p.getW())
						mergedLinks.put(key, p);
				} else {
					// The heaviest link wins; on equal weight, the earlier slice.
					if (q.getW() < p.getW()
							|| q.getW() == p.getW() && q.getPeriodID() > p.getPeriodID())
						mergedLinks.put(key, p);
				}
			}
		}
	}

	public Map getMergedLinks() {
		return mergedLinks;
	}

	public Set getMergedNodes() {
		return mergedNodes;
	}

	public SparseDoubleMatrix2D getTimed() {
		return timed;
	}

	/**
	 * The article of each merged node, in the order of the merged network: a copy of the node's
	 * article with the citations it received in every slice of space.
	 */
	public Article[] getMergedArticles(Map<String, Article>[] space) {
		Article[] merged = new Article[mergedNodes.size()];
		int i = 0;
		// Walks mergedNodes in the same order getMergedCitationNetwork uses, so entry i belongs to
		// row i.
		for (String key : mergedNodes) {
			Article article = null;
			for (int s = 0; space != null && s < space.length; s++) {
				if (space[s] == null || !space[s].containsKey(key))
					continue;
				Article a = space[s].get(key);
				if (article == null) {
					// The first slice holding the key supplies the copy; later slices only add
					// their citers.
					article = new Article(a);
				} else {
					Map<String, Set<String>> yearCited = a.getYearCited();
					for (String year : yearCited.keySet()) {
						for (String citer : yearCited.get(year))
							article.addYearCited(Integer.parseInt(year), citer);
					}
				}
			}
			// a node of no slice space keeps the network's own article
			if (article == null && articles.containsKey(key))
				article = new Article(articles.get(key));
			// Null when neither a slice nor a network has an article for the key.
			merged[i++] = article;
		}
		return merged;
	}

	/**
	 * Get the merged network of all distinct nodes and links
	 * @param threshold_ccv: used to filter out the links that below this threshold
	 * @return the merged network, with the articles of its nodes
	 */
	public CitationNetwork getMergedCitationNetwork(float threshold_ccv, Article[] mergedArticles) {
		int n = mergedNodes.size();
		// Rebuilt on every call. getTimed returns null before the first call.
		timed = new SparseDoubleMatrix2D(n, n);
		SparseDoubleMatrix2D macro_matrix = new SparseDoubleMatrix2D(n, n);

		// Rows follow mergedNodes, so mergedArticles must be in that order, as getMergedArticles
		// gives it.
		ArrayList<String> keys = new ArrayList<String>(mergedNodes);
		Map<String, Integer> index = new HashMap<String, Integer>();
		for (int i = 0; i < n; i++)
			index.put(keys.get(i), i);

		// Empty unless mergeNetworks ran first; all nodes then appear without links.
		for (TimedLink q : mergedLinks.values()) {
			// Filter out links < threshold_ccv
			if (q.getW() >= threshold_ccv) {
				// The constructor added both keys of every link to mergedNodes, so both lookups
				// find them.
				int i = index.get(q.getK1());
				int j = index.get(q.getK2());
				macro_matrix.setQuick(i, j, q.getW());
				macro_matrix.setQuick(j, i, q.getW());
				// A link from network 0 stores 0, which the sparse matrix keeps as an empty cell.
				// Read timed only where macro_matrix is positive.
				timed.setQuick(i, j, q.getPeriodID());
				timed.setQuick(j, i, q.getPeriodID());
			}
		}
		return new CitationNetwork(macro_matrix, keys, mergedArticles);
	}
}
