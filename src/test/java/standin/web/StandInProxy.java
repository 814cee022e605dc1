package standin.web;

import java.io.File;

/**
 * Test helper: runs the web services stand-in on a free local port, answering from folder, as the
 * JVM's HTTP proxy; close stops it and puts the proxy settings back.
 */
public class StandInProxy implements AutoCloseable {
	final WebServicesStandIn standIn;
	/**
	 * Field initializers run before the constructor body, so these hold the settings from before.
	 */
	final String host = System.getProperty("http.proxyHost"), port = System.getProperty("http.proxyPort");

	public StandInProxy(File folder) throws Exception {
		// Port 0 lets the system pick a free port.
		standIn = new WebServicesStandIn(0, folder);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(standIn.getPort()));
	}

	@Override
	public void close() {
		standIn.stop();
		restore("http.proxyHost", host);
		restore("http.proxyPort", port);
	}

	static void restore(String key, String value) {
		// Null means the key was unset; setProperty throws on null.
		if (value == null)
			System.clearProperty(key);
		else
			System.setProperty(key, value);
	}
}
