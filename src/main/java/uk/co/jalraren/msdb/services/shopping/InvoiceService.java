/*
 * Declares how invoices are saved and fetched per user, with an overload that also takes an int
 * limit; every operation may raise DatabaseException.
 */
package uk.co.jalraren.msdb.services.shopping;

import java.util.List;

import uk.co.jalraren.msdb.domain.shopping.Invoice;
import uk.co.jalraren.msdb.domain.user.User;
import uk.co.jalraren.msdb.exceptions.DatabaseException;

public interface InvoiceService {

	public  List get(User user) throws DatabaseException;

	public List get(User user, int limit) throws DatabaseException;

	public void save(Invoice invoice) throws DatabaseException;

}
