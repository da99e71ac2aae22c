package com.fs.bean.util;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The settings of global.properties on the class path; a Java system property of the same name
 * wins.
 */
public class GlobalVariable {
	private static final Properties settings = new Properties();

	static {
		// The leading slash looks from the class path root. A missing file leaves the settings
		// empty, so only system properties give values.
		try (InputStream in = GlobalVariable.class.getResourceAsStream("/global.properties")) {
			if (in != null)
				settings.load(in);
		} catch (Exception ex) {
			// Load errors are printed rather than thrown, so the class still loads.
			ex.printStackTrace();
		}
	}

	/**
	 * Connects to the database of a section (DB_URL, DB_USER and DB_PASSWORD prefixed by the
	 * section and a dot), or to the default database where the section has no DB_URL.
	 */
	public static Connection getConnection(String section) throws SQLException {
		// A section without its own DB_URL uses all three default settings. For example, with only
		// sales.DB_USER set, section sales still connects as DB_USER.
		String prefix = section != null && getVariable(section + ".DB_URL") != null ? section + "." : "";
		return DriverManager.getConnection(getVariable(prefix + "DB_URL"),
				getVariable(prefix + "DB_USER"), getVariable(prefix + "DB_PASSWORD"));
	}

	public static String getVariable(String name) {
		// System properties are read on every call, so one set at run time takes effect at once.
		return System.getProperty(name, settings.getProperty(name));
	}
}
