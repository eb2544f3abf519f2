/*
 * Serves files under a root folder over HTTP/1.0. start binds a ServerSocket and runs an accept
 * loop on its own thread, giving each connection a new thread. That thread reads one request line,
 * answers 404 or 200 with the whole file, and closes the connection. Sending is paced to rateLimit
 * bytes a second per connection. stop closes the socket, which makes accept throw and ends the
 * loop.
 */
package com.ralrito.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/**
 * A local HTTP server that answers GET with the files under a folder, sending at most rateLimit
 * bytes a second to each client.
 */
public class httpserver {
    private ServerSocket m_socket = null;
    private File m_root = null;
    /**
     * Bytes a second for each connection; 0 or less turns pacing off.
     */
    private int m_rate_limit = 0;

    /**
     * 0, or -1 when the address can't be bound.
     */
    public int start(String rootDir, String ip, String port, int rateLimit) {
        m_root = new File(rootDir);
        m_rate_limit = rateLimit;
        try {
            // Backlog of 8 pending connections. Binding to ip makes the server reachable on that
            // address only.
            m_socket = new ServerSocket(Integer.parseInt(port), 8, InetAddress.getByName(ip));
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
        new Thread("httpserver") {
            @Override
            public void run() {
                // Runs until accept throws, which closing the socket in stop causes.
                while (true) {
                    try {
                        final Socket client = m_socket.accept();
                        // One thread per client, so a slow, paced download does not hold up
                        // others.
                        new Thread() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        }.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }.start();
        return 0;
    }

    public int stop() {
        if (m_socket != null) {
            try {
                m_socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            m_socket = null;
        }
        return 0;
    }

    /**
     * The trailing separator makes the prefix test match whole folder names: root /data/a must not
     * admit /data/ab/x.
     */
    private static String withSeparator(String path) {
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    private void serve(Socket client) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder line = new StringBuilder();
            int c;
            // Reads only the request line, byte by byte, and ignores headers. A newline, a zero
            // byte or end of stream stops it.
            while ((c = in.read()) > 0 && c != '\n') {
                line.append((char) c);
            }
            // For example, "GET /v/a%20b.mp4?x=1 HTTP/1.1" splits into method, target and version.
            String[] request = line.toString().trim().split(" ");
            OutputStream out = client.getOutputStream();
            // The query string is dropped, and '+' is re-encoded so URLDecoder keeps it literal
            // instead of turning it into a space. So /a%20b+c.mp4 names "a b+c.mp4" under the
            // root.
            File file = request.length > 1 && request[0].equals("GET")
                    ? new File(m_root, URLDecoder.decode(request[1].split("\\?")[0].replace("+", "%2B"), "UTF-8")) : null;
            // The canonical path, with '..' steps and symlinks resolved, must lie under the
            // canonical root. Paths that escape it get the same 404 as missing files, folders and
            // non-GET requests.
            if (file == null || !file.isFile() || !file.getCanonicalPath().startsWith(withSeparator(m_root.getCanonicalPath()))) {
                out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
            } else {
                out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + file.length() + "\r\n\r\n").getBytes("UTF-8"));
                InputStream data = new FileInputStream(file);
                try {
                    byte[] buf = new byte[64 * 1024];
                    long begin = System.currentTimeMillis();
                    long sent = 0;
                    int n;
                    while ((n = data.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        sent += n;
                        // By the time sent bytes are out, sent*1000/rate ms should have passed
                        // since begin. For example, at 1,000,000 B/s after 2,000,000 bytes, it
                        // sleeps until 2000 ms have elapsed.
                        long due = m_rate_limit > 0 ? sent * 1000 / m_rate_limit : 0;
                        long wait = due - (System.currentTimeMillis() - begin);
                        if (wait > 0) {
                            Thread.sleep(wait);
                        }
                    }
                } finally {
                    data.close();
                }
            }
            out.flush();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            try {
                // The connection is closed after every response, including after an error.
                client.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
