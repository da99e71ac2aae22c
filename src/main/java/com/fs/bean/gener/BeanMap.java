package com.fs.bean.gener;

import java.util.ArrayList;
import java.util.List;

/**
 * Names the data classes that carry a bean; a class is recorded by its full name and resolved
 * only when the bean is transported.
 */
public class BeanMap {
	private final List<String> classNames = new ArrayList<String>();

	public BeanMap() {
		// This runs from the constructor, before a subclass's own fields are assigned. An override
		// may call mapClass but must not read those fields.
		initialize();
	}

	public String fetchVersion() {
		return BeanMap.class + "=$Revision: 1.0 $\n";
	}

	public List<String> getClassNames() {
		return classNames;
	}

	protected void initialize() {
	}

	protected void mapClass(String className) {
		// Order and duplicates are kept, and the data classes run in the order they were mapped.
		classNames.add(className);
	}
}
