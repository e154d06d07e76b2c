// Stand-in for Zuora's SOAP client class com.zuora.api.ZuoraService: gives the Soap port of the in-memory billing service.
package com.zuora.api;

import java.net.URL;
import javax.xml.namespace.QName;

public class ZuoraService {

	public ZuoraService(URL wsdlLocation, QName serviceName) {
	}

	public Soap getSoap() { return new Soap(); }
}
