/*
 * Lists Show objects on top of AbstractShowAdapter, and each row's binder data is the Show itself.
 * A row uses view type 2 when its Show type is 4, and type 1 otherwise. Praise and collect changes
 * are written into every matching Show in data. The visible cell tagged "show_cell_" plus the
 * index is then updated directly, or the adapter is notified when no such cell is attached.
 */
package com.norsanor.business.show.adapter;

import android.support.v7.widget.RecyclerView;

import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.view.recycler.PageRecyclerLayout;
import com.norsanor.business.show.bean.Show;
import com.norsanor.business.show.view.ShowCellLayout;

public class ShowListAdapter extends AbstractShowAdapter<Show>{

    private ShowCellLayout showCellLayout;

    public ShowListAdapter(BaseActivity activity, RecyclerView recyclerView, PageRecyclerLayout swipeRefreshLayout) {
        super(activity, recyclerView, swipeRefreshLayout);
    }


    @Override
    protected Object getBinderData(int position) {
        return data.get(position);
    }

    @Override
    public int getViewType(int position) {
        // Show type 4 maps to view type 2; every other type maps to 1.
        return data.get(position).getType() == 4?2:1;
    }



    @Override
    protected void removeDataByPosition(int position) {
        data.remove(position);
    }

    @Override
    protected int getIndexByShowId(Long showId, Show show) {
        for(int i=0; i<data.size(); i++){
            // When both topicIndexType values are null, only the ids are compared; when both are
            // non-null, they must be equal under == and the ids must also match. A row with only
            // one of the two null never matches.
            if((show.getTopicIndexType() == null && data.get(i).getTopicIndexType() == null) ?showId.intValue() == data.get(i).getId().intValue() :(show.getTopicIndexType() != null && data.get(i).getTopicIndexType() != null && show.getTopicIndexType() == data.get(i).getTopicIndexType() && showId.intValue() == data.get(i).getId().intValue())){
                return i;
            }
        }
        // -1 means no row matched.
        return -1;
    }

    @Override
    protected void setEndrose(Show show, int index, boolean hasEndorsed) {
        if(data != null && data.size() >=1 && show != null) {
            for (int i = 0; i < data.size(); i++) {
                Show item = data.get(i);
                // Ids are compared by intValue, and every matching row is updated, not just the
                // first.
                if(show.getId().intValue() == item.getId().intValue()){
                    item.setHasPraised(hasEndorsed);
                    item.setPraisedUsers( show.getPraisedUsers() );
                    // Cells carry the tag "show_cell_" plus the index; when the cell is not
                    // attached to the recycler, notifyItemChanged(item, i) is used instead.
                    showCellLayout = (ShowCellLayout) recyclerView.findViewWithTag("show_cell_" + i);
                    if (showCellLayout != null) {
                        showCellLayout.setEndorse(item);
                    } else {
                        notifyItemChanged(item, i);
                    }
                }
            }
        }
    }

    @Override
    protected void setHasCollected(Show show, boolean hasCollected) {
        if(data != null && data.size() >=1 && show != null) {
            for (int i = 0; i < data.size(); i++) {
                 Show item = data.get(i);
                if(show.getId().intValue() == item.getId().intValue()){
                    item.setHasCollected(hasCollected);
                    showCellLayout = (ShowCellLayout) recyclerView.findViewWithTag("show_cell_" + i);
                    if (showCellLayout != null) {
                        showCellLayout.setEndorse(item);
                    } else {
                        notifyItemChanged(item, i);
                    }
                }
            }
        }
    }

    @Override
    public int getAdapterType() {
        return 2;
    }

}
