/*
 * Names the kinds of RTC engine events sent to Flutter; each constant becomes the type field of a
 * notification.
 */
package com.bradeza.flutter_qn_rtc.enums;

/**
 * @Description 七牛RTC 回调
 */
public enum RtcCallBackNoticeEnum {
    RoomState,
    LocalPublish,
    Merge,
    RemoteUserJoined,
    RemoteUserLeft,
    RemoteUserPublished,
    RemoteUserUnPublished,
    RemoteUserMuted,
    Subscribed,
    KickedOut,
    Error,
    RoomLeft
}
