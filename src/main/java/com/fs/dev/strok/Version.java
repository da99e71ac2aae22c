/*
 * Reports version information: fetchDefinition joins the class name with one line per change
 * entry, fetchVersion gives the class name with its latest revision tag, and main prints both.
 */
package com.fs.dev.strok;

import com.fs.interfaces.VersionDefinitionInterface;

public class Version implements VersionDefinitionInterface {
	public static void main(String[] args) {
		Version v = new Version();
		
		System.out.println(v.fetchDefinition());
		System.out.println(v.fetchVersion());
	}
	public String fetchDefinition() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(Version.class+"\n");
		buffer.append("FS-20170623-101500 : Initial version definition.\n");
		buffer.append("FS-20170809-174500 : StrokUtility add method create & get program config.\n");
		buffer.append("FS-20180329-111600 : StrokUtility provide method getProgram & getProgramByUser with table name as parameter.\n");
		return buffer.toString();
	}
	public String fetchVersion() {
		// The revision tag matches the last entry listed in fetchDefinition.
		return Version.class+"=$Revision: FS-20180329-111600 $\n";
	}
}
