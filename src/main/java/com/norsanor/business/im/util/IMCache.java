/*
 * Resolves people, circles, actions and micro actions by id through three tiers: a static
 * in-memory LruCache, the local database reached through daoSession, and a server request through
 * HttpUtil. Each request method answers through a listener, possibly twice: once with fast=true
 * from memory or the database, then with fast=false after the server replies. The save methods
 * write a server result back to both memory and the database. Stored rows carry a needRefresh flag
 * and a last-refresh timestamp, which needRefresh reads to decide whether a stored row still
 * triggers a server fetch. All state is static and built once in the class initializer.
 */
package com.norsanor.business.im.util;

import android.support.v4.util.LruCache;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.bean.Circle;
import com.valvira.m.matchu.bean.MicroAction;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.dao.ActionDao;
import com.valvira.m.matchu.dao.CircleDao;
import com.valvira.m.matchu.dao.DaoSession;
import com.valvira.m.matchu.dao.MicroActionDao;
import com.valvira.m.matchu.dao.PeopleDao;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.model.ImEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static, so every caller shares the same four caches, the one DAO session and the
 * six lock objects.
 */
public class IMCache
{
    /**
     * Assigned only in the static block and never reassigned, so every query below uses the
     * session returned at class load.
     */
    private static DaoSession daoSession;
    /**
     * Memory tier keyed by entity id, checked before any database query.
     */
    private static LruCache<Long, People> peopleMap;
    private static LruCache<Long, Circle> circleMap;
    private static LruCache<Long, Action> actionMap;
    private static LruCache<Long, MicroAction> microActionMap;

    /**
     * Request locks serialize the memory and database lookup and the decision to fetch for each
     * kind; actionRequestLock also guards micro action requests.
     */
    private static Object peopleRequestLock;
    private static Object circleRequestLock;
    private static Object actionRequestLock;

    /**
     * Save locks are distinct from request locks, so a save may run while a request of the same
     * kind holds its request lock; actionSaveLock is shared by the action and micro action saves.
     */
    private static Object peopleSaveLock;
    private static Object circleSaveLock;
    private static Object actionSaveLock;

    static
    {
        // IApplication must already hold its instance when IMCache is first touched; an exception
        // thrown here surfaces as ExceptionInInitializerError on that first use.
        daoSession = IApplication.getInstance().getDaoSession4User();

        // LruCache's default sizeOf counts each entry as 1, so these capacities are entry counts:
        // the 101st person evicts the least recently used one.
        peopleMap = new LruCache<Long, People>(100);
        circleMap = new LruCache<Long, Circle>(20);
        actionMap = new LruCache<Long, Action>(20);
        microActionMap = new LruCache<Long, MicroAction>(20);

        peopleRequestLock = new Object();
        circleRequestLock = new Object();
        actionRequestLock = new Object();

        peopleSaveLock = new Object();
        circleSaveLock = new Object();
        actionSaveLock = new Object();
    }

