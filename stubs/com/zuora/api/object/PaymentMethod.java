// Stand-in for Zuora's SOAP client class com.zuora.api.object.PaymentMethod: the PaymentMethod fields the project uses.
package com.zuora.api.object;

import javax.xml.bind.JAXBElement;

/**
 * Only some PaymentMethod fields are here, and several have a setter but no getter, all held in
 * ZObject's shared field map; Zuora's class has a getter and a setter for each of its many fields.
 */
public class PaymentMethod extends ZObject {
	public void setAccountId(JAXBElement<String> value) { set("AccountId", value); }
	public JAXBElement<String> getType() { return get("Type"); }
	public void setType(JAXBElement<String> value) { set("Type", value); }
	public JAXBElement<String> getCreditCardType() { return get("CreditCardType"); }
	public void setCreditCardType(JAXBElement<String> value) { set("CreditCardType", value); }
	public void setCreditCardAddress1(JAXBElement<String> value) { set("CreditCardAddress1", value); }
	public void setCreditCardAddress2(JAXBElement<String> value) { set("CreditCardAddress2", value); }
	public void setCreditCardCity(JAXBElement<String> value) { set("CreditCardCity", value); }
	public void setCreditCardState(JAXBElement<String> value) { set("CreditCardState", value); }
	public void setCreditCardCountry(JAXBElement<String> value) { set("CreditCardCountry", value); }
	public void setCreditCardPostalCode(JAXBElement<String> value) { set("CreditCardPostalCode", value); }
	public JAXBElement<Integer> getCreditCardExpirationMonth() { return get("CreditCardExpirationMonth"); }
	public void setCreditCardExpirationMonth(JAXBElement<Integer> value) { set("CreditCardExpirationMonth", value); }
	public JAXBElement<Integer> getCreditCardExpirationYear() { return get("CreditCardExpirationYear"); }
	public void setCreditCardExpirationYear(JAXBElement<Integer> value) { set("CreditCardExpirationYear", value); }
	public JAXBElement<String> getCreditCardNumber() { return get("CreditCardNumber"); }
	public void setCreditCardNumber(JAXBElement<String> value) { set("CreditCardNumber", value); }
	public JAXBElement<String> getCreditCardHolderName() { return get("CreditCardHolderName"); }
	public void setCreditCardHolderName(JAXBElement<String> value) { set("CreditCardHolderName", value); }
	public void setCreditCardSecurityCode(JAXBElement<String> value) { set("CreditCardSecurityCode", value); }
	public void setActive(JAXBElement<Boolean> value) { set("Active", value); }
	public JAXBElement<String> getPaypalEmail() { return get("PaypalEmail"); }
	public void setPaypalEmail(JAXBElement<String> value) { set("PaypalEmail", value); }
	public void setPaypalBaid(JAXBElement<String> value) { set("PaypalBaid", value); }
}
