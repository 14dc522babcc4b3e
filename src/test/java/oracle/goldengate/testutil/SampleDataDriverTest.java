/*
 * Tests sample data generation. It checks the driver's counts for quick and larger runs, the
 * parsing of a small definitions text and its use as a file, and how SampleData's options shape
 * each operation's text. It also checks that help starts nothing and that an unknown handler type
 * fails. record captures each operation's text through an inline handler.
 */
package oracle.goldengate.testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.goldengate.datasource.AbstractHandler;
import oracle.goldengate.datasource.DataSourceConfig;
import oracle.goldengate.datasource.DsOperation;
import oracle.goldengate.datasource.UserExitDataSource;
import oracle.goldengate.datasource.UserExitMain;
import oracle.goldengate.datasource.testutil.DefgenMetaDataMock;
import oracle.goldengate.datasource.testutil.SampleData;
import oracle.goldengate.util.GGException;

import org.junit.Test;

public class SampleDataDriverTest {
	/**
	 * There are two tables: S.T1 with numeric ID (134) and character NAME, and S.T2 with one date
	 * column (192). Header and comment lines are skipped, and "* skipped" does not count toward
	 * Columns.
	 */
	static final String DEFS = "* comment\nDatabase type: ORACLE\n"
			+ "Definition for table S.T1\nRecord length: 20\nSyskey: 0\nColumns: 2\n"
			+ "ID 134 4 0 0\n* skipped\nNAME 64 3 4 0\nEnd of definition\n"
			+ "Definition for table S.T2\nColumns: 1\nWHEN 192 19 0 0\nEnd of definition\n";

	@Test
	public void quickTestReportsCounts() throws Exception {
		String out = Output.of(() -> SampleDataDriver.main(new String[] { "-q", "3" }));
		assertTrue(out, out.contains("Transactions: 3"));
		// Three transactions of five operations each, one per sample table, with the types cycling
		// evenly.
		assertTrue(out, out.contains("Operations: 15 {DELETE=5, INSERT=5, UPDATE=5}"));
	}

	@Test
	public void largerTestReportsByTypeAndTable() throws Exception {
		String out = Output.of(() -> SampleDataDriver.main(new String[] { "-n", "2", "-ops", "4" }));
		// 8 operations: counts 0 to 7 modulo 3 give INSERT at 0, 3, 6, UPDATE at 1, 4, 7 and
		// DELETE at 2, 5; modulo 5, the first three tables in file order get two each.
		assertTrue(out, out.contains("Operations: 8 {DELETE=2, INSERT=3, UPDATE=3}"));
		assertTrue(out, out.contains("{PETSTORE.CATEGORY=2, PETSTORE.ITEM=2, PETSTORE.LINEITEM=1, PETSTORE.ORDERS=1, PETSTORE.PRODUCT=2}"));
	}

	@Test
	public void definitionsFileDrivesTheData() throws Exception {
		DefgenMetaDataMock meta = new DefgenMetaDataMock(new StringReader(DEFS));
		// Table names keep file order.
		assertEquals(List.of("S.T1", "S.T2"), meta.getTableNames());
		assertEquals("NAME", meta.getColumns("S.T1").get(1).name);
		assertEquals(1, meta.getColumns("S.T2").size());

		File defs = File.createTempFile("test", ".def");
		Files.writeString(defs.toPath(), DEFS);
		String out = Output.of(() -> SampleDataDriver.main(new String[] { "-defs", defs.getPath(), "-n", "2" }));
		// The two tables take turns, so the operations split evenly.
		assertTrue(out, out.contains("Operations by table: {S.T1=3, S.T2=3}"));

		out = Output.of(() -> SampleDataDriver.main(new String[] { "-defs", "no-such.def" }));
		assertTrue(out, out.contains("Could not load sourcedefs file: java.io.FileNotFoundException"));
	}

	@Test
	public void sampleDataOptionsShapeTheOperations() throws Exception {
		SampleData data = new SampleData();
		data.setNumOperations(6);
		data.setUseFixedTimestamps(true);
		data.setUseBefores(true);
		List<String> ops = record(data);
		// The first operation has count 0, so it is an INSERT on the first table at position 0/0
		// with the fixed start time and row number 1.
		assertTrue(ops.get(0), ops.get(0).startsWith("INSERT PETSTORE.CATEGORY pos=0/0 ts=2010-01-01T00:00:00Z after={CATID=CATID-1,"));
		assertFalse(ops.get(0), ops.get(0).contains("before="));
		// Each operation is one second later than the one before.
		assertTrue(ops.get(1), ops.get(1).contains("ts=2010-01-01T00:00:01Z"));
		// With five tables, count 5 returns to the first table, and 5 modulo 3 gives DELETE.
		assertTrue(ops.get(5), ops.get(5).startsWith("DELETE PETSTORE.CATEGORY"));
		// Without unique records the delete reuses the inserted row, so its before text equals the
		// insert's after text, which is the insert's whole tail.
		assertTrue(ops.get(5), ops.get(5).endsWith("before=" + ops.get(0).replaceAll(".*after=", "")));

		data = new SampleData();
		data.setNumOperations(6);
		data.setUniqueRecords(true);
		ops = record(data);
		// With unique records each operation builds a row, so the category's second row has number
		// 6 instead of 1.
		assertNotEquals(ops.get(0).replaceAll(".*after=", ""), ops.get(5).replaceAll(".*after=", ""));
	}

	@Test
	public void helpStartsNothing() throws Exception {
		String out = Output.of(() -> SampleDataDriver.main(new String[] { "-h" }));
		assertTrue(out, out.contains("Example syntax"));
		assertFalse(out, out.contains("Transactions:"));
	}

	@Test
	public void unknownHandlerTypeFails() throws Exception {
		File conf = File.createTempFile("test", ".properties");
		Files.writeString(conf.toPath(), "gg.handlerlist=h1\ngg.handler.h1.type=nosuch\n");
		// GGS_CONF is global, so finally clears it and later tests use the defaults.
		System.setProperty(DataSourceConfig.GGS_CONF, conf.getPath());
		try {
			// Output.of restores the streams before the exception reaches the catch.
			Output.of(() -> UserExitMain.main(new String[0]));
			fail();
		} catch (GGException e) {
			// The type is quoted as written in the file.
			assertTrue(e.getMessage(), e.getMessage().contains("Unknown handler type \"nosuch\" for handler h1"));
		} finally {
			System.clearProperty(DataSourceConfig.GGS_CONF);
		}
	}

	/** The text of each operation that the data reaches a handler with. */
	static List<String> record(SampleData data) {
		List<String> ops = new ArrayList<String>();
		// singletonMap gives one handler, named rec, which records the text at delivery; the other
		// events are ignored.
		data.processSampleTransactions(new UserExitDataSource(Collections.singletonMap("rec", new AbstractHandler() {
			public void init(DataSourceConfig config) {
			}

			public void operationAdded(DsOperation op) {
				ops.add(op.toString());
			}

			public void transactionCommit() {
			}

			public void destroy() {
			}
		})));
		return ops;
	}
}
