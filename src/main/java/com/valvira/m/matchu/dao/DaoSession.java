/*
 * Builds the working set of DAOs for one session. It copies each DAO configuration from the
 * master's map, gives each copy an identity scope of the requested type, then builds one DAO per
 * entity on that copy and registers it under its entity class. The configs are kept next to the
 * DAOs because clear() reaches each entity cache through them. Sessions made from the same
 * DaoMaster share the database but not their caches.
 */
package com.valvira.m.matchu.dao;

import android.database.sqlite.SQLiteDatabase;

import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.bean.Circle;
import com.valvira.m.matchu.bean.Company;
import com.valvira.m.matchu.bean.Contacts;
import com.valvira.m.matchu.bean.Message;
import com.valvira.m.matchu.bean.MessageList;
import com.valvira.m.matchu.bean.MicroAction;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.Photo;
import com.valvira.m.matchu.bean.PhotoDescription;
import com.valvira.m.matchu.bean.School;
import com.valvira.m.matchu.bean.Tag;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's DAO configurations; each one holds this session's
     * identity scope for one entity type.
     */
    private final DaoConfig circleDaoConfig;
    private final DaoConfig contactsDaoConfig;
    private final DaoConfig peopleDaoConfig;
    private final DaoConfig tagDaoConfig;
    private final DaoConfig schoolDaoConfig;
    private final DaoConfig companyDaoConfig;
    private final DaoConfig photoDaoConfig;
    private final DaoConfig photoDescriptionDaoConfig;
    private final DaoConfig actionDaoConfig;
    private final DaoConfig microActionDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig messageListDaoConfig;

    /**
     * One DAO per entity, created once in the constructor and returned by the getters for the life
     * of the session.
     */
    private final CircleDao circleDao;
    private final ContactsDao contactsDao;
    private final PeopleDao peopleDao;
    private final TagDao tagDao;
    private final SchoolDao schoolDao;
    private final CompanyDao companyDao;
    private final PhotoDao photoDao;
    private final PhotoDescriptionDao photoDescriptionDao;
    private final ActionDao actionDao;
    /**
     * Holds the MicroAction DAO; its config is microActionDaoConfig, and getMicroActionDao returns
     * it.
     */
    private final MicroActionDao microDao;
    private final MessageDao messageDao;
    private final MessageListDao messageListDao;

    /**
     * daoConfigMap must contain every DAO class used below, as the DaoMaster constructor fills it;
     * for a missing entry get returns null and the clone call fails.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so the identity scope created next belongs to this session only and the master's
        // shared config stays untouched.
        circleDaoConfig = daoConfigMap.get(CircleDao.class).clone();
        // Sets up this entity's cache according to type; for example, IdentityScopeType.Session
        // caches loaded entities by key.
        circleDaoConfig.initIdentityScope(type);

        contactsDaoConfig = daoConfigMap.get(ContactsDao.class).clone();
        contactsDaoConfig.initIdentityScope(type);

        peopleDaoConfig = daoConfigMap.get(PeopleDao.class).clone();
        peopleDaoConfig.initIdentityScope(type);

        tagDaoConfig = daoConfigMap.get(TagDao.class).clone();
        tagDaoConfig.initIdentityScope(type);

        schoolDaoConfig = daoConfigMap.get(SchoolDao.class).clone();
        schoolDaoConfig.initIdentityScope(type);

        companyDaoConfig = daoConfigMap.get(CompanyDao.class).clone();
        companyDaoConfig.initIdentityScope(type);

        photoDaoConfig = daoConfigMap.get(PhotoDao.class).clone();
        photoDaoConfig.initIdentityScope(type);

        photoDescriptionDaoConfig = daoConfigMap.get(PhotoDescriptionDao.class).clone();
        photoDescriptionDaoConfig.initIdentityScope(type);

        actionDaoConfig = daoConfigMap.get(ActionDao.class).clone();
        actionDaoConfig.initIdentityScope(type);

        microActionDaoConfig = daoConfigMap.get(MicroActionDao.class).clone();
        microActionDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        messageListDaoConfig = daoConfigMap.get(MessageListDao.class).clone();
        messageListDaoConfig.initIdentityScope(type);

        // Each DAO is built on its session-local config, so it uses this session's cache, and it
        // receives the session itself.
        circleDao = new CircleDao(circleDaoConfig, this);
        contactsDao = new ContactsDao(contactsDaoConfig, this);
        peopleDao = new PeopleDao(peopleDaoConfig, this);
        tagDao = new TagDao(tagDaoConfig, this);
        schoolDao = new SchoolDao(schoolDaoConfig, this);
        companyDao = new CompanyDao(companyDaoConfig, this);
        photoDao = new PhotoDao(photoDaoConfig, this);
        photoDescriptionDao = new PhotoDescriptionDao(photoDescriptionDaoConfig, this);
        actionDao = new ActionDao(actionDaoConfig, this);
        microDao = new MicroActionDao(microActionDaoConfig,this);
        messageDao = new MessageDao(messageDaoConfig, this);
        messageListDao = new MessageListDao(messageListDaoConfig, this);

        // Maps each entity class to its DAO so that the generic session methods inherited from
        // AbstractDaoSession, such as insert or load, can find the DAO for a given object or
        // class.
        registerDao(Circle.class, circleDao);
        registerDao(Contacts.class, contactsDao);
        registerDao(People.class, peopleDao);
        registerDao(Tag.class, tagDao);
        registerDao(School.class, schoolDao);
        registerDao(Company.class, companyDao);
        registerDao(Photo.class, photoDao);
        registerDao(PhotoDescription.class, photoDescriptionDao);
        registerDao(Action.class, actionDao);
        registerDao(Message.class, messageDao);
        registerDao(MessageList.class, messageListDao);
        registerDao(MicroAction.class, microDao);
    }
    
    /**
     * Empties each entity cache of this session so that later loads read fresh objects from the
     * database; database rows are not touched, and objects already handed out keep their current
     * state.
     */
    public void clear() {
        circleDaoConfig.getIdentityScope().clear();
        contactsDaoConfig.getIdentityScope().clear();
        peopleDaoConfig.getIdentityScope().clear();
        tagDaoConfig.getIdentityScope().clear();
        schoolDaoConfig.getIdentityScope().clear();
        companyDaoConfig.getIdentityScope().clear();
        photoDaoConfig.getIdentityScope().clear();
        photoDescriptionDaoConfig.getIdentityScope().clear();
        actionDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
        messageListDaoConfig.getIdentityScope().clear();
        microActionDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the DAO instance made in the constructor, so callers get the same object
     * on every call.
     */
    public CircleDao getCircleDao() {
        return circleDao;
    }

    public ContactsDao getContactsDao() {
        return contactsDao;
    }

    public PeopleDao getPeopleDao() {
        return peopleDao;
    }

    public TagDao getTagDao() {
        return tagDao;
    }

    public SchoolDao getSchoolDao() {
        return schoolDao;
    }

    public CompanyDao getCompanyDao() {
        return companyDao;
    }

    public PhotoDao getPhotoDao() {
        return photoDao;
    }

    public PhotoDescriptionDao getPhotoDescriptionDao() {
        return photoDescriptionDao;
    }

    public ActionDao getActionDao() {
        return actionDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public MessageListDao getMessageListDao() {
        return messageListDao;
    }

    public MicroActionDao getMicroActionDao() {
        return microDao;
    }

}
