/*
 * Runs the lookup utility against the test database, each test first laying the schema anew with
 * its own rows. Most tests read an entity and turn it into a map, a nested map or a list, checking
 * which columns become keys and values and in which order. One test points a section at a database
 * that is not there to show that sections pick their own settings. The last test covers picking a
 * random file name from a folder.
 */
package com.fs.dev.strok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fs.bean.EntityBean;
import com.fs.bean.util.AccessorBean;
import com.fs.bean.util.GlobalBean;

public class StrokUtilityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final StrokUtility util = new StrokUtility();

	@Test
	public void eachActionOfTheProgramReadsItsTable() throws Exception {
		// Rows go in out of order, so the sorted maps below show that the reads order by their
		// key.
		TestDatabase.reset("insert into tprod values ('B','Billing'),('A','Accounts')",
				"insert into tgroup values ('ADMIN','MD','Administrator')",
				"insert into tprog (programid, progname) values ('P2','Two'),('P1','One')",
				"insert into tzone values ('N','North','Nord')");
		GlobalBean global = new GlobalBean();
		assertEquals("{A=Accounts, B=Billing}", util.createProduct(util.getProduct(null, global)).toString());
		// trole has no rows here, so the map is empty rather than null.
		assertEquals("{}", util.createRole(util.getRole(null, global)).toString());
		// The group map skips the supergroup column, keying the group name to its description.
		assertEquals("{ADMIN=Administrator}", util.createGroup(util.getGroup(null, global)).toString());
		EntityBean programs = util.getProgram(null, global);
		assertEquals("{P1=One, P2=Two}", util.createProgram(programs).toString());
		// The zone keeps the second column, North, not the third.
		assertEquals("{N=North}", util.createZone(util.getZone(null, global)).toString());
		// Only rows whose progname equals "Two" are kept, which leaves just P2.
		List<Map> rows = util.createListEntities(programs, "Two", "progname");
		assertEquals(1, rows.size());
		assertEquals("P2", rows.get(0).get("programid"));
		// With a null value and field, nothing is filtered, so both programs come back.
		assertEquals(2, util.createEntitiesAsList(programs, null, null).size());
	}

	@Test
	public void sectionsWithTheirOwnSettingsUseTheirOwnDatabase() throws Exception {
		TestDatabase.reset("insert into trole values ('R','Reader')");
		// broken.DB_URL points at port 1, where no database listens, so any read through that
		// section must fail.
		System.setProperty("broken.DB_URL", "jdbc:postgresql://localhost:1/none");
		// "unconfigured" has no DB_URL of its own, so GlobalVariable.getConnection falls back to
		// the default database and finds the role.
		assertEquals("{R=Reader}", util.createRole(null, "unconfigured", null).toString());
		try {
			util.getRole(null, "broken", null);
			fail("read a section whose database is not there");
		} catch (Exception expected) {
		}
	}

	@Test
	public void programsByUserComeThroughTheUsersGroups() throws Exception {
		// tprogx is a copy of tprog, read below by naming its table, to show that the program
		// table can be chosen.
		TestDatabase.reset("insert into tprog (programid, progname) values ('P1','One'),('P2','Two'),('P3','Three')",
				"create table tprogx as select * from tprog",
				"insert into tusergrp values ('u1','G1','R'),('u2','G2','R')",
				"insert into tproggrp values ('G1','P1'),('G1','P3'),('G2','P2')");
		// u1 belongs to G1, which holds P1 and P3, so only those come back.
		assertEquals("{P1=One, P3=Three}", util.createProgramByUser("u1", null, new GlobalBean()).toString());
		// u2 reaches P2 through G2, read from tprogx this time.
		assertEquals("{P2=Two}", util.createProgramByUser("u2", null, null, null, "tprogx").toString());
	}

	@Test
	public void amphursAndDistrictsAreNestedByProvinceAndAmphur() throws Exception {
		TestDatabase.reset("insert into tamphur values ('10','01','Amphur A','1'),('10','02','Amphur B','1'),('20','01','Amphur C','2')",
				"insert into tdistrict values ('10','01','001','District A','1'),('10','01','002','District B','1')");
		// Amphurs nest by province and then by amphur code, so province 10 holds two and province
		// 20 holds one.
		assertEquals("{10={01=Amphur A, 02=Amphur B}, 20={01=Amphur C}}", util.createAmphur(null, null, null).toString());
		// Districts add one more level: province, then amphur, then district code to name.
		assertEquals("{10={01={001=District A, 002=District B}}}", util.createDistrict(null, new GlobalBean()).toString());
	}

	@Test
	public void provincesOrderByThaiNameWhenNoFieldIsGiven() throws Exception {
		TestDatabase.reset("insert into tprovince values ('1','Zeta','b','N'),('2','Alpha','a','N')");
		// A blank field counts as none; the map keys the code to the third column, so 'a' puts 2
		// before 'b' for 1.
		assertEquals("{2=a, 1=b}", util.createProvinceByOrder(null, new GlobalBean(), " ").toString());
	}

	@Test
	public void configIsFilteredByCategory() throws Exception {
		TestDatabase.reset("insert into tconfig values ('MAIL','host','mx'),('MAIL','port','25'),('WEB','host','www')");
		EntityBean config = util.getConfig(null, null, null);
		// Only the MAIL rows remain, keyed by their second column; WEB's host is left out.
		assertEquals("{host=mx, port=25}", util.getConfigByCategory(config, "MAIL").toString());
	}

	@Test
	public void userIsReadForTheAccessorOnly() throws Exception {
		TestDatabase.reset("insert into tuser values ('u1','User One'),('u2','User Two')");
		// Only the row for user u2 is read.
		EntityBean user = util.getUser("u2", "site", null, null);
		assertEquals("[{userid=u2, username=User Two}]", util.createListEntities(user, null, null).toString());
		// With no accessor there is no user to read, so null comes back.
		assertNull(util.getUser((AccessorBean) null, new GlobalBean()));
	}

	@Test
	public void randomFileLeavesOutNamesHoldingTheText() throws Exception {
		folder.newFile("keep.txt");
		String dir = folder.getRoot().getPath();
		// With a single file in the folder, that file must be the one picked.
		assertEquals("keep.txt", util.getRandomFile(dir));
		folder.newFile("skip.log");
		// The pick is random, so it is repeated 20 times; a skip.log that slipped through the
		// exclusion would very likely be picked at least once.
		for (int i = 0; i < 20; i++)
			assertEquals("keep.txt", util.getRandomFile(dir, new String[] { "log" }));
		// Both names contain a dot, so every file is excluded and null comes back.
		assertNull(util.getRandomFile(dir, new String[] { "." }));
		// A path to a file rather than a folder gives null.
		assertNull(util.getRandomFile(new File(dir, "keep.txt").getPath()));
	}
}
