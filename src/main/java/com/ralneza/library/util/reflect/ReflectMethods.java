/*
 * Calls a static method chosen by name and argument count alone; parameter types are not compared.
 */
package com.ralneza.library.util.reflect;

import java.lang.reflect.Method;

public class ReflectMethods {

    /**
     * Calls the static method of cls that has this name and as many parameters as args, whatever
     * its visibility.
     */
    public static Object invokeStatic(Class<?> cls, String name, Object... args) throws Exception {
        // With several overloads of the same arity, whichever getDeclaredMethods lists first is
        // called, and that order is not fixed. Inherited methods are never searched.
        for (Method method : cls.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }
}
