package com.vellazo.report.var;

import android.net.Uri;

/**
 * Constants for the report content provider. AUTHORITY must match the authority the provider is
 * registered under, or every URI below fails to resolve. Each table's path segment also ends its
 * two MIME types, so rename both together.
 */
public class ProviderGeneral {
	
	// Authority of the report content provider.
    public static final String AUTHORITY = "com.vellazo.report.provider";

    /**
     * The content:// style URLs for the provider's tables.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/mobile_trans");
    public static final Uri CONTENT_URI_SYNC = Uri.parse("content://" + AUTHORITY + "/sync");
    /**
     * The ATTENDENCE constants point at the time_trans table, not a path named after attendance.
     */
    public static final Uri CONTENT_URI_ATTENDENCE = Uri.parse("content://" + AUTHORITY + "/time_trans");
    /**
     * Leave rows live under leave_trans; keep CONTENT_TYPE_DIR_LEAVE and CONTENT_ITEM_TYPE_LEAVE
     * in step with it.
     */
    public static final Uri CONTENT_URI_LEAVE = Uri.parse("content://" + AUTHORITY + "/leave_trans");
    public static final Uri CONTENT_URI_PROFILE = Uri.parse("content://" + AUTHORITY + "/profile_trans");

    /**
     * The MIME type of {@link #CONTENT_URI} providing a directory of rows.
     */
    public static final String CONTENT_TYPE_DIR_TRANS = "vnd.android.cursor.dir/vnd.com.vellazo.report.provider.mobile_trans";
    /**
     * The MIME type of a single row of {@link #CONTENT_URI}.
     */
    public static final String CONTENT_ITEM_TYPE_TRANS = "vnd.android.cursor.item/vnd.com.vellazo.report.provider.mobile_trans";

    /**
     * The MIME type of {@link #CONTENT_URI_SYNC} providing a directory of rows.
     */
    public static final String CONTENT_TYPE_DIR_SYNC = "vnd.android.cursor.dir/vnd.com.vellazo.report.provider.sync";
    /**
     * The MIME type of a single row of {@link #CONTENT_URI_SYNC}.
     */
    public static final String CONTENT_ITEM_TYPE_SYNC = "vnd.android.cursor.item/vnd.com.vellazo.report.provider.sync";
    
    /**
     * The MIME type of {@link #CONTENT_URI_ATTENDENCE} providing a directory of rows.
     */
    public static final String CONTENT_TYPE_DIR_ATTENDENCE = "vnd.android.cursor.dir/vnd.com.vellazo.report.provider.time_trans";
    /**
     * The MIME type of a single row of {@link #CONTENT_URI_ATTENDENCE}.
     */
    public static final String CONTENT_ITEM_TYPE_ATTENDENCE = "vnd.android.cursor.item/vnd.com.vellazo.report.provider.time_trans";
    
    /**
     * The MIME type of {@link #CONTENT_URI_LEAVE} providing a directory of rows.
     */
    public static final String CONTENT_TYPE_DIR_LEAVE = "vnd.android.cursor.dir/vnd.com.vellazo.report.provider.leave_trans";
    /**
     * The MIME type of a single row of {@link #CONTENT_URI_LEAVE}.
     */
    public static final String CONTENT_ITEM_TYPE_LEAVE = "vnd.android.cursor.item/vnd.com.vellazo.report.provider.leave_trans";
 
    /**
     * The MIME type of {@link #CONTENT_URI_PROFILE} providing a directory of rows.
     */
    public static final String CONTENT_TYPE_DIR_PROFILE = "vnd.android.cursor.dir/vnd.com.vellazo.report.provider.profile_trans";
    /**
     * The MIME type of a single row of {@link #CONTENT_URI_PROFILE}.
     */
    public static final String CONTENT_ITEM_TYPE_PROFILE = "vnd.android.cursor.item/vnd.com.vellazo.report.provider.profile_trans";
    
}
