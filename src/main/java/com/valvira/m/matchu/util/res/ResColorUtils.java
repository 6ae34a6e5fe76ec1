/*
 * Declares an empty class in the res package, with no members.
 */
package com.valvira.m.matchu.util.res;

public class ResColorUtils {
}
