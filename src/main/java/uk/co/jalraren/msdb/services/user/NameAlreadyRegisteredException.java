package uk.co.jalraren.msdb.services.user;

/**
 * A user name is registered already
 * 
 */
public class NameAlreadyRegisteredException extends Exception {
}
