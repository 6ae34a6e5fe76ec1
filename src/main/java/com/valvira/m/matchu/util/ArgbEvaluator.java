/*
 * Interpolates between two packed ARGB colors for nineoldandroids animators, handling each 8-bit
 * channel separately.
 */
package com.valvira.m.matchu.util;

import com.nineoldandroids.animation.TypeEvaluator;

public final class ArgbEvaluator implements TypeEvaluator {

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int startInt = (Integer)startValue;
        int startA = startInt >> 24 & 255;
        int startR = startInt >> 16 & 255;
        int startG = startInt >> 8 & 255;
        int startB = startInt & 255;
        int endInt = (Integer)endValue;
        int endA = endInt >> 24 & 255;
        int endR = endInt >> 16 & 255;
        int endG = endInt >> 8 & 255;
        int endB = endInt & 255;
        // Each channel is start + (int)((end - start) * fraction), truncated, then shifted back
        // into place; + binds tighter than << and |. With fraction 0.5, 0xFF000000 to 0xFF0000FF
        // gives 0xFF00007F.
        return startA + (int)((float)(endA - startA) * fraction) << 24 | startR + (int)((float)(endR - startR) * fraction) << 16 | startG + (int)((float)(endG - startG) * fraction) << 8 | startB + (int)((float)(endB - startB) * fraction);
    }
}
