/*
 * Stand-in for the WeChat SDK's message (the WeChat service is not rebuilt here); the app reads
 * none of its members.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
}
