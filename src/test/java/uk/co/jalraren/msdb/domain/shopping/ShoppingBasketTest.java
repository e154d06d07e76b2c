/*
 * Tests basket entries and their points prices, the basket's add, remove and count rules, which
 * membership plans a basket can buy directly, and how cash and points prices are displayed. The
 * withId helper writes the private id field, so the tests can give items chosen ids.
 */
package uk.co.jalraren.msdb.domain.shopping;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

import uk.co.jalraren.msdb.domain.contentpack.ContentPack;
import uk.co.jalraren.msdb.domain.contentpack.ContentPackBundle;
import uk.co.jalraren.msdb.services.shopping.CombinedPrice;

public class ShoppingBasketTest {

	/**
	 * getDeclaredField searches only the object's own class, so this helper works only for classes
	 * that declare id themselves rather than inheriting it.
	 */
	private static <T> T withId(T object, long id) throws Exception {
		Field field = object.getClass().getDeclaredField("id");
		field.setAccessible(true);
		field.set(object, Long.valueOf(id));
		return object;
	}

	private static ContentPack pack(long id, boolean rentable) throws Exception {
		ContentPack pack = withId(new ContentPack(), id);
		pack.setName("Pack " + id);
		pack.setRentable(rentable);
		PriceBands band = new PriceBands();
		band.setPriceMSP(1000);
		pack.setPrice(band);
		return pack;
	}

	private static ContentPackBasket entry(ContentPack pack, ContentPackBasket.Type type) {
		ContentPackBasket entry = new ContentPackBasket();
		entry.setContentPack(pack);
		entry.setType(type);
		return entry;
	}

	@Test
	public void typeSetsPointsPayAndPointsPrice() throws Exception {
		ContentPack rentable = pack(1, true);
		assertFalse(entry(rentable, ContentPackBasket.Type.CASH).isPointsPay());
		// With a band of 1000 MSP, the points price is 1000 for FOREVER, 100 for MONTH and 10 for
		// DAY, each a tenth of the one before.
		assertEquals(1000, entry(rentable, ContentPackBasket.Type.FOREVER).getPointsPrice());
		assertEquals(100, entry(rentable, ContentPackBasket.Type.MONTH).getPointsPrice());
		ContentPackBasket day = entry(rentable, ContentPackBasket.Type.DAY);
		assertEquals(10, day.getPointsPrice());
		assertTrue(day.isPointsPay());
		assertEquals("Day rental: Pack 1", day.toString());
		ContentPackBasket stored = new ContentPackBasket();
		stored.setContentPack(rentable);
		// Restoring an entry from its int type must give back the same Type, DAY here.
		stored.setTypeAsInt(day.getTypeAsInt());
		assertEquals(ContentPackBasket.Type.DAY, stored.getType());
	}

	@Test
	public void rentalOfAPackThatIsNotRentableFallsBackToAPurchase() throws Exception {
		// On a pack that is not rentable, a MONTH entry is expected to become FOREVER and cost the
		// full 1000 points.
		ContentPackBasket month = entry(pack(2, false), ContentPackBasket.Type.MONTH);
		assertEquals(ContentPackBasket.Type.FOREVER, month.getType());
		assertEquals(1000, month.getPointsPrice());
		assertEquals("Purchase: Pack 2", month.toString());
	}

	@Test
	public void basketAddsEachItemOnceRemovesAndCounts() throws Exception {
		ShoppingBasket basket = new ShoppingBasket();
		ContentPack first = pack(3, true);
		// The second entry for pack 3 and the second bundle with id 5 are expected to be ignored.
		// The count of 5 is packs 3 and 4, bundle 5, loyalty bundle 6 and the plan.
		basket.addContentPack(entry(first, ContentPackBasket.Type.CASH));
		basket.addContentPack(entry(pack(3, true), ContentPackBasket.Type.FOREVER));
		basket.addContentPack(entry(pack(4, true), ContentPackBasket.Type.CASH));
		ContentPackBundle bundle = withId(new ContentPackBundle(), 5);
		basket.addContentPackBundle(bundle);
		basket.addContentPackBundle(withId(new ContentPackBundle(), 5));
		basket.addLoyaltyPointBundle(withId(new LoyaltyPointBundle(), 6));
		basket.setMembershipPlan(withId(new MembershipPlan(), 1));
		assertEquals(5, basket.getItemCount());
		// The entry is found by its pack, and its type changes from CASH to MONTH in place.
		basket.setContentPackLicenseType(first, ContentPackBasket.Type.MONTH);
		assertEquals(ContentPackBasket.Type.MONTH, ((ContentPackBasket) basket.getContentPacks().get(0)).getType());
		// Removal is by fresh objects with equal ids. That leaves pack 3 and the plan, which gives
		// a count of 2.
		basket.removeContentPack(pack(4, true));
		basket.removeContentPackBundle(bundle);
		basket.removeLoyaltyPointBundle(withId(new LoyaltyPointBundle(), 6));
		assertEquals(2, basket.getItemCount());
		basket.empty();
		assertEquals(0, basket.getItemCount());
	}

	@Test
	public void onlyTheFirstTwoPlansCanBeBoughtDirectly() throws Exception {
		ShoppingBasket basket = new ShoppingBasket();
		// An empty basket and a basket with plan id 2 can be bought directly; plan id 3 cannot.
		assertTrue(basket.canBeDirect());
		basket.setMembershipPlan(withId(new MembershipPlan(), 2));
		assertTrue(basket.canBeDirect());
		basket.setMembershipPlan(withId(new MembershipPlan(), 3));
		assertFalse(basket.canBeDirect());
	}

	@Test
	public void displayPricesShowCashInItsCurrencyAndPoints() {
		CombinedPrice price = new CombinedPrice();
		price.addCash(4.5);
		price.addCash(1.25);
		// 4.5 plus 1.25 gives 5.75. Currency codes are accepted in either case, and points are
		// shown after the cash as "+ 300 MSP". getCashPrice leaves the points out.
		assertEquals("\u00a35.75", price.getDisplayPrice("GBP"));
		price.addPoints(300);
		assertEquals("\u20ac5.75 + 300 MSP", price.getDisplayPrice("eur"));
		assertEquals("$5.75", price.getCashPrice("usd"));

		MembershipPlan plan = new MembershipPlan();
		plan.setPriceUSD(9.99f);
		plan.setPriceGBP(7.5f);
		assertEquals("\u00a37.5", plan.getPrice("gbp"));
		// With a null currency, the plan shows its dollar price. A plan price keeps its own
		// decimals ("7.5"), while the invoice cash total is shown with two decimals ("3.00").
		assertEquals("$9.99", plan.getPrice(null));

		Invoice invoice = new Invoice();
		invoice.setInvoiceCurrency("GBP");
		invoice.setPointsTotal(120);
		assertEquals("120 MSP", invoice.getOrderTotal());
		invoice.setCashTotal(3f);
		assertEquals("\u00a33.00 + 120 MSP", invoice.getOrderTotal());
	}
}
