// Stand-in for Zuora's SOAP client class com.zuora.api.object.ProductRatePlan: the ProductRatePlan fields the project uses.
package com.zuora.api.object;

import javax.xml.bind.JAXBElement;

public class ProductRatePlan extends ZObject {
	public JAXBElement<String> getProductId() { return get("ProductId"); }
	public JAXBElement<String> getName() { return get("Name"); }
	public JAXBElement<String> getDescription() { return get("Description"); }
}
