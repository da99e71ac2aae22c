package com.fs.bean.gener;

import java.sql.Connection;
import java.sql.SQLException;

import com.fs.bean.util.GlobalBean;

/**
 * Base of the data classes that a bean map names: runs a bean's action on a database.
 */
public abstract class BeanData {
	/** runs the global's action on the bean and returns the rows written */
	public int transport(GlobalBean global, Connection connection, BeanSchema bean) throws Exception {
		// Only the action "update" is carried, in any letter case. Any other action, or none,
		// throws, and the transport then rolls back.
		if ("update".equalsIgnoreCase(global.getFsAction()))
			return update(connection, bean);
		throw new SQLException("action not supported : " + global.getFsAction());
	}

	/**
	 * Returns the rows written, which the transport adds up across the data classes.
	 */
	protected abstract int update(Connection connection, BeanSchema bean) throws Exception;
}
