// Stand-in for Zuora's SOAP client class com.zuora.api.LoginResult: the session a login opened.
package com.zuora.api;

public class LoginResult {
	private final String session;

	public LoginResult(String session) { this.session = session; }

	public String getSession() { return session; }
}
