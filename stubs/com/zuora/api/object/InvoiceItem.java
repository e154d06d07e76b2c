// Stand-in for Zuora's SOAP client class com.zuora.api.object.InvoiceItem: the InvoiceItem fields the project uses.
package com.zuora.api.object;

public class InvoiceItem extends ZObject {
}
