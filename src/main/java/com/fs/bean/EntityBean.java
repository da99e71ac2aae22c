package com.fs.bean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import com.fs.bean.gener.BeanSchema;
import com.fs.bean.misc.KnSQL;

/**
 * A bean read from a table: a read selects its declared members from the table, and each row
 * becomes one element holding that row's columns by name.
 */
public class EntityBean extends BeanSchema {
	private String table;

	public void setTable(String table) {
		this.table = table;
	}

	/** the statement a read runs */
	protected KnSQL createKnSQL() {
		KnSQL knsql = new KnSQL();
		// Columns come in the order the members were declared, because the schema keeps insertion
		// order.
		knsql.append("select " + String.join(",", getSchemaNames()) + " from " + table);
		return knsql;
	}

	/** reads the rows on the connection; effectedTransactions() then gives their count */
	public void retrieve(Connection connection) throws SQLException {
		// Clearing first makes a second read replace the rows of the first rather than add to
		// them.
		clearElements();
		int rows = 0;
		try (PreparedStatement statement = createKnSQL().prepare(connection);
				ResultSet rs = statement.executeQuery()) {
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				BeanSchema element = new BeanSchema();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					// Each row declares its own members from the result's labels, so an element
					// holds exactly the columns the statement returned, in their order.
					element.addSchema(meta.getColumnLabel(i), meta.getColumnType(i));
					element.setMember(meta.getColumnLabel(i), rs.getString(i));
				}
				addElement(element);
				rows++;
			}
		}
		// This is set only after the result set closes, so a read that throws keeps the earlier
		// count, though its rows are already cleared.
		setEffectedTransactions(rows);
	}
}
