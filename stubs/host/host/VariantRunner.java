/*
 * Chooses the manifest and resource APK Robolectric loads by variant, and clears MGSDK's static
 * SDK object after each test.
 */
package host;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app as one of its variants: union (src/main/AndroidManifest.xml, the app as it ships) or h5
 * (src/main/h5/AndroidManifest.xml). The variant is the test class's {@link Variant}, else the system property
 * host.variant, else union.
 */
public class VariantRunner extends RobolectricTestRunner {
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Variant {
        String value();
    }

    private final String variant;

    public VariantRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        Variant annotation = testClass.getAnnotation(Variant.class);
        variant = annotation != null ? annotation.value() : System.getProperty("host.variant", "union");
    }

    /**
     * The app's statics outlive a test in Robolectric's sandbox, the SDK object MGSDK made for the test's application
     * among them: it ends with the test, as with its process, so that the next test's application makes its own.
     */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            // The class is loaded through the test method's own class loader, so the copy of MGSDK
            // in the test's sandbox is the one whose static is set to null.
            Field sdkObject = bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass("org.garrivo.sdk.MGSDK")
                    .getDeclaredField("_sdkObject");
            sdkObject.setAccessible(true);
            sdkObject.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.afterTest(method, bootstrappedMethod);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        properties.putAll(super.getBuildSystemApiProperties());
        if (variant.equals("h5")) {
            String manifest = properties.getProperty("android_merged_manifest");
            properties.setProperty("android_merged_manifest", manifest.replace("AndroidManifest.xml", "h5/AndroidManifest.xml"));
            properties.setProperty("android_resource_apk", properties.getProperty("android_resource_apk").replace("app.ap_", "app-h5.ap_"));
        } else {
            // the union app as a channel build ships: the channel SDK reads its channel from the APK
            properties.setProperty("android_resource_apk", ChannelApk.stamp(properties.getProperty("android_resource_apk"), "store_1501"));
        }
        return properties;
    }
}
