/*
 * Wraps native code from the JniUtils library behind one shared instance, passing buffers, sizes
 * and texture ids straight to native methods.
 */
package com.lenovo.arsdk.lotuslibs.utils;

public class NdkUtils {
    private  static NdkUtils ndkinstance;

    static {
        // Loading at class initialization binds the native methods before any call; a missing
        // library makes class loading fail.
        System.loadLibrary("JniUtils");
    }

    /**
     * Creates the instance on first call, then returns that same one.
     */
    public static NdkUtils Instance (){
        if(null == ndkinstance){
            ndkinstance =  new NdkUtils();
        }
        return ndkinstance;
    }


    public native void initRTCDownBuff(byte[] buff , int size);

    public native void releaseRTCDwonBuff();


    public native void initGLCurrent(int width , int height);

    public native void makeGLCurrent();

    public native void drawGLCurrent(int textureid);

    public native void swapGLCurrent();

    public native void doneGLCurrent();

    public native void releaseGLCurrent();
}
