package com.fs.dev.strok;

import com.fs.bean.gener.BeanMap;

/**
 * class to represent a map of java bean objects and entities.
 */
public class CounterBeanMapper extends BeanMap
{

	/**
	 * constructor with default values
	 */
	public CounterBeanMapper()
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
		// Keeps the base text and adds one line ending in a newline, so the entries stay one per
		// line.
		result += CounterBeanMapper.class + "=" + "$Revision: 1.1 $" + "\n";
		return result;
	}

	/*
	 * @see com.fs.bean.gener.BeanMap#initialize()
	 */
	@Override
	protected void initialize()
	{
		super.initialize();
		// Runs after the base setup, so base mappings are in place before this class is added.
		mapClass("com.fs.dev.strok.CounterData");
	}

}
