#!/usr/bin/env python3
# Stand-in for the app's news server, for local runs and tests only.
"""Serves the app's zhengxie API, pictures and the update package from
news.json and the files beside this script.

Usage: python3 stubs/server.py PORT
Binds 127.0.0.1:PORT, prints "listening PORT" and serves forever.
"""

import json
import math
import os
import re
import sys
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
DATA_FILE = os.path.join(HERE, "news.json")
PICS_DIR = os.path.join(HERE, "pics")
API_PATH = "/XYTemplate/zxapi/zhengxie.shtml"

# list commands and the category each one asks for
CMD_CATEGORY = {"news": "1", "discuss": "2", "notify": "3", "vedio": "4", "proposal": "5"}
VIDEO_CATEGORY = "4"


class RequestError(Exception):
    def __init__(self, code, description):
        Exception.__init__(self, description)
        self.code = code
        self.description = description


def load_data():
    with open(DATA_FILE, encoding="utf-8") as f:
        return json.load(f)


def find_item(data, news_id):
    for cat_id, cat in data["categories"].items():
        for item in cat["items"]:
            if item["newsId"] == news_id:
                return cat_id, item
    return None, None


def plain_text(html):
    return re.sub(r"<[^>]*>", "", html).strip()


def entity(item, cat_id, host):
    news_id = item["newsId"]
    if cat_id == VIDEO_CATEGORY:
        source_url = "http://%s/videos/%s.mp4" % (host, news_id)
    else:
        source_url = ""
    return {
        "newsId": news_id,
        "title": item["title"],
        "source": item["source"],
        "newsTime": item["newsTime"],
        "imgUrl": "http://%s/pics/%s" % (host, item["pic"]),
        "newsUrl": "",
        "sourceUrl": source_url,
        "description": plain_text(item["content"])[:40],
    }


def news_list(data, cmd, body, host):
    category = str(body.get("category") or CMD_CATEGORY[cmd])
    cat = data["categories"].get(category)
    if cat is None:
        raise RequestError("1001", "栏目不存在")
    page = int(body.get("page", "0"))
    count = int(body.get("count", "20"))
    items = cat["items"]
    by_id = dict((it["newsId"], it) for it in items)
    pagecount = max(1, int(math.ceil(len(items) / float(count))))
    return {
        "newsList": [entity(it, category, host) for it in items[page * count:(page + 1) * count]],
        "headNewsList": [entity(by_id[i], category, host) for i in cat.get("head", []) if i in by_id],
        "currentpage": str(page + 1),
        "pagecount": str(pagecount),
        "haveMore": "1" if page + 1 < pagecount else "0",
        "categoryflag": category,
    }


def news_detail(data, body, host):
    news_id = str(body.get("newsId", ""))
    cat_id, item = find_item(data, news_id)
    if item is None:
        raise RequestError("1001", "新闻不存在")
    ent = entity(item, cat_id, host)
    imgs = [{"ref": "<!--IMG#%d-->" % n,
             "src": "http://%s/pics/%s" % (host, img["pic"]),
             "pixel": img["pixel"]}
            for n, img in enumerate(item.get("imgs", []))]
    return {
        "title": ent["title"],
        "source": ent["source"],
        "newsTime": ent["newsTime"],
        "sourceUrl": ent["sourceUrl"],
        "newsUrl": ent["newsUrl"],
        "contentjson": item["content"],
        "imgList": imgs,
    }


def check_update(data, host):
    up = data["update"]
    return {
        "verCode": up["verCode"],
        "verName": up["verName"],
        "forceUpdate": up["forceUpdate"],
        "verDesc": up["verDesc"],
        "source": up["source"],
        "verUrl": "http://%s/%s" % (host, up["file"]),
    }


def handle_api(form, host):
    """Returns the reply object for one zhengxie request."""
    try:
        req = json.loads(form["zhengxie"][0])["request"]
        body = req.get("body") or {}
        cmd = req["head"].get("cmd")
        data = load_data()
        if cmd in CMD_CATEGORY:
            result = news_list(data, cmd, body, host)
        elif cmd == "newsdetail":
            result = news_detail(data, body, host)
        elif cmd == "checkUpdate":
            result = check_update(data, host)
        else:
            raise RequestError("1002", "未知命令")
        return {"resultCode": "1000", "response": {"body": result}}
    except RequestError as e:
        return {"resultCode": e.code, "description": e.description}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, format, *args):
        pass

    def host(self):
        return self.headers.get("Host") or "%s:%d" % self.server.server_address[:2]

    def send_bytes(self, status, ctype, payload):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    def not_found(self):
        self.send_bytes(404, "text/plain; charset=utf-8", b"not found\n")

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length > 0 else b""
        if urllib.parse.urlsplit(self.path).path != API_PATH:
            self.not_found()
            return
        form = urllib.parse.parse_qs(raw.decode("utf-8", "replace"))
        reply = handle_api(form, self.host())
        payload = json.dumps(reply, ensure_ascii=False).encode("utf-8")
        self.send_bytes(200, "application/json; charset=utf-8", payload)

    def do_GET(self):
        path = urllib.parse.unquote(urllib.parse.urlsplit(self.path).path)
        if path.startswith("/pics/"):
            name = path[len("/pics/"):]
            full = os.path.join(PICS_DIR, name)
            if name in os.listdir(PICS_DIR):
                self.send_file(full, "image/png")
                return
        else:
            update_file = load_data()["update"]["file"]
            if path == "/" + update_file:
                self.send_file(os.path.join(HERE, update_file),
                               "application/vnd.android.package-archive")
                return
        self.not_found()

    def send_file(self, full, ctype):
        with open(full, "rb") as f:
            payload = f.read()
        self.send_bytes(200, ctype, payload)


def main():
    if len(sys.argv) != 2:
        sys.stderr.write("usage: python3 server.py PORT\n")
        sys.exit(2)
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    sys.stdout.write("listening %d\n" % server.server_address[1])
    sys.stdout.flush()
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
