package com.vellazo.report.utils;

/**
 * A code and its display name, as the group and scheme spinners show them.
 */
public class Group {

	private String code;
	private String name;

	public Group(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
