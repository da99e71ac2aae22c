/*
 * Writes the groups and users of a bean, all on the connection that TheTransportor passed in, so a
 * failure part way is rolled back with the rest. Each group and each user is written as an update
 * that falls back to an insert when no row matched. Each listed user's tusergrp rows are deleted
 * and then inserted again from its group elements. The returned count is one per group and one per
 * user, plus each membership inserted.
 */
package com.fs.dev.strok;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.fs.bean.gener.BeanData;
import com.fs.bean.gener.BeanSchema;
import com.fs.bean.misc.KnSQL;

/**
 * Writes the groups and users of a UserGroupBean: groups into tgroup, users into tuser, and each
 * listed user's groups into tusergrp in place of the ones it had.
 */
public class UserGroupData extends BeanData {

	@Override
	protected int update(Connection connection, BeanSchema bean) throws Exception {
		int rows = 0;
		// The groups member is wrapped in one root element so that it may hold several top-level
		// items; getElementsByTagName searches all descendants, so nested items are written too. A
		// null member becomes the text "null" inside the root, which parses with no items.
		NodeList items = parse("<groups>" + bean.getMember("groups") + "</groups>").getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			Map<String, String> group = new HashMap<String, String>();
			group.put("groupname", item.getAttribute("groupname"));
			// DOM getAttribute returns an empty string for an absent attribute, so presence is
			// checked first and an absent supergroup is stored as SQL null.
			group.put("supergroup", item.hasAttribute("supergroup") ? item.getAttribute("supergroup") : null);
			group.put("description", item.getAttribute("description"));
			// An update that touches no row means the group is new, so the insert runs only then;
			// a group is never inserted twice on a rerun.
			if (execute(connection, "update tgroup set supergroup = ?supergroup, description = ?description where groupname = ?groupname", group) == 0)
				execute(connection, "insert into tgroup (groupname, supergroup, description) values (?groupname, ?supergroup, ?description)", group);
			// Counted once whether it was updated or inserted.
			rows++;
		}
		// Parsed as given, with no wrapper, so the users member must be a single root element; a
		// null member yields the text "null", which fails to parse and throws.
		NodeList users = parse(bean.getMember("users")).getElementsByTagName("user");
		for (int i = 0; i < users.getLength(); i++) {
			Element user = (Element) users.item(i);
			Map<String, String> values = new HashMap<String, String>();
			values.put("userid", text(user, "uid"));
			values.put("username", text(user, "name"));
			// The same upsert as for groups, keyed by userid.
			if (execute(connection, "update tuser set username = ?username where userid = ?userid", values) == 0)
				execute(connection, "insert into tuser (userid, username) values (?userid, ?username)", values);
			rows++;
			// Drops every membership the user had, so that after the loop its memberships are
			// exactly the listed ones; this delete adds nothing to the count.
			execute(connection, "delete from tusergrp where userid = ?userid", values);
			NodeList groups = user.getElementsByTagName("group");
			for (int j = 0; j < groups.getLength(); j++) {
				// The map is reused across the user's groups, and each pass overwrites groupname
				// and roleid, while userid stays bound.
				values.put("groupname", text((Element) groups.item(j), "gid"));
				values.put("roleid", text((Element) groups.item(j), "role"));
				rows += execute(connection, "insert into tusergrp (userid, groupname, roleid) values (?userid, ?groupname, ?roleid)", values);
			}
		}
		return rows;
	}

	/**
	 * Binds every entry of the map as a named parameter; KnSQL binds only the names that appear in
	 * the text, so extra entries do no harm, but a name in the text with no entry throws.
	 */
	private static int execute(Connection connection, String sql, Map<String, String> values) throws SQLException {
		KnSQL knsql = new KnSQL();
		knsql.append(sql);
		for (Map.Entry<String, String> value : values.entrySet())
			knsql.setParameter(value.getKey(), value.getValue());
		try (PreparedStatement statement = knsql.prepare(connection)) {
			return statement.executeUpdate();
		}
	}

	private static Element parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	/**
	 * Returns the trimmed text of the first descendant with the tag, or null when there is none,
	 * which is then bound as SQL null.
	 */
	private static String text(Element element, String tag) {
		NodeList nodes = element.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}
}
