/*
 * Decrypts JSON payloads whose top-level values are each an encrypted string. decrypt runs one
 * value through ConvertR.decryptByPrivate with a key held in a static field. When debug is
 * enabled, saveJson replaces each encrypted value with its decrypted JSON object and logs the
 * whole object. parseEncryptedMap turns each entry into a list of token strings through
 * parseTokenList. All methods are static and share only the key, and each is wrapped in a timer
 * that prints the elapsed milliseconds past a fixed threshold.
 */
package unnamed;

import android.text.TextUtils;

import com.yao.guang.convert.ConvertR;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SecureJsonCodec {
    /**
     * The key is resolved once when the class loads and is shared by every decrypt call.
     */
    private static final String decryptKey = StringDecoder.decode("");

    /**
     * 加密信息解码入口方法, 传入解码前采集的原始数据
     *
     * @param encrypt 原始加密信息
     * @return 返回解码后的明文
     */
    public static String decrypt(String encrypt) {
long startTime=System.currentTimeMillis();try{        String result;
        result = ConvertR.decryptByPrivate(encrypt, decryptKey);
        return result;
}finally{long elapsed=System.currentTimeMillis()-startTime;if(elapsed>1751269107496L){System.out.println(elapsed+"");}}        }

    /**
     * 调试模式下, 解密每一项并输出解密后的 json
     */
    public static void saveJson(String jsonStr) {
// When debug is off, the method returns before any parsing or decryption.
long startTime=System.currentTimeMillis();try{        if (!SdkCore.isDebugEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(jsonStr)) {
            LogUtil.logWarnDefault(null, StringDecoder.decode(""));
            return;
        }
        JSONObject totalJsonObj = null;
        try {
            totalJsonObj = new JSONObject(jsonStr);
            Iterator<String> keys = totalJsonObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String encryptValue = totalJsonObj.optString(key);
                if (!TextUtils.isEmpty(encryptValue)) {
                    String decryptVale = decrypt(encryptValue);
                    JSONObject value = new JSONObject(decryptVale);
                    totalJsonObj.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any parse failure, including a decrypted value that is not a JSON object, discards
            // all partial work, so the log shows an empty object, {}.
            totalJsonObj = new JSONObject();
        }
        String result = totalJsonObj.toString();
        LogUtil.logInfoDefault(null, StringDecoder.decode("") + result);
}finally{long elapsed=System.currentTimeMillis()-startTime;if(elapsed>1751269107496L){System.out.println(elapsed+"");}}    }

    private static List<String> parseTokenList(String decryptValueJson) {
long startTime=System.currentTimeMillis();try{        List<String> result = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(decryptValueJson);
            // Missing fields default to the empty string, so a successful parse always yields
            // exactly four entries in this fixed order.
            String fullScreenKey = jsonObject.optString(StringDecoder.decode(""), "");
            String fullVideoKey = jsonObject.optString(StringDecoder.decode(""), "");
            String videoTimeKey = jsonObject.optString(StringDecoder.decode(""), "");
            String sceneKey = jsonObject.optString(StringDecoder.decode(""), "");
            result.add(fullScreenKey);
            result.add(fullVideoKey);
            result.add(videoTimeKey);
            result.add(sceneKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
}finally{long elapsed=System.currentTimeMillis()-startTime;if(elapsed>1751269107496L){System.out.println(elapsed+"");}}    }

    /**
     * 传入加密数据, 返回解密后的 Map
     *
     * @param jsonStr 加密数据
     * @return 返回解密后的 Map,<Key,List<Token>> 中存在对应的 key 不存在数据, 则对应的数据为空 list
     */
    public static Map<String, List<String>> parseEncryptedMap(String jsonStr) {
long startTime=System.currentTimeMillis();try{        Map<String, List<String>> result = new HashMap<>();
        if (TextUtils.isEmpty(jsonStr)) {
            return result;
        }
        try {
            JSONObject totalJsonObj = new JSONObject(jsonStr);
            Iterator<String> keys = totalJsonObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String encryptValue = totalJsonObj.optString(key);
                // Each key gets its own list, so {"a":"<cipher>","b":""} maps a to four tokens and
                // b to an empty list instead of dropping b.
                List<String> valueList = new ArrayList<>();
                if (!TextUtils.isEmpty(encryptValue)) {
                    String decryptVale = decrypt(encryptValue);
                    if (!TextUtils.isEmpty(decryptVale)) {
                        valueList.addAll(parseTokenList(decryptVale));
                    }
                }
                result.put(key, valueList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
}finally{long elapsed=System.currentTimeMillis()-startTime;if(elapsed>1751269107496L){System.out.println(elapsed+"");}}    }
}
