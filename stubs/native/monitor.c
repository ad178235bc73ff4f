/*
 * libmonitor: a plain stand-in for the SDK's keep-alive daemon (common.monitor.DaemonMoniter).
 * The real library keeps a watcher process that runs the given "am start" command when the app
 * dies; there is no such host here, so the stand-in takes the command and keeps it, and starts
 * nothing. DaemonMoniterTest reads the kept command back through keptCommand.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static char *command;

JNIEXPORT void JNICALL Java_com_quavador_common_monitor_DaemonMoniter_startMonitor(JNIEnv *env, jobject self, jstring cmd) {
    const char *s;
    if (!cmd) return;
    s = (*env)->GetStringUTFChars(env, cmd, NULL);
    free(command);
    command = strdup(s);
    (*env)->ReleaseStringUTFChars(env, cmd, s);
}

JNIEXPORT jstring JNICALL Java_com_quavador_common_monitor_DaemonMoniterTest_keptCommand(JNIEnv *env, jclass cls) {
    return command ? (*env)->NewStringUTF(env, command) : NULL;
}
