package com.fs.bean.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SQL text with named parameters: each ?name in the text is bound as a JDBC parameter.
 */
public class KnSQL {
	/**
	 * \w+ takes letters, digits and underscores, so in "?userid," the name is userid and the comma
	 * stays in the text.
	 */
	private static final Pattern PARAMETER = Pattern.compile("\\?(\\w+)");

	private final StringBuilder text = new StringBuilder();
	private final Map<String, Object> parameters = new HashMap<String, Object>();

	public void append(String sql) {
		text.append(sql);
	}

	public void clear() {
		text.setLength(0);
		parameters.clear();
	}

	/** prepares the text on the connection with each named parameter bound */
	public PreparedStatement prepare(Connection connection) throws SQLException {
		List<String> names = new ArrayList<String>();
		Matcher matcher = PARAMETER.matcher(text);
		while (matcher.find()) {
			// Every named parameter needs a value before preparing. A value set to null still
			// counts, since only the key is checked.
			if (!parameters.containsKey(matcher.group(1)))
				throw new SQLException("no value for parameter " + matcher.group(1));
			// A name used twice is bound at each place, e.g. "?a or ?a" gives two markers that
			// both take a's value.
			names.add(matcher.group(1));
		}
		// replaceAll starts the match over from the beginning, so the markers line up with the
		// names list. Values for names not in the text are ignored.
		PreparedStatement statement = connection.prepareStatement(matcher.replaceAll("?"));
		for (int i = 0; i < names.size(); i++)
			statement.setObject(i + 1, parameters.get(names.get(i)));
		return statement;
	}

	public void setParameter(String name, Object value) {
		parameters.put(name, value);
	}
}
