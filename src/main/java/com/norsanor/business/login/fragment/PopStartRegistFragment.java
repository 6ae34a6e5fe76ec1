/*
 * Runs a pop-up form that registers or binds a phone number. The user picks a country code and
 * enters a phone number, which unlocks an image code. Typing that code unlocks the SMS-code
 * request, and entering the SMS code (plus, when registering, a password) enables the two submit
 * buttons. Text watchers move the form through these stages by toggling button clickability and
 * backgrounds, while a CountDownTimer whose start second is kept in SPUtil limits SMS sends to one
 * per 60 seconds, even when the form is reopened. Submitting either verifies the SMS code and
 * quick-registers, or binds the phone, then hands a People to the caller's listener.
 */
package com.norsanor.business.login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Location;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.event.PopFragmentDismissEvent;
import com.valvira.m.matchu.fragment.base.BasePopoutFragment;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.util.DeviceUuidFactory;
import com.valvira.m.matchu.util.ImageTools;
import com.valvira.m.matchu.util.PasswordInvalid;
import com.valvira.m.matchu.util.SPUtil;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.WriteUserToLoaclUtil;
import com.norsanor.sdk.utils.StringUtils;

import de.greenrobot.event.EventBus;

public class PopStartRegistFragment extends BasePopoutFragment {

    /**
     * SPUtil key holding the second of the last successful SMS send; onInit reads it to resume a
     * running cooldown.
     */
    public static final String TIMER_SP_TAG = "com.norsanor.register_count";
	public static final String TAG = "CompleteRegistFragmet";
    public static final int REGIST = 1;
    public static final int BIND = 2;
    /**
     * Static, so it is shared by every instance: the latest getInstance call sets the mode seen by
     * all of them, including the password hint, the password watcher, checkPhoneAndPassword and
     * both submit paths.
     */
    private static int mRegistType;

    private RegistCompleteListener mListener;

	private Button btn_regist_continue_complete;
	private Button btn_finish_regist;

	private ImageView iv_yanzhegnma;
	private EditText et_regist_phone;
	private EditText et_img_yanzhegnma;
	private EditText et_regist_mssage_code;
	private EditText et_set_password;

	private TextView tv_country_select;
	private Button btn_refresh_yanzhengma;
	private Button btn_get_text_yanzhegnma;

	private TextView tv_regist_notice_text;

    /**
     * Current cooldown timer; replaced by checkTimer during onInit and after each successful send,
     * then cancelled and nulled in onDestroyView.
     */
    private CountDownTimer cdt;


    /**
     * Country chosen in the picker; stays null until a choice returns, and getLocation fills in a
     * default until then.
     */
    private Location mLocation;

    /**
     * Code type sent with the SMS request, also static and written by getInstance; both modes
     * store the same REGISTER value.
     */
    private static int mIsmCodeType = 0;

	private TextView complete_regist_title;
	private String titleText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Factory that puts the fragment manager, title and listener on a new instance and sets the
	 * static mode and code type. A registType other than REGIST or BIND is still stored, but
	 * mIsmCodeType keeps its previous value and later switches on the mode match no case.
	 */
	public static final PopStartRegistFragment getInstance(FragmentManager manager, String title, RegistCompleteListener mListener, int registType) {
		PopStartRegistFragment crf = new PopStartRegistFragment();
		crf.mFragmentManager = manager;
		crf.titleText = title;
		crf.mListener = mListener;
        mRegistType = registType;
        switch (mRegistType) {
            case REGIST:
                mIsmCodeType = Constants.FetchYanshengmaCode.REGISTER.getValue();
                break;
            case BIND:
                mIsmCodeType = Constants.FetchYanshengmaCode.REGISTER.getValue();
                break;
        }
		return crf;
	}

