/*
 * fs-gears: the native part of the gears library.
 *
 * - FsPatcher.doPatch: the project's binary patcher. It applies a bsdiff patch (BSDIFF40 with
 *   bzip2 blocks) to an old file and writes the new file; 0 on success, non-zero on any failure.
 * - FsKeychains: the keychain that hides the project's own secrets. This build holds no items and
 *   no decoder: initNdk does nothing, and every lookup and decrypt answers null.
 */
#include <jni.h>
#include <bzlib.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define HEADER_SIZE 32

/* bsdiff stores each number as eight bytes, little-endian, sign in the top bit. */
static long long offtin(const unsigned char *buf) {
    long long y = buf[7] & 0x7F;
    for (int i = 6; i >= 0; i--) {
        y = y * 256 + buf[i];
    }
    return (buf[7] & 0x80) ? -y : y;
}

static unsigned char *read_file(const char *path, long long *size) {
    FILE *f = fopen(path, "rb");
    if (f == NULL) {
        return NULL;
    }
    unsigned char *data = NULL;
    if (fseek(f, 0, SEEK_END) == 0 && (*size = ftell(f)) >= 0 && fseek(f, 0, SEEK_SET) == 0) {
        data = malloc(*size + 1);
        if (data != NULL && fread(data, 1, *size, f) != (size_t) *size) {
            free(data);
            data = NULL;
        }
    }
    fclose(f);
    return data;
}

/* Decompresses one bzip2 block of the patch; NULL when it is not one. */
static unsigned char *bunzip_all(const unsigned char *src, long long src_len, long long *len) {
    long long cap = src_len * 8 + 1024;
    for (;;) {
        unsigned char *dst = malloc(cap);
        if (dst == NULL) {
            return NULL;
        }
        unsigned int out = (unsigned int) cap;
        int rc = BZ2_bzBuffToBuffDecompress((char *) dst, &out, (char *) src, (unsigned int) src_len, 0, 0);
        if (rc == BZ_OK) {
            *len = out;
            return dst;
        }
        free(dst);
        if (rc != BZ_OUTBUFF_FULL) {
            return NULL;
        }
        cap *= 2;
    }
}

static int bspatch(const char *old_path, const char *patch_path, const char *new_path) {
    long long old_size, patch_size;
    unsigned char *patch = read_file(patch_path, &patch_size);
    if (patch == NULL) {
        return 1;
    }
    unsigned char *old = read_file(old_path, &old_size);
    if (old == NULL) {
        free(patch);
        return 2;
    }
    int result = 3;
    unsigned char *ctrl = NULL, *diff = NULL, *extra = NULL, *new_data = NULL;
    long long ctrl_len, diff_len, extra_len, new_size;
    if (patch_size < HEADER_SIZE || memcmp(patch, "BSDIFF40", 8) != 0) {
        goto done;
    }
    long long bz_ctrl = offtin(patch + 8), bz_diff = offtin(patch + 16);
    new_size = offtin(patch + 24);
    if (bz_ctrl < 0 || bz_diff < 0 || new_size < 0 || HEADER_SIZE + bz_ctrl + bz_diff > patch_size) {
        goto done;
    }
    const unsigned char *bz_extra = patch + HEADER_SIZE + bz_ctrl + bz_diff;
    ctrl = bunzip_all(patch + HEADER_SIZE, bz_ctrl, &ctrl_len);
    diff = bunzip_all(patch + HEADER_SIZE + bz_ctrl, bz_diff, &diff_len);
    extra = bunzip_all(bz_extra, patch + patch_size - bz_extra, &extra_len);
    new_data = malloc(new_size + 1);
    if (ctrl == NULL || diff == NULL || extra == NULL || new_data == NULL || ctrl_len % 24 != 0) {
        goto done;
    }
    long long new_pos = 0, old_pos = 0, diff_pos = 0, extra_pos = 0;
    for (long long c = 0; c < ctrl_len && new_pos < new_size; c += 24) {
        long long add = offtin(ctrl + c), copy = offtin(ctrl + c + 8), seek = offtin(ctrl + c + 16);
        if (add < 0 || copy < 0 || new_pos + add > new_size || diff_pos + add > diff_len) {
            goto done;
        }
        for (long long i = 0; i < add; i++) {
            long long o = old_pos + i;
            new_data[new_pos + i] = diff[diff_pos + i] + (o >= 0 && o < old_size ? old[o] : 0);
        }
        new_pos += add;
        old_pos += add;
        diff_pos += add;
        if (new_pos + copy > new_size || extra_pos + copy > extra_len) {
            goto done;
        }
        memcpy(new_data + new_pos, extra + extra_pos, copy);
        new_pos += copy;
        extra_pos += copy;
        old_pos += seek;
    }
    if (new_pos != new_size) {
        goto done;
    }
    FILE *f = fopen(new_path, "wb");
    if (f == NULL) {
        result = 4;
        goto done;
    }
    result = fwrite(new_data, 1, new_size, f) == (size_t) new_size ? 0 : 4;
    if (fclose(f) != 0) {
        result = 4;
    }
done:
    free(patch);
    free(old);
    free(ctrl);
    free(diff);
    free(extra);
    free(new_data);
    return result;
}

JNIEXPORT jint JNICALL
Java_com_valratix_android_foundation_gears_FsPatcher_doPatch(JNIEnv *env, jclass clazz,
        jstring old_path, jstring patch_path, jstring new_path) {
    if (old_path == NULL || patch_path == NULL || new_path == NULL) {
        return -1;
    }
    const char *o = (*env)->GetStringUTFChars(env, old_path, NULL);
    const char *p = (*env)->GetStringUTFChars(env, patch_path, NULL);
    const char *n = (*env)->GetStringUTFChars(env, new_path, NULL);
    int result = bspatch(o, p, n);
    (*env)->ReleaseStringUTFChars(env, old_path, o);
    (*env)->ReleaseStringUTFChars(env, patch_path, p);
    (*env)->ReleaseStringUTFChars(env, new_path, n);
    return result;
}

JNIEXPORT void JNICALL
Java_com_valratix_android_foundation_gears_FsKeychains_initNdk(JNIEnv *env, jclass clazz, jobject context, jstring mode) {
}

JNIEXPORT jstring JNICALL
Java_com_valratix_android_foundation_gears_FsKeychains_getKeychainItemValue(JNIEnv *env, jclass clazz, jstring key) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL
Java_com_valratix_android_foundation_gears_FsKeychains_getKeychainItemBytes(JNIEnv *env, jclass clazz, jstring key) {
    return NULL;
}

JNIEXPORT jstring JNICALL
Java_com_valratix_android_foundation_gears_FsKeychains_decrypt(JNIEnv *env, jclass clazz, jstring value) {
    return NULL;
}

JNIEXPORT jstring JNICALL
Java_com_valratix_android_foundation_gears_FsKeychains_getAppKey(JNIEnv *env, jclass clazz) {
    return NULL;
}

JNIEXPORT jstring JNICALL
Java_com_valratix_android_foundation_gears_FsKeychains_decryptByPhrase(JNIEnv *env, jclass clazz, jstring value, jstring phrase) {
    return NULL;
}

JNIEXPORT jstring JNICALL
Java_com_valratix_android_foundation_gears_FsKeychains_decryptByPhase(JNIEnv *env, jclass clazz, jstring value, jstring phase) {
    return NULL;
}
