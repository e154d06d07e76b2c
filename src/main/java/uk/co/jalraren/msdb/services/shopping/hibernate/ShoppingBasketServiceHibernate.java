package uk.co.jalraren.msdb.services.shopping.hibernate;

import uk.co.jalraren.msdb.domain.shopping.ShoppingBasket;
import uk.co.jalraren.msdb.domain.user.User;
import uk.co.jalraren.msdb.exceptions.DatabaseException;
import uk.co.jalraren.msdb.services.ServiceHibernate;
import uk.co.jalraren.msdb.services.shopping.ShoppingBasketService;

/**
 * A Hibernate implementation of ShoppingBasketService
 */
public class ShoppingBasketServiceHibernate extends ServiceHibernate implements ShoppingBasketService {

	public ShoppingBasketServiceHibernate() {
		super();
	}

	/** Retrieve the user's basket, null when there is none */
	public ShoppingBasket get(User user) throws DatabaseException {
		return (ShoppingBasket) first(list("from ShoppingBasket where user.id = ?1 order by id", null, null, user.getId()));
	}

	/** Save a basket with its user */
	public void save(ShoppingBasket shoppingBasket) throws DatabaseException {
		store(shoppingBasket);
	}
}
