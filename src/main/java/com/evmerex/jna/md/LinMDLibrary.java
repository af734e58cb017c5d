/*
 * Maps the libimobiledevice C API into Java through JNA: integer result codes, lockdown and
 * device-connection functions, opaque handle wrappers, and the structures and callback those
 * functions use. A caller creates a device handle with idevice_new and a pidevice_int, opens a
 * lockdown client on it, and then starts services or raw connections whose handles go back to the
 * matching free or disconnect calls. Out-parameters arrive either as a PointerByReference, whose
 * value is wrapped on demand, or as a one-element handle array. Event subscription delivers
 * idevice_event_t records to an idevice_event_cb_t callback.
 */
package com.evmerex.jna.md;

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

/**
 * Library for communicating with device via libimobiledevice library. 
 */
public interface LinMDLibrary extends Library {
	
	/**
	 * Instance with which to access library.
	 */
	static final LinMDLibrary INSTANCE = LibraryFinder.getLinMDLibrary();

    /**
     * Values compared against idevice_event_t.event in the subscription callback.
     */
    public final static int IDEVICE_DEVICE_ADD = 1;
    public final static int IDEVICE_DEVICE_REMOVE = 2;

    /**
     * Results of the idevice_* calls: zero is success and every failure is negative, so a non-zero
     * int means the call failed.
     */
    public final static int IDEVICE_E_NOT_ENOUGH_DATA = -4;
    public final static int IDEVICE_E_SUCCESS = 0;
    public final static int IDEVICE_E_UNKNOWN_ERROR = -2;
    public final static int IDEVICE_E_INVALID_ARG = -1;
    public final static int IDEVICE_E_NO_DEVICE = -3;
    public final static int IDEVICE_E_SSL_ERROR = -6;
    public final static int IDEVICE_E_BAD_HEADER = -5;
    /**
     * Results of the lockdownd_* calls, which return short here; zero again means success, with
     * failures running from -1 down to -18 plus a separate catch-all at -256.
     */
    public final static int LOCKDOWN_E_REMOVE_VALUE_PROHIBITED = -11;
    public final static int LOCKDOWN_E_NO_RUNNING_SESSION = -15;
    public final static int LOCKDOWN_E_NOT_ENOUGH_DATA = -8;
    public final static int LOCKDOWN_E_DICT_ERROR = -6;
    public final static int LOCKDOWN_E_SUCCESS = 0;
    public final static int LOCKDOWN_E_MUX_ERROR = -12;
    public final static int LOCKDOWN_E_SSL_ERROR = -5;
    public final static int LOCKDOWN_E_ACTIVATION_FAILED = -13;
    public final static int LOCKDOWN_E_INVALID_ARG = -1;
    public final static int LOCKDOWN_E_INVALID_CONF = -2;
    public final static int LOCKDOWN_E_PAIRING_FAILED = -4;
    public final static int LOCKDOWN_E_UNKNOWN_ERROR = -256;
    public final static int LOCKDOWN_E_INVALID_SERVICE = -17;
    public final static int LOCKDOWN_E_PASSWORD_PROTECTED = -14;
    public final static int LOCKDOWN_E_PLIST_ERROR = -3;
    public final static int LOCKDOWN_E_GET_VALUE_PROHIBITED = -10;
    public final static int LOCKDOWN_E_START_SERVICE_FAILED = -7;
    public final static int LOCKDOWN_E_INVALID_HOST_ID = -16;
    public final static int LOCKDOWN_E_INVALID_ACTIVATION_RECORD = -18;
    public final static int LOCKDOWN_E_SET_VALUE_PROHIBITED = -9;
    
