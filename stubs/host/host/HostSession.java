package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** One session of the app under Robolectric, driven by the commands read from standard input. */
@RunWith(VariantRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostSession {
    @Test
    public void session() throws Exception {
        Shell shell = Shell.launch(() -> apply(System.getProperty("host.set", "")));
        System.out.println("[host] ready: call METHOD ARG... | click ID|NAME | type ID TEXT | js METHOD ARG | back | wait MS | show | shot FILE.png | quit");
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

    /**
     * The start's settings (the start command's -Dset="KEY=VALUE ..."): meta.NAME, the application meta-data as an
     * integrator's build gives it (true/false a boolean, digits a number, else a string); gateway.channelType,
     * gateway.updateUrl, gateway.registered (days ago), the union gateway's back office; yx.realNameRule,
     * yx.uncertifiedMinutes, yx.minorMinutes, the channel account server's; device.savedAccounts (USER:PWD,...),
     * the accounts an earlier install saved on the device.
     */
    static void apply(String settings) {
        for (String setting : settings.trim().split("\\s+")) {
            if (setting.isEmpty()) {
                continue;
            }
            int equals = setting.indexOf('=');
            String key = equals < 0 ? setting : setting.substring(0, equals);
            String value = equals < 0 ? "" : setting.substring(equals + 1);
            switch (key) {
                case "gateway.channelType":
                    UnionGateway.instance.channelType = Integer.parseInt(value);
                    break;
                case "gateway.updateUrl":
                    UnionGateway.instance.updateUrl = value;
                    break;
                case "gateway.registered":
                    UnionGateway.instance.registeredDaysAgo = Integer.parseInt(value);
                    break;
                case "yx.realNameRule":
                    YxAccountServer.instance.realNameRule = value;
                    break;
                case "yx.uncertifiedMinutes":
                    YxAccountServer.instance.uncertifiedMinutes = Integer.parseInt(value);
                    break;
                case "yx.minorMinutes":
                    YxAccountServer.instance.minorMinutes = Integer.parseInt(value);
                    break;
                case "device.savedAccounts":
                    // what an earlier install left on the device, in the form DeviceUtils.saveLoginList stores it
                    RuntimeEnvironment.getApplication().getSharedPreferences("15sdk_login_preferences", Context.MODE_PRIVATE)
                            .edit().putString("15sdk_login_info_list", value).commit();
                    break;
                default:
                    if (!key.startsWith("meta.")) {
                        throw new IllegalArgumentException("no setting " + key);
                    }
                    Application app = RuntimeEnvironment.getApplication();
                    Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                            .applicationInfo.metaData;
                    if (value.equals("true") || value.equals("false")) {
                        meta.putBoolean(key.substring(5), Boolean.parseBoolean(value));
                    } else if (value.matches("-?\\d{1,9}")) {
                        meta.putInt(key.substring(5), Integer.parseInt(value));
                    } else {
                        meta.putString(key.substring(5), value);
                    }
            }
            System.out.println("[set] " + key + "=" + value);
        }
    }
}
