/*
 * Ready-made OnValidateInputContent implementations for profile fields: length with an optional
 * emoji test, QQ number, email, landline, mobile, English name and display name. Each pairs a
 * boolean onValidate with an onValidateErrorReason that returns a message from the application's
 * resources, or an empty string when it finds nothing to report. The pattern tests themselves live
 * in StringUtils. The classes are Serializable, so a configured validator can travel in an Intent
 * or Bundle. The optional null-check flag is set through a setter that returns this for chaining.
 */
package com.norsanor.business.userinfo;

import android.text.TextUtils;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.norsanor.sdk.utils.StringUtils;

import java.io.Serializable;

/**
 * 用户信息检测
 */
public class UserInfoValidate {

    /**
     * 最大长度验证
     */
    public static class NoMoreLimiteNumberCheck implements OnValidateInputContent, Serializable {
        private String errorTitle;
        private boolean checkEmoji;
        private int limiteNum;

        /**
         * limiteNum counts UTF-16 chars, so a character outside the basic plane counts as two.
         * Content passed to either method must not be null.
         */
        public NoMoreLimiteNumberCheck(String errorTitle, int limiteNum, boolean checkEmoji) {
            this.errorTitle = errorTitle;
            this.limiteNum = limiteNum;
            this.checkEmoji = checkEmoji;
        }

        @Override
        public boolean onValidate(String content) {
            boolean _ret = true;
            String _content = content;
            // The length is checked against limiteNum, the same value shown in the error message.
            if (_content.length() > limiteNum) {
                _ret = false;
            }
            // Both tests must pass. For example, with limiteNum 10 and checkEmoji true, an 11-char
            // text is rejected, and so is a 3-char text containing an emoji.
            if (checkEmoji) {
                if (StringUtils.containsEmoji(_content)) {
                    _ret = false;
                }
            }
            return _ret;
        }

        @Override
        public String onValidateErrorReason(String content) {
            String _content = content;
            String _errorReason = "";
            // Both methods use the same limiteNum test, so the length message takes priority
            // over the emoji message.
            if (_content.length() > limiteNum) {
                // Fills the no_more_than_limit resource with errorTitle and limiteNum.
                _errorReason = IApplication.getInstance().getString(R.string.no_more_than_limit, errorTitle, limiteNum);
            } else if (checkEmoji) {
                if (StringUtils.containsEmoji(_content)) {
                    // This message is a fixed literal rather than a string resource.
                    _errorReason = "不支持表情";
                }
            }
            return _errorReason;
        }
    }

    /**
     * 验证QQ
     */
    public static class QQCheck implements OnValidateInputContent, Serializable {
        /**
         * False by default, so a new QQCheck accepts empty input. When true, empty input also goes
         * through the numeric test.
         */
        private boolean isNeedCheckNull;

        @Override
        public boolean onValidate(String content) {
            // Reads as: if null-checking is off and the text is empty, accept it; otherwise return
            // StringUtils.isNum(content).
            return !(!isNeedCheckNull && TextUtils.isEmpty(content)) ? StringUtils.isNum(content) : true;
        }

        @Override
        public String onValidateErrorReason(String content) {
            String _content = content;
            String _errorReason = "";
            // Spaces are stripped before counting, so "12345 67890" counts as 10 chars. More than
            // 20 yields the length message with 20 filled in.
            int ll = _content.replace(" ", "").length();
            if (ll > 20) {
                _errorReason = String.format(IApplication.getInstance().getResources().getString(R.string.qq_length_limit), 20);
            } else if (!StringUtils.isNum(_content)) {
                // The numeric message appears only when the length is within 20, so at most one
                // message is returned.
                _errorReason = IApplication.getInstance().getResources().getString(R.string.qq_validate);
            }
            return _errorReason;
        }

        public QQCheck setIsNeedCheckNull(boolean isNeedCheckNull) {
            this.isNeedCheckNull = isNeedCheckNull;
            return this;
        }
    }

    /**
     * 验证邮箱Email
     */
    public static class EmailCheck implements OnValidateInputContent, Serializable {
        /**
         * Same empty-input rule as QQCheck: the flag is off by default, so empty input passes
         * onValidate.
         */
        private boolean isNeedCheckNull;

        @Override
        public boolean onValidate(String content) {
            return !(!isNeedCheckNull && TextUtils.isEmpty(content)) ? StringUtils.regexCheckMail(content) : true;
        }

        @Override
        public String onValidateErrorReason(String content) {
            String _content = content;
            String _errorReason = "";
            // Ignores isNeedCheckNull and reports purely on what regexCheckMail rejects.
            if (!StringUtils.regexCheckMail(_content)) {
                _errorReason = IApplication.getInstance().getResources().getString(R.string.email_validate);
            }
            return _errorReason;
        }

