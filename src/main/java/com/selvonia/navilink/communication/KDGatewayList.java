/*
 * Plain serializable record of 21 public string fields for one gateway. It is filled either
 * positionally from a string array or with empty strings. Because the fields are public and
 * mutable, callers read and write them directly rather than through accessors.
 */
package com.selvonia.navilink.communication;

import java.io.Serializable;

public class KDGatewayList implements Serializable {

    public String dPID ,
            dGID ,
            dAID ,
            dUID ,
            dPCD ,
            dSTATE ,
            dHWREV ,
            dSWREV ,
            dCONNECTIONTIME ,
            dSERVERIP ,
            dSERVERPORT ,
            dANAME ,
            dCOUNTRYCD ,
            dNICKNAME ,
            dNICKNAME2 ,
            dZIPCODE ,
            dTIMEZONE ,
            dDEVICEINFO ,
            dINSTALLERINFO ,
            dMAINUSERID ,
            dINSTALLERID ;

    /**
     * paramArray must hold at least 21 entries, mapped in declaration order: index 0 goes to dPID
     * and index 20 to dINSTALLERID. A shorter array throws ArrayIndexOutOfBoundsException partway
     * through, and entries past index 20 are ignored. Null entries are stored as null.
     */
    public KDGatewayList(String[] paramArray) {
        this.dPID              = paramArray[0];
        this.dGID              = paramArray[1];
        this.dAID              = paramArray[2];
        this.dUID              = paramArray[3];
        this.dPCD              = paramArray[4];
        this.dSTATE            = paramArray[5];
        this.dHWREV            = paramArray[6];
        this.dSWREV            = paramArray[7];
        this.dCONNECTIONTIME   = paramArray[8];
        this.dSERVERIP         = paramArray[9];
        this.dSERVERPORT       = paramArray[10];
        this.dANAME            = paramArray[11];
        this.dCOUNTRYCD        = paramArray[12];
        this.dNICKNAME         = paramArray[13];
        this.dNICKNAME2        = paramArray[14];
        this.dZIPCODE          = paramArray[15];
        this.dTIMEZONE         = paramArray[16];
        this.dDEVICEINFO       = paramArray[17];
        this.dINSTALLERINFO    = paramArray[18];
        this.dMAINUSERID       = paramArray[19];
        this.dINSTALLERID      = paramArray[20];
    }

    /**
     * Every field starts as an empty string rather than null, so callers can call string methods
     * on a blank record without null checks; for example, dNICKNAME.length() returns 0.
     */
    public KDGatewayList(){
        this.dPID              = "";
        this.dGID              = "";
        this.dAID              = "";
        this.dUID              = "";
        this.dPCD              = "";
        this.dSTATE            = "";
        this.dHWREV            = "";
        this.dSWREV            = "";
        this.dCONNECTIONTIME   = "";
        this.dSERVERIP         = "";
        this.dSERVERPORT       = "";
        this.dANAME            = "";
        this.dCOUNTRYCD        = "";
        this.dNICKNAME         = "";
        this.dNICKNAME2        = "";
        this.dZIPCODE          = "";
        this.dTIMEZONE         = "";
        this.dDEVICEINFO       = "";
        this.dINSTALLERINFO    = "";
        this.dMAINUSERID       = "";
        this.dINSTALLERID      = "";
    }

}
