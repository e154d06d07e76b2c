// Stand-in for Zuora's SOAP client class com.zuora.api.SubscribeOptions.
package com.zuora.api;

import javax.xml.bind.JAXBElement;

/**
 * This stub only stores the two options and has no getters, unlike Zuora's generated class.
 */
public class SubscribeOptions {
	private JAXBElement<Boolean> generateInvoice;
	private JAXBElement<Boolean> processPayments;

	public void setGenerateInvoice(JAXBElement<Boolean> value) { generateInvoice = value; }
	public void setProcessPayments(JAXBElement<Boolean> value) { processPayments = value; }
}
