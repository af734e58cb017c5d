/*
 * Java Native Access binding to the Windows psapi library for listing running process IDs, listing
 * a process's loaded modules and reading a module's base name. The PROCESS_* values are
 * access-right bit masks for process handles.
 */
package com.evmerex.jna.win32;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

public interface Psapi extends Library{

	/**
	 * Loaded once, when the interface is first initialised; if psapi cannot be found, loading
	 * fails with an error.
	 */
	public static Psapi INSTANCE = Native.loadLibrary("psapi", Psapi.class);

	public static final int PROCESS_CREATE_PROCESS = 0x0080;
	public static final int PROCESS_CREATE_THREAD = 0x0002;
	public static final int PROCESS_DUP_HANDLE = 0x0040;
	public static final int PROCESS_QUERY_INFORMATION = 0x0400;
	public static final int PROCESS_SET_INFORMATION = 0x0200;
	public static final int PROCESS_TERMINATE = 0x0001;
	public static final int PROCESS_VM_OPERATION = 0x0008;
	public static final int PROCESS_VM_READ = 0x0010;
	public static final int PROCESS_VM_WRITE = 0x0020;
	public static final int PROCESS_ALL_ACCESS = 0x001f0fff;

	/**
	 * cb is the array size in bytes, not its length; for example, an int[1024] gives 4096. The
	 * process count is the lpcbNeeded value divided by 4.
	 */
	public boolean EnumProcesses(int[] lpidProcess, int cb, IntByReference lpcbNeeded);

	/* function definitions for process element (module) management */

	public boolean EnumProcessModules(
			W32API.HANDLE hProcess,
			Pointer[] lphModule,
			int cb,
			IntByReference lpcbNeeded
	);

	/**
	 * hModule is a handle that EnumProcessModules returned, as wide as a pointer.
	 */
	public int GetModuleBaseNameA( W32API.HANDLE hProcess, Pointer hModule, W32API.LPCSTR lpBaseName, int nSize);      

}
