/*
 * Builds an object of a given class by reflection from a map of field names to values.
 */
package com.zalvavel.instrumentedtest.common.utils;

import com.zalvavel.instrumentedtest.common.utils.exception.UtilsException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ReflectionManipulationUtils {
    
    private static final Logger logger = LoggerFactory.getLogger(ReflectionManipulationUtils.class);

    private ReflectionManipulationUtils() {
    }

    /**
     * Needs a no-argument constructor, which may be private. Fills every instance field declared on
     * clazz itself, not inherited or static ones, by matching field names to map keys.
     */
    public static <E> E constructObjectFromMap(Class<E> clazz, Map mappedObject) throws UtilsException {
        if (logger.isTraceEnabled()) logger.trace("Constructing object of class " + clazz + " from map " + mappedObject);

        try {
            // getDeclaredConstructor with no arguments throws if the class has no such
            // constructor, and setAccessible lets a private one be used.
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            E object = constructor.newInstance();
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);

                // A missing key gives null, which clears a reference field and makes a primitive
                // field throw; map keys that match no field are ignored.
                Object objectFieldValue = mappedObject.get(field.getName());
                // Values are not converted for you, so a Long in the map for an int field throws
                // IllegalArgumentException.
                field.set(object, objectFieldValue);
            }
            if (logger.isTraceEnabled()) {
                logger.trace("Constructed object " + object + " of class " + clazz + " from map " + mappedObject);
            }
            return object;
        } catch (Exception ex) {
            // Every failure, whether reflective or thrown by the constructor, is wrapped with the
            // class and the map in the message.
            throw new UtilsException("Failed to construct object of class " + clazz + " from map " + mappedObject, ex);
        }
    }
}
