// Stand-in for Zuora's SOAP client class com.zuora.api.object.Contact: the Contact fields the project uses.
package com.zuora.api.object;

import javax.xml.bind.JAXBElement;

/**
 * AccountId, LastName and PersonalEmail have setters but no getters here, while the generated
 * Zuora class gives a getter for each field.
 */
public class Contact extends ZObject {
	public void setAccountId(JAXBElement<String> value) { set("AccountId", value); }
	public JAXBElement<String> getAddress1() { return get("Address1"); }
	public void setAddress1(JAXBElement<String> value) { set("Address1", value); }
	public JAXBElement<String> getAddress2() { return get("Address2"); }
	public void setAddress2(JAXBElement<String> value) { set("Address2", value); }
	public JAXBElement<String> getState() { return get("State"); }
	public void setState(JAXBElement<String> value) { set("State", value); }
	public JAXBElement<String> getCity() { return get("City"); }
	public void setCity(JAXBElement<String> value) { set("City", value); }
	public JAXBElement<String> getCountry() { return get("Country"); }
	public void setCountry(JAXBElement<String> value) { set("Country", value); }
	public JAXBElement<String> getFirstName() { return get("FirstName"); }
	public void setFirstName(JAXBElement<String> value) { set("FirstName", value); }
	public void setLastName(JAXBElement<String> value) { set("LastName", value); }
	public JAXBElement<String> getWorkEmail() { return get("WorkEmail"); }
	public void setWorkEmail(JAXBElement<String> value) { set("WorkEmail", value); }
	public void setPersonalEmail(JAXBElement<String> value) { set("PersonalEmail", value); }
	public JAXBElement<String> getPostalCode() { return get("PostalCode"); }
	public void setPostalCode(JAXBElement<String> value) { set("PostalCode", value); }
}
