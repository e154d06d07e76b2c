// Stand-in for Zuora's SOAP client class com.zuora.api.UnexpectedErrorFault (the fault for a refused call).
package com.zuora.api;

public class UnexpectedErrorFault extends Exception {
	public UnexpectedErrorFault(String message) { super(message); }
}
