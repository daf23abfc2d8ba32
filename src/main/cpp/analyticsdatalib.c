/*
 * JNI library analyticsdatalib: the request hash behind NativeAnalyticsData.process().
 *
 * FNV-1a 64-bit over the UTF-8 bytes of apiKey + ":" + time + ":" + clientId, returned as
 * 16 lowercase hex digits. A null string counts as empty.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>

#define FNV_OFFSET 0xcbf29ce484222325ULL
#define FNV_PRIME 0x100000001b3ULL

static uint64_t fnv_byte(uint64_t h, unsigned char b) {
    h ^= b;
    h *= FNV_PRIME;
    return h;
}

/* Hashes one code point as standard UTF-8. */
static uint64_t fnv_code_point(uint64_t h, uint32_t cp) {
    if (cp < 0x80) {
        h = fnv_byte(h, (unsigned char) cp);
    } else if (cp < 0x800) {
        h = fnv_byte(h, (unsigned char) (0xC0 | (cp >> 6)));
        h = fnv_byte(h, (unsigned char) (0x80 | (cp & 0x3F)));
    } else if (cp < 0x10000) {
        h = fnv_byte(h, (unsigned char) (0xE0 | (cp >> 12)));
        h = fnv_byte(h, (unsigned char) (0x80 | ((cp >> 6) & 0x3F)));
        h = fnv_byte(h, (unsigned char) (0x80 | (cp & 0x3F)));
    } else {
        h = fnv_byte(h, (unsigned char) (0xF0 | (cp >> 18)));
        h = fnv_byte(h, (unsigned char) (0x80 | ((cp >> 12) & 0x3F)));
        h = fnv_byte(h, (unsigned char) (0x80 | ((cp >> 6) & 0x3F)));
        h = fnv_byte(h, (unsigned char) (0x80 | (cp & 0x3F)));
    }
    return h;
}

/*
 * Hashes a Java string as UTF-8, read as UTF-16 (JNI's own UTF form is modified UTF-8, which
 * differs for NUL and supplementary characters). An unpaired surrogate counts as '?', as in
 * Java's String.getBytes(UTF_8).
 */
static uint64_t fnv_string(JNIEnv *env, uint64_t h, jstring s) {
    const jchar *chars;
    jsize len;
    jsize i;

    if (s == NULL) {
        return h;
    }
    len = (*env)->GetStringLength(env, s);
    chars = (*env)->GetStringChars(env, s, NULL);
    if (chars == NULL) {
        return h;
    }
    for (i = 0; i < len; i++) {
        uint32_t c = chars[i];
        if (c >= 0xD800 && c <= 0xDBFF && i + 1 < len
                && chars[i + 1] >= 0xDC00 && chars[i + 1] <= 0xDFFF) {
            c = 0x10000 + ((c - 0xD800) << 10) + (chars[i + 1] - 0xDC00);
            i++;
        } else if (c >= 0xD800 && c <= 0xDFFF) {
            c = '?';
        }
        h = fnv_code_point(h, c);
    }
    (*env)->ReleaseStringChars(env, s, chars);
    return h;
}

static uint64_t fnv_ascii(uint64_t h, const char *s) {
    while (*s != '\0') {
        h = fnv_byte(h, (unsigned char) *s);
        s++;
    }
    return h;
}

JNIEXPORT jstring JNICALL
Java_club_ralbelio_utility_util_NativeAnalyticsData_process(JNIEnv *env, jobject thiz,
                                                            jstring apiKey, jint time,
                                                            jstring clientId) {
    char number[16];
    char hex[17];
    uint64_t h = FNV_OFFSET;

    (void) thiz;
    snprintf(number, sizeof(number), "%ld", (long) time);
    h = fnv_string(env, h, apiKey);
    h = fnv_ascii(h, ":");
    h = fnv_ascii(h, number);
    h = fnv_ascii(h, ":");
    h = fnv_string(env, h, clientId);
    snprintf(hex, sizeof(hex), "%016llx", (unsigned long long) h);
    return (*env)->NewStringUTF(env, hex);
}
