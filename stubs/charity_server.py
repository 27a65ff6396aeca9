#!/usr/bin/env python3
"""Stand-in for the charity's server behind WebApis.BaseUrl, which is not to be had.

It answers the paths the app's Services class calls (signup.php, login.php,
getallevents.php, ...) from its data file and from in-memory state (members,
guests, volunteer registrations) built by the requests.

Run:  python3 stubs/charity_server.py PORT [DATA_FILE]
Binds 127.0.0.1:PORT; DATA_FILE defaults to charity_data.json next to this script.
All requests are GET; dispatch is on the last path segment, the prefix is ignored.
"""
import datetime
import json
import os
import signal
import struct
import sys
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA = {}
USERS = []           # members and guests, seeded from the data file's "users"
VOLUNTEERS = set()   # (userid, event_id)
LOCK = threading.Lock()
NEXT_ID = [1]


def load(path):
    with open(path, encoding="utf-8") as f:
        DATA.update(json.load(f))
    for u in DATA.get("users", []):
        USERS.append(dict({"status": "member", "platform": "android", "regid": "", "profilepic": "",
                           "reminder_status": "on", "event_status": "on"}, **u))
    ids = [int(u.get("userid", u.get("id"))) for u in USERS
           if str(u.get("userid", u.get("id", ""))).isdigit()]
    NEXT_ID[0] = max(ids, default=0) + 1


def fail(message):
    return {"status": "failure", "message": message}


def new_id():
    NEXT_ID[0] += 1
    return str(NEXT_ID[0] - 1)


def find_user(uid):
    return next((u for u in USERS if uid and uid in (u.get("userid"), u.get("id"))), None)


def find(items, key, value):
    return next((i for i in DATA.get(items, []) if value and str(i[key]) == value), None)


def member_detail(u, img):
    keys = ("userid", "username", "email", "regid", "platform", "status", "reminder_status", "event_status")
    d = {k: u.get(k, "") for k in keys}
    d["profilepic"] = u.get("profilepic") or img
    return d


def signup(q, img):
    name, email, pw = q("username"), q("email"), q("password")
    if not (name and email and pw):
        return fail("Username, email and password are required")
    if any(u.get("email", "").lower() == email.lower() for u in USERS):
        return fail("This email is already registered")
    u = {"userid": new_id(), "username": name, "email": email, "password": pw, "profilepic": "",
         "regid": q("regid"), "platform": "android", "status": "member",
         "reminder_status": "on", "event_status": "on"}
    USERS.append(u)
    return {"status": "success", "message": "Registered successfully", "userdetail": member_detail(u, img)}


def login(q, img):
    email = q("email")
    u = next((u for u in USERS if u["status"] == "member" and email
              and u.get("email", "").lower() == email.lower()), None)
    if not u:
        return fail("No account with this email")
    if u.get("password") != q("password"):
        return fail("Incorrect password")
    u["regid"] = q("regid")
    return {"status": "success", "message": "Login successful", "userdetail": member_detail(u, img)}


def guestlogin(q, img):
    name = q("name")
    if not name:
        return fail("Name is required")
    g = {"id": new_id(), "name": name, "regid": q("regid"), "status": "guest",
         "reminder_status": "on", "event_status": "on"}
    USERS.append(g)
    return {"status": "success", "message": "Welcome " + name,
            "userdetails": {k: g[k] for k in ("name", "status", "id", "reminder_status", "event_status")}}


def logout(kind, param):
    def handler(q, img):
        u = find_user(q(param))
        if not u or u["status"] != kind:
            return fail("Unknown %s id" % ("user" if kind == "member" else "guest"))
        return {"status": "sucess", "message": "Logged out"}   # sic: the app checks "sucess"
    return handler


def allevents(q, img):
    return {"status": "success", "events": [{"event_id": e["event_id"], "event_name": e["event_name"],
                                             "event_image": img} for e in DATA["events"]]}


def eventdetail(q, img):
    e = find("events", "event_id", q("event_id"))
    if not e:
        return fail("Event not found")
    keys = ("event_name", "event_description", "event_date", "event_organiser", "event_venue")
    return dict({"status": "success"}, **{k: e[k] for k in keys})