	/**
	 * Binds the views, picks the password hint by mode, and restores the SMS cooldown from the
	 * stored send time.
	 */
	@Override
	protected void onInit(View mView) {
		complete_regist_title = (TextView) mView.findViewById(R.id.tv_regist_title);
		tv_regist_notice_text = (TextView) mView.findViewById(R.id.tv_regist_notice_text);
		btn_regist_continue_complete = (Button) mView
				.findViewById(R.id.btn_regist_continue_complete);
        btn_finish_regist = (Button) mView.findViewById(R.id.btn_finish_regist);

		iv_yanzhegnma = (ImageView) mView.findViewById(R.id.iv_yanzhegnma);

		tv_country_select = (TextView) mView.findViewById(R.id.tv_country_select);
		btn_refresh_yanzhengma = (Button) mView
				.findViewById(R.id.btn_refresh_yanzhengma);
		et_regist_phone = (EditText) mView.findViewById(R.id.et_regist_phone);
		et_img_yanzhegnma = (EditText) mView
				.findViewById(R.id.et_img_yanzhegnma);
		btn_get_text_yanzhegnma = (Button) mView
				.findViewById(R.id.btn_get_text_yanzhegnma);
		et_regist_mssage_code = (EditText) mView
				.findViewById(R.id.et_regist_mssage_code);
        et_set_password = (EditText) mView
                .findViewById(R.id.et_set_password);
        switch (mRegistType) {
            case REGIST:
                et_set_password.setHint(R.string.regist_set_password);
                break;
            case BIND:
                et_set_password.setHint(R.string.regist_set_password_choose);
                break;
        }

        // -1 means no send has been recorded, so the check below falls through to a full 60 s.
        long lastFatch = SPUtil.getLong(TIMER_SP_TAG, -1);
        long nowTime = DateUtil.getNowTimeToSecends();
        long totalTime = 0;
        // Example: a code sent at second 1000, reopened at second 1020, gives 60000 - 20 * 1000 =
        // 40000 ms left; a missing record or a gap of 60 s or more gives the full 60000.
        if(lastFatch > 0 && nowTime - lastFatch < 60) {
            totalTime = 60000L - (nowTime - lastFatch) * 1000;
        } else {
            totalTime = 60000L;
        }
        // checkTimer builds the timer without starting it, and builds none if the fragment is not
        // added.
        checkTimer(totalTime);
        // Only a partly elapsed cooldown starts here; a full 60000 ms timer stays idle until a
        // send succeeds. A stored second equal to now gives a difference of 0 and so no countdown.
        if(totalTime < 60000L) {
            cdt.start();
        }
	}

