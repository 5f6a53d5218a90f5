/*
 * Null checks that throw a chosen exception type when a value is null, each passing the new
 * exception through trimStackTrace so the reported trace starts outside this class;
 * buildNullParameterMessage names the offending method by looking a fixed number of frames up the
 * current thread's stack.
 */
package app.internal.util;

import java.util.Arrays;

import kotlin.KotlinNullPointerException;

public class NullChecks {

    public static boolean areEqual(final Object one, final Object another) {
        // Two nulls count as equal; otherwise one.equals decides, so a non-null one compared with
        // a null another depends on that equals method.
        return one == null ? another == null : one.equals(another);
    }

    public static void requireNotNullState(final Object value, final String message) {
        if (value == null) {
            // With message "count" the text reads "count must not be null".
            IllegalStateException exception = new IllegalStateException(message + " must not be null");
            throw NullChecks.trimStackTrace(exception);
        }
    }

    public static void requireNotNull(final Object value) {
        if (value == null) {
            NullPointerException exception = new NullPointerException();
            throw NullChecks.trimStackTrace(exception);
        }
    }

    public static void requireNotNullMessage(final Object value, final String message) {
        if (value == null) {
            NullPointerException exception = new NullPointerException(message + " must not be null");
            throw NullChecks.trimStackTrace(exception);
        }
    }

    public static void throwNullParameter(final Object value, final String parameterName) {
        if (value == null) {
            NullPointerException exception = new NullPointerException(NullChecks.buildNullParameterMessage(parameterName));
            throw NullChecks.trimStackTrace(exception);
        }
    }

    public static void throwIllegalArgumentParameter(final Object value, final String parameterName) {
        if (value == null) {
            IllegalArgumentException exception = new IllegalArgumentException(NullChecks.buildNullParameterMessage(parameterName));
            throw NullChecks.trimStackTrace(exception);
        }
    }

    /**
     * Builds the message for a non-null parameter that is null,
     * naming the calling method and the parameter.
     */
    public static String buildNullParameterMessage(final String parameterName) {
        // The index is fixed, so which frame gets named depends on how many calls lie between the
        // checked method and this one; an extra wrapper shifts it by one frame, and a stack with
        // fewer than five frames makes the array access throw.
        final int STACK_TRACE_DEPTH = 4;
        StackTraceElement element = Thread.currentThread().getStackTrace()[STACK_TRACE_DEPTH];
        return "Parameter specified as non-null is null: method "
            + element.getClassName() + "."
            + element.getMethodName() + ", parameter " + parameterName;
    }

    /**
     * Removes from the stack trace every frame up to and including
     * the last one belonging to the {@code NullChecks} class.
     */
    public static <T extends Throwable> T trimStackTrace(final T throwable) {
        final String className = NullChecks.class.getName();
        final StackTraceElement[] stackTrace = throwable.getStackTrace();
        final int stackTraceLength = stackTrace.length;

        // Starts at -1 so that, when no frame of this class is in the trace, copying from index 0
        // keeps the whole trace.
        int lastIndex = -1;
        for (int index = 0; index < stackTraceLength; index++) {
            final String currentClassName = stackTrace[index].getClassName();
            if (className.equals(currentClassName)) {
                lastIndex = index;
            }
        }

        // Example: frames [NullChecks.requireNotNull, Caller.run, Main.main] give lastIndex 0,
        // leaving [Caller.run, Main.main].
        final StackTraceElement[] elements = Arrays.copyOfRange(stackTrace, lastIndex + 1, stackTraceLength);
        throwable.setStackTrace(elements);

        return throwable;
    }

    /**
     * Throws a {@link KotlinNullPointerException}.
     */
    public static void throwNullPointerStub() {
        KotlinNullPointerException exception = new KotlinNullPointerException();
        throw NullChecks.trimStackTrace(exception);
    }

}
