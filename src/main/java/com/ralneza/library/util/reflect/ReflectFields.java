/*
 * Reads an object's field by name through reflection, walking up the class chain so that inherited
 * fields are found too.
 */
package com.ralneza.library.util.reflect;

import java.lang.reflect.Field;

public class ReflectFields {

    /**
     * Reads the named field of target, looking in its class and then its superclasses.
     *
     * @param forceAccess also read fields that are not public
     */
    public static Object readField(Object target, String name, boolean forceAccess) throws NoSuchFieldException, IllegalAccessException {
        // The nearest declaration wins, so a subclass field hides a superclass field of the same
        // name. The loop ends when cls becomes null after Object, and then the method throws.
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(name);
                if (forceAccess) {
                    field.setAccessible(true);
                }
                return field.get(target);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
