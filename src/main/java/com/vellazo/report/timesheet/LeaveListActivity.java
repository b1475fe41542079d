/*
 * Lists stored leave requests. On creation it reads every row from the leave content URI into
 * ListModels holding a readable leave type name, the created date and the submitted flag.
 * EnquiryListDataAdapter then shows each row as pending or submitted.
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

public class LeaveListActivity extends Activity {
	EnquiryListDataAdapter  enquiry_adapter;
	ListView listview_leave;
	ArrayList<ListModel> arraylist_leave;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_list);
		arraylist_leave = new ArrayList<ListModel>();
		listview_leave=(ListView)findViewById(R.id.listView1);
		retrivedata();
	}
	public void retrivedata() {
		
		// A null projection returns every column, so the getColumnIndex lookups below find their
		// names.
		String columns[] = null;

		Cursor cursor_list = managedQuery(
				ProviderGeneral.CONTENT_URI_LEAVE, columns, null,null,

				null);
		// With no rows, no adapter is set and the list stays empty.
		if (cursor_list.moveToFirst()) {
			do {

				int id =cursor_list.getInt(cursor_list
						.getColumnIndex("_id"));
				String leavetype = cursor_list.getString(cursor_list
						.getColumnIndex("leavetype"));
				String createdat = cursor_list.getString(cursor_list
						.getColumnIndex("createdat"));
				String status=cursor_list.getString(cursor_list
						.getColumnIndex("issubmited"));
				// Maps the codes LeaveActivity stores, e.g. "CL" to "Casual Leave"; any other code
				// is shown unchanged.
				if(leavetype.equalsIgnoreCase("CL")){
					leavetype="Casual Leave";
					
				}
				else if(leavetype.equalsIgnoreCase("SL")){
					leavetype="Sick Leave";
				}
				else if(leavetype.equalsIgnoreCase("PL")){
					leavetype="Paid Leave";
				}
				
				
				
				ListModel l=new ListModel();
				// The row's subtitle is the created date, not the leave dates, in the dd/MM/yy
				// form LeaveActivity writes, e.g. "10/06/24".
				l.setDate(createdat);
				l.setName(leavetype);
				l.setId(id);
				l.setStatus(status);
				arraylist_leave.add(l);

			} while (cursor_list.moveToNext());
			// The adapter holds arraylist_leave itself, so later changes to that list appear
			// after notifyDataSetChanged.
			enquiry_adapter = new EnquiryListDataAdapter(getApplicationContext(), 0, arraylist_leave);
			listview_leave.setAdapter(enquiry_adapter);
			enquiry_adapter.notifyDataSetChanged();

		}

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.leave_list, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
