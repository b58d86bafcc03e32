// Stand-in for the evvitra ad SDK's request callback (the SDK is not served by any registry); written for this project.
package cn.evvitra.ad.data.network.util;

public interface DataCallback<T> {

    void onSuccess(T data);

    void onFailure(int errorCode, String errorMessage);
}
