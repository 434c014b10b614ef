/*
 * Tests reading a value from a nested ReadableMap by a dotted key path. The default is returned
 * when a step is absent, when a step is not a map, or when the map itself is null.
 */
package com.rallevik.actionsheet.utils;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadableMapExtensionTest {
    private final JavaOnlyMap map = JavaOnlyMap.of("user", JavaOnlyMap.of("name", "Ada", "age", 36.7), "title", "Dr");

    @Test
    public void readsTheValueAtADottedPath() {
        assertEquals("Ada", ReadableMapExtensionKt.get(map, "user.name", "none"));
        // The age is stored as the double 36.7, and reading it as Integer is expected to give 36.
        assertEquals(36, (int) ReadableMapExtensionKt.<Integer>get(map, "user.age", 0));
        assertEquals("Dr", ReadableMapExtensionKt.get(map, "title"));
    }

    @Test
    public void givesTheDefaultWhereAStepIsMissingOrNoMap() {
        assertEquals("none", ReadableMapExtensionKt.get(map, "user.email", "none"));
        assertEquals("none", ReadableMapExtensionKt.get(map, "team.name", "none"));
        // "title" holds a string, not a map, so the step "name" cannot be taken.
        assertEquals("none", ReadableMapExtensionKt.get(map, "title.name", "none"));
        assertEquals("none", ReadableMapExtensionKt.get(null, "title", "none"));
    }
}
