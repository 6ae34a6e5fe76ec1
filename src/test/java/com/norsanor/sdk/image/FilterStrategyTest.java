package com.norsanor.sdk.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

/** The lomo filter's vignette: the centre keeps its colour, and the darkening only deepens towards the corners. */
public class FilterStrategyTest {

    @Test
    public void vignetteDarkensMoreTowardsTheCorners() {
        int size = 100;
        int[] pixels = new int[size * size];
        Arrays.fill(pixels, 0xffc8c8c8);
        FilterStrategy.darkenCorner(pixels, size, size, 0.6f, 0.8f);
        assertEquals(0xffc8c8c8, pixels[50 * size + 50]);
        // Along the diagonal, from the centre out to the far corner.
        int previous = 0xc8;
        for (int i = 49; i >= 0; i--) {
            int red = (pixels[i * size + i] >> 16) & 0xff;
            assertTrue("pixel " + i + " is " + red + ", lighter than " + previous + " nearer the centre", red <= previous);
            previous = red;
        }
        assertEquals(0xff000000, pixels[0]);
    }
}
