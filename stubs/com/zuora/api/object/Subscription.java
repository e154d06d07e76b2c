// Stand-in for Zuora's SOAP client class com.zuora.api.object.Subscription: the Subscription fields the project uses.
package com.zuora.api.object;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Only some Subscription fields are here, and several lack a getter or a setter (CancelledDate has
 * no setter); Zuora's class has both for each of its fields.
 */
public class Subscription extends ZObject {
	public void setAutoRenew(JAXBElement<Boolean> value) { set("AutoRenew", value); }
	public void setContractAcceptanceDate(JAXBElement<XMLGregorianCalendar> value) { set("ContractAcceptanceDate", value); }
	public void setContractEffectiveDate(JAXBElement<XMLGregorianCalendar> value) { set("ContractEffectiveDate", value); }
	public JAXBElement<Integer> getInitialTerm() { return get("InitialTerm"); }
	public void setInitialTerm(JAXBElement<Integer> value) { set("InitialTerm", value); }
	public void setName(JAXBElement<String> value) { set("Name", value); }
	public JAXBElement<Integer> getRenewalTerm() { return get("RenewalTerm"); }
	public void setRenewalTerm(JAXBElement<Integer> value) { set("RenewalTerm", value); }
	public JAXBElement<XMLGregorianCalendar> getTermStartDate() { return get("TermStartDate"); }
	public void setTermStartDate(JAXBElement<XMLGregorianCalendar> value) { set("TermStartDate", value); }
	public JAXBElement<XMLGregorianCalendar> getServiceActivationDate() { return get("ServiceActivationDate"); }
	public void setServiceActivationDate(JAXBElement<XMLGregorianCalendar> value) { set("ServiceActivationDate", value); }
	public void setCurrency(JAXBElement<String> value) { set("Currency", value); }
	public JAXBElement<String> getStatus() { return get("Status"); }
	public void setStatus(JAXBElement<String> value) { set("Status", value); }
	public void setNotes(JAXBElement<String> value) { set("Notes", value); }
	public JAXBElement<XMLGregorianCalendar> getCancelledDate() { return get("CancelledDate"); }
}
