/*
 * Checks that the R classes generated from the resources give the same ids as the hand-kept tables
 * DrawableResources and GPAttrIds, in both directions, and pins the number of drawables and attrs.
 */
package com.TeldeLin.GP;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;

/** R, made by aapt from src/main/res, must give the ids that the first commit's code holds. */
public class ResourceIdsTest {

    @Test
    public void drawableIdsMatchDrawableResources() throws Exception {
        // Every static int in DrawableResources must have the same value in R.drawable, and every
        // R.drawable field must exist there too.
        assertSameInts(DrawableResources.class, R.drawable.class);
        assertEquals(1053, R.drawable.class.getFields().length);
    }

    @Test
    public void attrIdsAndStyleablesMatchGPAttrIds() throws Exception {
        for (Field f : GPAttrIds.class.getFields()) {
            Field r = R.styleable.class.getField(f.getName());
            if (f.getType() == int[].class) {
                assertArrayEquals(f.getName(), (int[]) f.get(null), (int[]) r.get(null));
            } else {
                assertEquals(f.getName(), f.getInt(null), r.getInt(null));
            }
        }
        for (Field f : R.styleable.class.getFields()) {
            GPAttrIds.class.getField(f.getName());
        }
        for (Field f : R.attr.class.getFields()) {
            // Offsets each attr id from 0x7f010000, so 0x7f010005 gives 5; every id must land in
            // the first 151 slots.
            int index = f.getInt(null) - 0x7f010000;
            assertEquals(f.getName(), 151 > index && index >= 0, true);
        }
        assertEquals(151, R.attr.class.getFields().length);
    }

    /**
     * The second loop makes the check two-way: a field only in the actual class throws
     * NoSuchFieldException.
     */
    private static void assertSameInts(Class<?> expected, Class<?> actual) throws Exception {
        for (Field f : expected.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class) {
                assertEquals(f.getName(), f.getInt(null), actual.getField(f.getName()).getInt(null));
            }
        }
        for (Field f : actual.getFields()) {
            expected.getField(f.getName());
        }
    }
}
