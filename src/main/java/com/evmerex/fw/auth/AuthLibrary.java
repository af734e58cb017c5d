/*
 * Maps the Authorization Services C functions, constants and structures of the macOS Security
 * framework onto Java through JNA, and loads the native "Security" library into INSTANCE. Callers
 * get an authorization reference from AuthorizationCreate or AuthorizationCreateFromExternalForm,
 * pass it to the copy, external-form and execute calls, and release it with AuthorizationFree.
 * Overloads marked @Deprecated take raw Pointer or PointerByReference arguments. The other
 * overloads take typed wrappers such as AuthorizationOpaqueRef, single-slot arrays for
 * out-parameters, and Java Strings that JNA marshals itself. Every function returns an int status
 * that is compared against the errAuthorization constants.
 */
package com.evmerex.fw.auth;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.PointerType;
import com.sun.jna.Structure;
import com.sun.jna.ptr.PointerByReference;

//JNA Library for dealing with Authorization Services

public interface AuthLibrary extends Library {

    /**
     * Runs when the interface is initialized, which happens on the first access to INSTANCE. The
     * int fields below are compile-time constants, so reading them never loads the library.
     * Native.loadLibrary throws UnsatisfiedLinkError if no Security library can be found, and that
     * first access fails with it; later accesses then fail with NoClassDefFoundError.
     */
    static final AuthLibrary INSTANCE = Native.loadLibrary("Security", AuthLibrary.class);

    //Authorization error codes
    public final int errAuthorizationSuccess = 0;
    /**
     * Only errAuthorizationSuccess (0) names a success. The failures run from -60001 to -60011,
     * then from -60031 to -60033 for the execute-with-privileges family.
     */
    public final int errAuthorizationInvalidSet = -60001;
    public final int errAuthorizationInvalidRef = -60002;
    public final int errAuthorizationInvalidTag = -60003;
    public final int errAuthorizationInvalidPointer = -60004;
    public final int errAuthorizationDenied = -60005;
    public final int errAuthorizationCanceled = -60006;
    public final int errAuthorizationInteractionNotAllowed = -60007;
    public final int errAuthorizationInternal = -60008;
    public final int errAuthorizationExternalizeNotAllowed = -60009;
    public final int errAuthorizationInternalizeNotAllowed = -60010;
    public final int errAuthorizationInvalidFlags = -60011;
    public final int errAuthorizationToolExecuteFailure = -60031;
    public final int errAuthorizationToolEnvironmentError = -60032;
    public final int errAuthorizationBadAddress = -60033;


    //Authorization flags
    public final int kAuthorizationFlagDefaults = (0);

    /**
     * Each flag is a single bit, so flags combine with |. For example, InteractionAllowed |
     * ExtendRights | PreAuthorize is 1 + 2 + 16 = 19.
     */
    public final int kAuthorizationFlagInteractionAllowed = (1 << 0);

    public final int kAuthorizationFlagExtendRights = (1 << 1);

    public final int kAuthorizationFlagPartialRights = (1 << 2);

    public final int kAuthorizationFlagDestroyRights = (1 << 3);

    public final int kAuthorizationFlagPreAuthorize = (1 << 4);

    public final int kAuthorizationFlagNoData = (1 << 20);

    /**
     * Shares bit value 1 with kAuthorizationFlagInteractionAllowed, so the two can't be told apart
     * once they are OR'd into the same int.
     */
    public final int kAuthorizationFlagCanNotPreAuthorize = (1 << 0);

    /**
     * Sets the size of AuthorizationExternalForm.bytes; that class's byte[] constructor rejects an
     * array of any other length.
     */
    public final int kAuthorizationExternalFormLength = 32;

    //OSStatus AuthorizationCreate (
    //const AuthorizationRights *rights,
    //const AuthorizationEnvironment *environment,
    //AuthorizationFlags flags,
    //AuthorizationRef *authorization
    //);
    public int AuthorizationCreate(AuthorizationItemSet rights,
                                   AuthorizationItemSet environment, int flags,
                                   PointerByReference authorization);

    /**
     * Typed form of the out-parameter. Pass AuthorizationOpaqueRef.getSingleInstance() and read
     * element 0 after a success status. A null rights or environment argument is sent as a NULL
     * struct pointer.
     */
    public int AuthorizationCreate(AuthorizationItemSet rights,
                                   AuthorizationItemSet environment, int flags,
                                   AuthorizationOpaqueRef[] authorization);


    //OSStatus AuthorizationFree (
    //AuthorizationRef authorization,
    //AuthorizationFlags flags
    //);
    public int AuthorizationFree(AuthorizationOpaqueRef authorization,
                                 int flags);

    //OSStatus AuthorizationCopyRights (
    //AuthorizationRef authorization,
    //const AuthorizationRights *rights,
    //const AuthorizationEnvironment *environment,
    //AuthorizationFlags flags,
    //AuthorizationRights **authorizedRights
    //);
    @Deprecated
    public int AuthorizationCopyRights(AuthorizationOpaqueRef authorization,
                                       AuthorizationItemSet rights, //actually const to ptr
                                       AuthorizationItemSet environment,
                                       int flags,
                                       PointerByReference authorizedRights);

