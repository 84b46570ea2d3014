#!/usr/bin/env python3
"""Stand-in for the help and feedback servers (api.backend.example, remote.vendor.example,
service.example): the FAQ that RCSaveService's UPDATE_HELP_DATA syncs through RemoteApiClient
(last_update_time, problem_list, device_list, help), step images, and the feedback form of
FeedBackActivity / SuggestionAndFeedbackActivity. Every POST is checked as RequestSigner signs it:
md5 of the values in case-insensitive key order (sign itself empty) plus the secret.
Data: stubs/data/help/help.json. Prints each request.
Usage: python3 stubs/servers/helpserver.py [port] [secret]   (default 18240, secret '' as MSecurity.b)"""
import hashlib, http.server, json, os, re, struct, sys, urllib.parse, zlib

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'data', 'help', 'help.json')))
SECRET = sys.argv[2] if len(sys.argv) > 2 else ''
PAGE = {'problem_list': 3, 'device_list': 2}
seen_sn = set()


def signed(form):
    text = ''.join('' if k == 'sign' else form[k] for k in sorted(form, key=str.lower)) + SECRET
    return 'sign' in form and hashlib.md5(text.encode('utf-8')).hexdigest() == form['sign']


def page(name, items, form):
    n, size = int(form.get('page', '1')), PAGE[name]
    return {name: items[(n - 1) * size:n * size], 'last': 1 if n * size >= len(items) else 0}


def png(order, side):
    """A solid square, darker for each later step."""
    c = max(40, 200 - 40 * order)
    raw = b''.join(b'\0' + bytes((c, c + 30, 230)) * side for _ in range(side))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', side, side, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def answer(path, form, host):
    if not signed(form):
        return {'code': '900001', 'message': 'sign error'}
    if path == '/api/feedback.do':
        if form.get('sn') in seen_sn:
            return {'code': '900000', 'message': 'sn repeat'}
        if not form.get('type') or not form.get('des'):
            return {'code': '900002', 'message': 'parameter error'}
        seen_sn.add(form['sn'])
        return {'code': '200', 'message': 'ok'}
    if path == '/api/last_update_time.do':
        value = {'time_list': [{'type': t, 'time': v} for t, v in sorted(DATA['times'].items())]}
    elif path == '/api/problem_list.do':
        value = page('problem_list', DATA['problems'], form)
    elif path == '/api/device_list.do':
        value = page('device_list', DATA['devices'], form)
    elif path == '/api/help.do':
        p, d = int(form['problem_id']), int(form['device_id'])
        value = {'help_list': [{'order': h['order'], 'des': h['des'],
                                'imgUrl': 'http://%s/img/%d_%d_%d.png' % (host, p, d, h['order'])}
                               for h in DATA['helps'] if h['problem_id'] == p and h['device_id'] == d]}
    else:
        return None
    return {'code': '200', 'value': value}


class Handler(http.server.BaseHTTPRequestHandler):
    def send(self, code, body, kind):
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get('Content-Length', 0))).decode('utf-8')
        form = {k: v[0] for k, v in urllib.parse.parse_qs(raw, keep_blank_values=True).items()}
        result = answer(self.path.split('?')[0], form, self.headers.get('Host', '127.0.0.1'))
        print('help: POST %s %s -> %s' % (self.path, form, result and result['code']), flush=True)
        if result is None:
            self.send(404, b'', 'text/plain')
        else:
            self.send(200, json.dumps(result, ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8')

    def do_GET(self):
        # /img/<problem>_<device>_<order>[,<w>x<h>].png: ImageDownloader asks for a size, served up to 64 px
        m = re.fullmatch(r'/img/\d+_\d+_(\d+)(?:,(\d+)x(\d+))?\.png', self.path)
        print('help: GET %s -> %s' % (self.path, 200 if m else 404), flush=True)
        if m:
            side = min(int(m.group(2) or 16), int(m.group(3) or 16), 64)
            self.send(200, png(int(m.group(1)), side), 'image/png')
        else:
            self.send(404, b'', 'text/plain')

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18240
    server = http.server.ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('help server on 127.0.0.1:%d' % port, flush=True)
    server.serve_forever()
