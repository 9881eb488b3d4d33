/*
 * Converts bytes to lowercase two-digit hex, builds MD5 hex digests, and mixes text with a key by
 * XOR. KeyED XORs the text's bytes with the bytes of the key's MD5 hex string; encData
 * Base64-encodes that result, and decData runs the same XOR pass on Base64-decoded input.
 */
package com.selvonia.navilink.common;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncodeUtil
{
    /**
     * 캐릭터를 HEX String으로 변환
     *
     * @param pSource
     * 		변환한 원본 배열
     * @param pOffset
     * 		변환할 시작 위치
     * @param pLen
     * 		변환할 길이
     * @return HEX String 값 반환
     */
    static public String hexStringFromCharacter(byte[] pSource, int pOffset, int pLen)
    {
        StringBuffer temp = new StringBuffer();
        String tempString;

        // pOffset + pLen must not exceed the array length, and a zero pLen gives an empty string;
        // masking with 0xFF avoids sign extension, so byte -1 gives ff, and 0x0A is padded to 0a.
        for (int index = pOffset; index < pOffset + pLen; index++) {
            tempString = Integer.toHexString(pSource[index] & 0xFF);
            if (tempString.length() == 1) {
                temp.append('0');
            }
            temp.append(tempString);
        }

        return temp.toString();
    }

    /**
     * 캐릭터를 HEX String으로 변환
     *
     * @param pSource
     * 		변환할 캐릭터
     * @return HEX String 값 반환
     */
    static public String hexStringFromCharacter(byte pSource)
    {
        StringBuffer temp = new StringBuffer();
        String tempString;

        tempString = Integer.toHexString(pSource & 0xFF);
        if (tempString.length() == 1) temp.append('0');
        temp.append(tempString);

        return temp.toString();
    }

    /**
     * Returns the digest as 32 lowercase hex characters, or an empty string if MD5 is unavailable;
     * the text is encoded with the platform default charset.
     */
    static public String MD5(String md5)
    {
        StringBuffer sb = new StringBuffer();
        MessageDigest mMessageDigest;

        try {
            mMessageDigest = MessageDigest.getInstance("MD5");
            mMessageDigest.update(md5.getBytes());
            byte[] bytes = mMessageDigest.digest();
            StringBuffer s = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                s.append(Integer.toString((bytes[i] & 0xFF) + 256, 16).substring(1));
            }
            for (int i = 0; i < bytes.length; i++){
                final String temp = Integer.toHexString(bytes[i] & 0xff);
                if (temp.length() == 1){
                    sb.append('0');
                }
                sb.append(temp);
            }
        }catch(NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        return sb.toString();


    }



    /**
     * The key stream is the 32-byte MD5 hex of str2, reused cyclically: input index 32 resets ind2
     * and uses key byte 0 again. Input longer than 4094 bytes is cut to 4094.
     */
    static public byte[] KeyED(String str1, String str2)
    {
        byte[] str3 = MD5(str2).getBytes();
        byte[] KDstr1 = str1.getBytes();
        byte KDCrt;
        byte[] ByteMessage;
        int len1 = str3.length;
        int len2 = KDstr1.length;
        int ind2 = 0;
        int Maxlen = 4094;

        if(len2 > Maxlen) len2 = Maxlen;

        ByteMessage = new byte[len2];

        for(int ind1 = 0 ; ind1 < len2 ; ind1++)
        {
            if(ind2 == len1)
                ind2 = 0;
            // A byte equal to its key byte is copied unchanged instead of being XORed to zero.
            if(KDstr1[ind1] != str3[ind2])
                KDCrt = (byte) (KDstr1[ind1] ^ str3[ind2]);
            else
                KDCrt = KDstr1[ind1];
            ByteMessage[ind1] = KDCrt;
            ind2++;
        }
        return ByteMessage;
    }

    static public String encData(String str1, String str2)
    {
        String encodedMsg ="";
        try
        {
            byte[] KDStringBuffer = KeyED(str1,str2);
            // The XOR output is turned back into a String with the default charset before it is
            // passed to Base64Coder.encodeString.
            encodedMsg = Base64Coder.encodeString(new String(KDStringBuffer));
        }
        catch(IllegalArgumentException e)
        {
            Log.e("ERROR",e.getMessage());
        }
        return encodedMsg;
    }

    static public String decData(String str1, String str2)
    {
        String decodedMsg ="";
        try{
            // str1 must be Base64Coder output, and the same key str2 used in encData is needed.
            byte[] KDStringBuffer = KeyED(Base64Coder.decodeString(str1), str2);

            decodedMsg = (new String(KDStringBuffer));
        }
        catch(IllegalArgumentException e)
        {
            Log.e("ERROR",e.getMessage());
        }
        return decodedMsg;
    }
}
