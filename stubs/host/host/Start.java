/*
 * Runs HostSession through JUnit; exits 0 only when all tests pass.
 */
package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: Robolectric is the Android host. It runs HostSession, which launches the app and reads commands
 * from standard input. Argument: the variant, union (default) or h5.
 */
public class Start {
    public static void main(String[] args) {
        System.setProperty("host.variant", args.length > 0 ? args[0] : "union");
        Result result = new JUnitCore().run(HostSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
