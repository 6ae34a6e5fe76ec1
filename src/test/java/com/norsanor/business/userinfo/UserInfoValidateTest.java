/*
 * Drives the profile validators directly, with no screen: each check's onValidate says whether a
 * value passes, and onValidateErrorReason gives the message a screen would show for a failing
 * value. Names, a signature, an English name, QQ, email, mobile and landline numbers are each
 * tried with a passing value, a failing one and, where the wording matters, the message.
 */
package com.norsanor.business.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvira.m.matchu.AppTest;
import com.valvira.m.matchu.R;

import org.junit.Test;

/** The checks of the profile's fields: what passes, and the reason shown for what does not. */
public class UserInfoValidateTest extends AppTest {

    @Test
    public void nameChecks() {
        UserInfoValidate.NameCheck nickname = new UserInfoValidate.NameCheck("昵称", false, true);
        assertTrue(nickname.onValidate("林林"));
        assertFalse(nickname.onValidate(""));
        assertEquals("昵称" + app.getString(R.string.empty_warning), nickname.onValidateErrorReason(""));
        // Twenty-one characters, one past the limit of 20 that the message in the next step names.
        assertFalse(nickname.onValidate("一二三四五六七八九十一二三四五六七八九十一"));
        assertEquals("昵称长度为1到20个字", nickname.onValidateErrorReason("一二三四五六七八九十一二三四五六七八九十一"));
        // The second character is written as a surrogate pair, so a length test alone would pass
        // this two-char string; the check still refuses it.
        assertFalse(nickname.onValidate("林\uD83D\uDE00"));
        // With the flags as (true, false), an empty value passes where an empty nickname failed.
        assertTrue(new UserInfoValidate.NameCheck("备注", true, false).onValidate(""));

        UserInfoValidate.NoMoreLimiteNumberCheck sign = new UserInfoValidate.NoMoreLimiteNumberCheck("签名", 40, true);
        // A 41-char array of NULs, with each one replaced, gives 41 copies of 字, one past the
        // limit of 40.
        String long41 = new String(new char[41]).replace('\0', '字');
        assertFalse(sign.onValidate(long41));
        assertEquals("签名不能超过40个字", sign.onValidateErrorReason(long41));
        // This symbol is a single char, so the refusal is not only about surrogate pairs.
        assertFalse(sign.onValidate("好\u2600"));

        UserInfoValidate.EnglishNameCheck english = new UserInfoValidate.EnglishNameCheck();
        assertTrue(english.onValidate("Ann Lee"));
        assertFalse(english.onValidate("Ann1"));
    }

    @Test
    public void contactChecks() {
        UserInfoValidate.QQCheck qq = new UserInfoValidate.QQCheck();
        // An empty QQ number passes here, and fails only once setIsNeedCheckNull(true) is set, as
        // at the last line of this group.
        assertTrue(qq.onValidate(""));
        assertTrue(qq.onValidate("12345678"));
        assertFalse(qq.onValidate("12a45"));
        assertEquals(app.getString(R.string.qq_validate), qq.onValidateErrorReason("12a45"));
        // Twenty-one digits are all digits yet too long, and the reason names the 20-digit limit
        // rather than the format message.
        assertEquals("QQ号不能超过20位", qq.onValidateErrorReason("123456789012345678901"));
        assertFalse(new UserInfoValidate.QQCheck().setIsNeedCheckNull(true).onValidate(""));

        UserInfoValidate.EmailCheck mail = new UserInfoValidate.EmailCheck();
        assertTrue(mail.onValidate("lin@example.com"));
        assertFalse(mail.onValidate("lin.example.com"));
        assertEquals(app.getString(R.string.email_validate), mail.onValidateErrorReason("lin.example.com"));

        UserInfoValidate.MobilePhoneCheck mobile = new UserInfoValidate.MobilePhoneCheck();
        assertTrue(mobile.onValidate("13800138000"));
        assertFalse(mobile.onValidate("12800138000"));
        assertEquals(app.getString(R.string.phone_validate), mobile.onValidateErrorReason("12800138000"));

        UserInfoValidate.PhoneCheck phone = new UserInfoValidate.PhoneCheck();
        assertTrue(phone.onValidate("010-12345678"));
        assertTrue(phone.onValidate("13800138000"));
        assertFalse(phone.onValidate("12-34"));
    }
}
