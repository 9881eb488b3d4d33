/*
 * Parses an error-code reply frame into public fields. setValue first runs the superclass setValue
 * and treats its boolean result as the checksum check. It then reads fixed byte offsets: versions
 * at 12 to 15, the device kind at 16, counts and numbers at 17 to 20, and a two-byte error code at
 * 21 and 22.
 */
package com.selvonia.navilink.communication.Protocal;

import java.util.Arrays;

public class KDErrorCode extends KDResponse {

	public byte[] controllerVersion;
	public byte[] pannelVersion;
	public KDEnum.DeviceSorting deviceSorting;
	public int deviceCount;
	public int currentChannel;
	public int deviceNumber;
	public int errorFlag;
	public int errorCD;
	

	@Override
	public boolean setValue(byte[] returnData) {
		// The superclass parse runs before any length check, and its result decides below whether
		// this frame is accepted.
		boolean checksum = super.setValue(returnData);
		
		try {
			// The frame needs at least 267 bytes and a passing checksum. Otherwise it returns
			// false and leaves every field of this class unset.
			if(returnData.length < 267 || !checksum) return false;
			
			// copyOfRange excludes its end index, so each version is two bytes: 12–13 and 14–15.
			controllerVersion = Arrays.copyOfRange(returnData, 12, 14);
			pannelVersion = Arrays.copyOfRange(returnData, 14, 16);
			
			// Byte 16 is matched against each DeviceSorting id. Any value with no match, including
			// 0, becomes NO_DEVICE.
			if(returnData[16] == KDEnum.DeviceSorting.NPE.getId())
				deviceSorting = KDEnum.DeviceSorting.NPE;
			else if(returnData[16] == KDEnum.DeviceSorting.NCB.getId())
				deviceSorting = KDEnum.DeviceSorting.NCB;
			else if(returnData[16] == KDEnum.DeviceSorting.NHB.getId())
				deviceSorting = KDEnum.DeviceSorting.NHB;
			else if(returnData[16] == KDEnum.DeviceSorting.CAS_NPE.getId())
				deviceSorting = KDEnum.DeviceSorting.CAS_NPE;
			else if(returnData[16] == KDEnum.DeviceSorting.CAS_NHB.getId())
				deviceSorting = KDEnum.DeviceSorting.CAS_NHB;
			else if(returnData[16] == KDEnum.DeviceSorting.NFB.getId())
				deviceSorting = KDEnum.DeviceSorting.NFB;
			else if(returnData[16] == KDEnum.DeviceSorting.CAS_NFB.getId())
				deviceSorting = KDEnum.DeviceSorting.CAS_NFB;
			else if(returnData[16] == KDEnum.DeviceSorting.NFC.getId())
				deviceSorting = KDEnum.DeviceSorting.NFC;
			else if(returnData[16] == KDEnum.DeviceSorting.NPN.getId())
				deviceSorting = KDEnum.DeviceSorting.NPN;
			else if(returnData[16] == KDEnum.DeviceSorting.CAS_NPN.getId())
				deviceSorting = KDEnum.DeviceSorting.CAS_NPN;
			else if(returnData[16] == KDEnum.DeviceSorting.NPE2.getId())
				deviceSorting = KDEnum.DeviceSorting.NPE2;
			else if(returnData[16] == KDEnum.DeviceSorting.CAS_NPE2.getId())
				deviceSorting = KDEnum.DeviceSorting.CAS_NPE2;
			else if(returnData[16] == KDEnum.DeviceSorting.NCB_H.getId())
				deviceSorting = KDEnum.DeviceSorting.NCB_H;
			else if(returnData[16] == KDEnum.DeviceSorting.NVW.getId())
				deviceSorting = KDEnum.DeviceSorting.NVW;
			else if(returnData[16] == KDEnum.DeviceSorting.CAS_NVW.getId())
				deviceSorting = KDEnum.DeviceSorting.CAS_NVW;
			else
				deviceSorting = KDEnum.DeviceSorting.NO_DEVICE;
			
			// These bytes are widened with their sign, so a value of 0xFF is read as -1, not 255.
			deviceCount = returnData[17];
			currentChannel = returnData[18];
			deviceNumber = returnData[19];
			errorFlag = returnData[20];
			// The error code is a little-endian 16-bit value with both bytes masked. For example,
			// bytes 0x34 and 0x12 give 52 + 18*256 = 4660, which is 0x1234.
			errorCD = (returnData[21]&0xFF) + ((returnData[22]&0xFF)*256);
	
			return true;	
		} catch (Exception e) {
			return false;
		}
	}
	
	
}
