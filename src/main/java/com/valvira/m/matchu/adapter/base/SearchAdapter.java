/*
 * Lets callers pass a search word to any adapter that implements it.
 */
package com.valvira.m.matchu.adapter.base;

public interface SearchAdapter {
    public void setSearchWord(String searchWord);
}
