/*
 * Decodes a yearly trend response using the monthly record layout, but with 24 records of 22 bytes
 * from offset 21, ending at byte 549. KDTrendMonth rejects frames under 703 bytes, so shorter
 * frames are zero-padded to 703 before the super call and the inherited header and monthly parse
 * succeed. The list that parse builds is then replaced by one read from the unpadded bytes.
 */
package com.selvonia.navilink.communication.Protocal;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

public class KDTrendYear extends KDTrendMonth{

	@Override
	public boolean setValue(byte[] value) {
		// A 549-byte frame becomes a 703-byte copy whose tail is zero, so the parent's 31-record
		// loop reads zeros for records 24–30 instead of failing.
		boolean result = super.setValue(value != null && value.length < 703 ? Arrays.copyOf(value, 703) : value);
		try
		{
			// 21 + 24 × 22 = 549, the end of the last yearly record. This check uses the original
			// length, not the padded copy.
			if(value.length>=549 && result == true)
			{
				
				totalDaySequence = (int)value[20];
				// This discards the 31 records the parent built from the padded copy and keeps
				// only the 24 read from the real bytes.
				trendDataList = new ArrayList<TrendData>();

                int modelInfoCount = 3;
                int gasAccumulatedUseCount = 4;
                int hotWaterAccumulatedUseCount = 4;

                for (int i = 0; i < 24; i++)
                {
                    // The stride matches the monthly parse: record 23 starts at 21 + 506 = 527 and
                    // ends at byte 548.
                    int index = (i * 22) + 21;
                    TrendData trendData = new TrendData();

                    trendData.sequence = (int)value[index];

                    index += 1;
                    trendData.modelInfo = Arrays.copyOfRange(value, index, index + modelInfoCount);
                    
                    index += modelInfoCount;
                    trendData.gasAccumulatedUse =
                            ByteBuffer.wrap(Arrays.copyOfRange(value, index, index + gasAccumulatedUseCount)).order(ByteOrder.LITTLE_ENDIAN).getInt();

                    index += gasAccumulatedUseCount;
                    trendData.hotWaterAccumulatedUse =
                            ByteBuffer.wrap(Arrays.copyOfRange(value, index, index + hotWaterAccumulatedUseCount)).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    
                    index += hotWaterAccumulatedUseCount;
                    // Each 16-bit counter is masked to unsigned bytes and combined low byte first,
                    // so its range is 0–65535.
                    int hotWaterOperatedCountLByte = (int)(value[index] & 0x00FF);
                    int hotWaterOperatedCountHByte = (int)(value[index + 1] & 0x00FF);
                    trendData.hotWaterOperatedCount = hotWaterOperatedCountLByte + (256 * hotWaterOperatedCountHByte);

                    index += 2;
                    int onDemandUseCountLByte = (int)(value[index] & 0x00FF);
                    int onDemandUseCountHByte = (int)(value[index + 1] & 0x00FF);
                    trendData.onDemandUseCount = onDemandUseCountLByte + (256 * onDemandUseCountHByte);

                    index += 2;
                    int heatAccumulatedUseLByte = (int)(value[index] & 0x00FF);
                    int heatAccumulatedUseHByte = (int)(value[index + 1] & 0x00FF);
                    trendData.heatAccumulatedUse = heatAccumulatedUseLByte + (256 * heatAccumulatedUseHByte);

                    index += 2;
                    // Temperatures are single unsigned bytes, read with no sign handling.
                    trendData.outdoorAirMaxTemperature = (int)(value[index] & 0x00FF);

                    index += 1;
                    trendData.outdoorAirMinTemperature = (int)(value[index] & 0x00FF);

                    
                    index += 1;
                    int dHWAccumulatedUseLByte = (int)(value[index] & 0x00FF);
                    int dHWAccumulatedUseHByte = (int)(value[index + 1] & 0x00FF);
                    trendData.dHWAccumulatedUse = dHWAccumulatedUseLByte + (256 * dHWAccumulatedUseHByte);

                    trendDataList.add(trendData);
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
