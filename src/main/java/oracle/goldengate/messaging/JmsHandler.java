/*
 * Sends operations to JMS. init looks up the connection factory and destination through JNDI and
 * opens a connection, a transacted session and a producer. operationAdded sends each operation's
 * text, transactionCommit commits the session so that one transaction's messages are released
 * together, and destroy closes the connection. DataSourceFactory sets the two name properties
 * before init, so the setters must run first; JMS and naming failures become GGException.
 */
package oracle.goldengate.messaging;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import oracle.goldengate.datasource.AbstractHandler;
import oracle.goldengate.datasource.DataSourceConfig;
import oracle.goldengate.datasource.DsOperation;
import oracle.goldengate.util.GGException;

/**
 * Sends one text message per operation to a JMS destination, in a transacted session that is
 * committed at each transaction commit. The destination and connection factory are JNDI names,
 * looked up with the data source's properties as the JNDI environment.
 */
public class JmsHandler extends AbstractHandler {
	private String destination;
	/**
	 * This JNDI name is used when no connectionFactory property is configured.
	 */
	private String connectionFactory = "ConnectionFactory";
	private Connection connection;
	private Session session;
	private MessageProducer producer;

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public void setConnectionFactory(String connectionFactory) {
		this.connectionFactory = connectionFactory;
	}

	@Override
	public void init(DataSourceConfig config) {
		try {
			// The config's properties, including the initial context factory and provider URL,
			// serve as the JNDI environment.
			Context ctx = new InitialContext(config);
			connection = ((ConnectionFactory) ctx.lookup(connectionFactory)).createConnection();
			// In a transacted session, sent messages are not delivered until commit, and the
			// acknowledge mode is ignored.
			session = connection.createSession(true, Session.SESSION_TRANSACTED);
			producer = session.createProducer((Destination) ctx.lookup(destination));
			ctx.close();
		} catch (NamingException | JMSException e) {
			throw new GGException("Unable to open JMS destination " + destination + ": " + e, e);
		}
	}

	@Override
	public void operationAdded(DsOperation op) {
		try {
			// This requires init to have succeeded, because producer and session are set only
			// there.
			producer.send(session.createTextMessage(op.toString()));
		} catch (JMSException e) {
			throw new GGException("Unable to send to " + destination + ": " + e, e);
		}
	}

	@Override
	public void transactionCommit() {
		try {
			session.commit();
		} catch (JMSException e) {
			throw new GGException("Unable to commit to " + destination + ": " + e, e);
		}
	}

	@Override
	public void destroy() {
		try {
			// Closing the connection also closes its session and producer, and any sends not yet
			// committed are rolled back.
			connection.close();
		} catch (JMSException e) {
			throw new GGException("Unable to close the connection to " + destination + ": " + e, e);
		}
	}
}
