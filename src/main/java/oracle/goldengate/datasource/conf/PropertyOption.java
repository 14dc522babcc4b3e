/*
 * Pairs each configuration key with a readable name. The handler keys hold {name} and {property}
 * placeholders that callers replace, so gg.handler.{name}.type becomes gg.handler.h1.type.
 */
package oracle.goldengate.datasource.conf;

import java.util.ArrayList;
import java.util.List;

/** The keys of the data source's properties file. */
public class PropertyOption {
	private PropertyOption() {
	}

	public enum Prop {
		HANDLER_LIST("handler list (names, comma separated)", "gg.handlerlist"),
		HANDLER_TYPE("handler type", "gg.handler.{name}.type"),
		HANDLER_PROPERTY("handler property", "gg.handler.{name}.{property}"),
		JNDI_FACTORY("JNDI initial context factory", "java.naming.factory.initial"),
		JNDI_URL("JNDI provider URL", "java.naming.provider.url");

		private final String name;
		private final String key;

		Prop(String name, String key) {
			this.name = name;
			this.key = key;
		}

		public String getName() {
			return name;
		}

		public String getKey() {
			return key;
		}

		/** The allowed values, or null when any value goes. */
		public List<String> getOptions() {
			// Only the handler type has a closed set of values, built in lower case from the
			// Handler constants; with JMS alone this gives [jms].
			if (this != HANDLER_TYPE)
				return null;
			List<String> types = new ArrayList<String>();
			for (DsHandler.Handler h : DsHandler.Handler.values())
				types.add(h.name().toLowerCase());
			return types;
		}
	}
}