    /**
     * On success, slot 0 wraps the returned AuthorizationItemSet. Its items field reads only the
     * first item automatically, so a set with count above 1 needs items.toArray(count) to see the
     * rest.
     */
    public int AuthorizationCopyRights(AuthorizationOpaqueRef authorization,
                                       AuthorizationItemSet rights, //actually const to ptr
                                       AuthorizationItemSet environment,
                                       int flags,
                                       AuthorizationItemSet.ByReference[] authorizedRights);

    //OSStatus AuthorizationCopyInfo (
    //AuthorizationRef authorization,
    //AuthorizationString tag,
    //AuthorizationItemSet **info
    //);
    @Deprecated
    public int AuthorizationCopyInfo(AuthorizationOpaqueRef authorization,
                                     Pointer tag,//actually const to ptr
                                     PointerByReference info);

    /**
     * JNA converts tag to a NUL-terminated C string for the length of the call; a null tag is
     * passed as NULL.
     */
    public int AuthorizationCopyInfo(AuthorizationOpaqueRef authorization,
                                     String tag,//actually const to ptr
                                     AuthorizationItemSet.ByReference[] info);

    /**
     * Same as the String overload, but the caller supplies the tag's native memory. That memory
     * must hold a NUL-terminated string and stay allocated until the call returns.
     */
    public int AuthorizationCopyInfo(AuthorizationOpaqueRef authorization,
                                     Pointer tag,//actually const to ptr
                                     AuthorizationItemSet.ByReference[] info);

    //OSStatus AuthorizationMakeExternalForm (
    //AuthorizationRef authorization,
    //AuthorizationExternalForm *extForm
    //);
    public int AuthorizationMakeExternalForm(AuthorizationOpaqueRef authorization,
                                             AuthorizationExternalForm extForm);

    //OSStatus AuthorizationCreateFromExternalForm (
    //const AuthorizationExternalForm *extForm,
    //AuthorizationRef *authorization);
    @Deprecated
    public int AuthorizationCreateFromExternalForm(AuthorizationExternalForm extForm,
                                                   PointerByReference authorization);

    /**
     * Reverses AuthorizationMakeExternalForm: pass the 32-byte form it filled in, and slot 0 of
     * the single-slot array receives the reference.
     */
    public int AuthorizationCreateFromExternalForm(AuthorizationExternalForm extForm,
                                                   AuthorizationOpaqueRef[] authorization);

    //OSStatus AuthorizationFreeItemSet (
    //AuthorizationItemSet *set);
    public int AuthorizationFreeItemSet(AuthorizationItemSet set);

    //OSStatus AuthorizationExecuteWithPrivileges (
    //AuthorizationRef authorization,
    //const char *pathToTool,
    //AuthorizationFlags options,
    //char * const *arguments,
    //FILE **communicationsPipe
    //);
    @Deprecated
    public int AuthorizationExecuteWithPrivileges(AuthorizationOpaqueRef authorization,
                                                  Pointer pathToTool,
                                                  int options,
                                                  PointerByReference arguments,
                                                  PointerByReference communicationsPipe);

    /**
     * JNA converts pathToTool to a C string and arguments to a NULL-terminated array of C strings;
     * communicationsPipe receives the native FILE pointer.
     */
    public int AuthorizationExecuteWithPrivileges(AuthorizationOpaqueRef authorization,
                                                  String pathToTool,
                                                  int options,
                                                  String[] arguments,
                                                  PointerByReference communicationsPipe);

    /**
     * Takes the same raw path and argument forms as the deprecated overload, but the pipe arrives
     * in slot 0 of a FILE array as a typed wrapper.
     */
    public int AuthorizationExecuteWithPrivileges(AuthorizationOpaqueRef authorization,
                                                  Pointer pathToTool,
                                                  int options,
                                                  PointerByReference arguments,
                                                  FILE[] communicationsPipe);

    //OSStatus AuthorizationCopyPrivilegedReference(
    //AuthorizationRef *authorization,
    //AuthorizationFlags flags
    //);
    @Deprecated
    public int AuthorizationCopyPrivilegedReference(PointerByReference authorization,
                                                    int flags);

    /**
     * Slot 0 of the array receives the reference, so the array needs at least one element.
     */
    public int AuthorizationCopyPrivilegedReference(AuthorizationOpaqueRef[] authorization,
                                                    int flags);

    @Structure.FieldOrder({"name", "valueLength", "value", "flags"})
    public class AuthorizationItem extends Structure {

        // Used where a field or argument points to an item rather than embedding a copy;
        // AuthorizationItemSet.items is one such field.
        public static class ByReference extends AuthorizationItem implements Structure.ByReference {

        }

        // Embeds the item, or passes it to a call, by value instead of by pointer.
        public static class ByValue extends AuthorizationItem implements Structure.ByValue {

        }

        public Pointer name; //a ptr to a char reference, not to be used directly
        // Byte count of the data at value. NativeLong follows the platform's C long width, which
        // is 8 bytes on 64-bit macOS.
        public NativeLong valueLength;
        // Raw address only: JNA writes the pointer itself, never the bytes it points to.
        public Pointer value;
        public int flags;

