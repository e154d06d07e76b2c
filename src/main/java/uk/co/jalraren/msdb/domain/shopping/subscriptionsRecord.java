package uk.co.jalraren.msdb.domain.shopping;

import java.io.Serializable;

/**
 * A record of a user's subscription in the billing system
 * 
 */
public class subscriptionsRecord implements Serializable {

    private Long id;
    private Long userID;
    private String zRef;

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
}
