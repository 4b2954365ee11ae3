/*
 * Replaces a null toast text with an empty string before ShadowToast sees it.
 */
package host;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's toast as a device has it: Toast.makeText takes a null text (set later with setText), which
 * ShadowToast alone rejects.
 */
@Implements(Toast.class)
public class ToastShadow extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }

    @Resetter
    public static void reset() {
        ShadowToast.reset();
    }
}
