/*
 * Parses command-line arguments with args4j into its own annotated fields and turns the chosen
 * mode into ConsoleAction objects on the Console it owns. getConsole calls init whenever initDone
 * is false, and init parses the arguments and adds actions. Usage wins over the property listing
 * (also chosen by -vverbose), which wins over consumer, then producer; when no action results, a
 * version-info action is added. Leftover positional arguments become the console's arguments and
 * reach each action's execute when Console.run is called. The static parser, guarded by
 * parserLock, is shared with the static printUsage methods.
 */
package oracle.goldengate.testutil;

import gg.Console;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import oracle.goldengate.datasource.DataSourceConfig;
import oracle.goldengate.datasource.DataSourceLauncher;
import oracle.goldengate.datasource.Usage;
import oracle.goldengate.datasource.UserExitDataSource;
import oracle.goldengate.datasource.testutil.DefgenMetaDataMock;
import oracle.goldengate.datasource.testutil.SampleData;
import oracle.goldengate.messaging.util.MsgRecv;
import oracle.goldengate.util.Config;
import oracle.goldengate.util.ConfigException;
import oracle.goldengate.util.Convert;
import oracle.goldengate.util.VersionInfo;

import org.kohsuke.args4j.Argument;
import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Used by the main console to create the set of 'actions' to execute, based
 * on the command-line options. This class needs to be coordinated with 
 * {@link gg.Console Console}. 
 */
public class ConsoleFactory {
    private static final Logger logger = LoggerFactory.getLogger(ConsoleFactory.class);

	/**
	 * Receives every action that init selects.
	 */
	private final Console c;
	final String []args;
	boolean initDone = false;

	/**
	 * Collects the tokens that aren't options, in order; init passes them to the console with
	 * setArgs.
	 */
	@Argument
	private List<String> arguments = new ArrayList<String>();

	@Option(name="-consumer",usage="receive JMS messages (specify properties via \"-conf {file})\"")
	private boolean jmsConsumer;

	@Option(name="-usage",aliases="-help",usage="print usage")
	private boolean printUsage = false;

	@Option(name="-verbose",usage="verbose output")
	private boolean verbose = false;

	@Option(name="-vverbose",usage="very verbose output")
	private boolean vverbose = false;

    @Option(name="-url",usage="URL to resource (depends on other options)", metaVar="<url>")
    private String url = "file://C:/JNDI";

	@Option(name="-wait",usage="Amount of time to pause/wait, eg: 10s or 10000 (by default, milliseconds)", metaVar="<time>")
	private String waitTime = null;
	
	@Option(name="-o", usage="output messages to the screen")
    private boolean doOutput = false;

	@Option(name="-producer",usage="generate transactions, operations (specify properties file via \"-conf {file})\"")
	private boolean jmsProducer = false;

    @Option(name="-conf",usage="use the given config (properties) file", metaVar="<config_file>")
    private String configFile;

    @Option(name="-showProperties",aliases={"-props","-properties"},usage="print out a list of properties used for configuration")
    private boolean printProperties = false;

    @Option(name="-defs",usage="source-definitions file")
    private String sourceDefsFile = null;

    /**
     * Used only by the producer action, as the sample transaction count.
     */
    @Option(name="-tx",usage="number of transactions to use")
    private int numTx = 2;

    /**
     * Zero or less means one operation per table in the sample metadata (see the producer action).
     */
    @Option(name="-op",usage="number of options to use")
    private int numOp = 0;

    /**
     * Static so that the static printUsage methods can reach it; each init replaces it.
     */
    private static CmdLineParser parser;
	private final static Object parserLock = new Object();

	public static abstract class ConsoleAction {
		public abstract void execute(String []args);
	}

	/**
	 * args4j calls this setter when it sees -opts, and every token after it then lands in
	 * arguments instead of being read as an option.
	 */
	@Option(name="-opts",usage="stop processing options")
	public void stopArgs(boolean b ) {
		parser.stopOptionParsing();
	}

	public ConsoleFactory(String []args) {
		this.args = args;
		c = new Console();
	}

	private void addAction(ConsoleAction action) {
		c.addAction( action );
	}
	
	public Console getConsole() {
		if( !initDone ) {
			init();
		}
		return c;
	}

	/** Parse args into switch-es. */
	protected void init() {
		synchronized (parserLock) {
			// The parser is created and used under parserLock because it is shared static state.
			parser = new CmdLineParser(this);
			try {
				parser.parseArgument(args);
			} catch (CmdLineException e) {
				// The offending token is taken from between the first and last double quote of the
				// args4j message, e.g. "\"-foo\" is not a valid option" gives start 1, end 5 and
				// "-foo".
				int start = e.getMessage().indexOf('"')+1;
				int end = e.getMessage().lastIndexOf('"');
				String wrongArgument = e.getMessage().substring(start, end);
				String msg = "Unknown argument: " + wrongArgument;
				printUsage(msg);
				// Usage goes to stderr before the ConfigException is thrown, and no actions are
				// added in that case.
				throw new ConfigException(msg, e);
			}
		}

		if (printUsage) {
			setPrintUsage();
		} else if (printProperties || vverbose) {
			setPrintProperties();
		} else {
			if (jmsConsumer) {
				addAction(new JmsConsumerAction(configFile, doOutput));
			} else if( jmsProducer ) {
				setJmsProducer();
			}
		}
		if( c.getActionCount() == 0 ) {
			setPrintVersionInfo();
		}
		// Set after the actions are chosen, and read by Console.run when it calls each action.
		c.setArgs(arguments);
	}

