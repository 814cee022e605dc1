package edu.rendanor.solvenor.net;

/**
 * A web search started from the visualization; the graph panel keeps one but searches go through
 * util.Search.
 */
public class WebSearch {
}
