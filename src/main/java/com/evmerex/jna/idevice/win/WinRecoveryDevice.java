/*
 * Wraps a native recovery-mode device handle for IRecoveryDevice callers, reading its serial,
 * IMEI, product and build data through MDLibrary and turning failures into fallback values.
 */
package com.evmerex.jna.idevice.win;

import com.evmerex.fw.cf.CFString;
import com.evmerex.jna.idevice.IRecoveryDevice;
import com.evmerex.jna.md.MDLibrary;

import java.nio.ByteBuffer;

public class WinRecoveryDevice implements IRecoveryDevice {

	private MDLibrary.am_recovery_device device;

	public WinRecoveryDevice(MDLibrary.am_recovery_device device){
		this.device = device;
	}

	/**
	 * True only when the native exit call returns zero; a null handle gives false without making
	 * the call.
	 */
	public boolean exitRecovery() {
		if( device != null )
			return device.exitRecovery() == 0;
		else
			return false;
	}

	public void reboot() {
		if( device != null )
			device.reboot();
	}

	public String getSerialNumber() {
		// A null CFString from the native call becomes an empty string.
		CFString sNum = MDLibrary.INSTANCE.AMRecoveryModeDeviceCopySerialNumber(device);
		return sNum == null ? "" : sNum.getString();
	}

	public String getIMEI() {
		try{
			// Any exception, including one raised by calling getString on a null result, yields an
			// empty string.
			CFString imei = MDLibrary.INSTANCE.AMRecoveryModeDeviceCopyIMEI(device);
			return imei.getString();
		}catch(Exception e){
			return "";
		}
	}

	/**
	 * This getter and the next two return -1 on any exception from the native call, as getECID
	 * returns -1L.
	 */
	public int getProductType() {
		try{
			return MDLibrary.INSTANCE.AMRecoveryModeDeviceGetProductType(device);
		}catch(Exception e){
			return -1;
		}
	}

	public int getProductID() {
		try{
			return MDLibrary.INSTANCE.AMRecoveryModeDeviceGetProductID(device);
		}catch(Exception e){
			return -1;
		}
	}

	public int getSoftwareBuildVersion() {
		try{
			return MDLibrary.INSTANCE.AMRecoveryModeGetSoftwareBuildVersion(device);
		}catch(Exception e){
			return -1;
		}
	}
	
	@Override
	public String toString(){
		return "iDevice:" + this.getSerialNumber();
	}

	public ByteBuffer getBuffer() {
		return device.getBuffer();
	}

	public long getECID() {
		try{
			return device.getECID();
		}catch(Exception e){
			return -1L;
		}
	}
	
}
