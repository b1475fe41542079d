/*
 * Stand-in for the ksoap2 SOAP client library: the SOAP Fault a reply carried, thrown by
 * SoapSerializationEnvelope.getResponse().
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	public SoapFault(String faultcode, String faultstring) {
		super(faultcode + ": " + faultstring);
	}
}
