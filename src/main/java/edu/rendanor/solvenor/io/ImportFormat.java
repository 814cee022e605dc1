package edu.rendanor.solvenor.io;

/**
 * The format of a file to import. The adjacency-list loader keeps one but no format is chosen yet.
 */
public class ImportFormat {
}
