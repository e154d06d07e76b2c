/*
 * Serves the shop's storefront data, prices, basket totals, featured packs and user preferences by
 * building HQL strings with numbered parameters and passing them to the inherited list, first and
 * store helpers. Single-row lookups order by id and reduce the list to one row with first, so
 * where several rows match, the one with the lowest id is used. createProductStorefrontData reuses
 * the private type-and-ID lookup to refuse a duplicate. The search and the count share
 * getSearchWhereClause, which fills the parameter list that their queries then use.
 */
package uk.co.jalraren.msdb.services.shopping.hibernate;

import java.util.ArrayList;
import java.util.List;

import uk.co.jalraren.msdb.domain.contentpack.ContentPack;
import uk.co.jalraren.msdb.domain.contentpack.ContentPackBundle;
import uk.co.jalraren.msdb.domain.shopping.ContentPackBasket;
import uk.co.jalraren.msdb.domain.shopping.LoyaltyPointBundle;
import uk.co.jalraren.msdb.domain.shopping.Price;
import uk.co.jalraren.msdb.domain.shopping.ProductStorefrontData;
import uk.co.jalraren.msdb.domain.shopping.ProductType;
import uk.co.jalraren.msdb.domain.shopping.ShoppingBasket;
import uk.co.jalraren.msdb.domain.shopping.userPrefs;
import uk.co.jalraren.msdb.exceptions.DatabaseException;
import uk.co.jalraren.msdb.exceptions.ValidationException;
import uk.co.jalraren.msdb.services.ServiceHibernate;
import uk.co.jalraren.msdb.services.shopping.CombinedPrice;
import uk.co.jalraren.msdb.services.shopping.ProductStorefrontDataSearchCriteria;
import uk.co.jalraren.msdb.services.shopping.ShoppingService;

/**
 * A Hibernate implementation of ShoppingService
 */
public class ShoppingServiceHibernate extends ServiceHibernate implements ShoppingService {

	public ShoppingServiceHibernate() {
		super();
	}

	public ProductStorefrontData getProductStorefrontData(ContentPack contentPack) throws DatabaseException {
		return getProductStorefrontData(ProductType.CONTENT_PACK, contentPack.getId());
	}

	public ProductStorefrontData getProductStorefrontData(ContentPackBundle contentPackBundle) throws DatabaseException {
		return getProductStorefrontData(ProductType.CONTENT_PACK_BUNDLE, contentPackBundle.getId());
	}

	/** Create storefront data, refused when it names no product or its product has some already */
	public ProductStorefrontData createProductStorefrontData(ProductStorefrontData productStorefrontData)
			throws ValidationException, DatabaseException {
		// Both fields are checked first because the duplicate lookup below needs a type and an ID
		// to search by.
		if (productStorefrontData.getProductType() == null || productStorefrontData.getProductID() == null) {
			throw new ValidationException("ProductStorefrontData needs a product type and a product ID");
		}
		// This is the same type-and-ID lookup the two public getters use, so a second storefront
		// row for one product is refused before store runs.
		if (getProductStorefrontData(productStorefrontData.getProductType(), productStorefrontData.getProductID()) != null) {
			throw new ValidationException("Product already has ProductStorefrontData: "
					+ productStorefrontData.getProductType() + " " + productStorefrontData.getProductID());
		}
		store(productStorefrontData);
		return productStorefrontData;
	}

	public void saveProductStorefrontData(ProductStorefrontData productStorefrontData) throws DatabaseException {
		store(productStorefrontData);
	}

	public List searchProductStorefrontData(ProductStorefrontDataSearchCriteria criteria) throws DatabaseException {
		// Only zero is rejected here; a null maximum reaches list unchanged, as does a null
		// firstResult.
		if (criteria.getMaximumCount() != null && criteria.getMaximumCount().intValue() == 0) {
			throw new DatabaseException("A maximum count of zero is invalid");
		}
		// getSearchWhereClause appends to this list while it builds the clause, which keeps
		// placeholders and values in step. For example, with a product type set, the clause reads
		// " where 1 = 1 and productType = ?1" and the array holds that one type.
		List parameters = new ArrayList();
		String where = getSearchWhereClause(criteria, parameters);
		return list("from ProductStorefrontData" + where + " order by id", criteria.getFirstResult(),
				criteria.getMaximumCount(), parameters.toArray());
	}

	/**
	 * The where clause matches the search, but no first result or maximum is passed, so every
	 * matching row is counted. The count query returns a single Long, which is narrowed to an int.
	 */
	public Integer searchProductStorefrontDataCount(ProductStorefrontDataSearchCriteria criteria) throws DatabaseException {
		List parameters = new ArrayList();
		String where = getSearchWhereClause(criteria, parameters);
		Long count = (Long) list("select count(*) from ProductStorefrontData" + where, null, null, parameters.toArray()).get(0);
		return Integer.valueOf(count.intValue());
	}