    //get
    public static void requestPeopleById(final long peopleId, final Object tag, final OnPeopleObtainedListener onPeopleObtainedListener)
    {
        //应该为每个id创建一个锁、来减小锁粒度
        synchronized (peopleRequestLock)
        {
            // A memory hit answers at once with fast=true and never consults needRefresh, so a
            // person held in peopleMap is served as is, with no server request, until evicted or
            // replaced by savePeople.
            People cPeople = peopleMap.get(peopleId);
            if(cPeople != null)
            {
                //发现内存中缓存就不再发送用户id, 只需要提供回调, 让用户尽快的刷新一下
                if(onPeopleObtainedListener != null)
                    onPeopleObtainedListener.onPeopleObtained(cPeople, tag, true);
            }
            else
            {
                //在缓存中没有找到
                People peopleFromDb = daoSession.getPeopleDao().queryBuilder().where(PeopleDao.Properties.Id.eq(peopleId)).unique();
                // A database hit is promoted into peopleMap and reported with fast=true; the
                // listener may hear a second time below if the row is stale.
                if (peopleFromDb != null)
                {
                    //回调
                    peopleMap.put(peopleId, peopleFromDb);
                    if(onPeopleObtainedListener != null)
                        onPeopleObtainedListener.onPeopleObtained(peopleFromDb, tag, true);
                }

                // Worked case: a row stamped 4 hours ago with needRefresh false gives 14,400,000
                // ms > 10,800,000 ms, so the listener first gets the stored row (fast=true) and
                // later the server result (fast=false). Callers must accept that second call even
                // when it carries null after a valid first value.
                if (peopleFromDb == null || needRefresh(peopleFromDb))
                {
                    //需要从服务器获取更新
                    Map<String, Object> params = new HashMap<>();
                    // The id travels as a string under userIds; the endpoint returns a list, and
                    // only its first element is used.
                    params.put("userIds", String.valueOf(peopleId));
                    HttpUtil.post4List("user/findSimpleUsers", params, new TypeToken<List<People>>()
                    {
                    }, new HttpDataListCallback<People>()
                    {
                        @Override
                        public void onSuccess(int total, List<People> data)
                        {
                            // A null or empty list reports null with fast=false and leaves memory
                            // and the database untouched, the same as onFailure.
                            if (data == null || data.size() == 0)
                            {
                                if (onPeopleObtainedListener != null)
                                    onPeopleObtainedListener.onPeopleObtained(null, tag, false);
                            }
                            else
                            {
                                People people = data.get(0);
                                // Saved before the listener runs, keyed by the returned object's
                                // own id, so a later request for that id hits memory.
                                savePeople(people);
                                if (onPeopleObtainedListener != null)
                                    onPeopleObtainedListener.onPeopleObtained(people, tag, false);
                            }
                        }

                        @Override
                        public void onFailure(int errorState, String msg)
                        {
                            if (onPeopleObtainedListener != null)
                                onPeopleObtainedListener.onPeopleObtained(null, tag, false);
                        }

                        // onStart and onFinish do nothing; every outcome is reported from
                        // onSuccess or onFailure.
                        @Override
                        public void onStart()
                        {

                        }

                        @Override
                        public void onFinish()
                        {

                        }
                    });
                }
            }
        }
    }

    /**
     * Same three-tier flow as requestPeopleById, for circles. The id is a boxed Long, and a null
     * id reaches circleMap.get, where LruCache throws NullPointerException on a null key.
     */
    public static void requestCircleById(final Long circleId, final Object tag, final OnCircleObtainedListener onCircleObtainedListener)
    {
        synchronized (circleRequestLock)
        {
            Circle cCircle = circleMap.get(circleId);
            if (cCircle != null)
            {
                //发现内存中缓存就不再发送用户id, 只需要提供回调, 让用户尽快的刷新一下
                if(onCircleObtainedListener != null)
                    onCircleObtainedListener.onCircleObtained(cCircle, tag, true);
            }
            else
            {
                //在缓存中没有找到
                Circle circleFromDb = daoSession.getCircleDao().queryBuilder().where(CircleDao.Properties.Id.eq(circleId)).unique();
                if (circleFromDb != null)
                {
                    //回调
                    circleMap.put(circleId, circleFromDb);
                    if(onCircleObtainedListener != null)
                        onCircleObtainedListener.onCircleObtained(circleFromDb, tag, true);
                }

                if (circleFromDb == null || needRefresh(circleFromDb))
                {
                    //需要从服务器获取更新
                    Map<String, Object> params = new HashMap<>();
                    // Sent as a string under circleIds; again only the first element of the
                    // returned list is used.
                    params.put("circleIds", String.valueOf(circleId));
                    HttpUtil.post4List("circle/findSimpleCircles", params, new TypeToken<List<Circle>>()
                    {
                    }, new HttpDataListCallback<Circle>()
                    {
                        @Override
                        public void onSuccess(int total, List<Circle> data)
                        {
                            if (data == null || data.size() == 0)
                            {
                                if (onCircleObtainedListener != null)
                                    onCircleObtainedListener.onCircleObtained(null, tag, false);
                            }
                            else
                            {
                                Circle circle = data.get(0);
                                // saveCircle fills circleMap before the listener sees the circle,
                                // so its next request answers from memory.
                                saveCircle(circle);
                                if (onCircleObtainedListener != null)
                                    onCircleObtainedListener.onCircleObtained(circle, tag, false);
                            }
                        }

                        @Override
                        public void onFailure(int errorState, String msg)
                        {
                            if (onCircleObtainedListener != null)
                                onCircleObtainedListener.onCircleObtained(null, tag, false);
                        }

                        @Override
                        public void onStart()
                        {

                        }

                        @Override
                        public void onFinish()
                        {

                        }
                    });
                }
            }
        }
    }

