package uk.co.jalraren.msdb.domain.user;

import java.io.Serializable;

/**
 * A record of loyalty points awarded
 * 
 */
public class LoyaltyPointAwardRecord implements Serializable {
}
