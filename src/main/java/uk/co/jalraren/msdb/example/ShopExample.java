/*
 * Runs the shop library end to end in one pass, in the order the shop's pages would use it. Two
 * content packs and a bundle of them are created, then storefront data, a bundle price and a
 * membership plan, then a user's basket that is saved and read back. The same pack, bundle, plan
 * and shopper objects are passed forward from step to step, so a step that needs an ID must come
 * after the create call that returned it. After a rental licence, the catalogue is written to
 * Zuora and an account, contact and card are set up for the shopper. Page helpers and a remote
 * lookup between servlet start and stop come last.
 */
package uk.co.jalraren.msdb.example;

import java.util.Arrays;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeFactory;

import com.zuora.api.SaveResult;
import com.zuora.api.SessionHeader;
import com.zuora.api.Soap;
import com.zuora.api.ZuoraService;
import com.zuora.api.object.Product;
import com.zuora.api.object.ProductRatePlan;
import com.zuora.api.object.ProductRatePlanCharge;
import com.zuora.api.object.ProductRatePlanChargeTier;
import com.zuora.api.object.ZObject;

import uk.co.jalraren.msdb.domain.DownloadFile;
import uk.co.jalraren.msdb.domain.contentpack.ContentPack;
import uk.co.jalraren.msdb.domain.contentpack.ContentPackBundle;
import uk.co.jalraren.msdb.domain.shopping.ContentPackBasket;
import uk.co.jalraren.msdb.domain.shopping.MembershipPlan;
import uk.co.jalraren.msdb.domain.shopping.Price;
import uk.co.jalraren.msdb.domain.shopping.PriceBands;
import uk.co.jalraren.msdb.domain.shopping.ProductStorefrontData;
import uk.co.jalraren.msdb.domain.shopping.ProductType;
import uk.co.jalraren.msdb.domain.shopping.ShoppingBasket;
import uk.co.jalraren.msdb.domain.user.Licence;
import uk.co.jalraren.msdb.domain.user.LicenceConditions;
import uk.co.jalraren.msdb.domain.user.User;
import uk.co.jalraren.msdb.domain.user.UserToken;
import uk.co.jalraren.msdb.exceptions.DatabaseException;
import uk.co.jalraren.msdb.server.ContentPackServiceRemoteServlet;
import uk.co.jalraren.msdb.services.ServiceHibernate;
import uk.co.jalraren.msdb.services.contentpack.ContentPackSearchCriteria;
import uk.co.jalraren.msdb.services.contentpack.ContentPackService;
import uk.co.jalraren.msdb.services.contentpack.ContentPackServiceFactory;
import uk.co.jalraren.msdb.services.contentpack.remote.ContentPackServiceRemote;
import uk.co.jalraren.msdb.services.shopping.MembershipPlanService;
import uk.co.jalraren.msdb.services.shopping.MembershipPlanServiceFactory;
import uk.co.jalraren.msdb.services.shopping.ShoppingBasketServiceFactory;
import uk.co.jalraren.msdb.services.shopping.ShoppingService;
import uk.co.jalraren.msdb.services.shopping.ShoppingServiceFactory;
import uk.co.jalraren.msdb.services.zuora.ZuoraIntegrationService;
import uk.co.jalraren.msdb.services.zuora.api8.ZuoraIntegrationServiceApi8;
import uk.co.jalraren.msdb.utility.ApplicationProperties;
import uk.co.jalraren.msdb.utility.JspUtils;

/**
 * An example of the library used as the shop's pages use it. Run it with
 * mvn -B -q compile exec:java
 */
public class ShopExample {

