/*
 * Abstract base for list adapters that gathers shared context: the activity and its inflater, the
 * application instance, and the logged-in user and id. It also provides two loggers and a toast
 * helper. The no-argument constructor leaves all of these except the loggers null, so subclasses
 * that use it must not rely on them.
 */
package com.valvira.m.matchu.adapter.base;

import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.Toast;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.util.Logger;

public abstract class BaseAdapter extends android.widget.BaseAdapter {


	protected Logger rlog = Logger.rLog();
	protected Logger slog = Logger.sLog();
	protected IApplication app;
	protected LayoutInflater inflater;
	protected BaseActivity activity;
	protected People user;
	/**
	 * Stays 0 when no user is logged in at construction time; it is not refreshed later.
	 */
	protected long userId;
	protected AdapterView<?> adapterview;

	public BaseAdapter() {
	}

	public BaseAdapter(BaseActivity activity, AdapterView<?> adapterview) {
		super();
		this.activity = activity;
		this.adapterview = adapterview;
		this.inflater = LayoutInflater.from(activity);
		app = IApplication.getInstance();
		user = app.getLoginUser();
		if (user != null) {
			userId = user.getId();
		}
	}

	/**
	 * Null shows an empty toast and an Integer is treated as a string resource id; anything else
	 * uses toString, so showText(5L) shows "5".
	 */
	protected void showText(Object text) {

		if (text == null) {
			text = "";
		}

		if (text instanceof Integer) {
			Toast.makeText(activity, ((Integer) text).intValue(), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, text.toString(), Toast.LENGTH_SHORT).show();
		}
	}

}
