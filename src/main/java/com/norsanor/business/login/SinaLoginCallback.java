/*
 * Receives the People produced by a successful Weibo login or registration.
 */
package com.norsanor.business.login;

import com.valvira.m.matchu.bean.People;

public interface SinaLoginCallback {
	void onSuccess(People u);
}
