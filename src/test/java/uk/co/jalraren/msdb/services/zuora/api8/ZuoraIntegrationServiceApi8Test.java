/*
 * Tests the account, bill-to contact, payment method and membership price calls of
 * ZuoraIntegrationServiceApi8 against a Soap client from ZuoraService, with Soap's state cleared
 * and a fresh login before each test. Users are identified through a UserToken's name and
 * currency. The token helper can add an account, contact writes a fixed address through
 * createUpdateBillToContact, and put and plan write catalogue rows straight through the Soap
 * session. Most refusals are expected as DatabaseException; a card set before any bill-to contact
 * exists gives a ZuoraException instead.
 */
package uk.co.jalraren.msdb.services.zuora.api8;

import static org.junit.Assert.*;

import com.zuora.api.SaveResult;
import com.zuora.api.SessionHeader;
import com.zuora.api.Soap;
import com.zuora.api.ZuoraService;
import com.zuora.api.object.*;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import javax.xml.datatype.DatatypeFactory;
import org.junit.Before;
import org.junit.Test;
import uk.co.jalraren.msdb.domain.shopping.MembershipPlan;
import uk.co.jalraren.msdb.domain.shopping.ProductType;
import uk.co.jalraren.msdb.domain.user.User;
import uk.co.jalraren.msdb.domain.user.UserToken;
import uk.co.jalraren.msdb.exceptions.DatabaseException;
import uk.co.jalraren.msdb.exceptions.ZuoraException;
import uk.co.jalraren.msdb.services.zuora.ZuoraIntegrationService;
import uk.co.jalraren.msdb.utility.ApplicationProperties;

public class ZuoraIntegrationServiceApi8Test {
	private final ZuoraIntegrationServiceApi8 zuora = new ZuoraIntegrationServiceApi8();
	private Soap soap;
	/**
	 * One header serves the whole instance, and setUp replaces its session before every test.
	 */
	private SessionHeader session = new SessionHeader();

	@Before
	public void setUp() throws Exception {
		Soap.clear();
		soap = new ZuoraService(null, null).getSoap();
		session.setSession(soap.login(ApplicationProperties.getProperty("payment.zuora.apiuser"),
				ApplicationProperties.getProperty("payment.zuora.apipassword")).getSession());
	}

	private UserToken token(String name, boolean account) throws Exception {
		User user = new User();
		user.setName(name);
		UserToken token = new UserToken();
		token.setUser(user);
		token.setCurrency("USD");
		// Tokens without an account let tests check the calls that require one.
		if (account) zuora.addAccount(token, "USD");
		return token;
	}

	private void contact(UserToken token, String firstName, int countryId, String email) throws Exception {
		// Only first name, country id and email vary between calls; the other address values are
		// fixed, and two of them are null.
		zuora.createUpdateBillToContact(token, firstName, "Lee", "1 High St", null, "London", null, "N1 1AA", countryId, email);
	}

	@Test
	public void accountIsAddedFoundMovedToAnotherCurrencyAndAddedOncePerCurrency() throws Exception {
		UserToken token = token("ann", true);
		assertEquals("USD", zuora.getAccount(token).getCurrency().getValue());
		// A second USD account for the same user is refused.
		assertThrows(DatabaseException.class, () -> zuora.addAccount(token, "USD"));
		zuora.changeCurrency(token, "EUR");
		// After changeCurrency, the account is found only through a token carrying EUR, so lookups
		// go by user and currency together.
		assertNull(zuora.getAccount(token));
		token.setCurrency("EUR");
		assertEquals("EUR", zuora.getAccount(token).getCurrency().getValue());
	}

	@Test
	public void billToContactIsCreatedThenUpdatedAndNeedsAccountCountryAndEmail() throws Exception {
		// Creating a contact needs an existing account, a known country id (999 is refused) and an
		// email.
		assertThrows(DatabaseException.class, () -> contact(token("no-account", false), "Ann", 8, "ann@example.org"));
		UserToken token = token("bea", true);
		assertThrows(DatabaseException.class, () -> contact(token, "Ann", 999, "ann@example.org"));
		assertThrows(DatabaseException.class, () -> contact(token, "Ann", 8, null));
		contact(token, "Ann", 8, "ann@example.org");
		String id = (String) zuora.getAccount(token).getBillToId().getValue();
		Contact created = zuora.getBillToContact(token);
		// The country id is stored as a country name, as the expected values show.
		assertEquals(Arrays.asList("Ann", "1 High St", "United Kingdom", "ann@example.org"), Arrays.asList(created.getFirstName().getValue(),
				created.getAddress1().getValue(), created.getCountry().getValue(), created.getWorkEmail().getValue()));
		contact(token, "Bea", 9, "bea@example.org");
		Contact updated = zuora.getBillToContact(token);
		// Calling again updates the same contact and keeps the id recorded on the account.
		assertEquals(id, updated.getId().getValue());
		assertEquals(Arrays.asList("Bea", "United States", "bea@example.org"), Arrays.asList(updated.getFirstName().getValue(),
				updated.getCountry().getValue(), updated.getWorkEmail().getValue()));
	}

