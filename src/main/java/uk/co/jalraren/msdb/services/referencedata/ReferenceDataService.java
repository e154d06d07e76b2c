package uk.co.jalraren.msdb.services.referencedata;

import java.util.List;

import uk.co.jalraren.msdb.domain.Country;
import uk.co.jalraren.msdb.exceptions.DatabaseException;

/**
 * A service for retrieving reference data such as countries
 */
public interface ReferenceDataService {

	/** Retrieve all countries, by name */
	public List getCountries() throws DatabaseException;
	/** Retrieve a country by its ISO code */
	public Country getCountryByCode(String isoCountryCode) throws DatabaseException;
	/** Retrieve a country by its ID */
	public Country getCountryByID(int ID) throws DatabaseException;
}
