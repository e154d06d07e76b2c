// Stand-in for Zuora's SOAP client class com.zuora.api.object.RatePlanCharge: the RatePlanCharge fields the project uses.
package com.zuora.api.object;

import javax.xml.bind.JAXBElement;

public class RatePlanCharge extends ZObject {
	public void setDescription(JAXBElement<String> value) { set("Description", value); }
	public void setPrice(JAXBElement<Double> value) { set("Price", value); }
	public void setProductRatePlanChargeId(JAXBElement<String> value) { set("ProductRatePlanChargeId", value); }
	public void setTriggerEvent(JAXBElement<String> value) { set("TriggerEvent", value); }
}
