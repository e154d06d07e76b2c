// Stand-in for Zuora's SOAP client class com.zuora.api.object.ProductRatePlanChargeTier: the ProductRatePlanChargeTier fields the project uses.
package com.zuora.api.object;

import javax.xml.bind.JAXBElement;

public class ProductRatePlanChargeTier extends ZObject {
	public JAXBElement<Double> getPrice() { return get("Price"); }
}
