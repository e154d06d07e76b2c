package uk.co.jalraren.msdb.domain.shopping;

import java.io.Serializable;

/**
 * A bundle of loyalty points sold for cash
 * 
 */
public class LoyaltyPointBundle implements Serializable {

    private Long id;
    private String name;
    private float priceUSD;
    private float priceGBP;
    private float priceEUR;
    private transient String zRef;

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
     * get the name
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * set the name
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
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
     * get the zRef
     * @return the zRef
     */
    public String getzRef() {
        return zRef;
    }

    /**
     * set the zRef
     * @param zRef the zRef to set
     */
    public void setzRef(String zRef) {
        this.zRef = zRef;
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
