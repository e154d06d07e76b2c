package uk.co.jalraren.msdb.services.shopping;

import org.apache.log4j.Logger;

import uk.co.jalraren.msdb.exceptions.FactoryException;
import uk.co.jalraren.msdb.utility.ApplicationProperties;

/**
 * A factory that creates MembershipPlanService objects.
 * This will look for a class in the application.properties file under the key 
 * membershipplan.service and return a new instance of it
 * 
 *
 */
public class MembershipPlanServiceFactory {
	private final Logger LOGGER = Logger.getLogger(MembershipPlanServiceFactory.class.getName());

	/** The property that indicates the service implementation class name */
	private static final String IMPL_PROPERTY = "membershipplan.service";
	
	/** The default implementation to use if the property is not set */
	private static final String DEFAULT_IMPL="uk.co.jalraren.msdb.services.shopping.hibernate.MembershipPlanServiceHibernate";

	private static MembershipPlanServiceFactory instance = null;

	private MembershipPlanServiceFactory() {
	}

	/** Retrieve the factory */
	public static synchronized MembershipPlanServiceFactory getInstance() {
		if (instance == null) {
			instance = new MembershipPlanServiceFactory();
		}
		return instance;
	}

	/**
	 * Create and return an instance of the implementation specified by the
	 * membershipplan.service property.
	 * 
	 * @return MembershipPlanService
	 * @throws FactoryException
	 */
	public MembershipPlanService getService() throws FactoryException {
		MembershipPlanService membershipPlanService = null;
		try {			
			Class membershipPlanServiceClass = Class.forName(ApplicationProperties.getProperty(IMPL_PROPERTY, DEFAULT_IMPL));
			membershipPlanService = (MembershipPlanService) membershipPlanServiceClass.newInstance();

		} catch (Exception e) {
			LOGGER.error("Unable to create MembershipPlanService", e);
			throw new FactoryException(e);
		}
		return membershipPlanService;
	}

}
