#!/usr/bin/env python3
"""DLNA media renderer stand-in (the TV box's renderer) for ControlPointService and DLNAControlActivity.

Answers SSDP M-SEARCH on loopback UDP (the app's tvassistant.ssdp.address/port point here), serves its
device description and SCPDs, and answers the AVTransport and RenderingControl SOAP actions the app
invokes. It keeps the state they set, fetches each URI it is given and prints every request.
Usage: python3 stubs/servers/dlna_renderer.py [--ssdp-port 11900] [--http-port 11901]
"""
import argparse, hashlib, socket, struct, threading, time, urllib.request
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from xml.sax.saxutils import escape

HOST = "127.0.0.1"
UDN = "uuid:7f1c2a40-5d1e-4b8e-9a51-0d1a2b3c4d5e"
DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1"
AVT = "urn:schemas-upnp-org:service:AVTransport:1"
RC = "urn:schemas-upnp-org:service:RenderingControl:1"
# action -> ([in arguments], [out arguments])
ACTIONS = {
    AVT: {
        "SetAVTransportURI": (["InstanceID", "CurrentURI", "CurrentURIMetaData"], []),
        "Play": (["InstanceID", "Speed"], []),
        "Pause": (["InstanceID"], []),
        "Stop": (["InstanceID"], []),
        "Seek": (["InstanceID", "Unit", "Target"], []),
        "GetPositionInfo": (["InstanceID"], ["Track", "TrackDuration", "TrackMetaData", "TrackURI",
                                             "RelTime", "AbsTime", "RelCount", "AbsCount"]),
        "GetTransportInfo": (["InstanceID"], ["CurrentTransportState", "CurrentTransportStatus",
                                              "CurrentSpeed"]),
    },
    RC: {
        "GetVolume": (["InstanceID", "Channel"], ["CurrentVolume"]),
        "SetVolume": (["InstanceID", "Channel", "DesiredVolume"], []),
        "GetMute": (["InstanceID", "Channel"], ["CurrentMute"]),
        "SetMute": (["InstanceID", "Channel", "DesiredMute"], []),
        "GetVolumeDBRange": (["InstanceID", "Channel"], ["MinValue", "MaxValue"]),
    },
}
PATHS = {AVT: "AVTransport", RC: "RenderingControl"}
MAX_VOLUME = 100


class UPnPError(Exception):
    def __init__(self, code, description):
        super().__init__(description)
        self.code, self.description = code, description


