// Stand-in for Zuora's SOAP client class com.zuora.api.object.Payment: the Payment fields the project uses.
package com.zuora.api.object;

public class Payment extends ZObject {
}
