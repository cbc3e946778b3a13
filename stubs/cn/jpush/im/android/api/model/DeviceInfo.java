// Plain stand-in for the JMessage IM service: a device logged into the account (the login answer
// lists them). The app reads nothing from it.
package cn.jpush.im.android.api.model;

public class DeviceInfo {
}