	@Test
	public void paymentMethodsAreSetReadBackAndDeleted() throws Exception {
		UserToken token = token("cal", true);
		ZuoraIntegrationService service = zuora;
		// A card cannot be set before the account has a bill-to contact, and this refusal is a
		// ZuoraException, not a DatabaseException.
		assertThrows(ZuoraException.class, () -> service.setCreditCardPaymentMethod(token, "4111111111111111", "Ann Lee", "123", 12, 2030, "Visa"));
		contact(token, "Ann", 8, "ann@example.org");
		service.setCreditCardPaymentMethod(token, "4111111111111111", "Ann Lee", "123", 12, 2030, "Visa");
		PaymentMethod card = service.getPaymentMethod(token);
		assertEquals(Arrays.asList("CreditCard", "Visa", "4111111111111111", "Ann Lee", 12, 2030), Arrays.asList(card.getType().getValue(),
				card.getCreditCardType().getValue(), card.getCreditCardNumber().getValue(), card.getCreditCardHolderName().getValue(),
				card.getCreditCardExpirationMonth().getValue(), card.getCreditCardExpirationYear().getValue()));
		// Each set replaces the previous method, so getPaymentMethod returns only the latest; a
		// debit card is read back through the same credit card fields.
		service.setDebitCardPaymentMethod(token, "5500000000000004", "Ann Lee", 1, 2031, "456");
		PaymentMethod debit = service.getPaymentMethod(token);
		assertEquals(Arrays.asList("DebitCard", "5500000000000004", "Ann Lee", 1, 2031), Arrays.asList(debit.getType().getValue(),
				debit.getCreditCardNumber().getValue(), debit.getCreditCardHolderName().getValue(),
				debit.getCreditCardExpirationMonth().getValue(), debit.getCreditCardExpirationYear().getValue()));
		service.setPayPalPaymentMethod(token, "ann@paypal.example", "B-1");
		assertEquals("ann@paypal.example", service.getPaymentMethod(token).getPaypalEmail().getValue());
		service.deletePaymentMethod(token);
		// After deletion, no payment method is returned at all.
		assertNull(service.getPaymentMethod(token));
	}

	/** Puts an object with the given fields and values into the Zuora stand-in */
	private String put(ZObject zObject, Object... fields) throws Exception {
		for (int i = 0; i < fields.length; i += 2) {
			zObject.setValue((String) fields[i], fields[i + 1]);
		}
		// The id is read from the single SaveResult of the one-object create.
		return (String) ((SaveResult) soap.create(Arrays.asList(zObject), session).get(0)).getId().getValue();
	}

	/**
	 * Creates a rate plan under the product with one charge priced in both USD and GBP, effective
	 * from the first of fromYear to the first of toYear.
	 */
	private void plan(String productId, String name, int fromYear, int toYear, double usd, double gbp) throws Exception {
		DatatypeFactory dates = DatatypeFactory.newInstance();
		String planId = put(new ProductRatePlan(), "ProductId", productId, "Name", name, "Description", name + " members",
				"EffectiveStartDate", dates.newXMLGregorianCalendar(new GregorianCalendar(fromYear, 0, 1)),
				"EffectiveEndDate", dates.newXMLGregorianCalendar(new GregorianCalendar(toYear, 0, 1)));
		String chargeId = put(new ProductRatePlanCharge(), "ProductRatePlanId", planId, "Description", name);
		put(new ProductRatePlanChargeTier(), "ProductRatePlanChargeId", chargeId, "Currency", "USD", "Price", usd);
		put(new ProductRatePlanChargeTier(), "ProductRatePlanChargeId", chargeId, "Currency", "GBP", "Price", gbp);
	}

	@Test
	public void planPriceAndPriceListOfActivePlansInEachCurrency() throws Exception {
		String productId = put(new Product(), "SKU", ProductType.MEMBERSHIP_PLAN.getName());
		plan(productId, "Gold", 2000, 2100, 9.99, 7.5);
		plan(productId, "Silver", 2000, 2100, 4.99, 3.75);
		// Bronze's effective range has already ended, so both price lists hold only Gold and
		// Silver.
		plan(productId, "Bronze", 2000, 2001, 1.99, 1.5);
		MembershipPlan gold = new MembershipPlan();
		gold.setName("Gold");
		// The plan is matched by name alone, and Gold's GBP tier is 7.5.
		assertEquals(7.5, zuora.getMembershipPlanPrice(gold, "GBP"), 0);
		List usd = zuora.getMembershipPriceList("USD");
		List gbp = zuora.getMembershipPriceList("GBP");
		assertEquals(2, usd.size());
		// Gold comes before Silver in the lists, so index 1 is Silver; its description comes from
		// the rate plan and its price is the USD tier as a float.
		MembershipPlan silver = (MembershipPlan) usd.get(1);
		assertEquals(Arrays.asList("Silver", "Silver members", 4.99f), Arrays.asList(silver.getName(), silver.getDescription(), silver.getPriceUSD()));
		// In the GBP list, each plan's GBP tier is placed in priceGBP.
		assertEquals(Arrays.asList("Gold", 7.5f, "Silver", 3.75f), Arrays.asList(((MembershipPlan) gbp.get(0)).getName(),
				((MembershipPlan) gbp.get(0)).getPriceGBP(), ((MembershipPlan) gbp.get(1)).getName(), ((MembershipPlan) gbp.get(1)).getPriceGBP()));
	}
}
