/*
 * Base class for queued work items. Subclasses supply execute, and this class keeps the id,
 * scheduling model, interrupt flag, state, progress, an optional parameter map, a progress view
 * and a listener. TaskQueue reads the model to decide where the task goes, and DefaultTaskThread
 * later calls execute. Nothing in this class fires the listener callbacks or changes progress, so
 * both depend on the subclass's execute.
 */
package com.norsanor.sdk.task;

import com.norsanor.component.ui.view.NorsanorProgressView;

import java.util.HashMap;
import java.util.Map;

public abstract class Task implements IExecutable {

    /**
     * 任务id
     */
    protected int id;
    /**
     * 任务执行的模式
     */
    protected TaskModel model = TaskModel.SEQUENCE;
    /**
     * 是否中断任务
     */
    protected boolean isInterupt = false;
    /**
     * 任务的状态
     */
    protected TaskState state = TaskState.DEFAULT;

    /**
     * 进度
     */
    protected double progress = -1;
    /**
     * 传递参数
     */
    protected Map<String, Object> params;



    private NorsanorProgressView progressView;


    /**
     * 监听
     */
    protected TaskListener taskListener;


    public Task() {

    }


    public Task(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    public Task(TaskModel taskModel, TaskListener taskListener) {
        this.model = taskModel;
        this.taskListener = taskListener;
    }

    /**
     * Delegates with a null listener, so any listener has to be attached later through
     * setTaskListener.
     */
    public Task(TaskModel taskModel) {
        this(taskModel, null);
    }



    public TaskModel getTaskModel() {
        return this.model;
    }


    public void setModel(TaskModel taskModel) {
        this.model = taskModel;
    }


    public boolean isInterupt() {
        return this.isInterupt;
    }

    /**
     * The state becomes INTERRUPT whatever flag is passed, so setIsInterupt(false) still leaves
     * the task marked INTERRUPT.
     */
    public void setIsInterupt(boolean isInterupt) {
        this.isInterupt = isInterupt;
        //中断
        this.state = TaskState.INTERRUPT;
    }

    public TaskState getState() {
        return this.state;
    }

    public void setState(TaskState state) {
        this.state = state;
    }

    public void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }


    public Map<String, Object> getParams(){
        return this.params;
    }


    /**
     * Creates a HashMap on first use and returns this so calls can be chained. For example,
     * addParams("a", 1).addParams("b", 2) leaves a map with two entries.
     */
    public Task addParams(String key, Object value){
        if(this.params == null){
            this.params = new HashMap<>();
        }
        this.params.put(key, value);
        return this;
    }


    /**
     * Replaces the map reference itself, so later addParams calls write into the caller's map, and
     * passing null makes the next addParams create a fresh one.
     */
    public void setParams(Map<String, Object> params){
        this.params = params;
    }



    public NorsanorProgressView getProgressView(){
        return progressView;
    }

    public void setProgressView(NorsanorProgressView progressView){
        this.progressView = progressView;
    }


    /**
     * Returns the initial -1 until a subclass assigns progress, because the base class has no
     * setter for it.
     */
    public double getProgress(){
        return progress;
    }


    public interface TaskListener {


        void onTaskStart();

        /**
         * 任务执行成功
         */
        void onTaskSuccess(Map<String, Object> params);

        /**
         * 任务失败
         */
        void onTaskFailure(Map<String, Object> params);

        /**
         * 更新进度
         */
        void onUpdateProgress(double percent);

        /**
         * 任务中断
         */
        void onInterrupt();
    }


    /**
     * Apart from setIsInterupt forcing INTERRUPT, states change only through setState. The base
     * class never moves a task to RUNNING or END by itself.
     */
    public enum TaskState {
        /**
         * 默认状态
         */
        DEFAULT,
        /**
         * 运行中
         */
        RUNNING,
        /**
         * 暂停中
         */
        PAUSE,
        /**
         * 中断
         */

        INTERRUPT,
        /**
         * 任务失败
         */
        FAILURE,
        /**
         * 任务结束
         */
        END;

    }



    /**
     * Every callback is empty, so an instance can fill a listener slot and ignore all events.
     */
    public static class DefaultTaskListener implements TaskListener {

        @Override
        public void onTaskStart() {

        }

        @Override
        public void onTaskSuccess(Map<String, Object> params) {

        }

        @Override
        public void onTaskFailure(Map<String, Object> params) {

        }

        @Override
        public void onUpdateProgress(double percent) {

        }

        @Override
        public void onInterrupt() {

        }

    }


}
