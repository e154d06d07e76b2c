package uk.co.jalraren.msdb.services.shopping;

import java.io.Serializable;

import uk.co.jalraren.msdb.domain.shopping.ProductType;

/**
 * Search criteria for ProductStorefrontData objects
 * 
 *
 */
public class ProductStorefrontDataSearchCriteria implements Serializable {
	/** Null indicates every product type */
	private ProductType productType;
	private boolean featuredOnly;
	/** Zero based index to get results from */
	private Integer firstResult;
	/** Null indicates no upper limit, zero is invalid */
	private Integer maximumCount;

	/** Null indicates every product type */
	public ProductType getProductType() {
		return productType;
	}
	/** Null indicates every product type */
	public void setProductType(ProductType productType) {
		this.productType = productType;
	}
	public boolean isFeaturedOnly() {
		return featuredOnly;
	}
	public void setFeaturedOnly(boolean featuredOnly) {
		this.featuredOnly = featuredOnly;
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
		this.maximumCount = maximumCount;
	}
}
