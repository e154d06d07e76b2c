package uk.co.jalraren.msdb.domain.user;

import java.io.Serializable;

/**
 * A user's referral of a friend
 * 
 */
public class FriendReferral implements Serializable {
}
