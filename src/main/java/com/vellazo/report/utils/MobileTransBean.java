/*
 * Pairs a last-sync timestamp with a list of MobileTrans records through plain getters and
 * setters; it holds no logic of its own.
 */
package com.vellazo.report.utils;

import java.sql.Timestamp;
import java.util.List;

public class MobileTransBean {
	Timestamp lastSyncAt;
	List<MobileTrans> mobileTransList;

	public List<MobileTrans> getMobileTransList() {
		return mobileTransList;
	}

	public void setMobileTransList(List<MobileTrans> mobileTransList) {
		this.mobileTransList = mobileTransList;
	}

	public Timestamp getLastSyncAt() {
		return lastSyncAt;
	}

	public void setLastSyncAt(Timestamp lastSyncAt) {
		this.lastSyncAt = lastSyncAt;
	}	

}
