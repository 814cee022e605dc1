package edu.rendanor.solvenor.viz;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

/**
 * The item of the Filtering > Filter by List menu for one *.filterlist file: selecting it filters
 * the network by the keys the file lists, deselecting it lifts the filter.
 */
public class FilterItemListener implements ItemListener {
	File file;
	Spring spring;

	public FilterItemListener(File file, Spring spring) {
		this.file = file;
		this.spring = spring;
	}

	public void itemStateChanged(ItemEvent e) {
		// Called on both selection and deselection. The flag tells Spring whether to apply or lift
		// this file's filter.
		spring.invokeFilterByList(e.getStateChange() == ItemEvent.SELECTED, file);
	}
}
