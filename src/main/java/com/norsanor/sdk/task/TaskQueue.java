/*
 * Places a task according to its model. NEXT pushes it ahead of the current head, SEQUENCE appends
 * it at the tail, and any other model leaves the queue unchanged.
 */
package com.norsanor.sdk.task;

public class TaskQueue<E extends Task> extends MyQueue<E> {


    public void addTask(E task){
        TaskModel taskModel = task.getTaskModel();
        switch (taskModel){
            case NEXT:
                addHead(new QueueNode<E>(task));
                break;
            case SEQUENCE:
                add(new QueueNode<E>(task));
                break;
            default:
                break;

        }
    }




}
