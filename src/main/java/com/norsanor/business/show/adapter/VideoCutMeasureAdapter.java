/*
 * Draws the time ruler under the cut bar, one fixed-width tick item per position. Every
 * measureSmallSpaceCount-th item shows a tall tick with an m:ss label at position * measureStep
 * seconds, and the others show a short tick. An item decoration shifts the first item so the ruler
 * starts in line with the seekbar thumb. The count never falls below measureLargeSpaceCount *
 * measureSmallSpaceCount + 1 items, so a short video still fills the ruler.
 */
package com.norsanor.business.show.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.m.matchu.R;

public class VideoCutMeasureAdapter extends RecyclerView.Adapter<VideoCutMeasureAdapter.LineViewHolder> {

    private Context context;
    private RecyclerView recyclerView;
    private final int measureLargeSpaceCount;
    private final int measureSmallSpaceCount;
    /**
     * 两个刻度线之间相隔多少秒
     */
    private final int measureStep;

    private int duration;
    private int measureItemSize;
    private LayoutInflater inflater;

    public VideoCutMeasureAdapter(Context context, RecyclerView recyclerView, int duration, int measureLargeSpaceCount, int measureSmallSpaceCount, int measureStep, final int measureItemSize,
            final int thumbHalf) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.duration = duration;
        this.measureLargeSpaceCount = measureLargeSpaceCount;
        this.measureSmallSpaceCount = measureSmallSpaceCount;
        this.measureStep = measureStep;
        this.measureItemSize = measureItemSize;
        inflater = LayoutInflater.from(context);

        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                // Only position 0 gets a left offset of measureItemSize / 2 - thumbHalf. E.g. item
                // width 40 and thumbHalf 15 give 5 px.
                outRect.set(itemPosition == 0 ? (measureItemSize / 2 - thumbHalf) : 0, 0, 0, 0);
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public int getItemCount() {
        // One item per whole second of duration, but at least large times small count, plus one
        // for the final tick. E.g. 95000 ms with counts 5 and 6 gives max(95, 30) + 1 = 96 items.
        return duration == 0 ? 0 : Math.max(duration / 1000, measureLargeSpaceCount * measureSmallSpaceCount) + 1;
    }

    @Override
    public LineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so its size comes only from the params set next:
        // measureItemSize wide and the ruler height.
        View v_Line = inflater.inflate(R.layout.adapter_video_cut_measure, null);
        v_Line.setLayoutParams(new ViewGroup.LayoutParams(measureItemSize, context.getResources().getDimensionPixelSize(R.dimen.video_cut_measure_height)));
        LineViewHolder lineViewHolder = new LineViewHolder(v_Line);
        lineViewHolder.v_high = v_Line.findViewById(R.id.v_high);
        lineViewHolder.v_low = v_Line.findViewById(R.id.v_low);
        lineViewHolder.tv_timestamp = (TextView) v_Line.findViewById(R.id.tv_timestamp);
        return lineViewHolder;
    }

    @Override
    public void onBindViewHolder(LineViewHolder holder, int position) {
        // Every measureSmallSpaceCount-th position is a labelled major tick. E.g. with 5,
        // positions 0, 5 and 10 get labels.
        if (position % measureSmallSpaceCount == 0) {
            holder.v_high.setVisibility(View.VISIBLE);
            holder.v_low.setVisibility(View.GONE);

            holder.tv_timestamp.setVisibility(View.VISIBLE);
            holder.tv_timestamp.setText(getTime(position * measureStep));
        } else {
            holder.v_high.setVisibility(View.GONE);
            holder.v_low.setVisibility(View.VISIBLE);

            holder.tv_timestamp.setVisibility(View.GONE);
        }
    }

    /**
     * Takes seconds. The minutes are left out when zero and the seconds are padded to two digits:
     * 75 gives "1:15", 5 gives ":05" and 0 gives ":00".
     */
    private String getTime(int duration) {
        StringBuilder sb = new StringBuilder();
        int minute = duration / 60;
        if (minute != 0) {
            sb.append(minute);
        }
        sb.append(":");
        minute = duration % 60;
        // Seconds below 10 get a leading zero.
        if (minute / 10 == 0) {
            sb.append(0);
        }
        sb.append(minute);
        return sb.toString();
    }

    public static class LineViewHolder extends RecyclerView.ViewHolder {

        public View v_high, v_low;
        public TextView tv_timestamp;

        public LineViewHolder(View itemView) {
            super(itemView);
        }

    }
}
