/*
 * Each request is read once, sorted as a multipart form, a Qiniu block call or a plain body,
 * logged under the lock, then answered by a given reply, else a computed one, else a served file,
 * else {"code":0}, with status 200 unless something throws.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's HTTP API, its image host and its upload hosts (not the real server, which can't be had).
 * Listens on loopback. For each request path it answers the reply that the run put in its data folder
 * ({@code <data>/<path>.json}), else {@code {"code":0}}, with the headers the run put in {@code <data>/<path>.headers}
 * (lines "Name: value", such as the session's Set-Cookie); a GET of a file under the data folder serves that file.
 * Multipart uploads (the app's {@code p/ua}, {@code p/ub} and the Qiniu form) are stored under
 * {@code <data>/uploads/}; without a given reply the answer is computed from the upload: the stored file's
 * address as the result's "name" for {@code p/ua}/{@code p/ub}, the key, SHA-1 hash and (no) persistentId for the Qiniu form.
 * Qiniu's resumable upload (mkblk, bput, mkfile) is kept block by block and joined under the key. Each request is appended to
 * {@code <data>/requests.log} as "METHOD path body" so that a run can read what the app sent.
 */
public class ApiStandIn {

    private final File data;
    private HttpServer server;
    private final List<String> requests = new ArrayList<>();

    public ApiStandIn(File data) {
        this.data = data;
    }

    public ApiStandIn start(int port) throws IOException {
        data.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base address, ending with a slash as the app's hosts do. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Puts the reply for a path (what a run gives the stand-in). */
    public void reply(String path, String json) throws IOException {
        File file = new File(data, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The body of the last request to a path, or null. */
    public synchronized String lastBody(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            String[] parts = requests.get(i).split(" ", 3);
            if (parts[1].equals(path)) {
                return parts.length > 2 ? parts[2] : "";
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String logged;
            String computed = null;
            if (type != null && type.startsWith("multipart/form-data")) {
                Map<String, String> fields = new LinkedHashMap<>();
                List<File> stored = storeParts(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""), fields);
                logged = fields.toString();
                if (!stored.isEmpty()) {
                    File file = stored.get(0);
                    // The upload token is never checked here, whereas Qiniu rejects a form whose
                    // token is missing or wrongly signed; the hash is plain hex SHA-1 rather than
                    // Qiniu's etag.
                    computed = fields.containsKey("token")
                            ? "{\"key\":\"" + file.getName() + "\",\"hash\":\"" + sha1(file) + "\",\"persistentId\":null}"
                            : "{\"code\":0,\"result\":{\"name\":\"" + url() + "uploads/" + file.getName() + "\"}}";
                }
            } else if (path.matches("(mkblk|bput|mkfile)/.*")) {
                // Qiniu's resumable upload: mkblk and bput keep a block's bytes under uploads/.blocks/<ctx>,
                // mkfile joins the blocks its body names into uploads/<key>.
                File blocks = new File(data, "uploads/.blocks");
                blocks.mkdirs();
                String[] parts = path.split("/");
                logged = body.length + " bytes";
                if (parts[0].equals("mkfile")) {
                    String key = new String(java.util.Base64.getUrlDecoder().decode(parts[java.util.Arrays.asList(parts).indexOf("key") + 1]), StandardCharsets.UTF_8);
                    File file = new File(data, "uploads/" + new File(key).getName());
                    Files.deleteIfExists(file.toPath());
                    for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                        Files.write(file.toPath(), Files.readAllBytes(new File(blocks, ctx).toPath()),
                                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
                    }
                    computed = "{\"key\":\"" + key + "\",\"hash\":\"" + sha1(file) + "\",\"persistentId\":null}";
                } else {
                    // The block size in a mkblk path and the offset in a bput path are ignored,
                    // the bytes are only appended to the ctx's file, and bput hands back the same
                    // ctx, whereas Qiniu returns a new ctx after each chunk.
                    String ctx = parts[0].equals("mkblk") ? "b" + System.nanoTime() : parts[1];
                    File block = new File(blocks, ctx);
                    Files.write(block.toPath(), body, java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
                    java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                    crc.update(body);
                    // The checksum is always empty here, where Qiniu sends one for the block.
                    computed = "{\"ctx\":\"" + ctx + "\",\"checksum\":\"\",\"crc32\":" + crc.getValue() + ",\"offset\":"
                            + block.length() + ",\"host\":\"" + url() + "\"}";
                }
            } else {
                logged = new String(body, StandardCharsets.UTF_8);
                String query = exchange.getRequestURI().getRawQuery();
                if (query != null && logged.isEmpty()) {
                    logged = query;
                }
            }
            synchronized (this) {
                requests.add(exchange.getRequestMethod() + " " + path + " " + logged);
                Files.write(new File(data, "requests.log").toPath(),
                        (requests.get(requests.size() - 1).replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8),
                        java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
            }
            File reply = new File(data, path + ".json");
            File file = new File(data, path);
            byte[] answer;
            String answerType = "application/json; charset=utf-8";
            if (reply.isFile()) {
                answer = Files.readAllBytes(reply.toPath());
            } else if (computed != null) {
                answer = computed.getBytes(StandardCharsets.UTF_8);
            } else if ("GET".equals(exchange.getRequestMethod()) && file.isFile() && !path.isEmpty()) {
                answer = Files.readAllBytes(file.toPath());
                String guessed = Files.probeContentType(file.toPath());
                answerType = guessed != null ? guessed : "application/octet-stream";
            } else {
                answer = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", answerType);
            File headers = new File(data, path + ".headers");
            if (headers.isFile()) {
                for (String line : Files.readAllLines(headers.toPath(), StandardCharsets.UTF_8)) {
                    if (line.contains(":")) {
                        exchange.getResponseHeaders().add(line.substring(0, line.indexOf(':')).trim(),
                                line.substring(line.indexOf(':') + 1).trim());
                    }
                }
            }
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** Splits a multipart body: text fields go into {@code fields}, file parts are stored under uploads/. */
    private List<File> storeParts(byte[] body, String boundary, Map<String, String> fields) throws IOException {
        List<File> stored = new ArrayList<>();
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<byte[]> fileParts = new ArrayList<>();
        List<String> fileNames = new ArrayList<>();
        int start = indexOf(body, mark, 0);
        while (start >= 0) {
            int headerStart = start + mark.length + 2;
            int next = indexOf(body, mark, headerStart);
            if (next < 0 || headerStart >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName == null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                fields.put(name, fileName + " (" + content.length + " bytes)");
                fileParts.add(content);
                fileNames.add(fileName);
            }
            start = next;
        }
        File uploads = new File(data, "uploads");
        uploads.mkdirs();
        for (int i = 0; i < fileParts.size(); i++) {
            // Without a key field the part's own file name is used, whereas Qiniu names such an
            // upload by its hash.
            String key = fields.containsKey("key") ? fields.get("key") : fileNames.get(i);
            File file = new File(uploads, new File(key).getName());
            Files.write(file.toPath(), fileParts.get(i));
            stored.add(file);
        }
        return stored;
    }

    private static String attribute(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String sha1(File file) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(file.toPath()))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
