package com.fs.bean;

import com.fs.bean.misc.KnSQL;

/**
 * An entity whose read runs the statement its KnSQL holds.
 */
public class ExecuteBean extends EntityBean {
	private final KnSQL knsql = new KnSQL();

	public KnSQL getKnSQL() {
		return knsql;
	}

	/**
	 * Every read reuses this one KnSQL, so text appended through getKnSQL builds up until clear()
	 * is called.
	 */
	@Override
	protected KnSQL createKnSQL() {
		return knsql;
	}
}
