/*
 * Checks distanceFormat at the edges of each range: 0 gives an empty string, and 999.7 is cut to
 * 999m rather than rounded to 1km. Whole kilometres drop their decimal, and from 100 km on there
 * is no decimal at all, so 150400 shows as 150km.
 */
package com.valvira.m.matchu.util;

import static org.junit.Assert.assertEquals;

import com.valvira.m.matchu.AppTest;

import org.junit.Test;

/** The distance shown beside people and actions: metres below 1 km, one decimal below 100 km. */
public class LBSDistanceUtilTest extends AppTest {

    @Test
    public void formatsDistanceByRange() {
        assertEquals("", LBSDistanceUtil.distanceFormat(0));
        assertEquals("999m", LBSDistanceUtil.distanceFormat(999.7));
        assertEquals("2km", LBSDistanceUtil.distanceFormat(2000));
        assertEquals("1.5km", LBSDistanceUtil.distanceFormat(1500));
        assertEquals("99.9km", LBSDistanceUtil.distanceFormat(99900));
        assertEquals("150km", LBSDistanceUtil.distanceFormat(150400));
    }
}
