package elreno.test;

import org.robolectric.RuntimeEnvironment;

import org.junit.rules.ExternalResource;

import elreno.setting.ElrenoSettings;
import stub.backend.Fan360StubServer;

/**
 * Starts the stand-in backend from the shipped seed on a free port and points the app's server
 * setting at it.
 */
public class StubBackendRule extends ExternalResource {

    private Fan360StubServer mServer;

    @Override
    protected void before() throws Throwable {
        mServer = Fan360StubServer.fromFile("stubs/backend/seed.json");
        mServer.start(0);
        ElrenoSettings.INSTANCE.setServerUrl(RuntimeEnvironment.getApplication(), mServer.getBaseUrl());
    }

    @Override
    protected void after() {
        try {
            mServer.stop();
        } catch (Exception e) {
            // already stopped by the test
        }
    }

    /** @return the running server */
    public Fan360StubServer server() {
        return mServer;
    }
}
