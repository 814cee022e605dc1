package edu.rendanor.solvenor;

/**
 * Build switches shared by the whole program.
 */
public class VersionControl {
	// A public release hides the private menus and keeps the expiry check in SolveNor.main.
	public static boolean PublicRelease = true;
	// On a server the network panel repaints less often.
	public static boolean ServerMode = false;
}
