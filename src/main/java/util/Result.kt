/*
 * Wraps a failure's Throwable in a serializable Failure and lets callers extract it from an
 * untyped value.
 */
package util

import java.io.Serializable

internal class Result<out T> : Serializable {
	companion object ResultCompanion {
		fun exceptionOrNull(thr: Any?): Throwable? =
			if (thr is Failure)
				thr.exception
			else null
		}

	class Failure(
		@JvmField val exception: Throwable
	) : Serializable {
		override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
		override fun hashCode(): Int = exception.hashCode()
		override fun toString(): String = "Failure($exception)"
	}
}
