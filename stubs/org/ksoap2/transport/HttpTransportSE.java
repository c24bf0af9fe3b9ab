// Stand-in for ksoap2's HttpTransportSE: POSTs a SOAP 1.1 envelope over HttpURLConnection and parses the reply.
// Response expected (HTTP 200, UTF-8): <soap:Envelope><soap:Body><XResponse xmlns=ns><XResult><code>99</code><data>text or escaped XML</data></XResult></XResponse></soap:Body></soap:Envelope>;
// getResponse() gives <XResult> as a SoapObject, its children read by index: a leaf is a SoapPrimitive (its text), an element with children a SoapObject.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE
{
	private final String _url;
	private final int _timeout;

	/** Kept for the callers that set it; nothing is dumped. */
	public boolean debug;

	public HttpTransportSE(String url, int timeout) {
		_url = url;
		_timeout = timeout;
	}

	/**
	 * Sends envelope.bodyOut as the request and leaves the parsed response body in envelope.bodyIn.
	 * A status other than 200, a SOAP Fault or a body that is no SOAP envelope throws.
	 */
	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);

		ByteArrayOutputStream request = new ByteArrayOutputStream();
		XmlSerializer xs = factory.newSerializer();
		xs.setOutput(request, "UTF-8");
		envelope.write(xs);
		byte[] body = request.toByteArray();

		HttpURLConnection conn = (HttpURLConnection) new URL(_url).openConnection();
		try {
			conn.setConnectTimeout(_timeout);
			conn.setReadTimeout(_timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();

			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status + " from " + _url);
			}
			InputStream is = conn.getInputStream();
			try {
				XmlPullParser xp = factory.newPullParser();
				xp.setInput(is, "UTF-8");
				envelope.parse(xp);
			} finally {
				is.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
