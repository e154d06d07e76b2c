/*
 * Wraps the billing service's SOAP API for the shop: it looks up and writes accounts, bill-to
 * contacts, payment methods, catalogue prices and subscriptions. A common path through the public
 * methods is to reuse the session header cached on the UserToken, or log in and store a new one
 * there, then fetch the lazily built Soap port and build a query string or an object list. The
 * method then calls query, create, update, delete or subscribe and reads the first record or
 * result. Account lookups match on the user's name plus the token's currency. The payment-method
 * setters need an account and a bill-to contact created earlier by addAccount and
 * createUpdateBillToContact. createSubscriptions turns a ShoppingBasket into one subscribe call,
 * filling each request through the private set...SubscribeRequestData helpers from the currently
 * active catalogue entries.
 */
package uk.co.jalraren.msdb.services.zuora.api8;

import com.zuora.api.DeleteResult;
import com.zuora.api.InvalidTypeFault;
import com.zuora.api.LoginResult;
import com.zuora.api.QueryResult;
import com.zuora.api.RatePlanChargeData;
import com.zuora.api.RatePlanData;
import com.zuora.api.SaveResult;
import com.zuora.api.SessionHeader;
import com.zuora.api.Soap;
import com.zuora.api.SubscribeOptions;
import com.zuora.api.SubscribeRequest;
import com.zuora.api.SubscribeResult;
import com.zuora.api.SubscriptionData;
import com.zuora.api.UnexpectedErrorFault;
import com.zuora.api.ZuoraService;
import com.zuora.api.object.Account;
import com.zuora.api.object.Amendment;
import com.zuora.api.object.Contact;
import com.zuora.api.object.Invoice;
import com.zuora.api.object.ObjectFactory;
import com.zuora.api.object.Payment;
import com.zuora.api.object.PaymentMethod;
import com.zuora.api.object.Product;
import com.zuora.api.object.ProductRatePlan;
import com.zuora.api.object.ProductRatePlanCharge;
import com.zuora.api.object.ProductRatePlanChargeTier;
import com.zuora.api.object.RatePlan;
import com.zuora.api.object.RatePlanCharge;
import com.zuora.api.object.Subscription;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

import org.apache.log4j.Logger;

import uk.co.jalraren.msdb.domain.Country;
import uk.co.jalraren.msdb.domain.contentpack.ContentPack;
import uk.co.jalraren.msdb.domain.contentpack.ContentPackBundle;
import uk.co.jalraren.msdb.domain.shopping.ContentPackBasket;
import uk.co.jalraren.msdb.domain.shopping.LoyaltyPointBundle;
import uk.co.jalraren.msdb.domain.shopping.MembershipPlan;
import uk.co.jalraren.msdb.domain.shopping.Price;
import uk.co.jalraren.msdb.domain.shopping.ProductType;
import uk.co.jalraren.msdb.domain.shopping.ShoppingBasket;
import uk.co.jalraren.msdb.domain.shopping.subscriptionsRecord;
import uk.co.jalraren.msdb.domain.user.User;
import uk.co.jalraren.msdb.domain.user.UserToken;
import uk.co.jalraren.msdb.exceptions.DatabaseException;
import uk.co.jalraren.msdb.exceptions.FactoryException;
import uk.co.jalraren.msdb.exceptions.ZuoraException;
import uk.co.jalraren.msdb.services.shopping.MembershipPlanService;
import uk.co.jalraren.msdb.services.shopping.MembershipPlanServiceFactory;
import uk.co.jalraren.msdb.services.shopping.ShoppingService;
import uk.co.jalraren.msdb.services.shopping.ShoppingServiceFactory;
import uk.co.jalraren.msdb.services.zuora.ZuoraIntegrationService;
import uk.co.jalraren.msdb.utility.ApplicationProperties;
import uk.co.jalraren.msdb.utility.CliphouseUtils;

/**
 * Besides the logger, the only state is the cached Soap port; session headers are kept on each
 * caller's UserToken rather than on this object.
 */
public class ZuoraIntegrationServiceApi8 implements ZuoraIntegrationService {

	private final Logger LOGGER =  Logger.getLogger(ZuoraIntegrationServiceApi8.class.getName());
	
	/**
	 * Read once when the class loads; getSessionHeader sends both on each login.
	 */
	private static final String USERNAME = ApplicationProperties.getProperty("payment.zuora.apiuser");
	private static final String PASSWORD = ApplicationProperties.getProperty("payment.zuora.apipassword");

	/**
	 * Port to the SOAP service, built on first use by getSoap and reused for the life of this
	 * instance; it stays null while the WSDL URL cannot be built.
	 */
	private Soap zSoap;

	public ZuoraIntegrationServiceApi8() {
		super();
	}

	/**
	 * Cancels the subscription whose billing-side id is the record's zRef, effective one month
	 * from now. This takes two calls: create a Draft cancellation Amendment, then, only if that
	 * create succeeded, update the same Amendment by id with contract, activation and acceptance
	 * dates and status Completed. A failed create changes nothing and returns normally; any
	 * exception from the remote calls reaches the caller as a DatabaseException.
	 */
	public void cancelSubscription(UserToken userToken, subscriptionsRecord subcriptionRecord) throws DatabaseException {
		
		DatatypeFactory datatypeFactory = null;

        try {
        	// The DatatypeFactory converts the Calendar into the XMLGregorianCalendar that the
        	// amendment date fields take.
        	datatypeFactory = DatatypeFactory.newInstance();
        } catch (DatatypeConfigurationException dce) {
            throw new DatabaseException(dce);
        }

		// Reuse the login cached on the token and log in only when none is cached, storing the new
		// header back so later calls with the same token skip the login.
		SessionHeader sessionHeader = userToken.getZuoraSessionHeader();
		if (sessionHeader == null) {
			sessionHeader = this.getSessionHeader();
			userToken.setZuoraSessionHeader(sessionHeader);
		}

		try {
			Soap soap = this.getSoap();					
			ObjectFactory objectFactory = new ObjectFactory();		
			List updateList;
			List saveResultList;
			SaveResult saveResult;
			
			// one month from now
			Calendar nowCalendar = Calendar.getInstance();
	
			// Example: called on day 10 of month M, the date becomes day 10 of month M+1 at the
			// same time; Calendar.add clamps the day, so the 31st moves to the last day of a
			// shorter month.
			nowCalendar.add(Calendar.MONTH, 1);
						
			XMLGregorianCalendar now = datatypeFactory.newXMLGregorianCalendar((GregorianCalendar)nowCalendar);
			
			Amendment cancellation = new Amendment();
			cancellation.setType(objectFactory.createAmendmentType("Cancellation"));
			cancellation.setName(objectFactory.createAmendmentName("User Canceled Subscription"));
			cancellation.setStatus(objectFactory.createAmendmentStatus("Draft"));
			cancellation.setSubscriptionId(objectFactory.createAmendmentSubscriptionId(subcriptionRecord.getzRef()));
		    cancellation.setEffectiveDate(objectFactory.createAmendmentEffectiveDate( now ));
            
		    // the call 
			updateList = new ArrayList(); 
			updateList.add(cancellation);
						
			// create takes a list and returns one SaveResult per object in the same order, so
			// index 0 belongs to the single amendment.
			saveResultList = soap.create(updateList, sessionHeader);
			
			saveResult = (SaveResult) saveResultList.get(0);
			
			if (saveResult.isSuccess()) { // update the dates
			
				// A fresh Amendment holding only the id and the changed fields, so the update
				// sends just those fields rather than the whole first object again.
				cancellation = new Amendment();
				cancellation.setId(saveResult.getId());				
				cancellation.setContractEffectiveDate(objectFactory.createAmendmentEffectiveDate( now ));
				cancellation.setServiceActivationDate(objectFactory.createAmendmentServiceActivationDate( now ));
				cancellation.setCustomerAcceptanceDate(objectFactory.createAmendmentCustomerAcceptanceDate( now ));
				cancellation.setStatus(objectFactory.createAmendmentStatus("Completed"));
				
				// the call 
				updateList = new ArrayList(); 
				updateList.add(cancellation);
							
				saveResultList = soap.update(updateList, sessionHeader);
									
			} else { // it failed
				// there is no cancelled subscription
			}
	
			
		} catch (Exception e) {
			throw new DatabaseException("Unexpected Zuora communication error", e);
		}
		
		
	}
	
	

