package uk.co.jalraren.msdb.utility;

import uk.co.jalraren.msdb.domain.contentpack.ContentPack;

/**
 * Helpers for the shop's pages
 * 
 */
public class ShoppingUtils {

	/** The URL of a file of a content pack, under the store address in store.url */
	public static String getStoreURL(ContentPack contentPack, String fileReference) {
		return ApplicationProperties.getProperty("store.url") + "/" + contentPack.getProductId() + "/" + fileReference;
	}
}
