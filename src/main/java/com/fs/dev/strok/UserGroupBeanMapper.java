/*
 * A BeanMap subclass whose initialize runs the parent setup and then maps the class named
 * com.fs.dev.strok.UserGroupData.
 */
package com.fs.dev.strok;

import com.fs.bean.gener.BeanMap;

public class UserGroupBeanMapper extends BeanMap {
	
	public UserGroupBeanMapper() {};
	
	public String fetchVersion() { return super.fetchVersion()+UserGroupBeanMapper.class+"=$Revision: 1.0 $\n"; }
	
	protected void initialize() {
		super.initialize();
		
		mapClass("com.fs.dev.strok.UserGroupData");
		
	}
	
}
