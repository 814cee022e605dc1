package edu.rendanor.solvenor.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

class AboutTest {

	@Test
	void aboutAtStartupShowsTheMainWindow() {
		JFrame main = new JFrame("SolveNor");
		About about = new About("3.0", "Jan 1, 2012", "Dec 31, 2012", main);
		try {
			assertTrue(main.isVisible());
			assertTrue(about.isVisible());
		} finally {
			about.dispose();
			main.dispose();
		}
	}
}
