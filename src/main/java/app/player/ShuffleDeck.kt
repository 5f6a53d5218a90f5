/*
 * Deals indices 0 until count in random order without repeats, refilling once drained when refill
 * is true; remaining and last persist between calls.
 */
package app.player

import java.util.Random

class ShuffleDeck {
    var count = 0
    val remaining: MutableList<Int> = ArrayList()
    val random = Random()
    var last = -1

    fun nextIndex(refill: Boolean): Int {
        if (refill && remaining.isEmpty()) {
            for (i in 0 until count) remaining.add(i)
        }
        // Returns -1 when drained without refill, or when count is 0.
        if (remaining.isEmpty()) return -1

        var next = remaining[random.nextInt(remaining.size)]
        // one retry to avoid repeating the previous index
        if (next == last && count > 1) next = remaining[random.nextInt(remaining.size)]

        remaining.remove(next)
        last = next
        return next
    }
}
