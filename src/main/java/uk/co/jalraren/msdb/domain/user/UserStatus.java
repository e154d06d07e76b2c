package uk.co.jalraren.msdb.domain.user;

import java.io.Serializable;

/**
 * The status of a user
 * 
 */
public class UserStatus implements Serializable {
}
