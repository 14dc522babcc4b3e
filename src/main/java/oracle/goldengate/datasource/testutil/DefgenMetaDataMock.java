package oracle.goldengate.datasource.testutil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Table metadata read from a source-definitions file: each block from "Definition for table NAME"
 * to "End of definition" gives, after "Columns: N", one line per column whose first three fields
 * are name, data type code and length. Comment lines (starting with '*') and header lines are
 * skipped.
 */
public class DefgenMetaDataMock {
	/** Definitions files shipped as resources. */
	public enum SourceDefs {
		PETSTORE("petstore.def");

		private final String resource;

		SourceDefs(String resource) {
			this.resource = resource;
		}

		Reader open() {
			return new InputStreamReader(DefgenMetaDataMock.class.getResourceAsStream(resource), StandardCharsets.UTF_8);
		}
	}

	public static class Column {
		public final String name;
		public final int type;
		public final int length;

		Column(String name, int type, int length) {
			this.name = name;
			this.type = type;
			this.length = length;
		}

		public boolean isNumeric() {
			return type >= 128 && type <= 191;
		}

		public boolean isDate() {
			return type >= 192 && type <= 207;
		}
	}

	private final Map<String, List<Column>> tables = new LinkedHashMap<String, List<Column>>();

	public DefgenMetaDataMock(Reader in) {
		List<Column> columns = null;
		int left = 0;
		for (String line : (Iterable<String>) new BufferedReader(in).lines()::iterator) {
			line = line.trim();
			if (line.startsWith("*")) {
				continue;
			} else if (line.startsWith("Definition for table ")) {
				columns = new ArrayList<Column>();
				tables.put(line.substring("Definition for table ".length()).trim(), columns);
			} else if (line.startsWith("End of definition")) {
				columns = null;
			} else if (columns != null && line.startsWith("Columns:")) {
				left = Integer.parseInt(line.substring("Columns:".length()).trim());
			} else if (columns != null && left > 0 && !line.isEmpty()) {
				String[] f = line.split("\\s+");
				columns.add(new Column(f[0], Integer.parseInt(f[1]), Integer.parseInt(f[2])));
				left--;
			}
		}
	}

	/** The table names, in file order. */
	public List<String> getTableNames() {
		return new ArrayList<String>(tables.keySet());
	}

	public List<Column> getColumns(String table) {
		return tables.get(table);
	}
}
