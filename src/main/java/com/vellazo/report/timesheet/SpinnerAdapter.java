/*
 * Supplies leave types to a Spinner and shows each LeavesModel's leave name. The base class gets
 * no items, so count and items come from the list the adapter was built with. The closed view and
 * the drop-down rows both come from getCustomView, which reuses recycled rows through a
 * ViewHolder.
 */
package com.vellazo.report.timesheet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vellazo.report.login.R;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<LeavesModel> {

	private Context mContext = null;
	private List<LeavesModel> mCategoryLists = null;
	private int mResId = 0;
	
	public SpinnerAdapter(Context context, int resource,List<LeavesModel> objects) {
		super(context,resource);

		mContext = context;
		mCategoryLists = objects;
		mResId = resource;
	}

	@Override
	public int getCount() {
		// Zero when no list was given.
		return  mCategoryLists != null ? mCategoryLists.size() : 0;
	}

	@Override
	public LeavesModel getItem(int position) {
		// Positions match indexes in the caller's list, which LeaveActivity relies on when its
		// selection listener reads that same list.
		return mCategoryLists.get(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return super.areAllItemsEnabled();
	}

	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	// Shared row view for both the closed spinner and its drop-down list
	public View getCustomView(int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		ViewHolder viewHolder;

		// A recycled row already has its TextView cached in the tag, so only new rows are
		// inflated.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.spinner_list_row, null);
			viewHolder = new ViewHolder();
			viewHolder.textTitle = (TextView) rowView
					.findViewById(R.id.textView1);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}

		String Name = mCategoryLists.get(position).getLeaveName();

		viewHolder.textTitle.setText(Name);
		return rowView;
	}

	static class ViewHolder {

		public TextView textTitle;
	}

}
