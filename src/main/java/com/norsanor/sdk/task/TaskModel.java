/*
 * Lists the placement modes read by TaskQueue.addTask, which acts on NEXT and SEQUENCE only.
 */
package com.norsanor.sdk.task;

public enum TaskModel {

    /**
     * 立即执行
     */
    IMMEDATELY,
    /**
     * 下一个任务队列
     */
    NEXT,
    /**
     * 尾部位置
     */
    SEQUENCE,
    /**
     * 多个任务排序执行
     */
    MULITI
}
