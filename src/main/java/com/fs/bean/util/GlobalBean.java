/*
 * Carries the program, action, database section and named variables of a request as plain fields.
 * TheTransportor hands the action to BeanData to choose the work and uses the section to choose
 * the database.
 */
package com.fs.bean.util;

import java.util.HashMap;
import java.util.Map;

import com.fs.interfaces.RelatableInterface;

/**
 * The program, action, database section and named variables of a request.
 */
public class GlobalBean implements RelatableInterface {
	private String fsProg;
	private String fsAction;
	private String fsSection;
	private final Map<String, String> fsVars = new HashMap<String, String>();

	public String getFsAction() {
		return fsAction;
	}

	public String getFsProg() {
		return fsProg;
	}

	/**
	 * Null unless set; GlobalVariable.getConnection takes a null section as the default database,
	 * and SmartUtility uses its own section in that case.
	 */
	public String getFsSection() {
		return fsSection;
	}

	public String getFsVar(String name) {
		return fsVars.get(name);
	}

	public void setFsAction(String fsAction) {
		this.fsAction = fsAction;
	}

	public void setFsProg(String fsProg) {
		this.fsProg = fsProg;
	}

	public void setFsSection(String fsSection) {
		this.fsSection = fsSection;
	}

	public void setFsVar(String name, String value) {
		fsVars.put(name, value);
	}
}
