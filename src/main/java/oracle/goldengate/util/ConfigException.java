package oracle.goldengate.util;

/** A configuration that can't be read or used. */
public class ConfigException extends GGException {
	public ConfigException(String msg) {
		super(msg);
	}

	public ConfigException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