    /**
     * The PointerByReference forms leave the new client handle in getValue(), to be wrapped as a
     * lockdownd_client_int, while the array forms take a one-element array whose slot receives the
     * handle.
     */
    public short lockdownd_client_new (idevice_int device, PointerByReference client, String label);
    public short lockdownd_client_new (idevice_int device, lockdownd_client_int[] client, Pointer label);
    public short lockdownd_client_new_with_handshake (idevice_int device, PointerByReference client, String label);
    public short lockdownd_client_new_with_handshake (idevice_int device, lockdownd_client_int[] client, String label);
    public short lockdownd_client_new_with_handshake (idevice_int device, lockdownd_client_int[] client, Pointer label);
    public short lockdownd_client_free (lockdownd_client_int client);
    public short lockdownd_query_type (lockdownd_client_int client, PointerByReference type);
    public short lockdownd_get_value (lockdownd_client_int client, String domain, String key, PointerByReference value);
    public short lockdownd_set_value (lockdownd_client_int client, String domain, String key, Pointer value);
    public short lockdownd_remove_value (lockdownd_client_int client, String domain, String key);
    /**
     * On success the port of the started service is written into the ShortBuffer; that value is
     * what idevice_connect later takes as its short port.
     */
    public short lockdownd_start_service (lockdownd_client_int client, String service, ShortBuffer port);
    /**
     * session_id and ssl_enabled are out-parameters, and the session id obtained here is the
     * string that lockdownd_stop_session expects.
     */
    public short lockdownd_start_session (lockdownd_client_int client, String host_id, PointerByReference session_id, IntBuffer ssl_enabled);
    public short lockdownd_stop_session (lockdownd_client_int client, String session_id);
    public short lockdownd_send (lockdownd_client_int client, Pointer dict);
    public short lockdownd_receive (lockdownd_client_int client, PointerByReference dict);
    public short lockdownd_pair (lockdownd_client_int client, lockdownd_pair_record pair_record);
    public short lockdownd_validate_pair (lockdownd_client_int client, lockdownd_pair_record pair_record);
    public short lockdownd_unpair (lockdownd_client_int client, lockdownd_pair_record pair_record);
    public short lockdownd_activate (lockdownd_client_int client, Pointer activation_record);
    public short lockdownd_deactivate (lockdownd_client_int client);
    public short lockdownd_enter_recovery (lockdownd_client_int client);
    public short lockdownd_goodbye (lockdownd_client_int client);
    public void lockdownd_client_set_label (lockdownd_client_int client, String label);
    public short lockdownd_get_device_uuid (lockdownd_client_int client, PointerByReference uuid);
    public short lockdownd_get_device_name (lockdownd_client_int client, PointerByReference device_name);
    public void idevice_set_debug_level (int level);
    /**
     * The callback object must stay strongly reachable while subscribed, because JNA cannot call a
     * callback that has been garbage collected; user_data is handed back as the second argument of
     * invoke.
     */
    public int idevice_event_subscribe (idevice_event_cb_t callback, Pointer user_data);
    public int idevice_event_unsubscribe ();
    /**
     * Devices and count are filled in on return; release the list with idevice_device_list_free,
     * passing the list itself (devices.getValue()).
     */
    public int idevice_get_device_list (PointerByReference devices, IntBuffer count);
    public int idevice_device_list_free (Pointer devices);
    /**
     * Writes the new handle into the pidevice_int; read it with getDevice() only after this
     * returns, and release it with idevice_free.
     */
    public int idevice_new (pidevice_int device, String udid);
    public int idevice_free (idevice_int device);
    /**
     * Opens a raw connection to a device port, for example one returned by
     * lockdownd_start_service; the connection comes back through either out-parameter form and is
     * closed with idevice_disconnect.
     */
    public int idevice_connect (idevice_int device, short port, PointerByReference connection);
    public int idevice_connect (idevice_int device, short port, idevice_connection_int[] connection);
    public int idevice_disconnect (idevice_connection_int connection);
    /**
     * JNA passes data as a native copy of the string, len says how many bytes of that copy to
     * send, and sent_bytes receives the count actually sent.
     */
    public int idevice_connection_send (idevice_connection_int connection, String data, int len, IntBuffer sent_bytes);
    /**
     * Reads at most len bytes into data and stores the number read in received_bytes, so data
     * needs room for len bytes.
     */
    public int idevice_connection_receive_timeout (idevice_connection_int connection, ByteBuffer data, int len, IntBuffer received_bytes, int timeout);
    public int idevice_connection_receive (idevice_connection_int connection, ByteBuffer data, int len, IntBuffer received_bytes);
    public int idevice_get_handle (idevice_int device, IntBuffer handle);
    public int idevice_get_uuid (idevice_int device, PointerByReference uuid);
	
	/**
	 * Typed wrapper around the native client pointer, so lockdownd_* signatures accept only client
	 * handles and not device or connection handles.
	 */
	public class lockdownd_client_int extends PointerType {

	    public lockdownd_client_int(Pointer address) {
	        super(address);
	    }

	    public lockdownd_client_int() {
	        super();
	    }
	    
	}
	
	public class plockdownd_client_int extends PointerByReference {

		private lockdownd_client_int	client;
		
