/* Stand-in for Apple's MobileDevice library: it lets the project's Windows and macOS device code
 * run with no iOS device, iTunes or Apple host. Only the functions that the project calls are
 * here; their objects are Debian's libplist nodes, as in the CoreFoundation stand-in.
 *
 * MOBILEDEVICE_STUB_EVENTS names an events file, replayed in order on the calling thread when
 * AMRestoreRegisterForDeviceNotifications is called (AMDeviceNotificationSubscribe comes first
 * and leaves its callback). Each line names a device plist file:
 *   connect <device.plist>, disconnect <device.plist>    normal-mode callback, msg 1 and 2
 *   recovery, recovery-gone, dfu, dfu-gone <device.plist> the four restore callbacks
 * The same file always gives the same am_device and am_recovery_device. A file that can't be
 * read or parsed can't connect. Entering recovery, setting auto-boot and rebooting append a line
 * to the file named by MOBILEDEVICE_STUB_LOG, when that is set. */
#include "stub.h"
#include <stddef.h>

struct am_device {
    unsigned char unknown0[16];
    unsigned int device_id;
    unsigned int product_id;
    char *serial;
    unsigned int unknown1;
    unsigned char unknown2[4];
    unsigned int lockdown_conn;
    unsigned char unknown3[8];
};

struct am_device_notification_callback_info {
    struct am_device *dev;
    unsigned int msg;
};

typedef void (*am_device_notification_callback)(struct am_device_notification_callback_info *info, void *arg);

struct am_device_notification {
    unsigned int unknown0, unknown1, unknown2;
    am_device_notification_callback callback;
    unsigned int unknown3;
};

struct am_recovery_device;
typedef void (*am_restore_device_notification_callback)(struct am_recovery_device *rdev);

struct am_recovery_device {
    unsigned char unknown0[8];
    am_restore_device_notification_callback callback;
    void *user_info;
    unsigned char unknown1[12];
    unsigned int readwrite_pipe;
    unsigned char read_pipe, write_ctrl_pipe, read_unknown_pipe, write_file_pipe, write_input_pipe;
};

/* One device plist file, with its handles; values is set while the device is connected. */
struct device {
    struct am_device dev;
    struct am_recovery_device rdev;
    char path[4096];
    plist_t values;
    struct device *next;
};

static struct device *devices;
static struct am_device_notification notification;

static struct device *device_for(const char *path)
{
    struct device *d;
    unsigned int count = 0;
    for (d = devices; d; d = d->next, count++)
        if (strcmp(d->path, path) == 0)
            return d;
    d = calloc(1, sizeof *d);
    snprintf(d->path, sizeof d->path, "%s", path);
    d->dev.device_id = count + 1;
    d->next = devices;
    devices = d;
    return d;
}

#define DEVICE(dev) ((struct device *)(dev))
#define RECOVERY_DEVICE(rdev) ((struct device *)((char *)(rdev) - offsetof(struct device, rdev)))

int AMDeviceNotificationSubscribe(am_device_notification_callback callback, unsigned int unused0,
                                  unsigned int unused1, unsigned int unused2, struct am_device_notification **out)
{
    notification.callback = callback;
    *out = &notification;
    return 0;
}

int AMRestoreRegisterForDeviceNotifications(am_restore_device_notification_callback dfu_connect,
        am_restore_device_notification_callback recovery_connect, am_restore_device_notification_callback dfu_disconnect,
        am_restore_device_notification_callback recovery_disconnect, unsigned int unknown0, void *user_info)
{
    const char *events = getenv("MOBILEDEVICE_STUB_EVENTS");
    FILE *f = events ? fopen(events, "r") : NULL;
    char line[8192], command[32], path[4096], resolved[4096];
    if (!f)
        return 0;
    while (fgets(line, sizeof line, f)) {
        struct device *d;
        struct am_device_notification_callback_info info;
        am_restore_device_notification_callback restore = NULL;
        if (sscanf(line, "%31s %4095s", command, path) != 2)
            continue;
        stub_resolve(events, path, resolved, sizeof resolved);
        d = device_for(resolved);
        info.dev = &d->dev;
        info.msg = strcmp(command, "connect") == 0 ? 1 : strcmp(command, "disconnect") == 0 ? 2 : 0;
        if (info.msg && notification.callback) {
            notification.callback(&info, NULL);
            continue;
        }
        if (strcmp(command, "recovery") == 0)
            restore = recovery_connect;
        else if (strcmp(command, "recovery-gone") == 0)
            restore = recovery_disconnect;
        else if (strcmp(command, "dfu") == 0)
            restore = dfu_connect;
        else if (strcmp(command, "dfu-gone") == 0)
            restore = dfu_disconnect;
        if (restore) {
            d->rdev.callback = restore;
            d->rdev.user_info = user_info;
            restore(&d->rdev);
        }
    }
    fclose(f);
    return 0;
}

