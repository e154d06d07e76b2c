// Stand-in for Zuora's SOAP client class com.zuora.api.SessionHeader: the session sent with each call.
package com.zuora.api;

public class SessionHeader {
	private String session;

	public String getSession() { return session; }
	public void setSession(String session) { this.session = session; }
}
