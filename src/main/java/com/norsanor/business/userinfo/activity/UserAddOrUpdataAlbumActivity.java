/*
 * Shows a form to create an album or edit an existing one: a name field plus three privacy
 * choices, all, friends and only me. onIntent reads the related type and id, both defaulting to
 * -1, and an optional album bean whose presence selects edit mode. onInit selects "all" as the
 * default, and onLoad then applies the bean's name and privacy when editing. The header's save
 * button copies the form into the bean, creating a bean with id -1 if none was passed, and sends
 * it to the server. On success it posts an AlbumOperaeEvent, puts the returned bean into the
 * result intent and finishes.
 */
package com.norsanor.business.userinfo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.UserAlbumBean;
import com.valvira.m.matchu.event.AlbumOperaeEvent;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.view.HeaderButton;

import de.greenrobot.event.EventBus;

/**
 * 新建或者修改相簿,传进来的bean用户就是修改相簿，null时就是新建相簿
 *
 * @deprecated
 */
@Deprecated
public class UserAddOrUpdataAlbumActivity extends BaseActivity implements View.OnClickListener {

    public static final String USERALBUMBEAN = "USERALBUMBEAN";//相簿的bean
    public static final String ALBUMRELTYPE = "ALBUMRELTYPE";//相簿项目的type
    public static final String ALBUMRELID = "ALBUMRELID";//相簿项目的id

    private Context context;
    private EditText album_name;
    private ImageView album_all, album_friends, album_my;
    private ImageView album_all_select, album_friends_select, album_my_select;


    /**
     * The current privacy choice; it is changed only through selectOpenType and is set to all in
     * onInit.
     */
    private OpenType openType;//隐私类型
    private UserAlbumBean albumBean;

    private int RelType;
    private long relId;

    /**
     * Each constant holds the numeric code that is stored in the bean; the codes 0, 1 and 2 match
     * the declaration order.
     */
    private enum OpenType {
        all(0), friends(1), my(2);
        int ordinal;

        OpenType(int ordinal) {
            this.ordinal = ordinal;
        }

        /**
         * Converts a stored code back to a constant; any code other than 0, 1 or 2 returns null.
         */
        public static OpenType getOpenType(int ordinal) {
            OpenType openType = null;
            switch (ordinal) {
                case 0:
                    openType = all;
                    break;
                case 1:
                    openType = friends;
                    break;
                case 2:
                    openType = my;
                    break;
            }
            return openType;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_add_updata_album);

    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        if (intent != null) {
            RelType = intent.getIntExtra(ALBUMRELTYPE, -1);
            relId = intent.getLongExtra(ALBUMRELID, -1);
            albumBean = (UserAlbumBean) intent.getSerializableExtra(USERALBUMBEAN);
        }
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_right.setText(R.string.default_save);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrupdataAlbum();
            }
        });
        // The title shows the edit text when a bean came in the intent and the new-album text
        // otherwise.
        if (albumBean == null) {
            btn_title.setText(R.string.album_bottom_dialog_new);
        } else {
            btn_title.setText(R.string.album_bottom_dialog_edit);
        }
    }

    @Override
    protected void onLoad() {
        super.onLoad();

        // Only in edit mode are the saved name and privacy loaded; this replaces the "all" default
        // set in onInit.
        if (albumBean != null) {
            String aName = albumBean.getName();
            album_name.setText(aName);
            // Puts the cursor after the last character; for the name "Trip" the cursor lands at
            // position 4.
            album_name.setSelection(aName.length());
            selectOpenType(OpenType.getOpenType(albumBean.getOpenType()));
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        album_name = (EditText) findViewById(R.id.album_name);
        album_all = (ImageView) findViewById(R.id.album_all);
        album_friends = (ImageView) findViewById(R.id.album_friends);
        album_my = (ImageView) findViewById(R.id.album_my);

        album_all_select = (ImageView) findViewById(R.id.album_all_select);
        album_friends_select = (ImageView) findViewById(R.id.album_friends_select);
        album_my_select = (ImageView) findViewById(R.id.album_my_select);

        // The default choice ensures openType is set before a new album is saved.
        selectOpenType(OpenType.all);
    }

    @Override
    protected void onListener() {
        super.onListener();
        album_all.setOnClickListener(this);
        album_friends.setOnClickListener(this);
        album_my.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps are matched by comparing the clicked view with the stored ImageView references, not
        // by id.
        if (v == album_all) {
            selectOpenType(OpenType.all);
        } else if (v == album_friends) {
            selectOpenType(OpenType.friends);
        } else if (v == album_my) {
            selectOpenType(OpenType.my);
        }
    }

    /**
     * Exactly one of the three check marks ends up visible. INVISIBLE, rather than GONE, keeps
     * each mark's space in the layout.
     */
    private void selectOpenType(OpenType openType) {
        this.openType = openType;
        switch (openType) {
            case all:
                album_all_select.setVisibility(View.VISIBLE);
                album_friends_select.setVisibility(View.INVISIBLE);
                album_my_select.setVisibility(View.INVISIBLE);
                break;
            case friends:
                album_all_select.setVisibility(View.INVISIBLE);
                album_friends_select.setVisibility(View.VISIBLE);
                album_my_select.setVisibility(View.INVISIBLE);
                break;
            case my:
                album_all_select.setVisibility(View.INVISIBLE);
                album_friends_select.setVisibility(View.INVISIBLE);
                album_my_select.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void addOrUpdataAlbums(UserAlbumBean albumBean) {
        // The bean's id is sent as the first argument, -1 for a new album; the same request serves
        // both create and update.
        HttpData.addUpdataAlbums(albumBean.getId(), albumBean, new HttpDataCallback<UserAlbumBean>() {
            @Override
            public void onSuccess(UserAlbumBean data) {
                // Other screens learn of the saved album through the event; the bean the server
                // returned is then handed back to the caller in the result intent before the
                // activity closes.
                EventBus.getDefault().post(new AlbumOperaeEvent(data, data.getId()));
                Intent intent = new Intent();
                intent.putExtra(USERALBUMBEAN, data);
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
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

    private void createOrupdataAlbum() {
        // A new album gets a fresh bean with id -1. In edit mode the bean passed in is changed in
        // place, and the related type and id are overwritten with the values from this intent.
        if (albumBean == null) {
            albumBean = new UserAlbumBean();
            albumBean.setId(-1);
        }
        albumBean.setRelType(RelType);
        albumBean.setRelId(relId);
        albumBean.setName(album_name.getText().toString());
        // This reads the enum's own ordinal field, the stored code, not Enum.ordinal().
        albumBean.setOpenType(openType.ordinal);
        addOrUpdataAlbums(albumBean);
    }

    @Override
    protected String getPageName() {
        return "新建相册页";
    }
}
