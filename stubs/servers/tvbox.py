#!/usr/bin/env python3
"""Stand-in for the TV box the app controls (its remote-control service).

WebSocket at /ws and multipart upload at /upload on 127.0.0.1:11231, the JSON RCMessage protocol
({"seq_id","ver","command","action"}) of WebSocketControlImpl. Prints every key, text and command.
  - on connect it tells its server version; input_method -> its default input method;
  - download_apk APP_LIST -> the installed-app list (one of them from the app-store stand-in's data);
    DOWNLOAD_APP -> downloading, then installed;
  - transfer_verify: request -> need verify (3), the code is printed as the TV shows it; verify ->
    success (1) and can send (6), or failed (2); after an upload -> next (8); cancel -> cancelled;
  - play_album -> the play/favourite result; keycode / text / keyboard / bytes are printed;
  - GET /ime?text=..&show=1|0 is the TV's own text field gaining or losing focus: it sends the
    input-method message (command "ime") to every phone;
  - GET /game?package=.. is a game started on the TV: it sends lajiao_game with the package to every phone.
The WebSocket is the TV input method's own server: with --ime-missing the input method is not
installed and /ws is refused until it is installed and set as the default over ADB.
ADB on port 5555: a "shell:" link runs pm list packages / pm install / ime enable / ime set as the
box's shell answers them; a "sync:" link takes a pushed file (SEND, DATA, DONE; OKAY or FAIL).
An APK's package is read from the plain AndroidManifest.xml of the app's placeholder APK.
With --brands it also answers the Mi box (127.0.0.2: HTTP 6095, socket 6091) and the HaiMeiDi box
(127.0.0.3: HTTP 8899) key protocols and prints the keys; the Mi box's install API
(/phoneAppInstallV2?query=checkSessionId&session=..) shows the verify code unless the session is
that code, and takes a POSTed APK with it.
"""
import argparse, base64, hashlib, json, os, random, re, socket, socketserver, struct, sys, threading, time, zipfile
from http.server import BaseHTTPRequestHandler
from urllib.parse import urlparse, parse_qs

APP_LIST = "com.meizu.flyme.tvremotecontrol.APP_LIST"
DOWNLOAD_APP = "com.meizu.flyme.tvappcenter.DOWNLOAD_APP"
APP_OPEN = "com.meizu.flyme.tvremotecontrol.APP_OPEN"
IME_PACKAGE = "com.meizu.flyme.remotecontroltv"
IME_COMPONENT = IME_PACKAGE + "/.softkeyboard.SoftKeyboard"
PROMPT = b"tvbox:/ $ "
SERVER_VERSION = "90"
INSTALLED, DOWNLOADING = 1, 4
ALBUM_RESULTS = {"android.intent.action.REMOTE_PLAY_ALBUM": 0x0a,
                 "android.intent.action.REMOTE_ADDFAVORITES": 0x0b,
                 "android.intent.action.REMOTE_CANCELFAVORITES": 0x0c}
KEYS = {3: "HOME", 4: "BACK", 19: "UP", 20: "DOWN", 21: "LEFT", 22: "RIGHT", 23: "CENTER",
        24: "VOLUME_UP", 25: "VOLUME_DOWN", 26: "POWER", 66: "ENTER", 67: "DEL", 82: "MENU"}


def log(*a):
    print(time.strftime("%H:%M:%S"), *a, flush=True)


