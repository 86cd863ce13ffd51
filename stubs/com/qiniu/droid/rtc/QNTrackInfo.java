// Stand-in for the RTC library's track: its source, the id that publishing gives it, its mute flag.
package com.qiniu.droid.rtc;

public class QNTrackInfo {
    private final QNSourceType sourceType;
    String trackId;
    boolean muted;

    private QNTrackInfo(QNSourceType sourceType) {
        this.sourceType = sourceType;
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

        public Builder setSourceType(QNSourceType sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        /**
         * The flag is dropped here, where the library marks the track as the master one of its
         * kind.
         */
        public Builder setMaster(boolean master) {
            return this;
        }

        public QNTrackInfo create() {
            return new QNTrackInfo(sourceType);
        }
    }
}
