// Stand-in for the evvitra ad SDK's OrderData (the SDK is not served by any registry); written for this project.
// NativeManager only declares a field of this type.
package cn.evvitra.ad.data.network.model;

public class OrderData {
}
