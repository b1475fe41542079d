/*
 * Collects a leave request, checks its dates and stores it in the leave_trans table once the user
 * confirms. Spinner listeners keep the chosen leave code, name and duration in fields, and the
 * date pickers write the from and to fields as text. The apply button validates those values and,
 * if they pass, opens a confirmation dialog whose OK button inserts the row and restarts the menu
 * as a new task. Back and the action bar home button lead to the same menu restart, and a menu
 * item opens the stored leave list.
 */
package com.vellazo.report.timesheet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.vellazo.report.login.R;
import com.vellazo.report.menu.MenuActivity;
import com.vellazo.report.utils.DbHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LeaveActivity extends Activity {
	Spinner spinner1,spinner2;
	/**
	 * Short leave code such as "CL", the value stored in the database; leaven holds the display
	 * name used in the confirmation dialog.
	 */
	String leavetype;
	String leaven,from_date,to_date,reason,currentDate,currentDate1;
	private Button btn_apply;
	EditText edt_reason,edt_from,edt_to;
	Date from,to,current;
	DatePicker picker1,picker2;
	DbHelper dbHelper;
	SpinnerAdapter spinneradapter;
	public static final String PREFS = "LoginPrefs";
	SharedPreferences set;
	private String acctName = null, acctType =null;
	String duration;
	 /**
	  * Date the pickers open on; it is set once in onCreate to the day the screen was created and
	  * is not updated when a date is picked.
	  */
	 int mYear;
	    int mMonth;
	    int mDay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave);
		btn_apply=(Button)findViewById(R.id.btn_apply);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		edt_reason=(EditText)findViewById(R.id.editText1);
		edt_from=(EditText)findViewById(R.id.editText2);
		edt_to=(EditText)findViewById(R.id.editText3);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		
		// Not focusable, so the soft keyboard stays closed and the text comes only from the
		// fromDate and toDate pickers.
		edt_from.setFocusable(false);
		edt_to.setFocusable(false);
		
		dbHelper = new DbHelper(this);

		// assigning a  date value to the datepicker
    	Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

		
		// Order here sets the spinner positions, and the listener below indexes this same list by
		// position.
		List<LeavesModel> list = new ArrayList<LeavesModel>();
		list.add(new LeavesModel("Casual leave", "CL"));
		list.add(new LeavesModel("Sick leave", "SL"));
		list.add(new LeavesModel("Paid leave", "PL"));

		List<String> list1 = new ArrayList<String>();
		list1.add("Full day");
		list1.add("First Half");
		list1.add("Second Half");

		spinneradapter = new SpinnerAdapter(LeaveActivity.this, 0, list);
		spinner1.setAdapter(spinneradapter);
		ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, list1);
		dataAdapter1
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner2.setAdapter(dataAdapter1);
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Spinner also reports its initial selection, so these usually hold "CL" and
				// "Casual leave" before the user touches it.
				leavetype=list.get(position).getLeaveCode();
				leaven=list.get(position).getLeaveName();


			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});


		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Holds the shown text, e.g. "First Half"; it is compared case-insensitively below
				// and stored as-is in the duration column.
				duration = parent.getItemAtPosition(position).toString();

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		btn_apply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				from_date=edt_from.getText().toString();
				to_date=edt_to.getText().toString();
				reason=edt_reason.getText().toString();

				// Checks run in order, so only the first empty field gets an error.
				if (TextUtils.isEmpty(from_date)) {
					edt_from.setError("Enter From Date");
					edt_from.requestFocus();
				}
				
				else if (TextUtils.isEmpty(to_date)) {
					edt_to.setError("Enter To Date");
					edt_to.requestFocus();
				}
				
				
				
				else {
					// currentDate uses the same pattern and is saved as createdat, e.g.
					// "10/06/24".
					SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yy");
					currentDate = sdf1.format(new Date());

					
					try {
						
						
						 from=sdf1.parse(from_date); 
						 to=sdf1.parse(to_date); 
						 // Formatting today and parsing it back drops the time of day, so current
						 // is midnight and a from date of today compares equal rather than
						 // earlier.
						 current=sdf1.parse(currentDate);
						
					} catch (ParseException e) { 
						e.printStackTrace(); 
					}
					// The from date must be today or later; e.g. from 09/06/24 with current
					// 10/06/24 fails and shows the last toast.
					if(from.after(current)||from.equals(current)){
						
					// The to date must be on or after the from date; the same day is allowed.
					if(to.after(from)||to.equals(from))
					
					
					{if((to.after(from)&&duration.equalsIgnoreCase("First Half"))){
          
						Toast.makeText(getApplicationContext(), "Invalid duration for multiple days", Toast.LENGTH_SHORT).show();
					}
					else if((to.after(from)&&duration.equalsIgnoreCase("Second Half"))){
			          
						Toast.makeText(getApplicationContext(), "Invalid duration for multiple days", Toast.LENGTH_SHORT).show();
					}
					else{
					
					
					
						

						set = getApplicationContext().getSharedPreferences(
								PREFS, MODE_PRIVATE);
						// The stored user name, or an empty string if none was saved, goes into
						// the mobileNo column.
						acctName=set.getString("userName","");

						// setup builder object and set dialog title
						AlertDialog.Builder builder1 = new AlertDialog.Builder(
								LeaveActivity.this);
						builder1.setTitle("Leave Confirmation");

						builder1.setMessage("Leave Type: " + leaven + "\n\nFrom:         " + from_date
								+ "\n\nTo:              " + to_date
								);

						builder1.setCancelable(true);

						// ok button -> stores the leave and returns to the menu
						builder1.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								// New rows start with issubmited "false", which
								// EnquiryListDataAdapter shows as Pending.
								ContentValues initialValues = new ContentValues();
								initialValues.put("mobileNo",acctName);
								initialValues.put("leavetype", leavetype);
								initialValues.put("leavefromdate", from_date);
								initialValues.put("leavetodate", to_date);
								initialValues.put("description", reason);
								initialValues.put("createdat", currentDate);
								initialValues.put("issubmited", "false");
								initialValues.put("duration", duration);

								dbHelper.getWritableDatabase()
								.insert("leave_trans", null,
										initialValues);

								Toast.makeText(getApplicationContext(), "Leave applied", Toast.LENGTH_LONG).show();
								Intent in = new Intent(LeaveActivity.this,
										MenuActivity.class);
								// Together these flags clear the existing task and start the menu
								// as its new root, so Back from the menu does not return here.
								in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(in);

							}
						});

						// Cancel button -> if clicked we just close the dialog box and
						// return to the app
						builder1.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						});

						// Creates and shows a dialog
						AlertDialog alert11 = builder1.create();
						alert11.show();
					}
					}
					else {

						Toast.makeText(getApplicationContext(),
								"To date should be greater than From date",
								Toast.LENGTH_SHORT).show();

					}
					
						
					}
					else{
						Toast.makeText(getApplicationContext(),
								"from date should be greater than current date",
								Toast.LENGTH_SHORT).show();
					}
				}



			}
		});


	}


	@Override
	public void onBackPressed() {
		// super is not called: instead of simply finishing, Back restarts the menu in a cleared
		// task, the same path taken after saving.
		Intent in = new Intent(LeaveActivity.this,
				MenuActivity.class);
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(in);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.leave, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) { 
		case android.R.id.home:
			// The home arrow enabled in onCreate takes the same path as Back.
			onBackPressed();
			break;
		case R.id.action_leave: {

			Intent intent = new Intent(
					LeaveActivity.this,
					LeaveListActivity.class);
			startActivity(intent);
			break;
		}

		

		default:
			break;

		}
		// The base call runs even for items handled above, and its result is what gets returned.
		return super.onOptionsItemSelected(item);
	}

	@SuppressWarnings("deprecation")
	public void fromDate(View v){
		final DatePickerDialog dpd = new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				
				// monthOfYear is zero-based, hence +1, and nothing is zero-padded, so 5 March 2024
				// becomes "5/3/2024", the text the apply handler parses with dd/MM/yy.
				edt_from.setText(
						new StringBuilder().append(dayOfMonth).append("/")
						.append(monthOfYear+1).append("/").append(year));
				
			}

		}, mYear, mMonth, mDay);
		dpd.show();
		  
		
	}
	@SuppressWarnings("deprecation")
	public void toDate(View v){
		
		final DatePickerDialog dpd = new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				
				// Same format as the from field, so both dates are parsed the same way.
				edt_to.setText(
						new StringBuilder().append(dayOfMonth).append("/")
						.append(monthOfYear+1).append("/").append(year));
				
			}

		}, mYear, mMonth, mDay);
		dpd.show();
		  
		
	}
}
