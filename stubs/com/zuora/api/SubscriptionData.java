// Stand-in for Zuora's SOAP client class com.zuora.api.SubscriptionData: a subscription and its rate plans.
package com.zuora.api;

import com.zuora.api.object.Subscription;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.JAXBElement;

public class SubscriptionData {
	private JAXBElement<Subscription> subscription;
	private final List ratePlanData = new ArrayList();

	public JAXBElement<Subscription> getSubscription() { return subscription; }
	public void setSubscription(JAXBElement<Subscription> value) { subscription = value; }
	public List getRatePlanData() { return ratePlanData; }
}