	/**
	 * Lists the active membership rate plans with their price in one currency. It finds the single
	 * Product whose SKU is the membership-plan type name, then queries that product's rate plans
	 * whose effective window contains now. For each plan it queries the charges and takes the
	 * first charge that has exactly one tier in the requested currency. Each plan becomes a
	 * MembershipPlan carrying name, description and that tier's price.
	 */
	public List getMembershipPriceList(String currency) throws DatabaseException {
		List priceList = new ArrayList();
		
		// No UserToken is passed, so this logs in afresh rather than using a cached session.
		SessionHeader sessionHeader = this.getSessionHeader();

		try {

			Soap soap = this.getSoap();			
			
			Product product = null;
			String queryString;
			QueryResult result;

			/** Find the Product **/
			queryString = "select Id from Product where SKU = '" + ProductType.MEMBERSHIP_PLAN.getName() + "'";
			result = soap.query(queryString, sessionHeader);
			// Exactly one Product must match the SKU; zero or several leave product null and raise
			// the error below.
			if (result.getRecords().size() == 1) {
				product = (Product) result.getRecords().get(0);
			}
			if (product == null) {
				throw new DatabaseException("No Product found for MembershipPlan products");
			}
			
			/** Find the ProductRatePlan **/

			ProductRatePlan productRatePlan = null;

			SimpleDateFormat sdf = getDateFormat();
			Date now = new Date();

			// The effective window is compared against now formatted by getDateFormat; the
			// timestamps go into the query unquoted, while ids are quoted.
			queryString = "select Id,Name,Description from ProductRatePlan where ProductId = '" + product.getId().getValue() + "'" + " and EffectiveStartDate <= " + sdf.format(now) + " and EffectiveEndDate > " + sdf.format(now);
			
			result = soap.query(queryString, sessionHeader);
			List productRatePlanList = result.getRecords();
			int count = productRatePlanList.size();
			
			for (int j=0; j<count; j++) {
				
				productRatePlan = (ProductRatePlan) productRatePlanList.get(j);
	
				if (productRatePlan == null) {
					throw new DatabaseException("Active ProductRatePlan not found for MembershipPlan ");
				}
	
				/** Find the ProductRatePlanCharges (>=1) **/
	
				List productRatePlanChargeList = null;
	
				queryString = "select Id from ProductRatePlanCharge where ProductRatePlanId = '" + productRatePlan.getId().getValue() + "'";
				result = soap.query(queryString, sessionHeader);
	
				productRatePlanChargeList = result.getRecords();

				if ((productRatePlanChargeList == null) || (productRatePlanChargeList.size() == 0)) {
					throw new DatabaseException("ProductRatePlanCharges not found for ProductRatePlan " + productRatePlan.getId().getValue());
				}
	
				/** For each ProductRatePlanCharge, 
					find a ProductRatePlanChargeTier in the currency specified
					and keep the first one found (there
					should only be one per currency) **/
	
				ProductRatePlanChargeTier productRatePlanChargeTier = null;
				
				// Stops at the first charge whose tier query returns exactly one row; a charge
				// with no tier, or several tiers, in this currency is passed over.
				for (int i = 0; i < productRatePlanChargeList.size(); i++) {
	
					ProductRatePlanCharge productRatePlanCharge = (ProductRatePlanCharge) productRatePlanChargeList.get(i);			
			
					queryString = "select Currency, Price from ProductRatePlanChargeTier where ProductRatePlanChargeId = '" + productRatePlanCharge.getId().getValue() + "'" + " and Currency = '" + this.escapeQueryValue(currency) + "'";
					result = soap.query(queryString, sessionHeader);
	
					if (result.getRecords().size() == 1) {
						productRatePlanChargeTier = (ProductRatePlanChargeTier) result.getRecords().get(0);
						break;
					}
				}
	
				if (productRatePlanChargeTier == null) {
					throw new DatabaseException("No price found for MembershipPlan '" + j + "' in currency " + currency);
				}		
				
				MembershipPlan plan = new MembershipPlan();				
				plan.setName(this.jaxToString(productRatePlan.getName()));
				plan.setDescription(this.jaxToString(productRatePlan.getDescription()));
				float price = productRatePlanChargeTier.getPrice().getValue().floatValue();
				// Only GBP and EUR have their own fields, compared ignoring case; any other
				// currency code, such as USD or CHF, is written to the USD price.
				if ("GBP".equalsIgnoreCase(currency)) plan.setPriceGBP(price); else if ("EUR".equalsIgnoreCase(currency)) plan.setPriceEUR(price); else plan.setPriceUSD(price);
				priceList.add(plan);

			}
						
		 } catch (Exception e) {
		 
		 }

    	return priceList;
	}

	
	
	
	/**
	 * Returns the price of one named membership plan in a currency. The lookup chain is the same
	 * as getMembershipPriceList but narrower: the rate plan must also match the plan's name and be
	 * the only match, and the charges are filtered by a Description equal to the plan name.
	 * Failures, including the not-found exceptions thrown inside the try, are logged and rethrown
	 * wrapped as a DatabaseException, so callers get an exception rather than the 0.0 default.
	 */
	public double getMembershipPlanPrice(MembershipPlan membershipPlan, String currency) throws DatabaseException {
	
		double price = 0.0d;
		
		SessionHeader sessionHeader = this.getSessionHeader();

		try {

			Soap soap = this.getSoap();			
			
			Product product = null;
			String queryString;
			QueryResult result;

			/** Find the Product **/
			queryString = "select Id from Product where SKU = '" + ProductType.MEMBERSHIP_PLAN.getName() + "'";
			result = soap.query(queryString, sessionHeader);
			if (result.getRecords().size() == 1) {
				product = (Product) result.getRecords().get(0);
			}
			if (product == null) {
				throw new DatabaseException("No Product found for MembershipPlan products");
			}
			
			/** Find the ProductRatePlan **/

			ProductRatePlan productRatePlan = null;

			SimpleDateFormat sdf = getDateFormat();
			Date now = new Date();

			queryString = "select Id,Name,Description from ProductRatePlan where ProductId = '" + product.getId().getValue() + "'" + " and EffectiveStartDate <= " + sdf.format(now) + " and EffectiveEndDate > " + sdf.format(now) + " and Name='" + membershipPlan.getName() + "'";
			result = soap.query(queryString, sessionHeader);
			// Unlike the list method, exactly one active rate plan with this name is required.
			if (result.getRecords().size() == 1) {
				productRatePlan = (ProductRatePlan) result.getRecords().get(0);
			}
			if (productRatePlan == null) {
				throw new DatabaseException("Active ProductRatePlan not found for MembershipPlan " + membershipPlan.getName());
			}

			/** Find the ProductRatePlanCharges (>=1) **/

			List productRatePlanChargeList = null;

			queryString = "select Id from ProductRatePlanCharge where ProductRatePlanId = '" + productRatePlan.getId().getValue() + "'" + " and Description = '" + membershipPlan.getName() + "'";
			result = soap.query(queryString, sessionHeader);

			productRatePlanChargeList = result.getRecords();			 
			if ((productRatePlanChargeList == null) || (productRatePlanChargeList.size() == 0)) {
				throw new DatabaseException("ProductRatePlanCharges not found for ProductRatePlan " + productRatePlan.getId().getValue());
			}

			/** For each ProductRatePlanCharge, 
				find a ProductRatePlanChargeTier in the currency specified
				and keep the first one found (there
				should only be one per currency) **/

			ProductRatePlanChargeTier productRatePlanChargeTier = null;
			
			for (int i = 0; i < productRatePlanChargeList.size(); i++) {

				ProductRatePlanCharge productRatePlanCharge = (ProductRatePlanCharge) productRatePlanChargeList.get(i);			
		
				queryString = "select Currency, Price from ProductRatePlanChargeTier where ProductRatePlanChargeId = '" + productRatePlanCharge.getId().getValue() + "'" + " and Currency = '" + this.escapeQueryValue(currency) + "'";
				result = soap.query(queryString, sessionHeader);

				if (result.getRecords().size() == 1) {
					productRatePlanChargeTier = (ProductRatePlanChargeTier) result.getRecords().get(0);
					break;
				}
			}

			if (productRatePlanChargeTier == null) {
				throw new DatabaseException("No price found for MembershipPlan '" + membershipPlan.getName() + "' in currency " + currency);
			}		
			
			price = productRatePlanChargeTier.getPrice().getValue();

		 } catch (Exception e) {
			 LOGGER.error("Unable to find price of LoyaltyPointBundle '" + membershipPlan.getName() + "'", e);
			 throw new DatabaseException("Error accessing Zuora", e);
		 }

     	return price;
	}






	/**
	 * Finds the user's billing account for the token's currency. Accounts are matched by Name
	 * equal to the user's name. The first record whose Currency equals userToken.getCurrency(),
	 * ignoring case, is returned, or null when none matches. This lets one user hold one account
	 * per currency, which is how addAccount creates them.
	 */
	public Account getAccount(UserToken userToken) throws DatabaseException {
		Account account = null;

		User user = userToken.getUser();

		SessionHeader sessionHeader = userToken.getZuoraSessionHeader();
		if (sessionHeader == null) {
			sessionHeader = this.getSessionHeader();
			userToken.setZuoraSessionHeader(sessionHeader);
		}

		try {

			Soap soap = this.getSoap();
			
			// escapeQueryValue doubles backslashes and escapes single quotes, so a name such as
			// O'Brien stays inside the quoted literal.
			String queryString = "select AccountNumber, Name, BillToId, DefaultPaymentMethodId,Currency from Account where Name = '" + this.escapeQueryValue(user.getName())+"'";
			QueryResult result = soap.query(queryString, sessionHeader);
			
			for (int i=0; i<result.getRecords().size(); i++) {
				
				Account tempAccount = (Account) result.getRecords().get(i);
				
				if (tempAccount != null && 
					tempAccount.getCurrency().getValue().equalsIgnoreCase(userToken.getCurrency())) {
					account = tempAccount;
					break;
				}
			
			}
			
			
		} catch (Exception e) {
			throw new DatabaseException(e);
		}

		return account;
	}

	
/**
 * Like getAccount but restricted to accounts with status Active, with a fallback. The loop does
 * not break, so the last active account in the token's currency wins. If none is in that currency,
 * the last active record of any currency is returned. It returns null when the query returns no
 * records.
 */
private Account getActiveAccount(UserToken userToken) throws DatabaseException {
	Account account = null;
	User user = userToken.getUser();

	SessionHeader sessionHeader = userToken.getZuoraSessionHeader();
	if (sessionHeader == null) {
		sessionHeader = this.getSessionHeader();
		userToken.setZuoraSessionHeader(sessionHeader);
	}

	try {

		Soap soap = this.getSoap();
		
		String queryString = "select AccountNumber, Name, BillToId, DefaultPaymentMethodId,Currency from Account where Name = '" + this.escapeQueryValue(user.getName())+"' and status='Active'";
		QueryResult result = soap.query(queryString, sessionHeader);
		
		Account tempAccount = null;
		for (int i=0; i<result.getRecords().size(); i++) {
			
			tempAccount = (Account) result.getRecords().get(i);
			
			if (tempAccount != null && 
				tempAccount.getCurrency().getValue().equalsIgnoreCase(userToken.getCurrency())) {
				account = tempAccount;
			}
		
		}
		// fall back to the last active account found, whatever its currency
		if (account == null){
			account = tempAccount;		}
		
		
	} catch (Exception e) {
		throw new DatabaseException(e);
	}

	return account;
}

	/**
	 * Uses the same match as getAccount, but returns a new Account carrying only the Id.
	 * createSubscriptions places this object in each SubscribeRequest, so the requests refer to
	 * the existing account by id and carry no other account fields.
	 */
	public Account getAccountIDOnly(UserToken userToken) throws DatabaseException {
		Account account = null;

		User user = userToken.getUser();

		SessionHeader sessionHeader = userToken.getZuoraSessionHeader();
		if (sessionHeader == null) {
			sessionHeader = this.getSessionHeader();
			userToken.setZuoraSessionHeader(sessionHeader);
		}

		try {

			Soap soap = this.getSoap();
			
			String queryString = "select Id,Currency from Account where Name = '" + this.escapeQueryValue(user.getName())+"'";
			QueryResult result = soap.query(queryString, sessionHeader);
			
			for (int i=0; i<result.getRecords().size(); i++) {
				
				Account tempAccount = (Account) result.getRecords().get(i);
				
				if (tempAccount != null && 
					tempAccount.getCurrency().getValue().equalsIgnoreCase(userToken.getCurrency())) {
					
					Account accountIdOnly = new Account();
					accountIdOnly.setId(tempAccount.getId());
					account = accountIdOnly;
					break;
				}
			
			}
			
			
		} catch (Exception e) {
			throw new DatabaseException(e);
		}

		return account;
	}
	
	
	

	/**
	 * Sets the currency on the user's account found by name. The first record of the name query is
	 * used whatever its currency. The update sends a new Account holding only the id and the
	 * currency, so no other field of the account is overwritten.
	 */
	public void changeCurrency(UserToken userToken, String currency) throws DatabaseException {
		
		User user = userToken.getUser();

		SessionHeader sessionHeader = userToken.getZuoraSessionHeader();
		if (sessionHeader == null) {
			sessionHeader = this.getSessionHeader();
			userToken.setZuoraSessionHeader(sessionHeader);
		}

		try {

			Soap soap = this.getSoap();
			ObjectFactory objectFactory = new ObjectFactory();			
			List updateList;
			List saveResultList; 
			SaveResult saveResult;
			QueryResult result;
			
			result = soap.query("select Name from Account where Name = '" + this.escapeQueryValue(user.getName())+"'", sessionHeader);
			if (result.getRecords().size()==1 && (result.getRecords().get(0) == null)) {			
				// This exception is raised inside the try, so the catch at the end wraps it and
				// callers see the generic message with this one as the cause.
				throw new DatabaseException("changeCurrency: Account does not exist for User " + user.getId());
			}
			
			Account account = (Account) result.getRecords().get(0);
			
			Account acc = new Account();
			acc.setId(account.getId());
				
			acc.setCurrency(objectFactory.createAccountCurrency(currency));
			
			updateList = new ArrayList();
			updateList.add(acc);
			saveResultList = soap.update(updateList, sessionHeader);				
			
			saveResult = (SaveResult) saveResultList.get(0);	
			if (! saveResult.isSuccess()) {
				this.logSaveResultErrors(saveResult);
				throw new DatabaseException("Failed to change currency for user " + user.getName());
			}

			
		} catch (Exception e) {
			throw new DatabaseException("Unexpected Zuora communication error", e);
		}
		
	}
	
	
	/**
	 * Creates a Draft billing account for the user in the given currency. It first refuses with a
	 * DatabaseException when an account with the user's name already exists in the token's
	 * currency. The account number joins the user id and currency, e.g. user 42 with GBP gives
	 * 42-GBP. Defaults are bill cycle day 1, AutoPay off and a due-upon-receipt term; the
	 * payment-method setters later switch AutoPay on and the status to Active.
	 */
	public void addAccount(UserToken userToken, String currency) throws DatabaseException {

		User user = userToken.getUser();

		SessionHeader sessionHeader = userToken.getZuoraSessionHeader();
		if (sessionHeader == null) {
			sessionHeader = this.getSessionHeader();
			userToken.setZuoraSessionHeader(sessionHeader);
		}

		try {

			Soap soap = this.getSoap();
			ObjectFactory objectFactory = new ObjectFactory();			
			List createList;
			List saveResultList; 
			SaveResult saveResult;
			
			QueryResult result = soap.query("select Name,Currency from Account where Name = '" + this.escapeQueryValue(user.getName())+"'", sessionHeader);

			for (int i=0; i<result.getRecords().size(); i++) {
				
				Account tempAccount = (Account) result.getRecords().get(i);
				
				if (tempAccount != null && 
					tempAccount.getCurrency().getValue().equalsIgnoreCase(userToken.getCurrency())) {
					
					// Raised inside the try, so the catch at its end rewraps it under the generic
					// communication-error message.
					throw new DatabaseException("Account already exists for User " + user.getId());
				}
			
			}
			
			
			// Create Account

			Account account = new Account();

			account.setAccountNumber(objectFactory.createAccountAccountNumber(String.valueOf(user.getId())+"-"+currency));
			account.setAllowInvoiceEdit(objectFactory.createAccountAllowInvoiceEdit(Boolean.FALSE));
			account.setAutoPay(objectFactory.createAccountAutoPay(Boolean.FALSE));
			account.setBillCycleDay(new Integer(1));
			account.setBatch(objectFactory.createAccountBatch("Batch1"));
			account.setName(objectFactory.createAccountName(user.getName()));
			account.setPaymentTerm(objectFactory.createAccountPaymentTerm("Due Upon Receipt"));
			account.setCurrency(objectFactory.createAccountCurrency(currency));
			account.setStatus(objectFactory.createAccountStatus("Draft"));
						
			createList = new ArrayList();
			createList.add(account);
			saveResultList = soap.create(createList, sessionHeader);
			
			saveResult = (SaveResult) saveResultList.get(0);
			if (! saveResult.isSuccess()) {
				this.logSaveResultErrors(saveResult);
				throw new DatabaseException("Failed to create Account for user " + user.getName());
			}

			
		} catch (Exception e) {
			throw new DatabaseException("Unexpected Zuora communication error", e);
		}

	}

