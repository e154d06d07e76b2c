package uk.co.jalraren.msdb.services.shopping;

import uk.co.jalraren.msdb.domain.shopping.ShoppingBasket;
import uk.co.jalraren.msdb.domain.user.User;
import uk.co.jalraren.msdb.exceptions.DatabaseException;

/**
 * A service for keeping users' shopping baskets
 */
public interface ShoppingBasketService {

	/** Retrieve the user's basket, null when there is none */
	public ShoppingBasket get(User user) throws DatabaseException;
	/** Save a basket with its user */
	public void save(ShoppingBasket shoppingBasket) throws DatabaseException;
}
