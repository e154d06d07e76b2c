/*
 * Declares the billing operations the application needs from Zuora, whose API types Account,
 * Contact and PaymentMethod appear as return values. It covers reading and creating an account and
 * changing its currency, the bill-to contact, the payment method, subscriptions, outstanding
 * invoices and membership plan prices. Each per-user operation takes a UserToken to choose the
 * account. The list results are raw Lists, so callers cast their elements.
 */
package uk.co.jalraren.msdb.services.zuora;

import com.zuora.api.object.Account;
import com.zuora.api.object.Contact;
import com.zuora.api.object.PaymentMethod;

import java.util.List;

import uk.co.jalraren.msdb.domain.shopping.MembershipPlan;
import uk.co.jalraren.msdb.domain.shopping.ShoppingBasket;
import uk.co.jalraren.msdb.domain.shopping.subscriptionsRecord;
import uk.co.jalraren.msdb.domain.user.UserToken;
import uk.co.jalraren.msdb.exceptions.DatabaseException;
import uk.co.jalraren.msdb.exceptions.ZuoraException;

public interface ZuoraIntegrationService {

  /**
   * Returns the price as a double for one plan in the given currency; getMembershipPriceList gives
   * the whole list for one currency.
   */
  public double getMembershipPlanPrice(
			MembershipPlan membershipPlan, String currencyType) throws DatabaseException;

  public List getMembershipPriceList(String currencyType) throws DatabaseException;

  public void cancelSubscription(UserToken userToken, subscriptionsRecord subscription) throws DatabaseException;
  

	public Account getAccount(UserToken userToken) throws DatabaseException;


	public void addAccount(UserToken userToken, String currencyType) throws DatabaseException;


	public void changeCurrency(UserToken userToken, String currencyType) throws DatabaseException;


	public Contact getBillToContact(UserToken userToken) throws DatabaseException;


	public void createUpdateBillToContact(UserToken userToken,
			String firstName, 
			String lastName, 
			String address1, 
			String address2, 
			String city, 
			String state, 
			String postalCode, 
			int countryId, 
			String email) throws DatabaseException;


	public PaymentMethod getPaymentMethod(UserToken userToken) throws DatabaseException;


	/**
	 * Only this operation declares ZuoraException instead of DatabaseException, so code that sets
	 * a credit card must handle that type.
	 */
	public void setCreditCardPaymentMethod(
			UserToken userToken, 
			String cardNumber, 
			String cardHolderName, 
			String securityCode, 
			int expirationMonth, 
			int expirationYear, 
			String cardType) throws ZuoraException;


  void setDebitCardPaymentMethod(
		UserToken userToken,
		String accountNumber, 
		String accountName,
		int expirationMonth, 
		int expirationYear, 
		String code) throws DatabaseException;


  void setPayPalPaymentMethod(
		UserToken userToken, 
		String payPalEmail, 
		String payPalToken) throws DatabaseException;


	public void deletePaymentMethod(UserToken userToken) throws DatabaseException;


	/**
	 * Takes the whole ShoppingBasket and a membership currency code, and returns the created
	 * subscriptions as a raw List.
	 */
	public List createSubscriptions(
			UserToken userToken, ShoppingBasket shoppingBasket,
			String membershipCurrencyCode) throws DatabaseException;


	public MembershipPlan getActiveMembershipPlan(UserToken userToken) throws DatabaseException;


	public boolean noPaymentErrors(UserToken userToken) throws DatabaseException;


	public List getMembershipPlanOutstandingInvoices(UserToken userToken) throws DatabaseException;

}
