/*
 * Feeds a UserExitDataSource with synthetic transactions built from table metadata. Callers set
 * options first and then call processSampleTransactions. The running counts, the position and each
 * table's last row carry across calls, so a second run continues where the first one stopped. Each
 * operation takes its table and type from the running count modulo their numbers, builds or reuses
 * a row, and moves the byte offset on by the length of the operation's text.
 */
package oracle.goldengate.datasource.testutil;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.time.Instant;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.goldengate.datasource.DsOperation;
import oracle.goldengate.datasource.DsOperation.OpType;
import oracle.goldengate.datasource.UserExitDataSource;
import oracle.goldengate.datasource.testutil.DefgenMetaDataMock.Column;

/**
 * Generates transactions from table metadata: each transaction has N operations over the tables
 * in turn, with the types insert, update and delete in turn.
 */
public class SampleData {
	private static final Instant FIXED_START = Instant.parse("2010-01-01T00:00:00Z");

	private final DefgenMetaDataMock meta;
	/**
	 * Holds the last row sent for each table; it supplies the before values, and it is the row
	 * reused when uniqueRecords is off.
	 */
	private final Map<String, Map<String, String>> rows = new HashMap<String, Map<String, String>>();
	private int numTransactions = 1;
	private int numOperations = 0;
	private boolean useFixedTimestamps = false;
	private boolean uniqueRecords = false;
	private boolean useBefores = false;
	private long seqno = 0;
	private long rba = 0;
	private int charColumnSize = 0;
	/**
	 * Counts the operations sent over all transactions and calls; it chooses the table, the type
	 * and the fixed timestamp.
	 */
	private long opCount = 0;
	/**
	 * Counts the rows built so far; its new value is the number put into each row's values.
	 */
	private long rowCount = 0;

	public SampleData() {
		this(DefgenMetaDataMock.SourceDefs.PETSTORE);
	}

	public SampleData(String file) throws FileNotFoundException {
		meta = new DefgenMetaDataMock(new FileReader(file));
	}

	public SampleData(DefgenMetaDataMock.SourceDefs defs) {
		meta = new DefgenMetaDataMock(defs.open());
	}

	public void setNumTransactions(int numTransactions) {
		this.numTransactions = numTransactions;
	}

	/** Zero or less: one operation per table. */
	public void setNumOperations(int numOperations) {
		this.numOperations = numOperations;
	}

	/** True: a fixed start, one second later each operation; false: now. */
	public void setUseFixedTimestamps(boolean useFixedTimestamps) {
		this.useFixedTimestamps = useFixedTimestamps;
	}

	/** True: new values every operation; false: a table's row is made once and re-used. */
	public void setUniqueRecords(boolean uniqueRecords) {
		this.uniqueRecords = uniqueRecords;
	}

	/** True: updates and deletes carry before values. */
	public void setUseBefores(boolean useBefores) {
		this.useBefores = useBefores;
	}

	public void setStartPosition(long seqno, long rba) {
		this.seqno = seqno;
		this.rba = rba;
	}

	/** Zero or less: character values are cut to their column's length. */
	public void setCharColumnSize(int charColumnSize) {
		this.charColumnSize = charColumnSize;
	}

	public DefgenMetaDataMock getMeta() {
		return meta;
	}

	public void processSampleTransactions(UserExitDataSource ds) {
		List<String> tables = meta.getTableNames();
		// With five tables and no operation count, each transaction has five operations.
		int ops = numOperations > 0 ? numOperations : tables.size();
		for (int tx = 0; tx < numTransactions; tx++) {
			ds.transactionBegin();
			for (int i = 0; i < ops; i++, opCount++) {
				// With five tables, opCount 7 gives table index 2 and type index 1, which is
				// UPDATE.
				String table = tables.get((int) (opCount % tables.size()));
				OpType type = OpType.values()[(int) (opCount % OpType.values().length)];
				Instant ts = useFixedTimestamps ? FIXED_START.plusSeconds(opCount) : Instant.now();
				Map<String, String> before = rows.get(table);
				// A table's first operation always builds a row, even when it is an update or
				// delete.
				Map<String, String> after = uniqueRecords || before == null ? makeRow(table, ts) : before;
				rows.put(table, after);
				DsOperation op = new DsOperation(type, table, seqno, rba, ts, after,
						useBefores && type != OpType.INSERT ? (before != null ? before : after) : null);
				ds.operationAdded(op);
				// Only rba advances, by the length of the operation's text; seqno stays at its
				// start value.
				rba += op.toString().length();
			}
			ds.transactionCommit();
		}
	}

	private Map<String, String> makeRow(String table, Instant ts) {
		// The pre-increment makes the first row's number 1, as in "CATID-1".
		long n = ++rowCount;
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (Column c : meta.getColumns(table)) {
			String value;
			// Date columns get the operation's timestamp, numeric columns the row number cut to
			// the column length, and character columns the text "NAME-n".
			if (c.isDate())
				value = ts.toString();
			else if (c.isNumeric())
				value = cut(String.valueOf(n), c.length);
			else if (charColumnSize > 0)
				value = String.format("%-" + charColumnSize + "." + charColumnSize + "s", c.name + "-" + n);
			else
				value = cut(c.name + "-" + n, c.length);
			row.put(c.name, value);
		}
		return row;
	}

	private static String cut(String s, int length) {
		// cut("CATID-1", 3) gives "CAT".
		return s.length() > length ? s.substring(0, length) : s;
	}
}
