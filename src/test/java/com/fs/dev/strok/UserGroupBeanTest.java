/*
 * Writes groups and users through TheTransportor's update action on the default database and
 * checks the rows and the count. A second write shows that groups are updated rather than
 * duplicated and that a user's memberships are replaced. XML that does not parse must leave the
 * tables empty, because every write shares one transaction.
 */
package com.fs.dev.strok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import com.fs.bean.ctrl.TheTransportor;
import com.fs.bean.util.GlobalBean;

public class UserGroupBeanTest {
	/**
	 * ADMIN sits inside MD, and it is written as a group of its own because all item descendants
	 * are read.
	 */
	private static final String GROUPS = "<item groupname=\"MD\" description=\"Director\">"
			+ "<item groupname=\"ADMIN\" supergroup=\"MD\" description=\"Administrator\"></item></item>";

	private static int update(String groups, String users) throws Exception {
		UserGroupBean bean = new UserGroupBean();
		bean.setGroups(groups);
		bean.setUsers(users);
		GlobalBean global = new GlobalBean();
		global.setFsProg("tso001");
		global.setFsAction("update");
		// No section is set, so the default database that TestDatabase points at is used.
		TheTransportor.transport(global, bean);
		return bean.effectedTransactions();
	}

	private static String user(String uid, String... groups) {
		StringBuilder xml = new StringBuilder("<user><uid>" + uid + "</uid><name>" + uid + " name</name><groups>");
		for (String group : groups)
			xml.append("<group><gid>" + group + "</gid><role>R</role></group>");
		return xml.append("</groups></user>").toString();
	}

	@Test
	public void updateWritesGroupsUsersAndTheirGroups() throws Exception {
		TestDatabase.reset();
		// 5 is 2 groups, plus 2 users, plus 1 membership for lms; admin lists no group.
		assertEquals(5, update(GROUPS, "<users>" + user("lms", "ADMIN") + user("admin") + "</users>"));
		// MD has no supergroup attribute, so it is stored as null.
		assertEquals(Arrays.asList("ADMIN,MD,Administrator", "MD,null,Director"),
				TestDatabase.query("select * from tgroup order by groupname"));
		assertEquals(Arrays.asList("admin,admin name", "lms,lms name"), TestDatabase.query("select * from tuser order by userid"));
		assertEquals(Arrays.asList("lms,ADMIN,R"), TestDatabase.query("select * from tusergrp"));

		// Again 2 groups and 1 user, now with 2 memberships, for 5; the earlier lms row is deleted
		// before these are inserted.
		assertEquals(5, update(GROUPS, "<users>" + user("lms", "MD", "ADMIN") + "</users>"));
		assertEquals(Arrays.asList("lms,ADMIN,R", "lms,MD,R"), TestDatabase.query("select * from tusergrp order by groupname"));
		// The groups were updated in place, so there are still just two.
		assertEquals(2, TestDatabase.query("select * from tgroup").size());
	}

	@Test
	public void xmlThatDoesNotParseLeavesTheTablesAsTheyWere() throws Exception {
		TestDatabase.reset();
		// The first pair fails on the groups; the second writes the groups before the users fail,
		// so only a rollback keeps tgroup empty.
		for (String[] xml : new String[][] { { "<item groupname=\"MD\">", "<users/>" }, { GROUPS, "<users><user>" } }) {
			try {
				update(xml[0], xml[1]);
				fail("wrote XML that does not parse");
			} catch (Exception expected) {
			}
			assertEquals(0, TestDatabase.query("select * from tgroup").size());
		}
	}
}
