/*
 * Holds one row change: its type, table, position as sequence number and byte offset, timestamp
 * and column values. toString is the text that handlers and the sample generator use.
 */
package oracle.goldengate.datasource;

import java.time.Instant;
import java.util.Map;

/** One row change. */
public class DsOperation {
	public enum OpType { INSERT, UPDATE, DELETE }

	private final OpType type;
	private final String table;
	private final long seqno;
	private final long rba;
	private final Instant timestamp;
	private final Map<String, String> after;
	private final Map<String, String> before;

	/** The before values may be null. */
	public DsOperation(OpType type, String table, long seqno, long rba, Instant timestamp,
			Map<String, String> after, Map<String, String> before) {
		this.type = type;
		this.table = table;
		this.seqno = seqno;
		this.rba = rba;
		this.timestamp = timestamp;
		this.after = after;
		this.before = before;
	}

	public OpType getType() {
		return type;
	}

	public String getTable() {
		return table;
	}

	@Override
	public String toString() {
		// Gives text like "INSERT S.T1 pos=0/0 ts=... after={ID=1}"; the before part is added only
		// when before values are present.
		return type + " " + table + " pos=" + seqno + "/" + rba + " ts=" + timestamp + " after=" + after
				+ (before != null ? " before=" + before : "");
	}
}
