package oracle.goldengate.testutil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import oracle.goldengate.datasource.DataSourceLauncher;
import oracle.goldengate.datasource.UserExitDataSource;
import oracle.goldengate.datasource.UserExitMain;
import oracle.goldengate.datasource.test.DsTestUtils;
import oracle.goldengate.datasource.testutil.SampleData;
import oracle.goldengate.util.Convert;

import org.kohsuke.args4j.Argument;
import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.ExampleMode;
import org.kohsuke.args4j.Option;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple test driver which generates sample data and sends it through the data source
 * configured in <i>config/ggue-context.xml</i>.
 * <p/>
 * Depending on the command line options, the driver either runs a quick test with hardcoded
 * input data (<i>-q</i>), generates sample data from a source-def file (<i>-defs</i>),
 * or runs a larger set of test data (<i>-big</i>, the default).
 * <p/>
 * Run as follows:
 * <code>
 * java -cp {classpath} oracle.goldengate.testutil.SampleDataDriver [options] {# iterations}
 * </code>
 * <p/>
 * Various parameters of the sample data can also be controlled as follows: <ul>
 * <li> <i>SampleDataDriver.useBefores</i>: if true, use 'before' values in the sample data (default = false)</li>
 * <li> <i>SampleDataDriver.uniqueRecords</i>: if true, use unique data rather than caching records for re-use (default=false)</li>
 * <li> <i>SampleDataDriver.hardCodedTime</i>: if true, use hard-coded timestamps rather than current dates (default=false)</li>
 * </ul>
 */
public class SampleDataDriver {
    private final static Logger logger = LoggerFactory.getLogger(SampleDataDriver.class);
    
    @Option(name = "-q", usage = "quick test (flag): if specified, use hardcoded input data.\n Number of iterations may also be specified (-n).")
    private boolean quickTest = false;

    @Option(name = "-b", usage = "use 'before' values in sample data (default=false)")
    private boolean useBefores = false;

    @Option(name = "-hardtime", usage = "use hard-coded timestamps with 1-second increments, rather than current dates (default=false)")
    private boolean hardCodedTime = false;

    @Option(name = "-unique", usage = "use unique data rather than caching records for re-use (default=false)")
    private boolean uniqueRecords = false;

    /**
     * This flag defaults to true, so the option cannot turn the larger test off.
     */
    @Option(name = "-big", usage = "run a larger set of test data.")
    private boolean bigger = true;

    @Option(name = "-defs", usage = "use a source-def file for generating dummy input (experimental)", metaVar = "< file>")
    private File defs;

    @Option(name = "-h", usage = "print help message and exit")
    private boolean printHelp = false;

    /**
     * The positional argument, if present, replaces this value after parsing.
     */
    @Option(name = "-n", usage = "number of iterations of sample input to generate (is not necessarily # of tx's or # of op's)", metaVar = "<N>")
    private int numIterations = 1;

    @Option(name = "-ops", usage = "number of operations per tx (if supported by the data generator)", metaVar = "<N>")
    private int numOperations = 3;

    // receives other command line arguments than options
    @Argument
    private List<String> arguments = new ArrayList<>();
    
    static final String defaultContext = "config/ggue-context.xml";


    // ------- usage -------
    public void usage(CmdLineParser parser) {
        System.err.println("java -cp {classpath} "+getClass().getName()+" [options...] arguments...");
        // print the list of available options
        parser.printUsage(System.err);
        System.err.println();
        System.err.println("  Example syntax (with options): java "+getClass().getName()+" "
                + parser.printExample(ExampleMode.ALL));
        System.err.println("  Sample usage: \n"
                + "   java -cp ggue.jar:mysample.jar "+getClass().getName()+" -n 2 -b dirdef/tcust.def \n"
                + "   java -cp ggue.jar:mysample.jar "+getClass().getName()+" -n 2 -q \n");
    }

    /**
     * Use SampleData with its default settings to create and send records through the data source
     * started from the default context.
     */
    protected void runBiggerTest() {
        logger.info("Run fixed-size larger column test");
        DsTestUtils util = new DsTestUtils(logger, this); //session
        util.setHardCodedTimestamps(false);
        int numTransactions = this.numIterations;
        
        // Both the larger test and the defs path start the data source from the same fixed context
        // file.
        DataSourceLauncher launcher = new DataSourceLauncher(new String[]{defaultContext});
        UserExitDataSource dataSource = (UserExitDataSource) launcher.getDataSource();

        SampleData tst = new SampleData();
        // One transaction per iteration, each with -ops operations (default 3).
        tst.setNumTransactions(numTransactions);
        tst.setNumOperations( this.numOperations );
        try {
            // These settings come straight from the -hardtime, -unique and -b options.
            tst.setUseFixedTimestamps(hardCodedTime); // false by default
            tst.setUniqueRecords(uniqueRecords);
            tst.setUseBefores(useBefores);
            System.out.println("datasource: "+dataSource);
            tst.processSampleTransactions(dataSource);
            System.out.println("===============================");
            System.out.println(dataSource.getStatusReport());
            System.out.println("===============================");
        }
        finally {
            // Shutdown runs in finally so the launched data source is stopped even if processing
            // throws.
            launcher.shutdown();
        }
    }
    
    /**
     * Run Quick test with basic sample records.
     */
    protected void runQuickTest() {
        logger.info("Run quick test with default source-defs");
        // Zero columns selects the three-element argument form of generateSampleData.
        runQuickTest(0);
    }

    /**
     * Run Quick test with sourcedefs of fixed column size.
     */
    protected void runQuickTest(int cols) {
        logger.info("Run quick test with column size= " + cols);
        // The quick test starts its data source through UserExitMain rather than
        // DataSourceLauncher, and then fetches it from UserExitMain.
        UserExitMain.main(new String[] { defaultContext });
        UserExitDataSource ds = UserExitMain.getDataSource();

        // With zero or negative iterations, no sample data is generated, but the status report
        // below is still printed.
        if (numIterations > 0) {
            // Only zero versus non-zero matters here. The value of cols is never passed on, and
            // any non-zero value selects the four-element form with 50 * 1000 = 50000 as its last
            // element.
            if (cols == 0) {
                DsTestUtils.generateSampleData(ds,
                        new long[] { 0, 0, numIterations });
            } else {
                DsTestUtils.generateSampleData(ds, new long[] { 0, 0,
                        numIterations, 50 * 1000 });
            }
        } //end if

        System.out.println("===============================");
        System.out.println(ds.getStatusReport());
        System.out.println("===============================");
        UserExitMain.shutdown();
    } //end method

    
    /**
     * Generates sample data from the previously defined context and the default source definitions.
     */
    public void generateSampleDataFromSoureDefs() {
        logger.info("Run quick test with default sample data from default sourcedefs");
        generateSampleDataFromSoureDefs(null);
    }

    /**
     * Generates sample data from the previously defined context and the source def file provided
     * in the <i>defsFile</i> parameter (if null, the default source definitions are used).
     */
    public void generateSampleDataFromSoureDefs(String defsFile) {
        logger.info("Run quick test with sample data from sourcedefs:" + defsFile);
        DataSourceLauncher launcher = new DataSourceLauncher(new String[]{defaultContext});
        UserExitDataSource dataSource = (UserExitDataSource) launcher.getDataSource();

        int numTransactions = this.numIterations;

        try {
            // A null path uses SampleData's default source definitions. A path goes to the
            // file-based constructor, which may throw FileNotFoundException.
            SampleData tst = defsFile == null ? new SampleData() : new SampleData(defsFile);  //support default or custom sourcedefs

            tst.setUseFixedTimestamps(hardCodedTime); // false by default
            tst.setUniqueRecords(uniqueRecords);
            tst.setUseBefores(useBefores);
            tst.setNumTransactions(numTransactions);
            tst.setNumOperations( this.numOperations );
            tst.processSampleTransactions(dataSource);
            System.out.println("===============================");
            System.out.println(dataSource.getStatusReport());
            System.out.println("===============================");
        }
        catch (FileNotFoundException ex) {
            System.out.println("Could not load sourcedefs file: " + ex);
        }
        finally {
            launcher.shutdown();
        }
    } //end method


    // ------- main - parse command line, process errors, and init -------
    /**
     * Process command line arguments and then run the appropriate test from the options
     * <i>quickTest</i>, <i>defs</i> (if not null, the source-def file to use) and <i>bigger</i>.
     * @param args 
     */
    public void doMain(String[] args) {
        logger.debug("main program: " + Convert.arrayToString(args));

        CmdLineParser parser = new CmdLineParser(this);

        try {
            // parse the arguments.
            parser.parseArgument(args);
            System.out.println("===============================");
            System.out.println("Run with the following options: \n"
                    + " * iterations:    : " + numIterations + "\n"
                    + " * operations:    " + ": " + numOperations + "\n"
                    + " * quickTest?     " + ": " + quickTest + "\n"
                    + " * uniqueRecords? " + ": " + uniqueRecords + "\n"
                    + " * hardCodedTime? " + ": " + hardCodedTime + "\n"
                    + " * useBefores?    " + ": " + useBefores + "\n"
                    + " * defs file:     " + ": " + defs + "\n"
                    + " * printHelp?     " + ": " + printHelp + "\n"
            );

            // Help is checked after the summary is printed, and it returns before any data source
            // is started.
            if (printHelp) {
                usage(parser);
                return;
            } //end if

            // -- optional: after options, read specified # of test iterations
            if (!arguments.isEmpty()) {
                try {
                    System.out.println("==reading additional args: " + arguments.get(0));
                    numIterations = Integer.parseInt(arguments.get(0));
                }
                catch (Exception e) {
                    //swallow any numeric errors
                    numIterations = "true".equalsIgnoreCase(arguments.get(0).trim()) ? 1 : 0;
                    System.out.println("Can not parse number of iterations: " + arguments.get(0) + ", using n=" + numIterations);
                    // Usage is printed as a hint only; execution continues to the dispatch below.
                    usage(parser);
                }
            } //end if 
        }  //end try block 
        catch (CmdLineException e) {
            // if there's a problem in the command line,
            // you'll get this exception. this will report
            // an error message.
            System.err.println("Exception: " + e);
            // On a parse error nothing is run. Fields may already hold values from options parsed
            // before the failing one.
            usage(parser);
            return;
        }

        // Dispatch precedence: -q wins over -defs, and -defs wins over the larger test. Because
        // 'bigger' starts out true, the larger test runs whenever neither -q nor -defs is given.
        if (quickTest) {
            runQuickTest();
        } else if (defs != null) {
            // The absolute path resolves a relative -defs file against the current working
            // directory before it is handed to SampleData.
            generateSampleDataFromSoureDefs(defs.getAbsolutePath());
        } else if (bigger) {
            runBiggerTest();
        } else {
            generateSampleDataFromSoureDefs();
        }
    } //end method

    /**
     * Main method.  Kick off the test based on the options and the numeric value of # iterations, if provided,
     * parsed in <i>doMain(String[] args)</i>.  You can also limit the # of iterations run via the <i>n</i> parameter
     * @param args 
     */
    public static void main(String[] args) {
        System.out.println("Using Context: " + defaultContext);
        System.out.println("Command line args (" + args.length + "): " + Convert.arrayToString(args) + ")");

        SampleDataDriver dsDriver = new SampleDataDriver();
        dsDriver.doMain(args);      
    } //end main method
} //end class
