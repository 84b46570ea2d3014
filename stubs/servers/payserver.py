#!/usr/bin/env python3
"""Stand-in for the cashier's pay server (pay.example/index/pay/index). Nothing is ever paid:
a pre-order for a known searchId (stubs/data/pay/orders.json) gets a pay order for the channel,
a cancel report is acknowledged, an order-status query answers that the order is not paid.
Prints each request. Usage: python3 stubs/servers/payserver.py [port]   (default 18231)"""
import http.server, json, os, sys, urllib.parse

ORDERS = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'data', 'pay', 'orders.json')))


def answer(form):
    kind, channel, search_id = form.get('responseType'), form.get('payChannelId', ''), form.get('searchId', '')
    if kind == '2' and 'orderStatus' in form:  # status report (cancel)
        return {'Status': 1, 'Result': '', 'ErrCode': 0, 'ErrMsg': 'order %s: status %s noted' % (search_id, form['orderStatus'])}
    if kind == '2':  # pre-order
        order = ORDERS.get(search_id)
        if order is None:
            return {'Status': 0, 'Result': '', 'ErrCode': 404, 'ErrMsg': 'unknown order ' + search_id}
        info = 'searchId=%s&subject=%s&total_fee=%.2f' % (search_id, order['goods'], order['price'] / 100.0)
        if channel == '2001':
            info = json.dumps({'appid': 'stand-in', 'partnerid': 'stand-in', 'prepayid': search_id, 'noncestr': search_id,
                               'timestamp': '0', 'package': 'Sign=WXPay', 'sign': 'unsigned'})
        return {'Status': 1, 'Result': json.dumps({'payInfo': info}), 'ErrCode': 0, 'ErrMsg': ''}
    if kind == '4':  # order status query
        return {'Status': 0, 'Result': '', 'ErrCode': 1, 'ErrMsg': 'order %s not paid' % form.get('cpOrderId', '')}
    return {'Status': 0, 'Result': '', 'ErrCode': 400, 'ErrMsg': 'unknown request'}


class Handler(http.server.BaseHTTPRequestHandler):
    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get('Content-Length', 0))).decode('utf-8')
        form = dict(urllib.parse.parse_qsl(raw))
        body = json.dumps(answer(form)).encode('utf-8')
        print('pay: POST %s %s -> %s' % (self.path, form, body.decode('utf-8')), flush=True)
        self.send_response(200)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18231
    server = http.server.ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('pay server on 127.0.0.1:%d' % port, flush=True)
    server.serve_forever()
