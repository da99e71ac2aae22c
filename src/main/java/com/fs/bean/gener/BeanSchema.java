/*
 * Holds a bean's declared member names with their SQL types, its string member values, the element
 * beans a read adds, and a count that a read or a transport sets. EntityBean builds its select
 * list from the declared names in the order they were added. Its read then adds one element per
 * row, and both that read and TheTransportor store their counts through setEffectedTransactions.
 */
package com.fs.bean.gener;

import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A bean of named string members, declared with their SQL types, and the rows a read gave.
 */
public class BeanSchema {
	/**
	 * Insertion-ordered, so getSchemaNames returns the names in the order addSchema first saw
	 * them, and EntityBean's select lists its columns in that order.
	 */
	private final Map<String, Integer> schema = new LinkedHashMap<String, Integer>();
	private final Map<String, String> members = new LinkedHashMap<String, String>();
	/**
	 * Stays null until the first addElement, so elements() returns null, not an empty enumeration,
	 * for a bean that has no rows.
	 */
	private Vector<BeanSchema> elements;
	private int effected;

	public BeanSchema() {
		initialize();
	}

	public void addElement(BeanSchema element) {
		if (elements == null)
			elements = new Vector<BeanSchema>();
		elements.add(element);
	}

	public void addSchema(String name, int sqlType) {
		schema.put(name, sqlType);
	}

	/**
	 * The label is accepted but not stored; only the name and the SQL type are kept.
	 */
	public void addSchema(String name, int sqlType, String label) {
		addSchema(name, sqlType);
	}

	public int effectedTransactions() {
		return effected;
	}

	public Enumeration<BeanSchema> elements() {
		return elements == null ? null : elements.elements();
	}

	public String fetchVersion() {
		return BeanSchema.class + "=$Revision: 1.0 $\n";
	}

	public String getMember(String name) {
		return members.get(name);
	}

	/** the members' names and values */
	public Map<String, String> getMembers() {
		// Returns a fresh copy, so changes to the returned map do not reach this bean's members.
		return new LinkedHashMap<String, String>(members);
	}

	public Iterable<String> getSchemaNames() {
		return schema.keySet();
	}

	protected void initialize() {
	}

	/** forgets the rows of an earlier read */
	public void clearElements() {
		// Sets the field back to null, so a read that finds no rows leaves elements() returning
		// null.
		elements = null;
	}

	public void setEffectedTransactions(int effected) {
		this.effected = effected;
	}

	public void setMember(String name, String value) {
		members.put(name, value);
	}

	@Override
	public String toString() {
		return getClass().getName() + members;
	}
}
