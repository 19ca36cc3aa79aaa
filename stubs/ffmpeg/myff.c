/*
 * Stand-in for the app's native ffmpeg library (libmyff.so) behind
 * com.zennelio.ffmpeg4android.FFmpegNative: exec runs Debian's ffmpeg with the
 * given arguments, getDuration asks ffprobe for a file's length.
 */
#include <jni.h>
#include <fcntl.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

/* Runs argv[0] from PATH without a shell, stdin from /dev/null; returns the
 * exit status, or -1 when it could not run. When out is given, the child's
 * stdout is read into it. */
static int run(char **argv, char *out, size_t outlen)
{
	int fds[2];
	if (out && pipe(fds) != 0)
		return -1;
	pid_t pid = fork();
	if (pid < 0)
		return -1;
	if (pid == 0) {
		int devnull = open("/dev/null", O_RDWR);
		dup2(devnull, 0);
		if (out) {
			dup2(fds[1], 1);
			close(fds[0]);
		} else {
			dup2(devnull, 1);
		}
		execvp(argv[0], argv);
		_exit(127);
	}
	if (out) {
		size_t n = 0;
		ssize_t r;
		close(fds[1]);
		while (n + 1 < outlen && (r = read(fds[0], out + n, outlen - 1 - n)) > 0)
			n += r;
		out[n] = 0;
		close(fds[0]);
	}
	int status;
	if (waitpid(pid, &status, 0) < 0 || !WIFEXITED(status))
		return -1;
	return WEXITSTATUS(status);
}

JNIEXPORT jint JNICALL
Java_com_zennelio_ffmpeg4android_FFmpegNative_exec(JNIEnv *env, jobject self, jobjectArray cmd)
{
	jsize n = (*env)->GetArrayLength(env, cmd);
	if (n == 0)
		return 1;
	char **argv = calloc(n + 1, sizeof(char *));
	for (jsize i = 0; i < n; i++) {
		jstring s = (jstring) (*env)->GetObjectArrayElement(env, cmd, i);
		const char *c = (*env)->GetStringUTFChars(env, s, NULL);
		argv[i] = strdup(c);
		(*env)->ReleaseStringUTFChars(env, s, c);
	}
	int status = run(argv, NULL, 0);
	for (jsize i = 0; i < n; i++)
		free(argv[i]);
	free(argv);
	return status == 0 ? 0 : 1;
}

JNIEXPORT jint JNICALL
Java_com_zennelio_ffmpeg4android_FFmpegNative_getDuration(JNIEnv *env, jobject self, jstring path)
{
	const char *file = (*env)->GetStringUTFChars(env, path, NULL);
	char *argv[] = { "ffprobe", "-v", "error", "-show_entries", "format=duration",
		"-of", "default=noprint_wrappers=1:nokey=1", (char *) file, NULL };
	char out[256];
	int status = run(argv, out, sizeof out);
	(*env)->ReleaseStringUTFChars(env, path, file);
	if (status != 0)
		return 0;
	double seconds = atof(out);
	return seconds > 0 ? (jint) ceil(seconds) : 0;
}
