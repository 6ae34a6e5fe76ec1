/*
 * Base for search screens. The hint comes from the intent extra "hint", and both the hint and the
 * last search word survive recreation through the saved-instance bundle. After the layout is set,
 * onInit either raises the keyboard after a short delay or replays the saved word through
 * onSearch. The cancel button's tag switches between quit and search as text is typed. onClick,
 * the keyboard search/done action and the delete icon lead to onSearch, to finish, or to a reset
 * of the field, and subclasses extend onSearch to run the query.
 */
package com.valvira.m.matchu.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.TouchEffect;

public abstract class SearchActivity extends BaseActivity {
    protected View v_transparent;
    protected EditText et_searchword;
    protected TextView tv_cancel;
    protected ViewGroup search_content;
    protected ImageView del_img;

    /**
     * The last word passed to onSearch; it is restored on recreation so that onInit can replay it.
     */
    protected String searchword;
    private String searchHint;

    protected static final int SEARCH_BTN_COMPLETE = 0;
    protected static final int SEARCH_BTN_SEARCH = 1;
    protected static final int SEARCH_BTN_QUIT = 2;

    protected InputMethodManager imm;

    /**
     * When true, an empty field can still be searched, and the quit state of the cancel button
     * searches instead of finishing.
     */
    protected boolean isAllowNull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved values override the hint that onIntent read during super.onCreate. The subclass
        // must set its layout after this, because onInit needs imm and searchword.
        if (savedInstanceState != null) {
            searchHint = savedInstanceState.getString("searchHint");
            searchword = savedInstanceState.getString("searchword");
        }
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("searchHint", searchHint);
        outState.putString("searchword", searchword);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onIntent(Intent setIntent) {
        searchHint = setIntent.getStringExtra("hint");
        super.onIntent(setIntent);
    }

    @Override
    protected void onInit() {
        v_transparent = findViewById(R.id.v_transparent_half);
        et_searchword = (EditText) findViewById(R.id.search_et);
        tv_cancel = (TextView) findViewById(R.id.search_cancel);
        search_content = (ViewGroup) findViewById(R.id.search_content);
        del_img = (ImageView) findViewById(R.id.del_icon);
        et_searchword.setHint(searchHint);
        tv_cancel.setTag(SEARCH_BTN_QUIT);
        if (TextUtils.isEmpty(searchword)) {
            // With no saved word, the keyboard opens after 200 ms; toggleSoftInput flips the
            // current keyboard state.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 200);
        } else {
            // On a recreated screen, the previous search is run again.
            onSearch(searchword);
        }
    }

    @Override
    protected void onListener() {
        v_transparent.setOnClickListener(this);
        search_content.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        del_img.setOnClickListener(this);
        tv_cancel.setOnTouchListener(TouchEffect.TouchDark);
        et_searchword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text turns the cancel button into a confirm button by swapping both its
                // label and its tag, which onClick switches on.
                if (s.length() > 0) {
                    tv_cancel.setText(R.string.default_sure);
                    tv_cancel.setTag(SEARCH_BTN_SEARCH);
                } else {
                    tv_cancel.setText(R.string.default_cancel);
                    tv_cancel.setTag(SEARCH_BTN_QUIT);
                }
            }
        });

        et_searchword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId,
                                          KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:// 键盘的“搜索”键
                    case EditorInfo.IME_ACTION_DONE:

                        // Length is checked before trimming, so input made only of spaces reaches
                        // onSearch as an empty string.
                        if (et_searchword.length() == 0) {
                            if (isAllowNull) {
                                onSearch(et_searchword.getText().toString().trim());
                            } else {
                                showText(R.string.default_searchword_null);
                            }
                        } else {
                            onSearch(et_searchword.getText().toString().trim());
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets the editor apply its default action handling as well.
                return false;
            }
        });
        super.onListener();
    }

    /**
     * Base behaviour: remember the word, show the delete icon and the results area, and toggle the
     * keyboard.
     */
    protected void onSearch(String content) {
        searchword = content;
        del_img.setVisibility(View.VISIBLE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        if (search_content.getVisibility() == View.GONE || search_content.getVisibility() == View.INVISIBLE) {
            search_content.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.search_cancel:
                // The tag is an Integer set in onInit or afterTextChanged; the complete and quit
                // states share the same path.
                switch ((Integer) v.getTag()) {
                    case SEARCH_BTN_COMPLETE:
                    case SEARCH_BTN_QUIT:
                        if (isAllowNull) {
                            onSearch(et_searchword.getText().toString().trim());
                            break;
                        }
                        finish();
                        break;
                    case SEARCH_BTN_SEARCH:
                        onSearch(et_searchword.getText().toString().trim());
                        break;
                }
                break;
            case R.id.v_transparent_half:
                finish();
                break;
            case R.id.del_icon:

                // Clearing the text also resets the cancel button to quit, through the text
                // watcher.
                et_searchword.setText("");
                search_content.setVisibility(View.GONE);
                del_img.setVisibility(View.GONE);
                // Moves focus back to the field before asking for the keyboard.
                if (!et_searchword.isFocused()) {
                    if (getCurrentFocus() != null) getCurrentFocus().clearFocus();
                    et_searchword.requestFocus();
                }
                imm.showSoftInput(et_searchword, 0);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Closes without a transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected String getPageName() {
        // A null name makes BaseActivity skip analytics page tracking.
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
