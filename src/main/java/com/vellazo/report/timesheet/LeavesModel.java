package com.vellazo.report.timesheet;

/**
 * A leave type: the name the spinner shows and the code that is stored.
 */
public class LeavesModel {

	private String leaveName;
	private String leaveCode;

	public LeavesModel(String leaveName, String leaveCode) {
		this.leaveName = leaveName;
		this.leaveCode = leaveCode;
	}

	public String getLeaveName() {
		return leaveName;
	}

	public String getLeaveCode() {
		return leaveCode;
	}
}
