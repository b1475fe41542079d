/*
 * Shows ListModel rows in a list, each with a name, a date and a status label derived from the
 * status string. The base ArrayAdapter is given no items, so getCount and getItem read the list
 * passed to the constructor instead. getView reuses recycled rows through a ViewHolder kept in the
 * view tag.
 */
package com.vellazo.report.timesheet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vellazo.report.login.R;

import java.util.ArrayList;

public class EnquiryListDataAdapter extends ArrayAdapter<ListModel> {

	private Context mContext = null;
	private ArrayList<ListModel> mEnquiryLists = null;
	private int mResId = 0;
	String[] arry_card_view;

	public EnquiryListDataAdapter(Context context, int resource,
			ArrayList<ListModel> objects) {

		// No objects go to the base class, so its own item storage stays empty and every count and
		// item must come from mEnquiryLists, which keeps the caller's list reference.
		super(context, resource);
		mContext = context;
		mEnquiryLists = objects;
		mResId = resource;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows instead of throwing.
		return mEnquiryLists != null ? mEnquiryLists.size() : 0;
	}

	@Override
	public ListModel getItem(int position) {
		return mEnquiryLists.get(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return super.areAllItemsEnabled();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		ViewHolder viewHolder;

		// Only a fresh row inflates the layout and looks up its TextViews; a recycled row gets
		// them back from its tag, which skips findViewById.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.listdata_list_row, null);
			viewHolder = new ViewHolder();
			viewHolder.textTitle = (TextView) rowView
					.findViewById(R.id.textView1);
			viewHolder.subTextView = (TextView) rowView
					.findViewById(R.id.textView2);

			viewHolder.statusTextview = (TextView) rowView
					.findViewById(R.id.textView3);

			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}

		String Name = mEnquiryLists.get(position).getName();
		String status = mEnquiryLists.get(position).getStatus();
		String time = mEnquiryLists.get(position).getDate();
		
		// Only the exact string "false", which LeaveActivity stores in issubmited for a new leave,
		// shows Pending; any other value shows the submitted label.
		if(status.equals("false")){
			viewHolder.statusTextview.setText("Pending");
		}
		else{
			viewHolder.statusTextview.setText("Submited");
		}

		viewHolder.textTitle.setText(Name);
		viewHolder.subTextView.setText(time);

		
		return rowView;
	}

	static class ViewHolder {

		public TextView textTitle;
		public TextView updateTextView;
		public TextView statusTextview;
		public TextView subTextView;
		public TextView type;
	}

}
