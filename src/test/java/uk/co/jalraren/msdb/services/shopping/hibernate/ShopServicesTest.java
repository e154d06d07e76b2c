/*
 * Tests the shopping, shopping basket and membership plan services against a shared Hibernate
 * store, using static helpers that build and save packs, bundles, prices, plans and storefront
 * rows; ShopSubscriptionsTest imports these helpers. A pack's cash price comes from the PriceBands
 * set on it, while a bundle needs a separate Price row written through store, and a bundle without
 * one makes totalling fail. Tests use their own name prefixes and check relative results, such as
 * lists containing their rows or counts matching list sizes, because other rows may already exist.
 */
package uk.co.jalraren.msdb.services.shopping.hibernate;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

import uk.co.jalraren.msdb.domain.contentpack.ContentPack;
import uk.co.jalraren.msdb.domain.contentpack.ContentPackBundle;
import uk.co.jalraren.msdb.domain.shopping.*;
import uk.co.jalraren.msdb.domain.user.User;
import uk.co.jalraren.msdb.exceptions.DatabaseException;
import uk.co.jalraren.msdb.exceptions.ValidationException;
import uk.co.jalraren.msdb.services.ServiceHibernate;
import uk.co.jalraren.msdb.services.contentpack.ContentPackServiceFactory;
import uk.co.jalraren.msdb.services.shopping.*;
import uk.co.jalraren.msdb.utility.ApplicationProperties;
import uk.co.jalraren.msdb.utility.JspUtils;

public class ShopServicesTest {

	/** Stores what the services only read */
	static void store(Object object) throws Exception {
		new ServiceHibernate() {
			void put() throws Exception { store(object); }
		}.put();
	}

	/**
	 * Saves the pack through the content pack service with a PriceBands holding its USD and MSP
	 * prices, so product id rules such as refusing a used id apply here too.
	 */
	static ContentPack pack(String productId, User publisher, boolean active, boolean rentable, float usd, int msp) throws Exception {
		ContentPack pack = new ContentPack();
		pack.setProductId(productId);
		pack.setName(productId);
		pack.setPublisher(publisher);
		pack.setActive(active);
		pack.setRentable(rentable);
		PriceBands band = new PriceBands();
		band.setPriceUSD(usd);
		band.setPriceMSP(msp);
		pack.setPrice(band);
		return ContentPackServiceFactory.getInstance().getService().create(pack);
	}

	static ContentPackBundle bundle(String name) throws Exception {
		ContentPackBundle bundle = new ContentPackBundle();
		bundle.setName(name);
		return ContentPackServiceFactory.getInstance().getService().createBundle(bundle);
	}

	static User user(String name) {
		User user = new User();
		user.setName(name);
		return user;
	}

	/**
	 * Writes a Price row for one product type, id and currency; getPrice and getContentPackPrice
	 * look rows up by exactly these three keys, and a bundle in a basket needs one in the basket's
	 * currency to be totalled.
	 */
	static Price price(ProductType type, Long id, String currency, double amount) throws Exception {
		Price price = new Price();
		price.setProductType(type);
		price.setProductID(id);
		price.setCurrency(currency);
		price.setAmount(amount);
		store(price);
		return price;
	}

	/**
	 * Only builds the entry; it reaches the store when the basket holding it is saved.
	 */
	static ContentPackBasket entry(ContentPack pack, ContentPackBasket.Type type) {
		ContentPackBasket entry = new ContentPackBasket();
		entry.setContentPack(pack);
		entry.setType(type);
		return entry;
	}

	/**
	 * Saved through the membership plan service, whose create refuses a null or already used name,
	 * as the plans test checks.
	 */
	static MembershipPlan plan(String name, float usd) throws Exception {
		MembershipPlan plan = new MembershipPlan();
		plan.setName(name);
		plan.setPriceUSD(usd);
		plan.setActive(true);
		plan.setInitialTerm(12);
		plan.setRenewalTerm(1);
		return MembershipPlanServiceFactory.getInstance().getService().create(plan);
	}

