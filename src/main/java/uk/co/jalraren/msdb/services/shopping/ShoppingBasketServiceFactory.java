package uk.co.jalraren.msdb.services.shopping;

import org.apache.log4j.Logger;

import uk.co.jalraren.msdb.exceptions.FactoryException;
import uk.co.jalraren.msdb.utility.ApplicationProperties;

/**
 * A factory that creates ShoppingBasketService objects.
 * This will look for a class in the application.properties file under the key 
 * shoppingbasket.service and return a new instance of it
 * 
 *
 */
public class ShoppingBasketServiceFactory {
	private final Logger LOGGER = Logger.getLogger(ShoppingBasketServiceFactory.class.getName());

	/** The property that indicates the service implementation class name */
	private static final String IMPL_PROPERTY = "shoppingbasket.service";
	
	/** The default implementation to use if the property is not set */
	private static final String DEFAULT_IMPL="uk.co.jalraren.msdb.services.shopping.hibernate.ShoppingBasketServiceHibernate";

	private static ShoppingBasketServiceFactory instance = null;

	private ShoppingBasketServiceFactory() {
	}

	/** Retrieve the factory */
	public static synchronized ShoppingBasketServiceFactory getInstance() {
		if (instance == null) {
			instance = new ShoppingBasketServiceFactory();
		}
		return instance;
	}

	/**
	 * Create and return an instance of the implementation specified by the
	 * shoppingbasket.service property.
	 * 
	 * @return ShoppingBasketService
	 * @throws FactoryException
	 */
	public ShoppingBasketService getService() throws FactoryException {
		ShoppingBasketService shoppingBasketService = null;
		try {			
			Class shoppingBasketServiceClass = Class.forName(ApplicationProperties.getProperty(IMPL_PROPERTY, DEFAULT_IMPL));
			shoppingBasketService = (ShoppingBasketService) shoppingBasketServiceClass.newInstance();

		} catch (Exception e) {
			LOGGER.error("Unable to create ShoppingBasketService", e);
			throw new FactoryException(e);
		}
		return shoppingBasketService;
	}

}