	/**
	 * Any checked failure ends the run, except createSubscriptions, whose exception is caught
	 * below.
	 */
	public static void main(String[] args) throws Exception {
		// The catalogue: a publisher's two packs and a bundle of both
		ContentPackService contentPackService = ContentPackServiceFactory.getInstance().getService();
		User publisher = new User();
		publisher.setName("Jalraren Studio");
		PriceBands band = new PriceBands();
		// Both packs share this one band, and priceEUR stays 0. By
		// PriceBands.getPriceForCalculation, "gbp" gives 3.99, "eur" gives 0.0, and null or any
		// other code, such as "JPY", falls back to 4.99.
		band.setPriceMSP(500);
		band.setPriceUSD(4.99f);
		band.setPriceGBP(3.99f);
		// Sizes are whole mebibytes in bytes: 3145728 is 3 × 1048576 and 5242880 is 5 × 1048576.
		ContentPack castle = contentPackService.create(pack(publisher, band, "CASTLE-01", "Castle Walls", 3145728));
		ContentPack forest = contentPackService.create(pack(publisher, band, "FOREST-01", "Forest Floor", 5242880));
		ContentPackBundle bundle = new ContentPackBundle();
		bundle.setName("Medieval Bundle");
		bundle.setActive(true);
		bundle.addContentPack(castle);
		bundle.addContentPack(forest);
		// Reassigned to the object createBundle returns, because bundle.getId() is read from this
		// variable when the bundle price is built.
		bundle = contentPackService.createBundle(bundle);
		System.out.println("Packs of " + publisher + ": " + contentPackService.get(publisher));
		System.out.println("Bundle " + bundle.getName() + ": " + bundle.getDownloadSizeMBString() + " MB");
		ContentPackSearchCriteria criteria = new ContentPackSearchCriteria();
		criteria.setOrderBy(ContentPackSearchCriteria.Order.NAME);
		criteria.setActiveOnly(true);
		System.out.println("Search by name: " + contentPackService.search(criteria) + " of " + contentPackService.searchCount(criteria));

		// The storefront and prices
		ShoppingService shoppingService = ShoppingServiceFactory.getInstance().getService();
		ProductStorefrontData storefrontData = new ProductStorefrontData();
		// Storefront data points at its product by type plus ID, not by object reference, so the
		// ID must come from the pack returned by create.
		storefrontData.setProductType(ProductType.CONTENT_PACK);
		storefrontData.setProductID(castle.getId());
		storefrontData.setMainImageFileReference("castle-thumb.png");
		storefrontData.setFeatured(true);
		shoppingService.createProductStorefrontData(storefrontData);
		System.out.println("Thumbnail of " + castle + ": " + castle.getThumbURL());
		System.out.println("Featured: " + shoppingService.getFeaturedContentPacks());
		Price bundlePrice = new Price();
		bundlePrice.setProductType(ProductType.CONTENT_PACK_BUNDLE);
		bundlePrice.setProductID(bundle.getId());
		// A Price holds one currency, so each further currency needs its own Price row.
		bundlePrice.setCurrency("USD");
		bundlePrice.setAmount(7.5);
		// The price is stored through the nested PriceStore, which calls the inherited store
		// method of ServiceHibernate.
		new PriceStore().save(bundlePrice);
		MembershipPlanService membershipPlanService = MembershipPlanServiceFactory.getInstance().getService();
		MembershipPlan plan = new MembershipPlan();
		plan.setName("Gold");
		plan.setActive(true);
		plan.setInitialTerm(1);
		plan.setRenewalTerm(1);
		plan.setPriceUSD(9.99f);
		// Reassigned for the same reason as the bundle: the basket and billing steps below use the
		// object create returned.
		plan = membershipPlanService.create(plan);

		// A user's basket: a pack bought with cash, a month rental paid by points, the bundle and the plan
		User shopper = new User();
		shopper.setName("shopper");
		ShoppingBasket basket = JspUtils.getShoppingBasket(shopper);
		basket.addContentPack(entry(castle, ContentPackBasket.Type.CASH));
		basket.addContentPack(entry(forest, ContentPackBasket.Type.MONTH));
		basket.addContentPackBundle(bundle);
		basket.setMembershipPlan(plan);
		ShoppingBasketServiceFactory.getInstance().getService().save(basket);
		// Fetched again after save, so the printout shows what getShoppingBasket returns for the
		// shopper once the basket is saved.
		basket = JspUtils.getShoppingBasket(shopper);
		System.out.println("Basket of " + shopper + ": " + basket.getContentPacks() + ", " + basket.getItemCount() + " items, total "
				+ shoppingService.getShoppingBasketPrice(basket, "USD").getDisplayPrice("USD"));

		// A month-rental licence
		Licence licence = new Licence(shopper, forest, LicenceConditions.createMonth(1));
		System.out.println("Licence of " + forest + " ends in " + licence.getLicenceConditions() + ", expired: " + licence.hasExpired());

		// Billing: the catalogue as Zuora holds it, then an account, a contact and a card
		putCatalogue(ProductType.MEMBERSHIP_PLAN, plan.getName(), 9.99);
		putCatalogue(ProductType.CONTENT_PACK, "Content Pack", 0.0);
		putCatalogue(ProductType.CONTENT_PACK_BUNDLE, "Content Pack Bundle", 0.0);
		// Every billing call below takes the same userToken, which carries the shopper, the
		// currency and a field for the Zuora session header.
		ZuoraIntegrationService billing = new ZuoraIntegrationServiceApi8();
		UserToken userToken = new UserToken();
		userToken.setUser(shopper);
		userToken.setCurrency("USD");
		billing.addAccount(userToken, "USD");
		billing.createUpdateBillToContact(userToken, "Sam", "Shopper", "1 High Street", null, "London", null, "N1 1AA", 8, "sam@example.com");
		billing.setCreditCardPaymentMethod(userToken, "4111111111111111", "Sam Shopper", "123", 12, 2030, "Visa");
		System.out.println("Payment method: " + billing.getPaymentMethod(userToken).getCreditCardType().getValue());
		System.out.println("Plan " + plan.getName() + " costs " + billing.getMembershipPlanPrice(plan, "USD") + " USD");
		// Any failure here is caught and its message printed, so the page-helper and remote steps
		// still run.
		try {
			billing.createSubscriptions(userToken, basket, "USD");
		} catch (Exception e) {
			System.out.println("Subscriptions: " + e.getMessage());
		}

		// Page helpers
		System.out.println(JspUtils.getCountryFormField("GB"));
		System.out.println(JspUtils.bbCodeToHtml("[b]New:[/b] [url=http://localhost/castle]Castle Walls[/url] <3"));

		// The remote catalogue
		ContentPackServiceRemoteServlet.start();
		try {
			System.out.println("Remote: " + new ContentPackServiceRemote().get("CASTLE-01").getDescription());
		} finally {
			ContentPackServiceRemoteServlet.stop();
		}
	}

