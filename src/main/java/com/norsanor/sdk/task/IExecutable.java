/*
 * Declares the single call that DefaultTaskThread makes on each queued task.
 */
package com.norsanor.sdk.task;

public interface IExecutable {


    void execute();

}
