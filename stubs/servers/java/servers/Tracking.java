// Replacement for the tracking server (socket.io at http://203.0.113.10:3024/): the served io.socket socket.io-server (socket.io 2 / Engine.IO 3, long-polling) in an embedded Jetty.
package servers;

import io.socket.engineio.server.EngineIoServer;
import io.socket.socketio.server.SocketIoNamespace;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Keeps each runner's last "update_runner_latlng" ({"runner_id", "lat_lng": "lat,lng"}). A "track_user"
 * ({"user_id", "booking_id", "track_id": the runner's id}) is answered on "track_user" with that runner's
 * position ({"runner_id", "lat_lng"}) and puts the socket in the runner's room, which gets every later position.
 */
public class Tracking {
    private final Map<String, String> positions = new ConcurrentHashMap<>();
    private Server jetty;

    /** Starts on 127.0.0.1 and gives the port. */
    public int start() throws Exception {
        EngineIoServer engine = new EngineIoServer();
        SocketIoNamespace namespace = new SocketIoServer(engine).namespace("/");
        namespace.on("connection", args -> {
            SocketIoSocket socket = (SocketIoSocket) args[0];
            socket.on("update_runner_latlng", data -> {
                JSONObject o = json(data);
                String runner = o.optString("runner_id");
                positions.put(runner, o.optString("lat_lng"));
                namespace.broadcast("runner:" + runner, "track_user", position(runner));
            });
            socket.on("track_user", data -> {
                String runner = json(data).optString("track_id");
                socket.joinRoom("runner:" + runner);
                if (positions.containsKey(runner)) {
                    socket.send("track_user", position(runner));
                }
            });
        });
        QueuedThreadPool threads = new QueuedThreadPool();
        threads.setDaemon(true);
        jetty = new Server(threads);
        ServerConnector connector = new ServerConnector(jetty);
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        jetty.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        ServletHolder holder = new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
                engine.handleRequest(request, response);
            }
        });
        holder.setAsyncSupported(true);
        context.addServlet(holder, "/socket.io/*");
        jetty.setHandler(context);
        jetty.start();
        return connector.getLocalPort();
    }

    /** Forgets every position. */
    public void reset() {
        positions.clear();
    }

    private JSONObject position(String runner) {
        JSONObject o = new JSONObject();
        try {
            o.put("runner_id", runner);
            o.put("lat_lng", positions.get(runner));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** The app sends its payloads as JSON text. */
    private static JSONObject json(Object[] data) {
        try {
            return data[0] instanceof JSONObject ? (JSONObject) data[0] : new JSONObject(String.valueOf(data[0]));
        } catch (org.json.JSONException e) {
            return new JSONObject();
        }
    }
}
