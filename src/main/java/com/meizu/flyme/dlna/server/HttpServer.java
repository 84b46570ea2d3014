package com.meizu.flyme.dlna.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLConnection;

import com.meizu.flyme.util.DLNAUtil;

/**
 * Serves local files to the renderer: GET or HEAD of a path made by DLNAUtil.getUrl answers that
 * file (a single "Range: bytes=" range too), on every address of the phone; any other path is not
 * found. One thread per request.
 */
public class HttpServer implements Runnable {

    private final ServerSocket serverSocket;

    /**
     * Throws when the port is taken, so the caller can try the next one.
     */
    public HttpServer(int port) throws IOException {
        serverSocket = new ServerSocket(port);
        Thread thread = new Thread(this, "HttpServer-" + port);
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String[] request = String.valueOf(in.readLine()).split(" ");
            String range = null;
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                if (line.toLowerCase().startsWith("range:")) {
                    range = line.substring(6).trim();
                }
            }
            OutputStream out = socket.getOutputStream();
            String path = request.length < 2 ? null : new URI(request[1]).getPath();
            File file = path == null || !DLNAUtil.isShared(path) ? null : new File(path);
            if (file == null || !file.isFile()) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
                return;
            }
            long length = file.length();
            long start = 0;
            long end = length - 1;
            String status = "200 OK";
            if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
                String[] bounds = range.substring(6).split("-", -1);
                if (bounds[0].isEmpty()) {
                    start = Math.max(0, length - Long.parseLong(bounds[1]));
                } else {
                    start = Long.parseLong(bounds[0]);
                    if (!bounds[1].isEmpty()) {
                        end = Math.min(end, Long.parseLong(bounds[1]));
                    }
                }
                status = "206 Partial Content";
            }
            String type = URLConnection.guessContentTypeFromName(file.getName());
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status)
                    .append("\r\nContent-Type: ").append(type == null ? "application/octet-stream" : type)
                    .append("\r\nContent-Length: ").append(Math.max(0, end - start + 1))
                    .append("\r\nAccept-Ranges: bytes\r\nConnection: close\r\n");
            if (status.startsWith("206")) {
                head.append("Content-Range: bytes ").append(start).append('-').append(end).append('/')
                        .append(length).append("\r\n");
            }
            out.write(head.append("\r\n").toString().getBytes("UTF-8"));
            if ("GET".equals(request[0])) {
                RandomAccessFile raf = new RandomAccessFile(file, "r");
                try {
                    raf.seek(start);
                    byte[] buf = new byte[8192];
                    for (long left = end - start + 1; left > 0; ) {
                        int n = raf.read(buf, 0, (int) Math.min(buf.length, left));
                        if (n < 0) {
                            break;
                        }
                        out.write(buf, 0, n);
                        left -= n;
                    }
                } finally {
                    raf.close();
                }
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
