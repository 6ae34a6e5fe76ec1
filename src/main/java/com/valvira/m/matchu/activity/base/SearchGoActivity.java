/*
 * Base for screens with a search bar that slides the page body up when touched. The height of
 * search_go_fl is measured before the first draw and used as the upward offset. The up animation
 * marks the body as raised and then calls the subclass's setDirection. onResume slides the body
 * back down whenever search_go_fl is visible and the body is raised, and isUpState changes only
 * when an animation ends.
 */
package com.valvira.m.matchu.activity.base;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.valvira.m.matchu.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public abstract class SearchGoActivity extends BaseActivity{
    protected View search_go_fl;
    private View search_move_body;//需要移动的body
    private EditText search_et;
    private View search_rl;

    private ObjectAnimator downAnim;
    private ObjectAnimator upAnim;

    /**
     * Measured once in the pre-draw listener; it is 0 until then.
     */
    private float scrollHeaderHeight;
    private boolean isUpState = false;

    @Override
    protected void onInit() {
        super.onInit();
        search_move_body = findViewById(R.id.search_move_body);
        search_et = (EditText) findViewById(R.id.search_go_et);
        search_rl = findViewById(R.id.search_go_rl);
        search_go_fl = findViewById(R.id.search_go_fl);
    }

    @Override
    protected void onListener() {
        super.onListener();
        search_rl.setOnClickListener(this);
        search_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    animUp();
                }
                // Consumes every touch, so the field never receives one directly; only a down
                // press starts the slide.
                return true;
            }
        });
        //获取动画高度
        search_go_fl.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself at once, so the height is read only for the first
                // frame, and returning false skips that one draw pass.
                search_go_fl.getViewTreeObserver().removeOnPreDrawListener(this);
                scrollHeaderHeight = search_go_fl.getHeight();
                return false;
            }
        });
    }

    protected abstract void setDirection();


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.equals(search_rl)){
            animUp();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(search_go_fl != null && search_go_fl.getVisibility() == View.VISIBLE){
            animDown();
        }
    }

    private void animUp(){
        // search_move_body must exist in the layout; otherwise the first slide fails with a
        // RuntimeException.
        if(search_move_body == null)
            throw new RuntimeException("your have not set fixed id which is search_move_body for scrolled view");
        if(!isUpState) {
            if (upAnim == null) {
                // The animator is built once, so the offset is whatever scrollHeaderHeight held at
                // the first slide and is not updated later. For example, a 120 px bar gives -120.
                upAnim = ObjectAnimator.ofFloat(search_move_body, "translationY", -scrollHeaderHeight);
                upAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isUpState = true;
                        setDirection();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
            }
            upAnim.start();
        }
    }

    private void animDown(){
        if(isUpState) {
            if (downAnim == null) {
                // Animates back to translationY 0, the body's position in the layout.
                downAnim = ObjectAnimator.ofFloat(search_move_body, "translationY", 0);
                downAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isUpState = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
            }
            downAnim.start();
        }
    }
}
