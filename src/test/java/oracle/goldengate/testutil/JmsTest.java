/*
 * Runs the JMS path end to end against an embedded in-memory broker. The test copies
 * config/jms.properties with the provider URL pointed at the vm transport, produces sample data
 * through ConsoleFactory and SampleDataDriver, then consumes the messages and checks their count
 * and text. The second test checks the consumer's errors for a missing or unknown properties file.
 */
package oracle.goldengate.testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import oracle.goldengate.datasource.DataSourceConfig;
import oracle.goldengate.util.ConfigException;

import org.apache.activemq.broker.BrokerService;
import org.junit.Test;

public class JmsTest {
	@Test
	public void consumerReceivesWhatProducerSent() throws Exception {
		BrokerService broker = new BrokerService();
		broker.setBrokerName("ggtest");
		// No persistence and no JMX keep the broker entirely in memory.
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.start();
		try {
			File conf = File.createTempFile("jms", ".properties");
			Files.writeString(conf.toPath(), new String(Files.readAllBytes(new File("config/jms.properties").toPath()))
					.replace("tcp://localhost:61616", "vm://ggtest?create=false"));
			String old = System.getProperty(DataSourceConfig.GGS_CONF, "");
			ConsoleFactory.main(new String[] { "-producer", "-conf", conf.getPath(), "-tx", "3", "-op", "2" });
			// The producer run must leave GGS_CONF as it found it.
			assertEquals(old, System.getProperty(DataSourceConfig.GGS_CONF));
			String out = Output.of(() -> ConsoleFactory.main(new String[] { "-producer", "-conf", conf.getPath(), "-defs", "no-such.def" }));
			assertTrue(out, out.contains("Unable to run sample data: no-such.def"));
			// No clients left means every producer closed its connection, including the failed
			// run.
			assertEquals(0, broker.getBroker().getClients().length);

			System.setProperty(DataSourceConfig.GGS_CONF, conf.getPath());
			// GGS_CONF is how the driver's data source finds the copied config.
			SampleDataDriver.main(new String[] { "-q", "1" });
			System.setProperty(DataSourceConfig.GGS_CONF, old);
			assertEquals(0, broker.getBroker().getClients().length);

			out = Output.of(() -> ConsoleFactory.main(new String[] { "-consumer", "-conf", conf.getPath(), "-o" }));
			// 11 messages are the 3 × 2 from the first run plus the 5 of a one-transaction quick
			// test; the failed run sent none.
			assertTrue(out, out.contains("Received 11 message(s) from dynamicQueues/gg.queue"));
			// The leading newline checks that each message's text starts its own line.
			assertTrue(out, out.contains("\nINSERT PETSTORE.CATEGORY pos="));
			assertTrue(out, out.contains("\nUPDATE PETSTORE.PRODUCT pos="));
		} finally {
			broker.stop();
		}
	}

	@Test
	public void consumerWithoutConfFileFails() {
		try {
			// getConsole alone triggers the checks, without receiving anything.
			new ConsoleFactory(new String[] { "-consumer", "-conf", "no-such.properties" }).getConsole();
			fail();
		} catch (ConfigException e) {
			assertEquals("Unable to load properties file for JMS consumer", e.getMessage());
		}
		try {
			new ConsoleFactory(new String[] { "-consumer" }).getConsole();
			fail();
		} catch (ConfigException e) {
			assertEquals("No properties file given for JMS consumer (use -conf {file})", e.getMessage());
		}
	}
}
