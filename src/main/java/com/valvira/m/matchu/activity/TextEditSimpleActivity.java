/*
 * A reusable single-field text editor: the caller passes a hint, title, initial text, maximum
 * length, whether empty text is allowed and an optional Serializable validator as extras. It gets
 * the edited text back in TEXTVNAME with RESULT_OK. onIntent stores those extras, and onInit and
 * onListener set up the length counter from max. onLoad fills the field, and the header's save
 * button runs the empty, length and validator checks before saveDataBack returns the result. The
 * empty-allowed flag, the title and max are static, so the nested validator classes read whatever
 * the most recent onIntent stored.
 */
package com.valvira.m.matchu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.util.TextWatcherBuilder;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.sdk.utils.StringUtils;

import java.io.Serializable;

/**
 * 文本编辑
 */

public class TextEditSimpleActivity extends BaseActivity {

    /**
     * 输入框提示文字
     */
    public static String HITNAME = "HITNAME";
    /**
     * 文本标签名
     */
    public static String TITLENAME = "TITLENAME";
    /**
     * 文本内容
     */
    public static String TEXTVNAME = "TEXTVNAME";
    /**
     * 最大输入长度.当前只针对于文本编辑有效
     */
    public static String TEXTVMAX = "TEXTVMAX";
    /**
     * 检查格式，当前只针对于文本编辑有效
     */
    public static String TEXTVCHECK = "TEXTVCHECK";
    /**
     * 是否允许为空,针对于文本编辑有效
     */
    public static String ISALLOWNULL = "isAllowNull";
    /**
     * Static so the static nested LimitNumCheck and NameCheck can read it; every onIntent call
     * overwrites it for all instances of this activity.
     */
    private static boolean isAllowNull = false;

