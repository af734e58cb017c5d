/* Stand-in for Apple's CoreFoundation: it lets the project's CoreFoundation code run where
 * Apple's library doesn't exist. Only the functions that the project calls are here. Its objects
 * are Debian's libplist nodes (strings, booleans, data, dicts), and turning a property list into
 * XML data hands on to libplist's plist_to_xml. CFRunLoopRun returns at once. */
#include <plist/plist.h>
#include <stdlib.h>
#include <string.h>

#define kCFStringEncodingUTF8 0x08000100

typedef long CFIndex;

/* The length in UTF-16 code units, as CoreFoundation counts it. */
CFIndex CFStringGetLength(plist_t string)
{
    const unsigned char *p = (const unsigned char *)plist_get_string_ptr(string, NULL);
    CFIndex length = 0;
    for (; *p; p++) {
        if ((*p & 0xC0) != 0x80)
            length++;
        if (*p >= 0xF0)
            length++;
    }
    return length;
}

unsigned char CFStringGetCString(plist_t string, char *buffer, CFIndex size, unsigned int encoding)
{
    const char *text = plist_get_string_ptr(string, NULL);
    if (encoding != kCFStringEncodingUTF8 || (CFIndex)strlen(text) + 1 > size)
        return 0;
    memcpy(buffer, text, strlen(text) + 1);
    return 1;
}

plist_t __CFStringMakeConstantString(const char *text)
{
    return plist_new_string(text);
}

unsigned char CFBooleanGetValue(plist_t boolean)
{
    uint8_t value = 0;
    plist_get_bool_val(boolean, &value);
    return value;
}

void CFRunLoopRun(void)
{
}

plist_t CFPropertyListCreateXMLData(void *allocator, plist_t plist)
{
    char *xml = NULL;
    uint32_t length = 0;
    plist_t data;
    plist_to_xml(plist, &xml, &length);
    data = plist_new_data(xml, length);
    free(xml);
    return data;
}

CFIndex CFDataGetLength(plist_t data)
{
    uint64_t length = 0;
    plist_get_data_ptr(data, &length);
    return (CFIndex)length;
}

const char *CFDataGetBytePtr(plist_t data)
{
    uint64_t length = 0;
    return plist_get_data_ptr(data, &length);
}

void CFRelease(plist_t object)
{
    plist_free(object);
}