	public Price getContentPackPrice(ContentPack contentPack, String currency) throws DatabaseException {
		return getPrice(ProductType.CONTENT_PACK, contentPack.getId(), currency);
	}

	public Price getContentPackBundlePrice(ContentPackBundle contentPackBundle, String currency) throws DatabaseException {
		return getPrice(ProductType.CONTENT_PACK_BUNDLE, contentPackBundle.getId(), currency);
	}

	/** The stored price of a product in a currency, null when there is none */
	public Price getPrice(ProductType type, Long productID, String currency) throws DatabaseException {
		return (Price) first(list("from Price where productType = ?1 and productID = ?2 and currency = ?3 order by id",
				null, null, type, productID, currency));
	}

	/**
	 * The total of a basket in a currency, as ZuoraIntegrationServiceApi8.createSubscriptions charges it:
	 * packs paid by points in points, everything else in cash
	 */
	public CombinedPrice getShoppingBasketPrice(ShoppingBasket basket, String currency) throws DatabaseException {
		// Basket items are priced in this order: packs paid by points add their points price;
		// other packs add cash from the pack's price band, rounded to cents by getCharge; bundles
		// add their stored Price amount unrounded; loyalty point bundles add rounded cash; and a
		// membership plan adds its price unrounded.
		CombinedPrice combinedPrice = new CombinedPrice();
		List contentPacks = basket.getContentPacks();
		for (int i = 0; i < contentPacks.size(); i++) {
			ContentPackBasket cpb = (ContentPackBasket) contentPacks.get(i);
			if (cpb.isPointsPay()) {
				combinedPrice.addPoints(cpb.getPointsPrice());
			} else {
				combinedPrice.addCash(getCharge(cpb.getContentPack().getPrice().getPriceForCalculation(currency)));
			}
		}
		List contentPackBundles = basket.getContentPackBundles();
		for (int i = 0; i < contentPackBundles.size(); i++) {
			ContentPackBundle bundle = (ContentPackBundle) contentPackBundles.get(i);
			Price bundlePrice = getContentPackBundlePrice(bundle, currency);
			// If any bundle has no price in the currency, the whole total fails, so no partial
			// CombinedPrice is returned.
			if (bundlePrice == null) {
				throw new DatabaseException("No price of ContentPackBundle " + bundle.getId() + " in " + currency);
			}
			combinedPrice.addCash(bundlePrice.getAmount());
		}
		List loyaltyPointBundles = basket.getLoyaltyPointBundles();
		for (int i = 0; i < loyaltyPointBundles.size(); i++) {
			combinedPrice.addCash(getCharge(((LoyaltyPointBundle) loyaltyPointBundles.get(i)).getPriceForCalculation(currency)));
		}
		// The plan's price is added as it comes, without the getCharge rounding that packs and
		// loyalty bundles get.
		if (basket.getMembershipPlan() != null) {
			combinedPrice.addCash(basket.getMembershipPlan().getPriceForCalculation(currency));
		}
		return combinedPrice;
	}

	/** The active content packs whose storefront data is featured */
	public List getFeaturedContentPacks() throws DatabaseException {
		// Packs are joined to their storefront rows by type and ID, so a pack with no storefront
		// row, a row that is not featured, or an inactive pack is left out.
		return list("select cp from ContentPack cp, ProductStorefrontData psd where psd.productType = ?1"
				+ " and psd.productID = cp.id and psd.featured = true and cp.active = true order by cp.id",
				null, null, ProductType.CONTENT_PACK);
	}

	public userPrefs getUserPrefs(Long userID) throws DatabaseException {
		return (userPrefs) first(list("from userPrefs where userID = ?1 order by id", null, null, userID));
	}

	public void saveUserPrefs(userPrefs up) throws DatabaseException {
		store(up);
	}

	private ProductStorefrontData getProductStorefrontData(ProductType type, Long productID) throws DatabaseException {
		return (ProductStorefrontData) first(list("from ProductStorefrontData where productType = ?1 and productID = ?2 order by id",
				null, null, type, productID));
	}

	/** The where clause of a storefront data search, its parameters added to the list */
	private String getSearchWhereClause(ProductStorefrontDataSearchCriteria criteria, List parameters) {
		// The clause "1 = 1" lets every optional condition start with " and", whichever of them
		// are set.
		String where = " where 1 = 1";
		if (criteria.getProductType() != null) {
			// The value is added before the placeholder is written, so parameters.size() gives its
			// 1-based number: the first value becomes ?1. The featured filter is a literal and
			// adds no parameter.
			parameters.add(criteria.getProductType());
			where += " and productType = ?" + parameters.size();
		}
		if (criteria.isFeaturedOnly()) {
			where += " and featured = true";
		}
		return where;
	}

	/** A cash price as createSubscriptions charges it, in whole cents */
	private double getCharge(float price) {
		// Example: 4.125f times 100 gives 412.5f, Math.round gives 413, and dividing by 100.0
		// gives the double 4.13. Halves round upward.
		return Math.round(price * 100.0f) / 100.0;
	}
}
