/*
 * Implements a synchronized singly linked queue with no tail pointer. add appends at the end,
 * addHead pushes in front, and remove pops the head value. Each call adjusts the size counter by
 * one.
 */
package com.norsanor.sdk.task;

public class MyQueue<E> {

    private INode<E> head;

    private int size;


    public MyQueue(){}

    public MyQueue(QueueNode<E> head){
       this.head = head;
    }

    public synchronized E remove(){
        if(head == null){
            throw new RuntimeException("Queue is null!");
        }
        INode<E> next = head.next();
        E v = head.getValue();
        head = next;
        size--;
        return v;

    }

    public synchronized void add(INode<E> node){
        if(node == null){
            return;
        }
        if(head == null){
            head = node;
            size ++;
            return;
        }

        // Appending walks every node to find the last one. If the added node already has a
        // successor, its whole chain comes along, but size grows by one only.
        INode<E> n = head;
        while (n.next() != null){
            n = n.next();
        }

        n.setNext(node);
        size ++;
    }


    public synchronized void addHead(INode<E> node){

        if(node == null){
            return;
        }
        node.setNext(head);
        head = node;
        size ++;

    }

    public void clear(){
        head = null;
        size = 0;
    }


    public synchronized int getSize(){
        return size;
    }


}
