/*
 * Builds a JSON device fingerprint and derives a hex identifier from a stored copy of it.
 * getDeviceID collects the IMEI, a pseudo ID built from Build field lengths, the Android ID, the
 * Wi-Fi and Bluetooth MAC addresses, the current time and the user channel into one JSON string.
 * getJidFromUUid reads the JSON stored under PrefAppStore.getDeviceUUID and joins the hardware
 * fields. It returns their MD5 digest as lowercase hex.
 */
package com.tortelix.live.recorder.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtil {
    private static final String TAG = DeviceUtil.class.getName();


    public static String getDeviceID(Context ctx) {
        Map<String, String> uniqueMap = new HashMap<String, String>();
        TelephonyManager TelephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String m_szImei = TelephonyMgr.getDeviceId(); // Requires READ_PHONE_STATE

        // A fixed prefix followed by 13 digits, each a Build field's length mod 10; for example, a
        // BRAND of "google" (6 chars) gives the digit 6, and a 12-char MODEL gives 2.
        String m_szPseudoUniqueID = "65"
                + Build.BOARD.length()%10 + Build.BRAND.length()%10
                + Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10
                + Build.DISPLAY.length()%10 + Build.HOST.length()%10
                + Build.ID.length()%10 + Build.MANUFACTURER.length()%10
                + Build.MODEL.length()%10 + Build.PRODUCT.length()%10
                + Build.TAGS.length()%10 + Build.TYPE.length()%10
                + Build.USER.length()%10 ;

        String m_szAndroidID = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        // If there is no connection info, WMAC gets a null value instead of the call throwing.
        String m_szWLANMAC = info == null?null: info.getMacAddress(); // Requires ACCESS_WIFI_STATE

        BluetoothAdapter m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter(); // Local
        // Bluetooth
        // adapter
        String m_szBTMAC = m_BluetoothAdapter==null?null:m_BluetoothAdapter.getAddress();
        // Missing values, such as a null Bluetooth adapter address, are still put into the map
        // under their key.
        uniqueMap.put("IMEI", m_szImei);
        uniqueMap.put("PUID", m_szPseudoUniqueID);
        uniqueMap.put("AID", m_szAndroidID);
        uniqueMap.put("WMAC", m_szWLANMAC);
        uniqueMap.put("BMAC", m_szBTMAC);
        // The timestamp makes every call's output different, so two calls on the same device never
        // return equal strings.
        uniqueMap.put("MILLIS", System.currentTimeMillis() + "");
        uniqueMap.put("CHNL", PrefAppStore.getUserChannel(ctx));

        JSONObject uniqueJson = new JSONObject(uniqueMap);
        return uniqueJson.toString();
    }

    public static boolean checkDevId(String devID){
        // True for any non-null, non-empty string; the format is not checked.
        if(!TextUtils.isEmpty(devID)) return true;
        return false;
    }

    public static String getJidFromUUid(Context ctx) throws JSONException{
        String deviceId = PrefAppStore.getDeviceUUID(ctx);
        // Throws JSONException if the stored value does not parse as a JSON object or lacks any
        // key read below.
        JSONObject jsonObject = new JSONObject(deviceId);
        String m_szAndroidID = jsonObject.getString("AID");
        String m_szImei = jsonObject.getString("IMEI");
        String m_szWLANMAC = jsonObject.getString("WMAC");
        String m_szBTMAC = jsonObject.getString("BMAC");
        String m_szPseudoUniqueID = jsonObject.getString("PUID");
        // Throws if the channel is missing from the stored device id
        jsonObject.getString("CHNL");

        // MILLIS and CHNL stay out of the digest, so it depends only on the device fields; the
        // join order AID, WMAC, BMAC, IMEI, PUID must not change, or every derived ID changes.
        String m_szLongID = m_szAndroidID + m_szWLANMAC + m_szBTMAC
                + m_szImei + m_szPseudoUniqueID;

        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md5.update(m_szLongID.getBytes(), 0, m_szLongID.length());
        byte p_md5Data[] = md5.digest();
        String m_szUniqueID = new String();
        for (int i = 0; i < p_md5Data.length; i++) {
            int octet = (p_md5Data[i] & 0xFF);
            // Pads bytes below 0x10 so each byte gives two characters, e.g. 0x0A becomes "0a", not
            // "a"; the 16-byte MD5 always yields 32 hex characters.
            if (octet <= 0xF) {
                m_szUniqueID += "0";
            }
            m_szUniqueID += Integer.toHexString(octet);
        }
        return m_szUniqueID;
    }
}
