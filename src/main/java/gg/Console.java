package gg;

import java.util.ArrayList;
import java.util.List;

import oracle.goldengate.testutil.ConsoleFactory;
import oracle.goldengate.util.Convert;

import org.kohsuke.args4j.CmdLineException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Used to drive built-in actions. Reads command line args to find the
 * actions to run, and dispatches them.
 */
public class Console {
    private static final Logger logger = LoggerFactory.getLogger(Console.class);

	private List<ConsoleFactory.ConsoleAction> actionList = new ArrayList<ConsoleFactory.ConsoleAction>();
	private List<String> arguments = new ArrayList<String>();

	/** Add a command, action to be executed when {@link #run} is called. */
	public void addAction(ConsoleFactory.ConsoleAction action) {
		actionList.add(action);
	}

	public List<ConsoleFactory.ConsoleAction> getActionList() {
		return actionList;
	}
	
	/** Returns the number of actions to be performed. */
	public int getActionCount() {
		return actionList.size();
	}

	/**
	 * The list is kept as given, not copied, so later changes by the caller show up in run.
	 */
	public void setArgs(List<String> arguments) {
		this.arguments = arguments;
	}

	public void run(String []args) {
		for (ConsoleFactory.ConsoleAction action : actionList) {
			// Every action receives a fresh array built from the list set by setArgs, not the run
			// parameter, in the order the actions were added.
			action.execute(arguments.toArray(new String[0]));
		}
	}

	public static void main(String[] args) throws CmdLineException {
		logger.debug("Running 'Console.main' with args: " + Convert.arrayToString(args));
		ConsoleFactory consoleFact = new ConsoleFactory(args);
		Console c = consoleFact.getConsole();
		c.run( args );
	}

}
