/*
 * Tests ApiRequest's cached request path against AppTest's server. authenticate builds a token
 * request as the app does: client and version as plain parameters and the token as encrypted data.
 * It then sends the request through getOrRequest with a shared cache pair, and the tests check
 * that a good reply is decrypted and served again with no server, while an error reply is never
 * cached.
 */
package com.privovo.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Pair;

import com.privovo.health.model.JsonHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ApiRequestTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The one cache pair that both getOrRequest and readCache are given, so that both look at the
     * same cache.
     */
    private final Pair<String, Long> cache = new Pair<String, Long>("Test", 60000L);

    private String authenticate(String token) {
        ApiRequest request = new ApiRequest();
        request.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
        request.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
        request.addEncryptedParam(ApiConstants.DATA_PARAM.first, String.format("{\"token\":\"%s\"}", token));
        return request.getOrRequest(context, cache, ApiConstants.apiServer + "user/authenticate/");
    }

    @Test
    public void encryptedReplyIsDecryptedAndServedFromCacheTheSecondTime() {
        String reply = authenticate("tok-zhangsan");
        assertEquals("zhangsan", JsonHelper.getAccount(reply).getAccount().getUser().username);
        // With the server stopped, an identical request can only be answered from the cache, so an
        // equal reply proves that the first one was stored.
        server.stop();
        assertEquals(reply, authenticate("tok-zhangsan"));
    }

    @Test
    public void errorReplyIsNotCached() {
        String reply = authenticate("tok-unknown");
        assertTrue(JsonHelper.getData(reply).getErrorCode() != 0);
        // A request with the same token data finds nothing in the cache, because the error reply
        // was not stored.
        ApiRequest same = new ApiRequest();
        same.addEncryptedParam(ApiConstants.DATA_PARAM.first, "{\"token\":\"tok-unknown\"}");
        assertNull(same.readCache(context, cache));
    }
}
