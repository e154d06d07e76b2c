package uk.co.jalraren.msdb.services.contentpack;

import java.io.Serializable;

/**
 * Search criteria for ContentPack objects
 * 
 *
 */
public class ContentPackSearchCriteria implements Serializable {
	/** Ordering possibilities for the returned list of ContentPacks */
	public enum Order {
		TABLE, /** By table order */
		DATE, /** Ascending by ID */
		NAME /** Alphabetical by name */
		}
	
	/**
	 * The default order is TABLE and activeOnly starts false. The remote service sends this object
	 * as XML, so its fields must stay serializable by XStream.
	 */
	private Order orderBy=Order.TABLE;
	private boolean activeOnly;
	/** Zero based index to get results from */
	private Integer firstResult;
	/** Null indicates no upper limit, zero is invalid */
	private Integer maximumCount;
		
	public Order getOrderBy() {
		return orderBy;
	}
	public void setOrderBy(Order orderBy) {
		this.orderBy = orderBy;
	}
	/** Zero based index to get results from */
	public Integer getFirstResult() {
		return firstResult;
	}
	/** Zero based index to get results from */
	public void setFirstResult(Integer firstResult) {
		this.firstResult = firstResult;
	}
	/** Null indicates no upper limit, zero is invalid */
	public Integer getMaximumCount() {
		return maximumCount;
	}
	
	/** Null indicates no upper limit, zero is invalid */
	public void setMaximumCount(Integer maximumCount) {
		// The value is stored unchecked. Callers must keep it null or above zero.
		this.maximumCount = maximumCount;
	}
	public boolean isActiveOnly() {
		return activeOnly;
	}
	public void setActiveOnly(boolean activeOnly) {
		this.activeOnly = activeOnly;
	}


}
