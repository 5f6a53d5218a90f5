package util

import java.io.Serializable

/**
 * A serializable pair of values that compares by value.
 */
internal class Pair<out A, out B>(
	val first: A,
	val second: B) : Serializable {

	/**
	 * Returns string representation of the [Pair] including its [first] and [second] values.
	 */
	override fun toString(): String = "($first, $second)"

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is Pair<*, *>) return false
		return first == other.first && second == other.second
	}

	/**
	 * Null parts count as hash 0, matching equals, which treats two nulls as equal.
	 */
	override fun hashCode(): Int = (first?.hashCode() ?: 0) * 31 + (second?.hashCode() ?: 0)
}
