package com.selvonia.navilink.communication.Protocal;

/**
 * Written from its callers (the original class is missing).
 * One weekly schedule entry: hour, minute and on/off. DayOfWeek ids are the protocol's day ids,
 * SUN..SAT = 1..7, UN_KNOWN = 0.
 */
public class KDWeekly {

    public int hour;
    public int minute;
    public KDEnum.OnOFFFlag isOnOFF;

    public KDWeekly() {
    }

    public enum DayOfWeek {
        UN_KNOWN(0), SUN(1), MON(2), TUE(3), WED(4), THU(5), FRI(6), SAT(7);

        private final byte id;

        private DayOfWeek(final int id) {
            this.id = (byte) id;
        }

        public byte getId() {
            return id;
        }
    }
}
