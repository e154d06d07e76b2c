// Stand-in for Zuora's SOAP client class com.zuora.api.RatePlanChargeData: one rate plan charge.
package com.zuora.api;

import com.zuora.api.object.RatePlanCharge;
import javax.xml.bind.JAXBElement;

public class RatePlanChargeData {
	private JAXBElement<RatePlanCharge> ratePlanCharge;

	public JAXBElement<RatePlanCharge> getRatePlanCharge() { return ratePlanCharge; }
	public void setRatePlanCharge(JAXBElement<RatePlanCharge> value) { ratePlanCharge = value; }
}
