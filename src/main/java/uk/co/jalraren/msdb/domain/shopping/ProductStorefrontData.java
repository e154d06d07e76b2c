package uk.co.jalraren.msdb.domain.shopping;

import java.io.Serializable;

/**
 * What the storefront shows of a product
 * 
 */
public class ProductStorefrontData implements Serializable {

    private Long id;
    private ProductType productType;
    private Long productID;
    private String mainImageFileReference;
    private boolean featured;

    /**
     * get the id
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * set the id
     * @param id the id to set
     */
    private void setId(Long id) {
        this.id = id;
    }

    /**
     * get the productType
     * @return the productType
     */
    public ProductType getProductType() {
        return productType;
    }

    /**
     * set the productType
     * @param productType the productType to set
     */
    public void setProductType(ProductType productType) {
        this.productType = productType;
    }

    /**
     * get the productID
     * @return the productID
     */
    public Long getProductID() {
        return productID;
    }

    /**
     * set the productID
     * @param productID the productID to set
     */
    public void setProductID(Long productID) {
        this.productID = productID;
    }

    /**
     * get the mainImageFileReference
     * @return the mainImageFileReference
     */
    public String getMainImageFileReference() {
        return mainImageFileReference;
    }

    /**
     * set the mainImageFileReference
     * @param mainImageFileReference the mainImageFileReference to set
     */
    public void setMainImageFileReference(String mainImageFileReference) {
        this.mainImageFileReference = mainImageFileReference;
    }

    /**
     * get the featured
     * @return the featured
     */
    public boolean isFeatured() {
        return featured;
    }

    /**
     * set the featured
     * @param featured the featured to set
     */
    public void setFeatured(boolean featured) {
        this.featured = featured;
    }
}
