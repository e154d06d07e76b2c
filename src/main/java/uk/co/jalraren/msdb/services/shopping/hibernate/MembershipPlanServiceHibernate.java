/*
 * Stores and looks up membership plans, free memberships and subscription records through the
 * inherited list, first and store helpers. Each lookup runs HQL with one positional parameter ?1,
 * and where several rows could match it orders by id, so the list handed to first is in id order.
 * create checks a plan's name before storing it, so that the name can serve as the plan's code.
 */
package uk.co.jalraren.msdb.services.shopping.hibernate;

import java.util.List;

import uk.co.jalraren.msdb.domain.shopping.MembershipPlan;
import uk.co.jalraren.msdb.domain.shopping.freeMembership;
import uk.co.jalraren.msdb.domain.shopping.subscriptionsRecord;
import uk.co.jalraren.msdb.exceptions.DatabaseException;
import uk.co.jalraren.msdb.exceptions.ValidationException;
import uk.co.jalraren.msdb.services.ServiceHibernate;
import uk.co.jalraren.msdb.services.shopping.MembershipPlanService;

/**
 * A Hibernate implementation of MembershipPlanService.
 * A plan's code is its name.
 */
public class MembershipPlanServiceHibernate extends ServiceHibernate implements MembershipPlanService {

	public MembershipPlanServiceHibernate() {
		super();
	}

	public MembershipPlan get(Long id) throws DatabaseException {
		return (MembershipPlan) first(list("from MembershipPlan where id = ?1", null, null, id));
	}

	/** Retrieve the plan whose name is the given code */
	public MembershipPlan get(String code) throws DatabaseException {
		// If the table holds several plans with the same name, ordering by id makes the choice
		// among them repeatable.
		return (MembershipPlan) first(list("from MembershipPlan where name = ?1 order by id", null, null, code));
	}

	public freeMembership getFree(Long userID) throws DatabaseException {
		// A user with several free memberships gets the one that comes first in id order.
		return (freeMembership) first(list("from freeMembership where userID = ?1 order by id", null, null, userID));
	}

	public void saveFree(freeMembership fp) throws DatabaseException {
		store(fp);
	}

	public void saveSubscriptionRecord(subscriptionsRecord p) throws DatabaseException {
		store(p);
	}

	/** Retrieve the user's subscription records */
	public List getSubscriptionRecord(Long userID) throws DatabaseException {
		return list("from subscriptionsRecord where userID = ?1 order by id", null, null, userID);
	}

	/** Retrieve the user's subscription records */
	public List getSubscriptionRecords(int UserID) throws DatabaseException {
		// Widens the int to Long so that both overloads run the same query, for example 42 becomes
		// 42L.
		return getSubscriptionRecord(Long.valueOf(UserID));
	}

	/** Create a new plan, refused when its name is missing or already used */
	public MembershipPlan create(MembershipPlan p) throws ValidationException, DatabaseException {
		// An empty name is refused as well as a null one, so "" fails here before any database
		// read.
		if (p.getName() == null || p.getName().length() == 0) {
			throw new ValidationException("A MembershipPlan needs a name");
		}
		// The check goes through get(String), so any stored plan with exactly this name, active or
		// not, makes create refuse.
		if (get(p.getName()) != null) {
			throw new ValidationException("MembershipPlan name already used: " + p.getName());
		}
		store(p);
		// Returns the same object that was passed in, after it has been stored.
		return p;
	}

	/**
	 * Unlike create, this does none of the name checks, so it is the path for updating an existing
	 * plan.
	 */
	public void save(MembershipPlan p) throws DatabaseException {
		store(p);
	}

	public List getAllActive() throws DatabaseException {
		// Gives only plans whose active flag is true, in id order; the query takes no parameter.
		return list("from MembershipPlan where active = true order by id", null, null);
	}
}
