package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** One session of the app under Robolectric, driven by the commands read from standard input. */
@RunWith(VariantRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostSession {
    @Test
    public void session() throws Exception {
        Shell shell = Shell.launch();
        System.out.println("[host] ready: call METHOD ARG... | click ID | type ID TEXT | js METHOD ARG | back | wait MS | show | shot FILE.png | quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            System.out.println("> " + line);
            try {
                if (!shell.run(line)) {
                    break;
                }
            } catch (Exception e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                System.out.println("[error] " + cause);
            }
        }
    }
}
