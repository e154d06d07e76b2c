package uk.co.jalraren.msdb.domain.user;

import java.io.Serializable;

/**
 * A publisher's licence
 * 
 */
public class PublisherLicence implements Serializable {
}
