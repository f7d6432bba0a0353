/*
 * Stand-in for the Longse/Bitdog native SDK (libLsBitdogCloudAppSdk and its codec libraries; outside
 * SDK, no registry serves it): the native methods of com.xc.p2pVideo.NativeMediaPlayer that the app's
 * Longse jobs call. Device sessions, live and recorded streams are answered from what the Java-side
 * stand-in knows of the device (com.fenlenia.lsplat.LsPlatform asks the Longse platform for it), as the
 * SDK's events: NativePostEventString(910, JSON) for answers, NativePostEvent(901/909) for a first frame
 * and its size, NativePostEventString(906) for the recording's play time. No video is decoded; captures
 * and recordings are written as empty files. Built by the Maven build against the JDK's jni.h; the
 * codec libraries it names (avutil-56, ...) are empty libraries of those names.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static JavaVM *vm;
static jclass player_class;   /* com.xc.p2pVideo.NativeMediaPlayer */
static jclass platform_class; /* com.fenlenia.lsplat.LsPlatform */
static jmethodID post_event, post_event_string, session_of, records_of;
static int next_player_id = 1;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved) {
    JNIEnv *env;
    vm = jvm;
    if ((*jvm)->GetEnv(jvm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
    /* Looked up here: FindClass answers from the class loader that loaded this library. */
    jclass c = (*env)->FindClass(env, "com/xc/p2pVideo/NativeMediaPlayer");
    if (c == NULL) return JNI_ERR;
    player_class = (*env)->NewGlobalRef(env, c);
    post_event = (*env)->GetStaticMethodID(env, c, "NativePostEvent", "(III)V");
    post_event_string = (*env)->GetStaticMethodID(env, c, "NativePostEventString", "(ILjava/lang/String;I)V");
    c = (*env)->FindClass(env, "com/fenlenia/lsplat/LsPlatform");
    if (c == NULL) return JNI_ERR;
    platform_class = (*env)->NewGlobalRef(env, c);
    session_of = (*env)->GetStaticMethodID(env, c, "session", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I");
    records_of = (*env)->GetStaticMethodID(env, c, "records", "(Ljava/lang/String;IJJ)Ljava/lang/String;");
    return JNI_VERSION_1_6;
}

/* ---- small helpers: Java strings, the few JSON fields the requests carry */

static char *utf(JNIEnv *env, jstring s) {
    if (s == NULL) return strdup("");
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return copy;
}

/* The text value of "key" in a flat JSON object ("" when absent). */
static void json_text(const char *json, const char *key, char *out, size_t n) {
    char pattern[64];
    snprintf(pattern, sizeof pattern, "\"%s\"", key);
    out[0] = 0;
    const char *p = strstr(json, pattern);
    if (p == NULL) return;
    p = strchr(p + strlen(pattern), ':');
    if (p == NULL) return;
    p++;
    while (*p == ' ') p++;
    if (*p == '"') {
        p++;
        size_t i = 0;
        while (*p && *p != '"' && i + 1 < n) {
            if (*p == '\\' && p[1]) p++;
            out[i++] = *p++;
        }
        out[i] = 0;
    } else {
        size_t i = 0;
        while (*p == '[' || *p == ' ') p++;
        while (*p && *p != ',' && *p != '}' && *p != ']' && i + 1 < n) out[i++] = *p++;
        out[i] = 0;
    }
}

static long json_long(const char *json, const char *key, long fallback) {
    char v[64];
    json_text(json, key, v, sizeof v);
    return v[0] ? atol(v) : fallback;
}

static void post_json(JNIEnv *env, const char *json, int player_id) {
    jstring s = (*env)->NewStringUTF(env, json);
    (*env)->CallStaticVoidMethod(env, player_class, post_event_string, 910, s, player_id);
    (*env)->DeleteLocalRef(env, s);
}

static void answer(JNIEnv *env, const char *type, int code, const char *device, long channel, int player_id) {
    char json[512];
    snprintf(json, sizeof json, "{\"type\":\"%s\",\"code\":%d,\"device_id\":\"%s\",\"channel_id\":%ld}",
             type, code, device, channel);
    post_json(env, json, player_id);
}

/* The device's answer to a session with these credentials (0, 401 wrong credentials, 400 offline, 404 unknown). */
static int session(JNIEnv *env, const char *device, const char *json) {
    char user[128], pwd[128];
    json_text(json, "dev_username", user, sizeof user);
    json_text(json, "dev_passwd", pwd, sizeof pwd);
    jstring d = (*env)->NewStringUTF(env, device), u = (*env)->NewStringUTF(env, user), w = (*env)->NewStringUTF(env, pwd);
    jint code = (*env)->CallStaticIntMethod(env, platform_class, session_of, d, u, w);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        code = 10001;
    }
    return code;
}

/* A stream that opened: its first frame (901, as the SDK reports it) and the frame's size (909). */
static void first_frame(JNIEnv *env, int player_id) {
    (*env)->CallStaticVoidMethod(env, player_class, post_event, 909, 1280, 720);
    (*env)->CallStaticVoidMethod(env, player_class, post_event, 901, 1, player_id);
}

static void touch(const char *path) {
    FILE *f = fopen(path, "wb");
    if (f) fclose(f);
}

#define NMP(name) Java_com_xc_p2pVideo_NativeMediaPlayer_##name

/* ---- sessions and live streams */

/* JniVideoPlay(devs, player id, request JSON, service path): the session answer, then the stream. */
JNIEXPORT jint JNICALL NMP(JniVideoPlay)(JNIEnv *env, jclass cls, jstring devs, jstring user, jstring json, jstring service) {
    char *device = utf(env, devs), *id = utf(env, user), *req = utf(env, json);
    char cmd[64];
    json_text(req, "cmd", cmd, sizeof cmd);
    long channel = json_long(req, "channels", json_long(req, "channel", 0));
    int player_id = atoi(id);
    int code = session(env, device, req);
    answer(env, "session_status", code, device, channel, player_id);
    if (code == 0) {
        answer(env, "stream_info", 0, device, channel, player_id);
        if (strcmp(cmd, "cmd_play_live_video") == 0) {
            char percent[256];
            snprintf(percent, sizeof percent,
                     "{\"type\":\"live_playing_percent\",\"code\":0,\"percent\":100,\"connType\":1,\"device_id\":\"%s\",\"channel_id\":%ld}",
                     device, channel);
            post_json(env, percent, player_id);
            first_frame(env, player_id);
        }
    }
    free(device); free(id); free(req);
    return code;
}

JNIEXPORT jint JNICALL NMP(JniVideoStreamExchange)(JNIEnv *env, jclass cls, jstring devs, jstring user, jstring pwd, jint remote) {
    return 0;
}

/* A player for one device channel: its id, which the stream events name. */
JNIEXPORT jint JNICALL NMP(JniCreateVideoPlayer)(JNIEnv *env, jclass cls, jobject player, jobject view, jstring id, jint channel,
                                                 jint stream, jint t, jint recv, jstring name, jint show) {
    return next_player_id++;
}

JNIEXPORT jint JNICALL NMP(JniCloseVideoPlay)(JNIEnv *env, jclass cls, jint id, jstring json) { return 0; }

JNIEXPORT jint JNICALL NMP(JniGetDeviceStreamStates)(JNIEnv *env, jclass cls, jstring devs, jstring json) {
    char *device = utf(env, devs), *req = utf(env, json);
    int code = session(env, device, req);
    answer(env, "session_status", code, device, json_long(req, "channel", 0), 0);
    free(device); free(req);
    return code;
}

/* Parameter requests (get/set): answered for a device the session accepts. */
static jint param_request(JNIEnv *env, jstring devId, jstring json) {
    char *device = utf(env, devId), *req = utf(env, json);
    char cmd[64];
    json_text(req, "cmd", cmd, sizeof cmd);
    long channel = json_long(req, "channel", json_long(req, "channel_id", 0));
    int code = session(env, device, req);
    answer(env, "session_status", code, device, channel, 0);
    if (code == 0) answer(env, strstr(cmd, "get") ? "get_param" : "set_param", 0, device, channel, 0);
    free(device); free(req);
    return code;
}

JNIEXPORT jint JNICALL NMP(JniSendJsonReqToPlatformV2)(JNIEnv *env, jclass cls, jstring devId, jstring json) {
    return param_request(env, devId, json);
}

JNIEXPORT jint JNICALL NMP(JniSendLocalJsonReqToPlatformV2)(JNIEnv *env, jclass cls, jstring devId, jstring json) {
    return param_request(env, devId, json);
}

JNIEXPORT jint JNICALL NMP(JniOpenAudio)(JNIEnv *env, jclass cls, jint id, jstring json) { return 0; }
JNIEXPORT jint JNICALL NMP(JniCloseAudio)(JNIEnv *env, jclass cls, jint id, jstring json) { return 0; }

JNIEXPORT jint JNICALL NMP(JniPTZCmdControl)(JNIEnv *env, jclass cls, jstring devs, jstring json) {
    char *device = utf(env, devs), *req = utf(env, json);
    answer(env, "ptz_status", 0, device, json_long(req, "channel", 0), 0);
    free(device); free(req);
    return 0;
}

/* ---- recordings */

/* The recordings of a channel between start_time and end_time (epoch milliseconds), as record_search data. */
JNIEXPORT jint JNICALL NMP(JniGetRecordSearchReq)(JNIEnv *env, jclass cls, jstring devId, jstring json) {
    char *device = utf(env, devId), *req = utf(env, json);
    long channel = json_long(req, "channel_id", 0);
    int code = session(env, device, req);
    if (code != 0) {
        answer(env, "record_search", code, device, channel, 0);
    } else {
        jstring d = (*env)->NewStringUTF(env, device);
        jstring found = (jstring) (*env)->CallStaticObjectMethod(env, platform_class, records_of, d, (jint) channel,
                                                                 (jlong) json_long(req, "start_time", 0),
                                                                 (jlong) json_long(req, "end_time", 0));
        char *data = utf(env, found);
        size_t n = strlen(data) + 256;
        char *reply = malloc(n);
        snprintf(reply, n, "{\"type\":\"record_search\",\"code\":0,\"device_id\":\"%s\",\"channel_id\":%ld,\"data\":%s}",
                 device, channel, data[0] ? data : "[]");
        post_json(env, reply, 0);
        free(reply); free(data);
    }
    free(device); free(req);
    return code;
}

/* A recording played from start_time: its stream opens and reports where it plays (906). */
JNIEXPORT jint JNICALL NMP(JniPlayRecordStream)(JNIEnv *env, jclass cls, jint id, jstring json) {
    char *req = utf(env, json);
    char device[128], time[64];
    json_text(req, "device_id", device, sizeof device);
    json_text(req, "start_time", time, sizeof time);
    long channel = json_long(req, "channel_id", 0);
    char percent[256];
    snprintf(percent, sizeof percent,
             "{\"type\":\"record_playing_percent\",\"code\":0,\"percent\":100,\"connType\":1,\"device_id\":\"%s\",\"channel_id\":%ld}",
             device, channel);
    post_json(env, percent, id);
    first_frame(env, id);
    jstring t = (*env)->NewStringUTF(env, time);
    (*env)->CallStaticVoidMethod(env, player_class, post_event_string, 906, t, id);
    free(req);
    return 0;
}

JNIEXPORT jint JNICALL NMP(JniSkipRecordStream)(JNIEnv *env, jclass cls, jint id, jstring json) {
    return NMP(JniPlayRecordStream)(env, cls, id, json);
}

JNIEXPORT jint JNICALL NMP(JniStopRecordStream)(JNIEnv *env, jclass cls, jint id, jstring json) { return 0; }

static jint record_answer(JNIEnv *env, const char *type, jint id, jstring json) {
    char *req = utf(env, json);
    char device[128];
    json_text(req, "device_id", device, sizeof device);
    answer(env, type, 0, device, json_long(req, "channel_id", 0), id);
    free(req);
    return 0;
}

JNIEXPORT jint JNICALL NMP(JniRecordVideoVariableSpeed)(JNIEnv *env, jclass cls, jint id, jstring json) {
    return record_answer(env, "variable_record", id, json);
}
JNIEXPORT jint JNICALL NMP(JniRecordVideoPause)(JNIEnv *env, jclass cls, jint id, jstring json) {
    return record_answer(env, "pause_record", id, json);
}
JNIEXPORT jint JNICALL NMP(JniRecordVideoResume)(JNIEnv *env, jclass cls, jint id, jstring json) {
    return record_answer(env, "resume_record", id, json);
}

JNIEXPORT jint JNICALL NMP(JniDownRecordFile)(JNIEnv *env, jclass cls, jint id, jstring json, jstring path) {
    char *p = utf(env, path);
    touch(p);
    free(p);
    return 0;
}
JNIEXPORT jint JNICALL NMP(JniStopDownRecordFile)(JNIEnv *env, jclass cls, jint id, jstring json) { return 0; }

/* ---- local media: captures and recordings are files with no picture in them */

JNIEXPORT jint JNICALL NMP(JniVideoPlayerStartRecord)(JNIEnv *env, jclass cls, jint id, jstring path) {
    char *p = utf(env, path);
    touch(p);
    free(p);
    return 0;
}
JNIEXPORT jint JNICALL NMP(JniVideoPlayerStopRecord)(JNIEnv *env, jclass cls, jint id) { return 0; }

/* The recording as an MP4 file: the recorded bytes copied (moved when b_move_file is set). */
JNIEXPORT jint JNICALL NMP(JniToMp4File)(JNIEnv *env, jclass cls, jstring in, jstring out, jint move) {
    char *src = utf(env, in), *dst = utf(env, out);
    FILE *i = fopen(src, "rb"), *o = fopen(dst, "wb");
    int code = (i && o) ? 0 : -1;
    if (i && o) {
        char buf[8192];
        size_t n;
        while ((n = fread(buf, 1, sizeof buf, i)) > 0) fwrite(buf, 1, n, o);
    }
    if (i) fclose(i);
    if (o) fclose(o);
    if (code == 0 && move) remove(src);
    free(src); free(dst);
    return code;
}

JNIEXPORT jint JNICALL NMP(JniGetCapture)(JNIEnv *env, jclass cls, jstring session, jint quality) { return 0; }
JNIEXPORT jint JNICALL NMP(JniOpenVoiceTalk)(JNIEnv *env, jclass cls, jint id, jstring json, jint out) { return 0; }
JNIEXPORT jint JNICALL NMP(JniCloseVoiceTalk)(JNIEnv *env, jclass cls, jint id, jstring json) { return 0; }
JNIEXPORT void JNICALL NMP(JniCloseAudioCallPlayer)(JNIEnv *env, jclass cls, jstring devId, jint channel) {}
JNIEXPORT jint JNICALL NMP(JniUploadFaceLibReq)(JNIEnv *env, jclass cls, jstring devId, jstring json) { return 0; }

/* ---- the SDK itself */

JNIEXPORT jint JNICALL NMP(JniAppInit)(JNIEnv *env, jclass cls, jstring log, jint cache, jstring ip, jstring name, jstring pwd, jint port) {
    return 0;
}
JNIEXPORT void JNICALL NMP(JniAppExit)(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL NMP(JniAppClassExist)(JNIEnv *env, jclass cls) {}
JNIEXPORT jint JNICALL NMP(JniInitClassToJni)(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT void JNICALL NMP(JniEnableDebugLog)(JNIEnv *env, jclass cls, jint level) {}
/* No device answers on the local network here. */
JNIEXPORT jstring JNICALL NMP(JniGetLocalDevices)(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, "[]"); }
JNIEXPORT void JNICALL NMP(JniWifiLinkSendOpen)(JNIEnv *env, jclass cls, jstring ssid, jstring pwd, jstring host) {}
JNIEXPORT void JNICALL NMP(JniWifiLinkSendStart)(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL NMP(JniWifiLinkSendStop)(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL NMP(JniWifiLinkSendClose)(JNIEnv *env, jclass cls) {}
JNIEXPORT jint JNICALL NMP(JniDeleteAllLocalDevices)(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL NMP(JniDeleteDevSession)(JNIEnv *env, jclass cls, jstring devId) { return 0; }
JNIEXPORT jint JNICALL NMP(JniDeleteDevLocalSession)(JNIEnv *env, jclass cls, jstring devId) { return 0; }
