// Stand-in for Zuora's SOAP client class com.zuora.api.SubscribeResult: whether one subscribe request went through.
package com.zuora.api;

import java.util.ArrayList;
import java.util.List;

public class SubscribeResult {
	private final List errors = new ArrayList();

	/** a result, failed with the error unless it is null */
	public SubscribeResult(Error error) { if (error != null) errors.add(error); }

	public boolean isSuccess() { return errors.isEmpty(); }
	public List getErrors() { return errors; }
}
