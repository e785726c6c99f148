/*
 * Encodes strings and bytes: uppercase hex, a hand-written Base64 broken into 76-character CRLF
 * lines, percent escapes for chosen characters, and AES encryption returned as Base64 text. All
 * methods are static and keep no state; encode calls codeToBytes with a fixed key, and
 * encodeBase64 builds on zeroPad and splitLines.
 */
package com.belberen.ian.tools;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncriptDecript {
    
    private static final String HEX = "0123456789ABCDEF";
    private static final String base64code = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    private static final int splitLinesAt = 76;

    /**
     * Requires length >= bytes.length, or arraycopy throws; the extra tail bytes are what
     * encodeBase64 treats as padding.
     */
    public static byte[] zeroPad(int length, byte[] bytes) {
        byte[] padded = new byte[length]; // initialized to zero by JVM
        System.arraycopy(bytes, 0, padded, 0, bytes.length);
        return padded;
    }
    
    
    /**
     * Yields two uppercase digits per byte, so the text is twice the array length; a null array
     * gives the empty string.
     */
    public static String toHex(byte[] raw) {
        if (raw == null) {
          return "";
        }
        final StringBuffer hex = new StringBuffer(2 * raw.length);
        for (final byte b : raw) {
          appendHex(hex, b);
        }
        return hex.toString();
      }
      
      
      /**
       * Masking after the shift drops sign extension: for 0xAB (-85), b>>4 is -6 and -6 & 0x0f is
       * 10, so 'A' comes first, then 'B'.
       */
      private static void appendHex(StringBuffer sb, byte b) {
        sb.append(HEX.charAt((b>>4)&0x0f)).append(HEX.charAt(b&0x0f));
      }

    
   /**
    * AES-128 in CBC mode with PKCS5 padding, keyed by the first 16 UTF-8 bytes of key, with a
    * fixed IV, so equal text and key always give equal output, Base64-encoded with Android's
    * DEFAULT flags. Any exception, such as a key under 16 bytes, is swallowed and null is
    * returned.
    */
   public final static String codeToBytes(String strToEncode, String key) {
       String encrypted = null;
       
       try {    
           
           byte[] _key = new byte[16];
           for(int i = 0; i < 16; i++){
               _key[i] = key.getBytes("UTF8")[i]; 
           }
           
           SecretKeySpec skeySpec = new SecretKeySpec(_key, "AES");
           byte[] clear = strToEncode.getBytes("UTF8");
           Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
           byte[] iv = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
           cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
           byte[] encrypted_byte = cipher.doFinal(clear);
           encrypted = Base64.encodeToString(encrypted_byte, Base64.DEFAULT);
           
       } catch (Exception e) {
           e.getMessage();

       }       
       
       return encrypted;
               
    }    
    
    
   
    
   /**
    * Callers get the same null-on-failure result as codeToBytes.
    */
   public final static String encode(String strToEncode) {
       
       String key = "ENCRYPTION_KEY_PLACEHOLDER";
       
       return codeToBytes(strToEncode, key);
   }
   
    
    public final static String encodeBase64(String s) {
        byte[] bytes;
        try{
             bytes = s.getBytes("UTF-8");
        } catch( java.io.UnsupportedEncodingException Ex ){
             bytes = s.getBytes();
        }
        // Pads to a multiple of three with zero bytes, then swaps the characters those zeros
        // produced for '='. For "Ma" pad is 1; the group 0x4D6100 splits into 6-bit values 19, 22,
        // 4, 0, giving "TWEA", which becomes "TWE=".
        int pad = (3 - bytes.length % 3) % 3;
        bytes = zeroPad( bytes.length + pad, bytes);
        String buf = new String();
        for (int i = 0; i < bytes.length; i += 3) {
            int j = ((bytes[i] & 0xff) << 16) + ((bytes[i + 1] & 0xff) << 8) + (bytes[i + 2] & 0xff);
            buf = buf + base64code.charAt((j >> 18) & 0x3f) + base64code.charAt((j >> 12) & 0x3f)
                + base64code.charAt((j >> 6) & 0x3f) + base64code.charAt(j & 0x3f);
        }
        buf = buf.substring(0, buf.length() - pad) + "==".substring(0, pad);
        return splitLines(buf);
    }

    /**
     * CRLF follows every chunk of up to 76 characters, the last one included; an empty input
     * returns an empty string.
     */
    public static String splitLines(String base64) {
        String lines = "";
        for (int i = 0; i < base64.length(); i += splitLinesAt) {
            lines += base64.substring(i, Math.min(base64.length(), i + splitLinesAt)) + "\r\n";
        }
        return lines;
    }
    
    /**
     * Each character of strToChange found in chars becomes '%' plus its uppercase hex code, padded
     * to two digits: newline (10) gives "%0A", but U+20AC gives "%20AC".
     */
    public final static String changeCharstoHex(String strToChange, String chars) {
        
        String val = "";
        
        for(int i = 0; i < strToChange.length(); i++){
            if(chars.contains(String.valueOf(strToChange.charAt(i)))) {
                
                String tempValue = Integer.toHexString(strToChange.charAt(i));
                if (tempValue.length() < 2)
                    tempValue = "0" + tempValue;
                
                val = val + "%" + tempValue.toUpperCase();
                
                    
            }
            else {
                val = val + String.valueOf(strToChange.charAt(i));
            }
            
        }
        
        return val;
    }
   
}
