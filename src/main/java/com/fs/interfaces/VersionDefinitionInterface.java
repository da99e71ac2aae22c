package com.fs.interfaces;

/**
 * A class that tells its change history and its current revision.
 */
public interface VersionDefinitionInterface {
	String fetchDefinition();

	/**
	 * Has the form "class name=$Revision: tag $\n", where the tag is the first word of the last
	 * definition line.
	 */
	String fetchVersion();
}
