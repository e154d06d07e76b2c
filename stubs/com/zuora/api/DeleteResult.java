// Stand-in for Zuora's SOAP client class com.zuora.api.DeleteResult: whether one Id was deleted.
package com.zuora.api;

import java.util.ArrayList;
import java.util.List;

public class DeleteResult {
	private final List errors = new ArrayList();

	/** a result, failed with the error unless it is null */
	public DeleteResult(Error error) { if (error != null) errors.add(error); }

	public boolean isSuccess() { return errors.isEmpty(); }
	public List getErrors() { return errors; }
}