	/**
	 * Resolves the account's BillToId to its Contact with a second query. Returns null when there
	 * is no account, no BillToId, an empty id, or the id query does not return exactly one row;
	 * only remote failures throw.
	 */
	public Contact getBillToContact(UserToken userToken) throws DatabaseException {
		Contact billToContact = null;
		
		Account account = this.getAccount(userToken);
		if ((account != null) && (account.getBillToId() != null)) {
			String billToContactId = account.getBillToId().getValue();
			if (billToContactId.length() > 0) {
				SessionHeader sessionHeader = userToken.getZuoraSessionHeader();
				if (sessionHeader == null) {
					sessionHeader = this.getSessionHeader();
					userToken.setZuoraSessionHeader(sessionHeader);
				}

				try {
					Soap soap = this.getSoap();
					QueryResult result = soap.query("select FirstName,Lastname,Address1,Address2,City,County,Country,PostalCode,PersonalEmail,WorkEmail,State from Contact where Id = '" + billToContactId + "'", sessionHeader);
					if (result.getRecords().size() == 1) {
						billToContact = (Contact) result.getRecords().get(0);
					}
				} catch (Exception e) {
					throw new DatabaseException("Unexpected Zuora communication error", e);
				}
			}
		}

		return billToContact;
	}

	/**
	 * Creates the bill-to contact on the user's account, or overwrites the fields of the existing
	 * one. Any failure while reading the current contact is ignored and treated as no contact,
	 * which leads to the create path. Three preconditions are checked in order before any write:
	 * an account in the token's currency, a country known for countryId, and a non-null email;
	 * each missing one raises a DatabaseException.
	 */
	public void createUpdateBillToContact(UserToken userToken, String firstName, String lastName, String address1, String address2, String city, String state, String postalCode, int countryId, String email) throws DatabaseException {		
		User user = userToken.getUser();

		Contact billToContact = null;
		try {
			billToContact = this.getBillToContact(userToken);
		}
		catch (Exception e) {}
		Account account = this.getAccount(userToken);
		if (account == null) {
			throw new DatabaseException("No Zuora Account exists for user " + user.getId());
		}
		Country userCountry = CliphouseUtils.getInstance().getCountryByID(countryId);
		if (userCountry == null) {
			throw new DatabaseException("User " + user.getId() + " has no selected country");
		}
		if (email==null){
			throw new DatabaseException("User " + user.getId() + " has no e-mail address");
		}
		SessionHeader sessionHeader = userToken.getZuoraSessionHeader();
		if (sessionHeader == null) {

			sessionHeader = this.getSessionHeader();
			userToken.setZuoraSessionHeader(sessionHeader);
		}

		ObjectFactory objectFactory = new ObjectFactory();

		/**
		 * Create Contact if that is not already present.
		 **/
		if (billToContact == null) {
			// The create path makes two writes: the Contact is created against the account id,
			// then the account is updated so both BillToId and SoldToId point at the new contact's
			// id. If the second write fails, the contact exists without being linked.
			try {
				Soap soap = this.getSoap();

				String billToContactId = null;

				// Create Bill-To Contact

				billToContact = new Contact();
				billToContact.setAccountId(objectFactory.createContactAccountId(account.getId().getValue()));
				billToContact.setAddress1(objectFactory.createContactAddress1(address1));
				// Only address2 and state are optional here; null leaves them unset on the
				// contact.
				if (address2!=null) {
					billToContact.setAddress2(objectFactory.createContactAddress2(address2));
				}
				if (state!=null) {
					billToContact.setState(objectFactory.createContactState(state));
				}
				billToContact.setCity(objectFactory.createContactCity(city));
				billToContact.setCountry(objectFactory.createContactCountry(userCountry.getName()));
				billToContact.setFirstName(objectFactory.createContactFirstName(firstName));
				billToContact.setLastName(objectFactory.createContactLastName(lastName));
				billToContact.setWorkEmail(objectFactory.createContactWorkEmail(email));
				billToContact.setPersonalEmail(objectFactory.createContactWorkEmail(email));
				billToContact.setPostalCode(objectFactory.createContactPostalCode(postalCode));
			
				List createList = new ArrayList();
				createList.add(billToContact);
				List saveResultList = soap.create(createList, sessionHeader);
				SaveResult result = (SaveResult) saveResultList.get(0);

				if (!result.isSuccess()) {
					this.logSaveResultErrors(result);
					throw new DatabaseException("Contact creation failed");
				}

				billToContactId = result.getId().getValue();

				// Update Account

				account.setBillToId(objectFactory.createAccountBillToId(billToContactId));
				account.setSoldToId(objectFactory.createAccountSoldToId(billToContactId));
				// AutoPay stays off at this stage; the payment-method setters are what turn it on.
				account.setAutoPay(objectFactory.createAccountAutoPay(Boolean.FALSE));

				List updateList = new ArrayList();
				updateList.add(account);
				saveResultList = soap.update(updateList, sessionHeader);
				result = (SaveResult) saveResultList.get(0);

				if (!result.isSuccess()) {
					this.logSaveResultErrors(result);
					throw new DatabaseException("Account update failed");
				}

			} catch (Exception e) {
				throw new DatabaseException("Unexpected Zuora communication error", e);
			}
		}
		/**
		 * if the Contact is present, then it is assumed to be valid and is now updated.
		 **/
		else {
			// The update path reuses the queried Contact object, changing only the fields passed
			// in, and sends it with update instead of create.
			try {
				Soap soap = this.getSoap();
				billToContact.setAddress1(objectFactory.createContactAddress1(address1));
				if (address2!=null) {
					billToContact.setAddress2(objectFactory.createContactAddress2(address2));
				}
				if (state!=null) {
					billToContact.setState(objectFactory.createContactState(state));
				}
				billToContact.setCity(objectFactory.createContactCity(city));
				billToContact.setCountry(objectFactory.createContactCountry(userCountry.getName()));
				billToContact.setFirstName(objectFactory.createContactFirstName(firstName));
				billToContact.setLastName(objectFactory.createContactLastName(lastName));
				billToContact.setWorkEmail(objectFactory.createContactWorkEmail(email));
				billToContact.setPersonalEmail(objectFactory.createContactWorkEmail(email));
				billToContact.setPostalCode(objectFactory.createContactPostalCode(postalCode));
				List createList = new ArrayList();
				createList.add(billToContact);
				List saveResultList = soap.update(createList, sessionHeader);
				SaveResult result = (SaveResult) saveResultList.get(0);

				if (!result.isSuccess()) {
					this.logSaveResultErrors(result);
					throw new DatabaseException("Contact creation failed");
				}

			} catch (Exception e) {
				throw new DatabaseException("Unexpected Zuora communication error", e);
			}
		}
		
	}

	/**
	 * Returns the account's default payment method, queried by DefaultPaymentMethodId with its
	 * type, card display fields and PayPal fields. Returns null when there is no account, no
	 * default id, or the query does not return exactly one row.
	 */
	public PaymentMethod getPaymentMethod(UserToken userToken) throws DatabaseException {
		PaymentMethod paymentMethod = null;

		Account account = this.getAccount(userToken);

		if ((account != null) && (account.getDefaultPaymentMethodId() != null) && (account.getDefaultPaymentMethodId().getValue() != null)) {
			SessionHeader sessionHeader = userToken.getZuoraSessionHeader();
			if (sessionHeader == null) {
				sessionHeader = this.getSessionHeader();
				userToken.setZuoraSessionHeader(sessionHeader);
			}

			try {
				Soap soap = this.getSoap();

				String queryString = "select Type,CreditCardType,CreditCardHolderName,CreditCardMaskNumber,PayPalEmail,PayPalBaid from PaymentMethod where Id = '" + account.getDefaultPaymentMethodId().getValue() + "'";
				QueryResult result = soap.query(queryString, sessionHeader);
				if (result.getRecords().size() == 1) {
					paymentMethod = (PaymentMethod) result.getRecords().get(0);					
				} 
			} catch (Exception e) {
				throw new DatabaseException("Unexpected Zuora communication error", e);
			}
		}

		return paymentMethod;
	}

	/**
	 * Unwraps an optional JAXB string, giving an empty string for an absent element so callers can
	 * feed the result straight into new elements; a present element holding null still yields
	 * null.
	 */
	public String jaxToString(JAXBElement<String> value) {
		if (value != null) {
			return value.getValue();
		}
		return "";
	}

