// Stand-in for Zuora's SOAP client class com.zuora.api.SaveResult: the Id given by create/update, or its errors.
package com.zuora.api;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

public class SaveResult {
	private final JAXBElement<String> id;
	private final List errors = new ArrayList();

	/** a successful result for the Id */
	public SaveResult(String id) { this.id = new JAXBElement<String>(new QName(ObjectFactory.NS, "Id"), String.class, id); }
	/** a failed result */
	public SaveResult(Error error) { id = null; errors.add(error); }

	public JAXBElement<String> getId() { return id; }
	public boolean isSuccess() { return errors.isEmpty(); }
	public List getErrors() { return errors; }
}
