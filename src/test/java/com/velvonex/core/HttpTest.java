/*
 * Checks that BHttpUtil.appendParams adds the role block and the sign according to its flags. Also
 * checks that post delivers the server's answer through BCallback, with failures arriving on the
 * main looper. Each test calls settle before reading the collected answers.
 */
package com.velvonex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.velvonex.core.common.bean.SdkInfo;
import com.velvonex.core.common.constants.Url;
import com.velvonex.core.utils.BCallback;
import com.velvonex.core.utils.BHttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Signed requests through BHttpUtil, and answers through BCallback on the main thread. */
public class HttpTest extends SdkTestBase {

    /**
     * Collects each answer as "ok:" or "fail:" followed by its text, in arrival order.
     */
    private final StringBuilder answers = new StringBuilder();

    private final BCallback callback = new BCallback() {
        @Override
        public void onSuccess(String data) {
            answers.append("ok:").append(data);
        }

        @Override
        public void onFailure(String msg) {
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            answers.append("fail:").append(msg);
        }
    };

    /**
     * resetSdk clears SdkInfo's statics, so each test re-initialises it from the application
     * before building requests.
     */
    @Before
    public void initSdkInfo() {
        SdkInfo.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void wrongSignIsRefusedWithServersMessage() {
        Map<String, Object> params = new HashMap<>();
        params.put("tel_num", "13800000000");
        Map<String, Object> body = BHttpUtil.getInstance().appendParams(params, false, true, false);
        // Overwriting the sign with "0" after appendParams leaves a body whose sign no longer
        // matches. The server refuses it with its own message and records nothing under
        // /v1/OauthNew/verifyCode.
        body.put("sign", "0");
        BHttpUtil.getInstance().post(Url.OAUTH_GET_VERIFY_CODE, body, false, callback);
        settle();
        assertEquals("fail:签名错误", answers.toString());
        assertTrue(server.received("/v1/OauthNew/verifyCode").isEmpty());
    }

    @Test
    public void roleAndSignFollowTheirFlags() {
        Map<String, Object> params = new HashMap<>();
        params.put("a", 1);
        // The second flag adds the role block and the third adds the sign: (true, true) gives
        // both, (false, true) gives only the sign, and (false, false) gives neither.
        Map<String, Object> body = BHttpUtil.getInstance().appendParams(params, true, true, false);
        assertTrue(body.keySet().containsAll(List.of("verify", "other", "channel_platform", "device", "game", "role", "sign")));
        params.put("a", 2);
        Map<String, Object> other = BHttpUtil.getInstance().appendParams(params, false, true, false);
        // The two bodies differ in a and in the role block, and their signs differ too.
        assertNotEquals(body.get("sign"), other.get("sign"));
        assertTrue(!other.containsKey("role"));
        assertTrue(!BHttpUtil.getInstance().appendParams(params, false, false, false).containsKey("sign"));
    }
}
