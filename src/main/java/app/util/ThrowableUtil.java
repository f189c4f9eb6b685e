/*
 * Adds a suppressed throwable through reflection, looking up Throwable.addSuppressed at run time
 * and ignoring any failure.
 */
package app.util;

import java.lang.reflect.Method;

public abstract class ThrowableUtil
{
    // Calls Throwable.addSuppressed reflectively; any failure is ignored.
    public static void addSuppressed(Throwable primary, Throwable suppressed) {
        try {
            Method m = Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class);
            // If addSuppressed itself throws, for example when suppressed is primary, invoke wraps
            // the error and the catch drops it.
            m.invoke(primary, suppressed);
        } catch (Exception ignored) {
        }
    }
}
