package elreno.test;

import org.robolectric.RuntimeEnvironment;

import org.junit.rules.ExternalResource;

import java.io.IOException;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import elreno.setting.ElrenoSettings;
import stub.backend.Fan360StubServer;

/**
 * Starts the stand-in backend from the shipped seed on a free port and points the app's server
 * setting at it.
 */
public class StubBackendRule extends ExternalResource {

    private Fan360StubServer mServer;
    private final MockWebServer mFront = new MockWebServer();

    @Override
    protected void before() throws Throwable {
        mServer = Fan360StubServer.fromFile("stubs/backend/seed.json");
        mServer.start(0);
        ElrenoSettings.INSTANCE.setServerUrl(RuntimeEnvironment.getApplication(), mServer.getBaseUrl());
    }

    @Override
    protected void after() {
        try {
            mFront.shutdown();
            mServer.stop();
        } catch (Exception e) {
            // already stopped by the test
        }
    }

    /**
     * From now on the requests whose path holds the text get the reply, the others the backend's:
     * the app is pointed at a server in front of the backend.
     */
    public void answer(String path, MockResponse reply) throws IOException {
        mFront.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().contains(path) ? reply : mServer.dispatch(request);
            }
        });
        mFront.start();
        ElrenoSettings.INSTANCE.setServerUrl(RuntimeEnvironment.getApplication(), mFront.url("/").toString());
    }

    /** @return the running server */
    public Fan360StubServer server() {
        return mServer;
    }
}
