/*
 * Keeps one static instance that remembers the last ViewPager, adapter, data list and network flag
 * set up through its static methods, so later calls can act on the same pager. Each setup method
 * builds an AlbumViewPagerAdapter for the list, attaches it, and moves to a starting page. That
 * page is given as an index or found by matching a uri or image URL. deleteItemImgView depends on
 * this stored state, so a setup method must run first. It removes the current item from the stored
 * list and attaches a new adapter, because an adapter's page count never changes.
 */
package com.valvira.m.matchu.util.photo.alubm;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.valvira.m.matchu.bean.CoverUri;
import com.valvira.m.matchu.bean.Photo;

import java.util.List;

public class AlbumViewPagerUtil {
    /**
     * viewPager 适配器
     */
    private PagerAdapter pAdapter;
    /**
     * viewPager 控件
     */
    private ViewPager vPager;
    /**
     * 数据
     */
    private List<?> lData;
    /**
     * 是否使用网络加载
     */
    private boolean isNetwork;

    /**
     * Created when the class loads and replaceable through setUtil; the static methods act on
     * whichever instance is stored here.
     */
    private static AlbumViewPagerUtil util = null;

    static {
        if (util == null) {
            util = new AlbumViewPagerUtil();
        }
    }


    /**
     * 设置适配器 ,（ 下面两个方法 uri ，resid 只需要一个,不要同时传入）
     */
    public static void intoViewPagerSetAdapterIsImageIDType(Activity activity, ViewPager vPager, List<Integer> lData) {
        // A null pager makes the call do nothing, leaving the previous state in place.
        if (vPager != null) {
            util.pAdapter = new AlbumViewPagerAdapter<Integer>(activity, lData);
            vPager.setAdapter(util.pAdapter);
            util.vPager = vPager;
            // The list reference itself is stored, so deleteItemImgView later removes entries from
            // the caller's list.
            util.lData = lData;
        }
    }

    /**
     * 设置适配器 ,（ 下面两个方法 uri ，resid 只需要一个,不要同时传入）
     *
     * @param imgUri 偏移到指定uri地址
     */
    public static void intoViewPagerSetAdapterIsUriType(Activity activity,
                                                        ViewPager vPager, List<CoverUri> uData, boolean isNetWork,
                                                        String imgUri) {
        if (vPager != null) {
            util.pAdapter = new AlbumViewPagerAdapter<CoverUri>(activity, uData, isNetWork);
            vPager.setAdapter(util.pAdapter);
            util.vPager = vPager;
            util.lData = uData;
            util.isNetwork = isNetWork;

            // moveIndex counts the entries before the first uri equal to imgUri. Example: uris x,
            // y, z with imgUri y give 1. With no match it ends at the list size, 3, which
            // ViewPager clamps to its last page.
            int moveIndex = 0;
            if (uData != null) {
                for (CoverUri uri : uData) {
                    if (uri.getUri().equals(imgUri)) {
                        break;
                    }
                    moveIndex++;
                }
            }
            util.vPager.setCurrentItem(moveIndex);
        }
    }

    public static void intoViewPagerSetAdapterIsUriType(Activity activity,
                                                        ViewPager vPager, List<Photo> uData,
                                                        String imgUri) {
        if (vPager != null) {
            util.pAdapter = new AlbumViewPagerAdapter<Photo>(activity, uData, true);
            vPager.setAdapter(util.pAdapter);
            util.vPager = vPager;
            util.isNetwork = true;
            util.lData = uData;

            // Same search as above, compared against each Photo's image URL.
            int moveIndex = 0;
            if (uData != null) {
                for (Photo photo : uData) {
                    if (photo.getImgUrl().equals(imgUri)) {
                        break;
                    }
                    moveIndex++;
                }
            }
            util.vPager.setCurrentItem(moveIndex);

        }
    }

    /**
     * 设置适配器 , （下面两个方法 uri ，resid 只需要一个,不要同时传入） moveInteger
     */
    public static void intoViewPagerSetAdapterIsUriType(Activity activity,
                                                        ViewPager vPager, List<CoverUri> uData, boolean isNetWork,
                                                        int moveIndex) {
        if (vPager != null) {
            util.pAdapter = new AlbumViewPagerAdapter<CoverUri>(activity, uData, isNetWork);
            vPager.setAdapter(util.pAdapter);
            util.vPager = vPager;
            util.lData = uData;
            util.isNetwork = isNetWork;
            util.vPager.setCurrentItem(moveIndex);
        }
    }

    public static void intoViewPagerSetAdapterIsUriType(Activity activity,
                                                        ViewPager vPager, List<Photo> uData, int moveIndex) {
        if (vPager != null) {
            util.pAdapter = new AlbumViewPagerAdapter<Photo>(activity, uData, true);
            vPager.setAdapter(util.pAdapter);
            util.vPager = vPager;
            util.lData = uData;
            util.isNetwork = true;
            util.vPager.setCurrentItem(moveIndex);
        }
    }

    /**
     * 相册中删除一项
     */
    public static int deleteItemImgView(Activity activity) {
        return deleteItemImgView(activity, true);
    }


    /**
     * Returns the index of the removed page, or 0 when the stored list is null or empty. Example:
     * items a, b, c on page 1 removes b, attaches a new adapter over a, c and shows page 1, which
     * is now c.
     */
    public static int deleteItemImgView(Activity activity, boolean isCloseActivity) {
        int mationIndex = 0;
        if (util.lData != null && util.lData.size() != 0) {
            mationIndex = util.vPager.getCurrentItem();
            // The first element's type picks the mode: Integer means resource ids, and anything
            // else goes through the URI constructor with the stored network flag.
            if (util.lData.get(0) instanceof Integer) {
                if (util.lData.size() > mationIndex) {
                    util.lData.remove(mationIndex);
                    AlbumViewPagerAdapter<Integer> adapter = new AlbumViewPagerAdapter<Integer>(activity, (List<Integer>) util.lData);
                    // The new adapter gets its own finish flag, because the previous adapter's
                    // setting is not carried over.
                    adapter.setEnableActivityFinish(isCloseActivity);
                    util.vPager.setAdapter(adapter);
                    util.vPager.setCurrentItem(mationIndex);
                }
            } else {
                if (util.lData.size() > mationIndex) {
                    util.lData.remove(mationIndex);
                    AlbumViewPagerAdapter<String> adapter = new AlbumViewPagerAdapter<String>(activity, (List<String>) util.lData, util.isNetwork);
                    adapter.setEnableActivityFinish(isCloseActivity);
                    util.vPager.setAdapter(adapter);
                    util.vPager.setCurrentItem(mationIndex);
                }
            }
        }
        return mationIndex;
    }

    public static AlbumViewPagerUtil getUtil() {
        return util;
    }

    public static void setUtil(AlbumViewPagerUtil util) {
        AlbumViewPagerUtil.util = util;
    }

    public List<?> getlData() {
        return lData;
    }

    public void setlData(List<?> lData) {
        this.lData = lData;
    }

    public ViewPager getvPager() {
        return vPager;
    }

    public void setvPager(ViewPager vPager) {
        this.vPager = vPager;
    }


    /**
     * Only reaches the adapter stored by the last setup method.
     */
    public static void setEnableActivityFinish(boolean enableFinish) {
        if (util.pAdapter != null && util.pAdapter instanceof AlbumViewPagerAdapter) {
            ((AlbumViewPagerAdapter) util.pAdapter).setEnableActivityFinish(enableFinish);
        }
    }

}
