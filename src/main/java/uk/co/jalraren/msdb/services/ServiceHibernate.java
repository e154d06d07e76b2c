package uk.co.jalraren.msdb.services;

import uk.co.jalraren.msdb.utility.ApplicationProperties;

/**
 * The base class for Hibernate services
 *
 */
public class ServiceHibernate {
	protected static final String DEFAULT_HIBERNATE_CFG_XML = "hibernate.cfg.xml.LOCAL";
	protected String hibernateConfigFile;
		
	public ServiceHibernate() {
		this("hibernate.cfg.xml.LOCAL");
	}
	public ServiceHibernate(String hibernateConfigFilePropertyName) {
		hibernateConfigFile=ApplicationProperties.getProperty(hibernateConfigFilePropertyName, DEFAULT_HIBERNATE_CFG_XML);
	}
}