def allstories(q, img):
    stories = [{"story_id": s["story_id"], "story_title": s["story_title"], "story_image": img}
               for s in DATA["stories"]]
    return {"status": "success", "message": "%d campaigns" % len(stories), "stories": stories}


def storydetail(q, img):
    s = find("stories", "story_id", q("story_id"))
    if not s:
        return fail("Story not found")
    keys = ("story_title", "story_message", "story_date", "donate_link")
    return dict({"status": "success", "story_image": img}, **{k: s[k] for k in keys})


def nisab(q, img):
    n = DATA["nisab"]
    return {"status": "success", "silver_value": n["silver_value"], "gold_value": n["gold_value"]}


def alarmclock(q, img):
    return {"status": "success", "message": DATA["iftar_message"], "image": img}


def set_status(field, label):
    def handler(q, img):
        status, u = q("status"), find_user(q("userid"))
        if status not in ("on", "off"):
            return fail("Status must be on or off")
        if not u:
            return fail("Unknown user id")
        u[field] = status
        return {"status": "success", "message": "%s turned %s" % (label, status)}
    return handler


def iftartimes(q, img):
    loc = q("location")
    match = next((k for k in DATA["iftar_times"] if loc and k.lower() == loc.lower()), None)
    if not match:
        return fail("No iftar time for " + loc)
    return {"status": "success", "location": match, "iftar_time": DATA["iftar_times"][match]}


def reminder(q, img):
    r = DATA["reminders"]
    day = datetime.date.today().timetuple().tm_yday
    return {"status": "success", "reminder": r[day % len(r)]}


def volunteer(q, img):
    u, e = find_user(q("userid")), find("events", "event_id", q("event_id"))
    if not u:
        return fail("Unknown user id")
    if not e:
        return fail("Event not found")
    key = (q("userid"), str(e["event_id"]))
    if key in VOLUNTEERS:
        return fail("You are already registered as a volunteer for this event")
    VOLUNTEERS.add(key)
    return {"status": "success", "message": "Thank you, you are registered as a volunteer for " + e["event_name"]}


HANDLERS = {
    "signup.php": signup, "login.php": login, "guestlogin.php": guestlogin,
    "logoutuser.php": logout("member", "userid"), "logoutguest.php": logout("guest", "id"),
    "getallevents.php": allevents, "detail2evntid.php": eventdetail,
    "allstories.php": allstories, "details2story.php": storydetail,
    "getnisabvalue.php": nisab, "alarmclock.php": alarmclock,
    "change_event_status.php": set_status("event_status", "Event updates"),
    "remainder_status.php": set_status("reminder_status", "Reminders"),
    "iftartimings.php": iftartimes, "remainder4day.php": reminder, "volunteersignup.php": volunteer,
}


def make_png(size=64, rgb=(0, 122, 94)):
    def chunk(tag, body):
        return struct.pack(">I", len(body)) + tag + body + struct.pack(">I", zlib.crc32(tag + body) & 0xFFFFFFFF)
    rows = b"".join(b"\x00" + bytes(rgb) * size for _ in range(size))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


PNG = make_png()


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def send(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlsplit(self.path)
        directory, _, name = url.path.rpartition("/")
        if name == "image.png":
            return self.send(200, PNG, "image/png")
        handler = HANDLERS.get(name)
        if not handler:
            return self.send(404, json.dumps(fail("Unknown path " + url.path)).encode(), "application/json; charset=utf-8")
        params = parse_qs(url.query, keep_blank_values=True)
        q = lambda key: params.get(key, [""])[0].strip()
        img = "http://%s%s/image.png" % (self.headers.get("Host") or "%s:%d" % self.server.server_address, directory)
        with LOCK:
            reply = handler(q, img)
        self.send(200, json.dumps(reply, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")


def stop(*_):
    raise KeyboardInterrupt   # Ctrl-C and SIGTERM both end the server cleanly


def main():
    if len(sys.argv) < 2:
        sys.exit("usage: charity_server.py PORT [DATA_FILE]")
    here = os.path.dirname(os.path.abspath(__file__))
    load(sys.argv[2] if len(sys.argv) > 2 else os.path.join(here, "charity_data.json"))
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    for sig in (signal.SIGINT, signal.SIGTERM):   # also when started in the background with SIGINT ignored
        signal.signal(sig, stop)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