    private String hitName;
    /**
     * Static because LimitNumCheck inserts it into its error message.
     */
    private static String titleName;
    private String textName;
    /**
     * 文本内容
     */
    private EditText pepople_edit_box;
    /**
     * -1 (the default when TEXTVMAX is absent) or any value of 0 or below means no length limit;
     * static so LimitNumCheck can read it.
     */
    private static int max = -1;
    /**
     * 最大输入长度显示
     */
    private TextView text_length_limits, text_length_limits_static;
    /**
     * 检查格式接口
     */
    private OnValidateInputContent validator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_edit_box);
        // Keeps the soft keyboard visible whenever the window gains focus, since the page is a
        // single input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        if (intent != null) {
            hitName = intent.getStringExtra(HITNAME);
            titleName = intent.getStringExtra(TITLENAME);
            textName = intent.getStringExtra(TEXTVNAME);
            max = intent.getIntExtra(TEXTVMAX, -1);
            isAllowNull = intent.getBooleanExtra(ISALLOWNULL, false);
            // The validator arrives as a Serializable extra, which is why OnValidateInputContent
            // extends Serializable; when the extra is absent the field keeps its previous value,
            // null for a fresh activity.
            if (intent.getSerializableExtra(TEXTVCHECK) != null) {
                validator = (OnValidateInputContent) intent.getSerializableExtra(TEXTVCHECK);
            }
        }
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_right.setText(R.string.default_save);
        btn_title.setText(titleName);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks below run on the trimmed text, so input made only of spaces counts as
                // empty here.
                String inputContent = pepople_edit_box.getText().toString().trim();
                if (inputContent.length() == 0) {
                    if (!isAllowNull) {
                        UIHelper.toastMessage(activity, R.string.empty_warning);
                    } else {
                        saveDataBack();
                    }
                } else if (max > 0 && validator != null) {
                    if (inputContent.length() > max) {
                        UIHelper.toastMessage(activity, String.format(getString(R.string.max_text_length), max));
                    } else if (!validator.onValidate(inputContent)) {
                        UIHelper.toastMessage(activity, validator.onValidateErrorReason(inputContent));
                    } else {
                        saveDataBack();
                    }
                } else if (max <= 0 && validator != null) {
                    // 可自定义验证
                    if (validator.onValidate(inputContent)) {
                        saveDataBack();
                    } else {
                        UIHelper.toastMessage(activity, validator.onValidateErrorReason(inputContent));
                    }
                    // 长度校验
                } else if (max > 0 && validator == null) {
                    if (inputContent.length() > max) {
                        UIHelper.toastMessage(activity, String.format(getString(R.string.max_text_length), max));
                    } else {
                        saveDataBack();
                    }
                } else if (max <= 0 && validator == null) {
                    // With no limit and no validator, any non-empty text goes straight to
                    // saveDataBack.
                    saveDataBack();
                }
            }
        });
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Must run after onIntent has set max, because max decides whether the counter views are
        // shown; with max 20 the static label reads "/20".
        pepople_edit_box = (EditText) findViewById(R.id.pepople_edit_box);
        text_length_limits = (TextView) findViewById(R.id.activity_text_length_limits);
        text_length_limits_static = (TextView) findViewById(R.id.activity_text_length_limits_static);
        if (max > 0) {
            text_length_limits_static.setText("/" + max);
        } else {
            text_length_limits.setVisibility(View.GONE);
            text_length_limits_static.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onListener() {
        // The watcher from TextWatcherBuilder gets max as its limit and text_length_limits as its
        // counter view, even when max is -1 and the counter is hidden.
        super.onListener();
        /**
         * 最大长度处理
         */
        pepople_edit_box.addTextChangedListener(new TextWatcherBuilder(activity,pepople_edit_box).limitNumView(text_length_limits).limitNum(max).build());
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        pepople_edit_box.setHint(hitName);
        pepople_edit_box.setText(textName);
        // Puts the cursor after the preset text.
        pepople_edit_box.setSelection(pepople_edit_box.length());
        // Seeds the counter with the preset text's length, so "abc" shows 3; nothing is written
        // when there is no preset text.
        if (!TextUtils.isEmpty(textName)) {
            if (pepople_edit_box.length() > max) {
                text_length_limits.setText("" + textName.length());
            } else {
                text_length_limits.setText("" + textName.length());
            }
        }
    }

    /**
     * 保存数据后返回
     */
    private void saveDataBack() {
        // Tests the untrimmed field text. When empty text is allowed and the field is truly empty,
        // "" is returned without asking the validator.
        if (isAllowNull && TextUtils.isEmpty(pepople_edit_box.getText().toString())) {
            Intent intent = new Intent();
            intent.putExtra(TEXTVNAME, "");
            setResult(Activity.RESULT_OK, intent);
            finish();
        }else {
            // The validator runs a second time, on the untrimmed text, and that untrimmed text is
            // what gets returned. If it rejects text the click handler accepted in trimmed form,
            // the save is refused with its error reason.
            if (validator!=null){
                if (validator.onValidate(pepople_edit_box.getText().toString())){
                    Intent intent = new Intent();
                    intent.putExtra(TEXTVNAME, pepople_edit_box.getText().toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }else {
                    UIHelper.toastMessage(activity, validator.onValidateErrorReason(pepople_edit_box.getText().toString()));
                }
            }else{
                Intent intent = new Intent();
                intent.putExtra(TEXTVNAME, pepople_edit_box.getText().toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }


    public TextView getText_length_limits() {
        return text_length_limits;
    }

    public EditText getPepople_edit_box() {
        return pepople_edit_box;
    }

    @Override
    protected String getPageName() {
        return "文本编辑页";
    }

    /**
     * 检查输入内容合法性
     *
     */
    public interface OnValidateInputContent extends Serializable {
        /**
         * 检查内容是否合法
         *
         * @param content 检查内容
         * @return 合法返回true
         */
        boolean onValidate(String content);

        /**
         * 返回错误原因
         *
         * @param content 检查内容
         * @return 错误提示文字
         */
        String onValidateErrorReason(String content);
    }

    /**
     * A length-only validator built on the activity's static state. Empty text is valid exactly
     * when isAllowNull is set; otherwise text passes unless max is positive and the trimmed length
     * exceeds it. With max 5, "  abc  " trims to 3 and passes.
     */
    public static class LimitNumCheck implements OnValidateInputContent, Serializable {
        @Override
        public boolean onValidate(String content) {
            if (TextUtils.isEmpty(content)) {
                return isAllowNull;
            }
            return !(max > 0 && content.trim().length() > max);
        }

        @Override
        public String onValidateErrorReason(String content) {
            String error = "";
            // Measures the untrimmed length, unlike onValidate, and returns "" unless the limit is
            // exceeded; the message is filled with the title and max.
            if (max > 0 && content.length() > max) {
                error = IApplication.getInstance().getString(R.string.no_more_than_limit, titleName, max);
            }
            return error;
        }
    }

    /**
     * qq格式检测、长度限制匹配
     *
     */
    public static class QQCheck implements OnValidateInputContent, Serializable {
        /**
         * Valid only when StringUtils.isNum accepts the text; the 20-character bound appears only
         * in the error reason.
         */
        @Override
        public boolean onValidate(String content) {
            return StringUtils.isNum(content);
        }

        @Override
        public String onValidateErrorReason(String content) {
            String error = "";
            // Spaces are removed before counting, so "12 34" counts 4. More than 20 gives the
            // length message; otherwise a non-numeric entry gives the format message, and a
            // passing entry gives "".
            int ll = content.replace(" ", "").length();
            if (ll > 20) {
                error = String.format(IApplication.getInstance().getResources().getString(R.string.qq_length_limit), 20);
            } else if (!StringUtils.isNum(content)) {
                error = IApplication.getInstance().getResources().getString(R.string.qq_validate);
            }
            return error;
        }
    }

    /**
     * Delegates to StringUtils.regexCheckMail; the error reason is "" when the address passes.
     */
    public static class EmailCheck implements OnValidateInputContent, Serializable {
        @Override
        public boolean onValidate(String content) {
            return StringUtils.regexCheckMail(content);
        }

        @Override
        public String onValidateErrorReason(String content) {
            String error = "";
            if (!StringUtils.regexCheckMail(content)) {
                error = IApplication.getInstance().getResources().getString(R.string.email_validate);
            }
            return error;
        }
    }

    /**
     * Same pattern with StringUtils.regexCheckPhoneWithTel and the telephone message; the reason
     * is "" when the number passes.
     */
    public static class PhoneCheck implements OnValidateInputContent, Serializable {
        @Override
        public boolean onValidate(String content) {
            return StringUtils.regexCheckPhoneWithTel(content);
        }

        @Override
        public String onValidateErrorReason(String content) {
            String error = "";
            if (!StringUtils.regexCheckPhoneWithTel(content)) {
                error = IApplication.getInstance().getResources().getString(R.string.telephone_validate);
            }
            return error;
        }
    }

    /**
     * 手机号格式检测
     *
     */
    public static class MobilePhoneCheck implements OnValidateInputContent, Serializable {
        /**
         * Delegates to StringUtils.regexCheckPhone with an empty second argument, in both the
         * check and the reason, which is "" when the number passes.
         */
        @Override
        public boolean onValidate(String content) {
            return StringUtils.regexCheckPhone(content, "");
        }

        @Override
        public String onValidateErrorReason(String content) {
            String error = "";
            if (!StringUtils.regexCheckPhone(content, "")) {
                error = IApplication.getInstance().getResources().getString(R.string.phone_validate);
            }
            return error;
        }
    }

    /**
     * 英文名格式检测、长度限制匹配
     *
     */
    public static class EnglishNameCheck implements OnValidateInputContent, Serializable {
        @Override
        public boolean onValidate(String content) {
            return StringUtils.checkEnglishLetter(content);
        }

        @Override
        public String onValidateErrorReason(String content) {
            String error = "";
            // Counts characters with spaces removed, so "Ann Lee" counts 6. More than 20 gives the
            // length message before checkEnglishLetter is consulted.
            int ll = content.replace(" ", "").length();
            if (ll > 20) {
                error = String.format(IApplication.getInstance().getResources().getString(R.string.english_name_length_limit), 20);
            } else if (!StringUtils.checkEnglishLetter(content)) {
                error = IApplication.getInstance().getResources().getString(R.string.english_name_validate);
            }
            return error;
        }
    }
    /**
     * 中文名格式检测、长度限制匹配
     */

    public static class NameCheck implements OnValidateInputContent, Serializable {
        /**
         * Valid when StringUtils.isNewNickname accepts the text; the error reason applies its own
         * space and length rules.
         */
        @Override
        public boolean onValidate(String content) {
            return StringUtils.isNewNickname(content);
        }

        /**
         * 错误提示
         */
        @Override
        public String onValidateErrorReason(String content) {
            String error = "";
            if (!isAllowNull && TextUtils.isEmpty(content)) {
                error = IApplication.getInstance().getResources().getString(R.string.empty_warning);
            }

            // Each later check reassigns error, so the last matching rule wins. "a b" still
            // contains a space after trimming and gives space_forbid, while leading and trailing
            // spaces alone are ignored.
            if (content.trim().contains(" ")) {
                error = IApplication.getInstance().getResources().getString(R.string.space_forbid);
            } else {
                // The length counts non-space characters and must be 1 to 20. "" counts 0, so it
                // ends with the length message even when the empty warning was set above.
                int ll = content.replace(" ", "").length();
                if (ll < 1 || ll > 20) {
                    error = String.format(IApplication.getInstance().getString(R.string.nick_name_length_limit), IApplication.getInstance().getString(R.string.user_nickname_hint), 1, 20);
                }
            }
            return error;
        }
    }
}
