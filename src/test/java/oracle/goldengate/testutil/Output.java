package oracle.goldengate.testutil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Runs a job and returns what it printed to System.out and System.err. */
final class Output {
	interface Job {
		void run() throws Exception;
	}

	static String of(Job job) throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream both = new PrintStream(buf, true);
		System.setOut(both);
		System.setErr(both);
		try {
			job.run();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return buf.toString();
	}
}
