/*
 * Bottom-anchored dialog with two wheels, each listing the hours 0 to 23, for choosing a start
 * hour and an end hour. The constructor fills the hour list, inflates the layout, sizes the window
 * and attaches an adapter to each wheel. show(start, end) preselects both wheels before showing
 * the dialog. Submit reports the pair to the listener in ascending order and cancel reports a
 * cancel; both then dismiss the dialog.
 */
package com.norsanor.component.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.DisplayUtil;
import com.norsanor.component.thirdplat.pickerview.lib.ArrayWheelAdapter;
import com.norsanor.component.thirdplat.pickerview.lib.WheelView;

import java.util.ArrayList;

public class HourRangeDialog extends Dialog implements View.OnClickListener{

    private HourRangeDialogListener mListener;

    private ViewHolder mViewHolder;
    private ArrayList<Integer> datas;

    public HourRangeDialog(Context context) {
        super(context, R.style.Dialog_Bottom);

        // The hour list must exist before the wheel adapters are built at the end of the
        // constructor.
        initDefaultDatas();

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_time_range, null);
        mViewHolder = new ViewHolder(contentView);
        mViewHolder.btnCancel.setOnClickListener(this);
        mViewHolder.btnSubmit.setOnClickListener(this);

        setContentView(contentView);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window spans the full screen width and has a fixed height of 250 dp.
        lp.width = DisplayUtil.getScreenWidth();
        lp.height = DisplayUtil.dip2px(250);
        window.setAttributes(lp);

        mViewHolder.start_list.setAdapter(new ArrayWheelAdapter<>(datas,datas.size()));
        mViewHolder.end_list.setAdapter(new ArrayWheelAdapter<>(datas,datas.size()));
    }

    public void show(int start,int end){
        // Negative positions are clamped to 0. Values above 23 are passed to the wheel unchanged.
        start = start<0?0:start;
        end = end<0?0:end;
        mViewHolder.start_list.setCurrentItem(start);
        mViewHolder.end_list.setCurrentItem(end);
        this.show();
    }

    public HourRangeDialog setListener(HourRangeDialogListener l){
        this.mListener = l;
        return this;
    }

    @Override
    public void onClick(View v) {
        int start;
        int end;
        switch (v.getId()){
            case R.id.btnCancel:
                if(mListener!=null)
                    mListener.onCancel();
                dismiss();
                break;
            case R.id.btnSubmit:
                // With no listener set, the wheels are not read and the dialog simply closes.
                if(mListener!=null){
                    start = mViewHolder.start_list.getCurrentItem();
                    end = mViewHolder.end_list.getCurrentItem();
                    // Swaps the hours when they are reversed: start 22 and end 6 give
                    // onComplete(6, 22), so the listener receives start <= end.
                    if(start>end)
                        mListener.onComplete(end,start);
                    else
                        mListener.onComplete(start,end);
                }
                dismiss();
                break;
        }
    }

    private void initDefaultDatas(){
        // The value at each index equals the index, so wheel position i is hour i.
        datas = new ArrayList();
        for(int i=0;i<24;i++){
            datas.add(i);
        }
    }

    public interface HourRangeDialogListener{

        void onCancel();

        /**
         * @param start in 0-23
         * @param end in 0-23
         */
        void onComplete(int start,int end);

    }

    private class ViewHolder {

        Button btnCancel;
        Button btnSubmit;

        WheelView start_list;
        WheelView end_list;

        public ViewHolder(View view) {
            this.btnCancel = (Button) view.findViewById(R.id.btnCancel);
            this.btnSubmit = (Button) view.findViewById(R.id.btnSubmit);

            start_list = (WheelView) view.findViewById(R.id.start_time_list);
            end_list = (WheelView) view.findViewById(R.id.end_time_list);

            // The wheel text size is 2.7% of the screen height, truncated to an int: a 1920 px
            // screen gives 51 px.
            start_list.TEXT_SIZE = (int) (DisplayUtil.getScreenHeight()*0.027);
            end_list.TEXT_SIZE = (int) (DisplayUtil.getScreenHeight()*0.027);
        }
    }

}
