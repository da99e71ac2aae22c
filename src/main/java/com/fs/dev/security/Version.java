/*
 * Reports this module's version: fetchDefinition returns the class name followed by a revision
 * entry, fetchVersion returns a single line in revision-keyword form, and main prints both.
 */
package com.fs.dev.security;

import com.fs.interfaces.VersionDefinitionInterface;

public class Version implements VersionDefinitionInterface {

	public static void main(String[] args) {
		Version v = new Version();
		System.out.println(v.fetchDefinition());
		System.out.println(v.fetchVersion());
	}

	@Override
	public String fetchDefinition() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(Version.class + "\n");
		buffer.append("FS-20170622-142400 : Initial version definition.\n");

		return buffer.toString();
	}

	@Override
	public String fetchVersion() {
		return Version.class + "=$Revision: FS-20170622-142400 $\n";
	}

}
