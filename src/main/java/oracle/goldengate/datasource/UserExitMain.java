/*
 * Starts the data source from context files through a DataSourceLauncher, using the bundled
 * DataSource-context.xml when main gets no arguments. It keeps the launcher and data source in
 * static fields so that getDataSource and shutdown can reach them later. Both fields are null
 * until main succeeds, so shutdown before then throws NullPointerException. When startup throws a
 * RuntimeException, main builds a shortened message with filterExceptionMessage, logs it, prints
 * it, and rethrows it as GGException.
 */
package oracle.goldengate.datasource;

import oracle.goldengate.util.Convert;
import oracle.goldengate.util.GGException;
import oracle.goldengate.util.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Defaults to a user-exit data source, ie.
 * {@link oracle.goldengate.datasource.UserExitDataSource UserExitDataSource.}
 */
public class UserExitMain {
    private static final Logger logger = LoggerFactory.getLogger(UserExitMain.class);
	private static UserExitDataSource dataSource;
	private static DataSourceLauncher launcher;
    public static final String[] defaultContext = new String[] { "/oracle/goldengate/datasource/DataSource-context.xml" };
	
	static {
		// ------------------------------------------------------------
		// Start the logging early.
		// ------------------------------------------------------------
		try {
			// If this first logging call throws, the error is printed to stderr and rethrown,
			// which fails class initialization.
			logger.debug("Initialize logging");
		} catch (RuntimeException e) {
			System.err.println("Error initializing Java application logging: "+e);
			e.printStackTrace();
			logger.error("Error initializing Java application logging: "+e, e);
			throw e;
		}

		logger.debug("UserExitMain default context: "+Convert.arrayToString(defaultContext));
	}
	
	/**
	 * Private so that the class is used only through its static members.
	 */
	private UserExitMain() {
		super();
	}

	public static UserExitDataSource getDataSource() {
		return dataSource;
	}
	
	public static void shutdown() {
		launcher.shutdown();
	}

	/** Do some text trimming to try to find the key information 
	 * most-likely-to-be-needed and return it. */
    protected static String filterExceptionMessage(String msg) {
        // msg must be non-null. Three trims run in turn: the Spring BeanCreationException prefix
        // up to "threw exception;", then a leading "nested exception is", then a leading
        // oracle.goldengate class token. Example: "oracle.goldengate.util.ConfigException: bad
        // file" loses "oracle.goldengate.util.ConfigException:" because \S also matches the colon,
        // leaving " bad file".
        logger.debug("Exception (full string, len="+msg.length()+") => "+msg);

        // Get rid of the core exception
        msg = msg.replaceFirst("org.springframework.beans.factory.BeanCreationException.*DataSourceFactory.getDataSource... *threw exception;* *", "");

        logger.trace("Exception (trimmed string, len="+msg.length()+") => "+msg);

        // In case there are leading verbs, eg. "; nested exception is"
        msg = msg.replaceFirst("^ *nested exception is *", "");

        logger.trace("Exception (trimmed further, len="+msg.length()+") => "+msg);

        // The internal exception is reported as oracle.goldengate..., all the rest can be ignored.
        msg = msg.replaceFirst("^oracle.goldengate[\\S]*", "");
        
        logger.debug("Exception (trimmed, len="+msg.length()+") => "+msg);

        return msg;
    }

    public static void main( String[] args ) {
		try {
			logger.info("Starting Java user-exit");
			logger.debug("Starting main: "+UserExitMain.class+", with arguments: "+Convert.arrayToString(args));
			
			// Any arguments replace the default context list entirely rather than adding to it.
			String [] contextFiles = args.length < 1 ? defaultContext : args;
			
			launcher = new DataSourceLauncher(contextFiles);
			
			// A data source of another type throws ClassCastException, which is a RuntimeException
			// and so is handled below like any other startup failure.
			dataSource = (UserExitDataSource)launcher.getDataSource();
        } catch( RuntimeException e ) {
        	String to_str = e.toString();
        	logger.debug("Trim exception: "+to_str);
        	// Strings shorter than five characters or ending in "null" are kept whole behind a
        	// generic prefix instead of being trimmed.
        	if( to_str.length() < 5 || to_str.endsWith("null") ) {
        	    to_str = "An exception has occurred: "+to_str;
        	    logger.debug("to short to trim, return: "+to_str);
        	} else {
        	    to_str = filterExceptionMessage(to_str);
            	}
        	
            to_str += "\n";
            
			// The stack text, with causes, goes through the same filter and is appended after the
			// message line.
			String stack = Util.getStackTraceWithCause(e, null, "org.springframework");

			stack = filterExceptionMessage(stack);
						
			logger.debug("Stack trace: "+stack);
			to_str += stack;
			
			logger.error(to_str, e);
			System.err.println(to_str);
        	e.printStackTrace();
        	// dataSource is left unset, and the caller receives the failure as a GGException that
        	// carries the trimmed text.
        	throw new GGException(to_str, e);
        }
	}
}
