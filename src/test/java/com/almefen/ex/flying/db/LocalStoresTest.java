/*
 * Tests the app's local stores against the database of the running Robolectric application:
 * search-keyword history, the saved user, the schema upgrade and the video cache. Every store
 * answers through callbacks, so each callback drops its answer into the shared one-slot array got,
 * and await polls until it is filled, then empties it. Calls within a test must run strictly in
 * turn: issue one call, await its answer, then issue the next.
 */
package com.almefen.ex.flying.db;

import com.almefen.ex.flying.MyApplication;
import com.almefen.ex.flying.ServerTestCase;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.home.video.data.source.VideoDataSource;
import com.almefen.ex.flying.home.video.data.source.local.VideoLocalDataSource;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.login.data.source.UserDataSource;
import com.almefen.ex.flying.login.data.source.local.LocalUserDataSource;
import com.almefen.ex.flying.search.data.source.StorageDataSource;
import com.almefen.ex.flying.util.AppExecutors;
import com.google.gson.Gson;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class LocalStoresTest extends ServerTestCase {
    /**
     * One-slot mailbox shared by all callbacks of a test; non-null means an answer has arrived, so
     * error callbacks store their Integer code rather than null.
     */
    private final Object[] got = new Object[1];

    /**
     * Stores built from this session share the application's own database and DAO identity scopes.
     */
    private static FlyingDaoSession session() {
        return ((MyApplication) RuntimeEnvironment.getApplication()).getDaoSession();
    }

    /**
     * Clearing the slot after reading it keeps the next await from returning this same stale
     * answer at once.
     */
    private Object await() {
        waitUntil("the store's answer", () -> got[0] != null);
        Object o = got[0];
        got[0] = null;
        return o;
    }

    @Test
    public void searchHistoryKeepsTheLastEightDistinctKeywordsUntilCleared() {
        StorageDataSource store = StorageDataSource.getInstance(new AppExecutors(), session().getRecordsBeanDao());
        StorageDataSource.LoadCallback load = new StorageDataSource.LoadCallback() {
            public void onRecordsLoaded(List<String> records) { got[0] = records; }
            public void onError(int code, String msg) { got[0] = code; }
        };
        List<String> saved = new ArrayList<>();
        // Ten saves of nine distinct keywords, with k5 repeated last; the expected list below
        // drops k1 as the oldest beyond eight and leaves k5 in its first place instead of moving
        // it to the end.
        for (String k : "k1 k2 k3 k4 k5 k6 k7 k8 k9 k5".split(" ")) {
            store.saveRecord(k, new StorageDataSource.SaveCallback() {
                public void onSaved() { saved.add(k); }
                public void onError(int code, String msg) { saved.add(code + msg); }
            });
        }
        store.loadRecords(load);
        // oldest first: the search screen reverses it to show the newest first
        assertEquals(Arrays.asList("k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9"), await());
        // Nine callbacks for ten saves: the repeated k5 is expected to report neither onSaved nor
        // onError.
        assertEquals(9, saved.size());
        store.deleteAllRecords();
        // With nothing stored, the load is expected to answer through onError with code 404, which
        // arrives here as an Integer.
        store.loadRecords(load);
        assertEquals(404, await());
    }

    @Test
    public void localUserStoreGivesBackTheSavedUserUntilDeleted() {
        LocalUserDataSource store = LocalUserDataSource.getInstance(new AppExecutors(), session().getUserBeanDao());
        UserDataSource.LoadCallback load = new UserDataSource.LoadCallback() {
            public void onUserBeanLoaded(UserBean user) { got[0] = user; }
            public void onDataNotAvailable(int code, String msg) { got[0] = code; }
        };
        // The last argument is the row id, null before the first save; the upgrade test shows it
        // as 1L once stored.
        UserBean user = new UserBean(42, "tok", "http://h/1.png", "小明", "hi", null, "2000-01-01", "北京", true, true, 30, 2, 120, null);
        store.saveUser(user, new UserDataSource.SaveCallback() {
            public void onUserBeanSaved() { got[0] = "saved"; }
            public void onUserBeanSavedFailed(int code, String msg) { got[0] = code; }
        });
        assertEquals("saved", await());
        // detachAll empties greenDAO's identity scope, so getUser builds a fresh object from the
        // table and the equality check compares stored values rather than the same instance.
        session().getUserBeanDao().detachAll();
        store.getUser(load);
        assertEquals(user, await());
        store.deleteUser(user, new UserDataSource.DeleteCallback() {
            public void onUserBeanDeleted() { got[0] = "deleted"; }
            public void onUserBeanDeleteFailed(int code, String msg) { got[0] = code; }
        });
        assertEquals("deleted", await());
        store.getUser(load);
        assertEquals(404, await());
    }

    @Test
    public void schemaUpgradeKeepsTheStoredUserAndEmptiesTheCaches() {
        // A separately named database keeps this test's dropped and rebuilt tables away from the
        // application's own database.
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication(), "upgrade-db");
        Database db = helper.getWritableDb();
        // the user table as an older version wrote it, without some of today's columns
        db.execSQL("DROP TABLE USER_BEAN");
        db.execSQL("CREATE TABLE USER_BEAN (UID INTEGER NOT NULL, ACCESS_TOKEN TEXT, USER_NAME TEXT, MALE INTEGER NOT NULL,"
                + " IS_REGISTER INTEGER NOT NULL, POINTS INTEGER NOT NULL, LEVEL INTEGER NOT NULL, GROWTH INTEGER NOT NULL, _id INTEGER PRIMARY KEY)");
        db.execSQL("INSERT INTO USER_BEAN VALUES (42, 'tok', '小明', 1, 1, 30, 2, 120, 1)");
        db.execSQL("INSERT INTO RECORDS_BEAN (RECORDS) VALUES ('k1')");
        // Expected result: the user row survives with columns missing from the old table read back
        // as null and INTEGER 1 as true, while the records table is emptied.
        helper.onUpgrade(db, 1, 2);
        FlyingDaoSession s = new FlyingDaoMaster(db).newSession();
        UserBean user = s.getUserBeanDao().queryBuilder().unique();
        assertEquals(new UserBean(42, "tok", null, "小明", null, null, null, null, true, true, 30, 2, 120, 1L), user);
        assertEquals(0, s.getRecordsBeanDao().count());
        user.setLocation("北京");
        // update writes every column the DAO knows, so it would fail with an SQL error if the
        // upgrade had not added the missing columns.
        s.getUserBeanDao().update(user);
    }

    @Test
    public void videoCacheGivesBackOneCategorysLatestPageWithItsNestedBeans() {
        VideoLocalDataSource cache = VideoLocalDataSource.getInstance(new AppExecutors(), session().getVideoBeanDao());
        VideoDataSource.SaveCallback saved = new VideoDataSource.SaveCallback() {
            public void onSuccess() { got[0] = "saved"; }
            public void onError(int code, String msg) { got[0] = code; }
        };
        // Category 3 appears in pages one and three, category 4 in page two; the load below
        // expects only the third page's two videos, 7 then 6, so later saves replace a category's
        // earlier rows. Gson's fromJson reads these unquoted keys and single quotes leniently.
        String[] pages = {"[{vid:1,cate_id:3},{vid:2,cate_id:3}]", "[{vid:5,cate_id:4}]",
                "[{vid:7,cate_id:3,title:'t',copy_from:{user_id:9,user_name:'张三'},pushapp:{name:'n','package':'p.q','class':'p.q.Main'}},{vid:6,cate_id:3}]"};
        for (String page : pages) {
            cache.saveVideoBeans(true, 0, Arrays.asList(new Gson().fromJson(page, VideoBean[].class)), saved);
            assertEquals("saved", await());
        }
        // Detaching forces the load to rebuild the beans, including the nested copy_from and
        // pushapp objects, from stored data.
        session().getVideoBeanDao().detachAll();
        cache.loadVideoBeans(true, 3, 10, 0, new VideoDataSource.LoadCallback() {
            public void onVideosLoaded(List<VideoBean> videos, int nums) { got[0] = videos; }
            public void onDataNotAvailable(int code, String msg) { got[0] = code; }
        });
        @SuppressWarnings("unchecked") List<VideoBean> videos = (List<VideoBean>) await();
        assertEquals(2, videos.size());
        VideoBean v = videos.get(0);
        // One list compares both vids in saved order plus the nested fields that must survive the
        // round trip.
        assertEquals(Arrays.asList(7, 6, 3, "t", "张三", "p.q", "p.q.Main"), Arrays.asList(v.getVid(), videos.get(1).getVid(),
                v.getCatid(), v.getTitle(), v.getCopyfrom().getUserName(), v.getPushapp().getPackageName(), v.getPushapp().getClassName()));
    }
}
