#!/usr/bin/env python3
"""Stand-in for the TV's game service (the renmevex game socket), on loopback at the code's ports.
UDP 64164: answers search (257), connect (513: 2050, free), connected (514), heartbeat (1281) and
disconnect (1025). UDP 5057: the phone's commands ("type|field..."); each answer goes back over TCP
to the phone's port 5057 (app list, game opened/closed, install/scan results). UDP 5051-5054/5058
and TCP 5055: touches, taps, keys, positions, motions and codes, printed as they come.
Lines on stdin push TV-side events: "pay" (pay request 32 with stubs/data/gameservice/pay_order.json),
"scenario <key> <modeId>" (13), "direct <key>" (15), "closed [package]" (game closed, 6; by default
the running game, as the phone reads that field).
Usage: python3 stubs/servers/gameservice.py"""
import json, os, selectors, socket, sys, threading, time

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'data', 'gameservice')
APPS = json.load(open(os.path.join(DATA, 'apps.json')))
PAY_ORDER = open(os.path.join(DATA, 'pay_order.json')).read().strip()
HOST = '127.0.0.1'
INPUT_PORTS = {5051: 'tap down', 5052: 'motion', 5053: 'touch', 5054: 'position/key/value', 5058: 'tap up'}
state = {'phone': None, 'running': APPS['games'][0]['packageName']}


def log(*args):
    print(*args, flush=True)


def device_message(kind, payload, open_id=''):
    # fields: ip|name|appVersion|osVersion|extra|type|payload|openId (the phone reads its ip from field 0)
    return '|'.join([HOST, 'GameServiceStandIn', '1.0', 'stand-in', '', str(kind), str(payload), open_id]).encode()


def to_phone(message):
    """One TCP connection per message to the phone's data port, as the phone reads until EOF."""
    if not state['phone']:
        log('no phone connected, dropped:', message[:80])
        return
    try:
        with socket.create_connection((state['phone'], 5057), timeout=5) as s:
            s.sendall(message.encode('utf-8'))
        log('sent to phone:', message[:120])
    except OSError as e:
        log('send to phone failed:', e)


def app_list():
    games = [dict(a) for a in APPS['games']]
    apps = [dict(a) for a in APPS['apps']]
    return '1|' + json.dumps([{'applications_game': games, 'applications': apps},
                              {'FileNames': [{'fileName': f} for f in APPS['downloaded']]},
                              {'appState': 0, 'appPackage': ''},
                              {'historyApplications': APPS['history']}])


def on_device(sock, data, addr):
    f = data.decode('utf-8', 'replace').split('|')
    if len(f) < 7:
        log('device: bad message', data)
        return
    kind = f[5]
    if kind == '257':
        log('device: search from', addr[0])
        sock.sendto(device_message(2049, 0, json.dumps({'key': 'stand-in', 'channelId': '1', 'sessionId': 's1'})), (addr[0], 64165))
    elif kind == '513':
        log('device: connect from', addr[0], 'openId', f[7] if len(f) > 7 else '')
        state['phone'] = addr[0]
        reply = {'packageName': state['running'] or '', 'Support3D': '1', 'sessionId': 's1'}
        sock.sendto(device_message(2050, 0, json.dumps(reply)), (addr[0], 64165))
    elif kind == '514':
        log('device: connected', addr[0])
    elif kind == '1281':
        log('device: heartbeat from', addr[0])
        sock.sendto(device_message(1281, 0), (addr[0], 64165))
    elif kind == '1025':
        log('device: disconnect from', addr[0])
        state['phone'] = None
    else:
        log('device: type', kind, 'from', addr[0])


def on_command(data, addr):
    text = data.decode('utf-8', 'replace')
    f = text.split('|')
    log('command:', text)
    kind = f[0]
    known = [a['packageName'] for a in APPS['games'] + APPS['apps']]
    if kind == '1':
        to_phone(app_list())
    elif kind == '4':
        pkg = f[1] if len(f) > 1 else ''
        if pkg in known:
            state['running'] = pkg
            to_phone('4|' + pkg)
        else:
            to_phone('7|' + pkg)
    elif kind == '6':
        state['running'] = None
        to_phone('19|1')
    elif kind in ('2', '3', '8'):
        pkg = f[1] if len(f) > 1 else ''
        to_phone('%s|%d|%s' % (kind, 1 if pkg in known or kind != '3' else -1, pkg))
    elif kind == '0':
        to_phone('0|%s|100' % (f[3] if len(f) > 3 else ''))
    elif kind == '17' and len(f) > 1 and f[1] == '0':
        files = [{'fileName': p + '.apk', 'filePath': '/sdcard/' + p + '.apk', 'fileSize': '1048576', 'packageName': p,
                  'versionCode': '1', 'versionName': '1.0'} for p in APPS['downloaded']]
        to_phone('17|1|' + json.dumps({'apkFileSize': 1048576 * len(files), 'cacheSize': 4096, 'usedMemorySize': 0,
                                       'apkFileList': files}))
    elif kind == '17':
        to_phone('17|17')
    elif kind == '11':
        to_phone('11|' + (f[1] if len(f) > 1 else '0'))
    elif kind == '32':
        log('pay result from phone:', f[1] if len(f) > 1 else '')


def on_input(port, data):
    log('%s:' % INPUT_PORTS[port], data.decode('utf-8', 'replace'))


def code_server():
    srv = socket.socket()
    srv.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    srv.bind((HOST, 5055))
    srv.listen()
    while True:
        conn, _ = srv.accept()
        with conn:
            chunks = []
            while True:
                b = conn.recv(1024)
                if not b:
                    break
                chunks.append(b)
            log('code:', b''.join(chunks).decode('utf-8', 'replace'))


def console():
    for line in sys.stdin:
        words = line.split()
        if not words:
            continue
        if words[0] == 'pay':
            to_phone('32|' + PAY_ORDER)
        elif words[0] == 'scenario' and len(words) > 2:
            to_phone('13|%s|%s|%s' % (words[1], state['running'] or '', words[2]))
        elif words[0] == 'direct' and len(words) > 1:
            to_phone('15|%s|%s|{}' % (words[1], state['running'] or ''))
        elif words[0] == 'closed':
            pkg = words[1] if len(words) > 1 else state['running'] or ''
            state['running'] = None
            to_phone('6|' + pkg)
        else:
            log('unknown console command:', line.strip())


def main():
    sel = selectors.DefaultSelector()
    for port in [64164, 5057] + list(INPUT_PORTS):
        s = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
        s.bind((HOST, port))
        sel.register(s, selectors.EVENT_READ, port)
    threading.Thread(target=code_server, daemon=True).start()
    threading.Thread(target=console, daemon=True).start()
    log('game service on %s: udp 64164, 5057, %s; tcp 5055' % (HOST, ', '.join(map(str, INPUT_PORTS))))
    while True:
        for key, _ in sel.select():
            data, addr = key.fileobj.recvfrom(65535)
            port = key.data
            if port == 64164:
                on_device(key.fileobj, data, addr)
            elif port == 5057:
                on_command(data, addr)
            else:
                on_input(port, data)


if __name__ == '__main__':
    main()
