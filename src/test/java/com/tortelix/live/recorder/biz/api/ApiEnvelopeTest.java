package com.tortelix.live.recorder.biz.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tortelix.live.recorder.App;
import com.tortelix.live.recorder.StubServerSupport;
import com.tortelix.live.recorder.biz.api.resp.LoginResp;
import com.tortelix.live.recorder.biz.exception.BaseCallBack;
import com.tortelix.live.recorder.biz.exception.ErrorCode;
import com.tortelix.live.recorder.biz.exception.ResultException;
import com.tortelix.live.recorder.stub.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiEnvelopeTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServerSupport.startServer();
    }

    @After
    public void tearDown() {
        StubServerSupport.stopServer(server);
    }

    @Test
    public void aFailureEnvelopeReachesOnFailureWithTheServersCode() throws Exception {
        assertTrue(StubServerSupport.registerAndLogin(server, "13800000001", "Ann", "secret").data.id > 0);
        final Throwable[] failure = {null};
        final Response<?>[] response = {null};

        App.apiService(NodeApiService.class).login("13800000001", "0123456789abcdef0123456789abcdef")
                .enqueue(new BaseCallBack<LoginResp>() {
                    @Override
                    public void onResponse(Call<LoginResp> call, Response<LoginResp> r) {
                        response[0] = r;
                    }

                    @Override
                    public void onFailure(Call<LoginResp> call, Throwable t) {
                        failure[0] = t;
                    }

                    @Override
                    public Context getDialogContext() {
                        return RuntimeEnvironment.getApplication();
                    }
                });
        StubServerSupport.waitUntil(() -> failure[0] != null || response[0] != null);

        assertNull(response[0]);
        assertTrue(failure[0] instanceof ResultException);
        assertEquals(ErrorCode.LOGINED_FAILED, ((ResultException) failure[0]).errCode);
    }
}
