/*
 * Runs NetUtils.getJson against local addresses and checks that failures reach onFail with status
 * 0 and a reason message.
 */
package com.jalvera.siruibeauty.utils;

import com.jalvera.siruibeauty.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.xutils.http.RequestParams;

import static org.junit.Assert.*;

public class NetUtilsTest extends AppTestBase {

    private static String answer(String url) throws Exception {
        // A one-slot array lets the anonymous callback hand its result back, and waitUntil polls
        // until either callback fills it.
        String[] answer = new String[1];
        NetUtils.getJson(new RequestParams(url), new NetUtils.XCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                answer[0] = "onResponse " + result;
            }

            @Override
            public void onFail(JSONObject result) {
                answer[0] = "onFail " + result;
            }
        });
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void noServerOrABodyNotJsonFailWithTheReason() throws Exception {
        String noServer = answer("http://127.0.0.1:9/");
        // Only the prefix is fixed, since the connection error's own text follows it.
        assertTrue(noServer, noServer.startsWith("onFail {\"status\":0,\"msg\":\"网络请求失败："));
        // A reachable page whose body is HTML rather than JSON must give the fixed 数据格式错误 message.
        assertEquals("onFail {\"status\":0,\"msg\":\"数据格式错误\"}", answer("http://127.0.0.1:8080/html/about.html"));
    }
}