	static ShoppingService shopping() throws Exception {
		return ShoppingServiceFactory.getInstance().getService();
	}

	/**
	 * Every storefront row uses main.png, so a pack's thumbnail URL ends in its product id
	 * followed by /main.png.
	 */
	static ProductStorefrontData storefront(ProductType type, Long id, boolean featured) {
		ProductStorefrontData data = new ProductStorefrontData();
		data.setProductType(type);
		data.setProductID(id);
		data.setMainImageFileReference("main.png");
		data.setFeatured(featured);
		return data;
	}

	@Test
	public void basketIsKeptWithItsEntriesAndTotal() throws Exception {
		User shopper = user("bk-user");
		ContentPack cash = pack("bk-cash", shopper, true, false, 2.99f, 300);
		ContentPack rental = pack("bk-rent", shopper, true, true, 9f, 500);
		ContentPackBundle bundle = bundle("bk-bundle");
		price(ProductType.CONTENT_PACK_BUNDLE, bundle.getId(), "USD", 7.25);
		LoyaltyPointBundle points = new LoyaltyPointBundle();
		points.setName("bk-points");
		points.setPriceUSD(4.99f);
		store(points);

		// getShoppingBasket hands back a basket that already has an id, and a second call for the
		// same user returns that same basket.
		ShoppingBasket basket = JspUtils.getShoppingBasket(shopper);
		assertNotNull(basket.getId());
		basket.addContentPack(entry(cash, ContentPackBasket.Type.CASH));
		basket.addContentPack(entry(rental, ContentPackBasket.Type.MONTH));
		basket.addContentPackBundle(bundle);
		basket.addLoyaltyPointBundle(points);
		basket.setMembershipPlan(plan("bk-plan", 9.99f));
		ShoppingBasketServiceFactory.getInstance().getService().save(basket);

		ShoppingBasket again = JspUtils.getShoppingBasket(shopper);
		assertEquals(basket.getId(), again.getId());
		// Five items: two pack entries, one bundle, one loyalty point bundle and the membership
		// plan.
		assertEquals(5, again.getItemCount());
		// Index 1 is the rental because entries keep the order in which they were added.
		ContentPackBasket month = (ContentPackBasket) again.getContentPacks().get(1);
		assertEquals("bk-rent", month.getContentPack().getProductId());
		assertEquals(ContentPackBasket.Type.MONTH, month.getType());
		assertEquals("bk-bundle", ((ContentPackBundle) again.getContentPackBundles().get(0)).getName());
		assertEquals("bk-points", ((LoyaltyPointBundle) again.getLoyaltyPointBundles().get(0)).getName());
		assertEquals("bk-plan", again.getMembershipPlan().getName());

		CombinedPrice total = shopping().getShoppingBasketPrice(again, "USD");
		// 2.99 from the cash pack's band, 7.25 from the bundle's Price row, 4.99 for the points
		// bundle and 9.99 for the plan give 25.22; the MONTH rental adds no cash.
		assertEquals(2.99 + 7.25 + 4.99 + 9.99, total.getCashPrice(), 1e-6);
		assertEquals(50, total.getPointsPrice());

		ShoppingBasket fractions = new ShoppingBasket();
		fractions.addContentPack(entry(pack("bk-fraction", shopper, true, false, 1.999f, 200), ContentPackBasket.Type.CASH));
		// A 1.999 price must total to exactly 2.0, so the cash total is rounded to two decimals.
		assertEquals(2.0, shopping().getShoppingBasketPrice(fractions, "USD").getCashPrice(), 0.0);
		// A bundle with no USD Price row makes the whole total fail with a DatabaseException
		// instead of being skipped.
		fractions.addContentPackBundle(bundle("bk-unpriced"));
		try {
			shopping().getShoppingBasketPrice(fractions, "USD");
			fail("totalled");
		} catch (DatabaseException expected) {
		}
	}

