/* Stand-in for libimobiledevice: it lets the project's Linux device code run with no iOS device
 * and no usbmuxd. Only the functions that the project calls are here.
 *
 * IDEVICE_STUB_EVENTS names an events file, read when idevice_event_subscribe is called; each
 * line reaches the callback, in order, on the calling thread:
 *   add <udid> <device.plist>   the device joins the device list
 *   remove <udid>               it leaves it
 * The device's plist file (read with Debian's libplist) holds its lockdownd values; one that
 * can't be read or parsed refuses the handshake, as a locked device does. lockdownd_enter_recovery
 * appends "enter_recovery <udid>" to the file named by IDEVICE_STUB_LOG, when that is set. */
#include "stub.h"

#define IDEVICE_E_SUCCESS 0
#define IDEVICE_E_NO_DEVICE -3
#define LOCKDOWN_E_SUCCESS 0
#define LOCKDOWN_E_PASSWORD_PROTECTED -14
#define LOCKDOWN_E_UNKNOWN_ERROR -256

typedef struct {
    int event;
    const char *udid;
    int conn_type;
} idevice_event_t;

typedef void (*idevice_event_cb_t)(const idevice_event_t *event, void *user_data);

/* A device in the list: added and not removed. */
struct device {
    char udid[256];
    char path[4096];
    struct device *next;
};

static struct device *devices;

struct idevice_private {
    char udid[256];
    char path[4096];
};

struct lockdownd_client_private {
    char udid[256];
    plist_t values;
};

typedef struct idevice_private *idevice_t;
typedef struct lockdownd_client_private *lockdownd_client_t;

static struct device **find(const char *udid)
{
    struct device **d = &devices;
    while (*d && strcmp((*d)->udid, udid) != 0)
        d = &(*d)->next;
    return d;
}

int idevice_event_subscribe(idevice_event_cb_t callback, void *user_data)
{
    const char *events = getenv("IDEVICE_STUB_EVENTS");
    FILE *f = events ? fopen(events, "r") : NULL;
    char line[8192], udid[256], path[4096];
    if (!f)
        return IDEVICE_E_SUCCESS;
    while (fgets(line, sizeof line, f)) {
        idevice_event_t event = { 0, udid, 1 };
        struct device **d;
        if (sscanf(line, "add %255s %4095s", udid, path) == 2) {
            d = find(udid);
            if (!*d)
                *d = calloc(1, sizeof **d);
            snprintf((*d)->udid, sizeof (*d)->udid, "%s", udid);
            stub_resolve(events, path, (*d)->path, sizeof (*d)->path);
            event.event = 1;
        } else if (sscanf(line, "remove %255s", udid) == 1) {
            d = find(udid);
            if (*d) {
                struct device *gone = *d;
                *d = gone->next;
                free(gone);
            }
            event.event = 2;
        } else {
            continue;
        }
        callback(&event, user_data);
    }
    fclose(f);
    return IDEVICE_E_SUCCESS;
}

/* The UDIDs in the list, as a NULL-terminated array. */
int idevice_get_device_list(char ***list, int *count)
{
    int n = 0;
    struct device *d;
    for (d = devices; d; d = d->next)
        n++;
    *list = calloc(n + 1, sizeof(char *));
    n = 0;
    for (d = devices; d; d = d->next)
        (*list)[n++] = strdup(d->udid);
    *count = n;
    return IDEVICE_E_SUCCESS;
}

int idevice_device_list_free(char **list)
{
    char **udid;
    for (udid = list; *udid; udid++)
        free(*udid);
    free(list);
    return IDEVICE_E_SUCCESS;
}

int idevice_new(idevice_t *device, const char *udid)
{
    struct device *d = *find(udid);
    if (!d)
        return IDEVICE_E_NO_DEVICE;
    *device = calloc(1, sizeof **device);
    memcpy((*device)->udid, d->udid, sizeof d->udid);
    memcpy((*device)->path, d->path, sizeof d->path);
    return IDEVICE_E_SUCCESS;
}

int idevice_free(idevice_t device)
{
    free(device);
    return IDEVICE_E_SUCCESS;
}

int lockdownd_client_new_with_handshake(idevice_t device, lockdownd_client_t *client, const char *label)
{
    plist_t values = stub_read_plist(device->path);
    if (!values)
        return LOCKDOWN_E_PASSWORD_PROTECTED;
    *client = calloc(1, sizeof **client);
    memcpy((*client)->udid, device->udid, sizeof device->udid);
    (*client)->values = values;
    return LOCKDOWN_E_SUCCESS;
}

int lockdownd_client_free(lockdownd_client_t client)
{
    plist_free(client->values);
    free(client);
    return LOCKDOWN_E_SUCCESS;
}

/* With no key, the whole value dictionary; the caller frees the copy. */
int lockdownd_get_value(lockdownd_client_t client, const char *domain, const char *key, plist_t *value)
{
    plist_t item = key ? plist_dict_get_item(client->values, key) : client->values;
    if (!item)
        return LOCKDOWN_E_UNKNOWN_ERROR;
    *value = plist_copy(item);
    return LOCKDOWN_E_SUCCESS;
}

int lockdownd_enter_recovery(lockdownd_client_t client)
{
    stub_log("IDEVICE_STUB_LOG", "enter_recovery %s", client->udid);
    return LOCKDOWN_E_SUCCESS;
}
