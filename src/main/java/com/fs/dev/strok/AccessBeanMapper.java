/*
 * Extends the inherited bean map so it also maps the AccessData class, and adds this class's own
 * revision line to the inherited version text.
 */
package com.fs.dev.strok;

import com.fs.bean.gener.BeanMap;

public class AccessBeanMapper extends BeanMap {

	public AccessBeanMapper() {
		super();
	}

	/*
	 * @see com.fs.bean.gener.BeanMap#fetchVersion()
	 */
	@Override
	public String fetchVersion() {
		// Class.toString adds a "class " prefix, so the appended line reads "class
		// com.fs.dev.strok.AccessBeanMapper=$Revision$".
		String result = super.fetchVersion() + AccessBeanMapper.class +
				"=" + "$Revision$" + "\n";
		return result;
	}

	/*
	 * @see com.fs.bean.gener.BeanMap#initialize()
	 */
	@Override
	protected void initialize() {
		// The parent's setup runs first, then AccessData is mapped.
		super.initialize();
		mapClass("com.fs.dev.strok.AccessData");
	}

}
