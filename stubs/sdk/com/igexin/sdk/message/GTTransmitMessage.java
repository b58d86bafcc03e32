// Stand-in for the Getui push SDK's GTTransmitMessage (Getui is not served by any registry); written for this project.
// The app only names the type in its GetuiIntentService callbacks.
package com.igexin.sdk.message;

public class GTTransmitMessage {
}
