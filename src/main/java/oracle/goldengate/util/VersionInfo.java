/*
 * Reads the version.properties resource beside this class on every getVersion call and formats its
 * artifact and version keys.
 */
package oracle.goldengate.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The artifact and version this build was made from (see version.properties). */
public class VersionInfo {
	private final Properties props = new Properties();

	private VersionInfo() {
		try (InputStream in = VersionInfo.class.getResourceAsStream("version.properties")) {
			// getResourceAsStream returns null for a missing resource; turning that into an
			// IOException sends it to the same GGException.
			if (in == null)
				throw new IOException("resource not found");
			props.load(in);
		} catch (IOException e) {
			throw new GGException("Unable to read version.properties", e);
		}
	}

	public static VersionInfo getVersion() {
		return new VersionInfo();
	}

	@Override
	public String toString() {
		// A missing key prints as "null".
		return props.getProperty("artifact") + " version " + props.getProperty("version");
	}
}
