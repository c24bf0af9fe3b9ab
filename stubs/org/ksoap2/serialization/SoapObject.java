// Stand-in for ksoap2's SoapObject: a SOAP element with named properties (request) or child elements (response).
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject
{
	private final String _namespace;
	private final String _name;
	private final ArrayList<String> _propNames = new ArrayList<String>();
	private final ArrayList<Object> _propValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		_namespace = namespace;
		_name = name;
	}

	public String getNamespace() {
		return _namespace;
	}

	public String getName() {
		return _name;
	}

	/**
	 * value is a String (request parameter), a SoapPrimitive or a nested SoapObject (parsed response).
	 */
	public SoapObject addProperty(String name, Object value) {
		_propNames.add(name);
		_propValues.add(value);
		return this;
	}

	public Object getProperty(int index) {
		return _propValues.get(index);
	}

	public String getPropertyName(int index) {
		return _propNames.get(index);
	}

	public int getPropertyCount() {
		return _propValues.size();
	}
}