    /**
     * Same flow for actions, but the server call is a single-object post. A null body, rather than
     * an empty list, means the action was not found.
     */
    public static void requestActionById(final Long actionId, final Object tag, final OnActionObtainedListener onActionObtainedListener)
    {
        synchronized (actionRequestLock)
        {
            Action cAction = actionMap.get(actionId);
            if(cAction != null)
            {
                //发现内存中缓存就不再发送用户id, 只需要提供回调, 让用户尽快的刷新一下
                if(onActionObtainedListener != null)
                    onActionObtainedListener.onActionObtained(cAction, tag, true);
            }
            else
            {
                Action actionFromDb = daoSession.getActionDao().queryBuilder().where(ActionDao.Properties.Id.eq(actionId)).unique();
                if(actionFromDb != null)
                {
                    //回调
                    actionMap.put(actionId, actionFromDb);
                    if(onActionObtainedListener != null)
                        onActionObtainedListener.onActionObtained(actionFromDb, tag, true);
                }

                if (actionFromDb == null || needRefresh(actionFromDb))
                {
                    Map<String, Object> params = new HashMap<>();
                    // The id is sent as a string under the key id.
                    params.put("id", String.valueOf(actionId));
                    HttpUtil.post("discuss/detail", params, Action.class, new HttpDataCallback<Action>()
                    {
                        @Override
                        public void onSuccess(Action data)
                        {
                            if (data == null)
                            {
                                if (onActionObtainedListener != null)
                                    onActionObtainedListener.onActionObtained(null, tag, false);
                            }
                            else
                            {
                                // Stored in actionMap and the database before the listener is
                                // told, matching the other request methods.
                                saveAction(data);
                                if (onActionObtainedListener != null)
                                    onActionObtainedListener.onActionObtained(data, tag, false);
                            }
                        }

                        @Override
                        public void onFailure(int errorState, String msg)
                        {
                            if (onActionObtainedListener != null)
                                onActionObtainedListener.onActionObtained(null, tag, false);
                        }

                        @Override
                        public void onStart()
                        {

                        }

                        @Override
                        public void onFinish()
                        {

                        }
                    });
                }
            }
        }
    }

