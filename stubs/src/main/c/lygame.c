/*
 * Stand-in for the native core liblygame (see README): each native method that the Java code
 * calls is forwarded to the static method of the same name and signature of the Java stand-in
 * stub.lygame.NativeCore (stubs/src/host/java), which plays the native core.
 */
#include <jni.h>

static jclass core(JNIEnv *env, const char *name, const char *sig, jmethodID *method)
{
    jclass cls = (*env)->FindClass(env, "stub/lygame/NativeCore");
    *method = (*env)->GetStaticMethodID(env, cls, name, sig);
    return cls;
}

#define S "Ljava/lang/String;"
#define CB "Lcom/ly/core/nativeapi/AdsApi$OpenAdCallback;"

/* a void method of class C (package path with '_'), with its parameters P and arguments A */
#define FORWARD_VOID(C, NAME, SIG, P, ...) \
    JNIEXPORT void JNICALL Java_com_ly_core_##C##_##NAME(JNIEnv *env, jclass cls P) \
    { jmethodID m; jclass c = core(env, #NAME, SIG, &m); (*env)->CallStaticVoidMethod(env, c, m, ##__VA_ARGS__); }

#define FORWARD(T, CALL, C, NAME, SIG, P, ...) \
    JNIEXPORT T JNICALL Java_com_ly_core_##C##_##NAME(JNIEnv *env, jclass cls P) \
    { jmethodID m; jclass c = core(env, #NAME, SIG, &m); return (*env)->CALL(env, c, m, ##__VA_ARGS__); }

#define COMMA ,

FORWARD_VOID(nativ_JniSdkManager, nativeInit, "(I)V", COMMA jint type, type)
FORWARD_VOID(nativ_JniSdkManager, nativeFirstActivityInit, "()V", )
FORWARD_VOID(nativ_JniSdkManager, nativeUpdate, "()V", )
FORWARD_VOID(nativ_JniSdkManager, nativeOnBecameForeground, "()V", )
FORWARD_VOID(nativ_JniSdkManager, nativeOnBecameBackground, "()V", )
FORWARD_VOID(nativ_JniSdkManager, nativeOnOpenMiniAppReturn, "(Z)V", COMMA jboolean b, b)
FORWARD(jboolean, CallStaticBooleanMethod, nativ_JniSdkManager, nativeIsAgreeUserAgreement, "()Z", )
FORWARD_VOID(nativ_JniSdkManager, nativeSetUserAgreement, "(Z)V", COMMA jboolean b, b)

FORWARD(jobject, CallStaticObjectMethod, nativ_JniSysConfig, nativeGetProperty, "(" S ")" S, COMMA jstring key, key)

FORWARD_VOID(nativ_JniPayManager, nativeOnPayFinish, "(III" S S S ")V",
    COMMA jint id COMMA jint result COMMA jint code COMMA jstring msg COMMA jstring order COMMA jstring extra,
    id, result, code, msg, order, extra)
FORWARD_VOID(nativ_JniPayManager, nativeOnCheckWaitHandleOrderFinish, "(" S ")V", COMMA jstring json, json)

FORWARD_VOID(nativ_JniShareManager, nativeOnShareFinish, "(I" S ")V", COMMA jint code COMMA jstring reason, code, reason)

FORWARD_VOID(nativ_JniAdManager, nativeOnAdSourceLoadSuccess, "(" S ")V", COMMA jstring agent, agent)
FORWARD_VOID(nativ_JniAdManager, nativeOnAdSourceLoadFail, "(" S ")V", COMMA jstring agent, agent)
FORWARD_VOID(nativ_JniAdManager, setAutoLoadNativeAd, "(" S "I)V", COMMA jstring pos COMMA jint n, pos, n)
FORWARD_VOID(nativ_JniAdManager, preloadNativeAd, "(" S "I)V", COMMA jstring pos COMMA jint n, pos, n)
FORWARD(jint, CallStaticIntMethod, nativ_JniAdManager, getNativeAdCount, "(" S ")I", COMMA jstring pos, pos)
FORWARD(jint, CallStaticIntMethod, nativ_JniAdManager, fetchUseNativeAd, "(" S ")I", COMMA jstring pos, pos)
FORWARD(jint, CallStaticIntMethod, nativ_JniAdManager, createNewNativeAd, "(" S S S S ")I",
    COMMA jstring agent COMMA jstring type COMMA jstring pos COMMA jstring placement, agent, type, pos, placement)
FORWARD_VOID(nativ_JniAdManager, nativeAdParamOnLoadSuccess, "(I)V", COMMA jint id, id)
FORWARD_VOID(nativ_JniAdManager, nativeAdParamOnLoadFail, "(II" S S S ")V",
    COMMA jint id COMMA jint code COMMA jstring msg COMMA jstring sdkCode COMMA jstring sdkMsg, id, code, msg, sdkCode, sdkMsg)
FORWARD_VOID(nativ_JniAdManager, nativeAdParamOnShowSuccess, "(I)V", COMMA jint id, id)
FORWARD_VOID(nativ_JniAdManager, nativeAdParamOnShowFailed, "(II" S S S ")V",
    COMMA jint id COMMA jint code COMMA jstring msg COMMA jstring sdkCode COMMA jstring sdkMsg, id, code, msg, sdkCode, sdkMsg)
FORWARD_VOID(nativ_JniAdManager, nativeAdParamOnReward, "(I)V", COMMA jint id, id)
FORWARD_VOID(nativ_JniAdManager, nativeAdParamOnClosed, "(I)V", COMMA jint id, id)
FORWARD_VOID(nativ_JniAdManager, nativeAdParamOnClicked, "(I)V", COMMA jint id, id)

FORWARD(jboolean, CallStaticBooleanMethod, nativeapi_AdsApi, isAdReady, "(" S ")Z", COMMA jstring pos, pos)
FORWARD_VOID(nativeapi_AdsApi, openAd, "(" S ")V", COMMA jstring pos, pos)
FORWARD_VOID(nativeapi_AdsApi, openAd2, "(" S CB ")V", COMMA jstring pos COMMA jobject cb, pos, cb)
FORWARD_VOID(nativeapi_AdsApi, closeAd, "(" S ")V", COMMA jstring pos, pos)
FORWARD_VOID(nativeapi_AdsApi, closeAllBannerAd, "()V", )
FORWARD_VOID(nativeapi_AdsApi, loadExpressAd, "(" S "II)V", COMMA jstring pos COMMA jint w COMMA jint h, pos, w, h)
FORWARD_VOID(nativeapi_AdsApi, openExpressAd, "(" S "IIII" CB ")V",
    COMMA jstring pos COMMA jint w COMMA jint h COMMA jint l COMMA jint t COMMA jobject cb, pos, w, h, l, t, cb)
FORWARD(jobject, CallStaticObjectMethod, nativeapi_AdsApi, getContentAdParam, "(" S ")Ljava/util/Map;", COMMA jstring pos, pos)
