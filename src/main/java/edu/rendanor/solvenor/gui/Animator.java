package edu.rendanor.solvenor.gui;

/**
 * Placeholder type of GraphPanel's animator field. The slice animation itself runs in
 * GraphPanel.animate, so this holds nothing.
 */
public class Animator {
}