        public AuthorizationItem() {
            super();
        }

        // Sets the Java fields only; native memory is updated at the next write() or automatically
        // when the structure is passed to a call.
        public AuthorizationItem(Pointer name, NativeLong valueLength, Pointer value, int flags) {
            super();
            this.name = name;
            this.valueLength = valueLength;
            this.value = value;
            this.flags = flags;
        }

        // Returns a ByReference view over this structure's own native memory. write() first
        // flushes these Java fields into that memory, and s.read() loads them into the view. Both
        // objects then share one native block, so a later write through either one changes what
        // the other reads.
        protected ByReference newByReference() {
            ByReference s = new ByReference();
            s.useMemory(this.getPointer());
            this.write();
            s.read();
            return s;
        }

        // Same flush-then-read sequence, producing a ByValue view. JNA copies its bytes into the
        // call only when it is passed by value.
        protected ByValue newByValue() {
            ByValue s = new ByValue();
            s.useMemory(this.getPointer());
            this.write();
            s.read();
            return s;
        }

        // Same sequence, producing a plain AuthorizationItem view of the same memory.
        protected AuthorizationItem newInstance() {
            AuthorizationItem s = new AuthorizationItem();
            s.useMemory(this.getPointer());
            this.write();
            s.read();
            return s;
        }

    }

    /**
     * count must equal the number of contiguous AuthorizationItem structures starting at items.
     * For an empty set, count is 0 and items may stay null, which JNA writes as a NULL pointer.
     */
    @Structure.FieldOrder({"count", "items"})
    public class AuthorizationItemSet extends Structure {

        public static class ByReference extends AuthorizationItemSet implements Structure.ByReference {

        }

        public static class ByValue extends AuthorizationItemSet implements Structure.ByValue {

        }

        public int count;
        // Pointer to the first item only. When building a set, allocate the items with toArray so
        // they sit contiguously in native memory.
        public AuthorizationItem.ByReference items;

        public AuthorizationItemSet() {
            super();
        }

        // Stores both values as given, without checking that count matches what items points at.
        public AuthorizationItemSet(int count, AuthorizationItem.ByReference items) {
            super();
            this.count = count;
            this.items = items;
        }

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

        protected AuthorizationItemSet newInstance() {
            AuthorizationItemSet s = new AuthorizationItemSet();
            s.useMemory(this.getPointer());
            this.write();
            s.read();
            return s;
        }
    }

    /**
     * Holds a fixed 32-byte buffer that AuthorizationMakeExternalForm fills and
     * AuthorizationCreateFromExternalForm reads back. It is an inline byte array, not a pointer,
     * so the bytes live inside the structure's own memory.
     */
    @Structure.FieldOrder({"bytes"})
    public class AuthorizationExternalForm extends Structure {

        public static class ByReference extends AuthorizationExternalForm implements Structure.ByReference {

        }

        public static class ByValue extends AuthorizationExternalForm implements Structure.ByValue {

        }

        // Defaults to kAuthorizationExternalFormLength (32) zero bytes.
        public byte bytes[] = new byte[kAuthorizationExternalFormLength];

        public AuthorizationExternalForm() {
            super();
        }

        public AuthorizationExternalForm(byte[] bytes) {
            super();
            // A 31- or 33-byte array is rejected with IllegalArgumentException; only an array of
            // exactly 32 bytes replaces the default.
            if (bytes.length != this.bytes.length) {
                throw new IllegalArgumentException("Wrong array size !");
            }
            // Stores the caller's array itself, not a copy, so any change the caller makes to it
            // before the next write() reaches native memory.
            this.bytes = bytes;
        }

        // Same shared-memory view pattern as AuthorizationItem.newByReference, here over the 32
        // inline bytes.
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

        protected AuthorizationExternalForm newInstance() {
            AuthorizationExternalForm s = new AuthorizationExternalForm();
            s.useMemory(this.getPointer());
            this.write();
            s.read();
            return s;
        }
    }

    //opaque native FILE pointer
    public class FILE extends PointerType {

        public FILE(Pointer address) {
            super(address);
        }

        /**
         * JNA uses this no-arg constructor when it turns a native FILE pointer into this type,
         * such as when it fills a FILE[] slot.
         */
        public FILE() {
            super();
        }
    }

    /**
     * Opaque handle to an authorization reference; the Java side only hands its address back to
     * the Security calls.
     */
    public class AuthorizationOpaqueRef extends PointerType {

        public AuthorizationOpaqueRef(Pointer address) {
            super(address);
        }

        /**
         * JNA instantiates through this no-arg constructor when it converts a native pointer into
         * this type, such as when it fills an array slot.
         */
        public AuthorizationOpaqueRef() {
            super();
        }

        /**
         * Gives the one-element array that the typed out-parameter overloads expect; element 0
         * stays null until a successful call fills it.
         */
        public static AuthorizationOpaqueRef[] getSingleInstance() {
            return new AuthorizationOpaqueRef[1];
        }
    }
}
