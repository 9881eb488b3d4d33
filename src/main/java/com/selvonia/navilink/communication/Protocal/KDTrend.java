/*
 * Parses a trend response frame on top of the base response parse. Once KDResponse.setValue
 * accepts the bytes, it reads controller and panel version bytes, a device-sorting code and three
 * one-byte counters from fixed offsets 12–19. Subclasses call this method first and then read
 * their own data from offset 20 onward, so a false result here makes every subclass report false
 * too.
 */
package com.selvonia.navilink.communication.Protocal;

import java.util.Arrays;

public class KDTrend extends KDResponse {
	
	public byte[] controllerVersion;
	public byte[] pannelVersion;
	public KDEnum.DeviceSorting deviceSorting;
	public int deviceCount;
	public int currentChannel;
	public int deviceNumber;
	
	
	@Override
	public boolean setValue(byte[] value)
	{
		// The base parse runs first and its result gates everything below. When it fails, the
		// fields keep their earlier values.
		boolean result = super.setValue(value);
		try
		{
			// Offsets 12 through 19 need at least 20 bytes. A null value throws inside the try and
			// yields false.
			if(value.length>=20 && result == true)
			{
				// Each version is two bytes: 12–13 for the controller and 14–15 for the panel,
				// because the end index of copyOfRange is exclusive.
				controllerVersion = Arrays.copyOfRange(value, 12,14);
				pannelVersion = Arrays.copyOfRange(value, 14,16);
				
				// Byte 16 is compared to each known id in turn. An unmatched code falls back to
				// NO_DEVICE rather than failing the parse.
				if(value[16]== KDEnum.DeviceSorting.NPE.getId())
					deviceSorting = KDEnum.DeviceSorting.NPE;
				else if(value[16]== KDEnum.DeviceSorting.NCB.getId())
					deviceSorting = KDEnum.DeviceSorting.NCB;
				else if(value[16]== KDEnum.DeviceSorting.NHB.getId())
					deviceSorting = KDEnum.DeviceSorting.NHB;
				else if(value[16]== KDEnum.DeviceSorting.CAS_NPE.getId())
					deviceSorting = KDEnum.DeviceSorting.CAS_NPE;
				else if(value[16]== KDEnum.DeviceSorting.CAS_NHB.getId())
					deviceSorting = KDEnum.DeviceSorting.CAS_NHB;
				else if(value[16]== KDEnum.DeviceSorting.NFB.getId())
					deviceSorting = KDEnum.DeviceSorting.NFB;
				else if(value[16]== KDEnum.DeviceSorting.CAS_NFB.getId())
					deviceSorting = KDEnum.DeviceSorting.CAS_NFB;
				else if(value[16]== KDEnum.DeviceSorting.NFC.getId())
					deviceSorting = KDEnum.DeviceSorting.NFC;
				else if(value[16]== KDEnum.DeviceSorting.NPN.getId())
					deviceSorting = KDEnum.DeviceSorting.NPN;
				else if(value[16]== KDEnum.DeviceSorting.CAS_NPN.getId())
					deviceSorting = KDEnum.DeviceSorting.CAS_NPN;
				else if(value[16]== KDEnum.DeviceSorting.NPE2.getId())
					deviceSorting = KDEnum.DeviceSorting.NPE2;
				else if(value[16]== KDEnum.DeviceSorting.CAS_NPE2.getId())
					deviceSorting = KDEnum.DeviceSorting.CAS_NPE2;
				else if(value[16]== KDEnum.DeviceSorting.NCB_H.getId())
					deviceSorting = KDEnum.DeviceSorting.NCB_H;
				else if(value[16]== KDEnum.DeviceSorting.NVW.getId())
					deviceSorting = KDEnum.DeviceSorting.NVW;
				else if(value[16]== KDEnum.DeviceSorting.CAS_NVW.getId())
					deviceSorting = KDEnum.DeviceSorting.CAS_NVW;
				else
					deviceSorting = KDEnum.DeviceSorting.NO_DEVICE;
				
				// Plain casts keep the sign, so a byte of 0xFF becomes -1 here, unlike the masked
				// reads in the subclasses.
				deviceCount = (int)value[17];
				currentChannel = (int)value[18];
				deviceNumber = (int)value[19];
			}
			else
			{
				result = false;
			}
		}
		catch (Exception e)
		{
			result = false;
		}
		return result;
	}

}
