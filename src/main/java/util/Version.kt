/*
 * Represents a three-part version packed into one integer for ordering and equality.
 */
package util

@Suppress("unused")
class Version(private val major: Int, private val minor: Int, private val patch: Int): Comparable<Version> {
	companion object VersionCompanion {
		val BASELINE = Version(1, 4,32)
	}
	private val code: Int

	init {
		require(major in 0..255 && minor in 0..255 && patch in 0..255) {
			"Version components are out of range: $major.$minor.$patch"
		}

		// Each part takes one byte, e.g. 2.1.3 gives 131072 + 256 + 3 = 131331, so comparing codes
		// orders by major, then minor, then patch.
		code = (major shl 16) + (minor shl 8) + patch
	}

	override fun compareTo(other: Version) = code - other.code

	override fun equals(other: Any?) = if (this === other) true else if (other is Version) code == other.code else false

	override fun hashCode() = code

	override fun toString() = "$major.$minor.$patch"
}
