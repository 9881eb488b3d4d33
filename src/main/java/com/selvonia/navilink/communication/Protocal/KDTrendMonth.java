/*
 * Decodes a monthly trend response. After KDTrend parses the common header, one byte at offset 20
 * gives a day count, and 31 fixed 22-byte day records starting at offset 21 fill trendDataList.
 * Each record holds a sequence byte, 3 model bytes, two little-endian 32-bit totals, three
 * little-endian 16-bit counters, two unsigned temperature bytes and one more 16-bit total.
 * KDTrendYear extends this class and reuses the same record layout.
 */
package com.selvonia.navilink.communication.Protocal;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KDTrendMonth extends KDTrend{

	public int totalDaySequence;
    public List<TrendData> trendDataList;

    /**
     * One parsed day record, holding values in raw device units as read from the frame.
     */
    public class TrendData {
        public int sequence;
        public byte[] modelInfo;
        public int gasAccumulatedUse;
        public int hotWaterAccumulatedUse;
        public int hotWaterOperatedCount;
        public int onDemandUseCount;
        public int heatAccumulatedUse;
        public int outdoorAirMaxTemperature;
        public int outdoorAirMinTemperature;
        public int dHWAccumulatedUse;
    }

    @Override
	public boolean setValue(byte[] value) {
		boolean result = super.setValue(value);
		try
		{
			// 21 + 31 × 22 = 703, so the last record ends exactly at the final required byte.
			if(value.length>=703 && result == true)
			{
				
				// This is a signed cast, so values above 127 come out negative.
				totalDaySequence = (int)value[20];
				// Each call builds a new list that replaces the results of an earlier frame. On
				// the false path the previous list, or null, remains.
				trendDataList = new ArrayList<TrendData>();

                int modelInfoCount = 3;
                int gasAccumulatedUseCount = 4;
                int hotWaterAccumulatedUseCount = 4;

                for (int i = 0; i < 31; i++)
                {
                    // Record i starts at 21 + 22i, so i = 2 starts at byte 65. The steps below
                    // advance through 1+3+4+4+2+2+2+1+1+2 = 22 bytes.
                    int index = (i * 22) + 21;
                    TrendData trendData = new TrendData();

                    trendData.sequence = (int)value[index];

                    index += 1;
                    trendData.modelInfo = Arrays.copyOfRange(value, index, index + modelInfoCount);
                    
                    index += modelInfoCount;
                    // The four bytes are read low byte first, so 10 00 00 00 gives 10. A top byte
                    // above 0x7F yields a negative int.
                    trendData.gasAccumulatedUse =
                            ByteBuffer.wrap(Arrays.copyOfRange(value, index, index + gasAccumulatedUseCount)).order(ByteOrder.LITTLE_ENDIAN).getInt();

                    index += gasAccumulatedUseCount;
                    trendData.hotWaterAccumulatedUse =
                            ByteBuffer.wrap(Arrays.copyOfRange(value, index, index + hotWaterAccumulatedUseCount)).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    
                    index += hotWaterAccumulatedUseCount;
                    // Masking with 0xFF makes each byte unsigned before combining. A low byte of
                    // 0x34 and a high byte of 0x12 give 0x34 + 256 × 0x12 = 4660.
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
                    // Each temperature is one unsigned byte (0–255), with no sign or offset
                    // applied here.
                    trendData.outdoorAirMaxTemperature = (int)(value[index] & 0x00FF);

                    index += 1;
                    trendData.outdoorAirMinTemperature = (int)(value[index] & 0x00FF);

                    
                    index += 1;
                    int dHWAccumulatedUseLByte = (int)(value[index] & 0x00FF);
                    int dHWAccumulatedUseHByte = (int)(value[index + 1] & 0x00FF);
                    trendData.dHWAccumulatedUse = dHWAccumulatedUseLByte + (256 * dHWAccumulatedUseHByte);

                    // The gas total of every parsed record is logged at error level.
                    Log.e("gasAccumulatedUse@" , ": " + trendData.gasAccumulatedUse);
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
			// Any exception turns into a false result. Fields assigned before the exception keep
			// their new values.
			result = false;
		}
		return result;
	}
	
}
