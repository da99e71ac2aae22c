package com.fs.bean.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The caller of a request: its site and variables, the user being the variable fsUser.
 */
public class AccessorBean {
	private String fsSite;
	private final Map<String, String> fsVars = new HashMap<String, String>();

	/**
	 * The user is held as the variable fsUser, and is null until that variable is set.
	 */
	public String getFsUser() {
		return fsVars.get("fsUser");
	}

	public void setFsSite(String fsSite) {
		this.fsSite = fsSite;
	}

	public void setFsVar(String name, String value) {
		fsVars.put(name, value);
	}
}
