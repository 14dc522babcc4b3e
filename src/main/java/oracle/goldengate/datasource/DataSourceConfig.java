package oracle.goldengate.datasource;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import oracle.goldengate.datasource.conf.PropertyOption.Prop;
import oracle.goldengate.util.Config;
import oracle.goldengate.util.ConfigException;

/**
 * The data source's properties: the defaults, with the file named by the system property
 * {@link #GGS_CONF} loaded over them by {@link #load()}.
 */
public class DataSourceConfig extends Properties {
	/** The system property that holds the path of the properties file (unset or empty: defaults only). */
	public static final String GGS_CONF = "GGS_CONF";

	public DataSourceConfig() {
		putAll(getDefaultProperties());
	}

	public Properties getDefaultProperties() {
		Properties p = new Properties();
		p.setProperty(Prop.HANDLER_LIST.getKey(), "");
		p.setProperty(Prop.JNDI_FACTORY.getKey(), "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
		p.setProperty(Prop.JNDI_URL.getKey(), "tcp://localhost:61616");
		return p;
	}

	/** Loads the file named by GGS_CONF, if any, over the defaults. */
	public DataSourceConfig load() {
		String file = System.getProperty(GGS_CONF, "");
		if (!file.isEmpty()) {
			try {
				putAll(new Config(new File(file), getDefaultProperties()));
			} catch (IOException e) {
				throw new ConfigException("Unable to read properties file " + file + ": " + e, e);
			}
		}
		return this;
	}
}
