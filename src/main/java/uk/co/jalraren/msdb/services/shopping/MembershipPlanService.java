/*
 * Declares data access for membership plans, fetched by Long id or String code, created with
 * validation or saved, and listed in bulk, together with per-user free memberships and
 * subscription records.
 */
package uk.co.jalraren.msdb.services.shopping;

import java.util.List;

import uk.co.jalraren.msdb.domain.shopping.MembershipPlan;
import uk.co.jalraren.msdb.domain.shopping.freeMembership;
import uk.co.jalraren.msdb.domain.shopping.subscriptionsRecord;
import uk.co.jalraren.msdb.exceptions.DatabaseException;
import uk.co.jalraren.msdb.exceptions.ValidationException;

public interface MembershipPlanService {

	MembershipPlan get(Long id) throws DatabaseException;
	
	MembershipPlan get(String code) throws DatabaseException;
	
	freeMembership getFree(Long userID) throws DatabaseException;
	
	void saveFree(freeMembership fp) throws DatabaseException;
		
	void saveSubscriptionRecord(subscriptionsRecord p)throws DatabaseException;
	
	/**
	 * Both record lookups return raw Lists, and they take the user differently: one as a Long, the
	 * other as an int.
	 */
	List getSubscriptionRecord(Long userID) throws DatabaseException;
	
	List getSubscriptionRecords(int UserID) throws DatabaseException;
	
	/**
	 * Only creation declares ValidationException; saving a plan declares just DatabaseException.
	 */
	MembershipPlan create(MembershipPlan p) throws ValidationException, DatabaseException;
	
	void save(MembershipPlan p) throws DatabaseException;
	
	List getAllActive() throws DatabaseException;

}
