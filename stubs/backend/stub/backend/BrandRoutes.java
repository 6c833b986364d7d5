/*
 * Part of the stand-in for the Fan360 backend (see Fan360StubServer): the brand page's paths.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;

import okhttp3.mockwebserver.MockResponse;

/**
 * Related orgs and view pages. Seed: {@code "relatedOrgGroups": {org: [group]}} and
 * {@code "viewPages": {orgId: {type: page}}}. A page carries an ETag; a request that names the
 * current one gets a 304.
 */
final class BrandRoutes {

    private BrandRoutes() {
    }

    static void register(Fan360StubServer server) {
        server.route("GET", "orgs/{org}/related/grouped", call -> {
            JsonObject groups = Fan360StubServer.child(server.data(), "relatedOrgGroups");
            JsonElement list = groups == null ? null : groups.get(call.path.get(0));
            return list == null
                    ? Fan360StubServer.error(HttpURLConnection.HTTP_NOT_FOUND, "There are no teams to follow for " + call.path.get(0))
                    : Fan360StubServer.ok(list);
        });
        server.route("GET", "viewpage/{org}/{type}", call -> {
            JsonObject page = Fan360StubServer.child(Fan360StubServer.child(Fan360StubServer.child(server.data(), "viewPages"),
                    call.path.get(0)), call.path.get(1));
            if (page == null) {
                return Fan360StubServer.notFound(call.path.get(1) + " page for", call.path.get(0));
            }
            String etag = "\"" + Integer.toHexString(page.toString().hashCode()) + "\"";
            if (etag.equals(call.request.getHeader("If-None-Match"))) {
                return new MockResponse().setResponseCode(HttpURLConnection.HTTP_NOT_MODIFIED).setHeader("ETag", etag);
            }
            return Fan360StubServer.ok(page).setHeader("ETag", etag);
        });
    }
}
