/*
 * Gets a device serial number from an HTTP registration service and caches it. registerDevice()
 * returns the serial stored in aiengine.serial under the app files directory when that file
 * exists. Otherwise it signs a form POST with a SHA-1 of appKey, timestamp, appSecret and
 * deviceId. It then saves the returned serial to that file and writes the Base64-decoded provision
 * to aiengine.provision.temp. readSerial() reads the same file without using the network.
 * deleteSerial() removes it, so the next registerDevice() contacts the server again. The server
 * URL is a static field shared by all callers.
 */
package com.quavador;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.quavador.common.DeviceInfo;
import com.quavador.common.FileLogger;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 设备注册类
 *
 */
public class DeviceRegistrar {
    private static final String TAG = DeviceRegistrar.class.getCanonicalName();

    //设备注册服务地址, 可设置
    private static String registerServer = "http://auth.api.voicecloud.example/device";

    /**
     * 设置设备注册服务地址
     * @param server 注册服务的URL
     */
    public static void setRegisterServer(String server) {
        // Static, so the new URL applies to every later registration in the process.
        registerServer = server;
    }

    /**
     * 读取序列号
     * 注册的serial number 保存在 aiengine.serial 文件中
     * @param ctx Android 上下文
     * @return 当前序列号
     */
    public static  String readSerial(Context ctx) {
        //注册的 serial number saved to aiengine.serial file
        String SERIAL_NUMBER_FILE = "aiengine.serial";
        // Same directory and file name as registerDevice and deleteSerial use.
        File file = new File(DeviceInfo.getFilesDirPath(ctx), SERIAL_NUMBER_FILE);
        // A missing or unreadable file, or a read error, returns null.
        if (file.canRead()) {
            try {
                String serial = readFile(file);
                return serial;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }



        return null;
    }

    /**
     * 通过http方式注册设备
     * 注册的serial number 保存到 aiengine.serial 文件中
     * 成功注册之后返回的 provision 保存到 aiengine.provision.temp 文件中
     * @param context 上下文
     * @param appkey appKey
     * @param appsecret appSecret
     * @param deviceId 设备ID
     * @param userId 用户ID
     * @return 序列号，失败时为null
     */
    @SuppressLint("NewApi")
	public static synchronized String registerDevice(Context context, String appkey, String appsecret, String deviceId, String userId) {
        // The network check runs before the cache lookup, so without a network this returns null
        // even when a serial file exists.
        if (!DeviceInfo.isNetworkAvailable(context)) {
            return null;
        }
        String baseDir = DeviceInfo.getFilesDirPath(context);
        File dir = new File(baseDir);

        //注册的 serial number saved to aiengine.serial file
        //succeed to register, save the provision to aiengine.provision.temp
        String SERIAL_NUMBER_FILE = "aiengine.serial";
        String PROVISION_TEMP="aiengine.provision.temp";
        File file = new File(dir, SERIAL_NUMBER_FILE);
        File tempProvisionFile=new File(dir,PROVISION_TEMP);
        // A cached serial ends the call early; an empty file returns "". A read error falls
        // through to a fresh registration.
        if (file.isFile()) {
            try {
                String serial = readFile(file);
                return serial;
            } catch (IOException e) {
            }
        }

        // Millisecond time as a decimal string; the same value is sent and signed, so the two must
        // not differ.
        String timestamp = System.currentTimeMillis() + "";
        // Input order is appkey, timestamp, appsecret, deviceId, with userId left out. E.g. "k",
        // "123", "s", "d" hash the string "k123sd" into 40 hex characters.
        String sig = sha1(appkey + timestamp + appsecret + deviceId);
        
        String url = registerServer;
        FileLogger.debug(TAG, appkey + timestamp + deviceId);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appKey", appkey));
        params.add(new BasicNameValuePair("timestamp", timestamp));
        params.add(new BasicNameValuePair("deviceId", deviceId));
        params.add(new BasicNameValuePair("sig", sig));
        params.add(new BasicNameValuePair("userId", userId));
        String serial;
        try {
            HttpParams httpParameters = new BasicHttpParams();
            // 3 s to connect and 5 s to wait for data; a timeout throws into the outer catch,
            // which returns null.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 3 * 1000);
            HttpConnectionParams.setSoTimeout(httpParameters, 5 * 1000);
            HttpClient client = new DefaultHttpClient(httpParameters);
            HttpPost post = new HttpPost(url);
            HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            post.setEntity(entity);
            HttpResponse response = client.execute(post);
            String content = EntityUtils.toString(response.getEntity());
            // Missing keys give "" instead of throwing; a body that is not JSON throws, and the
            // call returns null.
            serial = new JSONObject(content).optString("serialNumber", "");
            String provison = new JSONObject(content).optString("provision", "");
            FileLogger.debug(TAG, "content: " + content);
            // Only a non-empty serial is saved. A failed write is logged, and the serial is still
            // returned.
            if (!TextUtils.isEmpty(serial)) {//不为空
                try {
                    FileWriter writer = new FileWriter(file);
                    writer.write(serial);
                    writer.close();
                } catch (Exception e) {
                    FileLogger.warn(TAG, "failed to write serialNumber.");
                }
            } else {
                FileLogger.warn(TAG, "invaild serialNumber.");
            }

            if (!TextUtils.isEmpty(provison)){
                //保存provision number文件
                try {
                    //1.base64 decode,2.save to aiengine.provision.temp
                    byte[] mpqbytes=Base64.decode(provison,Base64.DEFAULT);
                    // The provision is stored as decoded raw bytes. A decode or write failure is
                    // logged, and the serial is still returned.
                    FileOutputStream fileOutputStream=new FileOutputStream(tempProvisionFile);
                    BufferedOutputStream bos=new BufferedOutputStream(fileOutputStream);
                    bos.write(mpqbytes);
                    bos.close();
                    fileOutputStream.close();
                    FileLogger.debug(TAG, "provision: " + provison);
                    FileLogger.debug(TAG,"provision save path: "+tempProvisionFile.getAbsolutePath());
                }catch (Exception e){
                    FileLogger.warn(TAG, "failed to write serialNumber.");
                }
            }else{
                FileLogger.debug(TAG,"invalid provisionNumber.");
            }

        } catch (Exception e) {
            FileLogger.warn(TAG, "failed to register serialNumber " + e.getMessage());
            return null;
        }
        // Can be "" when the response had no serialNumber, so callers must check for empty as well
        // as null.
        return serial;
    }

    /**
     * 读取设备信息
     *
     * @param file 设备信息文件file 对象
     * @return SN
     * @throws java.io.IOException
     */
    private static String readFile(File file) throws IOException {
        // Lines are joined without separators, so "AB\nCD" reads as "ABCD"; an empty file gives
        // "".
        StringBuffer stringBuffer = new StringBuffer();
        String line;
        BufferedReader in = new BufferedReader(new FileReader(file));
        while ((line = in.readLine()) != null) {
            stringBuffer.append(line);
        }
        in.close();
        return stringBuffer.toString();
    }

    /**
     * 计算 sha1
     * @param val value
     * @return SHA-1 的16进制字符串
     */
    private static String sha1(String val) {
        String sha1 = null;
        try {
            // Any failure leaves sha1 null, and null is returned.
            MessageDigest msgDigest = MessageDigest.getInstance("SHA-1");
            // The digest runs over the string's bytes in the platform default charset.
            msgDigest.update(val.getBytes(), 0, val.length());
            sha1 = byte2hex(msgDigest.digest());
        } catch (Exception e) {

        }
        return sha1;
    }
    
    /**
     * 将二进制数据转换为16进制数据
     * @param b 二进制数据
     * @return 16进制数据
     */
    private static String byte2hex(byte[] b) {
        // Two hex characters per byte, so SHA-1's 20 bytes become 40 characters.
        StringBuffer hs = new StringBuffer(b.length << 1);
        String stmp;
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF stops sign extension, so byte -1 gives "ff" and not "ffffffff".
            stmp = Integer.toHexString(b[n] & 0xFF);
            // Pads one-digit values, e.g. 10 gives "a" and becomes "0a", so every byte takes
            // exactly two characters.
            if (stmp.length() < 2) {
                hs.append('0');
            }
            hs.append(stmp);
        }
        return hs.toString();
    }

    /**
     * 删除通过http方式保存的设备信息
     * @param context 上下文
     */
    public static void deleteSerial(Context context){

        String SERIAL_NUMBER_FILE = "aiengine.serial";

        File file = new File(DeviceInfo.getFilesDirPath(context), SERIAL_NUMBER_FILE);
        // Only the serial file is removed; aiengine.provision.temp stays.
        if (file.exists()) {
            file.delete();
        }
    }
}
