/*
 * Checks the revision strings of the version classes and of the bean mappers. For each version
 * definition, the revision that fetchVersion reports must be the tag at the start of the
 * definition's last line. Each mapper must report BeanMap's revision line and then its own, and
 * its first mapped class must be the mapper's data class.
 */
package com.fs.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.fs.bean.gener.BeanMap;
import com.fs.dev.strok.AccessBeanMapper;
import com.fs.dev.strok.CounterBeanMapper;
import com.fs.dev.strok.LockBeanMapper;
import com.fs.dev.strok.SignonBeanMapper;
import com.fs.dev.strok.UserGroupBeanMapper;
import com.fs.interfaces.VersionDefinitionInterface;

public class VersionTest {

	@Test
	public void versionTagIsTheLastDefinedChange() {
		for (VersionDefinitionInterface version : new VersionDefinitionInterface[] {
				new com.fs.dev.security.Version(), new com.fs.dev.strok.Version() }) {
			String[] lines = version.fetchDefinition().split("\n");
			// The tag is the first space-separated word of the last line of the definition.
			String tag = lines[lines.length - 1].split(" ")[0];
			assertEquals(version.getClass() + "=$Revision: " + tag + " $\n", version.fetchVersion());
		}
	}

	@Test
	public void mappersListTheBaseVersionFirstAndRecordTheirDataClass() {
		BeanMap[] mappers = { new AccessBeanMapper(), new CounterBeanMapper(), new LockBeanMapper(),
				new SignonBeanMapper(), new UserGroupBeanMapper() };
		for (BeanMap mapper : mappers) {
			String[] lines = mapper.fetchVersion().split("\n");
			// BeanMap's own fetchVersion returns a single line, so exactly two lines means the
			// mapper appended just its own line.
			assertEquals(2, lines.length);
			assertTrue(lines[0].startsWith("class com.fs.bean.gener.BeanMap=$Revision"));
			assertTrue(lines[1].startsWith(mapper.getClass() + "=$Revision"));
			String name = mapper.getClass().getName();
			// Strips "BeanMapper" and appends "Data", so com.fs.dev.strok.UserGroupBeanMapper must
			// map com.fs.dev.strok.UserGroupData first.
			assertEquals(name.substring(0, name.length() - "BeanMapper".length()) + "Data", mapper.getClassNames().get(0));
		}
	}
}
