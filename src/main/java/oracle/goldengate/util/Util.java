package oracle.goldengate.util;

public class Util {
	private Util() {
	}

	public static Class<?> loadClass(String name) throws ClassNotFoundException {
		return Class.forName(name);
	}

	/**
	 * The stack trace of the throwable and of each cause, keeping only the frames whose class
	 * starts with <i>only</i> (null keeps all) and dropping those that start with <i>skip</i>.
	 */
	public static String getStackTraceWithCause(Throwable t, String only, String skip) {
		StringBuilder sb = new StringBuilder();
		for (Throwable e = t; e != null; e = e.getCause()) {
			sb.append(e == t ? "" : "Caused by: ").append(e).append(Config.EOL);
			for (StackTraceElement frame : e.getStackTrace()) {
				String cls = frame.getClassName();
				if ((only == null || cls.startsWith(only)) && (skip == null || !cls.startsWith(skip)))
					sb.append("\tat ").append(frame).append(Config.EOL);
			}
		}
		return sb.toString();
	}
}
