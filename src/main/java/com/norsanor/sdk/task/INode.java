/*
 * Defines the singly linked node that MyQueue walks with next and relinks with setNext.
 */
package com.norsanor.sdk.task;

public interface INode<E> {

    E getValue();

    INode<E> next();

    void setNext(INode<E> next);

}
