/*
 * Lists the members of one circle in a CircleMemberFragment and lets the viewer filter them by sex
 * or, depending on the viewer's role, manage them. The circle id and the viewer's role come from
 * the intent and are handed to the fragment in onLoad, which also shows the manager button only to
 * a lord or admin. Member actions start in operateMember: a lord picks from an action sheet whose
 * choice returns in onSheetClick, while an admin goes straight to the removal dialog. Each
 * successful server call posts a CircleOperateEvent on the default EventBus carrying the circle id
 * and the affected member.
 */
package com.norsanor.business.circle.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Circle;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.TitlePopup;
import com.norsanor.business.circle.CircleHttpData;
import com.norsanor.business.circle.CircleOperateEvent;
import com.norsanor.business.circle.fragment.CircleMemberFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CircleMemberActivity extends BaseActivity implements ActionSheet.ActionSheetListener {


    public static final String CIRCLEID = "circleId";
    public static final String CIRCLESTATUS = "circleStatus";

    private CircleMemberFragment mainFragment;
    private PopupWindow sexPopWin;
    private TitlePopup titlePopup;

    private long circleId;
    /**
     * Role of the viewer in this circle; onLoad and operateMember switch on it, so it must not be
     * null when they run.
     */
    private Constants.PeopleStatus4Group circleStatus;
    private int preSexStatus;
    /**
     * True while the fragment is in manager mode, as set through setManagerState; it decides what
     * the header's right button does.
     */
    private boolean isManagerState = false;
    /**
     * Member chosen in operateMember and kept for onSheetClick, which runs later when the action
     * sheet is tapped.
     */
    private People operatedMember;
    private Resources resources;
    private LinearLayout bottomLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_data_list);

    }

    @Override
    protected void onLoad() {
        super.onLoad();

        mainFragment = new CircleMemberFragment();
        Bundle args = new Bundle();
        args.putLong("circle_id", circleId);
        args.putSerializable(CIRCLESTATUS, circleStatus);
        mainFragment.setArguments(args);

        FragmentTransaction localFragmentTransaction = fragmentManager.beginTransaction();
        localFragmentTransaction.add(R.id.fl_content, mainFragment);
        localFragmentTransaction.commit();

        // Manager controls are offered to LORD and ADMIN only; MEMBER and any other role hide
        // them.
        switch (circleStatus) {
            case LORD:
            case ADMIN:
                mainFragment.setManagerButtonVisible(true);
                break;
            case MEMBER:
            default:
                mainFragment.setManagerButtonVisible(false);
                break;
        }
    }

    @Override
    protected void onInit() {
        super.onInit();

        resources = getResources();
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText(R.string.circle_members);

        btn_right.setText(R.string.menu_sex);
        btn_right.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// In manager mode the button leaves that mode, restores its text
								// and shows the fragment's bar again; otherwise it opens the sex
								// filter popup.
								if (isManagerState) {
									isManagerState = false;
                                    activity.setHeaderRightText(R.string.default_sex);
									mainFragment.setManagerState(false);
									mainFragment.showBar();
								} else {
									showSexPopup();
								}
							}
						});

	}

	public void showSexPopup() {
		// The popup is built once with its three entries and reused on later taps.
		if (titlePopup == null) {
			titlePopup = new TitlePopup(activity);
			titlePopup.addAction(R.string.user_sex_man);
			titlePopup.addAction(R.string.user_sex_woman);
			titlePopup.addAction(R.string.user_sex_all);
		
			titlePopup.setOnItemClickListener(new TitlePopup.OnItemClickListener() {
												
				@Override
				public void onItemClick(int postionTitle, int position) {
					switch (postionTitle) {
					default:
						// Queries only when the chosen entry differs from preSexStatus, passing
						// postionTitle straight to the fragment.
						if (preSexStatus != postionTitle) {
							mainFragment.querySexMember(postionTitle);
						}
						break;
					}

				}
			});
		}
		titlePopup.show(activity.getHeaderRight());
	}

    @Override
    protected void onIntent(android.content.Intent data) {
        super.onIntent(data);
        circleId = data.getLongExtra(CIRCLEID, 0L);
        // A missing extra leaves circleStatus null.
        circleStatus = (Constants.PeopleStatus4Group) data.getSerializableExtra(CIRCLESTATUS);

    }

    @Override
    protected String getPageName() {
        return "圈子成员列表页";
    }

    public void setManagerState(boolean isManager) {
        isManagerState = isManager;
    }

    public void setBottomLayout(LinearLayout ll) {
        bottomLl = ll;
    }

    public void operateMember(People people, Constants.PeopleStatus4Group status) {
        switch (circleStatus) {
            // 圈主 LORD, 管理员 ADMIN, 普通成员 MEMBER
            case LORD:
                operatedMember = people;
                ArrayList<Integer> sheetNameIds = new ArrayList<>();
                // Sheet titles depend on the target's role: a MEMBER can be made admin or removed,
                // an ADMIN can lose admin rights or be removed, and any other role gets an empty
                // sheet.
                switch (status) {
                    case MEMBER:
                        sheetNameIds.add(R.string.circle_admin_set);
                        sheetNameIds.add(R.string.circle_remove);
                        break;
                    case ADMIN:
                        sheetNameIds.add(R.string.circle_admin_remove);
                        sheetNameIds.add(R.string.circle_remove);
                        break;
                    default:
                        break;
                }

                ActionSheet
                        .createBuilder(this, getSupportFragmentManager()).setSheetTitles(sheetNameIds)
                        .setOnSheetClickListener(this).show();
                break;
            case ADMIN:
                // An admin can only remove members, so the confirmation dialog opens without a
                // sheet.
                deleteMember(people);
                break;
            default:
                break;
        }


    }


    public void deleteMember(final People people) {
        // The confirmation text is filled with the member's display name; the removal request is
        // sent only when the dialog's confirm listener fires.
        String cs = String.format(getString(R.string.circle_kickout_member), people.getFinalName());
        UIHelper.showCenterDialog(activity, cs, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The member id is sent as a string; the loading indicator is shown from onStart
                // until onFinish.
                CircleHttpData.delCircleMember(circleId, String.valueOf(people.getId()),
                        new HttpDataCallback<String>() {
                            @Override
                            public void onStart() {
                                showLoading();
                            }

                            @Override
                            public void onFinish() {
                                hideLoading();
                            }

                            @Override
                            public void onSuccess(String data) {
                                UIHelper.toastMessage(app, R.string.circle_remove_success);
                                // The event carries a new Circle holding only the id and a
                                // one-element list with the removed member, so subscribers can
                                // update their own lists.
                                List<People> peoples = new ArrayList<People>();
                                peoples.add(people);
                                EventBus.getDefault().post(new CircleOperateEvent(CircleOperateEvent.CircleOperateType.DELMEMBER, new Circle(circleId), peoples));
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg) {
                                // The server's message is shown as it arrives.
                                showText(strMsg);
                            }


                        });
            }
        }, true);

    }

    @Override
    public void onSheetClick(ActionSheet actionSheet, int titleResId) {
        // Switches on the string resource id of the tapped title, the same ids added in
        // operateMember; each branch acts on operatedMember.
        switch (titleResId) {

            case R.string.circle_admin_set:
                CircleHttpData.setCircleAdmin(circleId, operatedMember.getId(), new HttpDataCallback<String>() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(String data) {
                        UIHelper.toastMessage(app, R.string.circle_operate_success);
                        List<People> peoples = new ArrayList<People>();
                        peoples.add(operatedMember);
                        // ADDADMIN tells subscribers that operatedMember is now an admin of this
                        // circle.
                        EventBus.getDefault().post(new CircleOperateEvent(CircleOperateEvent.CircleOperateType.ADDADMIN, new Circle(circleId), peoples));
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        showText(strMsg);
                    }


                });
                break;
            case R.string.circle_admin_remove:
                CircleHttpData.removeCircleAdmin(circleId, operatedMember.getId(), new HttpDataCallback<String>() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(String data) {
                        UIHelper.toastMessage(app, R.string.circle_operate_success);

                        List<People> peoples = new ArrayList<People>();
                        peoples.add(operatedMember);
                        // REMOVEADMIN mirrors ADDADMIN for the member whose admin rights were
                        // revoked.
                        EventBus.getDefault().post(new CircleOperateEvent(CircleOperateEvent.CircleOperateType.REMOVEADMIN, new Circle(circleId), peoples));
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        showText(strMsg);
                    }


                });
                break;
            case R.string.circle_remove:
                // Removal chosen from the sheet still goes through the confirmation dialog in
                // deleteMember.
                deleteMember(operatedMember);
                break;
            default:
                break;
        }
    }


}
