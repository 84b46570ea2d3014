#!/usr/bin/env python3
"""Stand-in for the TV app store API (hosts tvapp.example and apps.example of the app's code).

Serves stubs/data/appstore/store.json through the paths and JSON of com/meizu/flyme/app:
feed blocks, nav headers, paged categories (39 new, 40 hot, else a category type), app details by
id or package, related apps, hot words and search. Each request must carry the sign that
AppBaseUrlBuilder makes (MD5 of the sorted, URL-encoded parameters and the app secret, --secret,
empty by default); a wrong sign is answered with code 900415.
Run: python3 stubs/servers/appstore.py [--port 18090] [--secret S]
"""
import argparse
import hashlib
import json
import os
import re
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, quote_plus, unquote, urlsplit

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'data', 'appstore', 'store.json')
PAGE_SIZE = 3
SEARCH_PAGE_SIZE = 10

store = json.load(open(DATA, encoding='utf-8'))
apps = {a['id']: a for a in store['apps']}
secret = ''


def java_encode(value):
    # java.net.URLEncoder.encode: like quote_plus, but '*' stays and '~' is encoded.
    return quote_plus(value, safe='*').replace('~', '%7E')


def sign_ok(params):
    given = params.pop('sign', None)
    text = '&'.join('%s=%s' % (k, java_encode(params[k])) for k in sorted(params)) + secret
    return given == hashlib.md5(text.encode('utf-8')).hexdigest()


def simple(app, base):
    return {'id': app['id'], 'name': app['name'], 'package_name': app['package_name'],
            'icon': '%s/icons/%d.png' % (base, app['id']), 'size': app['size'],
            'download_count': app['download_count']}


def details(app, base):
    value = simple(app, base)
    value.update({k: app[k] for k in ('version_code', 'version_name', 'update_time', 'stars', 'developer',
                                      'desc', 'theme_color')})
    value.update({'update_desc': 'Version %s' % app['version_name'], 'bg_color': '#202020', 'txt_color': '#ffffff',
                  'software_file': '%s/files/%s.apk' % (base, app['package_name']),
                  'images': [{'image_url': '%s/icons/%d.png?shot=%d' % (base, app['id'], i)}
                             for i in range(app['screens'])]})
    return value


def category_apps(kind):
    if kind == 39:
        return sorted(apps.values(), key=lambda a: -a['update_time'])
    if kind == 40:
        return sorted(apps.values(), key=lambda a: -a['download_count'])
    return [a for a in store['apps'] if a['category'] == kind]


def spell(text):
    return re.sub(r'\s+', '', text).lower()


def answer(path, params, base):
    """Returns (code, value) for one API path."""
    if path == '/api/public/feed/layout':
        start = max(int(params.get('start', '1')), 1)
        count = int(params.get('max', '20'))
        blocks = store['feed'][start - 1:start - 1 + count]
        return '200', {'more': start - 1 + count < len(store['feed']),
                       'blocks': [{'id': b['id'], 'name': b['name'], 'position': b['position'],
                                   'data': [simple(apps[i], base) for i in b['apps']]} for b in blocks]}
    if path == '/api/public/index':
        nav = [{'name': 'All', 'type': 'all', 'url': '/public/category/40', 'order': 0}]
        nav += [{'name': c['name'], 'type': str(c['type']), 'url': '/public/category/%d' % c['type'], 'order': n + 1}
                for n, c in enumerate(store['categories'])]
        return '200', {'more': False, 'nav': nav}
    m = re.fullmatch(r'/api/public/category/(\d+)', path)
    if m:
        found = category_apps(int(m.group(1)))
        page = max(int(params.get('page', '1')), 1)
        part = found[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]
        if not part:
            return '900407', None
        return '200', {'apps': [simple(a, base) for a in part], 'last': page * PAGE_SIZE >= len(found)}
    m = re.fullmatch(r'/api/public/app/detail/(id|package)/([^/]+)/?', path)
    if m:
        key = m.group(2)
        found = [a for a in store['apps'] if (str(a['id']) if m.group(1) == 'id' else a['package_name']) == key]
        if not found:
            return ('900402' if m.group(1) == 'id' else '900406'), None
        return '200', details(found[0], base)
    m = re.fullmatch(r'/api/public/app/recommend/(\d+)', path)
    if m:
        app = apps.get(int(m.group(1)))
        if app is None:
            return '900402', None
        related = sorted((a for a in store['apps'] if a['category'] == app['category'] and a is not app),
                         key=lambda a: -a['download_count'])
        return '200', {'data': [simple(a, base) for a in related]}
    if path == '/api/public/hotword-list':
        top = sorted(apps.values(), key=lambda a: -a['download_count'])[:5]
        return '200', [{'hotword': a['name']} for a in top]
    if path == '/api/public/search':
        word = spell(params.get('keyword', ''))
        found = [a for a in store['apps'] if word and (word in spell(a['name']) or word in a['package_name'])]
        page = max(int(params.get('page', '1')), 1)
        part = found[(page - 1) * SEARCH_PAGE_SIZE:page * SEARCH_PAGE_SIZE]
        if not part:
            return '900416', None
        return '200', {'apps': [{'id': a['id'], 'name': a['name'], 'icon': '%s/icons/%d.png' % (base, a['id'])}
                                for a in part], 'last': page * SEARCH_PAGE_SIZE >= len(found)}
    return None, None


def icon_png(app_id):
    # A 16x16 PNG of one colour, taken from the app's theme colour.
    colour = apps.get(app_id, {}).get('theme_color', '#808080')
    rgb = bytes.fromhex(colour[1:])
    raw = b''.join(b'\x00' + rgb * 16 for _ in range(16))

    def chunk(kind, body):
        return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 16, 16, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        parts = urlsplit(self.path)
        path = unquote(parts.path)
        params = dict(parse_qsl(parts.query, keep_blank_values=True))
        print('GET', path, params, flush=True)
        m = re.fullmatch(r'/icons/(\d+)\.png', path)
        if m:
            return self.send(200, 'image/png', icon_png(int(m.group(1))))
        base = 'http://' + self.headers.get('Host', 'apps.example')
        if not sign_ok(dict(params)):
            code, value = '900415', None
        else:
            code, value = answer(path, params, base)
            if code is None:
                return self.send(404, 'text/plain', b'not found')
        body = {'code': code, 'message': 'ok' if code == '200' else 'code ' + code}
        if value is not None:
            body['value'] = value
        print(' ->', code, flush=True)
        self.send(200, 'application/json;charset=UTF-8', json.dumps(body, ensure_ascii=False).encode('utf-8'))

    def send(self, status, kind, data):
        self.send_response(status)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        pass


def main():
    global secret
    parser = argparse.ArgumentParser()
    parser.add_argument('--port', type=int, default=18090)
    parser.add_argument('--secret', default='')
    args = parser.parse_args()
    secret = args.secret
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    print('appstore listening on 127.0.0.1:%d' % args.port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    sys.exit(main())
