/*
 * Stand-in launcher for a Windows host: starts one process, so that the JDK's process support is
 * set up for this machine, then sets os.name to "Windows NT" and calls the main of the named class
 * with the remaining arguments. Run with stubs/ on the PATH, so that cmd.exe is the stand-in:
 *   PATH=$PWD/stubs:$PATH java -cp <classpath> stubs/WindowsLauncher.java com.quaronor.util.Command echo hello
 */
public class WindowsLauncher {

	public static void main(String[] args) throws Exception {
		new ProcessBuilder("true").start().waitFor();
		System.setProperty("os.name", "Windows NT");
		String[] rest = java.util.Arrays.copyOfRange(args, 1, args.length);
		Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) rest);
	}
}