    /**
     * Uses microActionMap but locks actionRequestLock, so a micro action lookup and an action
     * lookup never run their synchronized sections at the same time.
     */
    public static void requestMicroActionById(final Long actionId, final Object tag, final OnMicroActionObtainedListener onMicroActionObtainedListener)
    {
        synchronized (actionRequestLock)
        {
            MicroAction cMicroAction = microActionMap.get(actionId);
            if(cMicroAction != null)
            {
                //发现内存中缓存就不再发送用户id, 只需要提供回调, 让用户尽快的刷新一下
                if(onMicroActionObtainedListener != null)
                    onMicroActionObtainedListener.onMicroActionObtained(cMicroAction, tag, true);
            }
            else
            {
                MicroAction microActionFromDb = daoSession.getMicroActionDao().queryBuilder().where(MicroActionDao.Properties.Id.eq(actionId)).unique();
                if(microActionFromDb != null)
                {
                    //回调
                    microActionMap.put(actionId, microActionFromDb);
                    if(onMicroActionObtainedListener != null)
                        onMicroActionObtainedListener.onMicroActionObtained(microActionFromDb, tag, true);
                }

                if (microActionFromDb == null || needRefresh(microActionFromDb))
                {
                    Map<String, Object> params = new HashMap<>();
                    // Here the id is put as a Long rather than a String, so its encoding is left
                    // to HttpUtil.
                    params.put("id", actionId);
                    HttpUtil.post("activity/micro/detail", params, MicroAction.class, new HttpDataCallback<MicroAction>()
                    {
                        @Override
                        public void onSuccess(MicroAction data)
                        {
                            if (data == null)
                            {
                                if (onMicroActionObtainedListener != null)
                                    onMicroActionObtainedListener.onMicroActionObtained(null, tag, false);
                            }
                            else
                            {
                                // saveMicroAction takes actionSaveLock, the same lock used by
                                // saveAction.
                                saveMicroAction(data);
                                if (onMicroActionObtainedListener != null)
                                    onMicroActionObtainedListener.onMicroActionObtained(data, tag, false);
                            }
                        }

                        @Override
                        public void onFailure(int errorState, String msg)
                        {
                            if (onMicroActionObtainedListener != null)
                                onMicroActionObtainedListener.onMicroActionObtained(null, tag, false);
                        }

                        @Override
                        public void onStart()
                        {

                        }

                        @Override
                        public void onFinish()
                        {

                        }
                    });
                }
            }
        }
    }

    /**
     * True when the row is flagged, as clearDatabaseCache does, or when more than 3*60*60*1000 =
     * 10,800,000 ms have passed since a save stamped it. The comparison is strict, so a row
     * stamped at time T is still fresh at T+10,800,000 and stale one millisecond later.
     */
    private static boolean needRefresh(ImEntity imEntity)
    {
        return (imEntity.getNeedRefresh() || (System.currentTimeMillis() - imEntity.getLastRefreshTimestamp()) > 3 * 60 * 60 * 1000L);
    }

    /**
     * Picks the entity type from the chat type and forwards only that entity's domain, or null
     * when nothing was obtained. Because the underlying request can answer twice, onDomainObtained
     * can also fire twice, the second time possibly with null. A chatType outside the four cases
     * requests nothing and never calls the listener, and a null chatType throws
     * NullPointerException at the switch.
     */
    public static void requestDomain(final CChatMessageType chatType, final Long id, final OnDomainObtainedListener onDomainObtainedListener)
    {
        switch (chatType)
        {
            case ACTIVITY:
                // No tag is needed, because the anonymous listener already captures
                // onDomainObtainedListener.
                IMCache.requestActionById(id, null, new IMCache.OnActionObtainedListener()
                {
                    @Override
                    public void onActionObtained(Action cAction, Object tag, boolean fast)
                    {
                        String domain = null;
                        if (cAction != null)
                            domain = cAction.getDomain();
                        if (onDomainObtainedListener != null)
                            onDomainObtainedListener.onDomainObtained(domain);
                    }
                });
                break;
            case MICROACTION:
                IMCache.requestMicroActionById(id, null, new IMCache.OnMicroActionObtainedListener()
                {
                    @Override
                    public void onMicroActionObtained(MicroAction cAction, Object tag, boolean fast)
                    {
                        String domain = null;
                        if (cAction != null)
                            domain = cAction.getDomain();
                        if (onDomainObtainedListener != null)
                            onDomainObtainedListener.onDomainObtained(domain);
                    }
                });
                break;
            case GROUP:
                IMCache.requestCircleById(id, null, new IMCache.OnCircleObtainedListener()
                {
                    @Override
                    public void onCircleObtained(Circle cCircle, Object tag, boolean fast)
                    {
                        String domain = null;
                        if (cCircle != null)
                            domain = cCircle.getDomain();
                        if (onDomainObtainedListener != null)
                            onDomainObtainedListener.onDomainObtained(domain);
                    }
                });
                break;
            case P2P:
                // id is unboxed into requestPeopleById's long parameter, so a null id throws
                // NullPointerException on this path only.
                IMCache.requestPeopleById(id, null, new IMCache.OnPeopleObtainedListener()
                {
                    @Override
                    public void onPeopleObtained(People cPeople, Object tag, boolean fast)
                    {
                        String domain = null;
                        if (cPeople != null)
                            domain = cPeople.getDomain();
                        if (onDomainObtainedListener != null)
                            onDomainObtainedListener.onDomainObtained(domain);
                    }
                });
                break;
        }
    }

