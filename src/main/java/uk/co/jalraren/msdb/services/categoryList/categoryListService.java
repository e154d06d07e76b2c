package uk.co.jalraren.msdb.services.categoryList;

import java.util.List;

import uk.co.jalraren.msdb.domain.shopping.Category;
import uk.co.jalraren.msdb.exceptions.DatabaseException;

/**
 * A service for retrieving Category objects
 * 
 */
public interface categoryListService {

	/** Retrieve a Category object by ID */
	public Category get(Long categoryID) throws DatabaseException;

	/** 
	 * Retrieve all active category objects in alphabetical order 
	 * A category is considered active if at least one live or discontinued product uses it
	 * */
	public List getAllActive() throws DatabaseException;
	
	/** Retrieve all category objects that are in use in alphabetical order */
	public List getAllStates() throws DatabaseException;
	
	/** 
	 * Retrieves all category objects below the provided one, in alphabetical order 
	 * Duplicates are possible if some categories are set at different levels.
	 * 
	 *  i.e, A->B, A->C, B->B.1, C->B.1 would result in the B.1 category appearing twice 
	 * */
	public List getAllInCategory(int categoryId) throws DatabaseException;
	
	/** Retrieves all categories for a given product id*/
	public List getAllForProduct(int productId) throws DatabaseException;


}