	/**
	 * Each pack gets its own DownloadFile holding only a size, and a description built from its
	 * name, for example "Castle Walls textures".
	 */
	private static ContentPack pack(User publisher, PriceBands band, String productId, String name, long size) {
		ContentPack pack = new ContentPack();
		pack.setPublisher(publisher);
		pack.setPrice(band);
		pack.setProductId(productId);
		pack.setName(name);
		pack.setDescription(name + " textures");
		pack.setActive(true);
		pack.setRentable(true);
		DownloadFile downloadFile = new DownloadFile();
		downloadFile.setSize(size);
		pack.setDownloadFile(downloadFile);
		return pack;
	}

	private static ContentPackBasket entry(ContentPack pack, ContentPackBasket.Type type) {
		ContentPackBasket entry = new ContentPackBasket();
		entry.setContentPack(pack);
		entry.setType(type);
		return entry;
	}

	/** Puts a product with one rate plan, charge and USD price into the billing stand-in */
	private static void putCatalogue(ProductType type, String name, double price) throws Exception {
		// Each put returns the new object's ID, which the next put uses as its parent key:
		// product, then rate plan, then charge, then tier.
		DatatypeFactory dates = DatatypeFactory.newInstance();
		String product = put(new Product(), "SKU", type.getName());
		// GregorianCalendar months are zero-based, so the month argument 0 means January.
		String ratePlan = put(new ProductRatePlan(), "ProductId", product, "Name", name, "Description", name,
				"EffectiveStartDate", dates.newXMLGregorianCalendar(new GregorianCalendar(2000, 0, 1)),
				"EffectiveEndDate", dates.newXMLGregorianCalendar(new GregorianCalendar(2999, 0, 1)));
		String charge = put(new ProductRatePlanCharge(), "ProductRatePlanId", ratePlan, "Description", name);
		put(new ProductRatePlanChargeTier(), "ProductRatePlanChargeId", charge, "Currency", "USD", "Price", Double.valueOf(price));
	}

	/**
	 * Logs in again on every call with the apiuser and apipassword properties, so each object is
	 * created in its own session.
	 */
	private static String put(ZObject object, Object... fields) throws Exception {
		Soap soap = new ZuoraService(null, null).getSoap();
		SessionHeader header = new SessionHeader();
		header.setSession(soap.login(ApplicationProperties.getProperty("payment.zuora.apiuser"),
				ApplicationProperties.getProperty("payment.zuora.apipassword")).getSession());
		// fields must alternate name and value: even indexes are cast to String as field names,
		// and each odd index is the value set under that name.
		for (int i = 0; i < fields.length; i += 2) {
			object.setValue((String) fields[i], fields[i + 1]);
		}
		// Only one object is sent, so only the first SaveResult is read and its ID is returned.
		return ((SaveResult) soap.create(Arrays.asList(object), header).get(0)).getId().getValue();
	}

	/** Stores a price, as the shop's administration does */
	private static class PriceStore extends ServiceHibernate {
		void save(Price price) throws DatabaseException {
			store(price);
		}
	}
}
