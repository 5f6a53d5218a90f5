package app.internal.util;

import kotlin.jvm.internal.ReflectionFactory;
import kotlin.reflect.KClass;

public class ReflectionHolder {

    /**
     * Shared instance of {@link ReflectionFactory},
     * loaded from the reflection implementation if available,
     * otherwise the base implementation.
     */
    public static final ReflectionFactory reflectionFactory;

    /**
     * Shared empty array.
     */
    public static final KClass[] emptyKClassArray;

    static {
        ReflectionFactory factory = null;

        try {
            // Reflective load so the base implementation is used when the class is absent or not
            // of the expected type.
            factory = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException
                     | ClassNotFoundException
                     | InstantiationException
                     | IllegalAccessException ignored) {
            // Not available: the base implementation is used
        }

        // Also reached when the catch swallowed a failure, so reflectionFactory is never null.
        if (factory == null) {
            factory = new ReflectionFactory();
        }

        reflectionFactory = factory;
        emptyKClassArray = new KClass[0];
    }
}
