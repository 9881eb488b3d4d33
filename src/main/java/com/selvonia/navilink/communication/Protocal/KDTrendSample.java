/*
 * Decodes a summary trend response. After the KDTrend header, it reads 3 model bytes at 20–22 and
 * four little-endian 32-bit totals at 23–38. When the frame is longer, it also reads an optional
 * fifth total starting at byte 39.
 */
package com.selvonia.navilink.communication.Protocal;

import com.selvonia.navilink.custom.CustomLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class KDTrendSample extends KDTrend {

	public byte[] modelInfo;
	public int totalOperatedTime;
	public int totalGasAccumulateSum;
	public int totalHotWaterAccumulateSum;
	public int totalCHOperatedTime;
	public int totalDHWUsageTime;
	
	@Override
	public boolean setValue(byte[] value) {
		
		boolean result = super.setValue(value);
		try
		{
			// 39 bytes cover the four mandatory totals through byte 38.
			if(value.length>=39 && result == true)
			{
				modelInfo = Arrays.copyOfRange(value, 20,23);
				
				totalOperatedTime = ByteBuffer.wrap(Arrays.copyOfRange(value, 23,27))
						.order(ByteOrder.LITTLE_ENDIAN).getInt();
				
				totalGasAccumulateSum = ByteBuffer.wrap(Arrays.copyOfRange(value, 27,31))
						.order(ByteOrder.LITTLE_ENDIAN).getInt();
				
				totalHotWaterAccumulateSum = ByteBuffer.wrap(Arrays.copyOfRange(value, 31,35))
						.order(ByteOrder.LITTLE_ENDIAN).getInt();
				
				totalCHOperatedTime = ByteBuffer.wrap(Arrays.copyOfRange(value, 35,39))
						.order(ByteOrder.LITTLE_ENDIAN).getInt();

                // copyOfRange pads past the end with zeros, so a 41-byte frame still yields a
                // value here, built from bytes 39 and 40 plus two zero high bytes.
                if(value.length > 39) {
                    totalDHWUsageTime = ByteBuffer.wrap(Arrays.copyOfRange(value, 39,43))
                            .order(ByteOrder.LITTLE_ENDIAN).getInt();
                    CustomLog.e("totalDHWUsageTime : " + totalDHWUsageTime);
                }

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
