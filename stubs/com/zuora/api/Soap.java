// Stand-in for Zuora's SOAP client port com.zuora.api.Soap: an in-memory billing service, one store for the whole JVM.
// It logs in the API user of application.properties, keeps the objects created, and answers ZOQL queries with copies.
package com.zuora.api;

import com.zuora.api.object.ZObject;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.datatype.XMLGregorianCalendar;
import uk.co.jalraren.msdb.utility.ApplicationProperties;

public class Soap {
	private static final Map<String, ZObject> STORE = new LinkedHashMap<String, ZObject>();
	private static final Set<String> SESSIONS = new HashSet<String>();
	private static boolean takePayments;

	private static final Pattern QUERY = Pattern.compile("(?is)\\s*select\\s+.+?\\s+from\\s+(\\w+)(?:\\s+where\\s+(.+))?");
	private static final Pattern TOKEN = Pattern.compile("\\s*(?:'((?:\\\\.|[^'\\\\])*)'|(<=|>=|!=|=|<|>)|([^\\s'<>=!]+))");

	/** makes subscribe take payments (true) or answer that they were declined (false, the start) */
	public static void setTakePayments(boolean take) { takePayments = take; }

	/** empties the store */
	public static void clear() { STORE.clear(); }

	/**
	 * In this stub the credentials are checked against payment.zuora.apiuser and
	 * payment.zuora.apipassword from application.properties, not by Zuora's servers, and a
	 * session, once issued, never expires, unlike Zuora's, which time out.
	 */
	public LoginResult login(String username, String password) throws UnexpectedErrorFault {
		if (!ApplicationProperties.getProperty("payment.zuora.apiuser").equals(username)
				|| !ApplicationProperties.getProperty("payment.zuora.apipassword").equals(password)) {
			throw new UnexpectedErrorFault("Invalid login for user " + username);
		}
		String session = UUID.randomUUID().toString();
		SESSIONS.add(session);
		return new LoginResult(session);
	}

	public List create(List zObjects, SessionHeader sessionHeader) throws InvalidTypeFault, UnexpectedErrorFault {
		check(sessionHeader);
		List results = new ArrayList();
		for (Object o : zObjects) {
			if (!(o instanceof ZObject)) throw new InvalidTypeFault("Not a Zuora object: " + o);
			results.add(new SaveResult(store(((ZObject) o).copy())));
		}
		return results;
	}

	public List update(List zObjects, SessionHeader sessionHeader) throws InvalidTypeFault, UnexpectedErrorFault {
		check(sessionHeader);
		List results = new ArrayList();
		for (Object o : zObjects) {
			if (!(o instanceof ZObject)) throw new InvalidTypeFault("Not a Zuora object: " + o);
			ZObject zObject = (ZObject) o;
			ZObject stored = STORE.get(zObject.getValue("Id"));
			if (stored == null || stored.getClass() != zObject.getClass()) {
				results.add(new SaveResult(new Error("Id", "No " + zObject.getClass().getSimpleName() + " with Id " + zObject.getValue("Id"))));
			} else {
				stored.merge(zObject);
				results.add(new SaveResult((String) stored.getValue("Id")));
			}
		}
		return results;
	}

	public List delete(String type, List ids, SessionHeader sessionHeader) throws InvalidTypeFault, UnexpectedErrorFault {
		check(sessionHeader);
		Class<?> zClass = type(type);
		List results = new ArrayList();
		for (Object id : ids) {
			ZObject stored = STORE.get(id);
			if (stored != null && stored.getClass() == zClass) {
				STORE.remove(id);
				results.add(new DeleteResult(null));
			} else {
				results.add(new DeleteResult(new Error("Id", "No " + type + " with Id " + id)));
			}
		}
		return results;
	}

	/**
	 * In this stub the selected field list is ignored, every stored field is returned, and all
	 * matches come back in one result. Zuora, by contrast, returns only the fields selected and
	 * pages large results with a query locator.
	 */
	public QueryResult query(String queryString, SessionHeader sessionHeader) throws InvalidTypeFault, UnexpectedErrorFault {
		check(sessionHeader);
		Matcher query = QUERY.matcher(queryString);
		if (!query.matches()) throw new UnexpectedErrorFault("Malformed query: " + queryString);
		Class<?> zClass = type(query.group(1));
		List<List<String[]>> where = where(query.group(2));
		List records = new ArrayList();
		for (ZObject zObject : STORE.values()) {
			if (zObject.getClass() == zClass && matches(zObject, where)) records.add(zObject.copy());
		}
		return new QueryResult(records);
	}

