/*
 * Represents an account: name, password digest and algorithm, comma-separated system tags, loyalty
 * points, and a subscription plan with expiry dates, plus many transient profile and session
 * fields. Identity rests on the name alone. Both equals and hashCode use it, so two User objects
 * with the same name act as one in sets and maps. The tag methods work by splitting and rebuilding
 * a single tag string, and isSubscriber combines the plan number with the expiry date.
 */
package uk.co.jalraren.msdb.domain.user;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class User implements Serializable {

    private Long id;
    private String name;
    private String passwordDigest;
    private String passwordDigestAlgorithm;
    private String systemTags;
    private int loyaltyPoints;
    private int activePlan;
    private Date expiresDate;
    private Date expiresTime;
    /**
     * Every field from here down is transient, so Java serialization of a User carries only the
     * fields above: id, name, password digest data, tags, points, plan and the two expiry dates.
     */
    private transient String nickname;
    private transient boolean blocked;
    private transient String email;
    private transient boolean emailConfirmed;
    private transient Date registrationDate;
    private transient int pageViewCount;
    private transient UserStatus status;
    private transient Date lastActiveDate;
    private transient UserProfile profile;
    private transient boolean autoLogin;
    private transient Long acceptedEulaId;
    private transient Date acceptedEulaDate;
    private transient boolean subscribedToNewsletter;
    private transient boolean subscribedToMarketing;
    private transient boolean registeredAsDirector;
    private transient byte[] publisherKey;
    private transient boolean confirmedOver14;
    private transient String registrationPromoCode;
    /** Signed object data and its signature */
    private transient String xml;
    private transient byte[] sig;

    public User() {
    }

    public Long getId() {
        return id;
    }

    private void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return getName();
    }

    public String getPasswordDigest() {
        return passwordDigest;
    }

    public void setPasswordDigest(String passwordDigest) {
        this.passwordDigest = passwordDigest;
    }

    public String getPasswordDigestAlgorithm() {
        return passwordDigestAlgorithm;
    }

    public void setPasswordDigestAlgorithm(String passwordDigestAlgorithm) {
        this.passwordDigestAlgorithm = passwordDigestAlgorithm;
    }

    public String getSystemTags() {
        return systemTags;
    }

    public void setSystemTags(String systemTags) {
        this.systemTags = systemTags;
    }

    /**
     * Appends without checking for duplicates or for commas inside the tag: adding "a" to "b"
     * gives "b,a", and adding "a" again gives "b,a,a".
     */
    public void addSystemTag(String systemTag) {

        if (systemTags == null) {
            systemTags = "";
        }

        if (systemTags.length() == 0) {
            systemTags = systemTag;
        } else {
            systemTags = systemTags + "," + systemTag;
        }

    }

    /**
     * Removes every copy of the tag, then rebuilds the string in the original order through
     * addSystemTag, so "a,b,a" without "a" becomes "b".
     */
    public void removeSystemTag(String systemTag) {

        String[] array = getSystemTagArray();

        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(systemTag)) {
                array[i] = null;
            }
        }

        systemTags = "";

        for (int i = 0; i < array.length; i++) {
            if (array[i] != null) {
                addSystemTag(array[i]);
            }
        }

    }

    /**
     * Needs an exact, case-sensitive match on a whole tag, so "ad" does not match a stored
     * "admin".
     */
    public boolean isSystemTagged(String systemTag) {
        String[] array = getSystemTagArray();
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(systemTag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null tag string gives an empty array; a non-null string is split on commas, so "a,b" gives
     * two entries.
     */
    public String[] getSystemTagArray() {

        String[] array = new String[0];

        if (systemTags != null) {
            array = systemTags.split(",");
        }

        return array;

    }

    public int getLoyaltyPoints() {
        return loyaltyPoints;
    }

    public int getActivePlan() {
        return activePlan;
    }

    public void setActivePlan(int activePlan) {
        this.activePlan = activePlan;
    }

    /**
     * Set current subscription expiry time in users timezone
     */
    public void setExpiresTime(Date expires) {
        this.expiresTime = expires;
    }

    public void setExpiresDate(Date expires) {
        this.expiresDate = expires;
    }

    /**
     * Get expiry date of subscription to use for expiry comparisons not display
     */
    public Date getExpiresDate() {
        return expiresDate;
    }

    /**
     * Get expiry time of subscription to use for display purposes in users timezone
     */
    public Date getExpiresTime() {
        return expiresTime;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Get subscriber status
     *
     * @return true if is currently a subscriber
     */
    public boolean isSubscriber() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // A user is a subscriber only with a non-zero plan and either no expiry date or one later
        // than this same moment yesterday, which gives a day's grace. A plan expiring at noon
        // Monday still counts at 11:00 Tuesday but not at 13:00 Tuesday.
        return getActivePlan() != 0 && (expiresDate == null || expiresDate.after(yesterday.getTime()));
    }

    /**
     * Set this player's loyalty points
     */
    public void setLoyaltyPoints(int loyaltyPoints) {
        // Make sure never negative
        if (loyaltyPoints >= 0) {
            this.loyaltyPoints = loyaltyPoints;
        } else {
            // A negative input such as -5 stores 0 instead.
            this.loyaltyPoints =0;
        }
    }

    public String getSignedObjectXML() {
        return xml;
    }

    public byte[] getSignedObjectSig() {
        return sig;
    }

    /**
     * Stores the XML and signature as given, in one call so the pair stay together; both are
     * transient and so are not kept by serialization.
     */
    public void setSignedObject(String xml, byte[] sig) {
        this.xml = xml;
        this.sig = sig;
    }

    /**
     * Allows user collections to have their expected behaviour
     *
     * @param compare User object to compare with
     * @return true if user object represents the same user
     */
    @Override
    public boolean equals(Object compare) {

        if (this == compare) {
            return true;
        }

        if (compare == null || compare.getClass() != this.getClass()) {
            return false;
        }

        User compareUser = (User) compare;

        // Two users with null names are equal, which matches hashCode returning 0 for a null name.
        return compareUser.name != null ? compareUser.name.equals(this.name) : this.name == null;
    }

    @Override
    public int hashCode() {
        return getName() != null ? getName().hashCode() : 0;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