	/**
	 * Sets the title, styles the notice, and attaches the click and text listeners; every gated
	 * button starts non-clickable so the watchers below decide when it becomes usable.
	 */
	@Override
	protected void onListener() {
        super.onListener();
        complete_regist_title.setText(titleText);

		SpannableString ss = new SpannableString(
				getString(R.string.regist_notice_text));
		// The span only recolours characters 25 to 39 of the notice in the main colour with no
		// underline, and its onClick is empty; the TextView's own click listener opens the policy
		// page. isAdded guards getResources, which needs an attached fragment.
		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				if (isAdded()) {
					ds.setColor(getResources().getColor(
							R.color.main_color));
					ds.setUnderlineText(false);
				}
			}
		}, 25, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_regist_notice_text.setText(ss);

		btn_regist_continue_complete.setOnClickListener(this);
		btn_regist_continue_complete.setClickable(false);

        btn_finish_regist.setOnClickListener(this);
        btn_finish_regist.setClickable(false);

		tv_country_select.setOnClickListener(this);
		tv_country_select.setOnTouchListener(TouchEffect.TouchDark);

		btn_refresh_yanzhengma.setOnClickListener(this);
		btn_refresh_yanzhengma.setClickable(false);

		// Phone watcher: a number valid for the selected country code gets a check mark and black
		// text and triggers a new image code; an invalid one clears the image, both codes and the
		// mark, greys both code buttons, disables submission and tints the text.
		et_regist_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils
						.regexCheckPhone(s.toString().trim(), ""
                                + getLocation().getPhone())) {
					setEdittexttCheckRight(et_regist_phone);

					// Runs on every edit that leaves the number valid, so each such keystroke
					// fetches a new image and, through that fetch's onStart, clears both code
					// fields.
					getImgYanzhengma(s.toString());

					et_regist_phone.setTextColor(getResources().getColor(
							R.color.text_black));

				} else {
					et_regist_phone.setCompoundDrawables(null, null, null, null);
					iv_yanzhegnma.setImageBitmap(null);
					btn_refresh_yanzhengma.setClickable(false);
					btn_get_text_yanzhegnma.setClickable(false);

					btn_refresh_yanzhengma
							.setBackgroundResource(R.drawable.drawable_account_login_gray_bg);
					btn_get_text_yanzhegnma
							.setBackgroundResource(R.drawable.drawable_account_login_gray_bg);

					et_img_yanzhegnma.setText("");
					et_regist_mssage_code.setText("");

                    setCanNextFalse();

					et_regist_phone.setTextColor(getResources().getColor(
							R.color.regist_remind_tip_color));
				}
			}
		});

		// Enables the SMS button whenever the trimmed image code is non-empty. It does not look at
		// the countdown, so typing during a cooldown makes the button clickable until the next
		// onTick, at most a second later, disables it again.
		et_img_yanzhegnma.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString().trim())) {
					btn_get_text_yanzhegnma.setClickable(false);
					btn_get_text_yanzhegnma
							.setBackgroundResource(R.drawable.drawable_right_corner_gray_bg);
				} else {
					btn_get_text_yanzhegnma.setClickable(true);
					btn_get_text_yanzhegnma
							.setBackgroundResource(R.drawable.drawable_right_corner_active);
				}
			}
		});

		btn_get_text_yanzhegnma.setOnClickListener(this);
		btn_get_text_yanzhegnma.setClickable(false);

		// Submission turns on only when the SMS code is non-empty and checkPhoneAndPassword
		// passes; clearing the code always turns it off.
		et_regist_mssage_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString().trim())) {
                    if (checkPhoneAndPassword()) {
                        setCanNextTrue();
                    }
				} else {
                    setCanNextFalse();
                }
			}
		});

		//设置密码输入框的监听
        //注册一、当且仅当输入手机号和密码且通过校验后，才可以点击下一步
        //绑定、只要输入手机号并且通过校验，就可以点击下一步
        if(mRegistType == REGIST) {
            // Only a password passing PasswordInvalid shows the check mark, and it enables
            // submission only with a valid phone and a non-empty SMS code; a failing password
            // always disables submission. Without this watcher in BIND mode, the password is sent
            // as typed.
            et_set_password.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (PasswordInvalid.checkPassword(s.toString())) {
                        setEdittexttCheckRight(et_set_password);
                        if (StringUtils
                                .regexCheckPhone(et_regist_phone.getText().toString().trim(), ""
                                        + getLocation().getPhone()) && !TextUtils.isEmpty(et_regist_mssage_code.getText().toString().trim())) {
                            setCanNextTrue();
                        }
                        et_set_password.setTextColor(getResources().getColor(
                                R.color.text_black));

                    } else {
                        et_set_password.setCompoundDrawables(null, null, null, null);
                        setCanNextFalse();
                        et_set_password.setTextColor(getResources().getColor(
                                R.color.regist_remind_tip_color));
                    }
                }
            });
        }

		tv_regist_notice_text.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
        super.onClick(v);
		switch (v.getId()) {
		// Requests an SMS code for the phone with the mode's code type and the typed image code;
		// PhoneEncrypted.NOT sends the phone unencrypted.
		case R.id.btn_get_text_yanzhegnma:
			HttpData.fetchSendCode("" + getLocation().getPhone(), et_regist_phone
					.getText().toString().trim(), mIsmCodeType,
					et_img_yanzhegnma.getText().toString().trim(),
					Constants.PhoneEncrypted.NOT.getValue(), null,
					new HttpDataCallback<String>() {

						@Override
						public void onSuccess(String data) {
							UIHelper.toastMessage(IApplication.getInstance(),
                                    R.string.duanxin_yanzhengma_sended);
                            // The send second is stored before a fresh 60 s timer starts, so
                            // onInit can resume the cooldown if the form is reopened.
                            SPUtil.setParam(TIMER_SP_TAG, DateUtil.getNowTimeToSecends());
							checkTimer(60000L);
                            if (cdt != null) {
                                cdt.start();
                            }
						}

						// Clears any old SMS code and greys the button while the request is in
						// flight.
						@Override
						public void onStart() {
							et_regist_mssage_code.setText("");
							btn_get_text_yanzhegnma.setClickable(false);
							btn_get_text_yanzhegnma
									.setBackgroundResource(R.drawable.drawable_right_corner_gray_bg);
                            if(mPActivity != null && mPActivity instanceof BaseActivity) {
                                mPActivity.showLoading();
                            }
                        }

						@Override
						public void onFinish() {
                            if(mPActivity != null && mPActivity instanceof BaseActivity) {
                                mPActivity.hideLoading();
                            }
						}

						@Override
						public void onFailure(int code, String msg) {
                            if(mPActivity != null) {
                                UIHelper.toastMessage(mPActivity, msg);
                            }
							// A failed send fetches a new image code, so a fresh one must be typed
							// before retrying.
							getImgYanzhengma(et_regist_phone.getText()
									.toString());
						}
					});
			break;
		case R.id.tv_country_select:
			// Request code 100 is the one onActivityResult checks to read the chosen Location.
			UIHelper.showPhoneSelect(mPActivity, getLocation().getLocationId(), 100);
			break;
		case R.id.btn_refresh_yanzhengma:
			getImgYanzhengma(et_regist_phone.getText().toString());
			break;
		// Both submit buttons run the same server steps for the mode; this one dismisses and asks
		// the host activity to show the next step with this fragment and the listener.
		case R.id.btn_regist_continue_complete:
            switch (mRegistType) {
                case REGIST:
                    registFast(new OnRegistFastSuccess() {
                        @Override
                        public void onSuccess(People people) {
                            dismiss();
                            mPActivity.showMoreContinue(PopStartRegistFragment.this, mListener);
                        }
                    });
                    break;
                case BIND:
                    bindFast(new OnBindFaseSuccess() {
                        @Override
                        public void onSuccess(People people) {
                            dismiss();
                            mPActivity.showMoreContinue(PopStartRegistFragment.this, mListener);
                        }
                    });
                    break;
            }
			break;
        // This button skips the follow-up step and reports the People straight to the listener.
        case R.id.btn_finish_regist:
            switch (mRegistType) {
                case REGIST:
                    registFast(new OnRegistFastSuccess() {
                        @Override
                        public void onSuccess(People people) {
                            mListener.onCompleteClick(people);
                        }
                    });
                    break;
                case BIND:
                    bindFast(new OnBindFaseSuccess() {
                        @Override
                        public void onSuccess(People people) {
                            mListener.onCompleteClick(people);
                        }
                    });
                    break;
            }
            break;

		case R.id.tv_regist_notice_text:
            UIHelper.goWebviewActivity(mPActivity, getResources().getString(R.string.agree_to_register_fuwuxieyi), "resources/about/policy.html", 2);
			break;
		}
	}

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_pop_start_regist;
    }

    /**
     * Works before or after the view exists: the text is stored for onListener and, once the title
     * view is bound, applied at once.
     */
    public void setTitleText(String titleText) {
        this.titleText = titleText;
        if(complete_regist_title != null) {
            complete_regist_title.setText(titleText);
        }
    }

    /**
     * Fetches the image code for a phone number; an invalid number only clears the image and
     * disables refresh, without sending a request.
     */
    private void getImgYanzhengma(String s) {
		if (!StringUtils.regexCheckPhone(s.trim(), "" + getLocation().getPhone())) {
			iv_yanzhegnma.setImageBitmap(null);
			btn_refresh_yanzhengma.setClickable(false);
		} else {
			HttpData.getImgYanzhengma("" + getLocation().getPhone(), s,
					Constants.PhoneEncrypted.NOT.getValue(),
					new HttpDataCallback<byte[]>() {
						// Decodes the bytes scaled to the ImageView's layout width and height.
						@Override
						public void onSuccess(byte[] data) {
							iv_yanzhegnma.setImageBitmap(ImageTools
									.byteToBitmap(data,
											iv_yanzhegnma.getLayoutParams().width,
											iv_yanzhegnma.getLayoutParams().height));
						}

						// A new image replaces the old one, so both typed codes are cleared and
						// both code buttons greyed before it arrives.
						@Override
						public void onStart() {
							btn_refresh_yanzhengma.setClickable(false);
							btn_get_text_yanzhegnma.setClickable(false);

							btn_refresh_yanzhengma
									.setBackgroundResource(R.drawable.drawable_account_login_gray_bg);
							btn_get_text_yanzhegnma
									.setBackgroundResource(R.drawable.drawable_right_corner_gray_bg);

							et_img_yanzhegnma.setText("");
							et_regist_mssage_code.setText("");
						}

						// Refresh becomes usable again whether the fetch succeeded or failed; the
						// SMS button stays disabled until an image code is typed.
						@Override
						public void onFinish() {
							btn_refresh_yanzhengma.setClickable(true);
							btn_refresh_yanzhengma
									.setBackgroundResource(R.drawable.drawable_account_login_active_bg);
						}

						@Override
						public void onFailure(int code, String msg) {
                            if(getActivity() != null) {
                                UIHelper.toastMessage(getActivity(), msg);
                            }
						}
					});
		}
	}

	/**
	 * Only request 100 with RESULT_OK and non-null data replaces mLocation and shows its +code.
	 * The phone field is not rechecked here, so its state reflects the old code until the next
	 * edit.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			switch (requestCode) {
			case 100:
				if (resultCode == Activity.RESULT_OK) {
					mLocation = (Location) data.getSerializableExtra("location");
					tv_country_select.setText("+" + mLocation.getPhone());
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Lazily supplies a Location with phone code 86 when none was picked, so every check and
	 * request has a country code.
	 */
	private Location getLocation() {
		if (mLocation == null) {
			mLocation = new Location();
			mLocation.setPhone(86);
		}
		return mLocation;
	}

	/**
	 * Replaces cdt with a new, unstarted timer of totalTime ms that ticks each second; callers
	 * start it.
	 */
	private void checkTimer(long totalTime) {
        // When the fragment is detached, cdt keeps its prior value, which may be null.
        if(!isAdded()) {
            return;
        }
		cdt = new CountDownTimer(totalTime, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Shows the remaining whole seconds (40000 ms gives 40) and keeps the button
				// disabled on every tick.
				btn_get_text_yanzhegnma.setText(getString(
                        R.string.register_message_code_send_after,
						millisUntilFinished / 1000));
				btn_get_text_yanzhegnma.setClickable(false);
				btn_get_text_yanzhegnma
						.setBackgroundResource(R.drawable.drawable_right_corner_gray_bg);
			}

			@Override
			public void onFinish() {
				btn_get_text_yanzhegnma.setText(getString(R.string.register_message_code_send));

				// When the cooldown ends, the button is re-enabled if either the phone is valid or
				// the image code field is non-empty.
				if (StringUtils
						.regexCheckPhone(et_regist_phone.getText().toString()
								.trim(), "" + getLocation().getPhone())
						|| !TextUtils.isEmpty(et_img_yanzhegnma.getText()
								.toString().trim())) {
					btn_get_text_yanzhegnma.setClickable(true);
					btn_get_text_yanzhegnma
							.setBackgroundResource(R.drawable.drawable_right_corner_active);
				} else {
					btn_get_text_yanzhegnma.setClickable(false);
					btn_get_text_yanzhegnma
							.setBackgroundResource(R.drawable.drawable_right_corner_gray_bg);
				}
			}
		};
	}

    /**
     * Greys and disables both submit buttons; they are always toggled as a pair.
     */
    private void setCanNextFalse() {
        btn_regist_continue_complete.setBackgroundResource(R.drawable.drawable_account_login_gray_bg);
        btn_finish_regist.setBackgroundResource(R.drawable.drawable_account_login_gray_bg);
        btn_regist_continue_complete.setClickable(false);
        btn_finish_regist.setClickable(false);
    }

    private void setCanNextTrue() {
        btn_regist_continue_complete.setBackgroundResource(R.drawable.drawable_account_login_active_bg);
        btn_finish_regist.setBackgroundResource(R.drawable.drawable_account_login_active_bg);
        btn_regist_continue_complete.setClickable(true);
        btn_finish_regist.setClickable(true);
    }

    /**
     * setCompoundDrawables draws nothing for a drawable without bounds, hence the explicit bounds
     * from its minimum size.
     */
    private void setEdittexttCheckRight(EditText et) {
        Drawable drawable = getResources().getDrawable(R.mipmap.regist_right);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        et.setCompoundDrawables(null, null, drawable, null);
    }

	/**
	 * Cancels the countdown so its ticks stop updating views that are gone.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		cdt.cancel();
		cdt = null;
	}

    /**
     * Chains two requests: the SMS code is verified first, and only on success is the quick
     * registration sent with the phone, code, untrimmed password, the literal 2 and the device
     * UUID. A failure at either stage only shows the message.
     */
    private void registFast(final OnRegistFastSuccess onRegistFastSuccess) {
        HttpData.checkPhoneCode("" + getLocation().getPhone(),
                et_regist_phone.getText().toString().trim(),
                et_regist_mssage_code.getText().toString().trim(),
                Constants.CheckPhoneCoke.DUANXIN.getValue(),
                Constants.PhoneEncrypted.NOT.getValue(),
                new HttpDataCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        HttpData.registQuick("" + getLocation().getPhone(),
                                et_regist_phone.getText().toString().trim(),
                                et_regist_mssage_code
                                        .getText().toString().trim(),
                                et_set_password.getText().toString(), 2,
                                DeviceUuidFactory
                                        .getDeviceUuid(IApplication.getInstance())
                                        .toString(),
                                new HttpDataCallback<People>() {
                                    @Override
                                    public void onSuccess(People people) {
                                        // On success the popup is dismissed, the user is saved
                                        // locally under its phone, or under its uid when the phone
                                        // is empty, and then the caller's callback runs.
                                        dismiss();
                                        WriteUserToLoaclUtil.writeToLocal(people, TextUtils.isEmpty(people.getPhone()) ? "" + people.getUid() : people.getPhone());
                                        onRegistFastSuccess.onSuccess(people);
                                    }

                                    @Override
                                    public void onStart() {
                                        if(mPActivity != null && mPActivity instanceof BaseActivity) {
                                            mPActivity.showLoading();
                                        }
                                    }

                                    @Override
                                    public void onFinish() {
                                        if(mPActivity != null && mPActivity instanceof BaseActivity) {
                                            mPActivity.hideLoading();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {
                                        if(mPActivity != null) {
                                            UIHelper.toastMessage(mPActivity, msg);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onStart() {
                        if(mPActivity != null && mPActivity instanceof BaseActivity) {
                            mPActivity.showLoading();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if(mPActivity != null && mPActivity instanceof BaseActivity) {
                            mPActivity.hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if(mPActivity != null) {
                            UIHelper.toastMessage(mPActivity, msg);
                        }
                    }
                });
    }

    /**
     * Binding sends the phone, SMS code and untrimmed password in one request; on success the
     * trimmed phone is set on user, which goes to the callback before the popup is dismissed.
     */
    private void bindFast(final OnBindFaseSuccess bindFaseSuccess) {
        HttpData.bindingPhone("" + getLocation().getPhone(),
                et_regist_phone.getText().toString().trim(),
                et_regist_mssage_code.getText().toString().trim(),
                et_set_password.getText().toString(),
                new HttpDataCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        user.setPhone(et_regist_phone.getText().toString().trim());
                        bindFaseSuccess.onSuccess(user);
                        dismiss();
                    }

                    @Override
                    public void onStart() {
                        if(mPActivity != null && mPActivity instanceof BaseActivity) {
                            mPActivity.showLoading();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if(mPActivity != null && mPActivity instanceof BaseActivity) {
                            mPActivity.hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if(mPActivity != null) {
                            UIHelper.toastMessage(mPActivity, msg);
                        }
                    }
                });
    }

    /**
     * Gate used by the SMS-code watcher: REGIST needs a valid phone plus a password passing
     * PasswordInvalid, trimmed here though the password watcher checks it untrimmed; BIND needs
     * only a valid phone. Any other mode returns true.
     */
    private boolean checkPhoneAndPassword() {
        boolean canNext = true;
        switch (mRegistType) {
            case REGIST:
                canNext = true && (StringUtils.regexCheckPhone(et_regist_phone.getText().toString().trim(), ""
                        + getLocation().getPhone())
                        && PasswordInvalid.checkPassword(et_set_password.getText().toString().trim()));
                break;
            case BIND:
                canNext = true && StringUtils.regexCheckPhone(et_regist_phone.getText().toString().trim(), ""
                        + getLocation().getPhone());
                break;
        }
        return canNext;
    }

    /**
     * Posts a PopFragmentDismissEvent on the default EventBus on every destroy, so subscribers
     * learn the popup is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new PopFragmentDismissEvent());
    }

    /**
     * Internal callbacks that let each submit button choose what follows a successful register or
     * bind.
     */
    private interface OnRegistFastSuccess {
        void onSuccess(People people);
    }

    private interface OnBindFaseSuccess {
        void onSuccess(People people);
    }

    /**
     * Passed to getInstance; the finish button hands it the registered or bound People.
     */
    public interface RegistCompleteListener {
        void onCompleteClick(People people);
    }

}
