package edu.rendanor.solvenor.data;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

/**
 * Runs a job that reads and writes files relative to the working directory in a child JVM whose
 * working directory is a test folder: the class's main(args), or, when the first argument is
 * "new", its constructor with the remaining String arguments.
 */
public class InWorkingDir {

	/**
	 * args[0] is the job class; run has already set the working directory to the test folder.
	 */
	public static void main(String[] args) throws Exception {
		Class<?> c = Class.forName(args[0]);
		if (args.length > 1 && args[1].equals("new")) {
			// The constructor is looked up with exactly args.length - 2 String parameters, so "X
			// new xml" calls X(String).
			Class<?>[] types = new Class<?>[args.length - 2];
			Object[] values = new Object[args.length - 2];
			for (int i = 2; i < args.length; i++) {
				types[i - 2] = String.class;
				values[i - 2] = args[i];
			}
			c.getConstructor(types).newInstance(values);
		} else {
			// With only a class name, rest is empty and main gets a zero-length array.
			String[] rest = new String[Math.max(0, args.length - 1)];
			System.arraycopy(args, 1, rest, 0, rest.length);
			java.lang.reflect.Method main = c.getMethod("main", String[].class);
			// getMethod finds only public methods, but the class itself may be non-public; without
			// this, invoke would throw IllegalAccessException.
			main.setAccessible(true);
			main.invoke(null, (Object) rest);
		}
		// Exit explicitly so threads the job leaves running, such as Swing's, cannot keep the
		// child alive until run times out.
		System.exit(0);
	}

	/** Returns the child's exit code; its output goes to this process's output. */
	public static int run(Path dir, String... args) throws Exception {
		// The four fixed slots are the java binary, "-cp", the class path and this class's name;
		// job arguments follow.
		String[] cmd = new String[args.length + 4];
		cmd[0] = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		cmd[1] = "-cp";
		cmd[2] = classPath();
		cmd[3] = InWorkingDir.class.getName();
		System.arraycopy(args, 0, cmd, 4, args.length);
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).inheritIO().start();
		// On timeout the child is killed and -1 is returned, so a caller asserting 0 fails.
		if (!p.waitFor(60, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			return -1;
		}
		return p.exitValue();
	}

	static String classPath() throws Exception {
		StringBuilder sb = new StringBuilder(System.getProperty("java.class.path"));
		// A test runner may load classes through a URLClassLoader whose URLs are missing from
		// java.class.path, so every such loader in the parent chain is added.
		for (ClassLoader cl = InWorkingDir.class.getClassLoader(); cl != null; cl = cl.getParent()) {
			if (cl instanceof URLClassLoader) {
				for (URL url : ((URLClassLoader) cl).getURLs()) {
					sb.append(File.pathSeparator).append(Paths.get(url.toURI()));
				}
			}
		}
		return sb.toString();
	}
}