    /**
     * A null domain means the lookup returned nothing or failed.
     */
    public interface OnDomainObtainedListener
    {
        void onDomainObtained(String domain);
    }

    /**
     * fast is true for answers from memory or the database and false for answers after a server
     * request; tag comes back unchanged so callers can match answers to requests.
     */
    public interface OnPeopleObtainedListener{
        void onPeopleObtained(People people, Object tag, boolean fast);
    }

    public interface OnCircleObtainedListener{
        void onCircleObtained(Circle circle, Object obj, boolean fast);
    }

    public interface OnActionObtainedListener{
        void onActionObtained(Action action, Object obj, boolean fast);
    }

    public interface OnMicroActionObtainedListener{
        void onMicroActionObtained(MicroAction action, Object obj, boolean fast);
    }

    //save
    public static void savePeople(People people)
    {
        // A null argument is ignored. The passed object goes into peopleMap first, keyed by its
        // own id; the database row is then updated or inserted.
        synchronized (peopleSaveLock)
        {
            if (people != null)
            {
                peopleMap.put(people.getId(), people);

                People peopleDb = daoSession.getPeopleDao().queryBuilder().where(PeopleDao.Properties.Id.eq(people.getId())).unique();
                // The merge copies only the image URL, nickname, name note, distance, domain and
                // star onto the stored row, so its other columns survive, then stamps it fresh.
                // The object kept in peopleMap is the passed one, whose own flag and timestamp
                // this path leaves untouched.
                if (peopleDb != null)
                {
                    //合并
                    peopleDb.setImgUrl(people.getImgUrl());
                    peopleDb.setNickname(people.getNickname());
                    peopleDb.setNameNote(people.getNameNote());
                    peopleDb.setDistance(people.getDistance());
                    peopleDb.setDomain(people.getDomain());
                    peopleDb.setStar(people.getStar());
                    peopleDb.setNeedRefresh(false);
                    peopleDb.setLastRefreshTimestamp(System.currentTimeMillis());
                    daoSession.getPeopleDao().update(peopleDb);
                }
                else
                {
                    // A new row is the passed object itself, stamped before insert, so the cached
                    // object and the row carry the same flag and timestamp.
                    people.setNeedRefresh(false);
                    people.setLastRefreshTimestamp(System.currentTimeMillis());
                    daoSession.getPeopleDao().insert(people);
                }
            }
        }
    }

