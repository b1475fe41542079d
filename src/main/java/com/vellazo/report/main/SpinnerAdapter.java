/*
 * Feeds a list of Group objects to a spinner, showing each group's code and name in rows built
 * from the layout passed to the constructor. The closed spinner and its drop-down list both go
 * through getCustomView. That method inflates a row once, keeps its two TextViews in a ViewHolder
 * stored as the view's tag, and refills them each time the row is reused.
 */
package com.vellazo.report.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vellazo.report.login.R;
import com.vellazo.report.utils.Group;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<Group> {
	private Context context;
	private LayoutInflater inflater;
	private List<Group> groupList;
	private int layoutResourceId;
	ViewHolder holder;

	public SpinnerAdapter(Context context, int layoutResourceId,
			List<Group> objects) {
		super(context, layoutResourceId, objects);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		groupList = objects;

	}

	@Override
	public int getCount() {
		return groupList.size();
	}

	@Override
	public Group getItem(int position) {

		return groupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	public View getCustomView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no row to recycle, so one is inflated with
		// attachToRoot false and tagged with its holder, letting later reuses skip the
		// findViewById lookups; the layout must contain txt_groupCode and txt_groupName.
		if (convertView == null) {

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layoutResourceId, parent, false);
			holder = new ViewHolder();

			holder.txt_groupCode = (TextView) convertView
					.findViewById(R.id.txt_groupCode);
			holder.txt_groupName = (TextView) convertView
					.findViewById(R.id.txt_groupName);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// With an empty list nothing is written, so the row keeps the text it was inflated with or
		// last bound to.
		if (groupList.size() != 0) {
			holder.txt_groupCode.setText(groupList.get(position).getCode());
			holder.txt_groupName.setText(groupList.get(position).getName());
		}

		return convertView;
	}

	static class ViewHolder {
		TextView txt_groupName;
		TextView txt_groupCode;
	}
}
