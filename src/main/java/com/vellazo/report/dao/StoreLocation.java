/*
 * Declares a single callback, GPSLocation, that receives an Android Location object.
 */
package com.vellazo.report.dao;

import android.location.Location;

public interface StoreLocation {
public void GPSLocation(Location location);
}
