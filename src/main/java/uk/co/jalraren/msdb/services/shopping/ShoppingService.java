/*
 * Declares storefront and pricing operations: storefront data is fetched for a content pack or a
 * bundle, created with validation, saved, and searched by criteria with a matching count, while
 * prices are looked up per product for a currency string and a whole basket is priced as a
 * combined cash and points total.
 */
package uk.co.jalraren.msdb.services.shopping;

import java.util.List;

import uk.co.jalraren.msdb.domain.contentpack.ContentPack;
import uk.co.jalraren.msdb.domain.contentpack.ContentPackBundle;
import uk.co.jalraren.msdb.domain.shopping.Price;
import uk.co.jalraren.msdb.domain.shopping.ProductStorefrontData;
import uk.co.jalraren.msdb.domain.shopping.ProductType;
import uk.co.jalraren.msdb.domain.shopping.ShoppingBasket;
import uk.co.jalraren.msdb.domain.shopping.userPrefs;
import uk.co.jalraren.msdb.exceptions.DatabaseException;
import uk.co.jalraren.msdb.exceptions.ValidationException;

public interface ShoppingService {

	ProductStorefrontData getProductStorefrontData(ContentPack contentPack) throws DatabaseException;

	ProductStorefrontData getProductStorefrontData(ContentPackBundle contentPackBundle) throws DatabaseException;

	/**
	 * Only creation declares ValidationException; saving existing storefront data declares just
	 * DatabaseException.
	 */
	ProductStorefrontData createProductStorefrontData(ProductStorefrontData productStorefrontData)
			throws ValidationException, DatabaseException;

	void saveProductStorefrontData(ProductStorefrontData productStorefrontData) throws DatabaseException;

	List searchProductStorefrontData(ProductStorefrontDataSearchCriteria criteria) throws DatabaseException;

	Integer searchProductStorefrontDataCount(ProductStorefrontDataSearchCriteria criteria) throws DatabaseException;

	Price getContentPackPrice(ContentPack contentPack, String currency) throws DatabaseException;

	Price getContentPackBundlePrice(ContentPackBundle contentPackBundle, String currency) throws DatabaseException;

	/**
	 * The general lookup names a product by its ProductType and Long id, beside the pack-specific
	 * and bundle-specific lookups above.
	 */
	Price getPrice(ProductType type, Long productID, String currency) throws DatabaseException;

	/**
	 * Returns CombinedPrice rather than Price, so a basket total can carry cash and points
	 * together for the given currency.
	 */
	CombinedPrice getShoppingBasketPrice(ShoppingBasket basket, String currency) throws DatabaseException;

	/**
	 * @return list of featured content packs
	 * @throws DatabaseException
	 */
	List getFeaturedContentPacks() throws DatabaseException;
	
	/**
	 * User preferences are keyed by Long user id and saved as one whole object.
	 */
	userPrefs getUserPrefs(Long userID) throws DatabaseException;
	
	void saveUserPrefs(userPrefs up) throws DatabaseException;
}
