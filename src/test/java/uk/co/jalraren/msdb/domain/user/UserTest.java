/*
 * Tests User system tags, subscriber status and the floor on loyalty points, plus Friend equality.
 */
package uk.co.jalraren.msdb.domain.user;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.util.Calendar;

import org.junit.Test;

public class UserTest {

	@Test
	public void systemTagsAreAddedCheckedAndRemoved() {
		User user = new User();
		assertFalse(user.isSystemTagged("beta"));
		user.addSystemTag("beta");
		user.addSystemTag("publisher");
		user.addSystemTag("moderator");
		// The tags are kept as one comma-joined string in the order they were added, and removing
		// the middle tag leaves no stray comma.
		assertEquals("beta,publisher,moderator", user.getSystemTags());
		user.removeSystemTag("publisher");
		assertEquals("beta,moderator", user.getSystemTags());
		assertTrue(user.isSystemTagged("moderator"));
		assertFalse(user.isSystemTagged("publisher"));
	}

	@Test
	public void subscriberNeedsAnActivePlanNotExpiredBeforeYesterday() {
		User user = new User();
		assertFalse(user.isSubscriber());
		// An active plan alone is enough. An expiry an hour ago still counts as a subscriber; an
		// expiry about 49 hours ago does not.
		user.setActivePlan(2);
		assertTrue(user.isSubscriber());
		Calendar expires = Calendar.getInstance();
		expires.add(Calendar.HOUR, -1);
		user.setExpiresDate(expires.getTime());
		assertTrue(user.isSubscriber());
		expires.add(Calendar.DAY_OF_MONTH, -2);
		user.setExpiresDate(expires.getTime());
		assertFalse(user.isSubscriber());
	}

	@Test
	public void loyaltyPointsNeverGoBelowZero() {
		User user = new User();
		user.setLoyaltyPoints(25);
		assertEquals(25, user.getLoyaltyPoints());
		// Setting a negative balance is expected to store 0.
		user.setLoyaltyPoints(-5);
		assertEquals(0, user.getLoyaltyPoints());
	}

	@Test
	public void friendsAreEqualByMemberId() {
		Friend a = new Friend("alice");
		Friend b = new Friend("bob");
		// Equality and hashCode follow memId, not the name, so "alice" and "bob" with the same
		// memId are equal. A different memId, or comparing against a String, is not equal.
		a.setMemId(new BigInteger("42"));
		b.setMemId(new BigInteger("42"));
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		b.setMemId(new BigInteger("43"));
		assertNotEquals(a, b);
		assertNotEquals(a, "alice");
	}
}
