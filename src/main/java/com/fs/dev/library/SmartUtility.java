package com.fs.dev.library;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fs.bean.EntityBean;
import com.fs.bean.gener.BeanSchema;
import com.fs.bean.util.AccessorBean;
import com.fs.bean.util.GlobalBean;
import com.fs.bean.util.GlobalVariable;
import com.fs.interfaces.RelatableInterface;

/**
 * Base of the lookup utilities: reads entities on the database of a section and turns their rows
 * into maps and lists.
 */
public class SmartUtility {
	/**
	 * Used only when the global gives no section.
	 */
	private String section;
	private String progid;

	public SmartUtility() {
	}

	public SmartUtility(RelatableInterface parent) {
		// Takes both the section and the program from the parent.
		this(parent.getFsSection(), parent.getFsProg());
	}

	public SmartUtility(String section) {
		this.section = section;
	}

	public SmartUtility(String section, String progid) {
		this.section = section;
		this.progid = progid;
	}

	/** the rows as a list of column to value maps, only those whose field equals the value where a value is given */
	public List createListEntities(EntityBean entity, String value, String field) {
		List result = new ArrayList();
		// Each row becomes a copy, so changing the maps leaves the entity's rows alone.
		for (BeanSchema row : rows(entity, value, field))
			result.add(row.getMembers());
		return result;
	}

	/** the rows' elements themselves, filtered as in createListEntities */
	public List createEntitiesAsList(EntityBean entity, String value, String field) {
		// These are the entity's own elements, so changing them changes the entity.
		return rows(entity, value, field);
	}

	/** an ordered map of keyField to valueField over the rows, filtered as in createListEntities */
	public Map createMapEntities(EntityBean entity, String value, String field, String keyField, String valueField) {
		Map result = new LinkedHashMap();
		for (BeanSchema row : rows(entity, value, field))
			result.put(row.getMember(keyField), row.getMember(valueField));
		return result;
	}

	public Map createMapEntries(EntityBean entity, String value, String field, String keyField, String valueField) {
		// Groups by this one field.
		return createMapEntries(entity, value, new String[] { field }, keyField, valueField);
	}

	/**
	 * The rows grouped by the fields, one nested map for each field, the innermost keyField to
	 * valueField; where a value is given, only rows whose first field equals it.
	 */
	public Map createMapEntries(EntityBean entity, String value, String[] fields, String keyField, String valueField) {
		Map result = new LinkedHashMap();
		// Only the first field filters. The other fields only group.
		for (BeanSchema row : rows(entity, value, fields[0])) {
			Map map = result;
			for (String field : fields)
				map = (Map) map.computeIfAbsent(row.getMember(field), key -> new LinkedHashMap());
			// A later row with the same key at the same level replaces the earlier value.
			map.put(row.getMember(keyField), row.getMember(valueField));
		}
		return result;
	}

	public String fetchVersion() {
		return SmartUtility.class + "=$Revision: 1.0 $\n";
	}

	/** reads the entity on the database of the global's section, or of this utility's where the global gives none */
	public EntityBean getEntities(EntityBean entity, AccessorBean accessor, GlobalBean global) throws Exception {
		String dbSection = global == null || global.getFsSection() == null ? section : global.getFsSection();
		// The connection closes after the read, and the rows stay in the entity.
		try (Connection connection = GlobalVariable.getConnection(dbSection)) {
			entity.retrieve(connection);
		}
		return entity;
	}

	private static List<BeanSchema> rows(EntityBean entity, String value, String field) {
		List<BeanSchema> rows = new ArrayList<BeanSchema>();
		Enumeration<BeanSchema> elements = entity.elements();
		// An entity never read, or cleared, gives no rows rather than an error.
		for (BeanSchema row : elements == null ? Collections.<BeanSchema>emptyList() : Collections.list(elements))
			if (value == null || field == null || value.equals(row.getMember(field)))
				rows.add(row);
		return rows;
	}
}
