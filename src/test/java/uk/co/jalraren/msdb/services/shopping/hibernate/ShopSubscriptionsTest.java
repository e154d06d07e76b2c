/*
 * Drives ZuoraIntegrationServiceApi8 end to end through the Zuora Soap client. It clears Soap's
 * state and logs in with the configured API user, then creates catalogue products for packs,
 * bundles and the plan along with a customer account, and subscribes a basket built with
 * ShopServicesTest's helpers. Soap's static take-payments switch decides whether subscribing
 * succeeds, and it is reset in finally. The same session then writes invoices and payments
 * directly, so the later assertions check how the integration filters outstanding membership
 * invoices, detects payment errors and cancels a subscription.
 */
package uk.co.jalraren.msdb.services.shopping.hibernate;

import static org.junit.Assert.*;
import static uk.co.jalraren.msdb.services.shopping.hibernate.ShopServicesTest.*;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.datatype.DatatypeFactory;

import org.junit.Test;

import com.zuora.api.SessionHeader;
import com.zuora.api.Soap;
import com.zuora.api.SaveResult;
import com.zuora.api.object.*;
import com.zuora.api.object.Invoice;
import com.zuora.api.object.InvoiceItem;

import uk.co.jalraren.msdb.domain.contentpack.ContentPack;
import uk.co.jalraren.msdb.domain.contentpack.ContentPackBundle;
import uk.co.jalraren.msdb.domain.shopping.*;
import uk.co.jalraren.msdb.domain.user.User;
import uk.co.jalraren.msdb.domain.user.UserToken;
import uk.co.jalraren.msdb.exceptions.DatabaseException;
import uk.co.jalraren.msdb.services.zuora.api8.ZuoraIntegrationServiceApi8;
import uk.co.jalraren.msdb.utility.ApplicationProperties;
import uk.co.jalraren.msdb.utility.JspUtils;

public class ShopSubscriptionsTest {

	private final Soap soap = new Soap();
	/**
	 * Set at the start of the test; put and product both send it, so neither can be called before
	 * the login.
	 */
	private SessionHeader header;

	/** Puts an object with the given fields and values into the Zuora stand-in */
	private String put(ZObject object, Object... fields) throws Exception {
		// Fields come as name, value pairs; an odd-length list fails on fields[i + 1].
		for (int i = 0; i < fields.length; i += 2) {
			object.setValue((String) fields[i], fields[i + 1]);
		}
		return ((SaveResult) soap.create(Arrays.asList(object), header).get(0)).getId().getValue();
	}

	/** A product of the stand-in's catalogue with one rate plan, charge and USD tier */
	private void product(ProductType type, String name) throws Exception {
		DatatypeFactory dates = DatatypeFactory.newInstance();
		// Each catalogue product's SKU is the ProductType name, the same value the invoice items
		// below carry, and its single tier prices it at 9.99 USD.
		String product = put(new Product(), "SKU", type.getName());
		String plan = put(new ProductRatePlan(), "ProductId", product, "Name", name,
				"EffectiveStartDate", dates.newXMLGregorianCalendar(new GregorianCalendar(2000, 0, 1)),
				"EffectiveEndDate", dates.newXMLGregorianCalendar(new GregorianCalendar(2999, 0, 1)));
		String charge = put(new ProductRatePlanCharge(), "ProductRatePlanId", plan, "Description", name);
		put(new ProductRatePlanChargeTier(), "ProductRatePlanChargeId", charge, "Currency", "USD", "Price", 9.99);
	}

