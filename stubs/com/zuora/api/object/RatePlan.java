// Stand-in for Zuora's SOAP client class com.zuora.api.object.RatePlan: the RatePlan fields the project uses.
package com.zuora.api.object;

import javax.xml.bind.JAXBElement;

public class RatePlan extends ZObject {
	public JAXBElement<String> getProductRatePlanId() { return get("ProductRatePlanId"); }
	public void setProductRatePlanId(JAXBElement<String> value) { set("ProductRatePlanId", value); }
}