class TV:
    """The box's state: installed apps, phones connected, phones that passed the verify code."""

    def __init__(self, code, upload_dir, ime_installed):
        self.code, self.upload_dir = code, upload_dir
        self.apps = {p: {"packageName": p, "appTitle": t, "versionCode": 1, "versionName": "1.0",
                         "installStatus": INSTALLED, "flags": 1}
                     for p, t in (("com.tv.player", "Player"), ("com.tv.settings", "Settings"),
                                  ("com.example.livetv", "Live TV"))}
        self.clients, self.verified, self.text = [], set(), ""
        self.packages = set(self.apps) | ({IME_PACKAGE} if ime_installed else set())
        self.ime = IME_COMPONENT if ime_installed else None
        self.lock = threading.Lock()

    def broadcast(self, command, action):
        for c in list(self.clients):
            c.send_command(command, action)

    def install(self, name):
        """Installs an uploaded APK: its package, or None when it is no APK."""
        try:
            with zipfile.ZipFile(os.path.join(self.upload_dir, os.path.basename(name))) as z:
                pkg = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
        except (OSError, KeyError, AttributeError, zipfile.BadZipFile):
            return None
        self.packages.add(pkg)
        return pkg

    def shell(self, cmd):
        a = cmd.split()
        if a[:3] == ["pm", "list", "packages"]:
            return "\r\n".join("package:" + p for p in sorted(self.packages) if len(a) < 4 or a[3] in p)
        if a[:2] == ["pm", "install"] and len(a) > 2:
            return "Success" if self.install(a[-1]) else "Failure [INSTALL_FAILED_INVALID_APK]"
        if a[:1] == ["ime"] and len(a) == 3 and a[1] in ("enable", "set"):
            if a[2].split("/")[0] not in self.packages:
                return "Unknown input method %s cannot be %s for user #0" % (a[2], a[1] + "d" if a[1] == "enable" else "selected")
            if a[1] == "enable":
                return "Input method %s: now enabled for user #0" % a[2]
            self.ime = a[2]
            return "Input method %s selected for user #0" % a[2]
        return "/system/bin/sh: %s: inaccessible or not found" % a[0]


def save(tv, name, data):
    os.makedirs(tv.upload_dir, exist_ok=True)
    with open(os.path.join(tv.upload_dir, os.path.basename(name)), "wb") as f:
        f.write(data)


