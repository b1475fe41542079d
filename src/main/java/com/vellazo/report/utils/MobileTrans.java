/*
 * Holds one transaction record as a plain bean and converts it both ways: getContentValues maps
 * fields to mobile_trans column names for writing, and fromCursor builds an instance from the
 * current cursor row. The @Expose marks are what Gson keeps when it is configured to exclude
 * unannotated fields, so under that setting dateTime, id and createdAt are left out. equals
 * compares every data field except id and image, null-safely for strings.
 */
package com.vellazo.report.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.annotations.Expose;

public class MobileTrans {

	@Expose
	String mobileNo = null;
	String dateTime = null;
	@Expose
	String schemeCode = null;
	@Expose
	String qtyAmount = null;
	@Expose
	String description = null;
	@Expose
	double latitude = 0.0;
	@Expose
	double longitude = 0.0;
	@Expose
	String senderLocation = null;

	/**
	 * Set only by the full constructor or setId; equals and getContentValues ignore it.
	 */
	int id;
	@Expose
	private byte[] image;
	String createdAt = null;


	public MobileTrans() {
		
	}

	/**
	 * Copies every field except image, which stays null.
	 */
	public MobileTrans(int id, String mobileNo, String dateTime,
			String schemeCode, String qtyAmount, String description,
			double latitude, double longitude, String senderLocation,
			String createdAt) {
		
		
		this.id=id;
		this.mobileNo = mobileNo;
		this.dateTime = dateTime;
		this.schemeCode = schemeCode;
		this.qtyAmount = qtyAmount;
		this.description = description;
		this.latitude = latitude;
		this.longitude = longitude;
		this.senderLocation = senderLocation;
		this.createdAt = createdAt;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getSchemeCode() {
		return schemeCode;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setSchemeCode(String schemeCode) {
		this.schemeCode = schemeCode;
	}

	public String getQtyAmount() {
		return qtyAmount;
	}

	public void setQtyAmount(String qtyAmount) {
		this.qtyAmount = qtyAmount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSenderLocation(String senderLocation) {
		this.senderLocation = senderLocation;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getSenderLocation() {
		return senderLocation;
	}

	public byte[] getImage() {
		return image;
	}
	
	public void setImage(byte[] image) {
		this.image = image;
	}
	/**
	 * Leaves _id out so SQLite's autoincrement assigns it on insert; the doubles are boxed by put.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put(DbHelper.TRANS_COL_MOBILE, mobileNo);
		values.put(DbHelper.TRANS_COL_DATE, dateTime);
		values.put(DbHelper.TRANS_COL_SCHEMECODE, schemeCode);
		values.put(DbHelper.TRANS_COL_QTY, qtyAmount);
		values.put(DbHelper.TRANS_COL_DESC, description);
		values.put(DbHelper.TRANS_COL_LAT, latitude);
		values.put(DbHelper.TRANS_COL_LONG, longitude);
		values.put(DbHelper.TRANS_COL_LOCATION, senderLocation);
		values.put(DbHelper.SENDER_COL_CREATED, createdAt);
		
		return values;
	}

	/**
	 * Reads the cursor's current row, so the caller must first move it onto a valid row; column
	 * lookup uses the SENDER_ names, which share their strings with the TRANS_ columns.
	 */
	public static MobileTrans fromCursor(Cursor curMobTrans) {

		int id = curMobTrans.getInt(curMobTrans
				.getColumnIndex(DbHelper.SENDER_COL_ID));
		String mobileNo = curMobTrans.getString(curMobTrans
				.getColumnIndex(DbHelper.SENDER_COL_MOBILE));
		String dateTime = curMobTrans.getString(curMobTrans
				.getColumnIndex(DbHelper.SENDER_COL_DATE));
		String schemeCode = curMobTrans.getString(curMobTrans
				.getColumnIndex(DbHelper.SENDER_COL_SCHEMECODE));
		String qtyAmount = curMobTrans.getString(curMobTrans
				.getColumnIndex(DbHelper.SENDER_COL_QTY));
		String description = curMobTrans.getString(curMobTrans
				.getColumnIndex(DbHelper.SENDER_COL_DESC));
		double latitude = curMobTrans.getDouble(curMobTrans
				.getColumnIndex(DbHelper.SENDER_COL_LAT));
		double longitude = curMobTrans.getDouble(curMobTrans
				.getColumnIndex(DbHelper.SENDER_COL_LONG));
		String senderLocation = curMobTrans.getString(curMobTrans
				.getColumnIndex(DbHelper.SENDER_COL_LOCATION));
		String createdAt = curMobTrans.getString(curMobTrans
				.getColumnIndex(DbHelper.SENDER_COL_CREATED));
		// Appending "" turns a null createdAt into the text "null" for logging.
		Log.i("************** CreatedAt ", createdAt+"");
		return new MobileTrans(id, mobileNo, dateTime,
				schemeCode, qtyAmount, description, latitude, longitude,
				senderLocation,createdAt);
	}
	
	/**
	 * Returns false for null or any non-MobileTrans object; otherwise all nine data fields must
	 * match.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean isEqual = false;
		if (obj instanceof MobileTrans) {
			MobileTrans other = (MobileTrans) obj;
			if (check(mobileNo, other.mobileNo)
					&& check(dateTime, other.dateTime)
					&& check(schemeCode, other.schemeCode)
					&& check(qtyAmount, other.qtyAmount)
					&& check(description, other.description)
					&& checkDouble(latitude, other.latitude)
					&& checkDouble(longitude, other.longitude)
					&& check(senderLocation, other.senderLocation)
					&& check(createdAt, other.createdAt))
				isEqual = true;
		}
		return isEqual;
	}

	/**
	 * Two nulls count as equal, while a null paired with a non-null value does not; otherwise
	 * String.equals decides.
	 */
	public static boolean check(String str1, String str2) {
		boolean isCheck = false;
		if (str1 == null) {
			isCheck = (str2 == null);
		} else
			isCheck = str1.equals(str2);
		return isCheck;
	}

	/**
	 * When d1 is 0.0 it tests d2 against 0.0, otherwise exact equality; so 0.0 matches -0.0 here.
	 */
	private boolean checkDouble(double d1, double d2) {
		boolean isCheck = false;
		if (d1 == 0.0)
			isCheck = (d2 == 0.0);
		else
			isCheck = (d1 == d2);
		return isCheck;
	}

	/**
	 * The image bytes are left out of the text.
	 */
	@Override
	public String toString() {
		return "MobileTrans [id=" + id + ", mobileNo=" + mobileNo
				+ ", dateTime=" + dateTime + ", schemeCode=" + schemeCode
				+ ", qtyAmount=" + qtyAmount + ", description=" + description
				+ ", latitude=" + latitude + ", longitude=" + longitude
				+ ", senderLocation=" + senderLocation + ", createdAt="
				+ createdAt + "]";
	}

}
