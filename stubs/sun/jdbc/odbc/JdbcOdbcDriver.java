// Stand-in for the JDBC-ODBC bridge driver sun.jdbc.odbc.JdbcOdbcDriver, which no current Java has.
package sun.jdbc.odbc;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Hands each data source jdbc:odbc:NAME on to the embedded HSQLDB database NAME in the folder
 * that the setting solvenor.odbc.dir names (default ~/.solvenor/odbc), user sa with no password.
 * Loading the class registers the driver, as the bridge did.
 */
public class JdbcOdbcDriver implements Driver {

	static final String PREFIX = "jdbc:odbc:";

	static {
		try {
			DriverManager.registerDriver(new JdbcOdbcDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) return null;
		String name = url.substring(PREFIX.length());
		File dir = new File(System.getProperty("solvenor.odbc.dir",
				System.getProperty("user.home") + File.separator + ".solvenor" + File.separator + "odbc"));
		dir.mkdirs();
		// User and password in info are ignored, unlike the bridge, which passed them on to ODBC.
		return DriverManager.getConnection("jdbc:hsqldb:file:" + new File(dir, name).getAbsolutePath(), "sa", "");
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
