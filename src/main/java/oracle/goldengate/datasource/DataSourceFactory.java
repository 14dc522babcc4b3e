/*
 * Builds the data source from configuration. It loads the properties, then walks the handler list:
 * each name's type is resolved to a handler class, which is wrapped as a bean, given the
 * properties under that handler's prefix, and initialised with the whole config. The handlers go
 * to a new UserExitDataSource in list order. The single config instance is also exposed by
 * getConfig, so callers read the same properties that load() filled.
 */
package oracle.goldengate.datasource;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.goldengate.datasource.conf.DsHandler;
import oracle.goldengate.datasource.conf.PropertyOption.Prop;
import oracle.goldengate.util.ConfigException;
import oracle.goldengate.util.Util;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/** Creates the data source and its handlers from the {@link DataSourceConfig} (Spring factory bean). */
public class DataSourceFactory {
	private final DataSourceConfig config = new DataSourceConfig();

	public DataSourceConfig getConfig() {
		return config;
	}

	public UserExitDataSource getDataSource() {
		// load() runs on every call and puts the file's values over the current ones.
		config.load();
		Map<String, AbstractHandler> handlers = new LinkedHashMap<String, AbstractHandler>();
		for (String name : config.getProperty(Prop.HANDLER_LIST.getKey()).split(",")) {
			name = name.trim();
			// Empty entries are skipped, such as the middle of "a,,b" or the empty default list; a
			// repeated name replaces the earlier handler but keeps its first position in the
			// LinkedHashMap.
			if (name.isEmpty())
				continue;
			String typeKey = Prop.HANDLER_TYPE.getKey().replace("{name}", name);
			String type = config.getProperty(typeKey);
			DsHandler.Handler handlerType;
			try {
				// String.valueOf turns a missing type into "null", which then fails like any
				// unknown type; "jms" upper-cases to JMS.
				handlerType = DsHandler.Handler.valueOf(String.valueOf(type).toUpperCase());
			} catch (IllegalArgumentException e) {
				throw new ConfigException("Unknown handler type \"" + type + "\" for handler " + name + " (" + typeKey + ")");
			}
			BeanWrapper bean;
			try {
				bean = new BeanWrapperImpl(Util.loadClass(handlerType.getHandlerClassName()));
			} catch (ClassNotFoundException e) {
				throw new ConfigException("Handler class not found: " + handlerType.getHandlerClassName(), e);
			}
			// For the name h1 the prefix is "gg.handler.h1.", so the key
			// "gg.handler.h1.destination" sets the bean property "destination"; the type key
			// shares the prefix, so it is skipped.
			String prefix = Prop.HANDLER_PROPERTY.getKey().replace("{name}", name).replace("{property}", "");
			for (String key : config.stringPropertyNames())
				if (key.startsWith(prefix) && !key.equals(typeKey))
					bean.setPropertyValue(key.substring(prefix.length()), config.getProperty(key));
			AbstractHandler handler = (AbstractHandler) bean.getWrappedInstance();
			// init runs only after every prefixed property is set.
			handler.init(config);
			handlers.put(name, handler);
		}
		return new UserExitDataSource(handlers);
	}
}
