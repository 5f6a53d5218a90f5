package app.internal.util;

public class ReflectionHolder {

    /**
     * Shared instance of {@link ReflectionFactoryBase},
     * loaded from the reflection implementation if available,
     * otherwise the base implementation.
     */
    public static final ReflectionFactoryBase reflectionFactory;

    /**
     * Shared empty array.
     */
    public static final h.k.a[] emptyKClassArray;

    static {
        ReflectionFactoryBase factory = null;

        try {
            // Reflective load so the base implementation is used when the class is absent or not
            // of the expected type.
            factory = (ReflectionFactoryBase) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException
                     | ClassNotFoundException
                     | InstantiationException
                     | IllegalAccessException ignored) {
            // Not available: the base implementation is used
        }

        // Also reached when the catch swallowed a failure, so reflectionFactory is never null.
        if (factory == null) {
            factory = new ReflectionFactoryBase();
        }

        reflectionFactory = factory;
        emptyKClassArray = new h.k.a[0];
    }
}