	@Test
	public void basketSubscriptionsPlanInvoicesPaymentsAndCancellation() throws Exception {
		// Clears the shared Soap state so rows from other tests do not affect the counts and
		// queries below.
		Soap.clear();
		header = new SessionHeader();
		header.setSession(soap.login(ApplicationProperties.getProperty("payment.zuora.apiuser"),
				ApplicationProperties.getProperty("payment.zuora.apipassword")).getSession());
		User shopper = user("zu-user");
		ContentPack cash = pack("zu-cash", shopper, true, false, 2f, 200);
		ContentPack points = pack("zu-points", shopper, true, true, 2f, 200);
		ContentPackBundle bundle = bundle("zu-bundle");
		price(ProductType.CONTENT_PACK_BUNDLE, bundle.getId(), "USD", 5);
		MembershipPlan plan = plan("zu-plan", 9.99f);
		product(ProductType.CONTENT_PACK, "packs");
		product(ProductType.CONTENT_PACK_BUNDLE, "bundles");
		product(ProductType.MEMBERSHIP_PLAN, "zu-plan");
		// The account is named after the shopper, and the zu-other check below shows that lookups
		// match the token's user to an account by this name.
		String account = put(new Account(), "Name", "zu-user", "Currency", "USD", "Status", "Active");

		ShoppingBasket basket = JspUtils.getShoppingBasket(shopper);
		basket.addContentPack(entry(cash, ContentPackBasket.Type.CASH));
		basket.addContentPack(entry(points, ContentPackBasket.Type.DAY));
		basket.addContentPackBundle(bundle);
		basket.setMembershipPlan(plan);
		UserToken token = new UserToken();
		token.setUser(shopper);
		token.setCurrency("USD");
		ZuoraIntegrationServiceApi8 zuora = new ZuoraIntegrationServiceApi8();
		try {
			// While payments are not being taken, subscribing must fail and leave the user with no
			// active plan.
			zuora.createSubscriptions(token, basket, "USD");
			fail("subscribed unpaid");
		} catch (DatabaseException expected) {
		}
		assertNull(zuora.getActiveMembershipPlan(token));
		try {
			Soap.setTakePayments(true);
			assertEquals(3, zuora.createSubscriptions(token, basket, "USD").size());
			ShoppingBasket unpriced = new ShoppingBasket();
			// A bundle with no USD Price row cannot be subscribed, even while payments are being
			// taken.
			unpriced.addContentPackBundle(bundle("zu-unpriced"));
			try {
				zuora.createSubscriptions(token, unpriced, "USD");
				fail("subscribed unpriced");
			} catch (DatabaseException expected) {
			}
		} finally {
			// The take-payments flag is static, so it is put back even when an assertion inside
			// the try fails.
			Soap.setTakePayments(false);
		}
		assertEquals(plan.getId(), zuora.getActiveMembershipPlan(token).getId());
		// A second active account named zu-other has no subscriptions, so its token finds no plan;
		// the token is then pointed back at the shopper.
		put(new Account(), "Name", "zu-other", "Currency", "USD", "Status", "Active");
		token.setUser(user("zu-other"));
		assertNull(zuora.getActiveMembershipPlan(token));
		token.setUser(shopper);

		// Of the three invoices, only the membership one with a 9.99 balance counts as
		// outstanding: the paid one has a zero balance and the third is for a content pack.
		String owed = put(new Invoice(), "AccountId", account, "Balance", 9.99);
		put(new InvoiceItem(), "InvoiceId", owed, "SKU", ProductType.MEMBERSHIP_PLAN.getName());
		String paid = put(new Invoice(), "AccountId", account, "Balance", 0.0);
		put(new InvoiceItem(), "InvoiceId", paid, "SKU", ProductType.MEMBERSHIP_PLAN.getName());
		String pack = put(new Invoice(), "AccountId", account, "Balance", 2.0);
		put(new InvoiceItem(), "InvoiceId", pack, "SKU", ProductType.CONTENT_PACK.getName());
		List invoices = zuora.getMembershipPlanOutstandingInvoices(token);
		assertEquals(1, invoices.size());
		assertEquals(owed, ((Invoice) invoices.get(0)).getId().getValue());

		assertTrue(zuora.noPaymentErrors(token));
		// One payment in Error status on the account is enough to make noPaymentErrors false.
		put(new Payment(), "AccountId", account, "Status", "Error");
		assertFalse(zuora.noPaymentErrors(token));

		// The first subscription whose Notes are plan is cancelled through its id held in the
		// record's zRef, which must leave exactly one completed amendment on it.
		String subscription = (String) ((Subscription) soap.query("select Id from Subscription where Notes = 'plan'", header)
				.getRecords().get(0)).getId().getValue();
		subscriptionsRecord record = new subscriptionsRecord();
		record.setzRef(subscription);
		zuora.cancelSubscription(token, record);
		assertEquals(1, soap.query("select Id from Amendment where SubscriptionId = '" + subscription
				+ "' and Status = 'Completed'", header).getSize());
	}
}