	/**
	 * Stores a card as the account's new default payment method and activates the account. It
	 * requires an account (lookup errors count as none) and a bill-to contact, then removes the
	 * current default through deletePaymentMethod, ignoring any failure. Next it creates the card
	 * PaymentMethod with the contact's address. Finally it re-reads the account and sets the new
	 * id as default with AutoPay on and status Active. Unlike the debit and PayPal setters, it
	 * reports failures as ZuoraException.
	 */
	public void setCreditCardPaymentMethod(UserToken userToken, String cardNumber, String cardholderName, String securityCode, int expirationMonth, int expirationYear, String cardType) throws ZuoraException {
		Account account = null;
		try {
			account = this.getAccount(userToken);
		}
		catch (DatabaseException e) { }
		User user = userToken.getUser();

		if (account == null) {
			throw new ZuoraException("No Account found for User " + user.getId());
		}

		Contact billToContact = null;
		try {
			billToContact = this.getBillToContact(userToken);
		}
		catch (DatabaseException e) {
			throw new ZuoraException("No Bill-To Contact found for User " + user.getId());
		}

		if (billToContact == null) {
			throw new ZuoraException("No Bill-To Contact found for User " + user.getId());
		}
		
		// The previous default is removed before the new method is created. Its failures are
		// swallowed, so a card can still be stored when the old method cannot be removed.
		try {
			this.deletePaymentMethod(userToken);
		} 
		catch (Exception e) {}
		
		SessionHeader sessionHeader = userToken.getZuoraSessionHeader();
		if (sessionHeader == null) {
			try {
				sessionHeader = this.getSessionHeader();
			}
			catch (DatabaseException e) {
				throw new ZuoraException("ec001: Unable to contact payment gateway");
			}
			userToken.setZuoraSessionHeader(sessionHeader);
		}

		ObjectFactory objectFactory = new ObjectFactory();

		try {
			// Create a new Credit-Card Payment Method 
	
			PaymentMethod paymentMethod = new PaymentMethod();
			paymentMethod.setAccountId(objectFactory.createContactAccountId(account.getId().getValue()));
			paymentMethod.setType(objectFactory.createPaymentMethodType("CreditCard"));
			paymentMethod.setCreditCardType(objectFactory.createPaymentMethodCreditCardType(cardType));
			// Card address fields are copied from the bill-to contact; jaxToString turns absent
			// contact fields into empty strings.
			paymentMethod.setCreditCardAddress1(objectFactory.createPaymentMethodCreditCardAddress1(this.jaxToString(billToContact.getAddress1())));
			paymentMethod.setCreditCardAddress2(objectFactory.createPaymentMethodCreditCardAddress2(this.jaxToString(billToContact.getAddress2())));
			paymentMethod.setCreditCardCity(objectFactory.createPaymentMethodCreditCardCity(this.jaxToString(billToContact.getCity())));
			paymentMethod.setCreditCardState(objectFactory.createPaymentMethodCreditCardState(this.jaxToString(billToContact.getState())));
			paymentMethod.setCreditCardCountry(objectFactory.createPaymentMethodCreditCardCountry(this.jaxToString(billToContact.getCountry())));
			paymentMethod.setCreditCardPostalCode(objectFactory.createPaymentMethodCreditCardPostalCode(this.jaxToString(billToContact.getPostalCode())));
			paymentMethod.setCreditCardExpirationMonth(objectFactory.createPaymentMethodCreditCardExpirationMonth(new Integer(expirationMonth)));
			paymentMethod.setCreditCardExpirationYear(objectFactory.createPaymentMethodCreditCardExpirationYear(new Integer(expirationYear)));
			paymentMethod.setCreditCardNumber(objectFactory.createPaymentMethodCreditCardNumber(cardNumber));
			paymentMethod.setCreditCardHolderName(objectFactory.createPaymentMethodCreditCardHolderName(cardholderName));
			paymentMethod.setCreditCardSecurityCode(objectFactory.createPaymentMethodCreditCardSecurityCode(securityCode));
			
			Soap soap = this.getSoap();

			String paymentMethodId = null;
			
			List createList = new ArrayList();
			createList.add(paymentMethod);
			List saveResultList = soap.create(createList, sessionHeader);
			
			SaveResult saveResult = (SaveResult) saveResultList.get(0);

			if (! saveResult.isSuccess()) {
				this.logSaveResultErrors(saveResult);
				// The first error of the save result goes into the ZuoraException, so the caller
				// receives the service's own error for a rejected card.
				throw new ZuoraException((com.zuora.api.Error)saveResult.getErrors().get(0));
			}
			paymentMethodId = saveResult.getId().getValue();
				
			// Set the new Payment Method as the Default 	
			
			account = this.getAccount(userToken);
			account.setDefaultPaymentMethodId(objectFactory.createAccountDefaultPaymentMethodId(paymentMethodId));
			account.setAutoPay(objectFactory.createAccountAutoPay(Boolean.TRUE));
			account.setStatus(objectFactory.createAccountStatus("Active"));
			
			List updateList = new ArrayList();
			updateList.add(account);
			saveResultList = soap.update(updateList, sessionHeader);
			saveResult = (SaveResult) saveResultList.get(0);

			if (!saveResult.isSuccess()) {
				this.logSaveResultErrors(saveResult);
				throw new DatabaseException("Update of Account failed");
			}
		}
		catch (DatabaseException de) {
			throw new ZuoraException(de.getMessage());
		}
		catch (ZuoraException e) {
			throw e;
		}
		catch (InvalidTypeFault f) {
			throw new ZuoraException(f.getMessage());
		}
		catch (UnexpectedErrorFault f) {
			throw new ZuoraException(f.getMessage());
		}
	}

	/**
	 * Same flow as the credit-card setter, for a DebitCard method marked Active, but here a
	 * missing account or contact and failures in deletePaymentMethod propagate as
	 * DatabaseException. The contact's address elements are handed over as they are rather than
	 * rebuilt, so absent contact fields stay absent on the payment method.
	 */
	public void setDebitCardPaymentMethod(UserToken userToken, String cardNumber, String cardholderName, int expirationMonth, int expirationYear, String securityCode) throws DatabaseException {
		User user = userToken.getUser();

		Account account = this.getAccount(userToken);
		if (account == null) {
			throw new DatabaseException("No Account found for User " + user.getId());
		}

		Contact billToContact = this.getBillToContact(userToken);
		if (billToContact == null) {
			throw new DatabaseException("No Bill-To Contact found for User " + user.getId());
		}

		this.deletePaymentMethod(userToken);

		SessionHeader sessionHeader = userToken.getZuoraSessionHeader();
		if (sessionHeader == null) {
			sessionHeader = this.getSessionHeader();
			userToken.setZuoraSessionHeader(sessionHeader);
		}

		ObjectFactory objectFactory = new ObjectFactory();

		try {
			// Create a new Debit-Card Payment Method

			PaymentMethod paymentMethod = new PaymentMethod();
			paymentMethod.setAccountId(account.getId());
			paymentMethod.setType(objectFactory.createPaymentMethodType("DebitCard"));
			paymentMethod.setActive(objectFactory.createPaymentMethodActive(Boolean.TRUE));
			paymentMethod.setCreditCardAddress1(billToContact.getAddress1());
			paymentMethod.setCreditCardAddress2(billToContact.getAddress2());
			paymentMethod.setCreditCardCity(billToContact.getCity());
			paymentMethod.setCreditCardState(billToContact.getState());
			paymentMethod.setCreditCardCountry(billToContact.getCountry());
			paymentMethod.setCreditCardPostalCode(billToContact.getPostalCode());
			paymentMethod.setCreditCardExpirationMonth(objectFactory.createPaymentMethodCreditCardExpirationMonth(new Integer(expirationMonth)));
			paymentMethod.setCreditCardExpirationYear(objectFactory.createPaymentMethodCreditCardExpirationYear(new Integer(expirationYear)));
			paymentMethod.setCreditCardNumber(objectFactory.createPaymentMethodCreditCardNumber(cardNumber));
			paymentMethod.setCreditCardHolderName(objectFactory.createPaymentMethodCreditCardHolderName(cardholderName));
			paymentMethod.setCreditCardSecurityCode(objectFactory.createPaymentMethodCreditCardSecurityCode(securityCode));
			
			Soap soap = this.getSoap();

			String paymentMethodId = null;
			List createList = new ArrayList();
			createList.add(paymentMethod);
			List saveResultList = soap.create(createList, sessionHeader);
			SaveResult saveResult = (SaveResult) saveResultList.get(0);

			if (!saveResult.isSuccess()) {
				this.logSaveResultErrors(saveResult);
				throw new DatabaseException("Creation of new PaymentMethod failed");
			}

			paymentMethodId = saveResult.getId().getValue();

			// Set the new Payment Method as the Default

			account = this.getAccount(userToken);
			account.setDefaultPaymentMethodId(objectFactory.createAccountDefaultPaymentMethodId(paymentMethodId));
			account.setStatus(objectFactory.createAccountStatus("Active"));
			account.setAutoPay(objectFactory.createAccountAutoPay(Boolean.TRUE));

			List updateList = new ArrayList();
			updateList.add(account);
			saveResultList = soap.update(updateList, sessionHeader);
			saveResult = (SaveResult) saveResultList.get(0);

			if (!saveResult.isSuccess()) {
				this.logSaveResultErrors(saveResult);
				throw new DatabaseException("Update of Account failed");
			}
		}
		catch (DatabaseException de) {
			// Rethrown unchanged because this catch comes first; otherwise the catch below would
			// wrap the specific message into the generic one.
			throw de;
		}
		catch (Exception e) {
			throw new DatabaseException("Unexpected Zuora communication error", e);
		}
	}

	/**
	 * Same create-then-make-default flow for a PayPal method identified by the payer email and
	 * billing agreement id. A bill-to contact is required, though none of its fields are copied
	 * onto the method.
	 */
	public void setPayPalPaymentMethod(UserToken userToken, String paypalEmail, String billingAgreementId) throws DatabaseException {
		User user = userToken.getUser();

		Account account = this.getAccount(userToken);
		if (account == null) {
			throw new DatabaseException("No Account found for User " + user.getId());
		}

		Contact billToContact = this.getBillToContact(userToken);
		if (billToContact == null) {
			throw new DatabaseException("No Bill-To Contact found for User " + user.getId());
		}

		this.deletePaymentMethod(userToken);
		
		SessionHeader sessionHeader = userToken.getZuoraSessionHeader();
		if (sessionHeader == null) {
			sessionHeader = this.getSessionHeader();
			userToken.setZuoraSessionHeader(sessionHeader);
		}
		
		ObjectFactory objectFactory = new ObjectFactory();
		
		try {
			// Create a new PayPal Payment Method

			PaymentMethod paymentMethod = new PaymentMethod();
			paymentMethod.setAccountId(objectFactory.createContactAccountId(account.getId().getValue()));
			paymentMethod.setType(objectFactory.createPaymentMethodType("PayPal"));
			paymentMethod.setPaypalEmail(objectFactory.createPaymentMethodPaypalEmail(paypalEmail));
			paymentMethod.setPaypalBaid(objectFactory.createPaymentMethodPaypalBaid(billingAgreementId));
			
			Soap soap = this.getSoap();
			
			String paymentMethodId = null;
			List createList = new ArrayList();
			createList.add(paymentMethod);
			List saveResultList = soap.create(createList, sessionHeader);
			SaveResult saveResult = (SaveResult) saveResultList.get(0);

			if (!saveResult.isSuccess()) {
				this.logSaveResultErrors(saveResult);
				throw new DatabaseException("Creation of new PaymentMethod failed");
			}

			paymentMethodId = saveResult.getId().getValue();

			// Set the new Payment Method as the Default

			account = this.getAccount(userToken);
			account.setDefaultPaymentMethodId(objectFactory.createAccountDefaultPaymentMethodId(paymentMethodId));
			account.setAutoPay(objectFactory.createAccountAutoPay(Boolean.TRUE));
			account.setStatus(objectFactory.createAccountStatus("Active"));
			
			List updateList = new ArrayList();
			updateList.add(account);
			saveResultList = soap.update(updateList, sessionHeader);
			saveResult = (SaveResult) saveResultList.get(0);

			if (!saveResult.isSuccess()) {
				this.logSaveResultErrors(saveResult);
				throw new DatabaseException("Update of Account failed");
			}
		}
		catch (DatabaseException de) {
			// Rethrown as is so the specific messages are not folded into the generic wrapper
			// below.
			throw de;
		}
		catch (Exception e) {
			throw new DatabaseException("Unexpected Zuora communication error", e);
		}
	}

	/**
	 * Removes the account's current default payment method, if there is one. AutoPay is switched
	 * off first with an account update; if that update is rejected, a DatabaseException is thrown
	 * and the delete is not attempted. The old method is then deleted by id, and a rejected delete
	 * is ignored. Without an account or a default id, the method does nothing.
	 */
	public void deletePaymentMethod(UserToken userToken) throws DatabaseException {
		Account account = this.getAccount(userToken);
	
		if ((account != null) && (account.getDefaultPaymentMethodId() != null) && (account.getDefaultPaymentMethodId().getValue() != null)) {
			SessionHeader sessionHeader = userToken.getZuoraSessionHeader();
			if (sessionHeader == null) {
				sessionHeader = this.getSessionHeader();
				userToken.setZuoraSessionHeader(sessionHeader);
			}

			ObjectFactory objectFactory = new ObjectFactory();

			try {
				Soap soap = this.getSoap();

				String currentPaymentMethodId = null;
				List updateList;
				List deleteList;
				SaveResult saveResult;
				DeleteResult deleteResult;

				// The id is captured before the account update, so the delete targets the method
				// that was default when the account was read.
				currentPaymentMethodId = account.getDefaultPaymentMethodId().getValue();
				
				PaymentMethod paymentMethod = new PaymentMethod();
				paymentMethod.setAccountId(objectFactory.createContactAccountId(account.getId().getValue()));
				paymentMethod.setType(objectFactory.createPaymentMethodType("Cash"));
				
				// Turn off Autopay for this account
				account.setAutoPay(objectFactory.createAccountAutoPay(Boolean.FALSE));
				
				updateList = new ArrayList();
				updateList.add(account);
				List saveResultList = soap.update(updateList, sessionHeader);
				saveResult = (SaveResult) saveResultList.get(0);

				if (!saveResult.isSuccess()) {
					this.logSaveResultErrors(saveResult);
					throw new DatabaseException("Update of Account failed");
				}

				// Delete the current Payment Method
			
				deleteList = new ArrayList();
				deleteList.add(currentPaymentMethodId);
				// delete takes the object type name plus a list of ids and returns one
				// DeleteResult per id, in order.
				List deleteResultList = soap.delete("PaymentMethod", deleteList, sessionHeader);
				deleteResult = (DeleteResult) deleteResultList.get(0);

				if (!deleteResult.isSuccess()) {
					// a failed deletion of the old PaymentMethod is ignored
				}
			}
			catch (DatabaseException de) {
				throw de;
			}
			catch (Exception e) {
				throw new DatabaseException("Unexpected Zuora communication error", e);
			}
		}
	}

