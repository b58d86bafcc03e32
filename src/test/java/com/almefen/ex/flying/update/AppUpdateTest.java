/*
 * Exercises AppUpdateManager against Robolectric's DownloadManager shadow. The test plays the
 * system's part: it sets the sizes and status of the shadowed request and sends the
 * download-complete broadcast itself. The listener from recorder records the download id and each
 * percent the manager reports while polling. On success the manager starts the package installer
 * on a FileProvider content URI; a failed download must stop the polling. Checking for upgrades
 * from the settings screen should log a result under the Beta tag and leave the screen open.
 */
package com.almefen.ex.flying.update;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;

import com.almefen.ex.flying.*;
import com.almefen.ex.flying.mine.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AppUpdateTest extends ServerTestCase {

    /** Keeps the download's id and each reported percent, with 100 on completion. */
    static AppUpdateManager.DownloadListener recorder(long[] id, List<Integer> percents) {
        // onComplete adds 100 to the same list, so one contains(100) check covers both a final
        // progress report and the completion.
        return new AppUpdateManager.DownloadListener() {
            public void onStart(long downloadId) {
                id[0] = downloadId;
            }

            public void onProgress(int percent, int bytesSoFar, int total) {
                percents.add(percent);
            }

            public void onComplete() {
                percents.add(100);
            }
        };
    }

    @Test
    public void downloadReportsProgressAndOnCompletionInstallsThroughTheFileProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as on a device, the public Download folder lies in the external storage root
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        List<Integer> progress = new CopyOnWriteArrayList<>();
        long[] id = {-1};
        AppUpdateManager.getInstance().activate(app);
        AppUpdateManager.getInstance().downloadPackage(app, server.baseUrl() + "app.apk", true, recorder(id, progress));
        // id[0] is read right after downloadPackage returns, so onStart must already have been
        // called by then.
        ShadowDownloadManager.ShadowRequest download = shadowOf(((ShadowDownloadManager) shadowOf(app.getSystemService(DownloadManager.class))).getRequest(id[0]));
        // polled while it runs: the sizes the system reports (past 2^31/100 bytes, as a 30 MB apk)
        download.setTotalSize(30_000_000);
        // 24,000,000 of 30,000,000 bytes is 80%. Note that 24,000,000 × 100 = 2,400,000,000, which
        // is more than an int can hold (2,147,483,647).
        download.setBytesSoFar(24_000_000);
        waitUntil("80%", () -> progress.contains(80));
        // the system finishes the download: the file is in place, then it broadcasts the completion
        try (FileOutputStream out = new FileOutputStream(download.getDestination().getPath())) {
            // The status changes and the completion broadcast is sent only after the file exists,
            // matching the order the comment above describes.
            out.write(new byte[1000]);
        }
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id[0]));
        waitUntil("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        // The installer must get a content URI from the app's FileProvider for hy.apk under the
        // external Download folder, with the package archive MIME type.
        assertEquals(Intent.ACTION_VIEW + " content://com.almefen.ex.flying.FileProvider/external/Download/hy.apk application/vnd.android.package-archive",
                install.getAction() + " " + install.getData() + " " + install.getType());
        assertTrue(progress.contains(100));

        // a download that fails is polled no more
        List<Integer> polls = new CopyOnWriteArrayList<>();
        // The same listener id array is reused, so id[0] now holds the second download's id.
        AppUpdateManager.getInstance().downloadPackage(app, server.baseUrl() + "app.apk", false, recorder(id, polls));
        shadowOf(((ShadowDownloadManager) shadowOf(app.getSystemService(DownloadManager.class))).getRequest(id[0])).setStatus(DownloadManager.STATUS_FAILED);
        // Two 300 ms windows: the first lets any poll already in progress finish, and in the
        // second the count must stay the same.
        Thread.sleep(300);
        int seen = polls.size();
        Thread.sleep(300);
        assertEquals(seen, polls.size());
    }

    @Test
    public void upgradeCheckFromSettingsKeepsTheScreen() {
        LaunchTest.temporaryUser();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_activity_mine_setting_check_update).performClick();
        // The check is expected to log this result at once, before performClick returns, since the
        // log is read without waiting.
        assertTrue(ShadowLog.getLogsForTag("Beta").stream().anyMatch(l -> l.msg.equals("upgrade check: no newer version")));
        assertFalse(settings.isFinishing());
    }
}
