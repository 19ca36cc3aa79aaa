/*
 * Stand-in for ShareSDK's Yixin message (share service, not rebuilt here).
 */
package cn.sharesdk.yixin.utils;

public class YXMessage {
}
