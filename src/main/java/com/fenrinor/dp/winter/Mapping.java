package com.fenrinor.dp.winter;

import java.util.ArrayList;
import java.util.List;

/**
 * One stored class of winter.xml: its class name, primary key field and the fields left out.
 */
public class Mapping {
	private String className;
	private String id;
	private String simpleClassName;
	private List<String> without = new ArrayList<String>();

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSimpleClassName() {
		return simpleClassName;
	}

	public void setSimpleClassName(String simpleClassName) {
		this.simpleClassName = simpleClassName;
	}

	public List<String> getWithout() {
		return without;
	}

	public void setWithout(List<String> without) {
		this.without = without;
	}
}
