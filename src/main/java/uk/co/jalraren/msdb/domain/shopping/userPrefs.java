package uk.co.jalraren.msdb.domain.shopping;

import java.io.Serializable;

/**
 * A user's shop preferences
 * 
 */
public class userPrefs implements Serializable {

    private Long id;
    private Long userID;
    private String currency;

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
     * get the userID
     * @return the userID
     */
    public Long getUserID() {
        return userID;
    }

    /**
     * set the userID
     * @param userID the userID to set
     */
    public void setUserID(Long userID) {
        this.userID = userID;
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
}
