/*
 * Stand-in for the RTC SDK's peer connection settings. The media engine that reads them can't be
 * had here, so the stand-in takes them and nothing more.
 */
package com.lenovo.rtc;

public class PeerConnectionUtil {
    public static class PeerConnectionParameters {
        public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, boolean tracing,
                int videoWidth, int videoHeight, int videoFps, int videoStartBitrate, String videoCodec,
                boolean videoCodecHwAcceleration, boolean captureToTexture, int audioStartBitrate,
                String audioCodec, boolean noAudioProcessing, boolean aecDump, boolean useOpenSLES) {
        }
    }
}
