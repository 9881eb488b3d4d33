/*
 * Collects the protocol codes for device kinds, flags and control selectors as enums. Each
 * constant stores its code as a byte or a boolean, and getId returns it so it can be compared with
 * raw frame bytes. KDErrorCode uses DeviceSorting this way for byte 16 of a reply. Constructors
 * that take an int cast it to a byte, so only values from -128 to 127 keep their meaning.
 */
package com.selvonia.navilink.communication.Protocal;

public class KDEnum {
	
	
    public enum DeviceSorting {
    	NO_DEVICE(0,""),		// None device
    	NPE(1,"NPE"),			// NPE
    	NCB(2,"NCB"),			// NCB
    	NHB(3,"NHB"),			// NHB
    	CAS_NPE(4,"CAS NPE"),	// CAS NPE
    	CAS_NHB(5,"CAS NHB"),	// CAS NHB
    	NFB(6,"NFB"),			// NFB
    	CAS_NFB(7,"CAS NFB"),	// CAS NFB
    	NFC(8,"NFC"),			// NFC
    	NPN(9,"NPN"),			// NPN
    	CAS_NPN(10,"CAS NPN"),	// CAS NPN
    	NPE2(11,"NPE2"),		// NPE2
    	CAS_NPE2(12,"CAS NPE2"),// CAS NPE2
    	NCB_H(13,"NCB-H"),		// NCB-H
    	NVW(14,"NVW"),			// NVW
    	CAS_NVW(15,"CAS NVW");		// CAS NVW
	    
	    /**
	     * The id is kept as a byte so it compares directly with a signed frame byte, with no
	     * masking. For example, returnData[16] == 3 matches NHB.
	     */
	    private final byte id;
	    private final String text;

	    private DeviceSorting(final int id,final String text) {
	        this.id = (byte) id;
	        this.text = text;
	    }
	    
	    public byte getId() {
	        return id;
	    }

	    public String getText() {
	        return text;
	    }
	}
    
    
	/**
	 * Boolean-coded flags such as this one store false for the first constant and true for the
	 * second.
	 */
	public enum RecirculationFlag {
		OFF(false), ON(true);

		private final boolean id;

		private RecirculationFlag(final boolean id) {
			this.id = id;
		}

		public boolean getId() {
			return id;
		}
	}
	public enum NFBWaterFlag {
		OFF(false), ON(true);
		private final boolean id;
		private NFBWaterFlag(final boolean id) {
			this.id = id;
		}
		public boolean getId() {
			return id;
		}
	}
	
	public enum CommercialLockFlag {
		OK(false), LOCK(true);
		private final boolean id;
		private CommercialLockFlag(final boolean id) {
			this.id = id;
		}
		public boolean getId() {
			return id;
		}
	}
	
	/**
	 * Here true means FAIL, so a set bit marks the failed state rather than the normal one.
	 */
	public enum WWSDFlag {
		OK(false), FAIL(true);
		private final boolean id;
		private WWSDFlag(final boolean id) {
			this.id = id;
		}
		public boolean getId() {
			return id;
		}
	}
	
	public enum HighTemperature {
		TEMPERATURE_60(0), TEMPERATURE_83(1);
		private final byte id;
		private HighTemperature(final int id) {
			this.id = (byte) id;
		}
		public byte getId() {
			return id;
		}
	}
	
	public enum DeviceControl {
		/**
		 * These codes run from 0x01 to 0x07, and none of them uses 0.
		 */
		POWER(0x01), HEAT(0x02), WATER_TEMPERATURE(0x03), HEATTING_WATER_TEMPERATURE(0x04), ON_DEMAND(0x05), WEEKLY(0x06), RECIRCULATION_TEMPERATURE(0x07);

		private final byte id;

		private DeviceControl(final int id) {
			this.id = (byte) id;
		}

		public byte getId() {
			return id;
		}
	};
	
	
	public enum OnOFFFlag {
		/**
		 * Code 0 is UNKNOWN, not OFF. A zeroed byte therefore reads as unknown, and OFF is 2.
		 */
		UNKNOWN(0), ON(1), OFF(2);
	    
	    private final byte id;

	    private OnOFFFlag(final int id) {
	        this.id = (byte) id;
	    }

	    public byte getId() {
	        return id;
	    }
	};
	
	public enum OnDemandFlag {
	    UNKNOWN(0), ON(1), OFF(2), WARMUP(3);
	    
	    private final byte id;

	    private OnDemandFlag(final int id) {
	        this.id = (byte) id;
	    }

	    public byte getId() {
	        return id;
	    }
	};
	
	/**
	 * The ids work as a bitmask: bit 0 is channel 1, bit 1 is channel 2 and bit 2 is channel 3.
	 * For example, 5 = 1 | 4 gives CHANNEL_1_3_USE, and 7 sets all three bits.
	 */
	public enum ChannelUse {
	    UNKNOWN(0),
	    CHANNEL_1_USE(1),
	    CHANNEL_2_USE(2),
	    CHANNEL_1_2_USE(3),
	    CHANNEL_3_USE(4),
	    CHANNEL_1_3_USE(5),
	    CHANNEL_2_3_USE(6),
	    CHANNEL_1_2_3_USE(7);
	    
	    private final byte id;

	    private ChannelUse(final int id) {
	        this.id = (byte) id;
	    }

	    public byte getId() {
	        return id;
	    }
	};
	
	public enum ControlType {
		/**
		 * Codes 1 to 6 select the kind of data requested, and 0 is UNKNOWN.
		 */
		UNKNOWN(0), CHANNEL_INFOMATION(1), STATE(2), TREND_SAMPLE(3), TREND_MONTH(4), TREND_YEAR(5), ERROR_CODE(6);
	    
	    private final byte id;

	    private ControlType(final int id) {
	        this.id = (byte) id;
	    }

	    public byte getId() {
	        return id;
	    }
	};
	
	/********************************************************************
	 * HEATING CONTROL 난방 출구, 입구
	 * ******************************************************************/
	public enum HeatingControl {
		/**
		 * Codes 1 to 3 select the heating control point, and 0 is UNKNOWN.
		 */
		UNKNOWN(0), SUPPLY(1), RETURN(2), OUTSIDE_CONTROL(3);
		
		private final byte id;
		
		private HeatingControl(final int id) {
			this.id = (byte) id;
		}
		
		public byte getId() {
			return id;
		}
	}
	
	public enum TemperatureType {
		/**
		 * The unit is coded 1 for Celsius and 2 for Fahrenheit, and 0 is UNKNOWN.
		 */
		UNKNOWN(0), CELSIUS(1), FAHRENHEIT(2);
	    
	    private final byte id;

	    private TemperatureType(final int id) {
	        this.id = (byte) id;
	    }

	    public byte getId() {
	        return id;
	    }
	}
}
