package com.syrivel.stub.backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.updater.ForceUpdate;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.infrastructure.android.container.retrofit.EditionTrackingProvider;
import com.syrivel.infrastructure.android.service.container.ContainerAssetsService;

import org.koin.core.context.GlobalContext;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What the backend tests share: the stand-in on the port the app's URLs name, serving the sample
 * edition built into target/assets; the bundled edition opened as the launcher opens it; a user
 * signed in through the stand-in's login form.
 */
public final class BackendTests {

    public static final String EDITION = "demo";
    public static final String BRANCH = "main";

    private static ServerSocket deadServer;

    private BackendTests() {
    }

    /**
     * Waits (up to a minute) while another test run holds the port. Content updates left running by
     * an earlier test no longer count as running.
     */
    public static BackendStandIn startBackend() throws IOException {
        forgetProcessState();
        for (int attempt = 0; ; attempt++) {
            try {
                return BackendStandIn.start(BackendStandIn.DEFAULT_PORT, new File("target/assets/packages"));
            } catch (java.net.BindException e) {
                if (attempt == 300) {
                    throw e;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException interrupted) {
                    throw new java.io.InterruptedIOException();
                }
            }
        }
    }

    /**
     * Stops the stand-in and forgets the process-wide state one Robolectric test leaves behind
     * (EditionPreferences keeps the first test's Context, so its stores outlive the test).
     */
    public static void tearDown() throws Exception {
        BackendStandIn.stop();
        if (deadServer != null) {
            deadServer.close();
            deadServer = null;
        }
        LoginDataProvider.INSTANCE.reset();
        CurrentUserPositionProvider.saveLiveMapPosition(null);
        EditionPreferences.INSTANCE.get().edit().clear().commit();
        EditionPreferences.INSTANCE.get("updater").edit().clear().commit();
        forgetProcessState();
        GlobalContext.INSTANCE.stopKoin();
    }

    private static void forgetProcessState() {
        try {
            Field tracking = EditionTrackingProvider.class.getDeclaredField("editionTrackingProvider");
            tracking.setAccessible(true);
            tracking.set(null, null);
            Field updateState = ForceUpdate.class.getDeclaredField("globalUpdateState");
            updateState.setAccessible(true);
            updateState.set(null, ForceUpdate.GlobalUpdateState.IDLE);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The backend down: the stand-in stops and its port is held by a server that closes every
     * connection unanswered (so no other test run's stand-in answers instead).
     */
    public static void serverDown() throws IOException {
        BackendStandIn.stop();
        deadServer = new ServerSocket(BackendStandIn.DEFAULT_PORT, 50, InetAddress.getByName("localhost"));
        ServerSocket server = deadServer;
        Thread closer = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    server.accept().close();
                } catch (IOException e) {
                    return;
                }
            }
        });
        closer.setDaemon(true);
        closer.start();
    }

    /** The bundled sample edition, imported and opened the way ApplicationLoaderActivity does. */
    public static void openSampleEdition(Context context) {
        ContainerAssetsService.copyAssets(context, "packages");
        ContainerCore.INSTANCE.initEdition(context, new ContainerEdition(EDITION, BRANCH));
    }

    /** Waits until the push registration that opening an edition starts has reached the stand-in. */
    public static void awaitPushRegistration(BackendStandIn backend) throws InterruptedException {
        waitUntil(() -> !backend.features().registrations().isEmpty());
        Thread.sleep(300);
        waitUntil(() -> true);
    }

    /** Fills the stand-in's login form as a user would; returns the token it issues. */
    public static String loginToken(String login) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).build();
        Request request = new Request.Builder().url("http://localhost:8321/oauth/login")
                .post(new FormBody.Builder().add("edition", EDITION).add("providerId", "1").add("login", login).add("password", "x").build())
                .build();
        try (Response response = client.newCall(request).execute()) {
            String location = response.header("Location");
            return location.substring(location.indexOf("endoauthflow/") + "endoauthflow/".length(), location.indexOf('?'));
        }
    }

    /** A user signed in as the login flow leaves it (token, provider, valid credential, logged). */
    public static String signIn(String login) throws IOException {
        String token = loginToken(login);
        LoginDataProvider.INSTANCE.setToken(token);
        LoginDataProvider.INSTANCE.setProviderId("1");
        LoginDataProvider.INSTANCE.setCredentialState("VALID_CREDENTIAL");
        LoginDataProvider.INSTANCE.setLogged(true);
        return token;
    }

    /**
     * Runs the main looper, its clock following the real one, until the condition holds (background
     * work posts its results there).
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("Timed out");
    }
}
