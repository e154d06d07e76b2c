// Stand-in for Zuora's SOAP client class com.zuora.api.SubscribeRequest: the account, options and subscription of one subscribe.
package com.zuora.api;

import com.zuora.api.object.Account;
import javax.xml.bind.JAXBElement;

public class SubscribeRequest {
	private JAXBElement<Account> account;
	private JAXBElement<SubscribeOptions> subscribeOptions;
	private JAXBElement<SubscriptionData> subscriptionData;

	public JAXBElement<Account> getAccount() { return account; }
	public void setAccount(JAXBElement<Account> value) { account = value; }
	/**
	 * This stub has no getter for the options, unlike the generated class.
	 */
	public void setSubscribeOptions(JAXBElement<SubscribeOptions> value) { subscribeOptions = value; }
	public JAXBElement<SubscriptionData> getSubscriptionData() { return subscriptionData; }
	public void setSubscriptionData(JAXBElement<SubscriptionData> value) { subscriptionData = value; }
}
