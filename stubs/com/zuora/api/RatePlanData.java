// Stand-in for Zuora's SOAP client class com.zuora.api.RatePlanData: a rate plan and its charges.
package com.zuora.api;

import com.zuora.api.object.RatePlan;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.JAXBElement;

public class RatePlanData {
	private JAXBElement<RatePlan> ratePlan;
	private final List ratePlanChargeData = new ArrayList();

	public JAXBElement<RatePlan> getRatePlan() { return ratePlan; }
	public void setRatePlan(JAXBElement<RatePlan> value) { ratePlan = value; }
	public List getRatePlanChargeData() { return ratePlanChargeData; }
}