int AMDeviceConnect(struct am_device *dev)
{
    struct device *d = DEVICE(dev);
    plist_free(d->values);
    d->values = stub_read_plist(d->path);
    return d->values ? 0 : 1;
}

int AMDeviceStartSession(struct am_device *dev)
{
    return DEVICE(dev)->values ? 0 : 1;
}

int AMDeviceStopSession(struct am_device *dev)
{
    return 0;
}

int AMDeviceDisconnect(struct am_device *dev)
{
    struct device *d = DEVICE(dev);
    plist_free(d->values);
    d->values = NULL;
    return 0;
}

/* A copy of the connected device's dictionary, or with a key of that entry; NULL otherwise. */
plist_t AMDeviceCopyValue(struct am_device *dev, plist_t domain, plist_t key)
{
    plist_t values = DEVICE(dev)->values;
    plist_t item = values && key ? plist_dict_get_item(values, plist_get_string_ptr(key, NULL)) : values;
    return item ? plist_copy(item) : NULL;
}

int AMDeviceEnterRecovery(struct am_device *dev)
{
    stub_log("MOBILEDEVICE_STUB_LOG", "AMDeviceEnterRecovery %s", DEVICE(dev)->path);
    return 0;
}

int AMRecoveryModeDeviceSetAutoBoot(struct am_recovery_device *rdev, unsigned char autoboot)
{
    stub_log("MOBILEDEVICE_STUB_LOG", "AMRecoveryModeDeviceSetAutoBoot %s %d", RECOVERY_DEVICE(rdev)->path, autoboot);
    return 0;
}

int AMRecoveryModeDeviceReboot(struct am_recovery_device *rdev)
{
    stub_log("MOBILEDEVICE_STUB_LOG", "AMRecoveryModeDeviceReboot %s", RECOVERY_DEVICE(rdev)->path);
    return 0;
}

/* A copy of one entry of the recovery device's file, or NULL. */
static plist_t recovery_value(struct am_recovery_device *rdev, const char *key)
{
    plist_t values = stub_read_plist(RECOVERY_DEVICE(rdev)->path);
    plist_t item = values ? plist_dict_get_item(values, key) : NULL;
    item = item ? plist_copy(item) : NULL;
    plist_free(values);
    return item;
}

static unsigned long long recovery_uint(struct am_recovery_device *rdev, const char *key)
{
    plist_t item = recovery_value(rdev, key);
    uint64_t value = 0;
    if (item && plist_get_node_type(item) == PLIST_UINT)
        plist_get_uint_val(item, &value);
    plist_free(item);
    return value;
}

plist_t AMRecoveryModeDeviceCopySerialNumber(struct am_recovery_device *rdev)
{
    return recovery_value(rdev, "SerialNumber");
}

plist_t AMRecoveryModeDeviceCopyIMEI(struct am_recovery_device *rdev)
{
    return recovery_value(rdev, "IMEI");
}

unsigned int AMRecoveryModeDeviceGetProductType(struct am_recovery_device *rdev)
{
    return (unsigned int)recovery_uint(rdev, "ProductType");
}

unsigned int AMRecoveryModeDeviceGetProductID(struct am_recovery_device *rdev)
{
    return (unsigned int)recovery_uint(rdev, "ProductID");
}

unsigned int AMRecoveryModeGetSoftwareBuildVersion(struct am_recovery_device *rdev)
{
    return (unsigned int)recovery_uint(rdev, "SoftwareBuildVersion");
}

unsigned long long AMRecoveryModeDeviceGetECID(struct am_recovery_device *rdev)
{
    return recovery_uint(rdev, "ECID");
}
