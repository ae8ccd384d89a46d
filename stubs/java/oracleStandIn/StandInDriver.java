package oracleStandIn;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stands in for an Oracle server: the JDBC driver of the URL
 * <code>jdbc:oracle:thin:@standin</code>. Every other URL is left to the
 * real Oracle driver. Registered through META-INF/services/java.sql.Driver.
 */
public class StandInDriver implements Driver {

	public static final String StandInUrl = "jdbc:oracle:thin:@standin";

	static {
		try {
			DriverManager.registerDriver(new StandInDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public boolean acceptsURL(String url) {
		return StandInUrl.equalsIgnoreCase(url);
	}

	/**
	 * @return a connection to the schema of the user, or null if the URL is not the stand-in's
	 */
	@Override
	public Connection connect(String url, Properties info) {
		if (!acceptsURL(url))
			return null;
		return StandInProxies.createConnection(StandInSchema.getSchema(info.getProperty("user", "")));
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
