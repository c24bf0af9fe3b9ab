// Stand-in for ksoap2's SoapPrimitive: a leaf element of a SOAP response, its text.
package org.ksoap2.serialization;

public class SoapPrimitive
{
	private final String _namespace;
	private final String _name;
	private final String _value;

	public SoapPrimitive(String namespace, String name, String value) {
		_namespace = namespace;
		_name = name;
		_value = value;
	}

	public String getNamespace() {
		return _namespace;
	}

	public String getName() {
		return _name;
	}

	@Override
	public String toString() {
		return _value;
	}
}
