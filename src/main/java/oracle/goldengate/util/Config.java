package oracle.goldengate.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The properties of a file, loaded over a copy of the given defaults. */
public class Config extends Properties {
	public static final String EOL = System.lineSeparator();

	public Config(File file, Properties defaults) throws IOException {
		putAll(defaults);
		try (InputStream in = new FileInputStream(file)) {
			load(in);
		}
	}
}