def multipart(handler):
    """The parts of a multipart POST: (head, content) each."""
    if handler.headers.get("Transfer-Encoding", "").lower() == "chunked":
        body = b""
        while True:
            n = int(handler.rfile.readline().split(b";")[0], 16)
            body += handler.rfile.read(n)
            handler.rfile.readline()
            if n == 0:
                break
    else:
        body = handler.rfile.read(int(handler.headers.get("Content-Length", "0")))
    boundary = handler.headers.get("Content-Type", "").split("boundary=")[-1].strip('"').encode()
    parts = []
    for part in body.split(b"--" + boundary):
        head, _, content = part.partition(b"\r\n\r\n")
        parts.append((head, content[:-2] if content.endswith(b"\r\n") else content))
    return parts


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    tv = None

    def log_message(self, fmt, *args):
        pass

    def reply(self, code, body=b"ok", ctype="text/plain"):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        if url.path == "/ws" and self.headers.get("Upgrade", "").lower() == "websocket":
            if self.tv.ime != IME_COMPONENT:
                log("phone refused: the input method is not the default")
                return self.reply(404, b"not found")
            return self.websocket()
        if url.path == "/ime":
            q = parse_qs(url.query)
            text, show = q.get("text", [""])[0], q.get("show", ["1"])[0] == "1"
            self.tv.text = text if show else ""
            log("TV input field", "shown" if show else "hidden", repr(text))
            self.tv.broadcast("ime", json.dumps({"text": text, "status": 1 if show else 0}))
            return self.reply(200)
        if url.path == "/game":
            pkg = parse_qs(url.query).get("package", [""])[0]
            log("TV game started", pkg)
            self.tv.broadcast("lajiao_game", pkg)
            return self.reply(200)
        self.reply(404, b"not found")

    def do_POST(self):
        if urlparse(self.path).path != "/upload":
            return self.reply(404, b"not found")
        if self.tv.drop_uploads > 0:  # the link goes down: reset, nothing read or answered
            self.tv.drop_uploads -= 1
            log("UPLOAD dropped")
            self.connection.setsockopt(socket.SOL_SOCKET, socket.SO_LINGER, struct.pack("ii", 1, 0))
            self.close_connection = True
            return
        time.sleep(self.tv.upload_delay)
        name, data = None, b""
        for head, content in multipart(self):
            if b'name="uploadFileName"' in head:
                name = content.decode()
            elif b'name="file"' in head:
                data = content
                if name is None and b'filename="' in head:
                    name = head.split(b'filename="')[1].split(b'"')[0].decode()
        name = os.path.basename(name or "upload.bin")
        save(self.tv, name, data)
        log("UPLOAD", name, len(data), "bytes from", self.client_address[0])
        self.reply(200, b"ok")
        verify_reply(self.tv, self.client_address[0], "action_requeset", 8, name)

    # --- WebSocket (RFC 6455, server side) ---
    def websocket(self):
        key = self.headers["Sec-WebSocket-Key"]
        accept = base64.b64encode(hashlib.sha1((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").encode()).digest())
        self.send_response(101, "Switching Protocols")
        self.send_header("Upgrade", "websocket")
        self.send_header("Connection", "Upgrade")
        self.send_header("Sec-WebSocket-Accept", accept.decode())
        self.end_headers()
        self.wfile.flush()
        self.send_lock = threading.Lock()
        self.phone = self.client_address[0]
        with self.tv.lock:
            self.tv.clients.append(self)
        log("phone connected", self.phone)
        try:
            self.send_command("server_version", SERVER_VERSION)
            while True:
                op, data = self.read_frame()
                if op == 8:
                    self.send_frame(8, data[:2])
                    break
                if op == 9:
                    self.send_frame(10, data)
                elif op == 1:
                    self.on_message(data.decode("utf-8", "replace"))
                elif op == 2:
                    log("BYTES", len(data), data[:16].hex())
        except (ConnectionError, OSError, EOFError):
            pass
        finally:
            with self.tv.lock:
                self.tv.clients.remove(self)
            log("phone disconnected", self.phone)
            self.close_connection = True

    def read_exact(self, n):
        b = self.rfile.read(n)
        if len(b) < n:
            raise EOFError()
        return b

    def read_frame(self):
        op, data = None, b""
        while True:
            b1, b2 = self.read_exact(2)
            n = b2 & 0x7F
            if n == 126:
                n = struct.unpack(">H", self.read_exact(2))[0]
            elif n == 127:
                n = struct.unpack(">Q", self.read_exact(8))[0]
            mask = self.read_exact(4) if b2 & 0x80 else b"\0\0\0\0"
            payload = bytes(c ^ mask[i % 4] for i, c in enumerate(self.read_exact(n)))
            if b1 & 0x0F >= 8:
                return b1 & 0x0F, payload
            op = op if (b1 & 0x0F) == 0 else b1 & 0x0F
            data += payload
            if b1 & 0x80:
                return op, data

    def send_frame(self, op, data):
        n = len(data)
        head = bytes([0x80 | op]) + (bytes([n]) if n < 126 else
                                      b"\x7e" + struct.pack(">H", n) if n < 65536 else b"\x7f" + struct.pack(">Q", n))
        with self.send_lock:
            self.wfile.write(head + data)
            self.wfile.flush()

    def send_command(self, command, action):
        msg = json.dumps({"seq_id": int(time.time() * 1000), "ver": 1, "command": command, "action": action})
        log("  ->", self.phone, msg)
        try:
            self.send_frame(1, msg.encode())
        except OSError:
            pass

    def on_message(self, text):
        try:
            msg = json.loads(text)
        except ValueError:
            return log("BAD MESSAGE", text)
        cmd, action = msg.get("command"), msg.get("action")
        if cmd == "keycode":
            k = json.loads(action)
            log("KEY", k["keycode"], KEYS.get(k["keycode"], ""), "" if "action" not in k
                else ("down" if k["action"] == 0 else "up"))
        elif cmd == "text":
            self.tv.text = action or ""
            log("TEXT", repr(action))
        elif cmd == "keyboard":
            log("KEYBOARD", action, "(next/done)" if action == "10" else "")
            if action == "10" and self.tv.text is not None:
                log("TV input field submitted", repr(self.tv.text))
                self.tv.text = ""
                self.tv.broadcast("ime", json.dumps({"text": "", "status": 0}))
        elif cmd == "input_method":
            log("COMMAND input_method")
            self.send_command("input_method", self.tv.ime or "")
        elif cmd == "chk_ime_ver":
            log("COMMAND chk_ime_ver", action)
            self.send_command("chk_ime_ver", json.dumps({"code": 1, "name": "1.0"}))
        elif cmd == "download_apk":
            self.on_app(json.loads(action))
        elif cmd == "play_album":
            a = json.loads(action)
            log("PLAY_ALBUM", a.get("album_action"), "album", a.get("album_id"), "episode", a.get("selected_episode"))
            res = ALBUM_RESULTS.get(a.get("album_action"), 0x0d) if a.get("album_id") else 0x02
            self.send_command("play_album", str(res))
        elif cmd == "transfer_verify":
            self.on_verify(json.loads(action))
        else:
            log("COMMAND", cmd, action)

    def on_app(self, a):
        event = a.get("app_action")
        if event == APP_LIST:
            log("COMMAND app list requested")
            apps = list(self.tv.apps.values())
            self.send_command("download_apk", json.dumps({"app_action": APP_LIST, "app_value": json.dumps(apps)}))
        elif event == APP_OPEN:
            log("OPEN APP", a.get("app_value"), "installed" if a.get("app_value") in self.tv.apps else "not installed")
        elif event == DOWNLOAD_APP:
            v = json.loads(a.get("app_value") or "{}")
            pkg = v.get("key_package_name")
            log("DOWNLOAD APP", pkg, v.get("key_name"), v.get("key_download_path"))
            app = {"packageName": pkg, "appTitle": v.get("key_name"), "versionCode": v.get("key_version_code", 1),
                   "flymeIconUri": v.get("key_icon"), "flags": 1}
            for status in (DOWNLOADING, INSTALLED):
                app["installStatus"], app["downloadProgress"] = status, 0 if status == DOWNLOADING else 100
                self.tv.apps[pkg] = dict(app)
                self.send_command("download_apk", json.dumps({"app_action": DOWNLOAD_APP, "app_action_type": 1,
                                                              "app_value": json.dumps(app)}))
        else:
            log("COMMAND download_apk", a)

    def on_verify(self, a):
        act = a.get("action_key")
        if act == "action_requeset":
            if self.phone in self.tv.verified:
                log("TRANSFER request: verified phone, can send")
                verify_reply(self.tv, self.phone, act, 6)
            else:
                log("TRANSFER request: verify code shown on the TV:", self.tv.code)
                verify_reply(self.tv, self.phone, act, 3)
        elif act == "action_verify":
            digits = (a.get("verify_number") or "").replace(",", "")
            ok = digits == self.tv.code
            log("TRANSFER verify", repr(digits), "ok" if ok else "wrong")
            if ok:
                self.tv.verified.add(self.phone)
            verify_reply(self.tv, self.phone, act, 1 if ok else 2)
            if ok:
                verify_reply(self.tv, self.phone, "action_requeset", 6)
        elif act == "action_cancel":
            log("TRANSFER cancel", a.get("data_key"))
            verify_reply(self.tv, self.phone, act, 1, a.get("data_key"))
        else:
            log("COMMAND transfer_verify", a)


def verify_reply(tv, phone, action, result, data=None):
    reply = {"action_key": action, "result_key": result}
    if data is not None:
        reply["data_key"] = data
    for c in list(tv.clients):
        if c.phone == phone:
            c.send_command("transfer_verify", json.dumps(reply))


class Server(socketserver.ThreadingMixIn, socketserver.TCPServer):
    daemon_threads = True
    allow_reuse_address = True


class Adb(socketserver.StreamRequestHandler):
    """The box's ADB port: a "shell:" or a "sync:" link."""
    tv = None

    def handle(self):
        if self.rfile.readline().strip() == b"sync:":
            return self.push()
        log("ADB shell from", self.client_address[0])
        self.wfile.write(PROMPT)
        for line in self.rfile:
            cmd = line.decode("utf-8", "replace").strip()
            out = self.tv.shell(cmd) if cmd else ""
            log("ADB SHELL", cmd, "->", out.replace("\r\n", " | "))
            self.wfile.write(cmd.encode() + b"\r\n" + (out.encode() + b"\r\n" if out else b"") + PROMPT)

    def push(self):
        sid, n = struct.unpack("<4sI", self.rfile.read(8))
        path = self.rfile.read(n).decode().rsplit(",", 1)[0] if sid == b"SEND" else None
        data = b""
        while path:
            sid, n = struct.unpack("<4sI", self.rfile.read(8))
            if sid != b"DATA":
                break
            data += self.rfile.read(n)
        if sid != b"DONE":
            self.wfile.write(b"FAIL" + struct.pack("<I", 7) + b"no SEND")
            return
        save(self.tv, path, data)
        log("ADB PUSH", path, len(data), "bytes")
        self.wfile.write(b"OKAY" + struct.pack("<I", 0))


class BrandHttp(BaseHTTPRequestHandler):
    """Mi box (/controller?action=imequery|keyevent, /phoneAppInstallV2) and HaiMeiDi box (/send?key=N) APIs."""
    tv = None

    def log_message(self, fmt, *args):
        pass

    def do_POST(self):
        url = urlparse(self.path)
        session = parse_qs(url.query).get("session", [""])[0]
        if url.path != "/phoneAppInstallV2" or session != self.tv.code:
            log("MIBOX install refused", self.path)
            return self.answer(401)
        for head, content in multipart(self):
            if b'name="Filedata"' in head:
                name = head.split(b'filename="')[1].split(b'"')[0].decode()
                save(self.tv, name, content)
                log("MIBOX INSTALL", name, len(content), "bytes:", self.tv.install(name))
        self.answer(200)

    def answer(self, code, body=b'{"status":0}'):
        self.send_response(code)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        port = self.server.server_address[1]
        if url.path == "/phoneAppInstallV2" and q.get("query") == "checkSessionId":
            if q.get("session") == self.tv.code:
                log("MIBOX install session ok")
                return self.answer(200)
            log("MIBOX install code shown on the TV:", self.tv.code)
            return self.answer(401)
        if url.path == "/controller" and q.get("action") == "keyevent":
            log("MIBOX KEY", q.get("keycode"))
        elif url.path == "/send" and "key" in q:
            k = int(q["key"]) if q["key"].lstrip("-").isdigit() else -1
            log("HAIMEIDI KEY", q["key"], KEYS.get(k, "probe" if k == 0 else ""))
        else:
            log("BRAND", port, self.path)
        self.answer(200)


class BrandSocket(socketserver.BaseRequestHandler):
    def handle(self):
        log("MIBOX socket connected", self.client_address[0])
        while True:
            data = self.request.recv(4096)
            if not data:
                break
            log("MIBOX SOCKET", len(data), "bytes", data[:32].hex())


def serve(server):
    threading.Thread(target=server.serve_forever, daemon=True).start()


def main():
    p = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    p.add_argument("--host", default="127.0.0.1")
    p.add_argument("--port", type=int, default=11231)
    p.add_argument("--code", default="%04d" % random.randrange(10000), help="the transfer verify code")
    p.add_argument("--upload-dir", default=os.path.join("target", "tvbox-uploads"))
    p.add_argument("--brands", action="store_true", help="also the Mi (127.0.0.2) and HaiMeiDi (127.0.0.3) boxes")
    p.add_argument("--drop-uploads", type=int, default=0, help="the link goes down on the first N uploads")
    p.add_argument("--upload-delay", type=float, default=0, help="seconds a slow link adds to each upload")
    p.add_argument("--adb-port", type=int, default=5555)
    p.add_argument("--ime-missing", action="store_true", help="the TV's input method is not installed")
    args = p.parse_args()
    Handler.tv = Adb.tv = BrandHttp.tv = TV(args.code, args.upload_dir, not args.ime_missing)
    Handler.tv.drop_uploads, Handler.tv.upload_delay = args.drop_uploads, args.upload_delay
    Server.allow_reuse_address = True
    serve(Server((args.host, args.port), Handler))
    serve(Server((args.host, args.adb_port), Adb))
    log("TV box on ws://%s:%d/ws, upload /upload, verify code %s" % (args.host, args.port, args.code))
    if args.brands:
        serve(Server(("127.0.0.2", 6095), BrandHttp))
        serve(Server(("127.0.0.2", 6091), BrandSocket))
        serve(Server(("127.0.0.3", 8899), BrandHttp))
        log("Mi box on 127.0.0.2:6095/6091, HaiMeiDi box on 127.0.0.3:8899")
    try:
        while True:
            time.sleep(3600)
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
