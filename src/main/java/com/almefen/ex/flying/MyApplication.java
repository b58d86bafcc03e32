/*
 * Runs once per process launch and prepares the state the rest of the app reads: it loads
 * secondary dex files before any other code, opens the SQLite session, connects each feature
 * manager singleton to its local and remote data sources, and then starts the push, ad, analytics
 * and upgrade SDKs. The static appContext and daoSession are shared with the rest of the app, so
 * both are filled in onCreate before anything that needs them. The order in onCreate matters.
 * Preference and network stores start first, then the database opens, then the repositories that
 * take its DAOs are built, and the third-party SDKs start last.
 */
package com.almefen.ex.flying;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.evvitra.ad.core.ADManager;

import com.igexin.sdk.PushManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.inapp.InAppMessageManager;
import com.almefen.ex.flying.comments.CommentManager;
import com.almefen.ex.flying.comments.data.remote.CommentApiWrapper;
import com.almefen.ex.flying.comments.data.remote.CommentRemoteDataSource;
import com.almefen.ex.flying.db.DatabaseHelper;
import com.almefen.ex.flying.db.FlyingDaoMaster;
import com.almefen.ex.flying.db.FlyingDaoSession;
import com.almefen.ex.flying.home.category.CategoryManager;
import com.almefen.ex.flying.home.category.data.source.CategoryRepository;
import com.almefen.ex.flying.home.category.data.source.local.CategoryLocalDataSource;
import com.almefen.ex.flying.home.category.data.source.remote.CategoryRemoteDataSource;
import com.almefen.ex.flying.levels.LevelManager;
import com.almefen.ex.flying.levels.data.remote.RemoteLevelDataSource;
import com.almefen.ex.flying.levels.data.repository.LevelRepository;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.login.data.source.UserRepository;
import com.almefen.ex.flying.login.data.source.local.LocalUserDataSource;
import com.almefen.ex.flying.login.data.source.remote.UserRemoteDataSource;
import com.almefen.ex.flying.main.MainActivity;
import com.almefen.ex.flying.mine.history.HistoryManager;
import com.almefen.ex.flying.mine.history.source.HistoryRepository;
import com.almefen.ex.flying.mine.history.source.remote.HistoryRemoteDataSource;
import com.almefen.ex.flying.network.NetworkManager;
import com.almefen.ex.flying.points.PointRepository;
import com.almefen.ex.flying.points.data.local.PointsLocalDataSource;
import com.almefen.ex.flying.points.data.remote.PointsRemoteDataSource;
import com.almefen.ex.flying.points.data.repository.PointsRepository;
import com.almefen.ex.flying.push.services.UmengNotificationService;
import com.almefen.ex.flying.statistics.StatisticsCache;
import com.almefen.ex.flying.util.AdCountStore;
import com.almefen.ex.flying.util.AppExecutors;
import com.almefen.ex.flying.util.ClickCountStore;
import com.almefen.ex.flying.util.LevelPrefs;

import java.security.MessageDigest;
import java.util.Locale;

import org.greenrobot.greendao.database.Database;

public class MyApplication extends Application {

    public final static boolean ENCRYPTED = false;

    /**
     * Static so that getContext works without a reference to the Application; it is assigned in
     * onCreate and never cleared.
     */
    private static Context appContext;

    /**
     * Built once in onCreate from the writable database; getDaoSession returns null if it is read
     * before that.
     */
    private FlyingDaoSession daoSession;

    /**
     * Throws NullPointerException if called before onCreate has stored appContext.
     */
    public static Context getContext(){
        return appContext.getApplicationContext();
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so that classes held in secondary dex files can load on platforms
        // without native multidex support.
        MultiDex.install(this);
    }

