// Stand-in for Zuora's SOAP client class com.zuora.api.ObjectFactory: wraps the parts of a subscribe request.
package com.zuora.api;

import com.zuora.api.object.Account;
import com.zuora.api.object.RatePlan;
import com.zuora.api.object.RatePlanCharge;
import com.zuora.api.object.Subscription;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

public class ObjectFactory {
	static final String NS = "http://api.zuora.com/";

	private static <T> JAXBElement<T> e(String name, Class<T> type, T value) { return new JAXBElement<T>(new QName(NS, name), type, value); }

	public JAXBElement<Boolean> createSubscribeOptionsGenerateInvoice(Boolean value) { return e("GenerateInvoice", Boolean.class, value); }
	public JAXBElement<Boolean> createSubscribeOptionsProcessPayments(Boolean value) { return e("ProcessPayments", Boolean.class, value); }
	public JAXBElement<Account> createSubscribeRequestAccount(Account value) { return e("Account", Account.class, value); }
	public JAXBElement<SubscribeOptions> createSubscribeRequestSubscribeOptions(SubscribeOptions value) { return e("SubscribeOptions", SubscribeOptions.class, value); }
	public JAXBElement<SubscriptionData> createSubscribeRequestSubscriptionData(SubscriptionData value) { return e("SubscriptionData", SubscriptionData.class, value); }
	public JAXBElement<Subscription> createSubscriptionDataSubscription(Subscription value) { return e("Subscription", Subscription.class, value); }
	public JAXBElement<RatePlan> createRatePlanDataRatePlan(RatePlan value) { return e("RatePlan", RatePlan.class, value); }
	public JAXBElement<RatePlanCharge> createRatePlanChargeDataRatePlanCharge(RatePlanCharge value) { return e("RatePlanCharge", RatePlanCharge.class, value); }
}
