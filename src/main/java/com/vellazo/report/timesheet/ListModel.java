package com.vellazo.report.timesheet;

/**
 * One row of the punch and leave lists: a name, a date and a submission status.
 */
public class ListModel {

	private int id;
	private String name;
	private String date;
	private String status;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
