/*
 * Stand-in for the ksoap2 SOAP client library: writes the SOAP 1.1 request (the operation
 * element in its namespace, each property a child element) and reads the reply's body.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {

	private SoapObject bodyOut;
	private Object bodyIn;

	/**
	 * Only SOAP 1.1 (VER11) is written.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = (SoapObject) soapObject;
	}

	/**
	 * The first child of the response element, or the Fault the reply carried.
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		return bodyIn;
	}

	public byte[] toXml() throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
		xml.append("<n0:").append(bodyOut.name).append(" xmlns:n0=\"")
				.append(escape(bodyOut.namespace)).append("\">");
		for (PropertyInfo property : bodyOut.properties) {
			xml.append('<').append(property.name).append('>');
			if (property.value != null) {
				xml.append(escape(property.value.toString()));
			}
			xml.append("</").append(property.name).append('>');
		}
		xml.append("</n0:").append(bodyOut.name).append("></v:Body></v:Envelope>");
		return xml.toString().getBytes("UTF-8");
	}

	/**
	 * Reads a reply; returns false when it holds no SOAP body, or when an HTTP error came with no
	 * Fault.
	 */
	public boolean parse(byte[] reply, boolean httpError) {
		Element body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document document = factory.newDocumentBuilder().parse(
					new ByteArrayInputStream(reply));
			body = (Element) document.getElementsByTagNameNS(ENV, "Body").item(0);
		} catch (Exception e) {
			return false;
		}
		if (body == null) {
			return false;
		}
		Element response = firstElement(body);
		if (response == null) {
			bodyIn = null;
		} else if ("Fault".equals(response.getLocalName())) {
			bodyIn = new SoapFault(text(response, "faultcode"), text(response, "faultstring"));
		} else {
			Element value = firstElement(response);
			bodyIn = value == null ? null : new SoapPrimitive(value.getTextContent());
		}
		return !httpError || bodyIn instanceof SoapFault;
	}

	private static Element firstElement(Node parent) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) child;
			}
		}
		return null;
	}

	private static String text(Element parent, String name) {
		Node node = parent.getElementsByTagName(name).item(0);
		return node == null ? null : node.getTextContent();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
