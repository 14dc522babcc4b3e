package oracle.goldengate.datasource;

/** A handler receives the operations and commits that reach the data source. */
public abstract class AbstractHandler {
	public abstract void init(DataSourceConfig config);

	public abstract void operationAdded(DsOperation op);

	public abstract void transactionCommit();

	public abstract void destroy();
}
