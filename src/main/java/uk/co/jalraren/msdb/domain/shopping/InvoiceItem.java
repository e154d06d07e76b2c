package uk.co.jalraren.msdb.domain.shopping;

import java.io.Serializable;

/**
 * An item of an Invoice
 * 
 */
public class InvoiceItem implements Serializable {
}
