/*
 * Holds a friend's display name, avatar source and member id, with equality and hashing based only
 * on the member id. A set of friends therefore drops entries that share a member id, whatever
 * their names. Defaults are zero, empty strings and BigInteger zero, so two friends whose member
 * ids were never set count as equal.
 */
package uk.co.jalraren.msdb.domain.user;

import java.io.Serializable;
import java.math.BigInteger;

public class Friend implements Serializable {

    private long id = 0;
    private String name = "";
    private String avatarSrc = "";
    private BigInteger memId = BigInteger.ZERO;

    /**
     * @return the avatarSrc
     */
    public String getAvatarSrc() {
        return avatarSrc;
    }

    /**
     * @param avatarSrc the avatarSrc to set
     */
    public void setAvatarSrc(String avatarSrc) {
        this.avatarSrc = avatarSrc;
    }

    /**
     * @return the memId
     */
    public BigInteger getMemId() {
        return memId;
    }

    /**
     * @return the id
     */
    public long getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @param memId the memId to set
     */
    public void setMemId(BigInteger memId) {
        this.memId = memId;
    }

    public Friend(String name) {
        this.name = name;
    }

    public Friend() {
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Matches equals, which also uses only memId; if setMemId was given null, this call throws.
     */
    public int hashCode() {
        return this.memId.hashCode();
    }

    public boolean equals(Object compare) {

        if (this == compare) {
            return true;
        }

        if (compare == null || compare.getClass() != this.getClass()) {
            return false;
        }

        Friend compareFriend = (Friend) compare;
        return compareFriend.getMemId().equals(this.memId);
    }

    /**
     * Returns just the name, which is an empty string for a friend built with no arguments.
     */
    public String toString() {
        return this.name;
    }
}
