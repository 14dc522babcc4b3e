/*
 * Passes each operation and commit to every handler in map order and keeps running counts for
 * getStatusReport. transactionBegin only counts, because handlers get no begin event, and shutdown
 * destroys each handler.
 */
package oracle.goldengate.datasource;

import java.util.Map;
import java.util.TreeMap;

import oracle.goldengate.util.Config;

/** The entry of the transaction stream: hands each event to every handler and counts it. */
public class UserExitDataSource {
	private final Map<String, AbstractHandler> handlers;
	private long transactions;
	private long operations;
	/**
	 * TreeMaps keep the report's keys sorted, e.g. {DELETE=5, INSERT=5, UPDATE=5}.
	 */
	private final Map<String, Integer> byType = new TreeMap<String, Integer>();
	private final Map<String, Integer> byTable = new TreeMap<String, Integer>();

	public UserExitDataSource(Map<String, AbstractHandler> handlers) {
		this.handlers = handlers;
	}

	public void transactionBegin() {
		transactions++;
	}

	public void operationAdded(DsOperation op) {
		operations++;
		// merge starts a new key at 1 and adds 1 to an existing one.
		byType.merge(op.getType().toString(), 1, Integer::sum);
		byTable.merge(op.getTable(), 1, Integer::sum);
		// Counting comes before delivery, so an operation that a handler fails on is still
		// counted.
		for (AbstractHandler h : handlers.values())
			h.operationAdded(op);
	}

	public void transactionCommit() {
		for (AbstractHandler h : handlers.values())
			h.transactionCommit();
	}

	public String getStatusReport() {
		return "Transactions: " + transactions + Config.EOL
				+ "Operations: " + operations + " " + byType + Config.EOL
				+ "Operations by table: " + byTable + Config.EOL
				+ "Handlers: " + handlers.keySet();
	}

	public void shutdown() {
		for (AbstractHandler h : handlers.values())
			h.destroy();
	}
}
