/*
 * Runs queued tasks on its own thread. run keeps taking the head of its TaskQueue and calling
 * execute until the size reaches zero, then sets canAddTask to false.
 */
package com.norsanor.sdk.task;

/**
 * 任务队列执行线程，将所有任务加到这里
 */
public class DefaultTaskThread<T extends Task> extends Thread {


    private TaskQueue<T> tQueue;
    private boolean canAddTask = true;

    public DefaultTaskThread(){
        tQueue = new TaskQueue<>();
    }

    public DefaultTaskThread(T task){
        tQueue = new TaskQueue<>();
        tQueue.addTask(task);
    }

    public DefaultTaskThread(TaskQueue<T> tQueue){
        this.tQueue = tQueue;

    }


    @Override
    public void run() {
        while (tQueue.getSize() > 0){
            Task task = tQueue.remove();
            task.execute();
        }
        canAddTask = false;
    }








}
