// Stand-in for ksoap2's SoapSerializationEnvelope: writes the SOAP 1.1 request and reads the response body.
package org.ksoap2.serialization;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope
{
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** Only the .NET form is written: the parameters are elements in the method's namespace. */
	public boolean dotNet;

	/** The request method element. */
	public Object bodyOut;
	/** The first element inside the response's soap:Body (the XxxResponse element). */
	public Object bodyIn;

	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * The first child of the response element (XxxResult): a SoapObject when it has child elements,
	 * else a SoapPrimitive; null when the response element is empty.
	 */
	public Object getResponse() {
		if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).getPropertyCount() == 0) {
			return null;
		}
		return ((SoapObject) bodyIn).getProperty(0);
	}

	public void write(XmlSerializer xs) throws IOException {
		SoapObject method = (SoapObject) bodyOut;
		xs.startDocument("UTF-8", null);
		xs.setPrefix("soap", ENV);
		xs.startTag(ENV, "Envelope");
		xs.startTag(ENV, "Body");
		xs.setPrefix("", method.getNamespace());
		xs.startTag(method.getNamespace(), method.getName());
		for (int i = 0; i < method.getPropertyCount(); i++) {
			Object value = method.getProperty(i);
			xs.startTag(method.getNamespace(), method.getPropertyName(i));
			if (value != null) {
				xs.text(value.toString());
			}
			xs.endTag(method.getNamespace(), method.getPropertyName(i));
		}
		xs.endTag(method.getNamespace(), method.getName());
		xs.endTag(ENV, "Body");
		xs.endTag(ENV, "Envelope");
		xs.endDocument();
	}

	/**
	 * Reads a namespace-aware parser up to soap:Body and keeps its first element in bodyIn.
	 * A SOAP Fault there is thrown as an IOException with its faultstring.
	 */
	public void parse(XmlPullParser xp) throws IOException, XmlPullParserException {
		while (!(xp.getEventType() == XmlPullParser.START_TAG && "Body".equals(xp.getName()))) {
			if (xp.next() == XmlPullParser.END_DOCUMENT) {
				throw new IOException("SOAP response has no Body");
			}
		}
		if (xp.nextTag() != XmlPullParser.START_TAG) {
			throw new IOException("SOAP response Body is empty");
		}
		Object body = readElement(xp);
		if (body instanceof SoapObject && "Fault".equals(((SoapObject) body).getName())) {
			SoapObject fault = (SoapObject) body;
			String text = "SOAP Fault";
			for (int i = 0; i < fault.getPropertyCount(); i++) {
				if ("faultstring".equals(fault.getPropertyName(i))) {
					text = text + ": " + fault.getProperty(i);
				}
			}
			throw new IOException(text);
		}
		if (body instanceof SoapPrimitive) {
			body = new SoapObject(((SoapPrimitive) body).getNamespace(), ((SoapPrimitive) body).getName());
		}
		bodyIn = body;
	}

	/** The parser stands on a START_TAG; returns at its END_TAG. */
	private Object readElement(XmlPullParser xp) throws IOException, XmlPullParserException {
		String ns = xp.getNamespace();
		String name = xp.getName();
		SoapObject obj = null;
		StringBuilder text = new StringBuilder();
		int event;
		while ((event = xp.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				if (obj == null) {
					obj = new SoapObject(ns, name);
				}
				String childName = xp.getName();
				obj.addProperty(childName, readElement(xp));
			} else if (event == XmlPullParser.TEXT) {
				text.append(xp.getText());
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new IOException("SOAP response ends inside " + name);
			}
		}
		if (obj != null) {
			return obj;
		}
		return new SoapPrimitive(ns, name, text.toString());
	}
}
