// Stand-in for Zuora's SOAP client class com.zuora.api.object.ProductRatePlanCharge: the ProductRatePlanCharge fields the project uses.
package com.zuora.api.object;

public class ProductRatePlanCharge extends ZObject {
}
