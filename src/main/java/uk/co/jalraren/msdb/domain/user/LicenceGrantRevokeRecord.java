package uk.co.jalraren.msdb.domain.user;

import java.io.Serializable;

/**
 * A record of a licence granted or revoked
 * 
 */
public class LicenceGrantRevokeRecord implements Serializable {
}
