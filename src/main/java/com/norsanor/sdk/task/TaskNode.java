/*
 * Raw-typed QueueNode subclass that adds no fields or behaviour.
 */
package com.norsanor.sdk.task;

public class TaskNode extends QueueNode {
}
