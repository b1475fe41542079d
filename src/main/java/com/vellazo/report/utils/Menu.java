package com.vellazo.report.utils;

/**
 * A menu entry with an id and a name.
 */
public class Menu {

	private String id;
	private String name;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
