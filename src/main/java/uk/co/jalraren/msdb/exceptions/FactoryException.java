package uk.co.jalraren.msdb.exceptions;

/**
 * A service implementation could not be created
 * 
 */
public class FactoryException extends Exception {

	/**
	 * Constructs new <code>FactoryException</code> with the specified cause.
	 * 
	 * @param cause
	 *            the cause, saved for later retrieval by {@link Throwable#getCause()}.
	 */
	public FactoryException(Throwable cause) {
		super(cause);
	}
}
