/*
 * Feeds a TaskQueue tasks of three modes and runs a DefaultTaskThread over it on the test's own
 * thread, recording each run in ran. SEQUENCE tasks are appended in order, the NEXT task goes to
 * the front, and the MULITI one is not kept, as the size of 3 shows.
 */
package com.norsanor.sdk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The task queue: where each mode places a task, and the order the task thread runs them in. */
public class TaskQueueTest {

    /**
     * JUnit makes a new instance for each test, so the list starts empty.
     */
    private final List<String> ran = new ArrayList<>();

    private Task task(final String name, TaskModel model) {
        return new Task(model) {
            @Override
            public void execute() {
                ran.add(name);
            }
        };
    }

    @Test
    public void tasksRunInTheOrderTheirModesGive() {
        TaskQueue<Task> queue = new TaskQueue<>();
        queue.addTask(task("a", TaskModel.SEQUENCE));
        queue.addTask(task("b", TaskModel.SEQUENCE));
        queue.addTask(task("next", TaskModel.NEXT));
        queue.addTask(task("dropped", TaskModel.MULITI));
        assertEquals(3, queue.getSize());
        // Calling run() instead of start() keeps the loop on this thread, so it returns once the
        // queue is drained and the list is final.
        new DefaultTaskThread<>(queue).run();
        assertEquals(Arrays.asList("next", "a", "b"), ran);
        assertEquals(0, queue.getSize());
        // With the queue empty, remove throws rather than returning null.
        assertThrows(RuntimeException.class, queue::remove);
    }
}
