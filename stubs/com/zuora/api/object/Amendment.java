// Stand-in for Zuora's SOAP client class com.zuora.api.object.Amendment: the Amendment fields the project uses.
package com.zuora.api.object;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Only setters are given here; the generated Zuora class also has a getter for each field.
 */
public class Amendment extends ZObject {
	public void setType(JAXBElement<String> value) { set("Type", value); }
	public void setName(JAXBElement<String> value) { set("Name", value); }
	public void setStatus(JAXBElement<String> value) { set("Status", value); }
	public void setSubscriptionId(JAXBElement<String> value) { set("SubscriptionId", value); }
	public void setEffectiveDate(JAXBElement<XMLGregorianCalendar> value) { set("EffectiveDate", value); }
	public void setContractEffectiveDate(JAXBElement<XMLGregorianCalendar> value) { set("ContractEffectiveDate", value); }
	public void setServiceActivationDate(JAXBElement<XMLGregorianCalendar> value) { set("ServiceActivationDate", value); }
	public void setCustomerAcceptanceDate(JAXBElement<XMLGregorianCalendar> value) { set("CustomerAcceptanceDate", value); }
}
