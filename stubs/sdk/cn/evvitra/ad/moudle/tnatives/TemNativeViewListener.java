// Stand-in for the evvitra ad SDK's TemNativeViewListener (the SDK is not served by any registry); written for this project.
// TemNativeView only stores it; no member is called.
package cn.evvitra.ad.moudle.tnatives;

public interface TemNativeViewListener {
}
