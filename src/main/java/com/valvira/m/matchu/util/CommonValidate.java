/*
 * Declares an empty class with no fields or methods.
 */
package com.valvira.m.matchu.util;

public class CommonValidate {

}
