package com.fs.interfaces;

/**
 * What a utility takes its database section and program from.
 */
public interface RelatableInterface {
	/**
	 * Null means the default database.
	 */
	String getFsSection();

	String getFsProg();
}
