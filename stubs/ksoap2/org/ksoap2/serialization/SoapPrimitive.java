/*
 * Stand-in for the ksoap2 SOAP client library: a simple value of a reply; toString() is its text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
