/*
 * Cuts the seven numbers 1 to 7 into sections of three, giving sections of sizes 3, 3 and 1, and
 * checks walking them, jumping between them, mapping them, the empty case and invalid arguments.
 */
package cn.bribevan.common.utils;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CollectionsIteratorTest {

    private final List<Integer> items = Arrays.asList(1, 2, 3, 4, 5, 6, 7);

    @Test
    void cutsIntoSectionsAndWalksThem() {
        CollectionsIterator<Integer> it = CollectionsIterator.of(this.items, 3);

        assertEquals(3, it.getSections());
        assertEquals(Arrays.asList(1, 2, 3), it.next());
        // next accepts a Collector or a collection factory in place of the default list for the
        // section it returns.
        assertEquals(new HashSet<>(Arrays.asList(4, 5, 6)), it.next(Collectors.toSet()));
        LinkedList<Integer> last = it.next(LinkedList::new);
        assertEquals(Collections.singletonList(7), last);
        assertFalse(it.hasNext());
        assertThrows(NoSuchElementException.class, it::next);
    }

    @Test
    void jumpsOnlyInsideTheSections() {
        CollectionsIterator<Integer> it = CollectionsIterator.of(this.items, 3);

        // Section indexes run from 0 to 2, so index 2 is the last section, holding only 7.
        assertTrue(it.jumpTo(2));
        assertEquals(Collections.singletonList(7), it.next());
        // Reading section 2 moved the position to 3, so a jump of -2 lands on section 1.
        assertTrue(it.jump(-2));
        // Failed jumps leave the position alone, which is why the next call below still returns
        // section 1.
        assertFalse(it.jumpTo(3));
        assertFalse(it.jumpTo(-1));
        assertFalse(it.jump(2));
        assertEquals(Arrays.asList(4, 5, 6), it.next());
        assertEquals(Arrays.asList(1, 2, 3), it.reset().next());
    }

    @Test
    void mapsEverySection() {
        CollectionsIterator<Integer> it = CollectionsIterator.of(this.items, 3);

        // map flattens the collection built for each section, so every one-element size list
        // contributes one number.
        List<Integer> sizes = it.map(s -> new ArrayList<>(Collections.singleton(s.size())));
        assertEquals(Arrays.asList(3, 3, 1), sizes);
        assertEquals(Arrays.asList(3, 3, 1), it.reset().map(s -> Collections.singletonList(s.size()), ArrayList::new));
        // singleMap maps each item instead of each section, multiplying every item by 10.
        assertEquals(Arrays.asList(10, 20, 30, 40, 50, 60, 70), it.reset().singleMap(i -> i * 10, ArrayList::new));
    }

    @Test
    void emptyCollectionHasNoSections() {
        CollectionsIterator<Integer> it = CollectionsIterator.of(Collections.emptyList(), 3);

        assertFalse(it.hasNext());
        // Zero items give zero sections, so map produces an empty result.
        assertTrue(it.map(s -> Collections.singletonList(s.size()), ArrayList::new).isEmpty());
    }

    @Test
    void refusesNullAndSectionSizeUnderOne() {
        assertThrows(NullPointerException.class, () -> CollectionsIterator.of(null, 3));
        assertThrows(IllegalArgumentException.class, () -> CollectionsIterator.of(this.items, 0));
    }
}
