package uk.co.jalraren.msdb.domain.shopping;

import java.io.Serializable;

/**
 * A free membership given to a user
 * 
 */
public class freeMembership implements Serializable {

    private Long id;
    private Long userID;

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
}
