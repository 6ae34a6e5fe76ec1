/*
 * Serves as the process-wide application object. On creation it checks that it is running in the
 * main app process, and only there does it set up analytics, image loading, the cache, location,
 * network-change listening, the event bus and hot-patch loading. It keeps a list of live
 * activities in push order, which backs the current-activity lookup, background detection, logout
 * and exit flows. Login state lives in one People row flagged IsLoginUser in the shared database,
 * and each logged-in user also gets a lazily opened second database named after that user's id.
 * Foreground and background switches, network reconnects and logged-in-elsewhere events open and
 * close the IM connection and drive push binding.
 */
package com.valvira.m.matchu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.valvira.m.matchu.activity.SplashActivity;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.CityMapping;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.dao.DaoMaster;
import com.valvira.m.matchu.dao.DaoSession;
import com.valvira.m.matchu.dao.PeopleDao;
import com.valvira.m.matchu.event.LoggedInFromOtherDeviceEvent;
import com.valvira.m.matchu.event.NetworkChangedEvent;
import com.valvira.m.matchu.http.JsonRequestWithAuth;
import com.valvira.m.matchu.http.NetBroadcastReceiver;
import com.valvira.m.matchu.util.AppInfo;
import com.valvira.m.matchu.util.FrescoConfig;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.Logger;
import com.valvira.m.matchu.util.NetWorkUtil;
import com.valvira.m.matchu.util.SPUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.Util;
import com.valvira.m.matchu.util.baidu.ILocationClient;
import com.valvira.m.matchu.util.baidu.LocationBean;
import com.alipay.euler.andfix.patch.PatchManager;
import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.norsanor.business.im.core.ChatManager;
import com.norsanor.business.im.view.notification.MessageBroadcastReceiver;
import com.norsanor.business.login.LoginUIHelper;
import com.norsanor.sdk.service.cache.NorsanorCacheManager;
import com.norsanor.sdk.utils.FileUtils;
import com.norsanor.sdk.utils.ObjectUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class IApplication extends FrontiaApplication implements Thread.UncaughtExceptionHandler {
	
	/**
	 * Set only in onInit, so getInstance returns null in a process whose name is not the
	 * application id.
	 */
	private static IApplication app;
	/**
	 * Ordered oldest to newest, and addActivity moves an activity to the end, so the last element
	 * is treated as the current screen.
	 */
	private ArrayList<Activity> activityList = new ArrayList<Activity>();
	protected Logger rlog = Logger.rLog();
	protected Logger slog = Logger.sLog();
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	/**
	 * Cached login user, filled lazily by getLoginUser and replaced or merged by setUser.
	 */
	private People user;
	private DaoSession daoSession4User;
	private DaoMaster daoMaster4User;
	private SQLiteDatabase db;
	private SQLiteDatabase db4User;
	private List<List<CityMapping>> citys;
	public ILocationClient baiduLocationClient;
	private boolean isBaiduPushBinded;
	private ActivityManager activityManager;
	private String packageName;
	/**
	 * Background state seen at the previous setActivityHide call. It starts true so that the first
	 * visible activity counts as a switch to the foreground.
	 */
	private boolean isOnBackgroud=true;
	
	/** 百度推送开启绑定时的进程ID <br>主要用于查看百度推送有没有执行多次。*/
	private int pid;
	
	/**
	 * Five colour resources, and defaultDrawables holds one ColorDrawable per entry at the same
	 * index.
	 */
	private final int[] COLORS=new int[]{R.color.holo_blue_light,R.color.holo_green_light,
			R.color.holo_orange_light,R.color.holo_purple_light,R.color.holo_red_light};
	private final Drawable[] defaultDrawables=new Drawable[COLORS.length];
	
	/** 用来做Dao数据库多线程同步的锁*/
	private Object daoLock=new Object();
	/** 用来做UserDao数据库多线程同步的锁*/
	private Object userDaoLock=new Object();
	/** 游标锁*/
	private Object cursorDaoLock=new Object();
	/**
	 * Stays null when PatchManager construction throws in onInit, and addPatch checks for that
	 * before adding.
	 */
	private PatchManager mPatchManager;
	/**
	 * Last stored patch count, restored from preferences at startup and updated by addPatch. It is
	 * volatile so other threads read the latest value.
	 */
	public volatile int clientPatachCount;

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
        super.onCreate();
        
        // Routes every thread's uncaught exception to uncaughtException, which ends the process.
        Thread.setDefaultUncaughtExceptionHandler(this);
        
        pid=android.os.Process.myPid();
        activityManager=(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // The application object is created in every process of the app. Only the entry whose pid
        // matches this process and whose name equals the application id runs onInit, so the
        // libraries are set up only in the main process.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid &&appProcess.processName.equalsIgnoreCase(BuildConfig.APPLICATION_ID)) {
                onInit();
                break;
            }
        }
        
        // Created in every process, including ones that skip onInit.
        attrs=new HashMap<String, Object>();
    }
    
    private void onInit() {
        MobclickAgent.setDebugMode(BuildConfig.LOG_DEBUG); 
        MobclickAgent.openActivityDurationTrack(false);
        
        // Assigned before ImageLoaderUtil.init and the later calls that receive app.
        app = this;
       
        FileUtils.mkDirs();
        ImageLoaderUtil.init(app);
        
        ImagePipelineConfig config = FrescoConfig.getImagePipelineConfig(this); 
        Fresco.initialize(this, config);
        
        initBaiduLocationClient(this);
        
        packageName = getPackageName();
        
        // Index i is built from COLORS[i]. The array is sized from COLORS but filled by hand, so a
        // change to COLORS needs matching lines here.
        defaultDrawables[0]=new ColorDrawable(getResources().getColor(COLORS[0]));
        defaultDrawables[1]=new ColorDrawable(getResources().getColor(COLORS[1]));
        defaultDrawables[2]=new ColorDrawable(getResources().getColor(COLORS[2]));
        defaultDrawables[3]=new ColorDrawable(getResources().getColor(COLORS[3]));
        defaultDrawables[4]=new ColorDrawable(getResources().getColor(COLORS[4]));
        
        /* cache init */
        try{
        	// A cache setup failure is printed and startup continues.
        	NorsanorCacheManager.init(this, true);
        }catch(Exception e){
        	e.printStackTrace();
        }
        
        //初始化网络变化监听
        registerNetworkReceiver();
        // Registers this object for its onEventMainThread handlers, the network-change and
        // logged-in-elsewhere events.
        EventBus.getDefault().register(this);
        
        //初始化阿里热更新
        try {
			// Throwable is caught, so even an Error from patch loading does not stop startup. If
			// init or loadPatch throws, mPatchManager stays assigned.
			mPatchManager=new PatchManager(this);
	        // Patches are tied to the app version name passed here.
	        mPatchManager.init(AppInfo.getVersionName());
	        mPatchManager.loadPatch();
		} catch (Throwable e) {
			Logger.e("aPatch", e.toString());
		}
        // Read even when patch setup failed, and it defaults to 0 when nothing was ever stored.
        clientPatachCount = SPUtil.getInt("_apatch", 0);
    }
    
    public Drawable[] getDefaultDrawables(){
    	return defaultDrawables;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A null throwable skips logging but still reaches exit.
        if (ex != null) {
            rlog.e(ex.getMessage(), ex);
            Util.writeCrashLog(getApplicationContext(),ex);
        }
        // exit ends with System.exit(0), so any uncaught exception on any thread terminates the
        // process.
        exit();
    }
    
    public static IApplication getInstance() {
        return app;
    }
    
    public void addActivity(Activity activity) {
        // Removing before adding keeps each activity in the list once and moves a reopened one to
        // the top.
        activityList.remove(activity);
        activityList.add(activity);
    }
    
    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }
    
    /**
     * getCurrentActivity：获取当前Activity（栈中最后一个压入的）
     */
    public Activity getCurrentActivity() {
    	// Returns null when no activity is registered.
    	return activityList.size() == 0 ? null : activityList.get(activityList.size() - 1);
    }
    
    /**
     * hasOtherActivity:true 还有其他页面，false没有其他页面了
     */
    public boolean hasOtherActivity() {
        return activityList.size() > 1;
    }
    
    /**
     * 是否存在开启了的界面
     */
    public boolean isAlreadyOpen() {
    	// True as soon as any registered activity is not a SplashActivity. An empty list, or one
    	// holding only splash screens, gives false.
    	for (int i = 0; i < activityList.size(); i++) {
			if(!(activityList.get(i) instanceof SplashActivity)) {
				return true;
			}
		}
		return false;
    }
    
	public boolean isBaiduPushBinded() {
		return isBaiduPushBinded;
	}
	public void setBaiduPushBinded(boolean isBaiduPushBinded) {
		this.isBaiduPushBinded = isBaiduPushBinded;
	}
	
	public People getLoginUser() {
    	try {
    		// Queries only while the cache is null. With no flagged row, user stays null and the
    		// query repeats on the next call. An exception from unique() is printed and the cached
    		// value, still null, is returned.
    		if (user == null) {
    			PeopleDao userDao = getDaoSession().getPeopleDao();
    			user = userDao.queryBuilder().where(PeopleDao.Properties.IsLoginUser.eq(true)).unique();
    		}
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
    	return user;
    }
    
    public void setUser(final People user) {
    	//如果新用户的密码为空，并且当前登录用户不为空，则从当前用户复制密码
    	if (this.user != null && user != null && TextUtils.isEmpty(user.getPassword())){
    		user.setPassword(this.user.getPassword());
    	}
    	// When a different non-null object arrives, ObjectUtils.extendObjects is called with both
    	// and the cached reference stays the old object. Only a first login, a null argument or
    	// the same object replaces the reference.
    	if(this.user != null && user != null && this.user != user) {
    		ObjectUtils.extendObjects(user, this.user);
    	} else {
    		this.user=user;
    	}
    	// Runs in one transaction, so clearing old login flags and saving the new user commit
    	// together.
    	getDaoSession().runInTx(new Runnable() {
			@Override
			public void run() {
				PeopleDao userDao = getDaoSession().getPeopleDao();
    			//设置其他用户的为未登录
    			List<People> perLoginUsers = userDao.queryBuilder().where(PeopleDao.Properties.IsLoginUser.eq(true)).build().list();
    			if (perLoginUsers != null) {
    				for (People people : perLoginUsers) {
    					if (!people.equals(user)) {
    						people.setIsLoginUser(false);
    					}
    				}
    				userDao.updateInTx(perLoginUsers);
    			}
    			//设置当前用户为登录
    			if(user!=null){
    				user.setIsLoginUser(true);
    				// Writes the argument itself, which may differ from the cached this.user after
    				// a merge.
    				userDao.insertOrReplace(user);
    			}
			}
		});
    }
    
    /**
     * Does nothing when no row is flagged as logged in. Otherwise it copies that row's id onto
     * user so the update hits the same row, keeps a stored non-empty password, then passes the
     * object to setUser.
     */
    public void flushDBUser(final People user){
    	getDaoSession().runInTx(new Runnable() {
			@Override
			public void run() {
				PeopleDao userDao = getDaoSession().getPeopleDao();
    			//获取当前数据库的登录用户
				People preLoginUser = userDao.queryBuilder().where(PeopleDao.Properties.IsLoginUser.eq(true)).unique();
    			if (preLoginUser != null) {
    				user.setId(preLoginUser.getId());
    				// 旧数据中有密码则沿用旧密码
    				if(!TextUtils.isEmpty(preLoginUser.getPassword())){
    					user.setPassword(preLoginUser.getPassword());
    				}
    				userDao.update(user);
    				setUser(user);
    			}
			}
		});
    }
    
    public DaoSession getDaoSession() {
	    // The lock makes concurrent first calls open the shared database only once.
	    synchronized (daoLock) {
	        if (daoSession == null) {
	        	initDao();
	        }
	        return daoSession;
	    }
    }

    public void initDao() {
        QueryBuilder.LOG_SQL = BuildConfig.LOG_DEBUG;
        QueryBuilder.LOG_VALUES = BuildConfig.LOG_DEBUG;
        // All shared data lives in norsanor.db, and the session created here is what getDaoSession
        // caches.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this,"norsanor.db",null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    /**
     * Always opens a fresh per-user database named from the id, e.g. id 42 gives "42.db",
     * replacing any session the lazy getters built.
     */
    public void initUserDao(People people) {
        synchronized (userDaoLock) {
            QueryBuilder.LOG_SQL = BuildConfig.LOG_DEBUG;
            QueryBuilder.LOG_VALUES = BuildConfig.LOG_DEBUG;
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this,people.getId() + ".db",null);
            db4User = helper.getWritableDatabase();
            daoMaster4User = new DaoMaster(db4User);
            daoSession4User = daoMaster4User.newSession();
        }
    }

    /**
     * Double-checked lazy opening of the current login user's database. It needs a login user:
     * with none, getLoginUser().getId() throws here and the exception is not caught.
     */
    public SQLiteDatabase getDb4User() {
    	if (daoSession4User==null) {
    		synchronized (userDaoLock) {
    	    	if (daoSession4User==null) {
    	    		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this,getLoginUser().getId() + ".db",null);
    	            db4User = helper.getWritableDatabase();
    	            daoMaster4User = new DaoMaster(db4User);
    	            daoSession4User = daoMaster4User.newSession();
    			}
    		}
		}
        return db4User;
    }
    
    /**
     * Same lazy opening as getDb4User, but it returns the master instead of the database.
     */
    public DaoMaster getDaoMaster4User() {
    	if (daoSession4User==null) {
    		synchronized (userDaoLock) {
    	    	if (daoSession4User==null) {
    	    		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this,getLoginUser().getId() + ".db",null);
        	        db4User = helper.getWritableDatabase();
        	        daoMaster4User = new DaoMaster(db4User);
        	        daoSession4User = daoMaster4User.newSession();
    			}
    		}
    	}
        return daoMaster4User;
    }
    
    /**
     * Same lazy opening, except that any exception, such as no login user, is printed and the
     * possibly null session is returned.
     */
    public DaoSession getDaoSession4User() {
    	try{
	    	if (daoSession4User==null) {
	    		synchronized (userDaoLock) {
	    	    	if (daoSession4User==null) {
	    	    		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this,getLoginUser().getId() + ".db",null);
	        	        db4User = helper.getWritableDatabase();
	        	        daoMaster4User = new DaoMaster(db4User);
	        	        daoSession4User = daoMaster4User.newSession();
	    			}
	    		}
	    	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        return daoSession4User;
    }
    
    public Object getDaoLock(){
    	// Hands out cursorDaoLock, not daoLock, for callers that synchronize cursor work.
    	return cursorDaoLock;
    }
    
    public List<List<CityMapping>> getCitys() {
        return citys;
    }

    public void setCitys(List<List<CityMapping>> citys) {
       
		this.citys = citys;
	}
    
    public LocationBean getLastLocation(boolean isOpenGps){
    	LocationBean copy;
    	try {
    		// Returns a clone, so callers can change the result without touching the client's
    		// stored location. If cloning is unsupported, it falls back to the shared object.
    		copy=baiduLocationClient.getLastLocation(isOpenGps).clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			copy=baiduLocationClient.getLastLocation(isOpenGps);
		}
    	return copy;
    }
    
    public ILocationClient getLocationClien() {
    	return baiduLocationClient;
    }
    
    /**
     * 初始化百度定位
     */
    public void initBaiduLocationClient(Context context) {
    	try{
    		// An SDK setup failure is printed, and the location client is still fetched.
    		SDKInitializer.initialize(getApplicationContext());
    	}catch(Exception e){
    		e.printStackTrace();
    	}
		baiduLocationClient = ILocationClient.getInstance();
    }
    
    /** 
     * 根据页面的显示或隐藏判断前后台切换，并开启或关闭IM连接
     */
	public synchronized void setActivityHide(boolean hide) {
		// Current state from the task list, compared below with isOnBackgroud, the state from the
		// previous call.
		boolean isOnBackground = isInBackground();
		//从后台切换到了前台
		if(!hide && !isOnBackground && isOnBackgroud){
			//检查是否登录了，没有登录的话。不更新坐标，不开启IM
			if(JsonRequestWithAuth.checkCookie() && app.getLoginUser()!=null){
				// Reached only for a shown activity when the app was in the background at the last
				// call and is not now, with a valid cookie and a login user. Returning from the
				// home screen therefore reopens IM, tries push binding and refreshes location.
				Logger.i("im", "从后台切换到了前台");
				ChatManager.openConnection(null);
				//尝试绑定百度推送
				bindBaiduPush();
				baiduLocationClient.updateLocation();
			}
		}
		//从前台切换到了后台
		else if (hide && isOnBackground){
			// Reached when an activity hides while another package's activity is already on top.
			Logger.i("im", "从前台切换到了后台");
			// When push is not bound, the IM connection stays open in the background.
			if(isBaiduPushBinded){
				ChatManager.closeConnection();
			}
		}
		// Stored on every call, so the next call can detect a transition.
		isOnBackgroud = isOnBackground;
	}
	
	/**
	 * 获取正在运行的栈Task，判断应用是否在后台
	 */
	public boolean isInBackground(){
		// Only the top task is read, and an empty result counts as background.
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0){
			// Background means the top activity belongs to a different package.
			return !packageName.equals(tasksInfo.get(0).topActivity.getPackageName());
		}
		return true;
	}
	
	public void setOnBackgroud(boolean onBackgroud) {
		this.isOnBackgroud = onBackgroud;
	}
	
	public void onEventMainThread(NetworkChangedEvent event){
		//如果网络重连接成功
		if(event.isConnected()){
			// Location is refreshed only in the foreground, while push binding is tried in either
			// case.
			if(!isInBackground()){
				baiduLocationClient.updateLocation();
			}
			bindBaiduPush();
		}
	}
	
	public void bindBaiduPush(){
		// Skipped when already bound or offline. The flag changes only through setBaiduPushBinded,
		// so startWork alone never sets it.
		if(!isBaiduPushBinded && NetWorkUtil.netWorkConnection(app)){
			// The pid is logged to show which process starts the binding.
			Logger.i("im", "开始绑定百度推送，进程为"+pid);
			PushManager.startWork(getApplicationContext(),
					0,
					AppInfo.getMetaValue("api_key"));
		}
	}
	
	public void onEventMainThread(LoggedInFromOtherDeviceEvent event){
		// Tears down IM, push, message notifications and the cookie before telling the user.
		ChatManager.closeConnection();
		PushManager.stopWork(this);
		MessageBroadcastReceiver.reset(this);
		JsonRequestWithAuth.clearCookie();
		//弹框或弹Activity
		if(getCurrentActivity() instanceof BaseActivity) {
			BaseActivity activity=(BaseActivity) getCurrentActivity();
			if(activity==null){
				UIHelper.toastMessage(app, R.string.chat_log_from_other);
			}else{
				// An activity that is not session-bound gets neither a dialog nor a toast.
				if (activity.isWithSession())
					activity.showUnLoginDialog();
			}
		} else {
			UIHelper.toastMessage(app, R.string.chat_log_from_other);
		}
	}
		
	/**
	 * 显示未登录对话框，依然留在该Activity，不回到登录界面。
	 */
	public void showUnLoginDialog() {
		// Same teardown as the logged-in-elsewhere handler.
		ChatManager.closeConnection();
		PushManager.stopWork(this);
		MessageBroadcastReceiver.reset(this);
		JsonRequestWithAuth.clearCookie();

		Activity activity=getCurrentActivity();
		
		// With no registered activity, the whole process exits.
		if(activity==null){
			exit();
			return;
		}
		
        if (activity instanceof BaseActivity && ((BaseActivity) activity).isWithSession()) {
        	((BaseActivity) activity).showUnLoginDialog();
        } else {
			// Non-session screens only clear the login user, which also unflags every login row in
			// the database.
			setUser(null);
        }
    }

    /** 
     * 重新登录，回到登录界面
     */
    public void reLogin(Activity activity) {
    	// Clears push, notifications, the login user and the cookie, finishes every registered
    	// activity and drops the cached tag_list attribute. The given activity is then used to
    	// open the login screen.
    	PushManager.stopWork(this);
    	MessageBroadcastReceiver.reset(this);
		setUser(null);
		JsonRequestWithAuth.clearCookie();
		clearActivitiesAndDisConnectIM();
		if(attrs!=null){
			attrs.remove("tag_list");
		}
		LoginUIHelper.goLoginActivity(activity);
    }
    
    public void exit() {
    	unRegisterNetworkReceiver();
    	// Teardown runs in this order: network receiver, image pipeline, location, activities and
    	// IM, analytics flush, and finally process kill with status 0.
    	Fresco.shutDown();
        if (baiduLocationClient != null) 
        	baiduLocationClient.stopLocationClient();
        clearActivitiesAndDisConnectIM();
        MobclickAgent.onKillProcess(this);
        System.exit(0);
    }

    public void clearActivitiesAndDisConnectIM() {
      ChatManager.closeConnection();
      // Finishes every registered activity, then empties the list, so later removeActivity calls
      // find nothing to remove.
      for (int i = 0; i < activityList.size(); i++) {
          activityList.get(i).finish();
      }
      activityList.clear();
    }

    public String getVersion() {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        // Fallback when the package lookup fails.
        return "3.0";
    }
    
    /**
     * Created with the object but registered only by onInit.
     */
    private BroadcastReceiver networkBroadcast=new NetBroadcastReceiver();
    private void registerNetworkReceiver(){
    	IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    	registerReceiver(networkBroadcast,filter);
    }
    private void unRegisterNetworkReceiver(){
    	unregisterReceiver(networkBroadcast);
    }
    
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs multidex before onCreate, so classes in secondary dex files can load during
        // startup.
        MultiDex.install(this);
    }
    
    /**
     * In-memory map shared across the app. It is untyped and lost when the process dies.
     */
    private Map<String,Object> attrs;
    /** 设置应用内属性 */
    public void setAttribute(String key,Object value){
    	// Created lazily here as well, in case a call arrives before onCreate builds the map.
    	if(attrs==null){
    		attrs=new HashMap<String,Object>();
    	}
    	attrs.put(key, value);
    }
    
    /** 获取应用内属性 */
    public Object getAttribute(String key){
    	return attrs==null ? null : attrs.get(key);
    }
    
    /** 删除应用内属性 */
    public Object removeAttribute(String key){
    	Object value;
    	if(attrs==null){
    		value = null;
    	} else{
    		// Returns the removed value, or null for a missing key, a stored null or an absent
    		// map.
    		value = attrs.get(key);
    		attrs.remove(key);
    	}
    	return value;
    }
    
    /** 安装热修复补丁包 */
    public void addPatch(String patchName, int serverPatchCount) {
    	// Ignored when PatchManager construction failed or the name is empty. patchName is treated
    	// as a file path.
    	if(mPatchManager!=null && !TextUtils.isEmpty(patchName)){
    		File file=new File(patchName);
    		if(file.exists()){
    			// The count and the preference are updated before adding, so they change even if
    			// addPatch throws.
    			clientPatachCount = serverPatchCount;
    			SPUtil.setParam("_apatch", serverPatchCount);//保存到本地
    			try {
                	mPatchManager.addPatch(patchName);
				} catch (Throwable e) {
					Logger.e("aPatch", e.toString());
				}
    		}
    	}
    }
}
