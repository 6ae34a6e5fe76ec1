/*
 * Holds one value and a reference to the following node. getValue, next and setNext give MyQueue
 * what it needs to traverse and relink nodes.
 */
package com.norsanor.sdk.task;

public class QueueNode<E> implements INode<E> {

    private E value;
    private INode<E> next;


    public QueueNode(){}

    public QueueNode(E value){
        this.value = value;
    }

    public QueueNode(E value, QueueNode<E> next){
        this.value = value;
        this.next = next;
    }


    @Override
    public E getValue() {
        return value;
    }


    @Override
    public INode next() {
        return next;
    }

    public void setValue(E value) {
        this.value = value;
    }

    @Override
    public void setNext(INode next) {
        this.next = next;
    }
}
