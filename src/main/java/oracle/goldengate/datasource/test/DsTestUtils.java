package oracle.goldengate.datasource.test;

import oracle.goldengate.datasource.UserExitDataSource;
import oracle.goldengate.datasource.testutil.SampleData;

import org.slf4j.Logger;

/** Helpers for drivers that push sample data through a data source. */
public class DsTestUtils {
	private final Logger logger;

	public DsTestUtils(Logger logger, Object owner) {
		this.logger = logger;
		logger.debug("Sample data utilities for: {}", owner);
	}

	public void setHardCodedTimestamps(boolean hardCoded) {
		logger.debug("Hard-coded timestamps: {}", hardCoded);
	}

	/**
	 * Runs the default definitions with fixed timestamps; params: {start sequence number,
	 * start byte offset, transactions[, character column size]}.
	 */
	public static void generateSampleData(UserExitDataSource ds, long[] params) {
		SampleData data = new SampleData();
		data.setUseFixedTimestamps(true);
		data.setStartPosition(params[0], params[1]);
		data.setNumTransactions((int) params[2]);
		if (params.length > 3)
			data.setCharColumnSize((int) params[3]);
		data.processSampleTransactions(ds);
	}
}
