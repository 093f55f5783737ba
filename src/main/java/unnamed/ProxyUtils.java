package unnamed;

import android.os.Build;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Collection;

public class ProxyUtils {

    /**
     * Dynamic Proxy 객체를 생성한다.
     *
     * <p>
     *     InvocationHandler를 전달하면,
     *     인터페이스의 메서드가 호출될 때 InvocationHandler.invoke()가 실행되도록 하는 Proxy를 생성한다.
     * </p>
     *
     * @param clazz - 동작에 접근하기 위한 인터페이스
     * @param handler - proxy 객체로 생성하기 위한 InvocationHandler
     *
     * @return 동작 객체. handler 가 null 이면 null.
     */
    public static <T> T createProxy(Class<T> clazz, InvocationHandler handler) {
        if (handler == null) {
            return null;
        }

        // The proxy uses ProxyUtils' class loader, so clazz must be an interface visible to it, or
        // newProxyInstance throws.
        return clazz.cast(Proxy.newProxyInstance(ProxyUtils.class.getClassLoader(), new Class[]{clazz}, handler));
    }

    /**
     * key 가 포함되어 있는지 확인한다. debug build 에서는 key + ":dev" 도 확인한다.
     */
    public static boolean containsOrDebug(Collection<String> set, String key) {
        // On eng or userdebug devices, key "x" also matches an entry "x:dev".
        return set.contains(key) || (isDebugBuild() && set.contains(key + ":dev"));
    }

    public static boolean isDebugBuild() {
        // Reads the device firmware build type, not the app's own build variant.
        return  "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);
    }
}
