package oracle.goldengate.datasource;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/** Starts the data source from Spring context files. */
public class DataSourceLauncher {
	private final ClassPathXmlApplicationContext context;

	/** With no context files, {@link UserExitMain#defaultContext} is used. */
	public DataSourceLauncher(String[] contexts) {
		context = new ClassPathXmlApplicationContext(contexts.length == 0 ? UserExitMain.defaultContext : contexts);
	}

	public Object getDataSource() {
		return context.getBean("dataSource");
	}

	public DataSourceConfig getConfig() {
		return context.getBean(DataSourceFactory.class).getConfig();
	}

	/** Closes the context, which shuts down the data source and its handlers. */
	public void shutdown() {
		context.close();
	}
}
