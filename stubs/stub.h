/* Stand-in helpers shared by the libimobiledevice and MobileDevice stand-ins: reading device
 * plist files named in an events file. Not part of any real library. */
#ifndef STUB_H
#define STUB_H

#include <plist/plist.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* The device's plist file read with libplist (XML or binary); NULL if it can't be read or
 * parsed, or isn't a dict. */
static plist_t stub_read_plist(const char *path)
{
    FILE *f = fopen(path, "rb");
    char *data;
    long size;
    plist_t plist = NULL;
    if (!f)
        return NULL;
    fseek(f, 0, SEEK_END);
    size = ftell(f);
    rewind(f);
    data = malloc(size + 1);
    if (size > 0 && fread(data, 1, size, f) == (size_t)size)
        plist_from_memory(data, (uint32_t)size, &plist);
    free(data);
    fclose(f);
    if (plist && plist_get_node_type(plist) != PLIST_DICT) {
        plist_free(plist);
        plist = NULL;
    }
    return plist;
}

/* A path from the events file: relative paths are taken from the events file's folder. */
static void stub_resolve(const char *events, const char *path, char *out, size_t size)
{
    const char *slash = strrchr(events, '/');
    if (path[0] == '/' || !slash)
        snprintf(out, size, "%s", path);
    else
        snprintf(out, size, "%.*s/%s", (int)(slash - events), events, path);
}

/* Appends a line to the file named by the variable log_var, when it is set. */
static void stub_log(const char *log_var, const char *format, ...)
{
    const char *name = getenv(log_var);
    FILE *f = name ? fopen(name, "a") : NULL;
    va_list args;
    if (!f)
        return;
    va_start(args, format);
    vfprintf(f, format, args);
    va_end(args);
    fputc('\n', f);
    fclose(f);
}

#endif
