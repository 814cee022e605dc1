/*
 * Declares an entry point whose main method has an empty body.
 */
package edu.rendanor.solvenor.data.wordnet;

public class WordNet {
	public static void main(String[] args) {
	}
}
