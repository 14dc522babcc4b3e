/*
 * Command-line JMS consumer. It loads the properties file over the data source defaults and takes
 * the destination and connection factory names from the first listed handler, unless a destination
 * is given. It looks both up through JNDI and receives until one receive times out, then prints
 * the count. IO, naming and JMS failures are wrapped in GGException.
 */
package oracle.goldengate.messaging.util;

import java.io.File;
import java.io.IOException;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import oracle.goldengate.datasource.DataSourceConfig;
import oracle.goldengate.datasource.conf.PropertyOption.Prop;
import oracle.goldengate.util.Config;
import oracle.goldengate.util.GGException;

/**
 * Receives the messages of a JMS destination until none comes for a few seconds, then prints how
 * many it received. Arguments: -p {properties file} [-v] [destination]; -v prints each message's
 * text; the destination defaults to that of the first listed handler.
 */
public class MsgRecv {
	/**
	 * If no message arrives within this many milliseconds, receiving ends; a run lasts at least
	 * this long after the last message.
	 */
	static final long WAIT_MILLIS = 3000;

	public static void main(String[] args) {
		String file = null;
		String destination = null;
		boolean verbose = false;
		// Any argument other than -p and -v is taken as the destination, and with several the last
		// one wins; a final -p with no value also becomes the destination.
		for (int i = 0; i < args.length; i++) {
			if ("-p".equals(args[i]) && i + 1 < args.length)
				file = args[++i];
			else if ("-v".equals(args[i]))
				verbose = true;
			else
				destination = args[i];
		}
		try {
			// The -p file is needed here; its values overlay the same defaults that the data
			// source uses.
			Config conf = new Config(new File(file), new DataSourceConfig().getDefaultProperties());
			// Only the first entry is used: "h1,h2" gives h1 and the prefix "gg.handler.h1.".
			String handler = conf.getProperty(Prop.HANDLER_LIST.getKey()).split(",")[0].trim();
			String prefix = Prop.HANDLER_PROPERTY.getKey().replace("{name}", handler).replace("{property}", "");
			if (destination == null)
				destination = conf.getProperty(prefix + "destination");
			Context ctx = new InitialContext(conf);
			Connection connection = ((ConnectionFactory) ctx.lookup(
					conf.getProperty(prefix + "connectionFactory", "ConnectionFactory"))).createConnection();
			try {
				// start() is needed before the consumer gets messages; the auto-acknowledge
				// session acknowledges each message as it is received.
				connection.start();
				MessageConsumer consumer = connection.createSession(false, Session.AUTO_ACKNOWLEDGE)
						.createConsumer((Destination) ctx.lookup(destination));
				int count = 0;
				// receive returns null after WAIT_MILLIS with nothing, which ends the loop; the
				// cast expects text messages, as JmsHandler sends.
				for (TextMessage m; (m = (TextMessage) consumer.receive(WAIT_MILLIS)) != null; count++)
					if (verbose)
						System.out.println(m.getText());
				System.out.println("Received " + count + " message(s) from " + destination);
			} finally {
				connection.close();
				ctx.close();
			}
		} catch (IOException | NamingException | JMSException e) {
			throw new GGException("Unable to receive messages: " + e, e);
		}
	}
}
