/*
 * Form for adding or editing one education entry, made of a school type and a school name, with
 * name suggestions fetched page by page from the server. onIntent reads an optional existing
 * School and a flag for whether saves and deletes go to the server. onLoad fills the form from
 * that School or from defaults. Each edit of the name starts a fresh page-1 search, scrolling to
 * the end loads the next page, and picking a suggestion fixes schoolId. Save either posts the
 * entry to the server and then returns it, or returns it directly; both paths finish with
 * RESULT_CANCELED and the School in the SCHOOLDATABEAN extra.
 */
package com.norsanor.business.userinfo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.TextEditSimpleActivity;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.School;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.util.PeopleConvertUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.google.gson.internal.LinkedTreeMap;
import com.norsanor.sdk.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户编辑教育信息
 */
@Deprecated
public class UserEditSchoolBoxActivity extends BaseActivity {

    private RelativeLayout people_school_type_layout, people_school_name_layout;
    private TextView people_school_type;
    private EditText people_school_name;
    private Button school_save;
    private String titleName;
    private Context context;
    /**
     * Intent extra keys: SCHOOLDATABEAN carries the School both in and out, and ISUSERHOME carries
     * the server-mode flag.
     */
    public static String SCHOOLDATABEAN = "SCHOOLDATABEAN";
    public static String TITLENAME = "TITLENAME";
    public static String ISUSERHOME = "ISUSERHOME";
    /**
     * Request code matched in onActivityResult; a result with it copies the returned text into the
     * name field.
     */
    private final int SCHOOLNMAE_CODE = 12;
    private School schoolBean;
    /**
     * When true, save goes through addOrUpdataSchool and delete is offered. When false, the right
     * button is hidden and the bean is handed back without a request.
     */
    private boolean isuserhome;
    private ListView auto_text;
    private AutoAdapter autoAdapter;
    /**
     * Static, so the suggestion list outlives this instance. It is cleared on each name edit,
     * filled by getSchoolData, and passed to the adapter by the handler; item clicks index into
     * it.
     */
    public static List<School> data = null;
    /**
     * Null while the name is typed freely; set only from a picked suggestion or from the School
     * being edited.
     */
    private Long schoolId;
    private String schoolName;
    /**
     * One-shot flag: when true, the next afterTextChanged treats the change as set by code (a
     * picked suggestion or a loaded name). It then skips the search and clears the flag.
     */
    private boolean aotuTextState;
    private InputMethodManager imm; //输入法管理类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the keyboard opens, so the suggestion list
        // below the name field keeps its layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_user_edit_school_box);
        context = this;
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        if (intent != null) {
            schoolBean = (School) intent.getSerializableExtra(SCHOOLDATABEAN);
            isuserhome = intent.getBooleanExtra(ISUSERHOME, false);

        }
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        // The title and the delete label depend on whether an existing School was passed in. The
        // isuserhome check below can still hide the right button.
        if (schoolBean != null) {
            btn_right.setText("删除");
            btn_title.setText("修改教育信息");
        } else {
            btn_right.setVisibility(View.GONE);
            btn_title.setText("添加教育信息");
        }

