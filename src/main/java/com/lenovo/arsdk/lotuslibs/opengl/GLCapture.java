/*
 * Renders an OpenGL texture into an offscreen surface on a worker thread, reads the pixels back as
 * RGBA bytes and hands them to WebRTCClient as video frames, throttled to a set frame rate. The
 * call order is initCapturing, which sets sizes, creates the GL surface through NdkUtils and
 * allocates buffers, then startCapturing, then captureFrame for each new texture, then
 * stopCapturing. The caller thread only stores a texture id and raises a flag. The worker polls
 * that flag, does all GL work under a lock and clears it. isRunning records whether a worker is
 * active, so a new one can be started after a stop or an error.
 */
package com.lenovo.arsdk.lotuslibs.opengl;

import android.opengl.GLES20;
import android.util.Log;

import com.lenovo.arsdk.lotuslibs.utils.NdkUtils;
import com.lenovo.rtc.WebRTCClient;

import java.nio.ByteBuffer;

public class GLCapture {

    private static final String TAG = "Unity-Capture";
    /**
     * The lock is static, so it is shared by every GLCapture instance. Only one instance at a time
     * can run the render-and-read block.
     */
    private static Object ObjectLock = new Object();
    private volatile EncodeThread encodeThread = null;

    private ByteBuffer rgbaBuf;
    private byte[] TextureData;

    private int videoWidth = 1280;
    private int videoHeight = 720;
    private int captureWidth = 320;
    private int captureHeight = 1080;
    /**
     * A rate of 0 makes the division in run throw ArithmeticException. The catch logs it and the
     * worker exits.
     */
    private int mFrameRate = 0;
    private int mVideoRotation = 180;
    private volatile boolean isRunning = false;
    private WebRTCClient webRtcClient;
    private boolean hasInit = false;

    public GLCapture() {
    }


    private class EncodeThread extends Thread {
        private static final String TAG = "Unity-GLCapture";

        private long mFrameStartTime = 0;

        /**
         * These flags are volatile so that writes from the caller thread, through pushFrame and
         * queryStop, are seen by the polling loop.
         */
        private volatile boolean newFrameIsAvailable = false;
        private volatile boolean isStopped = false;

        private int textureID;

        EncodeThread() {

        }

        public void run() {
            isStopped = false;
            try {
                while (!isStopped) {
                    if (newFrameIsAvailable) {
                        synchronized (ObjectLock) {
                            // Order matters: make the context current, size the viewport to the
                            // capture surface, draw the texture, swap, read the pixels, then
                            // release the context.
                            NdkUtils.Instance().makeGLCurrent();
                            GLES20.glViewport(0, 0, captureWidth, captureHeight);

                            NdkUtils.Instance().drawGLCurrent(textureID);
                            NdkUtils.Instance().swapGLCurrent();

                            // glReadPixels writes from the buffer's current position, so it is
                            // reset first. It is reset again before get, which copies the frame
                            // into TextureData. Both hold captureWidth*captureHeight*4 bytes, so
                            // get fills the array exactly.
                            rgbaBuf.position(0);
                            GLES20.glReadPixels(0, 0,
                                    captureWidth, captureHeight,
                                    GLES20.GL_RGBA,
                                    GLES20.GL_UNSIGNED_BYTE,
                                    rgbaBuf);
                            rgbaBuf.position(0);
                            rgbaBuf.get(TextureData);
                            if (webRtcClient != null) {
                                // The frame is reported with the video size, not the capture size,
                                // together with the configured rotation.
                                webRtcClient.updateImageBuffer(TextureData, videoWidth, videoHeight, mVideoRotation);
                            }


                            NdkUtils.Instance().doneGLCurrent();
                        }

                        newFrameIsAvailable = false;
                        mFrameStartTime = System.currentTimeMillis();
                    }

                    // Integer pacing: at 30 fps, 1000/30 gives 33 ms. If 10 ms have passed since
                    // the last frame finished, the loop sleeps 23 ms.
                    long timeGap = 1000 / mFrameRate - (System.currentTimeMillis() - mFrameStartTime);
                    if (timeGap > 0) {
                        sleep(timeGap);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "EncodeThread error : ", e);
            } finally {
                // Clearing isRunning on any exit lets startCapturing create a new thread after an
                // error or a stop, unless a newer thread has already replaced this one.
                Log.e(TAG, "EncodeThread error : finally ");
                if (encodeThread == this) {
                    isRunning = false;
                }
                isStopped = true;
            }
            if (encodeThread == this) {
                isRunning = false;
            }
            isStopped = true;
        }

        public void queryStop() {
            isStopped = true;
        }

        public void pushFrame(int texId) {
            // Only the latest texture id is kept: a push before the worker reads it replaces the
            // earlier one.
            textureID = texId;
            newFrameIsAvailable = true;
        }
    }

    public void setWebRTCClient(WebRTCClient wc) {
        webRtcClient = wc;
    }

    public void initCapturing(int width, int height, int framerate, int videorotation, WebRTCClient wc) {
        Log.d(TAG, "--- initCapturing: " + width + "x" + height + ", " + framerate + ", " + videorotation);
        videoWidth = width;
        videoHeight = height;
        // A video height of 480 selects a 160x720 capture surface. Any other height uses 320x1080.
        if (videoHeight == 480) {
            captureWidth = 160;
            captureHeight = 720;
        } else {
            captureWidth = 320;
            captureHeight = 1080;
        }

        NdkUtils.Instance().initGLCurrent(captureWidth, captureHeight);

        mFrameRate = framerate;
        webRtcClient = wc;
        // Four bytes per RGBA pixel. For example, 320*1080*4 gives 1,382,400 bytes.
        TextureData = new byte[captureWidth * captureHeight * 4];
        rgbaBuf = ByteBuffer.allocateDirect(captureWidth * captureHeight * 4);
        mVideoRotation = videorotation;
        hasInit = true;
    }

    public void startCapturing() {
        if (!hasInit) {
            Log.e(TAG, "Error startCapturing by NOT inited!!!!");
            return;
        }
        // isRunning blocks a second worker while one is active. It is set only after the thread
        // has started.
        if (!isRunning) {
            encodeThread = new EncodeThread();
            encodeThread.start();

            isRunning = true;
        }
    }

    public void captureFrame(int textureID) {
        // Requires a prior startCapturing: until then encodeThread is null.
        encodeThread.pushFrame(textureID);
    }

    public void stopCapturing() {
        Log.d(TAG, "--- stopCapturing");
        // isRunning is cleared at once, so startCapturing can launch a new worker before the old
        // loop exits. The old worker's finally block then sees that it was replaced and leaves the
        // flag alone.
        isRunning = false;
        encodeThread.queryStop();
    }

    public boolean isRunning() {
        return isRunning;
    }
}
