package com.tortelix.live.recorder;

import android.os.Looper;

import com.blankj.utilcode.utils.EncryptUtils;
import com.tortelix.live.recorder.biz.api.NodeApiService;
import com.tortelix.live.recorder.biz.api.resp.LoginResp;
import com.tortelix.live.recorder.stub.AppServer;
import com.tortelix.live.recorder.util.Env;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app server stand-in on a free loopback port for a test, points Env at it, and waits
 * for main-thread callbacks.
 */
public final class StubServerSupport {

    private StubServerSupport() {
    }

    public static AppServer startServer() throws IOException {
        AppServer server = AppServer.start(0);
        System.setProperty(Env.LOCAL_SERVER_PROPERTY, server.getAddress());
        return server;
    }

    public static void stopServer(AppServer server) {
        System.clearProperty(Env.LOCAL_SERVER_PROPERTY);
        server.stop();
    }

    /**
     * Registers the number with the code the server sent and logs in through the API, as the
     * account screens do (password as lower-case MD5).
     */
    public static LoginResp registerAndLogin(AppServer server, String mobile, String nickname, String password) throws IOException {
        NodeApiService api = App.apiService(NodeApiService.class);
        String md5 = EncryptUtils.encryptMD5ToString(password).toLowerCase();
        api.sendVerifyCode(mobile).execute();
        api.register(mobile, nickname, md5, server.getVerifyCode(mobile)).execute();
        return api.login(mobile, md5).execute().body();
    }

    /**
     * Runs the main looper until the condition holds (network callbacks arrive on it).
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
