/*
 * Records a user's licence to a content pack's product and keeps the licence conditions inside a
 * byte array that LicenceUtils builds from the publisher name, product id, user name and
 * conditions. The conditions object itself is transient. It is rebuilt on first read by unwrapping
 * that byte array and parsing the XML it holds with a restricted XStream. Expiry questions go
 * through getLicenceConditions, and a licence without recoverable conditions is treated as never
 * expiring. The user, publisher and product id must be set before conditions are set, because they
 * feed the secure data.
 */
package uk.co.jalraren.msdb.domain.user;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import uk.co.jalraren.msdb.domain.contentpack.ContentPack;
import uk.co.jalraren.msdb.utility.LicenceUtils;

/**
 * Represents the purchase of a user's access rights an Content Pack. There is
 * assigned a secure digest at creation which can be checked on loading from
 * storage to confirm it has not been created directly in the database.
 *
 */
public class Licence {

    private Long id;
    private User user;
    private String productId;
    private User publisher;
    /** Stores details of the license in 'secure' format */
    private byte[] secureLicenceObject;
    private Date creationDate;
    /** Storing unprotected within object - protected through object level */
    private transient LicenceConditions licenceConditions;

    public Licence() {
    }

    /**
     * Builds the secure data first, taking the publisher, product id and user name from the
     * arguments. The conditions are not stored in the field, so the first getLicenceConditions
     * call decodes them back from the bytes.
     */
    public Licence(User user, ContentPack contentPack, LicenceConditions licenceConditions) {

        byte[] secureLicenceData = LicenceUtils.createSecureLicenseData(
                contentPack.getPublisher().getName(),
                contentPack.getProductId(),
                user.getName(),
                licenceConditions);

        setUser(user);
        setPublisher(contentPack.getPublisher());
        setProductId(contentPack.getProductId());
        setSecureLicenceObject(secureLicenceData);
        setCreationDate(new Date());
    }

    public Long getId() {
        return id;
    }

    private void setId(Long id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public User getPublisher() {
        return publisher;
    }

    public void setPublisher(User publisher) {
        this.publisher = publisher;
    }

    public byte[] getSecureLicenceObject() {
        return secureLicenceObject;
    }

    public void setSecureLicenceObject(byte[] secureLicenceObject) {
        this.secureLicenceObject = secureLicenceObject;
    }

    public LicenceConditions getLicenceConditions() {
        // Caches the decoded object, so the unwrap and parse run only until they produce a
        // non-null result; an empty unwrap result leaves the field null, and every later call
        // tries again.
        if (licenceConditions == null) {
            // extract xml content and reconstruct another object
            byte[] extraConditions = LicenceUtils.unwrapLicenseMessageFurther(
                    secureLicenceObject);
            if (extraConditions.length > 0) {
                try {
                    // Decodes the bytes as UTF-8 text, then XStream turns that XML back into a
                    // LicenceConditions object; if this fails, the error is logged and the field
                    // stays null.
                    licenceConditions = (LicenceConditions) createConditionsXStream().fromXML(new String(extraConditions, "UTF-8"));
                } catch (UnsupportedEncodingException ex) {
                    Logger.getLogger(Licence.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        return licenceConditions;
    }

    /**
     * Denies every type first, then allows nulls, primitives, the conditions class, its Condition
     * enum and Date, so XML naming any other class fails to load. A new instance is made on each
     * call.
     */
    private static XStream createConditionsXStream() {
        XStream xstream = new XStream();
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.allowTypes(new Class[]{
            LicenceConditions.class,
            LicenceConditions.Condition.class,
            Date.class
        });
        return xstream;
    }

    /**
     * To be called on purchase to have purchase conditions for user
     *
     * @param licenceConditions
     */
    public void setLicenceConditions(LicenceConditions licenceConditions) {
        // Sets the cached object and rebuilds the secure bytes from it, keeping the two in step;
        // the publisher and user must already be set, because their names are read here.
        this.licenceConditions = licenceConditions;

        // generate secure format
        this.secureLicenceObject = LicenceUtils.createSecureLicenseData(
                publisher.getName(),
                productId,
                user.getName(),
                licenceConditions);
    }

    public boolean hasExpired() {
        if (getLicenceConditions() == null) {
            return false;               // no conditions: defaults to forever
        }
        return getLicenceConditions().hasExpired();
    }

    /**
     * Missing conditions and conditions with no expiry date both count as forever, matching
     * hasExpired, which returns false in the same two cases.
     */
    public boolean isForever() {
        if (getLicenceConditions() == null) {
            return true;
        }
        return (getLicenceConditions().getExpiryDate() == null);
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }
}