def hms(seconds):
    seconds = int(seconds)
    return "%02d:%02d:%02d" % (seconds // 3600, seconds // 60 % 60, seconds % 60)


def seconds_of(text):
    try:
        h, m, s = text.strip().split(":")
        return int(h) * 3600 + int(m) * 60 + float(s)
    except ValueError:
        raise UPnPError(711, "Illegal seek target")


def wav_duration(data):
    """Length of a RIFF/WAVE file from its fmt byte rate and data size; 0 for other media."""
    if data[:4] != b"RIFF" or data[8:12] != b"WAVE":
        return 0
    pos, rate = 12, 0
    while pos + 8 <= len(data):
        cid, size = data[pos:pos + 4], struct.unpack("<I", data[pos + 4:pos + 8])[0]
        if cid == b"fmt ":
            rate = struct.unpack("<I", data[pos + 16:pos + 20])[0]
        elif cid == b"data" and rate:
            return size / rate
        pos += 8 + size + (size & 1)
    return 0


class Renderer:
    def __init__(self):
        self.lock = threading.Lock()
        self.uri, self.meta, self.state = "", "", "NO_MEDIA_PRESENT"
        self.duration, self.offset, self.started = 0, 0.0, None
        self.volume, self.mute = 30, False

    def position(self):
        pos = self.offset + (time.time() - self.started if self.state == "PLAYING" else 0)
        if self.duration and pos >= self.duration:  # the track has ended
            self.state, self.offset, pos = "STOPPED", 0.0, 0
        return pos

    def need_media(self):
        if self.state == "NO_MEDIA_PRESENT":
            raise UPnPError(701, "Transition not available")

    def call(self, service, action, args):
        if args.get("InstanceID", "0") != "0":
            raise UPnPError(718, "Invalid InstanceID")
        with self.lock:
            return getattr(self, action)(args)

    def SetAVTransportURI(self, a):
        uri = a.get("CurrentURI", "")
        try:
            data = urllib.request.urlopen(uri, timeout=10).read()
        except Exception as e:
            print("FETCH %s failed: %s" % (uri, e), flush=True)
            raise UPnPError(716, "Resource not found")
        self.duration = wav_duration(data)
        print("FETCH %s -> %d bytes sha256=%s duration=%s" % (uri, len(data), hashlib.sha256(data).hexdigest(),
                                                          hms(self.duration)), flush=True)
        self.uri, self.meta, self.state, self.offset = uri, a.get("CurrentURIMetaData", ""), "STOPPED", 0.0
        return {}

    def Play(self, a):
        self.need_media()
        self.position()
        if self.state != "PLAYING":
            self.state, self.started = "PLAYING", time.time()
        return {}

    def Pause(self, a):
        self.need_media()
        if self.state != "PLAYING":
            raise UPnPError(701, "Transition not available")
        self.offset, self.state = self.position(), "PAUSED_PLAYBACK"
        return {}

    def Stop(self, a):
        if self.state != "NO_MEDIA_PRESENT":
            self.state, self.offset = "STOPPED", 0.0
        return {}

    def Seek(self, a):
        self.need_media()
        if a.get("Unit") not in ("ABS_TIME", "REL_TIME"):
            raise UPnPError(710, "Seek mode not supported")
        target = seconds_of(a.get("Target", ""))
        if target < 0 or (self.duration and target > self.duration):
            raise UPnPError(711, "Illegal seek target")
        self.offset, self.started = target, time.time()
        return {}

    def GetPositionInfo(self, a):
        pos = hms(self.position()) if self.uri else "00:00:00"
        return {"Track": "1" if self.uri else "0", "TrackDuration": hms(self.duration), "TrackMetaData": self.meta,
                "TrackURI": self.uri, "RelTime": pos, "AbsTime": pos, "RelCount": "2147483647",
                "AbsCount": "2147483647"}

    def GetTransportInfo(self, a):
        self.position()
        return {"CurrentTransportState": self.state, "CurrentTransportStatus": "OK", "CurrentSpeed": "1"}

    def GetVolume(self, a):  # like an Android TV box: a muted stream reads 0
        return {"CurrentVolume": "0" if self.mute else str(self.volume)}

    def SetVolume(self, a):
        try:
            volume = int(a.get("DesiredVolume", ""))
        except ValueError:
            volume = -1
        if not 0 <= volume <= MAX_VOLUME:
            raise UPnPError(402, "Invalid Args")
        self.volume, self.mute = volume, self.mute and volume == 0
        return {}

    def GetMute(self, a):
        return {"CurrentMute": "1" if self.mute else "0"}

    def SetMute(self, a):
        value = a.get("DesiredMute", "").strip().lower()
        if value not in ("1", "0", "true", "false"):
            raise UPnPError(402, "Invalid Args")
        self.mute = value in ("1", "true")
        return {}

    def GetVolumeDBRange(self, a):
        return {"MinValue": "0", "MaxValue": str(MAX_VOLUME)}


def description(http_port):
    services = "".join(
        "<service><serviceType>%s</serviceType><serviceId>urn:upnp-org:serviceId:%s</serviceId>"
        "<SCPDURL>/%s/scpd.xml</SCPDURL><controlURL>/%s/control</controlURL><eventSubURL>/%s/event</eventSubURL>"
        "</service>" % (t, p, p, p, p) for t, p in PATHS.items())
    return ('<?xml version="1.0"?><root xmlns="urn:schemas-upnp-org:device-1-0"><specVersion><major>1</major>'
            '<minor>0</minor></specVersion><URLBase>http://%s:%d/</URLBase><device><deviceType>%s</deviceType>'
            '<friendlyName>TV box renderer (stand-in)</friendlyName><manufacturer>Meizu</manufacturer>'
            '<modelName>dlna_renderer.py</modelName><UDN>%s</UDN><serviceList>%s</serviceList></device></root>'
            % (HOST, http_port, DEVICE_TYPE, UDN, services))


def scpd(service):
    actions = "".join(
        "<action><name>%s</name><argumentList>%s</argumentList></action>" % (name, "".join(
            "<argument><name>%s</name><direction>%s</direction><relatedStateVariable>A_ARG_%s"
            "</relatedStateVariable></argument>" % (arg, d, arg)
            for d, args in (("in", ins), ("out", outs)) for arg in args))
        for name, (ins, outs) in ACTIONS[service].items())
    return ('<?xml version="1.0"?><scpd xmlns="urn:schemas-upnp-org:service-1-0"><specVersion><major>1</major>'
            '<minor>0</minor></specVersion><actionList>%s</actionList></scpd>' % actions)


def envelope(body):
    return ('<?xml version="1.0" encoding="utf-8"?><s:Envelope xmlns:s="http://schemas.xmlsoap.org/soap/envelope/"'
            ' s:encodingStyle="http://schemas.xmlsoap.org/soap/encoding/"><s:Body>%s</s:Body></s:Envelope>' % body)


def make_handler(renderer, http_port):
    class Handler(BaseHTTPRequestHandler):
        protocol_version = "HTTP/1.1"

        def send(self, code, text):
            data = text.encode("utf-8")
            self.send_response(code)
            self.send_header("Content-Type", 'text/xml; charset="utf-8"')
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            self.wfile.write(data)

        def do_GET(self):
            print("HTTP GET %s" % self.path, flush=True)
            if self.path == "/description.xml":
                return self.send(200, description(http_port))
            for service, path in PATHS.items():
                if self.path == "/%s/scpd.xml" % path:
                    return self.send(200, scpd(service))
            self.send(404, "")

        def do_POST(self):
            body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
            service = next((t for t, p in PATHS.items() if self.path == "/%s/control" % p), None)
            if service is None:
                return self.send(404, "")
            action, args = "", {}
            try:
                call = list(ET.fromstring(body).iter("{http://schemas.xmlsoap.org/soap/envelope/}Body"))[0][0]
                action = call.tag.split("}")[-1]
                args = {child.tag.split("}")[-1]: (child.text or "") for child in call}
                print("SOAP %s#%s %s" % (PATHS[service], action, args), flush=True)
                if action not in ACTIONS[service]:
                    raise UPnPError(401, "Invalid Action")
                out = renderer.call(service, action, args)
                print("  -> %s" % out, flush=True)
                self.send(200, envelope('<u:%sResponse xmlns:u="%s">%s</u:%sResponse>' % (
                    action, service, "".join("<%s>%s</%s>" % (k, escape(v), k) for k, v in out.items()), action)))
            except (UPnPError, ET.ParseError, IndexError) as e:
                code, text = (e.code, e.description) if isinstance(e, UPnPError) else (402, "Invalid Args")
                print("  -> error %d %s" % (code, text), flush=True)
                self.send(500, envelope(
                    '<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>'
                    '<UPnPError xmlns="urn:schemas-upnp-org:control-1-0"><errorCode>%d</errorCode>'
                    '<errorDescription>%s</errorDescription></UPnPError></detail></s:Fault>' % (code, text)))

        def log_message(self, *args):
            pass

    return Handler


def ssdp_loop(sock, http_port):
    targets = ["upnp:rootdevice", UDN, DEVICE_TYPE] + list(PATHS)
    while True:
        data, addr = sock.recvfrom(4096)
        text = data.decode("utf-8", "replace")
        if not text.startswith("M-SEARCH"):
            continue
        headers = {l.split(":", 1)[0].strip().upper(): l.split(":", 1)[1].strip()
                   for l in text.split("\r\n")[1:] if ":" in l}
        st = headers.get("ST", "")
        print("SSDP M-SEARCH from %s:%d ST=%s" % (addr[0], addr[1], st), flush=True)
        for target in (targets if st == "ssdp:all" else [st] if st in targets else []):
            usn = UDN if target == UDN else "%s::%s" % (UDN, target)
            sock.sendto(("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\n"
                         "LOCATION: http://%s:%d/description.xml\r\nSERVER: Python/3 UPnP/1.0 dlna_renderer/1.0\r\n"
                         "ST: %s\r\nUSN: %s\r\n\r\n" % (HOST, http_port, target, usn)).encode(), addr)


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--ssdp-port", type=int, default=11900)
    parser.add_argument("--http-port", type=int, default=11901)
    opts = parser.parse_args()
    sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    sock.bind((HOST, opts.ssdp_port))
    server = ThreadingHTTPServer((HOST, opts.http_port), make_handler(Renderer(), opts.http_port))
    threading.Thread(target=ssdp_loop, args=(sock, opts.http_port), daemon=True).start()
    print("dlna_renderer listening: SSDP udp %s:%d, HTTP %s:%d" % (HOST, opts.ssdp_port, HOST, opts.http_port),
          flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
