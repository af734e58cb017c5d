/*
 * Maps the native idevice and lockdownd C functions for device listing, connections and lockdown
 * services onto Java through JNA, with INSTANCE supplied by LibraryFinder. Native handles travel
 * as PointerType wrappers (idevice_int, idevice_connection_int, lockdownd_client_int).
 * Out-parameters are PointerByReference holders, single-slot wrapper arrays, or NIO buffers that
 * the native side writes into. The device handle that idevice_new writes into a pidevice_int feeds
 * the lockdownd_client_new variants and idevice_connect, and the client those variants produce
 * feeds every other lockdownd_* function. All lockdownd calls except lockdownd_client_set_label
 * return short codes matching LOCKDOWN_E_*, and all idevice calls except idevice_set_debug_level
 * return int codes matching IDEVICE_E_*.
 */
package com.evmerex.fw.md;

import com.evmerex.jna.LibraryFinder;
import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.PointerType;
import com.sun.jna.Structure;
import com.sun.jna.ptr.PointerByReference;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public interface LinuxMobileDeviceLibrary extends Library {

    /**
     * Values of idevice_event_t.event delivered to an idevice_event_cb_t callback.
     */
    public static final int IDEVICE_DEVICE_ADD = 1;
    public static final int IDEVICE_DEVICE_REMOVE = 2;
    /**
     * Compared with the int results of the idevice_* calls: 0 is success and each failure is a
     * distinct negative value.
     */
    public static final int IDEVICE_E_NOT_ENOUGH_DATA = -4;
    public static final int IDEVICE_E_SUCCESS = 0;
    public static final int IDEVICE_E_UNKNOWN_ERROR = -2;
    public static final int IDEVICE_E_INVALID_ARG = -1;
    public static final int IDEVICE_E_NO_DEVICE = -3;
    public static final int IDEVICE_E_SSL_ERROR = -6;
    public static final int IDEVICE_E_BAD_HEADER = -5;
    /**
     * Compared with the short results of the lockdownd_* calls. A short widens to int in the
     * comparison, so a returned -256 equals LOCKDOWN_E_UNKNOWN_ERROR, and every code here fits the
     * short range.
     */
    public static final int LOCKDOWN_E_REMOVE_VALUE_PROHIBITED = -11;
    public static final int LOCKDOWN_E_NO_RUNNING_SESSION = -15;
    public static final int LOCKDOWN_E_NOT_ENOUGH_DATA = -8;
    public static final int LOCKDOWN_E_DICT_ERROR = -6;
    public static final int LOCKDOWN_E_SUCCESS = 0;
    public static final int LOCKDOWN_E_MUX_ERROR = -12;
    public static final int LOCKDOWN_E_SSL_ERROR = -5;
    public static final int LOCKDOWN_E_ACTIVATION_FAILED = -13;
    public static final int LOCKDOWN_E_INVALID_ARG = -1;
    public static final int LOCKDOWN_E_INVALID_CONF = -2;
    public static final int LOCKDOWN_E_PAIRING_FAILED = -4;
    public static final int LOCKDOWN_E_UNKNOWN_ERROR = -256;
    public static final int LOCKDOWN_E_INVALID_SERVICE = -17;
    public static final int LOCKDOWN_E_PASSWORD_PROTECTED = -14;
    public static final int LOCKDOWN_E_PLIST_ERROR = -3;
    public static final int LOCKDOWN_E_GET_VALUE_PROHIBITED = -10;
    public static final int LOCKDOWN_E_START_SERVICE_FAILED = -7;
    public static final int LOCKDOWN_E_INVALID_HOST_ID = -16;
    public static final int LOCKDOWN_E_INVALID_ACTIVATION_RECORD = -18;
    public static final int LOCKDOWN_E_SET_VALUE_PROHIBITED = -9;

    /**
     * Assigned when the interface initializes, which the first access to INSTANCE triggers. The
     * int codes above are compile-time constants and can be read without loading anything.
     */
    public static final LinuxMobileDeviceLibrary INSTANCE = LibraryFinder.getLinuxMobileDeviceLibrary();

    /**
     * client receives the new client handle. A plockdownd_client_int can be passed here, and its
     * getClient() then wraps the written pointer.
     */
    short lockdownd_client_new(idevice_int device, PointerByReference client, String label);

    /**
     * Single-slot array form: slot 0 holds the client handle after success. label is a raw pointer
     * here, so it must point to NUL-terminated native memory.
     */
    short lockdownd_client_new(idevice_int device, lockdownd_client_int client[], Pointer label);

    short lockdownd_client_new_with_handshake(idevice_int device, PointerByReference client, String label);

    short lockdownd_client_new_with_handshake(idevice_int device, lockdownd_client_int[] client, String label);

    short lockdownd_client_new_with_handshake(idevice_int device, lockdownd_client_int[] client, Pointer label);

    /**
     * Releases the client. Any lockdownd_client_int that wraps it, including one cached by
     * plockdownd_client_int.getClient(), must not be used afterwards.
     */
    short lockdownd_client_free(lockdownd_client_int client);

    /**
     * type receives a pointer to a native string, which can be read with getValue().getString(0).
     */
    short lockdownd_query_type(lockdownd_client_int client, PointerByReference type);

    /**
     * value receives a native pointer written by the call; a null domain or key is passed by JNA
     * as NULL.
     */
    short lockdownd_get_value(lockdownd_client_int client, String domain, String key, PointerByReference value);

    short lockdownd_set_value(lockdownd_client_int client, String domain, String key, Pointer value);

    short lockdownd_remove_value(lockdownd_client_int client, String domain, String key);

    /**
     * The call writes a 16-bit port into the ShortBuffer. Java's short is signed, so a port of
     * 49152 reads back as -16384 and needs & 0xFFFF to get 49152 before use.
     */
    short lockdownd_start_service(lockdownd_client_int client, String identifier, ShortBuffer port);

    /**
     * sessionId receives a pointer to the session identifier string, which lockdownd_stop_session
     * later takes back as a Java String read with getValue().getString(0). sslEnabled receives an
     * int in its first position.
     */
    short lockdownd_start_session(lockdownd_client_int client, String hostId, PointerByReference sessionId, IntBuffer sslEnabled);

    short lockdownd_stop_session(lockdownd_client_int client, String sessionId);

    short lockdownd_send(lockdownd_client_int client, Pointer data);

    /**
     * data receives a native pointer to the received message, reached through getValue().
     */
    short lockdownd_receive(lockdownd_client_int client, PointerByReference data);

    /**
     * JNA passes pairRecord as a pointer to the structure and writes its four Pointer fields to
     * native memory before the call; a null record is sent as NULL.
     */
    short lockdownd_pair(lockdownd_client_int client, lockdownd_pair_record pairRecord);

    short lockdownd_validate_pair(lockdownd_client_int client, lockdownd_pair_record pairRecord);

    short lockdownd_unpair(lockdownd_client_int client, lockdownd_pair_record lockdowndPairRecord);

    short lockdownd_activate(lockdownd_client_int client, Pointer activationRecord);

    short lockdownd_deactivate(lockdownd_client_int client);

    short lockdownd_enter_recovery(lockdownd_client_int client);

    short lockdownd_goodbye(lockdownd_client_int client);

    /**
     * Returns void, so no status comes back from setting the label.
     */
    void lockdownd_client_set_label(lockdownd_client_int client, String label);

    /**
     * uuid here, and deviceName below, each receive a pointer to a native string that can be
     * copied with getValue().getString(0).
     */
    short lockdownd_get_device_uuid(lockdownd_client_int client, PointerByReference uuid);

    short lockdownd_get_device_name(lockdownd_client_int client, PointerByReference deviceName);

    void idevice_set_debug_level(int level);

    /**
     * callback is invoked for each device event, and userData comes back to it as clientData. The
     * Java callback object must stay strongly referenced until idevice_event_unsubscribe, because
     * JNA frees the native stub of a collected callback.
     */
    int idevice_event_subscribe(idevice_event_cb_t callback, Pointer userData);

    int idevice_event_unsubscribe();

    /**
     * count receives the number of entries placed in devices; the list is released by passing
     * devices.getValue() to idevice_device_list_free.
     */
    int idevice_get_device_list(PointerByReference devices, IntBuffer count);

    /**
     * Takes the Pointer from devices.getValue(), not the PointerByReference. Read the entries into
     * Java objects first, because the native memory behind them is released here.
     */
    int idevice_device_list_free(Pointer devices);

    /**
     * device must be a pidevice_int, a PointerByReference that the call writes the handle into;
     * getDevice() then wraps that handle.
     */
    int idevice_new(pidevice_int device, String udid);

    /**
     * Frees the handle; a wrapper cached by pidevice_int.getDevice() is stale after this call.
     */
    int idevice_free(idevice_int device);

    /**
     * port is passed as its 16-bit pattern, so port 49152 goes in as (short) 49152, which is
     * -16384. connection receives the new connection handle.
     */
    int idevice_connect(idevice_int device, short port, PointerByReference connection);

    /**
     * Single-slot array form: slot 0 holds the idevice_connection_int after success, for use with
     * the send, receive and idevice_disconnect calls.
     */
    int idevice_connect(idevice_int device, short port, idevice_connection_int connection[]);

    int idevice_disconnect(idevice_connection_int connection);

    /**
     * JNA converts data to a NUL-terminated C string in its configured encoding. len is a byte
     * count, which differs from data.length() once any character needs more than one byte: "é" is
     * one char but two bytes in UTF-8. sent_bytes receives the number of bytes actually sent.
     */
    int idevice_connection_send(idevice_connection_int connection, String data, int len, IntBuffer sent_bytes);

    /**
     * The call writes up to len bytes into data and the count into recv_bytes. len must not exceed
     * the bytes available in data, and only the first recv_bytes bytes are meaningful.
     */
    int idevice_connection_receive_timeout(idevice_connection_int connection, ByteBuffer data, int len, IntBuffer recv_bytes, int timeout);

    /**
     * Same buffer and count rules as idevice_connection_receive_timeout, without the timeout
     * argument.
     */
    int idevice_connection_receive(idevice_connection_int connection, ByteBuffer data, int len, IntBuffer recv_bytes);

    /**
     * handle receives an int in its first position.
     */
    int idevice_get_handle(idevice_int device, IntBuffer handle);

    int idevice_get_uuid(idevice_int device, PointerByReference uuid);

    /**
     * Structure of four raw pointers. The FieldOrder names must match the field names, so renaming
     * only one side makes JNA fail when it computes the layout.
     */
    @Structure.FieldOrder({"device_certificate", "host_certificate", "host_id", "root_certificate"})
    public static class lockdownd_pair_record extends Structure {

        public static class ByReference extends lockdownd_pair_record implements Structure.ByReference {

        }

        public static class ByValue extends lockdownd_pair_record implements Structure.ByValue {

        }

        // Each field is a raw Pointer, so the caller supplies native memory, such as a
        // com.sun.jna.Memory holding the value, and keeps it reachable until the call returns.
        public Pointer device_certificate;
        public Pointer host_certificate;
        public Pointer host_id;
        public Pointer root_certificate;

        public lockdownd_pair_record() {
            super();
        }

        public lockdownd_pair_record(Pointer device_certificate, Pointer host_certificate, Pointer host_id, Pointer root_certificate) {
            super();
            this.device_certificate = device_certificate;
            this.host_certificate = host_certificate;
            this.host_id = host_id;
            this.root_certificate = root_certificate;
        }

        // Shares this record's native memory: write() flushes the Java fields, s.read() loads them
        // into the new view, and later writes through either object affect both.
        protected ByReference newByReference() {
            ByReference s = new ByReference();
            s.useMemory(this.getPointer());
            this.write();
            s.read();
            return s;
        }

        protected ByValue newByValue() {
            ByValue s = new ByValue();
            s.useMemory(this.getPointer());
            this.write();
            s.read();
            return s;
        }

        protected lockdownd_pair_record newInstance() {
            lockdownd_pair_record s = new lockdownd_pair_record();
            s.useMemory(this.getPointer());
            this.write();
            s.read();
            return s;
        }
    }

    /**
     * Event data passed to idevice_event_cb_t; JNA reads it from native memory before invoke runs.
     */
    @Structure.FieldOrder({"event", "uuid", "conn_type"})
    public static class idevice_event_t extends Structure {

        public static class ByReference extends idevice_event_t implements Structure.ByReference {

        }

        public static class ByValue extends idevice_event_t implements Structure.ByValue {

        }

        // Compared with IDEVICE_DEVICE_ADD (1) or IDEVICE_DEVICE_REMOVE (2).
        public int event;
        // JNA turns the native char pointer into a Java String when the structure is read.
        public String uuid;
        public int conn_type;

        public idevice_event_t() {
            super();
        }

        public idevice_event_t(int event, String uuid, int conn_type) {
            super();
            this.event = event;
            this.uuid = uuid;
            this.conn_type = conn_type;
        }

        // Same shared-memory view pattern as lockdownd_pair_record.newByReference.
        protected ByReference newByReference() {
            ByReference s = new ByReference();
            s.useMemory(this.getPointer());
            this.write();
            s.read();
            return s;
        }

        protected ByValue newByValue() {
            ByValue s = new ByValue();
            s.useMemory(this.getPointer());
            this.write();
            s.read();
            return s;
        }

        protected idevice_event_t newInstance() {
            idevice_event_t s = new idevice_event_t();
            s.useMemory(this.getPointer());
            this.write();
            s.read();
            return s;
        }
    }

    /**
     * PointerByReference holder that can be passed as the client out-parameter of
     * lockdownd_client_new or its handshake variant.
     */
    public static class plockdownd_client_int extends PointerByReference {

        private lockdownd_client_int client;

        /**
         * Wraps getValue() on the first call and returns that same object afterwards, so a later
         * write into this holder is not reflected. Calling it before a successful client call
         * caches a wrapper around null for good. It is synchronized, so two threads making the
         * first call at once still get one wrapper.
         */
        public synchronized lockdownd_client_int getClient() {
            if (client == null) {
                client = new lockdownd_client_int(getValue());
                return client;
            } else {
                return client;
            }
        }

    }

    /**
     * Holder that idevice_new writes a device handle into.
     */
    public static class pidevice_int extends PointerByReference {

        private idevice_int device;

        public pidevice_int() {

        }

        /**
         * Starts the holder with address as its stored value.
         */
        public pidevice_int(Pointer address) {
            super(address);
        }

        /**
         * Same caching as plockdownd_client_int.getClient(): the first call wraps getValue(), even
         * a null one from before idevice_new succeeds, and every later call returns that wrapper.
         */
        public synchronized idevice_int getDevice() {
            if (device == null) {
                device = new idevice_int(getValue());
                return device;
            } else {
                return device;
            }
        }

    }

    /**
     * Implicitly static, like every class nested in an interface, so it needs no enclosing
     * instance. JNA uses the no-arg constructor when it converts a native result into this type.
     */
    public class idevice_int extends PointerType {

        public idevice_int(Pointer address) {
            super(address);
        }

        public idevice_int() {
            super();
        }
    }

    /**
     * Connection handle from idevice_connect, used by the send, receive and disconnect calls.
     */
    public class idevice_connection_int extends PointerType {

        public idevice_connection_int(Pointer address) {
            super(address);
        }

        public idevice_connection_int() {
            super();
        }
    }

    /**
     * Client handle from lockdownd_client_new or its handshake variant, used by every other
     * lockdownd_* call.
     */
    public class lockdownd_client_int extends PointerType {

        public lockdownd_client_int(Pointer address) {
            super(address);
        }

        public lockdownd_client_int() {
            super();
        }
    }

    /**
     * Callback type for idevice_event_subscribe; JNA routes each native call to invoke.
     */
    public static interface idevice_event_cb_t extends Callback {

        /**
         * idevice_event_t arrives by pointer and is read before invoke runs; clientData is the
         * userData pointer given at subscription.
         */
        void invoke(idevice_event_t idevice_event_t, Pointer clientData);
    }

}