    /**
     * Applies savePeople's merge-or-insert rule to each element inside one runInTx transaction. A
     * null or empty list does nothing, and each element must be non-null because getId is called
     * on it.
     */
    public static void saveAllPeople(final List<People> peoples)
    {
        synchronized (peopleSaveLock)
        {
            daoSession.runInTx(new Runnable()
            {
                @Override
                public void run()
                {
                    if (peoples != null && peoples.size() > 0)
                    {
                        for (People people : peoples)
                        {
                            peopleMap.put(people.getId(), people);

                            // One query per element, so the cost grows linearly with the list
                            // size.
                            People peopleDb = daoSession.getPeopleDao().queryBuilder().where(PeopleDao.Properties.Id.eq(people.getId())).unique();
                            if (peopleDb != null)
                            {
                                //合并
                                peopleDb.setImgUrl(people.getImgUrl());
                                peopleDb.setNickname(people.getNickname());
                                peopleDb.setNameNote(people.getNameNote());
                                peopleDb.setDistance(people.getDistance());
                                peopleDb.setDomain(people.getDomain());
                                peopleDb.setStar(people.getStar());
                                peopleDb.setNeedRefresh(false);
                                peopleDb.setLastRefreshTimestamp(System.currentTimeMillis());
                                daoSession.getPeopleDao().update(peopleDb);
                            }
                            else
                            {
                                people.setNeedRefresh(false);
                                people.setLastRefreshTimestamp(System.currentTimeMillis());
                                daoSession.getPeopleDao().insert(people);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Like savePeople; an existing row takes the image URL, name, name note, distance, domain and
     * certify state, otherwise the passed circle is stamped and inserted.
     */
    public static void saveCircle(Circle circle)
    {
        synchronized (circleSaveLock)
        {
            if (circle != null)
            {
                circleMap.put(circle.getId(), circle);

                Circle circleDb = daoSession.getCircleDao().queryBuilder().where(CircleDao.Properties.Id.eq(circle.getId())).unique();
                if (circleDb != null)
                {
                    circleDb.setImgUrl(circle.getImgUrl());
                    circleDb.setName(circle.getName());
                    circleDb.setNameNote(circle.getNameNote());
                    circleDb.setDistance(circle.getDistance());
                    circleDb.setDomain(circle.getDomain());
                    circleDb.setCertifyState(circle.getCertifyState());
                    circleDb.setNeedRefresh(false);
                    circleDb.setLastRefreshTimestamp(System.currentTimeMillis());
                    daoSession.getCircleDao().update(circleDb);
                }
                else
                {
                    circle.setNeedRefresh(false);
                    circle.setLastRefreshTimestamp(System.currentTimeMillis());
                    daoSession.getCircleDao().insert(circle);
                }
            }
        }
    }

    /**
     * Batch form of saveCircle inside one transaction; a null or empty list does nothing.
     */
    public static void saveAllCircle(final List<Circle> circles)
    {
        synchronized (circleSaveLock)
        {
            daoSession.runInTx(new Runnable()
            {
                @Override
                public void run()
                {
                    if (circles != null && circles.size() > 0)
                    {
                        for (Circle circle : circles)
                        {
                            circleMap.put(circle.getId(), circle);

                            Circle circleDb = daoSession.getCircleDao().queryBuilder().where(CircleDao.Properties.Id.eq(circle.getId())).unique();
                            if (circleDb != null)
                            {
                                //合并
                                circleDb.setImgUrl(circle.getImgUrl());
                                circleDb.setName(circle.getName());
                                circleDb.setNameNote(circle.getNameNote());
                                circleDb.setDistance(circle.getDistance());
                                circleDb.setDomain(circle.getDomain());
                                circleDb.setCertifyState(circle.getCertifyState());
                                circleDb.setNeedRefresh(false);
                                circleDb.setLastRefreshTimestamp(System.currentTimeMillis());
                                daoSession.getCircleDao().update(circleDb);
                            }
                            else
                            {
                                circle.setNeedRefresh(false);
                                circle.setLastRefreshTimestamp(System.currentTimeMillis());
                                daoSession.getCircleDao().insert(circle);
                            }
                        }
                    }

                }
            });
        }
    }

    /**
     * Like savePeople; an existing action row takes the cover URL, title, distance and domain.
     */
    public static void saveAction(Action action)
    {
        synchronized (actionSaveLock)
        {
            if (action != null)
            {
                actionMap.put(action.getId(), action);

                Action actionDb = daoSession.getActionDao().queryBuilder().where(ActionDao.Properties.Id.eq(action.getId())).unique();
                if (actionDb != null)
                {
                    actionDb.setCoverUrl(action.getCoverUrl());
                    actionDb.setTitle(action.getTitle());
                    actionDb.setDistance(action.getDistance());
                    actionDb.setDomain(action.getDomain());
                    actionDb.setNeedRefresh(false);
                    actionDb.setLastRefreshTimestamp(System.currentTimeMillis());
                    daoSession.getActionDao().update(actionDb);
                }
                else
                {
                    action.setNeedRefresh(false);
                    action.setLastRefreshTimestamp(System.currentTimeMillis());
                    daoSession.getActionDao().insert(action);
                }
            }
        }
    }

    /**
     * An existing micro action row takes only the poster URL, title and distance, while a newly
     * inserted row keeps every field of the passed object.
     */
    public static void saveMicroAction(MicroAction action)
    {
        synchronized (actionSaveLock)
        {
            if (action != null)
            {
                microActionMap.put(action.getId(), action);

                MicroAction actionDb = daoSession.getMicroActionDao().queryBuilder().where(MicroActionDao.Properties.Id.eq(action.getId())).unique();
                if (actionDb != null)
                {
                    //合并
                    actionDb.setPosterUrl(action.getPosterUrl());
                    actionDb.setTitle(action.getTitle());
                    actionDb.setDistance(action.getDistance());
                    actionDb.setNeedRefresh(false);
                    actionDb.setLastRefreshTimestamp(System.currentTimeMillis());
                    daoSession.getMicroActionDao().update(actionDb);
                }
                else
                {
                    action.setNeedRefresh(false);
                    action.setLastRefreshTimestamp(System.currentTimeMillis());
                    daoSession.getMicroActionDao().insert(action);
                }
            }
        }
    }

    /**
     * Batch form of saveAction in one transaction, under the same actionSaveLock.
     */
    public static void saveAllAction(final List<Action> actions)
    {
        synchronized (actionSaveLock)
        {
            daoSession.runInTx(new Runnable()
            {
                @Override
                public void run()
                {
                    if (actions != null && actions.size() > 0)
                    {
                        for (Action action : actions)
                        {
                            actionMap.put(action.getId(), action);

                            Action actionDb = daoSession.getActionDao().queryBuilder().where(ActionDao.Properties.Id.eq(action.getId())).unique();
                            if (actionDb != null)
                            {
                                //合并
                                actionDb.setCoverUrl(action.getCoverUrl());
                                actionDb.setTitle(action.getTitle());
                                actionDb.setDistance(action.getDistance());
                                actionDb.setDomain(action.getDomain());
                                actionDb.setNeedRefresh(false);
                                actionDb.setLastRefreshTimestamp(System.currentTimeMillis());
                                daoSession.getActionDao().update(actionDb);
                            }
                            else
                            {
                                action.setNeedRefresh(false);
                                action.setLastRefreshTimestamp(System.currentTimeMillis());
                                daoSession.getActionDao().insert(action);
                            }
                        }
                    }

                }
            });
        }
    }

    //clear
    public static void clearMemoryCache()
    {
        // Empties the action, circle and people maps; afterwards requests for those kinds start
        // from the database.
        actionMap.evictAll();
        circleMap.evictAll();
        peopleMap.evictAll();
    }

    /**
     * Rows are not deleted. Each row with needRefresh false is flagged, so the next request still
     * returns the stored row with fast=true and then fetches from the server.
     */
    public static void clearDatabaseCache()
    {
        try{
            ActionDao actionDao = daoSession.getActionDao();
            List<Action> activities = actionDao.queryBuilder().where(ActionDao.Properties.NeedRefresh.eq(false)).list();
            for(Action action : activities)
                action.setNeedRefresh(true);
            // Each updateInTx is its own transaction, so an exception in a later table leaves
            // earlier tables already flagged; the exception is printed and swallowed, and the
            // caller gets no signal.
            actionDao.updateInTx(activities);

            CircleDao circleDao = daoSession.getCircleDao();
            List<Circle> circles  = circleDao.queryBuilder().where(CircleDao.Properties.NeedRefresh.eq(false)).list();
            for(Circle circle : circles)
                circle.setNeedRefresh(true);
            circleDao.updateInTx(circles);

            PeopleDao peopleDao = daoSession.getPeopleDao();
            List<People> peoples = peopleDao.queryBuilder().where(PeopleDao.Properties.NeedRefresh.eq(false)).list();
            for(People people : peoples)
                people.setNeedRefresh(true);
            peopleDao.updateInTx(peoples);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
