#!/usr/bin/env python3
# Stand-in for the video catalogue servers (hosts video.example, tvvideo.example, ott-video.example,
# ott-api.example): home page, channels, categories, albums, search, favourites sync.
# Serves stubs/data/catalogue/catalogue.json; every answer is computed from the request.
# usage: python3 stubs/servers/catalogue.py [--port 18095] [--secret S] [--search-page 12]
#   --secret: the video signing key, the value of the app's setting tvassistant.msecurity.c (empty by default).
# App side: -Dtvassistant.host.video=127.0.0.1:18095 (likewise .tvvideo, .ott-video, .ott-api).
import argparse, hashlib, json, os, re, struct, sys, threading, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qsl, unquote

ap = argparse.ArgumentParser()
ap.add_argument('--port', type=int, default=18095)
ap.add_argument('--secret', default='')
ap.add_argument('--search-page', type=int, default=12)  # albums per page of search results
ap.add_argument('--data', default=os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'data', 'catalogue'))
args = ap.parse_args()
D = json.load(open(os.path.join(args.data, 'catalogue.json'), encoding='utf-8'))
CH = {c['id']: c for c in D['channels']}
CAT = {c['id']: c for c in D['categories']}
AL = {a['id']: a for a in D['albums']}
FAV = {}  # account token -> album ids, newest first
LOCK = threading.Lock()
SEARCH_PAGE = args.search_page

def png(seed):
    r, g, b = (40 + (seed * k) % 180 for k in (37, 91, 53))
    raw = b''.join(b'\x00' + bytes((r, g, b)) * 32 for _ in range(18))
    ch = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return b'\x89PNG\r\n\x1a\n' + ch(b'IHDR', struct.pack('>IIBBBBB', 32, 18, 8, 2, 0, 0, 0)) + ch(b'IDAT', zlib.compress(raw)) + ch(b'IEND', b'')

def eps(a):
    total = a.get('eps', 1)
    return total, a.get('cur', total)

def in_cat(a, cat):
    return a['ch'] == cat['channel'] and (cat.get('all') or cat['id'] in a['cats'])

def cat_albums(cat):
    return sorted((a for a in D['albums'] if in_cat(a, cat)), key=lambda a: (-a['score'], a['id']))

def people(a):
    return [p for p in (a['actor'] + ',' + a['dir']).split(',') if p]

def matches(word):
    w = word.lower()
    byname = [a for a in D['albums'] if w in a['name'].lower()]
    byperson = [a for a in D['albums'] if a not in byname and any(w in p.lower() for p in people(a))]
    key = lambda a: (-a['score'], a['id'])
    return sorted(byname, key=key) + sorted(byperson, key=key)

