// Stand-in for Zuora's SOAP client class com.zuora.api.object.ObjectFactory: wraps field values of the billing objects.
package com.zuora.api.object;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

public class ObjectFactory {
	static final String NS = "http://object.api.zuora.com/";

	/**
	 * Each element is built with the global scope, whereas the generated factory gives a local
	 * element the scope of its owning class, such as Amendment or PaymentMethod.
	 */
	private static <T> JAXBElement<T> e(String name, Class<T> type, T value) { return new JAXBElement<T>(new QName(NS, name), type, value); }

	/**
	 * Here createAmendmentType and createPaymentMethodType give elements with equal QNames, which
	 * the generated factory tells apart only by scope. The same holds for Name and Status, which
	 * are shared by Amendment, Account and Subscription.
	 */
	public JAXBElement<String> createAmendmentType(String value) { return e("Type", String.class, value); }
	public JAXBElement<String> createAmendmentName(String value) { return e("Name", String.class, value); }
	public JAXBElement<String> createAmendmentStatus(String value) { return e("Status", String.class, value); }
	public JAXBElement<String> createAmendmentSubscriptionId(String value) { return e("SubscriptionId", String.class, value); }
	public JAXBElement<XMLGregorianCalendar> createAmendmentEffectiveDate(XMLGregorianCalendar value) { return e("EffectiveDate", XMLGregorianCalendar.class, value); }
	public JAXBElement<XMLGregorianCalendar> createAmendmentServiceActivationDate(XMLGregorianCalendar value) { return e("ServiceActivationDate", XMLGregorianCalendar.class, value); }
	public JAXBElement<XMLGregorianCalendar> createAmendmentCustomerAcceptanceDate(XMLGregorianCalendar value) { return e("CustomerAcceptanceDate", XMLGregorianCalendar.class, value); }
	public JAXBElement<String> createAccountCurrency(String value) { return e("Currency", String.class, value); }
	public JAXBElement<String> createAccountAccountNumber(String value) { return e("AccountNumber", String.class, value); }
	public JAXBElement<Boolean> createAccountAllowInvoiceEdit(Boolean value) { return e("AllowInvoiceEdit", Boolean.class, value); }
	public JAXBElement<Boolean> createAccountAutoPay(Boolean value) { return e("AutoPay", Boolean.class, value); }
	public JAXBElement<String> createAccountBatch(String value) { return e("Batch", String.class, value); }
	public JAXBElement<String> createAccountName(String value) { return e("Name", String.class, value); }
	public JAXBElement<String> createAccountPaymentTerm(String value) { return e("PaymentTerm", String.class, value); }
	public JAXBElement<String> createAccountStatus(String value) { return e("Status", String.class, value); }
	public JAXBElement<String> createAccountBillToId(String value) { return e("BillToId", String.class, value); }
	public JAXBElement<String> createAccountSoldToId(String value) { return e("SoldToId", String.class, value); }
	public JAXBElement<String> createAccountDefaultPaymentMethodId(String value) { return e("DefaultPaymentMethodId", String.class, value); }
	public JAXBElement<String> createContactAccountId(String value) { return e("AccountId", String.class, value); }
	public JAXBElement<String> createContactAddress1(String value) { return e("Address1", String.class, value); }
	public JAXBElement<String> createContactAddress2(String value) { return e("Address2", String.class, value); }
	public JAXBElement<String> createContactState(String value) { return e("State", String.class, value); }
	public JAXBElement<String> createContactCity(String value) { return e("City", String.class, value); }
	public JAXBElement<String> createContactCountry(String value) { return e("Country", String.class, value); }
	public JAXBElement<String> createContactFirstName(String value) { return e("FirstName", String.class, value); }
	public JAXBElement<String> createContactLastName(String value) { return e("LastName", String.class, value); }
	public JAXBElement<String> createContactWorkEmail(String value) { return e("WorkEmail", String.class, value); }
	public JAXBElement<String> createContactPostalCode(String value) { return e("PostalCode", String.class, value); }
	public JAXBElement<String> createPaymentMethodType(String value) { return e("Type", String.class, value); }
	public JAXBElement<String> createPaymentMethodCreditCardType(String value) { return e("CreditCardType", String.class, value); }
	public JAXBElement<String> createPaymentMethodCreditCardAddress1(String value) { return e("CreditCardAddress1", String.class, value); }
	public JAXBElement<String> createPaymentMethodCreditCardAddress2(String value) { return e("CreditCardAddress2", String.class, value); }
	public JAXBElement<String> createPaymentMethodCreditCardCity(String value) { return e("CreditCardCity", String.class, value); }
	public JAXBElement<String> createPaymentMethodCreditCardState(String value) { return e("CreditCardState", String.class, value); }
	public JAXBElement<String> createPaymentMethodCreditCardCountry(String value) { return e("CreditCardCountry", String.class, value); }
	public JAXBElement<String> createPaymentMethodCreditCardPostalCode(String value) { return e("CreditCardPostalCode", String.class, value); }
	public JAXBElement<Integer> createPaymentMethodCreditCardExpirationMonth(Integer value) { return e("CreditCardExpirationMonth", Integer.class, value); }
	public JAXBElement<Integer> createPaymentMethodCreditCardExpirationYear(Integer value) { return e("CreditCardExpirationYear", Integer.class, value); }
	public JAXBElement<String> createPaymentMethodCreditCardNumber(String value) { return e("CreditCardNumber", String.class, value); }
	public JAXBElement<String> createPaymentMethodCreditCardHolderName(String value) { return e("CreditCardHolderName", String.class, value); }
	public JAXBElement<String> createPaymentMethodCreditCardSecurityCode(String value) { return e("CreditCardSecurityCode", String.class, value); }
	public JAXBElement<Boolean> createPaymentMethodActive(Boolean value) { return e("Active", Boolean.class, value); }
	public JAXBElement<String> createPaymentMethodPaypalEmail(String value) { return e("PaypalEmail", String.class, value); }
	public JAXBElement<String> createPaymentMethodPaypalBaid(String value) { return e("PaypalBaid", String.class, value); }
	public JAXBElement<Boolean> createSubscriptionAutoRenew(Boolean value) { return e("AutoRenew", Boolean.class, value); }
	public JAXBElement<XMLGregorianCalendar> createSubscriptionContractAcceptanceDate(XMLGregorianCalendar value) { return e("ContractAcceptanceDate", XMLGregorianCalendar.class, value); }
	public JAXBElement<XMLGregorianCalendar> createSubscriptionContractEffectiveDate(XMLGregorianCalendar value) { return e("ContractEffectiveDate", XMLGregorianCalendar.class, value); }
	public JAXBElement<Integer> createSubscriptionInitialTerm(Integer value) { return e("InitialTerm", Integer.class, value); }
	public JAXBElement<String> createSubscriptionName(String value) { return e("Name", String.class, value); }
	public JAXBElement<Integer> createSubscriptionRenewalTerm(Integer value) { return e("RenewalTerm", Integer.class, value); }
	public JAXBElement<XMLGregorianCalendar> createSubscriptionTermStartDate(XMLGregorianCalendar value) { return e("TermStartDate", XMLGregorianCalendar.class, value); }
	public JAXBElement<XMLGregorianCalendar> createSubscriptionServiceActivationDate(XMLGregorianCalendar value) { return e("ServiceActivationDate", XMLGregorianCalendar.class, value); }
	public JAXBElement<String> createSubscriptionCurrency(String value) { return e("Currency", String.class, value); }
	public JAXBElement<String> createSubscriptionStatus(String value) { return e("Status", String.class, value); }
	public JAXBElement<String> createSubscriptionNotes(String value) { return e("Notes", String.class, value); }
	public JAXBElement<String> createRatePlanProductRatePlanId(String value) { return e("ProductRatePlanId", String.class, value); }
	public JAXBElement<String> createRatePlanChargeDescription(String value) { return e("Description", String.class, value); }
	public JAXBElement<Double> createRatePlanChargePrice(Double value) { return e("Price", Double.class, value); }
	public JAXBElement<String> createRatePlanChargeProductRatePlanChargeId(String value) { return e("ProductRatePlanChargeId", String.class, value); }
	public JAXBElement<String> createRatePlanChargeTriggerEvent(String value) { return e("TriggerEvent", String.class, value); }
}
