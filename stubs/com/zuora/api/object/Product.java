// Stand-in for Zuora's SOAP client class com.zuora.api.object.Product: the Product fields the project uses.
package com.zuora.api.object;

import javax.xml.bind.JAXBElement;

public class Product extends ZObject {
	public JAXBElement<String> getSKU() { return get("SKU"); }
}
