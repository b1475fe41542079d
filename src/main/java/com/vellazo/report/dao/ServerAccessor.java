/*
 * Declares the calls a server client provides: login, fetching and sending transactions, and
 * submitting attendance and leave records, each taking plain strings and returning the server's
 * reply as a string.
 */
package com.vellazo.report.dao;

public interface ServerAccessor {
	public String Login(String username,String password,String secureid);
	public String GetTransactions(String username,String password);
	public String PutTransactions(String username,String password,String sendRec);
	public String attendencedata(String punchtype,String mobile,String timeanddate,String createdat,String issubmited,String lattitude,String longitude);
	public String leavedata(String leavetype,String mobile,String leavefromdate,String leavetodate,String description,String createdat,String issubmited,String duration);
}
