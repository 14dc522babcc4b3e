package oracle.goldengate.util;

import java.util.Arrays;

/** Conversions to text. */
public class Convert {
	private Convert() {
	}

	/** Returns "[a, b]" for the given array, or "null". */
	public static String arrayToString(Object[] array) {
		return Arrays.toString(array);
	}
}
