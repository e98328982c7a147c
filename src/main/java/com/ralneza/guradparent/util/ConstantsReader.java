/*
 * Collects, by reflection, the values of a type's own static String fields into a list.
 */
package com.ralneza.guradparent.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the String constants a class or interface declares, e.g. the bridge's method names.
 */
public class ConstantsReader {

    /**
     * The values of the static String fields declared by clazz, in declaration order; fields of
     * other types and inherited ones are left out.
     */
    public static List<String> getConstantValues(Class<?> clazz) {
        List<String> values = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            // Private and non-final statics qualify too; instance fields and fields of other types
            // are skipped.
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                try {
                    field.setAccessible(true);
                    // The null receiver works because the field is static. A field holding null
                    // adds null to the list.
                    values.add((String) field.get(null));
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is left out, and the rest are still returned.
                    e.printStackTrace();
                }
            }
        }
        return values;
    }
}
