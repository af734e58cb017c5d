package com.evmerex.jna.win32;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Structure;
import com.sun.jna.ptr.IntByReference;

/**
 * JNA binding to the Windows advapi32 library for reading and adjusting process token privileges.
 */
public interface AdvApi32 extends Library {

	/**
	 * Loaded once when the interface is first touched; a missing library fails class
	 * initialization here.
	 */
	public static AdvApi32 INSTANCE = Native.loadLibrary("advapi32", AdvApi32.class);

	public static final String SE_TCB_NAME = "SeTcbPrivilege";
	public static final String SE_BACKUP_NAME = "SeBackupPrivilege";
	public static final String SE_RESTORE_NAME = "SeRestorePrivilege";
	public static final String SE_DEBUG_NAME = "SeDebugPrivilege";

	public static final int TOKEN_ADJUST_DEFAULT = 0x0080;
	public static final int TOKEN_ADJUST_GROUPS = 0x0040;
	public static final int TOKEN_ADJUST_PRIVILEGES = 0x0020;
	public static final int TOKEN_ALL_ACCESS = 0xf00ff;
	public static final int TOKEN_ASSIGN_PRIMARY = 0x0001;
	public static final int TOKEN_DUPLICATE = 0x0002;
	public static final int TOKEN_EXECUTE = 0x20000;
	public static final int TOKEN_IMPERSONATE = 0x0004;
	public static final int TOKEN_QUERY = 0x0008;
	public static final int TOKEN_QUERY_SOURCE = 0x0010;
	public static final int TOKEN_READ = 0x20008;
	public static final int TOKEN_WRITE = 0x200e0;

    /**
     * Set in LUID_AND_ATTRIBUTES.Attributes to turn a privilege on through AdjustTokenPrivileges.
     */
    public static final int SE_PRIVILEGE_ENABLED = 0x00000002;

	@Structure.FieldOrder({"LowPart", "HighPart"})
	public static class LUID extends Structure {
		public LUID() {
            super();
        }

	    /// <summary> Specifies the low order 32 bits of the 64-bit value.</summary>
		public int LowPart;

	    /// <summary> Specifies the high order 32 bits of the 64-bit value.</summary>
		public int HighPart;
	}

	@Structure.FieldOrder({"Luid", "Attributes"})
	public static class LUID_AND_ATTRIBUTES extends Structure {
		public LUID_AND_ATTRIBUTES() {
            super();
        }

	    /// <summary>Specifies an LUID value.</summary>
		public LUID Luid;

	    /// <summary>Specifies attributes of the LUID. This value contains up to 32 one-bit flags. </summary>
		public int Attributes;
	}

	/**
	 * Native layout is a count followed by an inline array, so the Java array length must equal
	 * PrivilegeCount.
	 */
	@Structure.FieldOrder({"PrivilegeCount", "Privileges"})
	public static class TOKEN_PRIVILEGES extends Structure {

		/**
		 * Holds one entry, but PrivilegeCount stays 0 until the caller sets it.
		 */
		public TOKEN_PRIVILEGES() {
            super();
            Privileges = new LUID_AND_ATTRIBUTES[1];
			Privileges[0] = new LUID_AND_ATTRIBUTES();
        }
		public TOKEN_PRIVILEGES(int privilegesCount) {
			super();
			Privileges = new LUID_AND_ATTRIBUTES[privilegesCount];
			for (int i=0; i<privilegesCount; i++) {
				Privileges[i] = new LUID_AND_ATTRIBUTES();
			}
			PrivilegeCount = privilegesCount;
			// Reallocates native memory after the array is sized, so the structure covers every
			// entry.
			this.allocateMemory();
		}

	    /// <summary>Specifies the number of entries in the <see cref="Privileges"/> array.</summary>
		public int PrivilegeCount;

	    /// <summary>
	    /// Specifies an array of <see cref="LUID_AND_ATTRIBUTES"/> structures. Each structure 
	    /// contains the LUID and attributes of a privilege. 
	    /// </summary>
		public LUID_AND_ATTRIBUTES[] Privileges;
	}

	/**
	 * PrivilegeCount is not set here; callers must assign it to match the array length before
	 * PrivilegeCheck.
	 */
	@Structure.FieldOrder({"PrivilegeCount", "Control", "Privilege"})
	public static class PRIVILEGE_SET extends Structure {

		public PRIVILEGE_SET(int privilegeCount) {
            super();
            Privilege = new LUID_AND_ATTRIBUTES[privilegeCount];
			for (int i=0; i<privilegeCount;i++) {
				Privilege[i] = new LUID_AND_ATTRIBUTES();
			}
			this.allocateMemory();
        }

	    /// <summary>Specifies the number of entries in the <see cref="Privilege"/> array.</summary>
		public int PrivilegeCount;

	    /// <summary>
	    /// Specifies a set of flags that 
	    /// indicate the relationship of the specified privileges. This member can be the following value:
	    /// 
	    /// PRIVILEGE_SET_ALL_NECESSARY = 1
	    /// </summary>
		public int Control;

	    /// <summary>
	    /// Specifies an array of <see cref="LUID_AND_ATTRIBUTES"/> structures. Each structure cointains an
	    /// LUID and attributes describing a privilege.
	    /// </summary>
		public LUID_AND_ATTRIBUTES[] Privilege;
	}

	/**
	 * pfResult receives nonzero when the token holds the required privileges; the boolean return
	 * only reports whether the call succeeded.
	 */
	public boolean PrivilegeCheck(W32API.HANDLE ClientToken, PRIVILEGE_SET RequiredPrivileges, IntByReference pfResult);
	/**
	 * Uses the ANSI entry point, so privilege names such as SE_DEBUG_NAME are passed as
	 * single-byte strings.
	 */
	public boolean LookupPrivilegeValueA(String lpSystemName, String lpName, LUID lpLuid);
	public boolean OpenProcessToken(W32API.HANDLE ProcessHandle, int DesiredAccess, W32API.HANDLEByReference TokenHandle);
	/**
	 * BufferLength is the size in bytes of PreviousState; with a null PreviousState it can be 0.
	 */
	public boolean AdjustTokenPrivileges(W32API.HANDLE TokenHandle, boolean DisableAllPrivileges,
			TOKEN_PRIVILEGES NewState, int BufferLength, TOKEN_PRIVILEGES PreviousState,
			IntByReference ReturnLength);

}
