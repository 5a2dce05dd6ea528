// Stand-in for ShareSDK's Platform, written from the app's callers: only a parameter type of PlatformActionListener.
package cn.sharesdk.framework;

public class Platform {
}