	@Test
	public void storefrontDataThumbnailsSearchAndFeaturedPacks() throws Exception {
		User publisher = user("sf-publisher");
		ContentPack featured = pack("sf-featured", publisher, true, false, 1f, 100);
		ContentPack plain = pack("sf-plain", publisher, true, false, 1f, 100);
		ContentPack inactive = pack("sf-inactive", publisher, false, false, 1f, 100);
		// Before any storefront row exists, the thumbnail is the Missing Image text.
		assertEquals("Missing Image", featured.getThumbURL());

		shopping().createProductStorefrontData(storefront(ProductType.CONTENT_PACK, featured.getId(), true));
		shopping().createProductStorefrontData(storefront(ProductType.CONTENT_PACK, plain.getId(), false));
		shopping().createProductStorefrontData(storefront(ProductType.CONTENT_PACK, inactive.getId(), true));
		// The URL is built from the store.url property, then the product id, then the main image
		// reference.
		assertEquals(ApplicationProperties.getProperty("store.url") + "/sf-featured/main.png", featured.getThumbURL());
		// Refused in turn: a second row for a product that already has one, a row with no product
		// type, and a row with no product id.
		for (ProductStorefrontData refused : new ProductStorefrontData[] {
				storefront(ProductType.CONTENT_PACK, featured.getId(), false),
				storefront(null, featured.getId(), false), storefront(ProductType.CONTENT_PACK, null, false) }) {
			try {
				shopping().createProductStorefrontData(refused);
				fail("created");
			} catch (ValidationException expected) {
			}
		}

		ProductStorefrontData data = shopping().getProductStorefrontData(plain);
		data.setFeatured(true);
		shopping().saveProductStorefrontData(data);
		assertTrue(shopping().getProductStorefrontData(plain).isFeatured());
		// plain now counts because of the featured flag just saved; inactive has a featured row
		// but is left out because its pack is inactive.
		List packs = shopping().getFeaturedContentPacks();
		assertTrue(packs.contains(featured) && packs.contains(plain));
		assertFalse(packs.contains(inactive));

		ContentPackBundle bundle = bundle("sf-bundle");
		shopping().createProductStorefrontData(storefront(ProductType.CONTENT_PACK_BUNDLE, bundle.getId(), false));
		assertEquals(bundle.getId(), shopping().getProductStorefrontData(bundle).getProductID());

		ProductStorefrontDataSearchCriteria criteria = new ProductStorefrontDataSearchCriteria();
		criteria.setProductType(ProductType.CONTENT_PACK_BUNDLE);
		List bundles = shopping().searchProductStorefrontData(criteria);
		assertEquals(bundles.size(), shopping().searchProductStorefrontDataCount(criteria).intValue());
		for (Object found : bundles) {
			assertEquals(ProductType.CONTENT_PACK_BUNDLE, ((ProductStorefrontData) found).getProductType());
		}
		criteria.setProductType(null);
		criteria.setFeaturedOnly(true);
		List all = shopping().searchProductStorefrontData(criteria);
		// At least three featured rows exist (featured, inactive and the now featured plain), so
		// the featured-only search does not look at the pack's active flag.
		assertTrue(all.size() >= 3);
		for (Object found : all) {
			assertTrue(((ProductStorefrontData) found).isFeatured());
		}
		criteria.setFirstResult(1);
		criteria.setMaximumCount(1);
		List page = shopping().searchProductStorefrontData(criteria);
		// A page starting at 1 with one result must equal the second row of the unpaged search, so
		// both searches have to return rows in the same order.
		assertEquals(((ProductStorefrontData) all.get(1)).getId(), ((ProductStorefrontData) page.get(0)).getId());
		// The count ignores first result and maximum count and still gives the full number of
		// matches.
		assertEquals(all.size(), shopping().searchProductStorefrontDataCount(criteria).intValue());
		// A maximum count of zero is refused with a DatabaseException rather than giving an empty
		// page.
		criteria.setMaximumCount(0);
		try {
			shopping().searchProductStorefrontData(criteria);
			fail("searched");
		} catch (DatabaseException expected) {
		}
	}

