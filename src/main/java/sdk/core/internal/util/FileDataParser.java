package sdk.core.internal.util;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qn.device.bean.FileData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The decrypted init file is JSON with FileData's four fields:
 * {"appId": "...", "packageNameArray": "a.b,c.d", "serverType": 0, "updateTimeStamp": 1700000000000}
 */
public class FileDataParser {

    /** null for null text, text that is no JSON object, or a missing field. */
    public static FileData parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            return new FileData(json.getString("appId"), json.getString("packageNameArray"),
                    json.getInt("serverType"), json.getLong("updateTimeStamp"));
        } catch (JSONException e) {
            QNLogUtils.logAndWrite("FileDataParser", "no init data: " + e);
            return null;
        }
    }
}
