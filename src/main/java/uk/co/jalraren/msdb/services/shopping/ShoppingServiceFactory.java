package uk.co.jalraren.msdb.services.shopping;

import org.apache.log4j.Logger;

import uk.co.jalraren.msdb.exceptions.FactoryException;
import uk.co.jalraren.msdb.utility.ApplicationProperties;

/**
 * A factory that creates ShoppingService objects.
 * This will look for a class in the application.properties file under the key 
 * shopping.service and return a new instance of it
 * 
 *
 */
public class ShoppingServiceFactory {
	private final Logger LOGGER = Logger.getLogger(ShoppingServiceFactory.class.getName());

	/** The property that indicates the service implementation class name */
	private static final String IMPL_PROPERTY = "shopping.service";
	
	/** The default implementation to use if the property is not set */
	private static final String DEFAULT_IMPL="uk.co.jalraren.msdb.services.shopping.hibernate.ShoppingServiceHibernate";

	private static ShoppingServiceFactory instance = null;

	private ShoppingServiceFactory() {
	}

	/** Retrieve the factory */
	public static synchronized ShoppingServiceFactory getInstance() {
		if (instance == null) {
			instance = new ShoppingServiceFactory();
		}
		return instance;
	}

	/**
	 * Create and return an instance of the implementation specified by the
	 * shopping.service property.
	 * 
	 * @return ShoppingService
	 * @throws FactoryException
	 */
	public ShoppingService getService() throws FactoryException {
		ShoppingService shoppingService = null;
		try {			
			Class shoppingServiceClass = Class.forName(ApplicationProperties.getProperty(IMPL_PROPERTY, DEFAULT_IMPL));
			shoppingService = (ShoppingService) shoppingServiceClass.newInstance();

		} catch (Exception e) {
			LOGGER.error("Unable to create ShoppingService", e);
			throw new FactoryException(e);
		}
		return shoppingService;
	}

}
