package uk.co.jalraren.msdb.services.user;

import java.io.Serializable;

/**
 * Search criteria for User objects
 * 
 */
public class UserSearchCriteria implements Serializable {
}
