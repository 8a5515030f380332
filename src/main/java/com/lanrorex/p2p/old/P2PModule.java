/*
 * Singleton wrapper over the native P2P library, reached through p2pNativeInterface. The first
 * getInstance call with credentials stores them and a random UUID in static fields, then
 * constructs the module. Construction loads the library, initialises the SDK and passes the app
 * info along. getPlayPath opens a channel natively and returns the address to play. stopPlay
 * closes the native session, and closeModule also drops the singleton so the next getInstance
 * builds it again.
 */
package com.lanrorex.p2p.old;

import android.content.Context;

import java.util.UUID;

/*JAVA-APP BASE接口*/
public class P2PModule {

    private static final String DYNAMIC_LIB_NAME = "libvbyte-v7a";

    private static String mAppId;
    private static String mAppKey;
    private static String mAppSecret;
    private static   String mUUID;
    private static Context mContext = null;

    private   static  String mChannel = null;
    private static String mFifoPath = null;
    private static  P2PModule mP2pInstance = null;
    private static  int mPlayerMode = 1;

    public static P2PModule getInstance(String appId, String appKey, String appSecret, Context context) {
        // Credentials are taken only when no instance exists, and later calls with other arguments
        // get the existing instance unchanged.
        if (mP2pInstance == null) {
            mAppId = appId;
            mAppKey = appKey;
            mAppSecret = appSecret;
            mUUID = UUID.randomUUID().toString();
            mContext = context;
            mP2pInstance = new P2PModule();
        }
        return (mP2pInstance);
    }

    /**
     * 使用前需要先调用带参数的getInstance()方法
     */
    public static P2PModule getInstance() {
        // If this runs before the credentialed overload, the constructor hands null app id, key,
        // secret and UUID to setAppInfo.
        if (mP2pInstance == null) {
            mP2pInstance = new P2PModule();
        }
        return (mP2pInstance);
    }

    /**
     * 构造函数
     */
    private P2PModule() {

        boolean loadStaticLib = true;

        // substring(3) strips "lib", giving "vbyte-v7a", because loadLibrary adds the platform
        // prefix itself.
        if (loadStaticLib)
            System.loadLibrary(DYNAMIC_LIB_NAME.substring(3));
        else
            System.load(null);

        /*初始化SDK*/
        p2pNativeInterface.initSDK();
        /*设置AKS信息*/
        p2pNativeInterface.setAppInfo(mAppId, mAppKey, mAppSecret, mUUID);
    }

    /**
     * 关闭P2P模块
     */
    public  void  closeModule() {
        p2pNativeInterface.closeNative();
        // The static credentials and UUID are kept, so a later getInstance runs initSDK and
        // setAppInfo again with the same values.
        mP2pInstance = null;
    }

    /*设置事件监听*/
    public  void setP2PHandler(P2PHandler handler) {
        p2pEventHandler eventHandler = p2pEventHandler.getInstance();
        eventHandler.setHandler(handler);
    }

    /**
     * 获取 P2P 播放地址
     * @param channelName 频道名
     * @param playMode 播放模式
     * @param startPos 文件POS
     * @return 播放地址
     */
    public String getPlayPath(String channelName, int playMode, int startPos) {
        // The channel and mode are kept in static fields shared by every caller.
        mChannel = channelName;
        mPlayerMode = playMode;
        p2pNativeInterface.openNative(mChannel, mPlayerMode, startPos);

        return  p2pNativeInterface.getPlayPath();
    }

    /**
     * 获取 P2P 播放地址
     * @param channelName 频道名
     * @param playMode 播放模式
     * @return 播放地址
     */
    public String getPlayPath(String channelName, int playMode) {
        // Defaults the start position to 0, and the overload below defaults the play mode to 1.
        return getPlayPath(channelName, playMode, 0);
    }

    /**
     * 获取 P2P 播放地址
     * @param channelName 频道名
     * @return 播放地址
     */
    public String getPlayPath(String channelName) {
        return getPlayPath(channelName, 1);
    }

    public static String getSDKVersion() {
        return p2pNativeInterface.getSDKVersion();
    }

    /**统计信息*/
    public String getStatistics() {
        return p2pNativeInterface.getStatistics();
    }

    /**
     * 获取当前播放时间
     */
    public int getCurrentPlayTime() {
        return p2pNativeInterface.getCurrentPlayTime();
    }

    public void stopPlay() {
        // Unlike closeModule, this keeps the singleton, so getPlayPath can open a channel again.
        p2pNativeInterface.closeNative();
    }

}
