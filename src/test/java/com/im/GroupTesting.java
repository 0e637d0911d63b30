package com.im;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.im.db.IMDAO;
import com.veldelin.app.AppContext;
import com.veldelin.entity.LoginResult;
import com.veldelin.entity.UserInfo;
import com.veldelin.http.JsonParse;
import com.veldelin.utils.UIUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import stubserver.StubServer;

/** The study groups' tests: the stand-in server, a signed-in user, the services the system would start. */
public final class GroupTesting {

    public static StubServer start() throws Exception {
        // Must be set before the services are bound. stop clears it again.
        System.setProperty("robolectric.bindRealServices", "true");
        return StubServer.startAsProxy();
    }

    /** Signs in as the app does (JsonParse.login, then the user LoginUtils.saveUserInfo keeps). */
    public static void signIn(String username, String password) {
        final ArrayList<LoginResult> got = new ArrayList<LoginResult>();
        // The password is hashed with get32MD5, as the app does.
        JsonParse.login(AppContext.application, username, UIUtils.get32MD5(password), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add((LoginResult) msg.obj);
            }
        });
        // Runs the posted handler so got holds the result. got.get(0) throws if login posted
        // nothing.
        shadowOf(Looper.getMainLooper()).idle();
        // Copies only the id and the names into the user the app reads.
        AppContext.application.userInfo = new UserInfo();
        AppContext.application.userInfo.accountid = got.get(0).id;
        AppContext.application.userInfo.username = got.get(0).username;
        AppContext.application.userInfo.screenName = got.get(0).screenName;
    }

    /** Runs the main looper (and time) until the condition holds, at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 200 rounds of 50 ms make 10 s. Real sleep lets background threads work, and the shadow
        // clock lets delayed posts run.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Fails the test if the condition still does not hold.
        assertTrue(condition.call());
    }

    /** Creates and starts the study groups' services the app asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws Exception {
        Intent intent;
        // Drains the started-service queue. Intents outside com.im.service. are dropped without
        // running.
        while ((intent = shadowOf(AppContext.application).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (name.startsWith("com.im.service.")) {
                Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create().startCommand(0, 1);
            }
        }
    }

    public static void stop(StubServer server) {
        // The IM singleton outlives a test, so its connection, store, user and rooms are reset for
        // the next one.
        IM.getInstance().mChatJNI.closeServer();
        IMDAO.closeDAO();
        IM.getInstance().userInfo = null;
        IM.getInstance().roleMap.clear();
        IM.getInstance().roomDB = new ArrayList<String>();
        System.clearProperty("robolectric.bindRealServices");
        server.stop();
    }
}
