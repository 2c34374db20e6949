// Stand-in for the security module's environment holder: the stand-in module is always present,
// so there is always a current environment.
package sensor.Pgl;

public final class SdkEnvironment {
    private static final SdkEnvironment CURRENT = new SdkEnvironment();

    private SdkEnvironment() {
    }

    public static Object current() {
        return CURRENT;
    }
}
