/*
 * Part of the stand-in for the app's servers (see StubServer): the IP report
 * (ip.app.example/location.js), which logs each report with its parameters under the store's ip/
 * folder and answers with the number of reports so far, and the HTTP DNS service
 * (httpdns.app.example/d), which answers each host named in stubs/data/ip/httpdns.txt with this
 * server's own address.
 */
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

class IpEndpoints {
    static void register() {
        StubServer.register("ip.app.example/location.js", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws IOException {
                File log = new File(StubServer.storeDir(), "ip/reports.log");
                log.getParentFile().mkdirs();
                String line = System.currentTimeMillis() + " " + new JSONObject(exchange.params()) + "\n";
                synchronized (IpEndpoints.class) {
                    Files.write(log.toPath(), line.getBytes(StandardCharsets.UTF_8),
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
                int reports = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8).size();
                exchange.sendJson("{\"errno\":0,\"errmsg\":\"success\",\"data\":{\"reports\":" + reports + "}}");
            }
        });
        StubServer.register("httpdns.app.example/d", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws IOException {
                String address = InetAddress.getByName("api.example").getHostAddress();
                JSONObject hosts = new JSONObject();
                try {
                    for (String host : Files.readAllLines(new File(StubServer.dataDir(), "ip/httpdns.txt").toPath())) {
                        if (!host.trim().isEmpty()) {
                            hosts.put(host.trim(), address);
                        }
                    }
                    exchange.sendJson(new JSONObject().put("hosts", hosts).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
