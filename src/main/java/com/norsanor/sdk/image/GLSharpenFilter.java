/*
 * Sharpen renderer built on GLRenderBaseImpl: initHandler looks up the sharpness and per-axis step
 * uniforms in the program, and process2Shader fills them with a fixed 1.2 sharpness and one
 * pixel's step.
 */
package com.norsanor.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

public class GLSharpenFilter extends GLRenderBaseImpl {
    private int mGLUniformSharpness;
    private int mWidth;
    private int mHeight;
    private int mWidthFactor;
    private int mHeightFactor;

    public GLSharpenFilter(Context context, Bitmap bitmap) {
        super(context, bitmap);
        // Width and height stay 0 for a null bitmap, and 1.0f / 0 then sends Infinity as the step
        // factors.
        if (bitmap != null) {
            mWidth = bitmap.getWidth();
            mHeight = bitmap.getHeight();
        }
        
    }

    @Override
    public void genTextureId() {
        return;
    }

    @Override
    public void process2Shader() {

        GLES20.glUniform1f(mGLUniformSharpness, 1.2f);

        // Uses the locations saved by initHandler, so that call must come first; a 400-pixel width
        // gives 0.0025.
        GLES20.glUniform1f(mWidthFactor, 1.0f / mWidth);

        GLES20.glUniform1f(mHeightFactor, 1.0f / mHeight);
    }

    @Override
    public void initHandler(int program) {
        mGLUniformSharpness = GLES20.glGetUniformLocation(program, "sharpness");

        mWidthFactor = GLES20.glGetUniformLocation(program, "imageWidthFactor");
        mHeightFactor = GLES20.glGetUniformLocation(program,
                "imageHeightFactor");
    }

}
