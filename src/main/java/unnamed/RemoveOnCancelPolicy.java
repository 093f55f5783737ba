/*
 * Enables remove-on-cancel on a ScheduledThreadPoolExecutor through reflection, so cancelled tasks
 * leave its queue wherever the platform has that setter. The Method is looked up once, when the
 * class loads.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class RemoveOnCancelPolicy
{

    public static final Method removeOnCancelMethod;

    static
    {
        Method method = null;
        try
        {
            // Any lookup failure leaves the field null, and enableRemoveOnCancel then returns
            // false.
            method = ScheduledThreadPoolExecutor.class.getMethod("setRemoveOnCancelPolicy", boolean.class);
        }
        catch(Throwable throwable)
        {
            // method not available on this platform
        }
        removeOnCancelMethod = method;
    }

    public RemoveOnCancelPolicy()
    {
    }

    public static final boolean enableRemoveOnCancel(Executor executor)
    {
        try
        {
            ScheduledThreadPoolExecutor scheduledExecutor;
            if(executor instanceof ScheduledThreadPoolExecutor)
                scheduledExecutor = (ScheduledThreadPoolExecutor)executor;
            else
                scheduledExecutor = null;
            // True is returned only when the executor is a ScheduledThreadPoolExecutor and the
            // reflective call succeeds; anything thrown by invoke gives false.
            if(scheduledExecutor == null)
                return false;
            Method method = removeOnCancelMethod;
            if(method == null)
                return false;
            method.invoke(scheduledExecutor, Boolean.TRUE);
            return true;
        }
        catch(Throwable throwable)
        {
            return false;
        }
    }
}
