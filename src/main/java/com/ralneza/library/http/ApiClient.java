/*
 * Turns a service interface into a dynamic proxy whose calls are each served by a ServiceMethod
 * built from the called Method. create builds the proxy. Its handler passes Object methods through
 * reflection and sends every other call to getServiceMethod, which finds or builds the
 * ServiceMethod under a lock on the cache; newCall is then called with the arguments. The class
 * also keeps a static debug-logging flag and the success checks on Response codes.
 */
package com.ralneza.library.http;

import com.ralneza.library.http.bean.Response;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApiClient {

    /**
     * 超时
     */
    public static final int CODE_TIMEOUT = 408;
    public static final int CODE_PROXY_AUTH = 407;
    public static final int CODE_NOT_ACCEPTABLE = 406;

    private static boolean debugLogging;
    /**
     * Guarded by synchronizing on the map itself in getServiceMethod. Each Method gets one entry,
     * built on its first call, and no entry is ever removed.
     */
    private final Map<Method, ServiceMethod> methodCache = new LinkedHashMap<>();

    public ApiClient(Builder builder) {

    }

    public static boolean isDebugLogging() {
        return debugLogging;
    }

    private ServiceMethod getServiceMethod(Method method) {
        synchronized (methodCache) {
            ServiceMethod serviceMethod = methodCache.get(method);
            if (serviceMethod == null) {
                // Built while the lock is held, so two threads calling the same method at once
                // cannot both build and store a ServiceMethod.
                serviceMethod = new ServiceMethod.Builder(method).build();
                methodCache.put(method, serviceMethod);
            }

            return serviceMethod;
        }
    }

    private static final int CODE_SUCCESS = 0;

    @Deprecated
    public static boolean isSuccessCode(int code) {
        return code == CODE_SUCCESS;
    }

    /**
     * A null response counts as failure, and only code 0 is success, e.g. a response with code 408
     * gives false.
     */
    public static boolean isSuccess(Response response) {
        return response != null && response.getCode() == CODE_SUCCESS;
    }

    public static void setDebugLogging(boolean debug) {
        debugLogging = debug;
    }

    public static final class Builder {

        public ApiClient build() {
            return new ApiClient(this);
        }

    }

    /**
     * The cast is unchecked; Proxy only accepts interfaces, so service must be an interface type
     * or newProxyInstance throws IllegalArgumentException.
     */
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object... args)
                            throws Throwable {
                        // If the method is a method from Object then defer to normal invocation.
                        if (method.getDeclaringClass() == Object.class) {
                            // Object methods such as equals and hashCode run on the handler
                            // instance, so they never build a ServiceMethod.
                            return method.invoke(this, args);
                        }
                        return getServiceMethod(method).newCall(args);
                    }
                });
    }

}
