#!/usr/bin/env python3
"""Stand-in for the game-pad layout server (handle.config.example): serves rootconfig.json, the
model files and their images from stubs/data/handle under /model/config/. Prints each request.
Usage: python3 stubs/servers/layoutserver.py [port]   (default 18230)"""
import http.server, os, sys

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'data', 'handle')
TYPES = {'.json': 'text/json; charset=utf-8', '.png': 'image/png'}


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        path = os.path.normpath(os.path.join(ROOT, self.path.split('?')[0].lstrip('/')))
        ok = path.startswith(os.path.normpath(ROOT) + os.sep) and os.path.isfile(path)
        print('layout: GET %s -> %s' % (self.path, 200 if ok else 404), flush=True)
        if not ok:
            self.send_error(404)
            return
        body = open(path, 'rb').read()
        self.send_response(200)
        self.send_header('Content-Type', TYPES.get(os.path.splitext(path)[1], 'application/octet-stream'))
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18230
    server = http.server.ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('layout server on 127.0.0.1:%d' % port, flush=True)
    server.serve_forever()
