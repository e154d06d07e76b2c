// Stand-in for Zuora's SOAP client class com.zuora.api.InvalidTypeFault (the fault for an unknown object type).
package com.zuora.api;

public class InvalidTypeFault extends Exception {
	public InvalidTypeFault(String message) { super(message); }
}
