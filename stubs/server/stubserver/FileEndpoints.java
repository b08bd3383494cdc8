/*
 * Stand-in for the file host that serves game packages (apks) to the download engine. Not the real host:
 * GET /files/<name>?size=N on any host answers N bytes computed from the name (its UTF-8 bytes repeated),
 * with Content-Length. fileUrl(...) hands out such addresses, pointing straight at this server.
 */
package stubserver;

import java.nio.charset.StandardCharsets;

public class FileEndpoints {

    static void register(StubServer s) {
        s.route(null, "/files/", req -> {
            String name = req.path.substring("/files/".length());
            String size = req.param("size");
            if (name.isEmpty() || size == null) {
                return StubServer.Reply.status(404, "no file " + req.path);
            }
            return StubServer.Reply.bytes(content(name, Integer.parseInt(size)), "application/vnd.android.package-archive");
        });
    }

    /** Address of a generated file of the given size, on this server. */
    public static String fileUrl(StubServer s, String name, int size) {
        return s.baseUrl() + "/files/" + name + "?size=" + size;
    }

    /** The bytes served for a name: the name's bytes repeated up to size. */
    public static byte[] content(String name, int size) {
        byte[] seed = name.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = seed[i % seed.length];
        }
        return data;
    }
}
