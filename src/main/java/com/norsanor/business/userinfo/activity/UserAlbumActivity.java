/*
 * Shows a user's or circle's albums as a three-column grid of square cover cells, and lets a
 * manager create albums or pick albums and delete them. The right header button steps through
 * OperateType. In guanli it opens an action sheet, and that sheet's delete entry switches to
 * quanxuan selection mode. Tapping cells or using the select-all/clear button then fills
 * deleteAllAlbum, and the delete button sends those ids as one comma-separated request. Each
 * network success reloads the list through getUserAlbums, which rebuilds the grid and the
 * deleteAllAlbumMemory list of selectable ids. EventBus events update the login user's photo
 * count, notify other screens and refresh single cells of this grid when an album changes.
 */
package com.norsanor.business.userinfo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.UserAlbumBean;
import com.valvira.m.matchu.event.AlbumOperaeEvent;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.circle.CircleOperateEvent;
import com.norsanor.business.userinfo.UserInfoOperateEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人相册
 */
@Deprecated
public class UserAlbumActivity extends BaseActivity implements ActionSheet.ActionSheetListener {

    /**
     * Intent extra keys read in onIntent: PERSONALID carries the owner id, STATUSTYPE a
     * Constants.StatusType, TITLE the header text and CAN_MANAGE whether the right header button
     * is shown.
     */
    public static String PERSONALID = "PERSONALID";
    public static final String STATUSTYPE="STATUSTYPE";
    public static final String TITLE="TITLE";
    public static final String CAN_MANAGE="CAN_MANAGE";
    /**
     * Visibility values that createAlbum sends as openType for the all, friend and owen radio
     * buttons.
     */
    public static final int OPEN_TYPE_ALL = 0;
    public static final int OPEN_TYPE_FRIEND = 1;
    public static final int OPEN_TYPE_OWEN = 2;
    /**
     * Stays -1 when the intent lacks PERSONALID; it is sent both when loading albums and as relId
     * for new albums.
     */
    private long personalId=-1;
    private Constants.StatusType status;
    private String title;
    private boolean canManage=false;
    private Context context;
    private AbsoluteLayout albumAbsoluteLayout;
    private LayoutInflater layoutInflater;
    /**
     * 封面显示个数
     */
    private final int COVER_NUMBER = 3;
    /**
     * Request code checked in onActivityResult; a result with this code and non-null data reloads
     * the albums.
     */
    private final int AlbumRequestCode = 22;
    /**
     * Side length in pixels of each square cover cell, computed once in onInit.
     */
    private int cover_width_dimen;
    /**
     * Gap between cells, set as a side effect of getCoverWidth, so it is zero until onInit runs.
     */
    private int poster_margin_right_dimen;
    private Button delete;
    /**
     * Album ids, as strings, currently picked for deletion; isDeleteState shows the delete button
     * only while this list is non-empty.
     */
    private List<String> deleteAllAlbum;
    /**
     * Current mode: guanli is browsing, while quanxuan and fanxuan are selection mode with the
     * right button offering select-all or clear.
     */
    private OperateType operateType;
    private EditTitleName myEditTitleName;
    private ActionSheet actionSheet;
    /**
     * Ids of the albums in the current grid whose bean allows edit or reduce; select-all copies
     * this list into deleteAllAlbum, and showActionSheet offers delete only when it is non-empty.
     */
    private List<String> deleteAllAlbumMemory;//内存id
    /**
     * Size of the last loaded list, used as the base when the login user's photo number is
     * adjusted after a create or a delete.
     */
    private int albumCount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_album);
        // Registered here and unregistered in onDestroy so that onEventMainThread receives
        // AlbumOperaeEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initialHeader(final HeaderButton btn_left,final TextView btn_title, final HeaderButton btn_right ){
        super.initialHeader(btn_left,btn_title,btn_right);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The callback both stores the mode and relabels the right button, so mode changes go
        // through it; onInit calls it, so initialHeader must run before onInit.
        myEditTitleName=new EditTitleName() {
            @Override
            public void setTitleName(OperateType operateType) {
                UserAlbumActivity.this.operateType=operateType;
                btn_right.setText(operateType.getName());
            }
        };

        // title and canManage come from onIntent, which must already have run for them to be set.
        btn_title.setText(title);
        if(canManage){
            // Each tap advances the mode: guanli opens the menu, quanxuan selects all and then
            // offers fanxuan, and fanxuan clears the picks and offers quanxuan again.
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(operateType==OperateType.guanli){
                        showActionSheet();
                    }else if(operateType==OperateType.quanxuan){
                        myEditTitleName.setTitleName(OperateType.fanxuan);
                        onAllSelect();
                    }else if(operateType==OperateType.fanxuan){
                        myEditTitleName.setTitleName(OperateType.quanxuan);
                        unAllSelect();
                    }
                }
            });
        }else{
            btn_right.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        if(intent!=null){
            personalId = intent.getLongExtra(PERSONALID,-1);
            status= (Constants.StatusType) intent.getSerializableExtra(STATUSTYPE);
            title=intent.getStringExtra(TITLE);
            canManage=intent.getBooleanExtra(CAN_MANAGE,false);
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        context=this;
        albumAbsoluteLayout= (AbsoluteLayout) this.findViewById(R.id.personal_album_layout);
        delete= (Button) this.findViewById(R.id.personal_album_delete);
        layoutInflater=LayoutInflater.from(context);
        // getCoverWidth also sets poster_margin_right_dimen, which loadingLayout needs to place
        // cells.
        cover_width_dimen = getCoverWidth();
        // Starts in browsing mode, with the right button labelled for it.
        myEditTitleName.setTitleName(OperateType.guanli);
        deleteAllAlbum=new ArrayList<String>();
        deleteAllAlbumMemory=new ArrayList<String>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the returned intent carries data and the request code matches; the
        // result code is not checked.
        if (data != null) {
            switch (requestCode) {
                case AlbumRequestCode:
                    {
                        getUserAlbums();
                     }
                 break;
            }
        }
    }

    @Override
    protected void onListener() {
        super.onListener();
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelectsAlbum();
            }
        });
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        getUserAlbums();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    public void finish() {
        // The left header button calls finish, so in selection mode it leaves selection instead of
        // closing the page: the mode returns to guanli, and the marks and the delete button are
        // cleared.
        if(operateType!=OperateType.guanli) {
            myEditTitleName.setTitleName(OperateType.guanli);
            onFinish();
        }else{
            super.finish();
        }
    }

    /**
     * Splits the inherited width into three equal columns after two outer paddings and two inner
     * gaps. For example, width 1080 and a 20-pixel margin give (1080 - 40 - 40) / 3 = 333.
     */
    private int getCoverWidth() {
        poster_margin_right_dimen = getResources().getDimensionPixelSize(R.dimen.default_magin);
        int layout_pandding_dimen = getResources().getDimensionPixelSize(R.dimen.default_magin);
        return (width - layout_pandding_dimen * 2 - poster_margin_right_dimen * (COVER_NUMBER - 1)) / COVER_NUMBER;
    }

    /**
     * Rebuilds the grid from scratch and refills deleteAllAlbumMemory; a null list leaves the
     * current grid untouched, and an empty one clears it.
     */
    @SuppressLint("CutPasteId")
    private void loadingLayout(List<UserAlbumBean> albumBean, AbsoluteLayout albumAbsoluteLayout) {
        if (albumAbsoluteLayout == null) return;
        if (albumBean == null) return;
        albumAbsoluteLayout.removeAllViews();
        deleteAllAlbumMemory.clear();

        final int size_index=albumBean.size()-1;
        if(size_index>=0) {
            // Walks the list backwards, so the last bean fills the top-left cell.
            for (int i=size_index;i>=0;i--) {
                UserAlbumBean bean = albumBean.get(i);
                // The number of cells already added gives the next slot. With 4 cells, column 4 %
                // 3 = 1 and row 4 / 3 = 1, so both x and y equal margin + cover width.
                int count = albumAbsoluteLayout.getChildCount();
                int x_value = count % COVER_NUMBER;
                int y_value = count / COVER_NUMBER;
                View view = layoutInflater.inflate(R.layout.activity_user_album_absloutitem, null);
                AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(cover_width_dimen, cover_width_dimen, 0, 0);
                /** x的坐标：(封面间距+封面宽度)*列数*/
                layoutParams.x = (poster_margin_right_dimen + cover_width_dimen) * x_value;
                /** y的坐标：(封面间距+封面高度)*行数*/
                layoutParams.y = (poster_margin_right_dimen + cover_width_dimen) * y_value;
                view.setLayoutParams(layoutParams);
                // The album id as tag lets onEventMainThread find this cell later.
                view.setTag(bean.getId());

                LinearLayout linearLayout=(LinearLayout)view.findViewById(R.id.album_linearlayout);
                RelativeLayout.LayoutParams rLayoutParams=(RelativeLayout.LayoutParams)linearLayout.getLayoutParams();
                // The bar holding the count and name takes a third of the cell height.
                rLayoutParams.height=cover_width_dimen/3;
                linearLayout.setLayoutParams(rLayoutParams);

                ImageView image = (ImageView) view.findViewById(R.id.album_img);
                TextView number = (TextView) view.findViewById(R.id.album_number);
                TextView name = (TextView) view.findViewById(R.id.album_name);
                final ImageView album_my_select = (ImageView) view.findViewById(R.id.album_my_select);

                String imageUri = bean.getAlbumCover();
                if (!TextUtils.isEmpty(imageUri)) {
                    // The URI length picks the load type: more than 20 characters loads as WHOLE,
                    // shorter ones as SHORTNETURL, and an empty URI loads nothing.
                    if (imageUri.length() > 20) {
                        ImageLoaderUtil.displayImage(imageUri, image, Constants.ImageloadType.WHOLE);
                    } else {
                        ImageLoaderUtil.displayImage(imageUri, image, Constants.ImageloadType.SHORTNETURL);
                    }
                }
                number.setText(bean.getPhotoCount()+"");
                name.setText(bean.getName());
                // Only these albums count as selectable for select-all and for offering the delete
                // menu entry.
                if (bean.getCanEdit()||bean.getCanReduce()) {
                    deleteAllAlbumMemory.add(bean.getId()+"");
                }
                view.setOnClickListener(new ImagerOnclick(context, album_my_select, true, bean.getId(), bean));
                albumAbsoluteLayout.addView(view);
            }
        }
    }

    /**
     * Per-cell tap handler holding the cell's check mark, album id and bean; it opens the album
     * while browsing and toggles the album's pick in selection mode.
     */
    class ImagerOnclick implements View.OnClickListener {
        private Context context;
        private ImageView album_my_select;
        private boolean isSelectState;
        private int albumId;
        private UserAlbumBean userAlbumBean;

        private ImagerOnclick(){
        }

        private ImagerOnclick(Context context, ImageView album_my_select, boolean isSelectState, int albumId, UserAlbumBean userAlbumBean){
            this.context=context;
            this.album_my_select=album_my_select;
            this.isSelectState=isSelectState;
            this.albumId=albumId;
            this.userAlbumBean=userAlbumBean;
        }
        @Override
        public void onClick(View v) {
            if(operateType==OperateType.guanli) {
                boolean isShowAlbum=false;
                // An album that cannot be edited and carries this fixed name is opened with the
                // isShowAlbum flag set.
                if(!userAlbumBean.getCanEdit()&&userAlbumBean.getName().equalsIgnoreCase("展示相册")){
                    isShowAlbum=true;
                }
                PhotoUIHelper.showUserPhoto(activity,userAlbumBean, status,personalId,isShowAlbum);
            }else{
                // In selection mode only albums with canEdit react to taps; other cells stay as
                // they are.
                if(userAlbumBean.getCanEdit()){
                    if(!deleteAllAlbum.contains(""+albumId)){
                        // Ids are kept as strings so they can be joined with commas for the delete
                        // request. A tap on an id already in the list, as after select-all, removes it.
                        deleteAllAlbum.add(""+albumId);
                        album_my_select.setVisibility(View.VISIBLE);
                        isSelectState =false;
                    }else{
                        deleteAllAlbum.remove(""+albumId);
                        album_my_select.setVisibility(View.GONE);
                        isSelectState =true;
                    }
                    isDeleteState();
                }
            }
        }
    }

    /**
     * 准备删除
     */
    private void readinessDeleteAlbum(){
        // Enters selection mode with the right button offering select-all; the delete button stays
        // hidden until something is picked.
        myEditTitleName.setTitleName(OperateType.quanxuan);
        isDeleteState();
    }

    /**
     * 获取相册列表数据
     */
    private void getUserAlbums(){
        // A null response leaves the grid as it is, and a failure changes nothing apart from
        // hiding the loading view.
        HttpData.getUserAlbums(personalId, status, new HttpDataListCallback<UserAlbumBean>() {
            @Override
            public void onSuccess(int code, List<UserAlbumBean> rspDatas) {
                if (rspDatas != null) {
                    albumCount=rspDatas.size();
                    loadingLayout(rspDatas,albumAbsoluteLayout);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * 退出选择状态，恢复默认
     */
    private void onFinish(){
        // Hides delete and clears every mark and pick but does not change the mode; finish resets
        // the mode first.
        delete.setVisibility(View.GONE);
        backAllSelect();
    }

    /**
     * 全选
     */
    private void onAllSelect(){
        if(albumAbsoluteLayout!=null){
            // Shows the mark, the third child of a cell, on cells from the third onward, then
            // replaces the picks with deleteAllAlbumMemory.
            for(int i=0;i<albumAbsoluteLayout.getChildCount();i++){
                if(i!=0&&i!=1) {
                    RelativeLayout absoluteLayout = ((RelativeLayout) albumAbsoluteLayout.getChildAt(i));
                    ImageView isselected = (ImageView) absoluteLayout.getChildAt(2);
                    isselected.setVisibility(View.VISIBLE);
                }
            }
            deleteAllAlbum.clear();
            deleteAllAlbum.addAll(deleteAllAlbumMemory);
            isDeleteState();
        }
    }

    /**
     * 反选
     */
    private void unAllSelect(){
        if(albumAbsoluteLayout!=null){
            for(int i=0;i<albumAbsoluteLayout.getChildCount();i++){
                if(i!=0&&i!=1) {
                    RelativeLayout absoluteLayout = ((RelativeLayout) albumAbsoluteLayout.getChildAt(i));
                    ImageView isselected = (ImageView) absoluteLayout.getChildAt(2);
                    if (isselected.isShown()) {
                        isselected.setVisibility(View.GONE);
                    }
                }
            }
            deleteAllAlbum.clear();
            isDeleteState();
        }
    }

    /**
     * 返回全选前
     */
    private void backAllSelect(){
        if(albumAbsoluteLayout!=null){
            for(int i=0;i<albumAbsoluteLayout.getChildCount();i++){
                // Unlike select-all and clear, this pass hides the mark on every cell.
                RelativeLayout absoluteLayout=((RelativeLayout)albumAbsoluteLayout.getChildAt(i));
                ImageView isselected=(ImageView) absoluteLayout.getChildAt(2);
                isselected.setVisibility(View.GONE);
            }
            deleteAllAlbum.clear();
        }
    }

    /**
     * 删除相册
     */
    private void deleteSelectsAlbum() {
       if(deleteAllAlbum!=null){
          // Joins the ids with a trailing comma, so [3, 7] gives "3,7,"; the picks are cleared
          // before the request is sent.
          String delAllStr="";
          for(String albumId:deleteAllAlbum){
              delAllStr+=albumId+",";
          }
           deleteAllAlbum.clear();
           if(!TextUtils.isEmpty(delAllStr)) {
               //-1当前数
               app.getLoginUser().setPhotoNum(String.valueOf(albumCount-delAllStr.split(",").length));
               EventBus.getDefault().post(new UserInfoOperateEvent());

               // The trailing comma is cut off before sending, so the request gets "3,7".
               deleteAlbums(delAllStr.substring(0,delAllStr.length()-1).trim());
           }
       }
    }

    /**
     * 判断是否是删除状态
     */
    private void isDeleteState(){
        if(deleteAllAlbum==null||deleteAllAlbum.size()==0){
            delete.setVisibility(View.GONE);
        }else {
            delete.setVisibility(View.VISIBLE);
        }
    }



    /**
     * 删除相册
     * @param idStr 逗号分隔的相册id
     */
    private void deleteAlbums(final String idStr ) {
        HttpData.deleteAlbums(idStr,  new HttpDataListCallback<UserAlbumBean>() {
            @Override
            public void onSuccess(int code, List<UserAlbumBean> rspDatas) {
                // Reloads the grid, then tells other screens how many albums went, counted from
                // the id string: "3,7" gives 2.
                getUserAlbums();
                int num=idStr.split(",").length;
                EventBus.getDefault().post(new CircleOperateEvent(personalId,CircleOperateEvent.CircleOperateType.DEL_ALBUM,num));
                delete.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Updates one cell in place when an album is saved elsewhere. It finds the cell by its id tag,
     * refreshes count, name and cover with the same length rule as loadingLayout, and rebinds the
     * tap handler to the new bean. An album with no cell here is ignored.
     */
    public void onEventMainThread(AlbumOperaeEvent event){
        View view=albumAbsoluteLayout.findViewWithTag(event.getAlbueId());
        if(view!=null){
            TextView number = (TextView) view.findViewById(R.id.album_number);
            TextView album_name = (TextView) view.findViewById(R.id.album_name);
            ImageView iv= (ImageView) view.findViewById(R.id.album_img);
            final ImageView album_my_select = (ImageView) view.findViewById(R.id.album_my_select);
            number.setText(event.getAlbumBean().getPhotoCount()+"");
            album_name.setText(event.getAlbumBean().getName());
            //Loading Image
            String imageUri = event.getAlbumBean().getAlbumCover();
            if (!TextUtils.isEmpty(imageUri)) {
                if (imageUri.length() > 20) {
                    ImageLoaderUtil.displayImage(imageUri, iv, Constants.ImageloadType.WHOLE);
                } else {
                    ImageLoaderUtil.displayImage(imageUri, iv, Constants.ImageloadType.SHORTNETURL);
                }
            }
            view.setOnClickListener(new ImagerOnclick(context, album_my_select, true, event.getAlbueId(), event.getAlbumBean()));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the first down event of the menu key toggles the sheet: an open sheet is dismissed,
        // otherwise a new one is shown; other keys go to the base class.
        if(keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(actionSheet!=null&&!actionSheet.isMissed()){
                actionSheet.dismiss();
            }else {

                showActionSheet();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    //显示相册操作菜单
    private void showActionSheet() {
        ArrayList<Integer> sheetNameIds = new ArrayList<>();

        sheetNameIds.add(R.string.album_bottom_dialog_new);
        // The delete entry is shown only when at least one album is deletable.
        if(deleteAllAlbumMemory!=null&&deleteAllAlbumMemory.size()>0) {
            sheetNameIds.add(R.string.album_bottom_dialog_delete);
        }

        // Stored so that onKeyDown can tell whether a sheet is open.
        actionSheet= ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setSheetTitles(sheetNameIds)
                .setOnSheetClickListener(this)
                .show();
    }

    @Override
    public void onSheetClick(ActionSheet actionSheet, int stringId) {
        switch (stringId){
            case R.string.album_bottom_dialog_delete:
                readinessDeleteAlbum();
                break;
            case R.string.album_bottom_dialog_new:
                // The dialog's confirm view carries the entered name and the checked radio button
                // id as tags, and both are passed on to createAlbum.
                UIHelper.showEditAlbumDialog(activity, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name=(String)v.getTag(R.id.album_nameEdt);
                        int checkId= (int)v.getTag(R.id.permission_seeRadiobGrp);
                        createAlbum(name,checkId);
                    }
                }).show();
                break;
        }
    }

    /**
     * 新建相册
     * @param newName 相册名称
     * @param checkId 选中的可见范围按钮id
     */
    private void createAlbum(String newName,int checkId) {
        // Maps the checked radio button to the OPEN_TYPE values; an unknown id keeps 0.
        int openType=0;
        switch (checkId) {
            case R.id.all_seeRadioBtn:
                openType=0;
                break;
            case R.id.friend_seeRadioBtn:
                openType=1;
                break;
            case R.id.owen_seeRadioBtn:
                openType=2;
                break;
        }
        // relType is 1 for a user, 2 for a circle and 0 otherwise; personalId becomes relId.
        int relType=0;
        if (status==Constants.StatusType.user) {
            relType=1;
        } else {
            if (status==Constants.StatusType.circle) {
                relType=2;
            }
        }
        UserAlbumBean bean =new UserAlbumBean();
        // The bean is sent with id -1, and addUpdataAlbums also receives that id as its first
        // argument.
        bean.setId(-1);
        bean.setRelType(relType);
        bean.setRelId(personalId);
        bean.setName(newName);
        bean.setOpenType(openType);

        HttpData.addUpdataAlbums(bean.getId(), bean, new HttpDataCallback<UserAlbumBean>() {
            @Override
            public void onSuccess(UserAlbumBean data) {

                EventBus.getDefault().post(new AlbumOperaeEvent(data,data.getId()));

                // Raises the login user's photo number from the last loaded count, before the
                // reload refreshes albumCount.
                app.getLoginUser().setPhotoNum(String.valueOf(albumCount+1));
                EventBus.getDefault().post(new UserInfoOperateEvent());
                EventBus.getDefault().post(new CircleOperateEvent(personalId,CircleOperateEvent.CircleOperateType.ADD_ALBUM));
                getUserAlbums();
            }

            @Override
            public void onFailure(int code, String msg) {
                showText(msg);
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    @Override
    protected String getPageName() {
        return "用户相册页";
    }

    /**
     * Mode of the page. Each constant carries its right-button label and an ordinal field set to
     * its declaration position, 0 to 2.
     */
    enum OperateType{
        guanli("管理",0),quanxuan("全选",1),fanxuan("反选",2);
        private String name;
        private int ordinal;

        private OperateType(String name,int ordinal){
            this.name=name;
            this.ordinal=ordinal;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getOrdinal() {
            return ordinal;
        }

        public void setOrdinal(int ordinal) {
            this.ordinal = ordinal;
        }
    }

    /**
     * Lets the header callback capture btn_right, so mode changes can relabel it.
     */
    private interface EditTitleName{
        void setTitleName(OperateType operateType);
    }
}
