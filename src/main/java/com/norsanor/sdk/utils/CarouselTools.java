/*
 * Drives a banner carousel through a lazily created singleton that holds one banner view and a
 * Handler bound to the creating thread's Looper. A private Runnable calls carousel on the view,
 * then reposts itself every 2000 ms while the view is non-null. init and start schedule the first
 * tick, stop removes pending ticks, and destroy also drops the view and the singleton.
 */
package com.norsanor.sdk.utils;

import android.os.Handler;

import com.norsanor.component.ui.view.NorsanorTopBannerView;

public class CarouselTools {

    private static CarouselTools tools;
    private volatile NorsanorTopBannerView topBannerView;
    private boolean isRunning = false;
    private Handler handler = new Handler();
    /**
     * Inner Runnable class that shadows com.norsanor.sdk.task.Task.
     */
    private Task task = new Task();

    private final static long DELAY_TIME = 2000;

    private CarouselTools(){

    }


    public static CarouselTools getInstance() {
        if (tools == null) {
            synchronized (CarouselTools.class) {
                if (tools == null) {
                    tools = new CarouselTools();
                }
            }
        }
        return tools;
    }


    public void init(NorsanorTopBannerView topBannerView) {
        if (topBannerView == null) {
            return;
        }
        // Only a new or different view reschedules anything, and its first tick waits 3000 ms
        // (2000 + 1000). Passing the same view again is a no-op.
        if (this.topBannerView == null || (topBannerView != this.topBannerView)) {
            this.topBannerView = topBannerView;
            isRunning = true;
            // Clearing pending callbacks first keeps a single repost chain alive instead of two
            // running in parallel.
            handler.removeCallbacks(task);
            handler.postDelayed(task, DELAY_TIME + 1000);


        }
    }






    public void start() {
        // The isRunning guard stops repeated start calls from resetting the countdown. After init
        // it stays true, so start does nothing until stop clears it.
        if (topBannerView != null && !isRunning) {
            isRunning = true;
            handler.removeCallbacks(task);
            handler.postDelayed(task, DELAY_TIME);
        }

    }

    public void start(NorsanorTopBannerView topBannerView){

        if(topBannerView != null){
            if(this.topBannerView == null || this.topBannerView != topBannerView){
                this.topBannerView = topBannerView;
            }

            start();
        }

    }

    public void stop() {
        isRunning = false;
        handler.removeCallbacks(task);
    }


    public void destroy(){
        stop();
        topBannerView = null;
        // Clearing the static reference makes the next getInstance build a new instance with its
        // own Handler.
        tools = null;
    }


    private class Task implements Runnable {

        @Override
        public void run() {
            // Once topBannerView is null, as after destroy, the Runnable stops reposting and the
            // loop ends.
            if (topBannerView != null) {
                topBannerView.carousel();
                handler.postDelayed(task, DELAY_TIME);
            }
        }
    }




}
