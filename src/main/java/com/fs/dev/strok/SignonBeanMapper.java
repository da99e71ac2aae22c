package com.fs.dev.strok;

import com.fs.bean.gener.BeanMap;

/**
 * class to represent a map of signon bean objects and entities.
 */
public class SignonBeanMapper extends BeanMap
{

	/**
	 * constructor with default values
	 */
	public SignonBeanMapper()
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
		// Appends one newline-terminated line to the base text, keeping the base entries ahead of
		// this one.
		result += SignonBeanMapper.class + "=" + "$Revision: FS-20170623-103000 $" + "\n";
		return result;
	}

	/*
	 * @see com.fs.bean.gener.BeanMap#initialize()
	 */
	@Override
	protected void initialize()
	{
		super.initialize();
		// Called after the base setup so the signon data class is added on top of the base
		// mappings.
		mapClass("com.fs.dev.strok.SignonData");
	}

}
