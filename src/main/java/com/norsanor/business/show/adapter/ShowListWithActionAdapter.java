/*
 * Backs a mixed feed in which data holds raw TypeRecordObject entries and binderData holds a
 * parallel ShowHomeListItem list whose object is parsed from each record according to its type.
 * setData and refreshData rebuild binderData, addData appends to it, and removeDataByPosition
 * removes from both lists, so index i refers to the same entry in each. getViewType maps the
 * record type, and for type 2 the parsed Show's type, to a layout id. Praise and collect updates
 * only touch type 2 entries, whose object is a single Show.
 */
package com.norsanor.business.show.adapter;

import android.support.v7.widget.RecyclerView;

import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.bean.MicroAction;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.TopBanner;
import com.valvira.m.matchu.view.recycler.PageRecyclerLayout;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.show.bean.Show;
import com.norsanor.business.show.view.ShowCellLayout;
import com.norsanor.sdk.http.bean.TypeRecordObject;
import com.norsanor.sdk.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ShowListWithActionAdapter extends AbstractShowAdapter<TypeRecordObject> {

    /**
     * Kept index-aligned with data; getViewType, getBinderData and the Show lookups all read both
     * lists at the same index.
     */
    private List<ShowHomeListItem> binderData;

    private ShowCellLayout showCellLayout;
    private boolean forceDispatcher = true;

    public ShowListWithActionAdapter(BaseActivity activity, RecyclerView recyclerView, PageRecyclerLayout swipeRefreshLayout) {
        super(activity, recyclerView, swipeRefreshLayout);
    }

    @Override
    public void setData(int totalPage, List<TypeRecordObject> data) {
        super.setData(totalPage, data);
        // model 0 replaces binderData with items built from this list.
        transferBinderData(data,0);
        updateRequestParams(true);
    }

    /**
     * model 0 replaces binderData and model 1 appends to it; for any other value the built list is
     * discarded.
     */
    private void transferBinderData(List<TypeRecordObject> data,int model) {
        if(binderData == null){
            binderData = new ArrayList<>();
        }
        ArrayList<ShowHomeListItem> arrsource = new ArrayList<>();
        for(TypeRecordObject obj :data){
            ShowHomeListItem item = new ShowHomeListItem();
            item.setType(obj.getType());
            // Each record is serialized back to JSON and parsed into a concrete type: types 1 and
            // 12 become List<Action>, 13 List<Show>, 11 List<People>, 2 a single Show, 999
            // List<TopBanner> and 14 List<MicroAction>.
            String json = JsonUtil.toJson(obj.getRecord());
            switch (obj.getType()) {
                case 12:
                case 1:
                    List<Action> pushAction = JsonUtil.httpFormatList(json,new TypeToken<List<Action>>(){});
                    item.setObj(pushAction);
                    break;
                case 13:
                    List<Show> pushShow = JsonUtil.httpFormatList(json,new TypeToken<List<Show>>(){});
                    item.setObj(pushShow);
                    break;
                case 11:
                    List<People> pushPeople = JsonUtil.httpFormatList(json,new TypeToken<List<People>>(){});
                    item.setObj(pushPeople);
                    break;
                case 2:
                    Show show = JsonUtil.httpFormat(json,new TypeToken<Show>(){});
                    item.setObj(show);
                    break;
                case 999:
                    List<TopBanner> topBanners = JsonUtil.httpFormatList(json,new TypeToken<List<TopBanner>>(){});
                    item.setObj(topBanners);
                    break;
                case 14:
                    List<MicroAction> pushMicroAction = JsonUtil.httpFormatList(json,new TypeToken<List<MicroAction>>(){});
                    item.setObj(pushMicroAction);
                    break;

            }
            // Every record gets an item, even for a type outside the switch with no object set, so
            // the two lists keep the same length.
            arrsource.add(item);
        }

        switch (model){
            case 0:
                binderData = arrsource;
                break;
            case 1:
                binderData.addAll(arrsource);
                break;
        }
    }



    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindHolder(holder, position);
    }

    @Override
    public void refreshData(int totalPage, List<TypeRecordObject> data) {
        // binderData is replaced with items built from the incoming list alone, before the base
        // class updates data.
        transferBinderData(data, 0);
        updateRequestParams(true);

        super.refreshData(totalPage, data);
    }

    private void updateRequestParams(boolean isRefresh) {
    }

    @Override
    public void addData(int totalPage, List<TypeRecordObject> data) {
        // The new items are appended to binderData before super.addData runs, so they are already
        // present if the base class triggers binding.
        transferBinderData(data,1);
        updateRequestParams(false);
        super.addData(totalPage, data);
    }

    @Override
    public int getViewType(int position) {
        // Mapping: types 1 and 12 give layout 0, 13 gives 6, 11 gives 4, 999 gives 5, 14 gives 3,
        // and type 2 and any other type give 1, except that a type 2 whose Show has type 4 gives
        // 2.
        int type = data.get(position).getType();
        int layoutId = 1;
        switch (type) {
            case 1:
            case 12:
                layoutId = 0;
                break;
            case 13:
                layoutId = 6;
                break;
            case 11:
                layoutId = 4;
                break;
            case 2:
                try {
                    Show show = (Show) binderData.get(position).getObj();
                    if (show.getType() == 2) {
                        layoutId = 1;
                    } else if (show.getType() == 4) {
                        layoutId = 2;
                    }
                } catch (Exception e) {
                    layoutId = 1;
                    e.printStackTrace();
                }

                break;
            case 999:
                layoutId = 5;
                break;
            case 14:
                layoutId = 3;
                break;
            default:
                layoutId = 1;


        }
        return layoutId;
    }

    public void setForceDispatcher(boolean forceDispatcher){
        this.forceDispatcher = forceDispatcher;
    }

    @Override
    protected Object getBinderData(int position) {
        // Returns the parsed object, a list or a single Show depending on the record type.
        return binderData.get(position).getObj();
    }

    @Override
    protected void removeDataByPosition(int position) {
        data.remove(position);
        // Both lists are removed at the same index to keep them aligned.
        binderData.remove(position);
    }

    @Override
    protected int getIndexByShowId(Long showId, Show show) {
        for (int i = 0; i < binderData.size(); i++) {
            // Only type 2 entries hold a single Show, so the cast below is reached only for them.
            if (data.get(i).getType() == 2) {
                // A row matches when the ids are equal and either the given show's topicIndexType
                // is null while the row's is non-null and equal to 0, or the two topicIndexType
                // values are equal under ==.
                if(show.getTopicIndexType() == null && ((Show) binderData.get(i).getObj()).getTopicIndexType() != null && ((Show) binderData.get(i).getObj()).getTopicIndexType() == 0 && showId.intValue() == binderData.get(i).getId().intValue() || show.getTopicIndexType() == ((Show) binderData.get(i).getObj()).getTopicIndexType() && showId.intValue() == binderData.get(i).getId().intValue()){
                    return i;
                }
            }
        }
        return -1;
    }


    @Override
    protected void setEndrose(Show show, int index, boolean hasEndorsed) {
        if (data != null && data.size() >= 1 && show != null && binderData != null && binderData.size() >= 1) {
            for (int i = 0; i < binderData.size(); i++) {
                // Only type 2 rows are considered, and ids are compared by intValue; every
                // matching row is updated.
                if (data.get(i).getType() == 2 && show.getId().intValue() == binderData.get(i).getId().intValue()) {
                    ((Show)binderData.get(i).getObj()).setHasPraised(hasEndorsed);
                    ((Show)binderData.get(i).getObj()).setPraisedUsers(show.getPraisedUsers());
                    showCellLayout = (ShowCellLayout) recyclerView.findViewWithTag("show_cell_" + i);
                    if (showCellLayout != null) {
                        showCellLayout.setEndorse(((Show)binderData.get(i).getObj()));
                    } else {
                        // Here the position-only notifyItemChanged is used, unlike the
                        // item-and-position overload in ShowListAdapter.
                        notifyItemChanged(i);
                    }
                }
            }
        }
    }

    @Override
    protected void setHasCollected(Show show, boolean hasCollected) {
        if (data != null && data.size() >= 1 && show != null && binderData != null && binderData.size() >= 1) {
            for (int i = 0; i < binderData.size(); i++) {
                if (data.get(i).getType() == 2 && show.getId().intValue() == binderData.get(i).getId().intValue()) {
                    ((Show)binderData.get(i).getObj()).setHasCollected(hasCollected);
                    showCellLayout = (ShowCellLayout) recyclerView.findViewWithTag("show_cell_" + i);
                    if (showCellLayout != null) {
                        showCellLayout.setEndorse(((Show)binderData.get(i).getObj()));
                    } else {
                        notifyItemChanged(i);
                    }
                }
            }
        }
    }

    @Override
    public int getAdapterType() {
        // 1 for this mixed feed, against 2 in ShowListAdapter.
        return 1;
    }



}
