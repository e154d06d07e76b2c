package uk.co.jalraren.msdb.exceptions;

/**
 * A Zuora API error
 * 
 */
public class ZuoraException extends Exception {
	/**
	 * Only the two constructors that take a com.zuora.api.Error set this, so getError() returns
	 * null for exceptions built any other way.
	 */
	private com.zuora.api.Error zError; 
	public com.zuora.api.Error getError() { return zError;	}

	/**
     * <p>
     * Constructs new <code>ZuoraException</code> without detail message.
     * </p>
     */
	public ZuoraException() {
	}

	/**
     * <p>
     * Constructs new <code>ZuoraException</code> with the specified Zuora error
     * message.
     * </p>
     * 
     * @param message
     *            the detail message.
     */
	public ZuoraException(com.zuora.api.Error message) {
		// The message is always the fixed text "ZuoraError". The details stay in zError and do not
		// appear in getMessage().
		super("ZuoraError");
		zError = message;
	}
	/**
	 * Constructs new <code>ZuoraException</code> with the specified detail
	 * message.
	 * 
	 * @param message
	 *            the detail message.
	 */
	public ZuoraException(String message) {
		super(message);
	}

	/**
     * <p>
     * Constructs new <code>ZuoraException</code> with the specified cause and a
     * detail message of <tt>(cause==null ? null : cause.toString())</tt> (which
     * typically contains the class and detail message of <tt>cause</tt>).
     * </p>
     * 
     * @param cause
     *            the cause which is saved for later retrieval by the
     *            {@link Throwable#getCause()} method. (A <tt>null</tt> value is
     *            permitted, and indicates that the cause is nonexistent or
     *            unknown.)
     */
	public ZuoraException(Throwable cause) {
		super(cause);
	}

	/**
     * <p>
     * Constructs a new ZuoraException with a Zuora error message and the
     * specified cause.
     * </p>
     * 
     * @param cause
     *            the cause which is saved for later retrieval by the
     *            {@link Throwable#getCause()} method. (A <tt>null</tt> value is
     *            permitted, and indicates that the cause is nonexistent or
     *            unknown.)
     * @param message
     *            The error message
     */
	public ZuoraException(com.zuora.api.Error message, Throwable cause) {
		// This uses the same fixed message as the single-error constructor, and the cause is kept
		// for getCause().
		super("ZuoraError", cause);
		zError=message;
	}

	/**
	 * <p>Constructs new <code>ZuoraException</code> with the specified detail
	 * message and cause.</p>
	 * 
	 * @param message the detail message. This detail message is saved for
	 * later retrieval by the {@link Throwable#getMessage()} method.
	 * @param cause the cause. This cause is saved for later retrieval by
	 * the {@link Throwable#getCause()} method. (A <tt>null</tt> value is
	 * permitted, and indicates that the cause is nonexistent or unknown.)
	 */

	public ZuoraException(String message, Throwable cause) {
		super(message, cause);
	}
}