        public EmailCheck setIsNeedCheckNull(boolean isNeedCheckNull) {
            this.isNeedCheckNull = isNeedCheckNull;
            return this;
        }
    }

    /**
     * 验证电话
     */
    public static class PhoneCheck implements OnValidateInputContent, Serializable {
        private boolean isNeedCheckNull;

        @Override
        public boolean onValidate(String content) {
            // Landline check: empty input passes unless setIsNeedCheckNull(true) was called;
            // otherwise regexCheckPhoneWithTel decides.
            return !(!isNeedCheckNull && TextUtils.isEmpty(content)) ? StringUtils.regexCheckPhoneWithTel(content) : true;
        }

        @Override
        public String onValidateErrorReason(String content) {
            String _content = content;
            String _errorReason = "";
            if (!StringUtils.regexCheckPhoneWithTel(_content)) {
                _errorReason = IApplication.getInstance().getResources().getString(R.string.telephone_validate);
            }
            return _errorReason;
        }

        public PhoneCheck setIsNeedCheckNull(boolean isNeedCheckNull) {
            this.isNeedCheckNull = isNeedCheckNull;
            return this;
        }
    }

    /**
     * 验证手机
     */
    public static class MobilePhoneCheck implements OnValidateInputContent, Serializable {
        private boolean isNeedCheckNull;

        @Override
        public boolean onValidate(String content) {
            // Mobile numbers go through regexCheckPhone with an empty second argument, the same
            // call that onValidateErrorReason repeats.
            return !(!isNeedCheckNull && TextUtils.isEmpty(content)) ? StringUtils.regexCheckPhone(content, "") : true;
        }

        @Override
        public String onValidateErrorReason(String content) {
            String _content = content;
            String _errorReason = "";
            if (!StringUtils.regexCheckPhone(_content, "")) {
                _errorReason = IApplication.getInstance().getResources().getString(R.string.phone_validate);
            }
            return _errorReason;
        }

        public MobilePhoneCheck setIsNeedCheckNull(boolean isNeedCheckNull) {
            this.isNeedCheckNull = isNeedCheckNull;
            return this;
        }
    }

    /**
     * 验证英文名
     */
    public static class EnglishNameCheck implements OnValidateInputContent, Serializable {
        @Override
        public boolean onValidate(String content) {
            // There is no empty-input exemption here: StringUtils.checkEnglishLetter alone
            // decides.
            return StringUtils.checkEnglishLetter(content);
        }

        @Override
        public String onValidateErrorReason(String content) {
            String _content = content;
            String _errorReason = "";
            // As in QQCheck, spaces are not counted, so "John Smith" counts as 9 chars toward the
            // limit of 20.
            int ll = _content.replace(" ", "").length();
            if (ll > 20) {
                _errorReason = String.format(IApplication.getInstance().getResources().getString(R.string.english_name_length_limit), 20);
            } else if (!StringUtils.checkEnglishLetter(_content)) {
                _errorReason = IApplication.getInstance().getResources().getString(R.string.english_name_validate);
            }
            return _errorReason;
        }
    }

    /**
     * 验证名字的合法性
     */
    public static class NameCheck implements OnValidateInputContent, Serializable {
        private boolean canNull;
        private boolean checkEmoji;
        private String errorMsgTitle;

        /**
         * canNull and checkEmoji go straight to StringUtils.isNewNickname, which alone decides
         * onValidate.
         */
        public NameCheck(String errorMsgTitle, boolean canNull, boolean checkEmoji) {
            this.errorMsgTitle = errorMsgTitle;
            this.canNull = canNull;
            this.checkEmoji = checkEmoji;
        }

        @Override
        public boolean onValidate(String content) {
            return StringUtils.isNewNickname(content, canNull, checkEmoji);
        }

        @Override
        public String onValidateErrorReason(String content) {
            String _content = content;
            String _errorReason = "";
            //非空验证
            if (!canNull && TextUtils.isEmpty(_content)) {
                // Empty text with canNull false gets the title plus the empty warning, and the
                // length test is skipped.
                _errorReason = errorMsgTitle + IApplication.getInstance().getResources().getString(R.string.empty_warning);
            } else {
                //长度验证
                int ll = _content.trim().length();
                // The trimmed length must be 1 to 20. For example, "   " trims to 0, and so does
                // "" when canNull is true; both produce the length message filled with
                // errorMsgTitle, 1 and 20.
                if (ll < 1 || ll > 20) {
                    _errorReason += String.format(IApplication.getInstance().getResources().getString(R.string.nick_name_length_limit), errorMsgTitle, 1, 20);
                }
            }
            return _errorReason;
        }
    }
}
