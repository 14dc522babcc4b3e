/*
 * Unchecked exception thrown on configuration, JMS and resource failures.
 */
package oracle.goldengate.util;

public class GGException extends RuntimeException {
	public GGException(String msg) {
		super(msg);
	}

	public GGException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
