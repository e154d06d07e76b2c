package uk.co.jalraren.msdb.services.zuora.api8;

import com.zuora.api.ObjectFactory;
import com.zuora.api.RatePlanChargeData;
import com.zuora.api.object.RatePlanCharge;

/**
 * Builds the parts of a Zuora subscribe request that need wrapping
 * 
 */
public class constructionHelper {

	/** Wraps the charge and sets it on the rate plan charge data */
	public void setRatePlanChargeData_ratePlanCharge(RatePlanChargeData ratePlanChargeData, RatePlanCharge ratePlanCharge) {
		ratePlanChargeData.setRatePlanCharge(new ObjectFactory().createRatePlanChargeDataRatePlanCharge(ratePlanCharge));
	}
}