	@Test
	public void pricesByTypeIdAndCurrency() throws Exception {
		ContentPack pack = pack("pr-pack", user("pr-publisher"), true, false, 1f, 100);
		price(ProductType.CONTENT_PACK, pack.getId(), "USD", 3.5);
		price(ProductType.CONTENT_PACK, pack.getId(), "GBP", 2.75);
		assertEquals(3.5, shopping().getContentPackPrice(pack, "USD").getAmount(), 0);
		assertEquals(2.75, shopping().getPrice(ProductType.CONTENT_PACK, pack.getId(), "GBP").getAmount(), 0);
		// No EUR row was written, and no row exists for this id under the bundle type, so both
		// lookups give null.
		assertNull(shopping().getContentPackPrice(pack, "EUR"));
		assertNull(shopping().getPrice(ProductType.CONTENT_PACK_BUNDLE, pack.getId(), "USD"));
	}

	@Test
	public void userPrefsAreKeptByUserId() throws Exception {
		// No other test here uses this negative user id, so no prefs exist before the first save.
		assertNull(shopping().getUserPrefs(-9001L));
		userPrefs prefs = new userPrefs();
		prefs.setUserID(-9001L);
		prefs.setCurrency("GBP");
		shopping().saveUserPrefs(prefs);
		// The row is reloaded before the currency changes, so the second save goes through the
		// stored row and the lookup then sees EUR.
		prefs = shopping().getUserPrefs(-9001L);
		prefs.setCurrency("EUR");
		shopping().saveUserPrefs(prefs);
		assertEquals("EUR", shopping().getUserPrefs(-9001L).getCurrency());
	}

	@Test
	public void membershipPlansFreeMembershipsAndSubscriptionRecords() throws Exception {
		MembershipPlanService plans = MembershipPlanServiceFactory.getInstance().getService();
		MembershipPlan plan = plan("mp-gold", 9.99f);
		assertEquals("mp-gold", plans.get(plan.getId()).getName());
		assertEquals(plan.getId(), plans.get("mp-gold").getId());
		assertNull(plans.get("mp-none"));
		// A null name and the already used mp-gold name are both refused.
		for (String refused : new String[] { null, "mp-gold" }) {
			try {
				plan(refused, 1f);
				fail("created");
			} catch (ValidationException expected) {
			}
		}
		assertTrue(contains(plans.getAllActive(), plan.getId()));
		plan.setActive(false);
		plans.save(plan);
		assertFalse(contains(plans.getAllActive(), plan.getId()));

		assertNull(plans.getFree(-9002L));
		freeMembership free = new freeMembership();
		free.setUserID(-9002L);
		plans.saveFree(free);
		assertEquals(free.getId(), plans.getFree(-9002L).getId());

		subscriptionsRecord record = null;
		// Two records go to -9003 and one to -9004; after the loop, record is the -9004 one, whose
		// id the single-user lookup must return.
		for (long userID : new long[] { -9003L, -9003L, -9004L }) {
			record = new subscriptionsRecord();
			record.setUserID(userID);
			plans.saveSubscriptionRecord(record);
		}
		List records = plans.getSubscriptionRecord(-9004L);
		assertEquals(1, records.size());
		assertEquals(record.getId(), ((subscriptionsRecord) records.get(0)).getId());
		// Both records saved for -9003 must be found.
		assertEquals(2, plans.getSubscriptionRecords(-9003).size());
	}

	/**
	 * Compares by id because getAllActive returns separate objects from the plan held by the test.
	 */
	static boolean contains(List plans, Long id) {
		for (Object plan : plans) {
			if (((MembershipPlan) plan).getId().equals(id)) {
				return true;
			}
		}
		return false;
	}
}
