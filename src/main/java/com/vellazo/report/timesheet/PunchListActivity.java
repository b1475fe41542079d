/*
 * Lists stored punch records. On creation it reads every row from the attendance content URI into
 * ListModels holding the punch type, time and date, and submitted flag. EnquiryListDataAdapter
 * then shows them and labels each one as pending or submitted.
 */
package com.vellazo.report.timesheet;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.vellazo.report.login.R;
import com.vellazo.report.var.ProviderGeneral;

import java.util.ArrayList;

public class PunchListActivity extends Activity {
	EnquiryListDataAdapter  enquiry_adapter;
	ListView listview_punch;
	ArrayList<ListModel> arraylist_punchtype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_punch_list);
		arraylist_punchtype = new ArrayList<ListModel>();
		listview_punch=(ListView)findViewById(R.id.listView1);
		retrivedata();
	}
	public void retrivedata() {
		
		String columns[] = null;

		Cursor cursor_list = managedQuery(
				ProviderGeneral.CONTENT_URI_ATTENDENCE, columns, null,null,

				null);
		// An empty cursor leaves the list without an adapter, so nothing is shown.
		if (cursor_list.moveToFirst()) {
			do {

				int id =cursor_list.getInt(cursor_list
						.getColumnIndex("_id"));
				String punchtype = cursor_list.getString(cursor_list
						.getColumnIndex("punchtype"));
				String timeanddate = cursor_list.getString(cursor_list
						.getColumnIndex("time_date"));
				String status=cursor_list.getString(cursor_list
						.getColumnIndex("issubmited"));
				
				ListModel l=new ListModel();
				l.setDate(timeanddate);
				// The punch type text is shown as stored, with no code-to-name mapping as in the
				// leave list.
				l.setName(punchtype);
				l.setId(id);
				l.setStatus(status);
				arraylist_punchtype.add(l);

			} while (cursor_list.moveToNext());
			// Built after the loop has filled arraylist_punchtype, so the first layout already
			// holds every row.
			enquiry_adapter = new EnquiryListDataAdapter(getApplicationContext(), 0, arraylist_punchtype);
			listview_punch.setAdapter(enquiry_adapter);
			enquiry_adapter.notifyDataSetChanged();

		}

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.punch_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