	/**
	 * Turns a ShoppingBasket into one batch subscribe call. Content packs not paid with points,
	 * content-pack bundles, loyalty point bundles and the single membership plan, if any, each
	 * become a SubscribeRequest. Every request uses the same id-only account and has invoice
	 * generation and payment processing on. Each item is filled by its set...SubscribeRequestData
	 * helper, which also stores the generated subscription name on the basket item as its zRef.
	 * Returns the subscribe results, or null when the basket produced no requests.
	 */
	public List createSubscriptions(UserToken userToken, ShoppingBasket shoppingBasket, String currency) throws DatabaseException {
		List subscribeResultList = null;
		
		// One counter across all item kinds, incremented before each helper call, so generated
		// names within one call differ even when they share a millisecond: the first item gets 1,
		// the second 2, and so on.
		int Sequence = 0; /* Sequence for each order/member transaction */
		SessionHeader sessionHeader = userToken.getZuoraSessionHeader();
		User user = userToken.getUser();
		
		if (sessionHeader == null) {
			sessionHeader = this.getSessionHeader();
			userToken.setZuoraSessionHeader(sessionHeader);
		}

		List subscribeRequestList = new ArrayList();

		com.zuora.api.ObjectFactory apiObjectFactory = new com.zuora.api.ObjectFactory();
		
		LOGGER.info("getting Account-"+currency);
		// The id-only account makes each request subscribe under the existing account rather than
		// describing a new one.
		Account account = this.getAccountIDOnly(userToken);

		// A single options object shared by all requests in this call.
		SubscribeOptions subscribeOptions = new SubscribeOptions();
		subscribeOptions.setGenerateInvoice(apiObjectFactory.createSubscribeOptionsGenerateInvoice(Boolean.TRUE));
		subscribeOptions.setProcessPayments(apiObjectFactory.createSubscribeOptionsProcessPayments(Boolean.TRUE));

		ShoppingService shoppingService = null;
		try {
			shoppingService = ShoppingServiceFactory.getInstance().getService();
		}
		catch (Exception e) {
			throw new DatabaseException("Unable to find connect to shopping service "+e.getMessage());
		}
		
		List contentPackList = shoppingBasket.getContentPacks();
		if (contentPackList != null) {
			for (int i = 0; i < contentPackList.size(); i++) {
				ContentPackBasket cpb = (ContentPackBasket) contentPackList.get(i);
				ContentPack contentPack = cpb.getContentPack();

				// skip if this was paid with points
				if (cpb.isPointsPay()){
					 continue;
				}
				
				// The pack's price comes from the domain object itself, while the bundle loop
				// below asks the shopping service instead.
				float contentPackPrice = contentPack.getPrice().getPriceForCalculation(currency);

				SubscribeRequest request = new SubscribeRequest();

				SubscriptionData subscriptionData = new SubscriptionData();
				RatePlanData ratePlanData = new RatePlanData();
				Subscription subscription = new Subscription();
				RatePlan ratePlan = new RatePlan();
				RatePlanChargeData ratePlanChargeData = new RatePlanChargeData();

				request.setAccount(apiObjectFactory.createSubscribeRequestAccount(account));
				request.setSubscribeOptions(apiObjectFactory.createSubscribeRequestSubscribeOptions(subscribeOptions));
				request.setSubscriptionData(apiObjectFactory.createSubscribeRequestSubscriptionData(subscriptionData));
				subscriptionData.setSubscription(apiObjectFactory.createSubscriptionDataSubscription(subscription));
				subscriptionData.getRatePlanData().add(ratePlanData);
				ratePlanData.setRatePlan(apiObjectFactory.createRatePlanDataRatePlan(ratePlan));
				ratePlanData.getRatePlanChargeData().add(ratePlanChargeData);

				Sequence++;
				// (contentPackPrice*100)/100 widens the float price into the double passed as this
				// charge's price.
				this.setContentPackSubscribeRequestData(Sequence, user.getId(), contentPack, (new Double(contentPackPrice*100.0f))/100, 
						subscription, ratePlan, ratePlanChargeData, sessionHeader);
				subscribeRequestList.add(request);
			}
		}

		List contentPackBundleList = shoppingBasket.getContentPackBundles();
		if (contentPackBundleList != null) {
			for (int i = 0; i < contentPackBundleList.size(); i++) {
				ContentPackBundle contentPackBundle = (ContentPackBundle) contentPackBundleList.get(i);
				Price contentPackPrice = null;
				try {
					// A lookup failure or a null price aborts the whole basket with a
					// DatabaseException before any remote subscribe call is made.
					contentPackPrice = shoppingService.getContentPackBundlePrice(contentPackBundle, currency);
				}
				catch (Exception e) {
					throw new DatabaseException("Unable to find price of ContentPackBundle "+contentPackBundle.getId(),e);
				}
				if (contentPackPrice == null) {
					throw new DatabaseException("Unable to find price of ContentPackBundle "+contentPackBundle.getId());
				}


				SubscribeRequest request = new SubscribeRequest();

				RatePlanData ratePlanData = new RatePlanData();
				RatePlan ratePlan = new RatePlan();
				ratePlanData.setRatePlan(apiObjectFactory.createRatePlanDataRatePlan(ratePlan));		
				RatePlanChargeData ratePlanChargeData = new RatePlanChargeData();
				ratePlanData.getRatePlanChargeData().add(ratePlanChargeData);			
				
				Subscription subscription = new Subscription();
				SubscriptionData subscriptionData = new SubscriptionData();

				request.setAccount(apiObjectFactory.createSubscribeRequestAccount(account));
				request.setSubscribeOptions(apiObjectFactory.createSubscribeRequestSubscribeOptions(subscribeOptions));
				request.setSubscriptionData(apiObjectFactory.createSubscribeRequestSubscriptionData(subscriptionData));
				subscriptionData.setSubscription(apiObjectFactory.createSubscriptionDataSubscription(subscription));
				subscriptionData.getRatePlanData().add(ratePlanData);

				Sequence++;
				this.setContentPackBundleSubscribeRequestData(Sequence, user.getId(), contentPackBundle, contentPackPrice, subscription, ratePlan, ratePlanChargeData, sessionHeader);
				subscribeRequestList.add(request);
			}
		}

		List loyaltyPointBundleList = shoppingBasket.getLoyaltyPointBundles();
		if (loyaltyPointBundleList != null) {
			for (int i = 0; i < loyaltyPointBundleList.size(); i++) {
				LoyaltyPointBundle lpb = (LoyaltyPointBundle) loyaltyPointBundleList.get(i);
				float pointPackPrice;
				
				try {
					// A loyalty bundle whose price cannot be computed in this currency likewise
					// aborts the basket before the subscribe call.
					pointPackPrice=lpb.getPriceForCalculation(currency);
				}
				catch (Exception e) {
					throw new DatabaseException("Unable to find price of LoyaltyPointBundle "+lpb.getName(),e);
				}
				
				SubscribeRequest request = new SubscribeRequest();

				SubscriptionData subscriptionData = new SubscriptionData();
				RatePlanData ratePlanData = new RatePlanData();
				Subscription subscription = new Subscription();
				RatePlan ratePlan = new RatePlan();
				RatePlanChargeData ratePlanChargeData = new RatePlanChargeData();

				  request.setAccount(apiObjectFactory.createSubscribeRequestAccount(account));
				  request.setSubscribeOptions(apiObjectFactory.createSubscribeRequestSubscribeOptions(subscribeOptions));
				  request.setSubscriptionData(apiObjectFactory.createSubscribeRequestSubscriptionData(subscriptionData));
				  subscriptionData.setSubscription(apiObjectFactory.createSubscriptionDataSubscription(subscription));
				  subscriptionData.getRatePlanData().add(ratePlanData);
					ratePlanData.setRatePlan(apiObjectFactory.createRatePlanDataRatePlan(ratePlan));
					ratePlanData.getRatePlanChargeData().add(ratePlanChargeData);				
				
				Sequence++;
				this.setLoyaltyPointBundleSubscribeRequestData(Sequence, user.getId(), lpb, (new Double(pointPackPrice*100.0f))/100, 
						subscription, ratePlan, ratePlanChargeData, sessionHeader);
				subscribeRequestList.add(request);
			}
		}
		LOGGER.info("Membership plans");
		MembershipPlan membershipPlan = shoppingBasket.getMembershipPlan();
		if (membershipPlan != null) {
			SubscribeRequest request = new SubscribeRequest();
            double membershipPlanPrice = 0d;
            // Fetching the membership price first means an unknown plan or an unpriced currency
            // aborts with a DatabaseException before anything is sent.
            membershipPlanPrice = getMembershipPlanPrice(membershipPlan, currency);
				
			SubscriptionData subscriptionData = new SubscriptionData();
			Subscription subscription = new Subscription();
			RatePlanData ratePlanData = new RatePlanData();
			RatePlan ratePlan = new RatePlan();
			ratePlanData.setRatePlan(apiObjectFactory.createRatePlanDataRatePlan(ratePlan));
			RatePlanChargeData ratePlanChargeData = new RatePlanChargeData();
			ratePlanData.getRatePlanChargeData().add(ratePlanChargeData);

			request.setAccount(apiObjectFactory.createSubscribeRequestAccount(account));
			request.setSubscribeOptions(apiObjectFactory.createSubscribeRequestSubscribeOptions(subscribeOptions));
			request.setSubscriptionData(apiObjectFactory.createSubscribeRequestSubscriptionData(subscriptionData));
			subscriptionData.setSubscription(apiObjectFactory.createSubscriptionDataSubscription(subscription));
			subscriptionData.getRatePlanData().add(ratePlanData);

			LOGGER.info("MP:setrequestData");
			Sequence++;
			// Unlike the other helpers, this one also receives the account, which it may update
			// with a bill cycle day before the subscribe call.
			this.setMembershipPlanSubscribeRequestData(Sequence, account, user, membershipPlan, currency, subscription, ratePlan, ratePlanChargeData, sessionHeader);
			subscribeRequestList.add(request);
		}

		try {
			Soap soap = this.getSoap();
			// An empty basket, or one holding only points-paid packs, makes no remote call and
			// returns null rather than an empty list.
			if ( ! subscribeRequestList.isEmpty() ) {
				LOGGER.info("Making SOAP subscribe");
				// All requests travel in one subscribe call; the returned list holds one result
				// per request.
				subscribeResultList = soap.subscribe(subscribeRequestList, sessionHeader);
	
				// Only the first result is checked for success; the full list is handed back to
				// the caller.
				SubscribeResult subscribeResult = (SubscribeResult) subscribeResultList.get(0);
				if (!subscribeResult.isSuccess()) {
					this.logSubscribeResultErrors(subscribeResult);
					throw new DatabaseException("Zuora subscribeWithExistingAccount call failed");
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			throw new DatabaseException("Unexpected Zuora communication error" + e.getMessage());
		}
		
		return subscribeResultList;
	}

	
	/**
	 * Returns the membership plan of the first subscription on the user's account that
	 * isSubscriptionActive judges active and that resolves to a membership-plan product. Returns
	 * null when none qualifies, and throws when the user has no account in the token's currency.
	 */
	public MembershipPlan getActiveMembershipPlan(UserToken userToken) throws DatabaseException {
		MembershipPlan membershipPlan = null;

		User user = userToken.getUser();

		Account account = this.getAccount(userToken);
		if (account != null) {
			SessionHeader sessionHeader = userToken.getZuoraSessionHeader();
			if (sessionHeader == null) {
				sessionHeader = this.getSessionHeader();
				userToken.setZuoraSessionHeader(sessionHeader);
			}
			
			try {
				Soap soap = this.getSoap();
				
				// AND binds tighter than OR, so this matches subscriptions of this account with
				// InitialTerm above 1 or with RenewalTerm equal to 1. The one-off purchases made
				// by the content-pack, bundle and loyalty helpers have InitialTerm 1 and
				// RenewalTerm 0 and are left out.
				String queryString = "select Id, Status, TermStartDate, CancelledDate, ServiceActivationDate,InitialTerm,RenewalTerm from Subscription where AccountId = '" + account.getId().getValue() + "' and InitialTerm>1 or AccountId = '" + account.getId().getValue() + "' and RenewalTerm=1";
				QueryResult result = soap.query(queryString, sessionHeader);			
				List subscriptionList = result.getRecords();
				
				for (int i = 0; i < subscriptionList.size(); i++) {
					Subscription subscription = (Subscription) subscriptionList.get(i);
					if (this.isSubscriptionActive(subscription)) {
						membershipPlan = this.getSubscriptionMembershipPlan(subscription);
						if (membershipPlan != null) {
							break;
						}
					}
				}
				
				
			} catch (Exception e) {
				throw new DatabaseException("Unexpected Zuora communication error", e);
			}			 
		} else {
			throw new DatabaseException("No Account found for User " + user.getId());
		}

		return membershipPlan;
	}
	
	/**
	 * Reports whether the active account has no payment in Error status. It relies on
	 * getActiveAccount, so it can fall back to an active account in another currency. It returns
	 * true when there is no active account, and false once a non-null errored payment is read.
	 */
	public boolean noPaymentErrors(UserToken userToken) throws DatabaseException {
		
		Account account = this.getActiveAccount(userToken);

		if (account != null) {
			SessionHeader sessionHeader = userToken.getZuoraSessionHeader();
			if (sessionHeader == null) {
				sessionHeader = this.getSessionHeader();
				userToken.setZuoraSessionHeader(sessionHeader);
			}
			try {
				Soap soap = this.getSoap();
				String queryString = "select Id,status,AccountID,EffectiveDate from Payment where Status = 'Error' and AccountID='" + account.getId().getValue() + "'";
				QueryResult result = soap.query(queryString, sessionHeader);			
				List paymentList = result.getRecords();			 			 
				
				int i=0;
				
				while (paymentList.size()>0) {
					
					Payment payment = (Payment)paymentList.get(i);
					if (payment != null){
						return false;
					}
					i ++;
				} 
				
			} catch (Exception e) {
				return true;
			}			 
		}
	
		return true;
	}

	/**
	 * Lists the invoices with a positive balance that contain at least one item with the
	 * membership-plan SKU. It runs only when the user has both an account and an active membership
	 * plan; otherwise it returns an empty list. It costs one query for the invoices plus one per
	 * invoice for its items.
	 */
	public List getMembershipPlanOutstandingInvoices(UserToken userToken) throws DatabaseException {
		List outstandingInvoiceList = new ArrayList();

		Account account = this.getAccount(userToken);
		
		// A user with an account but no active membership plan gets an empty list, not an
		// exception.
		MembershipPlan membershipPlan = getActiveMembershipPlan(userToken);
		
		if ((account != null) && (membershipPlan != null)) {
			SessionHeader sessionHeader = userToken.getZuoraSessionHeader();
			if (sessionHeader == null) {
				sessionHeader = this.getSessionHeader();
				userToken.setZuoraSessionHeader(sessionHeader);
			}
			try {
				Soap soap = this.getSoap();
				String queryString = "select Id from Invoice where AccountId = '" + account.getId().getValue() + "' and Balance > 0.0";
				QueryResult result = soap.query(queryString, sessionHeader);			
				List invoiceList = result.getRecords();			 			 

				for (int i = 0; i < invoiceList.size(); i++) {
					Invoice invoice = (Invoice) invoiceList.get(i);
					// getSize gives the number of matching invoice items; one is enough to keep
					// the invoice.
					result = soap.query("select Id from InvoiceItem where InvoiceId = '" + invoice.getId().getValue() + "' and SKU = '" + ProductType.MEMBERSHIP_PLAN.getName() + "'", sessionHeader);			 			 
					if (result.getSize() > 0) {				
						outstandingInvoiceList.add(invoice);
					} 
				}

			} catch (Exception e) {
				throw new DatabaseException("Unexpected Zuora communication error", e);
			}			 
		}		
		
		return outstandingInvoiceList;
	}

	
	/**
	 * Fills the caller's Subscription, RatePlan and charge data in place for one content pack. The
	 * subscription runs a single term, is not renewing or auto-renewed, and has acceptance,
	 * effective, term start and activation all set to now. The rate plan is the one active plan of
	 * the content-pack product, and the charge is that plan's only charge, with the pack's product
	 * id as description and the given price set on it.
	 */
	private void setContentPackSubscribeRequestData(int Sequence, long userid, ContentPack contentPack, double price, Subscription subscription, 
														RatePlan ratePlan, RatePlanChargeData ratePlanChargeData, SessionHeader sessionHeader) throws DatabaseException {

		ObjectFactory objectFactory = new ObjectFactory();

		DatatypeFactory datatypeFactory = null;

		try {
			datatypeFactory = DatatypeFactory.newInstance();
		} catch (DatatypeConfigurationException dce) {
			throw new DatabaseException(dce);
		}

		// get the current time
		XMLGregorianCalendar now = datatypeFactory.newXMLGregorianCalendar((GregorianCalendar)Calendar.getInstance());

		// Example: user 42 and the third item of the basket give CP-42-3 followed by the current
		// milliseconds since the epoch; the same name is stored on the pack as zRef.
		String uName = GenerateSubscriptionName("CP", userid, Sequence);

		contentPack.setzRef(uName);
		subscription.setAutoRenew( objectFactory.createSubscriptionAutoRenew( Boolean.FALSE ) );
		subscription.setContractAcceptanceDate( objectFactory.createSubscriptionContractAcceptanceDate(now) );
		subscription.setContractEffectiveDate(objectFactory.createSubscriptionContractEffectiveDate(now) );
		subscription.setInitialTerm( objectFactory.createSubscriptionInitialTerm( new Integer(1) ) );
		subscription.setName( objectFactory.createSubscriptionName( uName ) );
		subscription.setRenewalTerm( objectFactory.createSubscriptionRenewalTerm( new Integer(0) ) );		
		subscription.setTermStartDate(  objectFactory.createSubscriptionTermStartDate( now ) );
		subscription.setServiceActivationDate(  objectFactory.createSubscriptionServiceActivationDate( now ) );
		
		ProductRatePlan productRatePlan = this.getActiveProductRatePlan(ProductType.CONTENT_PACK, null, sessionHeader);
		ratePlan.setProductRatePlanId( objectFactory.createRatePlanProductRatePlanId( productRatePlan.getId().getValue() ) );

		RatePlanCharge ratePlanCharge = new RatePlanCharge();
		ProductRatePlanCharge productRatePlanCharge = this.getGenericProductRatePlanCharge(productRatePlan, sessionHeader);
		ratePlanCharge.setDescription( objectFactory.createRatePlanChargeDescription( contentPack.getProductId() ) );
		ratePlanCharge.setPrice( objectFactory.createRatePlanChargePrice( price ) );	
		ratePlanCharge.setProductRatePlanChargeId( objectFactory.createRatePlanChargeProductRatePlanChargeId( productRatePlanCharge.getId().getValue() ) );
		ratePlanCharge.setTriggerEvent( objectFactory.createRatePlanChargeTriggerEvent("ServiceActivation") );

		// This is the simplest way to construct the RatePlanCharge
		constructionHelper ch = new constructionHelper();
		ch.setRatePlanChargeData_ratePlanCharge(ratePlanChargeData, ratePlanCharge);
	} 
	
	/*
	 * Generates a subscription name of the form Prefix-userID-Sequence-Timestamp.
	 * The sequence must be unique within the transaction.
	 */
	private String GenerateSubscriptionName(String Prefix, long userid, int Sequence) {
	    // Uniqueness rests on userid plus Sequence within one call and on the millisecond
	    // timestamp across calls; the prefix only tells the item kinds apart.
	    Date date= new Date();
		 //  CP-userID-Sequence-Timestamp
		return Prefix + "-" + userid + "-" + Sequence + "-" + date.getTime();   
	}

	/**
	 * Bundle counterpart of the content-pack helper, with prefix CPB and the content-pack-bundle
	 * product's rate plan. The charge description joins the bundle id and name, e.g. id 7 named
	 * Starter gives 7 (Starter), and the price is the Price amount widened to double.
	 */
	private void setContentPackBundleSubscribeRequestData(int Sequence, long userid, ContentPackBundle contentPackBundle, Price price, Subscription subscription, 
														RatePlan ratePlan, RatePlanChargeData ratePlanChargeData, SessionHeader sessionHeader) throws DatabaseException {
		
		ObjectFactory objectFactory = new ObjectFactory();

		String uName = GenerateSubscriptionName("CPB", userid, Sequence);
		
		contentPackBundle.setzRef(uName);

		DatatypeFactory datatypeFactory = null;

		try {
			datatypeFactory = DatatypeFactory.newInstance();
		} catch (DatatypeConfigurationException dce) {
			throw new DatabaseException(dce);
		}

		// get the current time
		XMLGregorianCalendar now = datatypeFactory.newXMLGregorianCalendar((GregorianCalendar)Calendar.getInstance());
		subscription.setAutoRenew( objectFactory.createSubscriptionAutoRenew( Boolean.FALSE ) );
		subscription.setContractAcceptanceDate( objectFactory.createSubscriptionContractAcceptanceDate(now) );
		subscription.setContractEffectiveDate(objectFactory.createSubscriptionContractEffectiveDate(now) );
		subscription.setInitialTerm( objectFactory.createSubscriptionInitialTerm( new Integer(1) ) );
		subscription.setName( objectFactory.createSubscriptionName( uName ) );
		subscription.setRenewalTerm( objectFactory.createSubscriptionRenewalTerm( new Integer(0) ) );	//none renewing	
		subscription.setTermStartDate(  objectFactory.createSubscriptionTermStartDate( now ) );
		subscription.setServiceActivationDate(  objectFactory.createSubscriptionServiceActivationDate( now ) );

		ProductRatePlan productRatePlan = this.getActiveProductRatePlan(ProductType.CONTENT_PACK_BUNDLE, null, sessionHeader);
		ratePlan.setProductRatePlanId( objectFactory.createRatePlanProductRatePlanId( productRatePlan.getId().getValue() ) );

		RatePlanCharge ratePlanCharge = new RatePlanCharge();
		ProductRatePlanCharge productRatePlanCharge = this.getGenericProductRatePlanCharge(productRatePlan, sessionHeader);
		ratePlanCharge.setDescription( objectFactory.createRatePlanChargeDescription( contentPackBundle.getId().toString()+" ("+contentPackBundle.getName()+")" ) );
		ratePlanCharge.setPrice( objectFactory.createRatePlanChargePrice( (new Double(price.getAmount())) ) );
		ratePlanCharge.setProductRatePlanChargeId(objectFactory.createRatePlanChargeProductRatePlanChargeId( productRatePlanCharge.getId().getValue() ) );
		ratePlanCharge.setTriggerEvent(objectFactory.createRatePlanChargeTriggerEvent("ServiceActivation"));

		// This is the simplest way to construct the RatePlanCharge
		constructionHelper ch = new constructionHelper();
		ch.setRatePlanChargeData_ratePlanCharge(ratePlanChargeData, ratePlanCharge);
	}

	/**
	 * Loyalty point bundle counterpart of the content-pack helper, with prefix LPP, the
	 * loyalty-bundle product's rate plan and the bundle's name as the charge description.
	 */
	private void setLoyaltyPointBundleSubscribeRequestData(int Sequence, long userid, LoyaltyPointBundle lpb, double price, Subscription subscription, 
			RatePlan ratePlan, RatePlanChargeData ratePlanChargeData, SessionHeader sessionHeader) throws DatabaseException {

		ObjectFactory objectFactory = new ObjectFactory();

		DatatypeFactory datatypeFactory = null;

		try {
			datatypeFactory = DatatypeFactory.newInstance();
		} catch (DatatypeConfigurationException dce) {
			throw new DatabaseException(dce);
		}

		// get the current time
		XMLGregorianCalendar now = datatypeFactory.newXMLGregorianCalendar((GregorianCalendar)Calendar.getInstance());

		String uName = GenerateSubscriptionName("LPP", userid, Sequence); 
		
		lpb.setzRef(uName);
		
		subscription.setAutoRenew( objectFactory.createSubscriptionAutoRenew( Boolean.FALSE ) );
		subscription.setContractAcceptanceDate( objectFactory.createSubscriptionContractAcceptanceDate(now) );
		subscription.setContractEffectiveDate(objectFactory.createSubscriptionContractEffectiveDate(now) );
		subscription.setInitialTerm( objectFactory.createSubscriptionInitialTerm( new Integer(1) ) );
		subscription.setName( objectFactory.createSubscriptionName( uName ) );
		subscription.setRenewalTerm( objectFactory.createSubscriptionRenewalTerm( new Integer(0) ) );		//none renewing
		subscription.setTermStartDate(  objectFactory.createSubscriptionTermStartDate( now ) );
		subscription.setServiceActivationDate(  objectFactory.createSubscriptionServiceActivationDate( now ) );

		ProductRatePlan productRatePlan = this.getActiveProductRatePlan(ProductType.LOYALTY_POINT_BUNDLE, null, sessionHeader);
		ratePlan.setProductRatePlanId( objectFactory.createRatePlanProductRatePlanId( productRatePlan.getId().getValue() ) );

		RatePlanCharge ratePlanCharge = new RatePlanCharge();
		ProductRatePlanCharge productRatePlanCharge = this.getGenericProductRatePlanCharge(productRatePlan, sessionHeader);
		ratePlanCharge.setDescription( objectFactory.createRatePlanChargeDescription( lpb.getName() ) );
		ratePlanCharge.setPrice( objectFactory.createRatePlanChargePrice( price ) );
		ratePlanCharge.setProductRatePlanChargeId(objectFactory.createRatePlanChargeProductRatePlanChargeId( productRatePlanCharge.getId().getValue() ) );
		ratePlanCharge.setTriggerEvent(objectFactory.createRatePlanChargeTriggerEvent("ServiceActivation"));

		// This is the simplest way to construct the RatePlanCharge
		constructionHelper ch = new constructionHelper();
		ch.setRatePlanChargeData_ratePlanCharge(ratePlanChargeData, ratePlanCharge);
	}

	/**
	 * Fills a recurring membership subscription in place. It resolves the plan's active rate plan,
	 * its charge by Description equal to the plan name, and that charge's tier in the currency,
	 * throwing a DatabaseException when any is missing. Terms come from the plan, auto-renew is
	 * on, status is Active and the currency is set on the subscription.
	 */
	private void setMembershipPlanSubscribeRequestData(int Sequence, Account account, User user, MembershipPlan membershipPlan, String currency, Subscription subscription, 
														RatePlan ratePlan, RatePlanChargeData ratePlanChargeData, SessionHeader sessionHeader) throws DatabaseException {
		ObjectFactory objectFactory = new ObjectFactory();

		Long userid = user.getId();
		
		String uName = GenerateSubscriptionName("MP", userid, Sequence); 	/* (userid unique, sequence unique within transaction) */
		
		membershipPlan.setzRef(uName);
	
		DatatypeFactory datatypeFactory = null;

		try {
			datatypeFactory = DatatypeFactory.newInstance();
		} catch (DatatypeConfigurationException dce) {
			throw new DatabaseException(dce);
		}
		
		ProductRatePlan productRatePlan = this.getActiveProductRatePlan(ProductType.MEMBERSHIP_PLAN, membershipPlan.getName(), sessionHeader);
		if (productRatePlan == null) {
			throw new DatabaseException("No ProductRatePlan found for MembershipPlan " + membershipPlan.getName());
		}

		ProductRatePlanCharge productRatePlanCharge = this.getSpecificProductRatePlanCharge(productRatePlan, membershipPlan.getName(), sessionHeader);
		if (productRatePlanCharge == null) {
			throw new DatabaseException("No ProductRatePlanCharge found for MembershipPlan " + membershipPlan.getName());
		}

		ProductRatePlanChargeTier productRatePlanChargeTier = this.getProductRatePlanChargeTier(productRatePlanCharge, currency, sessionHeader);
		if (productRatePlanChargeTier == null) {
			throw new DatabaseException("No ProductRatePlanChargeTier found for MembershipPlan " + membershipPlan.getName() + ", currency " + currency);
		}

		int trialTerm = membershipPlan.getTrialTerm();
		int initialTerm = membershipPlan.getInitialTerm();
		int renewalTerm = membershipPlan.getRenewalTerm();

		Calendar nowCalendar = Calendar.getInstance();

		//set the timezone
		TimeZone tz = TimeZone.getTimeZone("America/Los_Angeles");
		// Now is taken in the America/Los_Angeles zone, so the day of month used below as the bill
		// cycle day is that zone's date, which can differ from the server's date near midnight.
		nowCalendar.setTimeZone(tz); 
		XMLGregorianCalendar now = datatypeFactory.newXMLGregorianCalendar((GregorianCalendar)nowCalendar);
		// A trial lengthens the first term and delays activation. Example: trialTerm 1 and
		// initialTerm 12 move nowCalendar one month ahead and make initialTerm 13, so later is one
		// month after now; now was converted before this add and keeps the current time.
		if (trialTerm > 0) {
			nowCalendar.add(Calendar.MONTH, trialTerm);
			initialTerm+=trialTerm;
		}
		
		XMLGregorianCalendar later = datatypeFactory.newXMLGregorianCalendar((GregorianCalendar)nowCalendar);

		subscription.setAutoRenew( objectFactory.createSubscriptionAutoRenew( Boolean.TRUE ) );
		subscription.setCurrency( objectFactory.createSubscriptionCurrency(currency ) );
		subscription.setInitialTerm( objectFactory.createSubscriptionInitialTerm( new Integer(initialTerm) ) );
		subscription.setName( objectFactory.createSubscriptionName( uName ) );
		subscription.setRenewalTerm( objectFactory.createSubscriptionRenewalTerm( new Integer(renewalTerm) ) );
		subscription.setStatus(objectFactory.createSubscriptionStatus("Active") );
		
		// Only renewing plans try to move the account's bill cycle day to today, e.g. a call on
		// the 15th gives day 15; a failure is logged and the subscription is still built.
		if (renewalTerm > 0) {
			// try and set the billcycleday to today
			try {
				Soap soap = this.getSoap();

				int billCycleDay = now.getDay();
				Account acc = new Account();
				acc.setId(account.getId());
				acc.setBillCycleDay(new Integer(billCycleDay));
				List updateList = new ArrayList();
				updateList.add(acc);
				soap.update(updateList, sessionHeader);		
			} catch (Exception e) {
				// failed to update the billcycle day
				LOGGER.error("Couldn't update the billCycleDay for user "+userid+" will be prorata! - "+e.getMessage());
			}
			
		}
		
		// Term start and contract effective date are now, while acceptance and activation use
		// later, which equals now when there is no trial.
		subscription.setTermStartDate(  objectFactory.createSubscriptionTermStartDate( now ) );
		subscription.setContractEffectiveDate(objectFactory.createSubscriptionContractEffectiveDate(now) );
		subscription.setContractAcceptanceDate(objectFactory.createSubscriptionContractAcceptanceDate(later) );
		subscription.setServiceActivationDate(objectFactory.createSubscriptionServiceActivationDate(later) );
		subscription.setNotes(objectFactory.createSubscriptionNotes("plan") );

		ratePlan.setProductRatePlanId( objectFactory.createRatePlanProductRatePlanId( productRatePlan.getId().getValue() ) );

		RatePlanCharge ratePlanCharge = new RatePlanCharge();
		ratePlanCharge.setProductRatePlanChargeId(objectFactory.createRatePlanChargeProductRatePlanChargeId( productRatePlanCharge.getId().getValue() ) );
		// Unlike the one-off helpers, no description or price is set on this charge.
		ratePlanCharge.setTriggerEvent(objectFactory.createRatePlanChargeTriggerEvent("ServiceActivation"));

		// This is the simplest way to construct the RatePlanCharge
		constructionHelper ch = new constructionHelper();
		ch.setRatePlanChargeData_ratePlanCharge(ratePlanChargeData, ratePlanCharge);
	}

	/**
	 * Finds the rate plan of a product type whose effective window contains now, identifying the
	 * product by SKU equal to the type name. With a name it also filters by Name; without one the
	 * product must have just one active plan. Anything other than exactly one product and one plan
	 * throws, and the catch rewraps it as the generic communication error with the specific one as
	 * cause.
	 */
	private ProductRatePlan getActiveProductRatePlan(ProductType type, String name, SessionHeader sessionHeader) throws DatabaseException {

		ProductRatePlan productRatePlan = null;

		try {
		
			Soap soap = this.getSoap();

			Product product = null;
			String queryString;
			QueryResult result;

			/** Find the Product **/
			queryString = "select Id from Product where SKU = '" + type.getName() + "'";
			result = soap.query(queryString, sessionHeader);
			if (result.getRecords().size() == 1) {
				product = (Product) result.getRecords().get(0);
			}
			if (product == null) {
				throw new DatabaseException("No Product found for " + type.getName() + " products");
			}
			
			/** Find the Active ProductRatePlan **/
			SimpleDateFormat sdf = getDateFormat();
			Date now = new Date();

			queryString = "select Id from ProductRatePlan where ProductId = '" + product.getId().getValue() + "'" + " and EffectiveStartDate <= " + sdf.format(now) + " and EffectiveEndDate > " + sdf.format(now) + "";
			if ( name != null) {
				queryString += " and Name='" + name + "'";
			}
	
			result = soap.query(queryString, sessionHeader);

			if (result.getRecords().size() != 1) {
				throw new DatabaseException("Active ProductRatePlan not found for product " + type.getName());
			}
		
			productRatePlan = (ProductRatePlan) result.getRecords().get(0);

		} catch (Exception e) {
			throw new DatabaseException("Unexpected Zuora communication error", e);
		}

		return productRatePlan;
	}

	/**
	 * Returns the only charge of a rate plan; zero or several throw. The one-off item helpers use
	 * it and set their own price on the charge for each purchase.
	 */
	private ProductRatePlanCharge getGenericProductRatePlanCharge(ProductRatePlan productRatePlan, SessionHeader sessionHeader) throws DatabaseException {

		ProductRatePlanCharge productRatePlanCharge = null;

		try {

			Soap soap = this.getSoap();

			String queryString;
			QueryResult result;

			/** Find the ProductRatePlanCharge - exactly one is expected **/
			queryString = "select Id from ProductRatePlanCharge where ProductRatePlanId = '" + productRatePlan.getId().getValue() + "'";
			result = soap.query(queryString, sessionHeader);

			if (result.getRecords().size() != 1) {
				throw new DatabaseException("ProductRatePlanCharge not found for ProductRatePlan " + productRatePlan.getId().getValue());
			}

			productRatePlanCharge = (ProductRatePlanCharge) result.getRecords().get(0);

		} catch (Exception e) {
			throw new DatabaseException("Unexpected Zuora communication error", e);
		}

		return productRatePlanCharge;
	}

	/**
	 * Picks the charge of the rate plan whose Description equals the given name, which the
	 * membership helper passes as the plan name; exactly one match is required.
	 */
	private ProductRatePlanCharge getSpecificProductRatePlanCharge(ProductRatePlan productRatePlan, String name, SessionHeader sessionHeader) throws DatabaseException {

		ProductRatePlanCharge productRatePlanCharge = null;

		try {

			Soap soap = this.getSoap();

			String queryString;
			QueryResult result;

			/** Find the ProductRatePlanCharges (=1) - use Description to match **/
			
			queryString = "select Id from ProductRatePlanCharge where ProductRatePlanId = '" + productRatePlan.getId().getValue() + "'" + " and Description = '" + name + "'";
			result = soap.query(queryString, sessionHeader);

			if (result.getRecords().size() != 1) {
				throw new DatabaseException("ProductRatePlanCharge not found for ProductRatePlan " + productRatePlan.getId().getValue() + ", Description = " + name);
			}

			productRatePlanCharge = (ProductRatePlanCharge) result.getRecords().get(0);

		} catch (Exception e) {
			throw new DatabaseException("Unexpected Zuora communication error", e);
		}

		return productRatePlanCharge;
	}


	/**
	 * Returns the charge's tier in the given currency, selecting only its Id; exactly one tier
	 * must match.
	 */
	private ProductRatePlanChargeTier getProductRatePlanChargeTier(ProductRatePlanCharge productRatePlanCharge, String currency, SessionHeader sessionHeader) throws DatabaseException {

		ProductRatePlanChargeTier productRatePlanChargeTier = null;

		try {

			Soap soap = this.getSoap();

			String queryString;
			QueryResult result;

			/** Find the ProductRatePlanChargeTier (=1) - use currency **/
			
			queryString = "select Id from ProductRatePlanChargeTier where ProductRatePlanChargeId = '" + productRatePlanCharge.getId().getValue() + "'" + " and Currency = '" + this.escapeQueryValue(currency) + "'";
			result = soap.query(queryString, sessionHeader);

			if (result.getRecords().size() != 1) {
				throw new DatabaseException("ProductRatePlanChargeTier not found for ProductRatePlanCharge " + productRatePlanCharge.getId().getValue() + ", currency " + currency);
			}

			productRatePlanChargeTier = (ProductRatePlanChargeTier) result.getRecords().get(0);

		} catch (Exception e) {
			throw new DatabaseException("Unexpected Zuora communication error", e);
		}

		return productRatePlanChargeTier;
	}

	
	/**
	 * Builds the SOAP port once and caches it in zSoap. The WSDL location from the properties is
	 * resolved against the package directory of ZuoraService, so a relative file name is read from
	 * beside that class, while an absolute URL is used as is. When the URL cannot be built it
	 * returns null and leaves zSoap null, so the next call tries again.
	 */
	private Soap getSoap() {

		if (zSoap == null) {
			URL url = null;
			URL baseUrl = ZuoraService.class.getResource(".");
			
			try {	
				url = new URL(baseUrl, ApplicationProperties.getProperty("payment.zuora.wsdl"));
			} catch(Exception e) {
				return null;
			}
			
			// The QName must match the service's namespace and name as declared in the WSDL.
			ZuoraService service = new ZuoraService(url, new QName("http://api.zuora.com/", "ZuoraService"));
			zSoap = service.getSoap();
		}
		return zSoap;
	
	}

	/**
	 * A new formatter is made on each call because SimpleDateFormat instances are not safe to
	 * share between threads; the output feeds the effective-window comparisons in the rate-plan
	 * queries.
	 */
	private SimpleDateFormat getDateFormat() {
	
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	
	}

	// Escapes a value for use inside a quoted query string literal
	private String escapeQueryValue(String value) {
		// Null passes through. Backslashes are doubled before quotes are escaped, so the backslash
		// added for a quote is not doubled again: a'b becomes a\'b and a\b becomes a\\b.
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * Logs in with the configured credentials on every call and wraps the returned session in a
	 * new header; callers cache it on the UserToken to avoid repeat logins. Any failure, including
	 * a null port from getSoap, becomes a DatabaseException.
	 */
	private SessionHeader getSessionHeader() throws DatabaseException {
	
		SessionHeader sessionHeader = new SessionHeader();
	
		try {
			Soap soap = this.getSoap();
			LoginResult result = soap.login(USERNAME, PASSWORD);
			sessionHeader.setSession(result.getSession());
		} catch(Exception e) {
			throw new DatabaseException("Unable to log in to Zuora", e);
		}
	
		return sessionHeader;
	}

	/**
	 * Logs one line per error as field: message, substituting NOFIELD or NO MESSAGE for absent
	 * parts so each error still produces a line.
	 */
	private void logSaveResultErrors(SaveResult result) {
		List errorList = result.getErrors();
		for (int i = 0; i < errorList.size(); i++) {
			String message = "";
			
			com.zuora.api.Error error;
			error = (com.zuora.api.Error) errorList.get(i);
		
			if(error.getField() != null)
					message += error.getField().getValue() + ": ";
					else
					message +=  "NOFIELD: ";
					
				
			if(error.getMessage() != null)
					message += error.getMessage().getValue();
					else
					message +=  "NO MESSAGE";
		
			
			LOGGER.error(message);
		}
	}

	/**
	 * Logs one field: message line per error of a subscribe result.
	 */
	private void logSubscribeResultErrors(SubscribeResult result) {
		List errorList = result.getErrors();
		for (int i = 0; i < errorList.size(); i++) {
			com.zuora.api.Error error;
			error = (com.zuora.api.Error) errorList.get(i);
			LOGGER.error(error.getField().getValue() + ": " + error.getMessage().getValue());
		}
	}

	/**
	 * Same one-line-per-error format for the errors of a delete result.
	 */
	private void logDeleteResultErrors(DeleteResult result) {
		List errorList = result.getErrors();
		for (int i = 0; i < errorList.size(); i++) {
			com.zuora.api.Error error;
			error = (com.zuora.api.Error) errorList.get(i);
			LOGGER.error(error.getField().getValue() + ": " + error.getMessage().getValue());
		}
	}

	/**
	 * Decides whether a subscription still grants service now, from its status, term start,
	 * activation and cancel dates, and its initial and renewal terms in months. Active renewing
	 * subscriptions are always active. Cancelled renewing ones stay active until the end of the
	 * term in which they were cancelled. Otherwise, an Active or Cancelled subscription is active
	 * only until its initial term ends.
	 */
	private boolean isSubscriptionActive(Subscription subscription) {

		// if still within initial term then active ...

		Calendar nowCalendar = Calendar.getInstance();

		Calendar termStartCalendar = subscription.getTermStartDate().getValue().toGregorianCalendar();
		Calendar serviceActivationCalendar = subscription.getServiceActivationDate().getValue().toGregorianCalendar();

		int initialTerm = subscription.getInitialTerm().getValue();
		int renewalTerm = subscription.getRenewalTerm().getValue();
		
		String status = subscription.getStatus().getValue();

		if ((initialTerm == 0) && (renewalTerm == 0)) {
			// should never happen
			return false;
		}

		// if it is active and has a renewal term then it would be renewed from now
		if ((("Active".equals(status)) && (renewalTerm > 0))) {
			return true;
		}
		
		// For a cancelled renewing subscription, a cancellation before service activation means it
		// never ran, so it is not active.
		if (("Cancelled".equals(status)) && (renewalTerm > 0)) {
			Calendar cancelledCalendar = subscription.getCancelledDate().getValue().toGregorianCalendar();

			if (cancelledCalendar.before(serviceActivationCalendar)) {
				return false;
			}
			
			int x = 0;
			Calendar termEndCalendar = null;

			// Example: initialTerm 12 and renewalTerm 1, cancelled partway through month 14 after
			// term start: term ends are tried at months 12, 13, 14 and 15, and month 15 is the
			// first not before the cancel date. The subscription is active while now is before
			// month 15. The cap of 1200 passes ends the loop with false.
			do  {	/* Find the end of the term in which it was cancelled */
				termEndCalendar = Calendar.getInstance();
				termEndCalendar.setTime(termStartCalendar.getTime());						
				termEndCalendar.add(Calendar.MONTH, initialTerm);
				termEndCalendar.add(Calendar.MONTH, (renewalTerm*x));
				
				x++;
				if (x > 1200) {
					LOGGER.error("Stuck in loop trying to calculate term end date for Subscription "+subscription.getId());
					return false;
				}
			} while (termEndCalendar.before(cancelledCalendar));
			
			/* Does the last term it was valid for include now? */
			if (termEndCalendar.after(nowCalendar)) {
				return true;
			}			
		}
		
		// calculate up to end of initial term ...
		
		Calendar endInitialTermCalendar = Calendar.getInstance();
		endInitialTermCalendar.setTime(termStartCalendar.getTime());						
		endInitialTermCalendar.add(Calendar.MONTH, initialTerm);

		// Fallback for non-renewing subscriptions and for cancelled ones whose last term has
		// ended: active only while now is before term start plus initialTerm months, e.g. a
		// one-month term begun today is active for one month.
		if ((("Active".equals(status)) || ("Cancelled".equals(status))) && (initialTerm > 0) && (endInitialTermCalendar.after(nowCalendar))) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Follows a Subscription to its single RatePlan, that plan's ProductRatePlan and its Product,
	 * each step requiring exactly one row. Only when the Product SKU is the membership-plan type
	 * name is the plan loaded from MembershipPlanService by the rate plan's name. Other products
	 * give null, which lets getActiveMembershipPlan move on to the next subscription.
	 */
	private MembershipPlan getSubscriptionMembershipPlan(Subscription subscription) throws DatabaseException {

		MembershipPlan membershipPlan = null;

		// a MembershipPlan Subscription will have a single RatePlan where the associated Product is a MembershipPlan
		SessionHeader sessionHeader = this.getSessionHeader();

		try {
		
			Soap soap = this.getSoap();

			String queryString;
			QueryResult result;
			
			// find the RatePlan
			queryString = "select ProductRatePlanId from RatePlan where SubscriptionId = '" + subscription.getId().getValue() + "'";
			result = soap.query(queryString, sessionHeader);			
			RatePlan ratePlan = null;
			if (result.getRecords().size() != 1) {
				throw new DatabaseException("Unique RatePlan not found for Subscription " + subscription.getId().getValue());
			}			
			ratePlan = (RatePlan) result.getRecords().get(0);

			// find the ProductRatePlan
			queryString = "select ProductId, Name from ProductRatePlan where Id = '" + ratePlan.getProductRatePlanId().getValue() + "'";
			result = soap.query(queryString, sessionHeader);			
			ProductRatePlan productRatePlan = null;
			if (result.getRecords().size() != 1) {
				throw new DatabaseException("Unique ProductRatePlan not found for Subscription " + subscription.getId().getValue());
			}			
			productRatePlan = (ProductRatePlan) result.getRecords().get(0);

			// find the Product
			queryString = "select SKU from Product where Id = '" + productRatePlan.getProductId().getValue() + "'";
			result = soap.query(queryString, sessionHeader);			
			Product product = null;
			if (result.getRecords().size() != 1) {
				throw new DatabaseException("Unique Product not found for Subscription " + subscription.getId().getValue());
			}			
			product = (Product) result.getRecords().get(0);
			if (ProductType.MEMBERSHIP_PLAN.getName().equals(product.getSKU().getValue())) {
				MembershipPlanService membershipPlanService = MembershipPlanServiceFactory.getInstance().getService();
				membershipPlan = membershipPlanService.get(productRatePlan.getName().getValue());
			}

		} catch (DatabaseException de) {
			throw de;
		} catch (FactoryException fe) {
			throw new DatabaseException(fe);
		} catch (Exception e) {
			throw new DatabaseException("Unexpected Zuora communication error", e);
		}
				
		return membershipPlan;
	}


}
