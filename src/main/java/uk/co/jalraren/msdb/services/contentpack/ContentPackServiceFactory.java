package uk.co.jalraren.msdb.services.contentpack;

import org.apache.log4j.Logger;

import uk.co.jalraren.msdb.exceptions.FactoryException;
import uk.co.jalraren.msdb.utility.ApplicationProperties;

/**
 * A factory that creates ContentPackService objects.
 * This will look for a class in the application.properties file under the key 
 * contentpack.service and return a new instance of it
 * 
 *
 */
public class ContentPackServiceFactory {
	private final Logger LOGGER = Logger.getLogger(ContentPackServiceFactory.class.getName());

	/** The property that indicates the service implementation class name */
	private static final String IMPL_PROPERTY = "contentpack.service";
	
	/** The default implementation to use if the property is not set */
	private static final String DEFAULT_IMPL="uk.co.jalraren.msdb.services.contentpack.hibernate.ContentPackServiceHibernate";

	private static ContentPackServiceFactory instance = null;

	private ContentPackServiceFactory() {
	}

	/** Retrieve the factory */
	public static synchronized ContentPackServiceFactory getInstance() {
		// getInstance is synchronized, so the lazy creation happens only once across threads.
		if (instance == null) {
			instance = new ContentPackServiceFactory();
		}
		return instance;
	}

	/**
	 * Create and return an instance of the implementation specified by the
	 * contentpack.service property.
	 * 
	 * @return ContentPackService
	 * @throws FactoryException
	 */
	public ContentPackService getService() throws FactoryException {
		ContentPackService contentPackService = null;
		try {			
			// The property holds a fully qualified class name with a public no-argument
			// constructor. Each call builds a new service and caches nothing.
			Class contentPackServiceClass = Class.forName(ApplicationProperties.getProperty(IMPL_PROPERTY, DEFAULT_IMPL));
			contentPackService = (ContentPackService) contentPackServiceClass.newInstance();

		} catch (Exception e) {
			LOGGER.error("Unable to create ContentPackService", e);
			// A missing class, a class that is not a ContentPackService, or a failing constructor
			// is logged and then rethrown as FactoryException.
			throw new FactoryException(e);
		}
		return contentPackService;
	}

}
