package uk.co.jalraren.msdb.domain.user;

import java.io.Serializable;

/**
 * A user's profile
 * 
 */
public class UserProfile implements Serializable {
}
