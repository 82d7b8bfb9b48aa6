package com.privovo.health;

import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

/**
 * The server root, the form fields that every request sends, and the region labels of the hospital
 * list. Each pair is a form field: first is its name, second its constant value.
 */
public class ApiConstants {
    /**
     * The root that request paths are appended to. It starts from the health.api_server setting
     * (a system property) and app/init/ may switch it (ApiStatusTask).
     */
    public static String apiServer = System.getProperty("health.api_server", "https://api.health-app.example/");

    /**
     * Names the platform. It goes with every request, together with the version.
     */
    public static final Pair<String, String> CLIENT_PARAM = new Pair<String, String>("client", "android");
    /**
     * The running version name; VersionCheckTask offers an update when the server names another.
     */
    public static final Pair<String, String> APP_VERSION_PARAM = new Pair<String, String>("version", "1.0");
    /**
     * Only the name is sent as is; the value is the user's token.
     */
    public static final Pair<String, String> TOKEN_PARAM = new Pair<String, String>("token", "");
    /**
     * The encrypted JSON payload; the value is the empty payload, which gets only the device id.
     */
    public static final Pair<String, String> DATA_PARAM = new Pair<String, String>("data", "{}");

    /**
     * The codes run "1" to "16" in this order. Reordering the names changes which label a server
     * code maps to.
     */
    public static final Map<String, String> beijingDistricts = labels("东城区", "西城区", "朝阳区",
            "丰台区", "石景山区", "海淀区", "门头沟区", "房山区", "通州区", "顺义区", "昌平区", "大兴区",
            "怀柔区", "平谷区", "密云区", "延庆区");
    /**
     * These codes also run "1" to "16", so the same code means a different label in each map.
     */
    public static final Map<String, String> tianjinDistricts = labels("和平区", "河东区", "河西区",
            "南开区", "河北区", "红桥区", "东丽区", "西青区", "津南区", "北辰区", "武清区", "宝坻区",
            "滨海新区", "宁河区", "静海区", "蓟州区");
    /**
     * The codes run only "1" to "11"; any other code finds no label.
     */
    public static final Map<String, String> zhejiangCities = labels("杭州", "宁波", "温州", "嘉兴",
            "湖州", "绍兴", "金华", "衢州", "舟山", "台州", "丽水");

    // Keys are the codes the server sends: "1" for the first label, "2" for the next and so on.
    private static Map<String, String> labels(String... names) {
        Map<String, String> map = new HashMap<String, String>();
        // No names give an empty map. A repeated name gets two codes.
        for (int i = 0; i < names.length; i++)
            map.put(String.valueOf(i + 1), names[i]);
        return map;
    }
}
