package uk.co.jalraren.msdb.domain.user;

import java.io.Serializable;

/**
 * A record of a user's login
 * 
 */
public class UserLoginRecord implements Serializable {
}
