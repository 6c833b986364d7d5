/*
 * Part of the stand-in for the Fan360 backend (see Fan360StubServer): the photo gallery paths.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The photo gallery paths of the stand-in backend. Seed: {@code "galleries": {id: gallery}}; a
 * photo's relative image addresses are answered resolved against this server.
 */
final class MediaRoutes {

    private static final String[] IMAGE_KEYS = {"thumbnailUrl", "imageUrl"};

    private MediaRoutes() {
    }

    static void register(Fan360StubServer server) {
        server.route("GET", "media/galleries/{id}", call -> {
            JsonObject gallery = Fan360StubServer.child(Fan360StubServer.child(server.data(), "galleries"),
                    call.path.get(0));
            if (gallery == null) {
                return Fan360StubServer.notFound("gallery", call.path.get(0));
            }
            gallery = gallery.deepCopy();
            for (JsonElement element : gallery.getAsJsonArray("photos")) {
                JsonObject photo = element.getAsJsonObject();
                for (String key : IMAGE_KEYS) {
                    if (photo.has(key)) {
                        photo.addProperty(key, call.url.resolve(photo.get(key).getAsString()).toString());
                    }
                }
            }
            return Fan360StubServer.ok(gallery);
        });
    }
}