class H(BaseHTTPRequestHandler):
    def img(self, name):
        return 'http://%s/img/%s.png' % (self.headers.get('Host'), name)

    def item(self, a, order, cat=0):
        total, cur = eps(a)
        return {'id': a['id'], 'name': a['name'], 'score': a['score'], 'doubanScore': a['score'], 'scoreFlag': 2,
                'image': self.img('a%d' % a['id']), 'order': order, 'channelId': a['ch'], 'categoryId': cat,
                'updateTips': '' if total == 1 else ('更新至%d集' % cur if cur < total else '%d集全' % total)}

    def send(self, obj, status=200, ctype='application/json; charset=utf-8'):
        body = obj if isinstance(obj, bytes) else json.dumps(obj, ensure_ascii=False).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        self.handle_req({})

    def do_POST(self):
        n = int(self.headers.get('Content-Length') or 0)
        body = self.rfile.read(n).decode('utf-8') if n else ''
        self.handle_req(dict(parse_qsl(body, keep_blank_values=True)) if 'form' in (self.headers.get('Content-Type') or '') else {})

    def handle_req(self, form):
        # a query the client did not percent-encode arrives as raw UTF-8 bytes
        u = urlsplit(self.path.encode('iso-8859-1').decode('utf-8', 'replace'))
        q = dict(parse_qsl(u.query, keep_blank_values=True))
        q.update(form)
        path = unquote(u.path)
        print('%s %s %s' % (self.command, path, json.dumps(q, ensure_ascii=False)), flush=True)
        m = re.match(r'/img/(\w+)\.png$', path)
        if m:
            return self.send(png(sum(map(ord, m.group(1)))), ctype='image/png')
        if path.endswith('.do'):
            name = path.rsplit('/', 1)[1][:-3]
            fn = getattr(self, 'api_' + name, None)
            if fn is None:
                return self.send({'code': '1001', 'message': 'unknown api ' + name}, 404)
            if not self.signed(q):
                return self.send({'code': '900001', 'message': 'sign mismatch'})
            try:
                value = fn(q)
            except (KeyError, ValueError) as e:
                return self.send({'code': '900002', 'message': 'bad parameter %s' % e})
            return self.send({'code': '200', 'message': 'OK', 'value': value})
        m = re.match(r'/user/(collect/list|behaviorInfo)/(-?\d+)/(-?\d+)(?:/\d+)?$', path)
        if m:
            token = q.get('access_token', '')
            if not token or token == 'null':
                return self.send({'code': 401, 'message': 'unauthorized'})
            with LOCK:
                favs = list(FAV.get(token, []))
            if m.group(1) == 'behaviorInfo':
                return self.send({'code': 200, 'value': {'collected': int(m.group(2)) in favs, 'subscribed': False}})
            return self.send({'code': 200, 'value': [{'id': i, 'albumId': str(i), 'title': AL[i]['name'],
                                                      'imageUrl': self.img('a%d' % i), 'score': str(AL[i]['score'])} for i in favs]})
        m = re.match(r'/h5/(\w+)\.html$', path)
        page = next((c for c in D['carousel'] if isinstance(c, dict) and m and c['page'] == m.group(1)), None)
        if page:
            return self.send(('<html><head><title>%s</title></head><body><h1>%s</h1></body></html>' % (page['title'], page['title'])).encode('utf-8'), ctype='text/html; charset=utf-8')
        m = re.match(r'/api/playlist/(.*)$', path)
        if m:
            return self.playlist(m.group(1).split('/'))
        self.send({'code': 404, 'message': 'not found'}, 404)

    def signed(self, q):
        vals = ''.join(q[k] for k in sorted(q) if k != 'sign')
        return hashlib.md5((vals + args.secret).encode('utf-8')).hexdigest() == q.get('sign')

    # /api/playlist/ver/itemId/mzAid/sdk/cpVid/deviceId/token/channelFlag/extraFlag/bhvType/opType/tokenType/uuid/reqType
    def playlist(self, p):
        if len(p) < 14 or int(p[1]) not in AL:
            return self.send({'code': 400, 'message': 'bad playlist report'})
        album, token, bhv, op = int(p[1]), p[6], p[9], p[10]
        if bhv == '5':
            with LOCK:
                favs = [i for i in FAV.get(token, []) if i != album]
                FAV[token] = [album] + favs if op == '1' else favs
        self.send({'code': 200, 'value': 'SUCC'})

    def api_carousel(self, q):
        items = []
        for i in D['carousel']:
            if isinstance(i, dict):  # a web page (type 3), served below under /h5/
                items.append({'type': 3, 'entityId': 0, 'title': i['title'], 'subTitle': '', 'image': self.img('h' + i['page']),
                              'h5url': 'http://%s/h5/%s.html' % (self.headers.get('Host'), i['page'])})
                continue
            a = AL[i]
            items.append({'type': 2, 'entityId': i, 'title': a['name'], 'subTitle': '%s %s' % (a['year'], a['actor']),
                          'image': self.img('c%d' % i), 'h5url': ''})
        return {'carousels': items, 'interval': 5000}

    def api_shortcut(self, q):
        return {'shortcuts': [{'target': t, 'title': n, 'image': self.img('s' + t.lower())} for t, n in D['shortcuts']]}

    def api_recommend(self, q):
        mods = []
        for m in D['modules']:
            cat = CAT[m['category']]
            albums = [{'albumId': a['id'], 'name': a['name'], 'subName': a['actor'], 'image': self.img('a%d' % a['id']),
                       'doubanScore': a['score'], 'youkuScore': a['score'], 'scoreFlag': 2, 'order': n + 1}
                      for n, a in enumerate(cat_albums(cat)[:m['count']])]
            mods.append({'name': m['name'], 'more': 1 if m.get('tips') else 0, 'tips': m.get('tips'),
                         'banner': {'image': self.img('b%d' % m['banner'])} if m.get('banner') else None,
                         'albums': albums, 'channelId': cat['channel'], 'categoryId': cat['id'],
                         'channelName': CH[cat['channel']]['title']})
        return {'modules': mods}

    def api_channel(self, q):
        return {'channelList': [{'id': c['id'], 'type': 1, 'order': c['order'], 'title': c['title'], 'image': self.img('ch%d' % c['id']),
                                 'showHomepage': 1, 'homepageName': c['home'], 'actionType': 0, 'actionData': ''} for c in D['channels']]}

    def api_category_list(self, q):
        ch = CH[int(q['channelId'])]['id']
        return {'channelId': ch, 'categoryList': [{'channelId': ch, 'oid': c['id'], 'id': c['id'], 'title': c['title'], 'order': c['order'],
                                                   'type': 0 if c.get('all') else 1} for c in D['categories'] if c['channel'] == ch]}

    def api_category_albums(self, q):
        cat = CAT[int(q['categoryId'])]
        if cat.get('withdrawn'):  # a category the server lists but can no longer serve
            raise KeyError('categoryId %d withdrawn' % cat['id'])
        page, size = max(1, int(q['page'])), max(1, int(q['pageNum']))
        albums = cat_albums(cat)
        part = albums[(page - 1) * size: page * size]
        return {'albumList': [self.item(a, (page - 1) * size + n + 1, cat['id']) for n, a in enumerate(part)],
                'page': page, 'last': page * size >= len(albums)}

    def api_album(self, q):
        a = AL.get(int(q['id']))
        if a is None:
            return {'albumNotExist': True, 'type': 1}
        total, cur = eps(a)
        cats = '/'.join(CAT[c]['title'] for c in a['cats'])
        detail = dict(self.item(a, 1), subName=a['actor'], title=a['name'], description='%s，%s年%s作品。' % (a['name'], a['year'], CH[a['ch']]['title']),
                      descriptionUrl='', director=a['dir'], actor=a['actor'], totalCount=total, currentCount=cur, status=1,
                      category=cats, imageColors='', videoListStyle=0 if total == 1 else 1, paid=0, payType=0, doubanCommentsCount=100 + a['id'] % 900)
        videos = [{'period': str(i), 'sort': i, 'id': a['id'] * 1000 + i, 'name': a['name'] if total == 1 else '%s 第%d集' % (a['name'], i),
                   'videoId': '%d-%d' % (a['id'], i), 'status': 1, 'payType': 0} for i in range(1, cur + 1)]
        return {'albumDetail': detail, 'videoList': videos, 'albumNotExist': False, 'type': 1}

    def api_related_recommend(self, q):
        ch = int(q['channelId'])
        src = next((a for a in D['albums'] if a['name'] == q['name']), None)
        shared = lambda a: len(set(a['cats']) & set(src['cats'])) if src else 0
        cands = sorted((a for a in D['albums'] if a['ch'] == ch and a is not src), key=lambda a: (-shared(a), -a['score'], a['id']))
        return {'albumList': [self.item(a, n + 1) for n, a in enumerate(cands[:6])]}

    def api_hotword_list(self, q):
        return {'hotwordList': [{'hotword': w, 'type': 1} for w in D['hotwords']]}

    def api_search_suggest(self, q):
        w, words = q['keyword'].lower(), []
        for a in matches(q['keyword']):
            for s in [a['name']] + people(a):
                if w in s.lower() and s not in words:
                    words.append(s)
        return {'suggests': [{'word': s, 'type': 1} for s in words[:10]]}

    def search_page(self, word, page):
        found = matches(word)
        page = max(1, page)
        return found, found[(page - 1) * SEARCH_PAGE: page * SEARCH_PAGE], page, page * SEARCH_PAGE >= len(found)

    def api_hotword_search(self, q):
        found, part, page, last = self.search_page(q['hotword'], int(q['page']))
        return {'total': len(found), 'page': page, 'last': last,
                'result': [dict(self.item(a, n + 1), showId=str(a['id']), actor=a['actor'], year=a['year']) for n, a in enumerate(part)]}

    def api_global_search(self, q):
        found, part, page, last = self.search_page(q['keyword'], int(q['page']))
        cps = D['cps']
        albums = []
        for n, a in enumerate(part):
            total, cur = eps(a)
            cp = cps[a['id'] % len(cps)]
            albums.append(dict(self.item(a, n + 1), cat=CH[a['ch']]['title'], catId=str(a['ch']), total=total, current=cur,
                               cpId=cp['id'], cpAlbumId='%d_%d' % (cp['id'], a['id']), cpVideoId='%d-1' % a['id'], isFree='1'))
        return {'page': page, 'last': last, 'albums': albums,
                'cps': [{'id': c['id'], 'name': c['name'], 'logo': self.img('cp%d' % c['id'])} for c in cps]}

    def api_albumInfo(self, q):
        infos = []
        for i in json.loads(q['ids']):
            a = AL.get(int(i))
            if a:
                total, cur = eps(a)
                infos.append({'albumId': a['id'], 'albumName': a['name'], 'channelId': a['ch'], 'videoId': a['id'] * 1000 + 1, 'bgColor': '',
                              'totalCount': total, 'currentCount': cur, 'currentPlayPeriod': str(cur), 'image': self.img('a%d' % a['id'])})
        return {'albumInfos': infos}

    def log_message(self, fmt, *a):
        pass

if __name__ == '__main__':
    srv = ThreadingHTTPServer(('127.0.0.1', args.port), H)
    print('catalogue stand-in on 127.0.0.1:%d' % args.port, flush=True)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass
