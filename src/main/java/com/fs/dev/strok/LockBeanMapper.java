package com.fs.dev.strok;

import com.fs.bean.gener.BeanMap;

/**
 * class to represent a map of java bean objects and entities.
 */
public class LockBeanMapper extends BeanMap
{

	/**
	 * constructor with default values
	 */
	public LockBeanMapper()
	{
		super();
	}

	/*
	 * @see com.fs.bean.gener.BeanMap#fetchVersion()
	 */
	@Override
	public String fetchVersion()
	{
		String result = super.fetchVersion();
		// Adds this class's line after the base entries; concatenating the class gives "class "
		// plus its full name.
		result += LockBeanMapper.class + "=" + "$Revision: 1.1 $" + "\n";
		return result;
	}

	/*
	 * @see com.fs.bean.gener.BeanMap#initialize()
	 */
	@Override
	protected void initialize()
	{
		super.initialize();
		// Runs after the base setup; the name is a string and must match the class's package and
		// name exactly.
		mapClass("com.fs.dev.strok.LockData");
	}

}
