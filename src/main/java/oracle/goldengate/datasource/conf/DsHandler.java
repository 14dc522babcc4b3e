package oracle.goldengate.datasource.conf;

import oracle.goldengate.util.DocumentedAPI;

/** The handler types a data source can be configured with. */
public class DsHandler {
	private DsHandler() {
	}

	/** A handler type; its lower-case name is the type given in the properties file. */
	public enum Handler {
		@DocumentedAPI
		JMS("oracle.goldengate.messaging.JmsHandler", "sends each operation as a JMS text message", "published");

		private final String className;
		private final String description;
		private final String status;

		Handler(String className, String description, String status) {
			this.className = className;
			this.description = description;
			this.status = status;
		}

		public String getHandlerClassName() {
			return className;
		}

		public String getDescription() {
			return description;
		}

		public String getStatus() {
			return status;
		}

		public boolean isPublished() {
			return "published".equals(status);
		}
	}
}
