/*
 * Tests the Console command line by capturing what it prints. With no options it prints the
 * version; -help echoes the arguments it was given and lists option aliases; -props lists keys,
 * defaults and handler types; an unknown option raises ConfigException.
 */
package oracle.goldengate.testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gg.Console;
import oracle.goldengate.datasource.Usage;
import oracle.goldengate.util.ConfigException;

import org.junit.Test;

public class ConsoleTest {
	@Test
	public void noOptionsPrintsVersion() throws Exception {
		String out = Output.of(() -> Console.main(new String[0]));
		// (?s) lets . match newlines, so the version line may be anywhere in the output.
		assertTrue(out, out.matches("(?s).*ggue version \\S+.*"));
	}

	@Test
	public void usagePrintsGivenArgsAndOptions() throws Exception {
		String out = Output.of(() -> Console.main(new String[] { "-help", "x" }));
		assertTrue(out, out.contains("Usage (options given: [x])"));
		assertTrue(out, out.contains("-showProperties (-props, -properties)"));
	}

	@Test
	public void propertiesListKeysDefaultsAndHandlers() throws Exception {
		String out = Output.of(() -> Console.main(new String[] { "-props" }));
		assertTrue(out, out.contains("gg.handler.{name}.type     [jms]"));
		assertTrue(out, out.contains("java.naming.provider.url:  tcp://localhost:61616"));
		assertTrue(out, out.contains("JMS => "));
		// Handler bean properties are expected only with the verbose flags used below.
		assertFalse(out, out.contains("connectionFactory"));
		// The property listing must end with the full usage text.
		assertTrue(out.endsWith(Output.of(() -> Usage.main(new String[0]))));

		out = Output.of(() -> Console.main(new String[] { "-vverbose", "-verbose" }));
		assertTrue(out, out.contains("(oracle.goldengate.messaging.JmsHandler)"));
		// connectionFactory and destination must follow the class name in that order, separated
		// only by whitespace.
		assertTrue(out, out.matches("(?s).*JmsHandler\\)\\s+connectionFactory\\s+destination.*"));
	}

	@Test
	public void unknownOptionFails() throws Exception {
		try {
			// getConsole alone is enough to reject the argument.
			new ConsoleFactory(new String[] { "-nosuch" }).getConsole();
			fail();
		} catch (ConfigException e) {
			assertEquals("Unknown argument: -nosuch", e.getMessage());
		}
	}
}
