package uk.co.jalraren.msdb.exceptions;

/**
 * A database or persistence error
 * 
 */
public class DatabaseException extends Exception {

	/**
	 * Constructs new <code>DatabaseException</code> with the specified detail message.
	 * 
	 * @param message
	 *            the detail message.
	 */
	public DatabaseException(String message) {
		super(message);
	}

	/**
	 * Constructs new <code>DatabaseException</code> with the specified cause.
	 * 
	 * @param cause
	 *            the cause, saved for later retrieval by {@link Throwable#getCause()}.
	 */
	public DatabaseException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructs new <code>DatabaseException</code> with the specified detail message and cause.
	 * 
	 * @param message the detail message.
	 * @param cause the cause.
	 */
	public DatabaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
