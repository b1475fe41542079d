/*
 * Turns each Record into a list row showing its amount, description, time, a submitted flag and
 * its image or a placeholder. getView inflates a row only when no recycled view is given, and
 * keeps its child views in a ViewHolder stored as the row's tag for reuse. recordList is the list
 * handed to the constructor, and refresAdapter refills it in place before notifying the list view.
 */
package com.vellazo.report.logs;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellazo.report.login.R;
import com.vellazo.report.utils.Record;
import com.vellazo.report.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter class which gives values to each list elements.
 */
public class ListAdapter extends ArrayAdapter<Record> {

	protected static final String TAG = ListAdapter.class.getSimpleName();
	ViewHolder holder;
	Bitmap bmp = null;
	private List<Record> recordList = new ArrayList<Record>();
	private LayoutInflater inflater;
	private Context context;
	private int layoutResourceId;

	public ListAdapter(Context context, int layoutResourceId, List<Record> objects) {
		super(context, layoutResourceId, objects);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		// Keeps the caller's list reference, so refresAdapter's clear and addAll change that same
		// list object.
		this.recordList = objects;
	}

	@Override
	public int getCount() {
		return recordList.size();
	}

	@Override
	public Record getItem(int position) {
		return recordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, which is why hasStableIds reports false.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@SuppressWarnings("static-access")
	@Override
	public View getView(int position, View row, ViewGroup parent) {

		// A null row means nothing can be recycled, so the layout is inflated and its child
		// lookups are cached in a holder set as the tag; recycled rows then skip findViewById.
		if (row == null) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(layoutResourceId, parent, false);
			this.holder = new ViewHolder();
			this.holder.txt_qtyAmt = (TextView) row
					.findViewById(R.id.txt_qtyAmt);
			this.holder.txt_desc = (TextView) row
					.findViewById(R.id.txt_desc);
			this.holder.txt_dateTime = (TextView) row
					.findViewById(R.id.txt_dateTime);
			this.holder.txt_isSubmited = (TextView) row
					.findViewById(R.id.txt_isSubmited);
			this.holder.image = (ImageView) row.findViewById(R.id.img_image);
			row.setTag(this.holder);
		} else {
			this.holder = (ViewHolder) row.getTag();
		}
		if (recordList.size() != 0) {
			this.holder.txt_qtyAmt.setText("Qty/Amt : "
					+ recordList.get(position).getAmount());
			this.holder.txt_desc.setText("Description : "
					+ recordList.get(position).getDescription());
			this.holder.txt_dateTime.setText("Submited at : "
					+ recordList.get(position).getDateTime());
			String isSubmitedTxt;
			// Only the value 1 reads as "Yes"; any other value, such as 0, shows "Not Yet".
			if(recordList.get(position).getIsSubmited() == 1) {
				isSubmitedTxt = "Yes";
			} else {
				isSubmitedTxt = "Not Yet";
			}
			this.holder.txt_isSubmited.setText("Submited : "
					+ isSubmitedTxt);
			// Both branches set the image so a recycled row never keeps the previous record's
			// bitmap.
			if (recordList.get(position).getImage() != null) {
				bmp = Utility.getPhoto(recordList.get(position).getImage());
				this.holder.image.setImageBitmap(bmp);
			} else {
				this.holder.image.setImageResource(R.drawable.image_not_available);
			}

		}
		return row;
	}

	static class ViewHolder {
		TextView txt_qtyAmt;
		TextView txt_desc;
		TextView txt_dateTime;
		TextView txt_isSubmited;
		ImageView image;
	}

	/**
	 * Refresh adapter dataset with new changes.
	 */
	public synchronized void refresAdapter(List<Record> myList) {
		// Clearing then adding all the new records before notifying means the view redraws once
		// with the complete new set.
		recordList.clear();
		recordList.addAll(myList);
		notifyDataSetChanged();
	}

}
