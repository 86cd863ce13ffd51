package com.bradeza.flutter_qn_rtc.enums;

/**
 * @Description 七牛播放 回调
 */
public enum PlayerCallBackNoticeEnum {
    /**
     * Each constant's name reaches Flutter as the "type" string, so renaming one changes what
     * Flutter receives.
     */
    Completion, //播放完成
    Error,//播放错误信息
    Info,//流信息 信息
    Prepared,//准备完毕
    VideoSizeChanged,
}
