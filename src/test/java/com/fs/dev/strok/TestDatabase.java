package com.fs.dev.strok;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import com.fs.bean.util.GlobalVariable;

/**
 * Points the default database at the schema strok_test and lays it anew for each test.
 */
final class TestDatabase {
	static {
		// This runs when the class is first used, before any connection. Every later default
		// connection, including those of the code under test, then goes to strok_test. DB_URL must
		// carry no query of its own.
		System.setProperty("DB_URL", GlobalVariable.getVariable("DB_URL") + "?currentSchema=strok_test");
	}

	/** recreates the schema's tables and runs the statements */
	static void reset(String... statements) throws Exception {
		try (Connection connection = GlobalVariable.getConnection(null); Statement statement = connection.createStatement()) {
			// Dropping with cascade lets each test start empty. search_path makes schema.sql
			// create its tables in strok_test.
			statement.execute("drop schema if exists strok_test cascade; create schema strok_test; set search_path to strok_test");
			// schema.sql is read whole from the test class path as UTF-8.
			statement.execute(new String(TestDatabase.class.getResourceAsStream("/schema.sql").readAllBytes(), StandardCharsets.UTF_8));
			for (String sql : statements)
				statement.execute(sql);
		}
	}

	/** the rows of a query, each its columns joined by commas */
	static List<String> query(String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection connection = GlobalVariable.getConnection(null); Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery(sql)) {
			while (rs.next()) {
				// A null column prints as "null", e.g. "MD,null,Director".
				StringBuilder row = new StringBuilder(String.valueOf(rs.getString(1)));
				for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++)
					row.append(",").append(rs.getString(i));
				rows.add(row.toString());
			}
		}
		return rows;
	}
}
