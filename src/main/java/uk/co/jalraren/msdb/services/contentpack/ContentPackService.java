package uk.co.jalraren.msdb.services.contentpack;

import java.util.List;

import uk.co.jalraren.msdb.domain.contentpack.ContentPack;
import uk.co.jalraren.msdb.domain.contentpack.ContentPackBundle;
import uk.co.jalraren.msdb.domain.contentpack.ContentPackFile;
import uk.co.jalraren.msdb.domain.user.User;
import uk.co.jalraren.msdb.exceptions.DatabaseException;
import uk.co.jalraren.msdb.exceptions.ValidationException;

/**
 * A service for retrieving ContentPacks, bundles and files 
 */
public interface ContentPackService {
		
	/** Retrieve a ContentPack bean Object from the DB by ID */
	public ContentPack get(Long objectID) throws DatabaseException;
	/** Retrieve a ContentPack bean Object from the DB by product ID */
	public ContentPack get(String productId) throws DatabaseException;
	/** Retrieve all the content packs for a given user */
	public List get(User user) throws DatabaseException;
	/** Create a new ContentPack object */
	public ContentPack create(ContentPack object) throws ValidationException, DatabaseException;	
	/** Save any changes to an existing ContentPack object */
	public void save(ContentPack object) throws DatabaseException;
	/** Retrieve all active ContentPack objects */
	public List getAllActive() throws DatabaseException;
	//--------------------------------
	// ContentPackBundle
	//--------------------------------
	/** Retrieve a ContentPackBundle bean Object from the DB by ID */
	public ContentPackBundle getBundle(Long objectID) throws DatabaseException;
	/** Creates a new ContentPackBundle */
	public ContentPackBundle createBundle(ContentPackBundle bundle) throws ValidationException, DatabaseException;	
	/** Save any changes to an existing ContentPackBundle object */
	public void saveBundle(ContentPackBundle object) throws DatabaseException;	
	/** Retrieve all active content pack bundle objects */
	public List getAllActiveBundles() throws DatabaseException;
	//--------------------------------
	// Search
	//--------------------------------
	/** Performs a search of Content Packs using the supplied criteria */
	public List search(ContentPackSearchCriteria criteria) throws DatabaseException;
	/** Retrieves the count of search results matching the given criteria */
	public Integer searchCount(ContentPackSearchCriteria criteria) throws DatabaseException;
	//--------------------------------
	// ContentPackFile
	//--------------------------------
	public List getContentPackFiles(ContentPack contentPack) throws DatabaseException;
	/**
	 * Adds a file record. The remote implementation treats a null reply as success and any other
	 * reply as an error.
	 */
	public void addContentPackFile(ContentPackFile file) throws DatabaseException;
}
