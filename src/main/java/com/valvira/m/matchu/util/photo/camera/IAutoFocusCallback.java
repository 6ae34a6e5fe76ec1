/*
 * Turns a tap on the preview layout into a focus area and starts an auto focus on the back camera.
 * focusOnTouch maps the tap from layout pixels to the camera's -1000 to 1000 area coordinates,
 * sets the area and auto mode, and starts focusing with itself as the callback. The focusing flag
 * blocks new taps until onAutoFocus clears it. setCamera must be called whenever the camera is
 * replaced.
 */
package com.valvira.m.matchu.util.photo.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击对焦：把点击位置换算为相机的对焦区域(-1000到1000)并自动对焦；只有后置摄像头对焦
 */
public class IAutoFocusCallback implements Camera.AutoFocusCallback {

    /** 对焦区域的边长(相机坐标) */
    private static final int FOCUS_AREA_SIZE = 200;

    private Camera camera;
    private AbsoluteLayout layout;
    /**
     * Written both from the tap path and from the focus callback, hence volatile.
     */
    private volatile boolean focusing;

    public IAutoFocusCallback(Context context, Camera camera, AbsoluteLayout layout) {
        this.camera = camera;
        this.layout = layout;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
        // A callback from the old camera may never arrive, so the flag is cleared here.
        focusing = false;
    }

    /**
     * @param facing Camera.CameraInfo.CAMERA_FACING_BACK时对焦，其它值不处理
     */
    public void focusOnTouch(MotionEvent event, int facing) {
        if (camera == null || facing != Camera.CameraInfo.CAMERA_FACING_BACK
                || event.getAction() != MotionEvent.ACTION_UP || focusing) {
            return;
        }
        int width = layout.getWidth();
        int height = layout.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Only cameras reporting focus-area support get the area; others still run a plain
            // auto focus.
            if (parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> areas = new ArrayList<Camera.Area>();
                areas.add(new Camera.Area(focusRect(event.getX(), event.getY(), width, height), 1000));
                parameters.setFocusAreas(areas);
            }
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(parameters);
            // Set before autoFocus so a second tap is ignored until the callback; a failure below
            // clears it again.
            focusing = true;
            camera.autoFocus(this);
        } catch (RuntimeException e) {
            // 相机已释放或不支持
            focusing = false;
        }
    }

    private static Rect focusRect(float x, float y, int width, int height) {
        // Example: width 1080 and x 810 give 810 / 1080 × 2000 − 1000 = 500, so the rect spans 400
        // to 600. Each edge is clamped to ±1000, so near a border the area shrinks.
        int centerX = (int) (x / width * 2000 - 1000);
        int centerY = (int) (y / height * 2000 - 1000);
        int half = FOCUS_AREA_SIZE / 2;
        int left = clamp(centerX - half);
        int top = clamp(centerY - half);
        return new Rect(left, top, clamp(left + FOCUS_AREA_SIZE), clamp(top + FOCUS_AREA_SIZE));
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        focusing = false;
    }
}