    public FlyingDaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Returns the uppercase hex SHA-1 of the first signing certificate, or null if the package
     * lookup or the digest fails; failures are only printed. Each byte is masked with 0xFF to drop
     * sign extension and padded to two digits, so 0x0A becomes "0A" and -1 becomes "FF". The
     * 20-byte digest therefore gives 40 characters.
     */
    public String getSha1Value(Context context)
    {
        String digest=null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed; any additional signers are ignored.
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i=0;i<publicKey.length;i++){
                String appendString =  Integer.toHexString(0xFF & publicKey[i]).toUpperCase(Locale.US);
                if(appendString.length()==1)hexString.append("0");
                hexString.append(appendString);
            }
            digest =hexString.toString();
            String result = digest.substring(0,digest.length());
            Log.e("sha1",result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return digest;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Assigned before the store initialisers below, so they can already call getContext.
        appContext = this;

        ClickCountStore.init(this);
        LevelPrefs.init(this);
        StatisticsCache.init(this);
        AdCountStore.init(this);
        NetworkManager.init(this);

        // Regular SQLite database

        DatabaseHelper helper = new DatabaseHelper(this, "notes-db");
        // Opened synchronously on the main thread; every DAO handed to the data sources below
        // comes from this one session.
        Database db = helper.getWritableDb();
        daoSession = new FlyingDaoMaster(db).createDefaultSession();

        // 数据仓储
        AppExecutors appExecutors = new AppExecutors();
        // Each statement installs a singleton repository into its manager; the local data sources
        // share this one AppExecutors instance.
        LoginDelegate.getInstance().setUserRepository(UserRepository.getInstance(UserRemoteDataSource.getInstance(),
                LocalUserDataSource.getInstance(appExecutors, daoSession.getUserBeanDao())));
        CategoryManager.getInstance().setRepository(CategoryRepository.getInstance(
                CategoryLocalDataSource.getInstance(appExecutors, daoSession.getCategoryBeanDao()), new CategoryRemoteDataSource()));
        // Called ahead of PointsLocalDataSource.getInstance on the next line, so the instance
        // fetched there is already built with the executors and the DAO.
        PointsLocalDataSource.initInstance(appExecutors, daoSession.getPointActionBeanDao());
        PointRepository.getInstance().setDataSource(PointsRepository.getInstance(PointsLocalDataSource.getInstance(), PointsRemoteDataSource.getInstance()));
        LevelManager.getInstance().setRepository(LevelRepository.getInstance(RemoteLevelDataSource.getInstance()));
        HistoryManager.getInstance().setRepository(HistoryRepository.getInstance(HistoryRemoteDataSource.getInstance()));
        CommentManager.getInstance().setRepository(CommentApiWrapper.getInstance(CommentRemoteDataSource.getInstance()));

        // 注册SDK
        PushManager.getInstance().initialize(getApplicationContext(), null);
        // 初始化sdk
        ADManager.init(this,"YOUR_EVVITRA_APP_ID");

        // Must run before PushAgent and MobclickAgent are used below, because those SDK calls
        // depend on this configuration.
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", null, UMConfigure.DEVICE_TYPE_PHONE, null);
        // 以下代码只在开发调试过程中开启，请在最终发布时去除。
        InAppMessageManager.getInstance(appContext).setInAppMsgDebugMode(true);

        PushAgent pushAgent = PushAgent.getInstance(this);

        pushAgent.setDisplayNotificationNumber(6);
        // Registration is asynchronous; the callback only logs the device token or the failure
        // code and message, and nothing here stores the token.
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onFailure(String code, String message) {
                Log.e("deviceToken",code +"::::" + message);
            }

            @Override
            public void onSuccess(String deviceToken) {
                Log.e("deviceToken",deviceToken);
            }
        });

        // Incoming push messages are routed to UmengNotificationService.
        pushAgent.setPushIntentServiceClass(UmengNotificationService.class);

        // In manual mode, page views are not collected automatically; screens are counted only
        // where the code reports them itself.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);

        // These upgrade settings are static fields read by Bugly.init at the end of onCreate, so
        // they must be assigned before that call.
        Beta.autoInit = true;
        // 设置自动检查升级,false表示手动检查升级
        Beta.autoCheckUpgrade = false;

        // 设置启动延时，单位为毫秒
        Beta.initDelay = 1000;
        // 设置通知栏大图标，largeIconId为项目中的图片资源
        Beta.largeIconId = R.mipmap.ic_launcher;
        // 设置状态栏小图标，smallIconId为项目中的图片资源Id
        Beta.smallIconId = R.mipmap.ic_launcher;
        // 设置更新弹窗默认图片
        Beta.defaultBannerId = R.mipmap.ic_launcher;
        // 设置安装包存储目录
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        Beta.showInterruptedStrategy = false;
        // 只在主页面显示更新弹窗
        Beta.canShowUpgradeActs.add(MainActivity.class);

        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        Bugly.setAppChannel(getApplicationContext(), "feiyu");
    }

}
