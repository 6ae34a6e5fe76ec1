package com.valvira.m.matchu.util;

/**
 * 草稿箱
 */
public class draftUtil {

}
