package uk.co.jalraren.msdb.exceptions;

/**
 * An object failed validation before it was stored
 * 
 */
public class ValidationException extends Exception {

	/**
	 * Constructs new <code>ValidationException</code> with the specified detail message.
	 * 
	 * @param message
	 *            the detail message.
	 */
	public ValidationException(String message) {
		super(message);
	}
}
