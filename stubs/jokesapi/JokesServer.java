// Stand-in for the jokes API that MainActivity calls, which these machines cannot reach: an HTTP
// server on a loopback port answering GET /jokes/random with a JSON object whose "value" is one of
// the jokes it was given, picked at random, or with an error status when it has none; client()
// hands out an OkHttpClient that sends the requests for the API's host to it.
package jokesapi;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class JokesServer {
    private static final String API_HOST = "api.chucknorris.io";

    private final HttpServer mServer;

    public JokesServer(List<String> jokes) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/jokes/random", exchange -> {
            boolean none = jokes.isEmpty();
            String body = none ? "{\"error\":\"No jokes\"}" : "{\"value\":\""
                    + jokes.get(new Random().nextInt(jokes.size())).replace("\\", "\\\\").replace("\"", "\\\"")
                    + "\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(none ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        mServer.start();
    }

    public OkHttpClient client() {
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url();
            if (!url.host().equals(API_HOST)) {
                return chain.proceed(chain.request());
            }
            // This serves plain HTTP on a system-chosen loopback port, so scheme, host and port
            // are all swapped.
            HttpUrl local = url.newBuilder().scheme("http").host(mServer.getAddress().getHostString())
                    .port(mServer.getAddress().getPort()).build();
            return chain.proceed(chain.request().newBuilder().url(local).build());
        }).build();
    }

    public void stop() {
        mServer.stop(0);
    }
}
