/*
 * Stand-in for the ksoap2 SOAP client library, which no registry here serves: written from
 * ServerAccessorImpl's calls only. The envelope's SOAP version.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
}
