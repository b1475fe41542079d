package com.vellazo.report.utils;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One row of mobile_trans. The amount is the qtyAmount column; the fields sent to the server are
 * the @Expose ones of MobileTrans.
 */
public class Record extends MobileTrans {

	int isSubmited = 0;

	public String getAmount() {
		return getQtyAmount();
	}

	public void setAmount(String amount) {
		setQtyAmount(amount);
	}

	public int getIsSubmited() {
		return isSubmited;
	}

	public void setIsSubmited(int isSubmited) {
		this.isSubmited = isSubmited;
	}

	/**
	 * _id, dateTime and isSubmited are left to the table's defaults.
	 */
	@Override
	public ContentValues getContentValues() {
		ContentValues values = super.getContentValues();
		values.remove(DbHelper.TRANS_COL_DATE);
		values.remove(DbHelper.SENDER_COL_CREATED);
		values.put(DbHelper.TRANS_COL_IMAGE, getImage());
		return values;
	}

	/**
	 * The cursor must be positioned on a mobile_trans row.
	 */
	public static Record fromCursor(Cursor cursor) {
		Record record = new Record();
		record.setId(cursor.getInt(cursor.getColumnIndex(DbHelper.TRANS_COL_ID)));
		record.setMobileNo(cursor.getString(cursor.getColumnIndex(DbHelper.TRANS_COL_MOBILE)));
		record.setDateTime(cursor.getString(cursor.getColumnIndex(DbHelper.TRANS_COL_DATE)));
		record.setSchemeCode(cursor.getString(cursor.getColumnIndex(DbHelper.TRANS_COL_SCHEMECODE)));
		record.setAmount(cursor.getString(cursor.getColumnIndex(DbHelper.TRANS_COL_QTY)));
		record.setDescription(cursor.getString(cursor.getColumnIndex(DbHelper.TRANS_COL_DESC)));
		record.setLatitude(cursor.getDouble(cursor.getColumnIndex(DbHelper.TRANS_COL_LAT)));
		record.setLongitude(cursor.getDouble(cursor.getColumnIndex(DbHelper.TRANS_COL_LONG)));
		record.setSenderLocation(cursor.getString(cursor.getColumnIndex(DbHelper.TRANS_COL_LOCATION)));
		record.setImage(cursor.getBlob(cursor.getColumnIndex(DbHelper.TRANS_COL_IMAGE)));
		record.setIsSubmited(cursor.getInt(cursor.getColumnIndex(DbHelper.TRANS_COL_ISSUBMITED)));
		return record;
	}
}
