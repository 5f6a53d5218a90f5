/*
 * Checks that ShuffleDeck deals the indices from 0 to count minus one once each, and that it
 * refills only when nextIndex is passed true.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ShuffleDeckTest {

    @Test
    public void dealsEveryIndexOnceThenRefillsOnlyWhenAsked() {
        ShuffleDeck deck = new ShuffleDeck();
        deck.setCount(5);
        Set<Integer> dealt = new HashSet<>();
        // true is passed only on the first deal, and five deals from a five-card deck give each
        // index once.
        for (int i = 0; i < 5; i++) dealt.add(deck.nextIndex(i == 0));
        assertEquals(Set.of(0, 1, 2, 3, 4), dealt);
        assertEquals(-1, deck.nextIndex(false));
        // true refills the exhausted deck and deals one index at once, leaving four.
        assertNotEquals(-1, deck.nextIndex(true));
        assertEquals(4, deck.getRemaining().size());
    }

    @Test
    public void emptyDeckDealsNothing() {
        ShuffleDeck deck = new ShuffleDeck();
        // Without setCount the deck has nothing to deal, even when a refill is asked for.
        assertEquals(-1, deck.nextIndex(true));
    }
}
