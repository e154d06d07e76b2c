package uk.co.jalraren.msdb.services.referencedata;

import org.apache.log4j.Logger;

import uk.co.jalraren.msdb.exceptions.FactoryException;
import uk.co.jalraren.msdb.utility.ApplicationProperties;

/**
 * A factory that creates ReferenceDataService objects.
 * This will look for a class in the application.properties file under the key 
 * referencedata.service and return a new instance of it
 * 
 *
 */
public class ReferenceDataServiceFactory {
	private final Logger LOGGER = Logger.getLogger(ReferenceDataServiceFactory.class.getName());

	/** The property that indicates the service implementation class name */
	private static final String IMPL_PROPERTY = "referencedata.service";
	
	/** The default implementation to use if the property is not set */
	private static final String DEFAULT_IMPL="uk.co.jalraren.msdb.services.referencedata.cliphouse.ReferenceDataServiceCliphouse";

	private static ReferenceDataServiceFactory instance = null;

	private ReferenceDataServiceFactory() {
	}

	/** Retrieve the factory */
	public static synchronized ReferenceDataServiceFactory getInstance() {
		if (instance == null) {
			instance = new ReferenceDataServiceFactory();
		}
		return instance;
	}

	/**
	 * Create and return an instance of the implementation specified by the
	 * referencedata.service property.
	 * 
	 * @return ReferenceDataService
	 * @throws FactoryException
	 */
	public ReferenceDataService getService() throws FactoryException {
		ReferenceDataService referenceDataService = null;
		try {			
			Class referenceDataServiceClass = Class.forName(ApplicationProperties.getProperty(IMPL_PROPERTY, DEFAULT_IMPL));
			referenceDataService = (ReferenceDataService) referenceDataServiceClass.newInstance();

		} catch (Exception e) {
			LOGGER.error("Unable to create ReferenceDataService", e);
			throw new FactoryException(e);
		}
		return referenceDataService;
	}

}
