package uk.co.jalraren.msdb.domain.shopping;

import java.io.Serializable;

/**
 * The price of a product in one currency
 * 
 */
public class Price implements Serializable {

    private Long id;
    private ProductType productType;
    private Long productID;
    private String currency;
    private double amount;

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
     * get the currency
     * @return the currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * set the currency
     * @param currency the currency to set
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * get the amount
     * @return the amount
     */
    public double getAmount() {
        return amount;
    }

    /**
     * set the amount
     * @param amount the amount to set
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }
}
