/*
 * Builds JDBC objects as dynamic proxies that answer only a few members by name. Unlike the Oracle
 * driver's real classes, any member not listed fails with SQLFeatureNotSupportedException, and
 * statements, calls and result sets are served from a schema object in memory.
 */
package oracleStandIn;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Vector;

import oracle.jdbc.OracleCallableStatement;

/**
 * Stands in for an Oracle server: the connection, statements, calls and
 * result sets of the stand-in, as proxies that take only the members
 * cymeRel.Database uses; any other member fails with an SQLException.
 */
class StandInProxies {

	/** The answer of a proxy to a member called by name. */
	private interface Answer {
		Object answer(String member, Object[] arguments) throws SQLException;
	}

	private static <T> T create(Class<T> type, Answer answer) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, arguments) -> {
			switch (method.getName()) {
			case "toString":
				return "Oracle stand-in " + type.getSimpleName();
			case "hashCode":
				return System.identityHashCode(proxy);
			case "equals":
				return proxy == arguments[0];
			default:
				return answer.answer(method.getName(), arguments);
			}
		}));
	}

	private static SQLException cannotTake(String member) {
		return new SQLFeatureNotSupportedException("The Oracle stand-in can't take " + member);
	}

	static Connection createConnection(StandInSchema schema) {
		return create(Connection.class, (member, arguments) -> {
			switch (member) {
			case "createStatement":
				return createStatement(schema);
			case "prepareCall":
				return createCall(schema, (String) arguments[0]);
			case "setAutoCommit":
			case "close":
				return null;
			default:
				throw cannotTake(member);
			}
		});
	}

	private static Statement createStatement(StandInSchema schema) {
		return create(Statement.class, (member, arguments) -> {
			switch (member) {
			case "execute":
				schema.execute((String) arguments[0]);
				return false;
			case "executeQuery":
				return createResultSet(schema.query((String) arguments[0]));
			case "close":
				return null;
			default:
				throw cannotTake(member);
			}
		});
	}

	/** A call of a function that returns a cursor: the rows come with execute. */
	private static OracleCallableStatement createCall(StandInSchema schema, String call) {
		return create(OracleCallableStatement.class, new Answer() {
			private Vector<String[]> rows;

			public Object answer(String member, Object[] arguments) throws SQLException {
				switch (member) {
				case "registerOutParameter":
				case "close":
					return null;
				case "execute":
					rows = schema.call(call);
					return false;
				case "getCursor":
					return createResultSet(rows);
				default:
					throw cannotTake(member);
				}
			}
		});
	}

	private static ResultSet createResultSet(Vector<String[]> rows) {
		Iterator<String[]> iterator = rows.iterator();
		return create(ResultSet.class, new Answer() {
			private String[] row;

			public Object answer(String member, Object[] arguments) throws SQLException {
				switch (member) {
				case "next":
					row = iterator.hasNext() ? iterator.next() : null;
					return row != null;
				case "getString":
					return row[(Integer) arguments[0] - 1];
				case "getLong":
					String value = row[(Integer) arguments[0] - 1];
					return value == null ? 0L : Long.parseLong(value);
				case "close":
					return null;
				default:
					throw cannotTake(member);
				}
			}
		});
	}
}
