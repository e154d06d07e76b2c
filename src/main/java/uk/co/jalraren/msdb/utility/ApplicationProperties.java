package uk.co.jalraren.msdb.utility;

import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The application's settings, read once from application.properties on the classpath
 * 
 */
public class ApplicationProperties {

	private static final String PROPERTIES_FILE = "application.properties";

	private static Properties properties = null;

	private static synchronized Properties getProperties() {
		if (properties == null) {
			properties = new Properties();
			try (InputStream in = ApplicationProperties.class.getClassLoader().getResourceAsStream(PROPERTIES_FILE)) {
				if (in != null) {
					properties.load(in);
				}
			} catch (Exception e) {
				Logger.getLogger(ApplicationProperties.class.getName()).error("Unable to read " + PROPERTIES_FILE, e);
			}
		}
		return properties;
	}

	/** Retrieve a setting, null when it is not set */
	public static String getProperty(String key) {
		return getProperties().getProperty(key);
	}

	/** Retrieve a setting, or the default when it is not set */
	public static String getProperty(String key, String defaultValue) {
		return getProperties().getProperty(key, defaultValue);
	}

	/** Retrieve a whole number setting, or the default when it is not set or not a number */
	public static int getIntProperty(String key, int defaultValue) {
		try {
			return Integer.parseInt(getProperty(key).trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
