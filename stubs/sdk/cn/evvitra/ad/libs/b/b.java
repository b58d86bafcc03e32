// Stand-in for the ad SDK's shrunk (ProGuard-named) download-task handle cn.evvitra.ad.libs.b.b; written for this project.
// a() cancels the task.
package cn.evvitra.ad.libs.b;

public class b {

    private volatile boolean canceled;

    public void a() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
