/*
 * Declares an open class with no members, so it can be extended.
 */
package util.base

@Suppress("MemberVisibilityCanBePrivate", "unused")
open class Base {}
