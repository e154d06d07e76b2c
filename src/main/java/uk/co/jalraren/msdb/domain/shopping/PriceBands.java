package uk.co.jalraren.msdb.domain.shopping;

import java.io.Serializable;

/**
 * A price band of content packs: a price in loyalty points (MSP) and in each currency
 * 
 */
public class PriceBands implements Serializable {

    private Long id;
    private int priceMSP;
    private float priceUSD;
    private float priceGBP;
    private float priceEUR;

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
     * get the priceMSP
     * @return the priceMSP
     */
    public int getPriceMSP() {
        return priceMSP;
    }

    /**
     * set the priceMSP
     * @param priceMSP the priceMSP to set
     */
    public void setPriceMSP(int priceMSP) {
        this.priceMSP = priceMSP;
    }

    /**
     * get the priceUSD
     * @return the priceUSD
     */
    public float getPriceUSD() {
        return priceUSD;
    }

    /**
     * set the priceUSD
     * @param priceUSD the priceUSD to set
     */
    public void setPriceUSD(float priceUSD) {
        this.priceUSD = priceUSD;
    }

    /**
     * get the priceGBP
     * @return the priceGBP
     */
    public float getPriceGBP() {
        return priceGBP;
    }

    /**
     * set the priceGBP
     * @param priceGBP the priceGBP to set
     */
    public void setPriceGBP(float priceGBP) {
        this.priceGBP = priceGBP;
    }

    /**
     * get the priceEUR
     * @return the priceEUR
     */
    public float getPriceEUR() {
        return priceEUR;
    }

    /**
     * set the priceEUR
     * @param priceEUR the priceEUR to set
     */
    public void setPriceEUR(float priceEUR) {
        this.priceEUR = priceEUR;
    }

    /**
     * get the cash price in the given currency, US dollars by default
     * @param currency the currency code
     * @return the price in that currency
     */
    public float getPriceForCalculation(String currency) {
        if (currency != null) {
            if (currency.equalsIgnoreCase("gbp")) {
                return getPriceGBP();
            } else if (currency.equalsIgnoreCase("eur")) {
                return getPriceEUR();
            }
        }
        return getPriceUSD();
    }

}