        if (isuserhome) {
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showCenterDialog(UserEditSchoolBoxActivity.this, "确定删除学校信息吗?", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteEducation();
                        }
                    }, false);

                }
            });
        } else {
            btn_right.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onInit() {
        super.onInit();
        people_school_type_layout = (RelativeLayout) findViewById(R.id.people_school_type_layout);
        people_school_name_layout = (RelativeLayout) findViewById(R.id.people_school_name_layout);
        school_save = (Button) findViewById(R.id.school_save);
        people_school_type = (TextView) findViewById(R.id.people_school_type);
        people_school_name = (EditText) findViewById(R.id.people_school_name);
        auto_text = (ListView) findViewById(R.id.auto_text);
        // Starts with no list, so getCount returns 0 until the handler hands over the first page.
        autoAdapter = new AutoAdapter(null, this);
        auto_text.setAdapter(autoAdapter);
    }

    @Override
    protected void onListener() {
        super.onListener();
        people_school_name_layout.setOnClickListener(this);
        people_school_type_layout.setOnClickListener(this);
        school_save.setOnClickListener(this);
        people_school_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setSaveButtonState();

                // Lazily creates the shared list; clearing it and notifying empties the
                // suggestions before a new search starts.
                if (data == null) {
                    data = new ArrayList<School>();
                }
                data.clear();
                autoAdapter.notifyDataSetChanged();

                // When the change came from code, this consumes the flag and does not search.
                if (aotuTextState) {
                    aotuTextState = false;
                } else {
                    auto_text.setVisibility(View.VISIBLE);
                    schoolId = null;
                    schoolName = s.toString();
                    // Every new query restarts at page 1. The handler then advances pageNum after
                    // each non-empty page, so scrolling asks for the following page.
                    pageNum = 1;
                    getSchoolData(educationLevel, schoolName, pageSize, pageNum);
                }
            }
        });
        auto_text.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Requests the next page only when scrolling stops with the last row visible,
                // using the current query and pageNum.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        view.getLastVisiblePosition() == view.getCount() - 1) {
                    getSchoolData(educationLevel, schoolName, pageSize, pageNum);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        auto_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The keyboard is hidden and aotuTextState is set before setText, so the watcher
                // does not start a search for the picked name.
                imm.hideSoftInputFromWindow(people_school_name.getWindowToken(), 0);
                aotuTextState = true;
                auto_text.setVisibility(View.GONE);
                // The id comes from the picked suggestion; typing a name without picking clears any
                // earlier schoolId.
                schoolId = data.get(position).getSchoolId();
                people_school_name.setText(data.get(position).getName());
            }
        });

    }

    @Override
    protected void onLoad() {
        super.onLoad();
        if (schoolBean == null) {
            // A new entry defaults to education level 2 and to the second label of the school type
            // list.
            schoolBean = new School();
            schoolBean.setEducationLevel(2);
            people_school_type.setText(PeopleConvertUtil.SchoolType.getSchoolTypeItem()[1]);
            aotuTextState = false;
        } else {
            // An existing entry sets the flag so that filling in its saved name does not start a
            // search.
            aotuTextState = true;
            school_save.setVisibility(View.VISIBLE);
            int typeID = schoolBean.getEducationLevel();
            // Maps the stored level to the search type used by getSchoolData: level 5 gives 2, and
            // any other level gives 1. For example, level 3 gives 1.
            educationLevel = typeID == 5 ? 2 : 1;
            people_school_type.setText(PeopleConvertUtil.getSchoolType(typeID));
            schoolId = schoolBean.getSchoolId();
            if (!TextUtils.isEmpty(schoolBean.getSchoolname())) {
                people_school_name.setText(schoolBean.getSchoolname());
            }
        }
    }

    private void saveDataBack() {
        // The level is recovered from the type label shown, through getSchoolType(String), rather
        // than read from schoolBean.
        int schoolType = NumberUtil.parseInt(PeopleConvertUtil.getSchoolType(people_school_type.getText().toString()));
        String schoolName = people_school_name.getText().toString();
        if (schoolBean == null) {
            schoolBean = new School();
            // An id of -1 is placed on a bean created here; onLoad normally creates schoolBean
            // first, so this path runs only if it is still null.
            schoolBean.setId(-1);
        }
        schoolBean.setSchoolId(schoolId);
        schoolBean.setEducationLevel(schoolType);
        schoolBean.setSchoolname(schoolName);

        if (isuserhome) {
            addOrUpdataSchool();
        } else {
            Intent intent = new Intent();
            intent.putExtra(SCHOOLDATABEAN, schoolBean);
            // Both return paths use RESULT_CANCELED with the School in the extra, so the caller
            // must read the extra whatever the result code is.
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    private void addOrUpdataSchool() {
        HttpData.setAddorUpdataEducation(schoolBean, new HttpDataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                LinkedTreeMap<String, Object> ltm = JsonUtil.jsonToMap(data);
                // The server's response is parsed as JSON, and its "id" value becomes the bean's
                // schoolId before the bean is returned.
                schoolBean.setSchoolId(NumberUtil.parseLong(ltm.get("id")));
                Intent intent = new Intent();
                intent.putExtra(SCHOOLDATABEAN, schoolBean);
                setResult(RESULT_CANCELED, intent);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                UIHelper.toastMessage(activity, msg);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
            }


        });
    }


    private void deleteEducation() {
        // The delete request uses getRealSchoolId. On success the extra carries a null School,
        // because schoolBean is cleared first.
        HttpData.deleteEducation(schoolBean.getRealSchoolId(), new HttpDataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                schoolBean = null;
                Intent intent = new Intent();
                intent.putExtra(SCHOOLDATABEAN, schoolBean);
                setResult(RESULT_CANCELED, intent);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Suggestion rows for the ListView. It holds its own reference to a list, which the handler
     * replaces with the shared static list.
     */
    public class AutoAdapter extends BaseAdapter {

        private List<School> data;
        private LayoutInflater inflater;

        private AutoAdapter(List<School> data, Context context) {
            this.data = data;
            this.inflater = LayoutInflater.from(context);
        }

        public void updataData(List<School> data) {
            this.data = data;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null or empty list both give a count of 0.
            return data != null && data.size() >= 1 ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView h = null;
            if (convertView == null) {
                h = new HolderView();
                convertView = inflater.inflate(R.layout.adapter_school_item, null);
                // Each row is given a fixed height of 80 pixels, whatever the inflated layout asks
                // for.
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 80));
                h.textView = (TextView) convertView.findViewById(R.id.pepople_edit_box);
                convertView.setTag(h);
            } else {
                h = (HolderView) convertView.getTag();
            }
            // An index past the end of the list leaves the row showing its previous text instead
            // of failing.
            try {
                h.textView.setText(data.get(position).getName());

            } catch (IndexOutOfBoundsException e) {

            }
            return convertView;
        }

        private class HolderView {
            TextView textView;
        }
    }

    /**
     * pageNum is the next page to request, starting at 1; pageSize is 30 results per request.
     */
    int pageNum = 1, pageSize = 30;
    /**
     * Search type sent to getSchoolData, either 1 or 2, derived from the education level as in
     * onLoad and in the type dialog.
     */
    private int educationLevel = 1;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (UserEditSchoolBoxActivity.data != null) {
                pageNum++;
                autoAdapter.updataData(data);
            }
        }
    };

    public void getSchoolData(int type, final String schoolName, int pageSize, final int pageNum) {
        HttpData.getSchoolData(type, schoolName, pageSize, pageNum, new HttpDataListCallback<School>() {
            @Override
            public void onSuccess(int count, List<School> datas) {
                // Drops stale responses. For example, if the user typed "a" and then "ab", the
                // reply for "a" no longer matches schoolName and is ignored; a reply for page 1 is
                // ignored once pageNum has moved to 2.
                if (!TextUtils.equals(schoolName, UserEditSchoolBoxActivity.this.schoolName)
                        || pageNum != UserEditSchoolBoxActivity.this.pageNum) {
                    return;
                }
                // An empty page hides the list; nothing is added and pageNum stays the same.
                if (datas == null || datas.size() < 1) {
                    auto_text.setVisibility(View.GONE);
                } else {
                    auto_text.setVisibility(View.VISIBLE);
                    // The message is only queued here and handled later on the handler's looper,
                    // not inside this call.
                    handler.sendEmptyMessage(1);
                    data.addAll(datas);
                }
            }


            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result without data is ignored. A name set here goes through the text watcher and
        // starts a search.
        if (intent != null) {
            switch (requestCode) {
                //输入
                case SCHOOLNMAE_CODE:
                    people_school_name.setText(intent.getStringExtra(TextEditSimpleActivity.TEXTVNAME));
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.people_school_type_layout:
                // The dialog opens on item index level minus 1. Choosing item i stores level i+1,
                // and i = 4 (level 5) selects search type 2, matching the mapping in onLoad.
                PeopleConvertUtil.showDialogBloodType(context, new PeopleConvertUtil.PepopleConvert() {
                    @Override
                    public void backName(String name, int itemID) {
                        educationLevel = itemID == 4 ? 2 : 1;
                        people_school_type.setText(name);
                        schoolBean.setEducationLevel(itemID + 1);
                    }
                }, PeopleConvertUtil.SchoolType.getSchoolTypeItem(), "选择学校类型：", schoolBean.getEducationLevel() - 1);
                break;

            case R.id.school_save:
                saveDataBack();
                break;
        }
    }

    public void setSaveButtonState() {
        // The save button is hidden only when both the type label and the name are empty.
        if (TextUtils.isEmpty(people_school_type.getText()) &&
                TextUtils.isEmpty(people_school_name.getText())) {
            school_save.setVisibility(View.GONE);
        } else {
            school_save.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String getPageName() {
        return "学校教育信息编辑";
    }
}
