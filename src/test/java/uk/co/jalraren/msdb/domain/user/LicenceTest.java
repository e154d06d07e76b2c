/*
 * Tests Licence and LicenceConditions: expiry, forever licences, how two sets of conditions
 * combine, and the time-left text. The helpers build a licence for a fixed user and pack, build
 * conditions from a Calendar field and amount, and compute the expected epoch milliseconds of now
 * plus an amount.
 */
package uk.co.jalraren.msdb.domain.user;

import static org.junit.Assert.*;

import java.lang.reflect.Constructor;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

import uk.co.jalraren.msdb.domain.contentpack.ContentPack;

public class LicenceTest {

    private static Licence licence(LicenceConditions conditions) {
        User publisher = new User();
        publisher.setName("Pub");
        ContentPack pack = new ContentPack();
        pack.setProductId("PACK-1");
        pack.setPublisher(publisher);
        User user = new User();
        user.setName("alice");
        return new Licence(user, pack, conditions);
    }

    private static LicenceConditions from(int field, int amount) {
        return LicenceConditions.create(new LicenceConditions.Duration(field, amount));
    }

    /**
     * The time is taken at the moment of the call, so the comparisons against it allow 5000 ms of
     * slack.
     */
    private static long in(int field, int amount) {
        Calendar cal = new GregorianCalendar();
        cal.add(field, amount);
        return cal.getTimeInMillis();
    }

    @Test
    public void monthRentalReadsItsConditionsBack() {
        LicenceConditions month = LicenceConditions.createMonth(1);
        Licence licence = licence(month);
        assertEquals(month.getExpiryDate(), licence.getLicenceConditions().getExpiryDate());
        assertFalse(licence.hasExpired());
        assertFalse(licence.isForever());
    }

    @Test
    public void licenceWithoutConditionsIsForever() {
        // A licence with null conditions is expected to be forever and never expired.
        Licence licence = licence(null);
        assertNull(licence.getLicenceConditions());
        assertTrue(licence.isForever());
        assertFalse(licence.hasExpired());
    }

    @Test
    public void licenceWithPastDurationHasExpired() {
        // A duration of minus one day puts the expiry in the past.
        assertTrue(licence(from(Calendar.DAY_OF_YEAR, -1)).hasExpired());
    }

    @Test
    public void createDayAndMonthUseTheirCount() {
        assertEquals(in(Calendar.DAY_OF_YEAR, 3), LicenceConditions.createDay(3).getExpiryDate().getTime(), 5000);
        assertEquals(in(Calendar.MONTH, 2), LicenceConditions.createMonth(2).getExpiryDate().getTime(), 5000);
    }

    @Test
    public void combineAddsTheTimeBothHaveLeft() {
        LicenceConditions day = LicenceConditions.createDay(1);
        LicenceConditions hours = from(Calendar.HOUR, 5);
        // The expected result is now plus both times left. For example, 24 hours left and 5 hours
        // left should combine to an expiry about 29 hours from now.
        long left = day.getExpiryDate().getTime() + hours.getExpiryDate().getTime() - System.currentTimeMillis();
        assertEquals(left, LicenceConditions.combine(day, hours).getExpiryDate().getTime(), 5000);
        // an expired one adds nothing
        assertEquals(day.getExpiryDate().getTime(),
                LicenceConditions.combine(from(Calendar.DAY_OF_YEAR, -1), day).getExpiryDate().getTime(), 5000);
        // If either side is null, the combination is null, whichever argument is null.
        assertNull(LicenceConditions.combine(day, null));
        assertNull(LicenceConditions.combine(null, day));
    }

    @Test
    public void toStringSaysTheTimeLeft() throws Exception {
        // The private Date constructor is reached through reflection so that conditions with a
        // null expiry can be built; they print "Never".
        Constructor<LicenceConditions> never = LicenceConditions.class.getDeclaredConstructor(Date.class);
        never.setAccessible(true);
        assertEquals("Never", never.newInstance((Date) null).toString());
        assertEquals("Expired", from(Calendar.DAY_OF_YEAR, -1).toString());
        // The text is expected to be in minutes under an hour, in hours under a day, and "N+ days"
        // beyond that.
        assertEquals("30 mins", from(Calendar.MINUTE, 30).toString());
        assertEquals("5 hrs", from(Calendar.HOUR, 5).toString());
        assertEquals("3+ days", LicenceConditions.createDay(3).toString());
    }
}
