package com.fs.bean.ctrl;

import java.sql.Connection;

import com.fs.bean.gener.BeanData;
import com.fs.bean.gener.BeanMap;
import com.fs.bean.gener.BeanSchema;
import com.fs.bean.util.GlobalBean;
import com.fs.bean.util.GlobalVariable;

/**
 * Carries a bean to the data classes that its mapper (the bean's class name and "Mapper") names.
 */
public class TheTransportor {
	/**
	 * Runs each mapped data class for the global's action on the database of the global's section,
	 * in one transaction; the bean's effectedTransactions() then gives the rows written.
	 */
	public static void transport(GlobalBean global, BeanSchema bean) throws Exception {
		// The mapper is found by name. A missing class throws before any connection is opened.
		BeanMap map = (BeanMap) create(bean.getClass().getName() + "Mapper");
		try (Connection connection = GlobalVariable.getConnection(global.getFsSection())) {
			// With auto-commit off, the writes of every mapped data class commit together or roll
			// back together.
			connection.setAutoCommit(false);
			try {
				int rows = 0;
				for (String className : map.getClassNames())
					rows += ((BeanData) create(className)).transport(global, connection, bean);
				connection.commit();
				// The count is set only after the commit, so a failed transport leaves the bean's
				// earlier count.
				bean.setEffectedTransactions(rows);
			} catch (Exception ex) {
				connection.rollback();
				throw ex;
			}
		}
	}

	/**
	 * Each named class needs a no-argument constructor that this class can call.
	 */
	private static Object create(String className) throws Exception {
		return Class.forName(className).getDeclaredConstructor().newInstance();
	}
}
