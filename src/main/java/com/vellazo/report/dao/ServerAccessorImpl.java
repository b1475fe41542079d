/*
 * Implements each server call as a blocking SOAP 1.1 request through ksoap2. Every method follows
 * the same path: build a SoapObject for the operation, add each argument as a named string
 * property, wrap it in an envelope, post it with a per-operation SOAP action, then return the
 * reply's text. The request, envelope, transport and response are instance fields that each call
 * overwrites, so one instance keeps only the last call's objects, and concurrent calls on it share
 * them. Each method first relaxes the calling thread's StrictMode policy so the network call can
 * run on that thread. Any exception is printed and the method returns null.
 */
package com.vellazo.report.dao;

import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ServerAccessorImpl implements ServerAccessor {
	/**
	 * XML namespace of every request element; together with the METHOD_NAME constants it names the
	 * operation the server dispatches on.
	 */
	private final String NAMESPACE = "http://soapservice.example";
	/**
	 * Endpoint is read from the report.server.url system property, falling back to the built-in
	 * default when that property is unset.
	 */
	private final String URL = System.getProperty("report.server.url", "http://203.0.113.10:8080/FetchSMSWS/services/WebService");
	/**
	 * SOAP action header values, one per operation, passed to HttpTransportSE.call alongside the
	 * matching method name below.
	 */
	private final String SOAP_ACTION_LOGIN ="http://soapservice.example/login/";
	private final String SOAP_ACTION_GET_TRANS = "http://soapservice.example/getMobileRemoteTransaction/";
	private final String SOAP_ACTION_PUT_TRANS = "http://soapservice.example/putMobileTrans/";
	private final String SOAP_ACTION_PUT_ATTENDENCE = "http://soapservice.example/attendenceTrans/";
	private final String SOAP_ACTION_PUT_LEAVE = "http://soapservice.example/leaveTrans/";
	/**
	 * Element names of the request bodies; each pairs with the SOAP action of the same operation
	 * above.
	 */
	private final String METHOD_NAME_LOGIN = "login";
	private final String METHOD_NAME_GET_TRANS = "getMobileRemoteTransaction";
	private final String METHOD_NAME_PUT_TRANS = "putMobileTrans";
	private final String METHOD_NAME_ATTENDENCETRANS = "attendenceTrans";
	private final String METHOD_NAME_LEAVETRANS = "leaveTrans";
	
	/**
	 * Holds the last Login result; attendencedata and leavedata declare a local of the same name,
	 * so they never change this field.
	 */
	String authToken = null;
	/**
	 * Reply holder shared by GetTransactions and PutTransactions, overwritten on every call to
	 * either.
	 */
	String responseList = null;
	
	SoapObject request = null;
	SoapPrimitive response = null;
	SoapSerializationEnvelope envelope = null;
	HttpTransportSE androidHttpTransport = null;

	public ServerAccessorImpl() {
		super();
	}
	
	@Override
	public String Login(String username, String password, String secureid) {
		Log.i("Login check", "SyncAdapter(a,b,c)");
		// permitAll lets network I/O run on the current thread, the main thread included, without
		// StrictMode rejecting it; the policy stays on that thread after the call returns.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy); 
		// ksoap2 writes properties in the order added, so the body is Username, Password,
		// SecureId; login uses capitalised names while the other operations use lower case.
		request = new SoapObject(NAMESPACE, METHOD_NAME_LOGIN);
		PropertyInfo username1 = new PropertyInfo();
		username1.setName("Username");
		username1.setValue(username);
		username1.setType(String.class);
		request.addProperty(username1);

		
		PropertyInfo password1 = new PropertyInfo();
		password1.setName("Password");
		password1.setValue(password);
		password1.setType(String.class);
		request.addProperty(password1);
		
		
		PropertyInfo secureid1 = new PropertyInfo();
		secureid1.setName("SecureId");
		secureid1.setValue(secureid);
		secureid1.setType(String.class);
		request.addProperty(secureid1);
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		envelope.setOutputSoapObject(request);

		// A new transport is built per call, so no connection state is kept between calls.
		androidHttpTransport = new HttpTransportSE(URL);

		try {
			// Blocks until the server answers; network or XML parse errors surface as exceptions
			// and fall into the catch below.
			androidHttpTransport.call(SOAP_ACTION_LOGIN, envelope);
			// A reply that is a complex object rather than a primitive fails this cast, which is
			// caught and turned into a null result.
			response= (SoapPrimitive) envelope.getResponse();
			Log.i("LOGIN RESPONSE : ", "received");
			if(response.toString() == null)
				authToken = null;
			else
				authToken = response.toString();

		}
		catch (Exception e) {
			e.printStackTrace();
			authToken = null;
		}

		return authToken;
	}

	@Override
	public String GetTransactions(String username, String password) {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy); 
		// Looper.prepare throws if the thread already has a looper, so it is only called on
		// threads that lack one.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		request = new SoapObject(NAMESPACE, METHOD_NAME_GET_TRANS);
		PropertyInfo username1 = new PropertyInfo();
		// Lower-case parameter names here differ from Login's; the server matches these names
		// exactly.
		username1.setName("username");
		username1.setValue(username);
		username1.setType(String.class);
		request.addProperty(username1);
		
		PropertyInfo password1 = new PropertyInfo();
		password1.setName("password");
		password1.setValue(password);
		password1.setType(String.class);
		request.addProperty(password1);
		

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		envelope.setOutputSoapObject(request);

		androidHttpTransport = new HttpTransportSE(URL);
		
		try {
			androidHttpTransport.call(SOAP_ACTION_GET_TRANS, envelope);
			 
			response= (SoapPrimitive) envelope.getResponse();
			
			if((response.toString() == null) || (response.toString().equals(null))){
				responseList= null;
				
			}
			else{
				// The transaction payload comes back as raw text; any parsing is left to the
				// caller.
				responseList = response.toString();
		
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			responseList = null;
		}
		return responseList;
	}

	@Override
	public String PutTransactions(String username, String password,
			String sendRec) {
		
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy); 
		
		request = new SoapObject(NAMESPACE, METHOD_NAME_PUT_TRANS);
		
		PropertyInfo username1 = new PropertyInfo();
		username1.setName("username");
		username1.setValue(username);
		username1.setType(String.class);
		request.addProperty(username1);
		
		PropertyInfo password1 = new PropertyInfo();
		password1.setName("password");
		password1.setValue(password);
		password1.setType(String.class);
		request.addProperty(password1);
		
		PropertyInfo sendRec1 = new PropertyInfo();
		// The caller's sendRec value travels under the element name record.
		sendRec1.setName("record");
		sendRec1.setValue(sendRec);
		sendRec1.setType(String.class);
		request.addProperty(sendRec1);

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		envelope.setOutputSoapObject(request);

		androidHttpTransport = new HttpTransportSE(URL);

		try {
			androidHttpTransport.call(SOAP_ACTION_PUT_TRANS, envelope);
			response= (SoapPrimitive) envelope.getResponse();
			
			// A reply of false is returned as the string "false", so callers can tell a rejected
			// upload ("false") from a failed call (null).
			if((response.toString() == "false") || (response.toString().equals("false"))){
				responseList= "false";
			}
			else{
				responseList = response.toString();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			responseList = null;
		}
		return responseList;
	}

	@Override
	public String attendencedata(String punchtype, String mobile,
			String timeanddate, String createdat, String issubmited,String lattitude,String longitude) {
		// Local variable shadows the field, so attendance replies never overwrite the stored login
		// result; it starts null, which is what a failure returns.
		String authToken = null;
		
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		// Seven properties are added in the same order as the method's parameters, coordinates
		// included as strings under the names lattitude and longitude.
		request = new SoapObject(NAMESPACE, METHOD_NAME_ATTENDENCETRANS);
		PropertyInfo punchtype1 = new PropertyInfo();
		punchtype1.setName("punchtype");
		punchtype1.setValue(punchtype);
		punchtype1.setType(String.class);
		request.addProperty(punchtype1);
		
		PropertyInfo mobile1 = new PropertyInfo();
		mobile1.setName("mobile");
		mobile1.setValue(mobile);
		mobile1.setType(String.class);
		request.addProperty(mobile1);
		
		PropertyInfo timeanddate1 = new PropertyInfo();
		timeanddate1.setName("timeanddate");
		timeanddate1.setValue(timeanddate);
		timeanddate1.setType(String.class);
		request.addProperty(timeanddate1);
		
		PropertyInfo createdat1 = new PropertyInfo();
		createdat1.setName("createdat");
		createdat1.setValue(createdat);
		createdat1.setType(String.class);
		request.addProperty(createdat1);
		
		PropertyInfo issubmited1 = new PropertyInfo();
		issubmited1.setName("issubmited");
		issubmited1.setValue(issubmited);
		issubmited1.setType(String.class);
		request.addProperty(issubmited1);
		
		PropertyInfo lattitude1 = new PropertyInfo();
		lattitude1.setName("lattitude");
		lattitude1.setValue(lattitude);
		lattitude1.setType(String.class);
		request.addProperty(lattitude1);
		
		PropertyInfo longitude1 = new PropertyInfo();
		longitude1.setName("longitude");
		longitude1.setValue(longitude);
		longitude1.setType(String.class);
		request.addProperty(longitude1);
		
		
		
		
		// Same envelope and transport steps as the other operations, using the attendance SOAP
		// action.
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		envelope.setOutputSoapObject(request);

		androidHttpTransport = new HttpTransportSE(URL);

		try {
			androidHttpTransport.call(SOAP_ACTION_PUT_ATTENDENCE, envelope);
			response= (SoapPrimitive) envelope.getResponse();
			// The full reply text is logged; if the response is null, this line throws and the
			// catch leaves the result null.
			Log.i("LOGIN RESPONSE : ", ""+response.toString());
			if(response.toString() == null)
				authToken = null;
			else
				authToken = response.toString();

		}
		catch (Exception e) {
			// No reset is needed here because the local result was only assigned after a
			// successful reply.
			e.printStackTrace();
		}
			
		return authToken;
	}

	@Override
	public String leavedata(String leavetype, String mobile,
			String leavefromdate, String leavetodate, String description,
			String createdat, String issubmited, String duration) {
		// Local result shadows the field and starts null, so any failure returns null without
		// touching the login result.
		String authToken = null;
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		// Eight properties go out in parameter order: leave type, mobile, from and to dates,
		// description, creation time, submitted flag and duration.
		request = new SoapObject(NAMESPACE, METHOD_NAME_LEAVETRANS);
		PropertyInfo leavetype1 = new PropertyInfo();
		leavetype1.setName("leavetype");
		leavetype1.setValue(leavetype);
		leavetype1.setType(String.class);
		request.addProperty(leavetype1);
		
		PropertyInfo mobile1 = new PropertyInfo();
		mobile1.setName("mobile");
		mobile1.setValue(mobile);
		mobile1.setType(String.class);
		request.addProperty(mobile1);
		
		PropertyInfo leavefromdate1 = new PropertyInfo();
		leavefromdate1.setName("leavefromdate");
		leavefromdate1.setValue(leavefromdate);
		leavefromdate1.setType(String.class);
		request.addProperty(leavefromdate1);
		
		PropertyInfo leavetodate1 = new PropertyInfo();
		leavetodate1.setName("leavetodate");
		leavetodate1.setValue(leavetodate);
		leavetodate1.setType(String.class);
		request.addProperty(leavetodate1);
		
		PropertyInfo description1 = new PropertyInfo();
		description1.setName("description");
		description1.setValue(description);
		description1.setType(String.class);
		request.addProperty(description1);
		
		PropertyInfo createdat1 = new PropertyInfo();
		createdat1.setName("createdat");
		createdat1.setValue(createdat);
		createdat1.setType(String.class);
		request.addProperty(createdat1);
		
		PropertyInfo issubmited1 = new PropertyInfo();
		issubmited1.setName("issubmited");
		issubmited1.setValue(issubmited);
		issubmited1.setType(String.class);
		request.addProperty(issubmited1);
		
		PropertyInfo duration1 = new PropertyInfo();
		duration1.setName("duration");
		duration1.setValue(duration);
		duration1.setType(String.class);
		request.addProperty(duration1);
		
		
		
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		envelope.setOutputSoapObject(request);

		androidHttpTransport = new HttpTransportSE(URL);

		 
		try {
			// Uses the leave SOAP action; the reply is handled exactly as in attendencedata.
			androidHttpTransport.call(SOAP_ACTION_PUT_LEAVE, envelope);
			response= (SoapPrimitive) envelope.getResponse();
			// Logs the reply under the login tag; a null response throws here and is caught,
			// giving a null result.
			Log.i("LOGIN RESPONSE : ", ""+response.toString());
			if(response.toString() == null)
			authToken = null;
			else
			authToken = response.toString(); 

		}
		catch (Exception e) {
			e.printStackTrace();
		}
			
		return authToken;
	}
}
