// Stand-in for the RTC library's track: its source, the id that publishing gives it, its mute flag.
package com.qiniu.droid.rtc;

public class QNTrackInfo {
    private final QNSourceType sourceType;
    private final boolean master;
    String trackId;
    boolean muted;

    private QNTrackInfo(QNSourceType sourceType, boolean master) {
        this.sourceType = sourceType;
        this.master = master;
    }

    public String getTrackId() {
        return trackId;
    }

    public QNTrackKind getTrackKind() {
        return sourceType == QNSourceType.AUDIO ? QNTrackKind.AUDIO : QNTrackKind.VIDEO;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public static class Builder {
        private QNSourceType sourceType;
        private boolean master;

        public Builder setSourceType(QNSourceType sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public Builder setMaster(boolean master) {
            this.master = master;
            return this;
        }

        public QNTrackInfo create() {
            return new QNTrackInfo(sourceType, master);
        }
    }
}
