package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Calls platform methods that exist only on some device builds (Samsung SEM APIs) by name, on
 * the class a subclass names. A build without the method makes the call a no-op.
 */
public abstract class ReflectionHelper {

    public static final String TAG = "ReflectionHelper";

    public abstract String getTargetClassName();

    /**
     * Invokes the public no-argument method methodName of the target class on target.
     */
    public Object invokeMethod(Object target, String methodName) {
        try {
            Class<?> cls = Class.forName(getTargetClassName());
            Method method = cls.getMethod(methodName);
            return method.invoke(target);
        } catch (Exception e) {
            Logger.logWarning("invokeMethod " + methodName + " : " + e, TAG);
            return null;
        }
    }

    /**
     * Build.VERSION.SEM_PLATFORM_INT of Samsung builds, 0 elsewhere.
     */
    public static int getSemPlatformInt() {
        try {
            Field field = android.os.Build.VERSION.class.getField("SEM_PLATFORM_INT");
            return field.getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
