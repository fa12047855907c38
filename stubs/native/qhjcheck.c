/*
 * Stand-in for the native library qhjcheck, which is not part of this project. The real library
 * hands the app its AES key and IV; this one hands over a fresh random 16-character key and IV,
 * made once per process, so the app and the stand-in server in the same process agree on them.
 */
#include <jni.h>
#include <stdio.h>

static const char CHARS[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
static char kinfo[17];
static char iinfo[17];

static void fill(char *out) {
    unsigned char bytes[16];
    FILE *random = fopen("/dev/urandom", "rb");
    if (random == NULL || fread(bytes, 1, sizeof bytes, random) != sizeof bytes) {
        perror("qhjcheck: /dev/urandom");
    }
    if (random != NULL) {
        fclose(random);
    }
    for (int i = 0; i < 16; i++) {
        out[i] = CHARS[bytes[i] % (sizeof CHARS - 1)];
    }
    out[16] = '\0';
}

JNIEXPORT jint JNI_OnLoad(JavaVM *vm, void *reserved) {
    fill(kinfo);
    fill(iinfo);
    return JNI_VERSION_1_6;
}

JNIEXPORT jstring JNICALL Java_com_project_app_ui_activity_Qhjcheck_getKinfo(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, kinfo);
}

JNIEXPORT jstring JNICALL Java_com_project_app_ui_activity_Qhjcheck_getIinfo(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, iinfo);
}