	private void setPrintVersionInfo() {
        addAction(new ConsoleAction() {
			/** Prints the version info. */
            public void execute( String []args ) {
                VersionInfo version = VersionInfo.getVersion();
                logger.info(version.toString());
                System.out.println(version.toString());
            }
        });
	}

	public void setPrintUsage() {
        addAction(new ConsoleAction() {
            public void execute( String []args ) {
                // Here args are the console's positional arguments, not the raw command line.
                String s = "Usage (options given: " + Convert.arrayToString(args) + "): ";
                logger.info(s);
                System.out.println(s);
                printUsage();
            }
        });
	}

	public void setJmsProducer() {
        addAction(new ConsoleAction() {
            public void execute( String []aargs ) {
				// The given args are not passed on: the producer always runs with an empty argument array.
				aargs = new String[0];
                
				String tmp = "Run JMS Producer... " + Convert.arrayToString(aargs);
                logger.info(tmp);
                System.out.println(tmp);

				// ------------------------------------------------------------
				// --- STEP: start the program (locally).
				// ------------------------------------------------------------
				String []ctx = new String[] { };

				// The previous GGS_CONF value is saved and restored at the end; a previous null is
				// restored as an empty string.
				String old = System.getProperty(DataSourceConfig.GGS_CONF); 
				if (configFile != null) {
					// Override if given on the command line.
					logger.info("Overriding default conf file, using: " + configFile + " (was: "+old+")");
					System.setProperty(DataSourceConfig.GGS_CONF, configFile);
				}
				DataSourceLauncher launcher = new DataSourceLauncher(ctx);

				launcher.getConfig();
				SampleData sampleData = null;

				try {
				    // The source definitions come from the given file or, if none was given, from
				    // the built-in PETSTORE metadata.
				    sampleData = sourceDefsFile != null
				            ? new SampleData(sourceDefsFile)
				            : new SampleData(DefgenMetaDataMock.SourceDefs.PETSTORE);
				    // With numOp at 0 and three tables in the metadata, three operations are
				    // generated.
				    sampleData.setNumOperations(numOp>0 ? numOp : sampleData.getMeta().getTableNames().size());
				    sampleData.setNumTransactions(numTx);
				    sampleData.processSampleTransactions((UserExitDataSource)launcher.getDataSource());
				} catch (FileNotFoundException ex) {
				    logger.error("Unable to run sample data: "+ ex.getLocalizedMessage() + ". (Details: "+ex+")" );
				} catch (Exception e) {
					logger.error("Problem running sample data: " + e.getLocalizedMessage() + ". (Details: "+e+")" );
				} finally {
				    // Clean-shutdown the JMS producer and make sure the
				    // process-thread is shutdown.
				    launcher.shutdown();
				}

				System.setProperty(DataSourceConfig.GGS_CONF, old == null ? "" : old);
			}
			
        });

	}

	/**
	 * Loads the properties file in its constructor, which runs during init. A missing -conf, or a
	 * file that can't be read, therefore throws ConfigException before any action runs.
	 */
	private static class JmsConsumerAction extends ConsoleAction {
		final Config conf;
		final String fileName;
		final boolean output;

		public JmsConsumerAction(String conf, boolean output) {
			if (conf == null) {
				throw new ConfigException("No properties file given for JMS consumer (use -conf {file})");
			}
			try {
				this.fileName = conf;
				this.conf = new Config( new File(conf), new Properties() );
			} catch (IOException ex) {
				throw new ConfigException("Unable to load properties file for JMS consumer", ex);
			}
			this.output = output;
		}

		public void execute(String[] aargs) {
			// Pass the properties file (and verbose flag) ahead of the given args.
			List<String> s = new ArrayList<String>();
			// Example: fileName "c.props", output true and args ["x"] give
			// ["-p","c.props","-v","x"].
			s.add("-p"); s.add(fileName);
			if (output) {
				s.add("-v");
			}
			s.addAll(Arrays.asList( aargs ));
			aargs = s.toArray(new String[0]);

			String tmp = "Run JMS consumer:  args=\"" + Convert.arrayToString(aargs) + "\"";
			logger.info(tmp);
			System.out.println(tmp);
			MsgRecv.main(aargs);
		}
	}

	private void setPrintProperties() {
        addAction(new ConsoleAction() {
            public void execute( String []aargs ) {
                 
                // The verbose flag decides whether handler classes are loaded to list their
                // properties.
                Usage usage = new Usage(verbose);
                String tmp = usage.getUsageMessage();
                logger.info(tmp);
                System.out.println(tmp);
            }
        });
	}

	/** Return a new array with the first element removed. */
	static String []removeFirst(String []args) {
		return removeFirst(args, 1);
	}

    /**
     * A num equal to or larger than the length gives an empty array; e.g. ["a","b","c"] with num 1
     * gives ["b","c"].
     */
    static String[] removeFirst(String[] args, int num) {
        String[] nargs = args.length - num > 0 ? new String[args.length - num] : new String[0];
        int dst = 0;
        int src = num;
        while (src < args.length) {
            nargs[dst++] = args[src++];
        }
        return nargs;
	}

	public static void printUsage() {
		printUsage(null);
	}

	/**
	 * parser is only created in init, so calling this earlier throws NullPointerException.
	 */
	public static void printUsage(String errMsg) {
		synchronized( parserLock ) {
			if (errMsg != null) {
				logger.error(errMsg);
			}
			parser.printUsage(System.err);
		}
	}

	/**
	 * Same flow as Console.main, without the debug log of the arguments.
	 */
	public static void main(String[] args) throws CmdLineException {
		ConsoleFactory consoleFact = new ConsoleFactory(args);
		Console c = consoleFact.getConsole();
		c.run(args);
	}
}
