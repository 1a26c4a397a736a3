/*
 * Builds a dynamic proxy that implements the given view interface and records into the caller's
 * map instead of reacting. Each call stores its first argument under the method's name, replacing
 * any earlier value, and stores "" when there is no argument or it is null.
 */
package cn.dorvebex.cdm.dm.net;

import java.lang.reflect.Proxy;
import java.util.Map;

/** A presenter's view for the tests: each callback's argument is put in a map under the method's name. */
public final class RecordingView {
    private RecordingView() {
    }

    @SuppressWarnings("unchecked")
    public static <V> V of(Class<V> type, Map<String, Object> got) {
        return (V) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // Identity equality, a hash of 0 and the interface's name for toString, with none
                // of them recorded.
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getName();
            }
            // "" stands in for null because the ConcurrentHashMap these tests pass rejects null
            // values.
            got.put(method.getName(), args == null || args[0] == null ? "" : args[0]);
            return null;
        });
    }
}
