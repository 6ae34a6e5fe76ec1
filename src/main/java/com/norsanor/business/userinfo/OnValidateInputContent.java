/*
 * Validator contract: onValidate accepts or rejects the text, and onValidateErrorReason explains a
 * rejection.
 */
package com.norsanor.business.userinfo;

public interface OnValidateInputContent {
    /**
     * 验证输入的内容是否合法
     */
    public boolean onValidate(String content);

    /**
     * 不合法的原因
     */
    public String onValidateErrorReason(String content);
}