		/**
		 * Wraps the pointer value on the first call and returns that same wrapper afterwards, so
		 * the first call must come after the native function has filled the reference; an earlier
		 * call caches a wrapper of the unfilled value, and later calls keep returning it.
		 * Synchronized so concurrent first calls still create only one wrapper.
		 */
		public synchronized lockdownd_client_int getClient(){
			if(this.client == null){
				this.client = new lockdownd_client_int(this.getValue());
			}
			return this.client;
		}

	    
	}
	
	public class idevice_connection_int extends PointerType {

	    public idevice_connection_int(Pointer address) {
	        super(address);
	    }

	    public idevice_connection_int() {
	        super();
	    }
	    
	}

	public class idevice_int extends PointerType {

	    public idevice_int(Pointer address) {
	        super(address);
	    }

	    public idevice_int() {
	        super();
	    }
	    
	}

	public static class pidevice_int extends PointerByReference {

		private idevice_int	device;
		
		public pidevice_int(){
			super();
		}
		
		public pidevice_int(Pointer pointer){
			super(pointer);
		}
		
		/**
		 * Same lazy, cached wrapping as plockdownd_client_int.getClient, applied to the handle
		 * that idevice_new fills in.
		 */
		public synchronized idevice_int getDevice(){
			if(this.device == null){
				this.device = new idevice_int(this.getValue());
			}
			return this.device;
		}

	    
	}
	
    /**
     * Mirror of the native event record: the field order fixes the memory layout, and uuid is read
     * from a native char pointer into a Java String.
     */
    @Structure.FieldOrder({"event", "uuid", "conn_type"})
    public static class idevice_event_t extends Structure {

        public int event;
        public String uuid;
        public int conn_type;

        public idevice_event_t(int event, String uuid, int conn_type) {
            super();
            this.event = event;
            this.uuid = uuid;
            this.conn_type = conn_type;
        }

        public idevice_event_t() {
            super();
        }

        // Each copy helper points the new object at this structure's own native memory, writes
        // this object's fields there and reads them into the copy, so both share one block; a
        // later write() on one followed by read() on the other carries a change across.
        protected ByReference newByReference() {
            ByReference s = new ByReference();
            s.useMemory(getPointer());
            write();
            s.read();
            return s;
        }
        protected ByValue newByValue() {
            ByValue s = new ByValue();
            s.useMemory(getPointer());
            write();
            s.read();
            return s;
        }
        protected idevice_event_t newInstance() {
            idevice_event_t s = new idevice_event_t();
            s.useMemory(getPointer());
            write();
            s.read();
            return s;
        }
        public static class ByReference extends idevice_event_t implements Structure.ByReference { };
        public static class ByValue extends idevice_event_t implements Structure.ByValue { };
    }
    
    /**
     * Four pointers passed to lockdownd_pair, lockdownd_validate_pair and lockdownd_unpair; as a
     * plain Structure parameter it is passed by reference, so the native side reads this memory.
     */
    @Structure.FieldOrder({"device_certificate", "host_certificate", "host_id", "root_certificate"})
    public static class lockdownd_pair_record extends Structure {

        public Pointer device_certificate;
        public Pointer host_certificate;
        public Pointer host_id;
        public Pointer root_certificate;

        public lockdownd_pair_record(Pointer device_certificate, Pointer host_certificate, Pointer host_id, Pointer root_certificate) {
            super();
            this.device_certificate = device_certificate;
            this.host_certificate = host_certificate;
            this.host_id = host_id;
            this.root_certificate = root_certificate;
        }

        public lockdownd_pair_record() {
            super();
        }

        // Same shared-memory copying as in idevice_event_t.
        protected ByReference newByReference() {
            ByReference s = new ByReference();
            s.useMemory(getPointer());
            write();
            s.read();
            return s;
        }
        protected ByValue newByValue() {
            ByValue s = new ByValue();
            s.useMemory(getPointer());
            write();
            s.read();
            return s;
        }
        protected lockdownd_pair_record newInstance() {
            lockdownd_pair_record s = new lockdownd_pair_record();
            s.useMemory(getPointer());
            write();
            s.read();
            return s;
        }
        public static class ByReference extends lockdownd_pair_record implements Structure.ByReference { };
        public static class ByValue extends lockdownd_pair_record implements Structure.ByValue { };
    }

    /**
     * Signature of the event callback registered through idevice_event_subscribe.
     */
    public static interface idevice_event_cb_t extends Callback {

        void invoke(idevice_event_t event, Pointer user_data);
    };
    
}
