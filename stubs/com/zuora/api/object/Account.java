// Stand-in for Zuora's SOAP client class com.zuora.api.object.Account: the Account fields the project uses.
package com.zuora.api.object;

import javax.xml.bind.JAXBElement;

/**
 * Several fields have a setter but no getter here, while the generated Zuora class gives both for
 * each field.
 */
public class Account extends ZObject {
	public JAXBElement<String> getCurrency() { return get("Currency"); }
	public void setCurrency(JAXBElement<String> value) { set("Currency", value); }
	public JAXBElement<String> getBillToId() { return get("BillToId"); }
	public void setBillToId(JAXBElement<String> value) { set("BillToId", value); }
	public void setSoldToId(JAXBElement<String> value) { set("SoldToId", value); }
	public JAXBElement<String> getDefaultPaymentMethodId() { return get("DefaultPaymentMethodId"); }
	public void setDefaultPaymentMethodId(JAXBElement<String> value) { set("DefaultPaymentMethodId", value); }
	public void setAutoPay(JAXBElement<Boolean> value) { set("AutoPay", value); }
	public void setStatus(JAXBElement<String> value) { set("Status", value); }
	public void setAccountNumber(JAXBElement<String> value) { set("AccountNumber", value); }
	public void setAllowInvoiceEdit(JAXBElement<Boolean> value) { set("AllowInvoiceEdit", value); }
	public void setBatch(JAXBElement<String> value) { set("Batch", value); }
	public void setName(JAXBElement<String> value) { set("Name", value); }
	public void setPaymentTerm(JAXBElement<String> value) { set("PaymentTerm", value); }
	public void setBillCycleDay(Integer value) { setValue("BillCycleDay", value); }
}
