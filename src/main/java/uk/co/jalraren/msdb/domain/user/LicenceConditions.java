package uk.co.jalraren.msdb.domain.user;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Creates granular details regarding a license. Primarily orientated towards
 * having an expiry condition
 *
 */
public class LicenceConditions {

    /**
     * field is a Calendar field constant such as DAY_OF_YEAR or MONTH. A negative amount gives an
     * expiry in the past.
     */
    public static class Duration {

        int field;
        int amount;

        public Duration(int field, int amount) {
            this.field = field;
            this.amount = amount;
        }
    }

    /*
     * Defines optional condition that can be set on acquired products
     */
    public enum Condition {

        SUBSCRIBER_ONLY
    }
    
    private Date expiryDate;
    /**
     * No method here assigns condition, so it stays null unless set from outside the constructor
     * path.
     */
    private Condition condition = null;

    /**
     * Accessible through static methods
     *
     * @param expiryDate null is 'none' so the license never finishes
     */
    private LicenceConditions(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    /**
     * Returns true if license has expired
     *
     * @return
     */
    public boolean hasExpired() {
        return expiryDate != null ? new Date().after(expiryDate) : false;
    }

    public boolean isActive() {
        return !hasExpired();
    }

    public Condition getCondition() {
        return condition;
    }

    /**
     * Returns a description of when the content pack will expire
     *
     * @return
     */
    @Override
    public String toString() {
        if (expiryDate == null) {
            return "Never";
        }
        // Rounding examples: 150 s left gives "3 mins", 5400 s gives "2 hrs", and 36 hours gives
        // "2+ days".
        long remaining = expiryDate.getTime() - System.currentTimeMillis();
        if (remaining <= 0) {
            return "Expired";
        }
        long secs = remaining / 1000;
        if (secs < 60) {
            return "<1 min";
        }
        if (secs < 60 * 60) {
            return ((int) Math.round(secs / 60.0)) + " mins";
        }
        if (secs < 60 * 60 * 24) {
            return ((int) Math.round(secs / 3600.0)) + " hrs";
        } else {
            return ((int) Math.round(secs / (3600.0 * 24))) + "+ days";
        }
    }

    /**
     * Expiry counts from now using the default calendar. A null duration yields no conditions
     * object at all.
     */
    public static LicenceConditions create(Duration duration) {
        if (duration == null) {
            return null;
        }
        Calendar cal = new GregorianCalendar();
        cal.add(duration.field, duration.amount);
        return new LicenceConditions(cal.getTime());
    }

    public static LicenceConditions createDay(int num) {
        // Calendar.add carries into larger fields, so createDay(400) lands 400 days ahead across
        // the year end.
        return create(new Duration(GregorianCalendar.DAY_OF_YEAR, num));
    }

    public static LicenceConditions createMonth(int num) {
        // Calendar clamps the day, so one month from 31 January ends on the last day of February.
        return create(new Duration(GregorianCalendar.MONTH, num));
    }

    /**
     * Combine licence conditions adding the the resulting new licence to
     * existing time left of previous condition.
     *
     * @param a
     * @param b
     * @return LicenceConditions
     */
    public static LicenceConditions combine(LicenceConditions a, LicenceConditions b) {
        // If either side is null, the result is null. If either has no expiry, the result never
        // expires. Time already expired counts as zero: 10 days left plus 30 days left expires 40
        // days from now.
        if (a == null || b == null) {
            return null;
        }
        Date combinedExpiry = null;
        if (a.getExpiryDate() != null && b.getExpiryDate() != null) {
            long now = System.currentTimeMillis();
            long remainingA = Math.max(0, a.getExpiryDate().getTime() - now);
            long remainingB = Math.max(0, b.getExpiryDate().getTime() - now);
            combinedExpiry = new Date(now + remainingA + remainingB);
        }
        return new LicenceConditions(combinedExpiry);
    }
}
