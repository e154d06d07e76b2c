// Stand-in for Zuora's SOAP client class com.zuora.api.object.Invoice: the Invoice fields the project uses.
package com.zuora.api.object;

public class Invoice extends ZObject {
}
