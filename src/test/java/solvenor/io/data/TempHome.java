package solvenor.io.data;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Test helper: a test class that extends it runs each test with user.home set to a temporary
 * folder, and the old home back afterwards. A test that would reach the web first calls
 * closeProxy, and the proxy settings are cleared afterwards.
 */
public abstract class TempHome {
	@TempDir
	protected File home;
	/**
	 * Restored after every test.
	 */
	String oldHome;
	/**
	 * Set only by closeProxy, so tests that never call it keep their proxy settings.
	 */
	boolean proxied;
	
	@BeforeEach
	protected void setHome() {
		oldHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getAbsolutePath());
	}
	
	@AfterEach
	protected void restoreHome() {
		System.setProperty("user.home", oldHome);
		if (proxied) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
	
	/**
	 * Points the HTTP proxy at a closed local port, so that no request leaves this machine.
	 */
	protected void closeProxy() throws IOException {
		int port;
		// Port 0 lets the system pick a free port; closing the socket leaves that port with no
		// listener, so connections to it are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		proxied = true;
	}
}
