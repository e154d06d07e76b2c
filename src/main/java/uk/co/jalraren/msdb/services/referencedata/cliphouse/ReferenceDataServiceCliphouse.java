/*
 * Answers country reference-data queries by passing each call unchanged to the shared
 * CliphouseUtils instance and returning its result, keeping no state of its own, so any
 * DatabaseException it raises reaches the caller directly.
 */
package uk.co.jalraren.msdb.services.referencedata.cliphouse;

import java.util.List;

import uk.co.jalraren.msdb.domain.Country;
import uk.co.jalraren.msdb.exceptions.DatabaseException;
import uk.co.jalraren.msdb.services.referencedata.ReferenceDataService;
import uk.co.jalraren.msdb.utility.CliphouseUtils;

public class ReferenceDataServiceCliphouse implements ReferenceDataService {
    public List getCountries() throws DatabaseException {
        return CliphouseUtils.getInstance().getCountries();
    }

    /**
     * The ISO code is passed through unchecked, so a null or unmatched code gets whatever result
     * CliphouseUtils gives for it.
     */
    public Country getCountryByCode(String isoCountryCode) throws DatabaseException {
        return CliphouseUtils.getInstance().getCountryByCode(isoCountryCode);
    }

    public Country getCountryByID(int ID) throws DatabaseException {
        return CliphouseUtils.getInstance().getCountryByID(ID);
    }
}
