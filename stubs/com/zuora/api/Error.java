// Stand-in for Zuora's SOAP client class com.zuora.api.Error: the field and message of a failed call.
package com.zuora.api;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

public class Error {
	private final JAXBElement<String> field;
	private final JAXBElement<String> message;

	public Error(String field, String message) {
		this.field = new JAXBElement<String>(new QName(ObjectFactory.NS, "Field"), String.class, field);
		this.message = new JAXBElement<String>(new QName(ObjectFactory.NS, "Message"), String.class, message);
	}

	public JAXBElement<String> getField() { return field; }
	public JAXBElement<String> getMessage() { return message; }
}