	public List subscribe(List subscribes, SessionHeader sessionHeader) throws UnexpectedErrorFault {
		check(sessionHeader);
		List results = new ArrayList();
		for (Object o : subscribes) {
			// In this stub the outcome depends only on the static flag, which starts false. The
			// request's SubscribeOptions and the account's payment method are ignored, unlike
			// Zuora, which bills according to them.
			if (!takePayments) {
				results.add(new SubscribeResult(new Error("Payment", "Payment declined")));
				continue;
			}
			SubscribeRequest request = (SubscribeRequest) o;
			SubscriptionData data = request.getSubscriptionData().getValue();
			ZObject subscription = data.getSubscription().getValue().copy();
			subscription.setValue("AccountId", request.getAccount().getValue().getId().getValue());
			if (subscription.getValue("Status") == null) subscription.setValue("Status", "Active");
			String subscriptionId = store(subscription);
			for (Object r : data.getRatePlanData()) {
				RatePlanData ratePlanData = (RatePlanData) r;
				ZObject ratePlan = ratePlanData.getRatePlan().getValue().copy();
				ratePlan.setValue("SubscriptionId", subscriptionId);
				String ratePlanId = store(ratePlan);
				for (Object c : ratePlanData.getRatePlanChargeData()) {
					ZObject charge = ((RatePlanChargeData) c).getRatePlanCharge().getValue().copy();
					charge.setValue("RatePlanId", ratePlanId);
					store(charge);
				}
			}
			results.add(new SubscribeResult(null));
		}
		return results;
	}

	private static void check(SessionHeader sessionHeader) throws UnexpectedErrorFault {
		if (sessionHeader == null || !SESSIONS.contains(sessionHeader.getSession())) throw new UnexpectedErrorFault("Invalid session");
	}

	private static String store(ZObject zObject) {
		String id = UUID.randomUUID().toString().replace("-", "");
		zObject.setValue("Id", id);
		STORE.put(id, zObject);
		return id;
	}

	private static Class<?> type(String type) throws InvalidTypeFault {
		try {
			Class<?> zClass = Class.forName(ZObject.class.getPackage().getName() + "." + type);
			if (ZObject.class.isAssignableFrom(zClass) && zClass != ZObject.class) return zClass;
		} catch (ClassNotFoundException e) {
			// unknown below
		}
		throw new InvalidTypeFault("Invalid type: " + type);
	}

	/** @return the conditions (field, operator, value) joined by and, in lists joined by or */
	private static List<List<String[]>> where(String clause) throws UnexpectedErrorFault {
		List<List<String[]>> or = new ArrayList<List<String[]>>();
		or.add(new ArrayList<String[]>());
		if (clause == null) return or;
		clause = clause.trim();
		List<String[]> tokens = new ArrayList<String[]>(); // {text, "q" when quoted}
		Matcher token = TOKEN.matcher(clause);
		int at = 0;
		while (at < clause.length() && token.find(at) && token.start() == at) {
			tokens.add(token.group(1) != null ? new String[] { token.group(1).replaceAll("\\\\(.)", "$1"), "q" }
					: new String[] { token.group(2) != null ? token.group(2) : token.group(3), null });
			at = token.end();
		}
		if (at < clause.length() || tokens.size() % 4 != 3) throw new UnexpectedErrorFault("Malformed where clause: " + clause);
		for (int i = 0; i < tokens.size(); i += 4) {
			if (i > 0 && tokens.get(i - 1)[0].equalsIgnoreCase("or")) or.add(new ArrayList<String[]>());
			else if (i > 0 && !tokens.get(i - 1)[0].equalsIgnoreCase("and")) throw new UnexpectedErrorFault("Malformed where clause: " + clause);
			if (!tokens.get(i + 1)[0].matches("<=|>=|!=|=|<|>")) throw new UnexpectedErrorFault("Malformed where clause: " + clause);
			or.get(or.size() - 1).add(new String[] { tokens.get(i)[0], tokens.get(i + 1)[0], tokens.get(i + 2)[0], tokens.get(i + 2)[1] });
		}
		return or;
	}

	private static boolean matches(ZObject zObject, List<List<String[]>> where) {
		for (List<String[]> and : where) {
			boolean all = true;
			for (String[] condition : and) all = all && holds(zObject.getValue(condition[0]), condition[1], condition[2], condition[3] != null);
			if (all) return true;
		}
		return false;
	}

	private static boolean holds(Object value, String op, String literal, boolean quoted) {
		if (value == null) return false;
		int c;
		if (!quoted && value instanceof Number && literal.matches("-?\\d+(\\.\\d+)?")) {
			c = Double.compare(((Number) value).doubleValue(), Double.parseDouble(literal));
		} else if (!quoted && value instanceof XMLGregorianCalendar) {
			try {
				// the date-time format that the integration writes
				Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(literal);
				c = ((XMLGregorianCalendar) value).toGregorianCalendar().getTime().compareTo(date);
			} catch (ParseException e) {
				return false;
			}
		} else {
			c = String.valueOf(value).compareTo(literal);
		}
		switch (op) {
		case "=": return c == 0;
		case "!=": return c != 0;
		case "<": return c < 0;
		case "<=": return c <= 0;
		case ">": return c > 0;
		default: return c >= 0;
		}
	}
}
