/*
 * Empty final class: it has no members and cannot be subclassed.
 */
package app.internal.util;

public final class InternalMarker {
}
