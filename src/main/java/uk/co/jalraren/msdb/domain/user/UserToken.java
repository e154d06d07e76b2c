package uk.co.jalraren.msdb.domain.user;

import com.zuora.api.SessionHeader;

/**
 * A logged-in user's token: the user, the currency they shop in and their billing session
 * 
 */
public class UserToken {

    private User user;
    private String currency;
    private SessionHeader zuoraSessionHeader;

    /**
     * get the user
     * @return the user
     */
    public User getUser() {
        return user;
    }

    /**
     * set the user
     * @param user the user to set
     */
    public void setUser(User user) {
        this.user = user;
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
     * get the zuoraSessionHeader
     * @return the zuoraSessionHeader
     */
    public SessionHeader getZuoraSessionHeader() {
        return zuoraSessionHeader;
    }

    /**
     * set the zuoraSessionHeader
     * @param zuoraSessionHeader the zuoraSessionHeader to set
     */
    public void setZuoraSessionHeader(SessionHeader zuoraSessionHeader) {
        this.zuoraSessionHeader = zuoraSessionHeader;
    }
}
