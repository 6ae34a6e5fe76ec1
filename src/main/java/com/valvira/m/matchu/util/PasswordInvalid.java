/*
 * Checks a password against ordered rules and reports the first rule broken as an enum constant
 * carrying a localized message.
 */
package com.valvira.m.matchu.util;

import android.text.TextUtils;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;

public class PasswordInvalid {
    /**
     * Messages are read from the application's resources when the enum first initialises, so
     * IApplication must exist by then, and the language is fixed from that moment.
     */
    public enum PassInvalid{
        SUCCESS(""),
        MUST_HAS_NUM(IApplication.getInstance().getResources().getString(R.string.password_invalid_must_has_num)),
        MUST_HAS_LETTER(IApplication.getInstance().getResources().getString(R.string.password_invalid_must_has_letter)),
        TOO_LONG_OR_SHORT(IApplication.getInstance().getResources().getString(R.string.password_invalid_too_long_or_short)),
        CAN_NOT_NULL(IApplication.getInstance().getResources().getString(R.string.password_invalid_can_not_null)),
        SPECIAL_CODE(IApplication.getInstance().getResources().getString(R.string.password_invalid_special_code));

        private String value;

        public String getValue() {
            return value;
        }

        PassInvalid(String value){
            this.value = value;
        }
    };

    /**
     * The checks run in order: empty, length 6 to 16, a digit, an ASCII letter, then allowed
     * characters. For example, "abc12" returns TOO_LONG_OR_SHORT before the content is checked.
     */
    public static PassInvalid validatePassword(String pass){

        if(TextUtils.isEmpty(pass)){
            return PassInvalid.CAN_NOT_NULL;
        } else if(!(pass.length() >= 6 && pass.length() <= 16)){
            return PassInvalid.TOO_LONG_OR_SHORT;
        } else if(!pass.toString().matches(".*\\d.*")){ // 必须包含数字
            return PassInvalid.MUST_HAS_NUM;
        } else if(!pass.toString().matches(".*[a-zA-Z].*")){ // 必须包含字母
            return PassInvalid.MUST_HAS_LETTER;
        } else if(!pass.toString().matches("[\\x21-\\x7e]*")){ // 不能有特殊符号
            return PassInvalid.SPECIAL_CODE;
        } else {
            return PassInvalid.SUCCESS;
        }
    }

    /**
     * Returns true only for SUCCESS.
     */
    public static boolean checkPassword(String pass){
        boolean f = false;
        PassInvalid r = validatePassword(pass);
        switch(r){
            case SUCCESS:
                f = true;
                break;
            case CAN_NOT_NULL:
            case TOO_LONG_OR_SHORT:
            case MUST_HAS_NUM:
            case MUST_HAS_LETTER:
            case SPECIAL_CODE:
                f = false;
                break;
        }

        return f;
    }

    public static void onValidatePassword(String pass, OnValidatePassword c){
        PassInvalid r = validatePassword(pass);
        switch(r){
            case SUCCESS:
                // The success callback receives SUCCESS's value, which is the empty string.
                c.onValidateSuccess(PassInvalid.SUCCESS.getValue());
                break;
            case CAN_NOT_NULL:
            case TOO_LONG_OR_SHORT:
            case MUST_HAS_NUM:
            case MUST_HAS_LETTER:
            case SPECIAL_CODE:
                c.onValidateError(r.getValue());
                break;
        }
    }

    /**
     * Exactly one of the two methods is called per onValidatePassword call.
     */
    public interface OnValidatePassword{
        public void onValidateSuccess(String validMsg);
        public void onValidateError(String validMsg);
    }
}
