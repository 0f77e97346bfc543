"""Stand-in for the app's content server: answers the app's requests from catalog.json beside it,
by the request's parameters, and serves the placeholder images in images/. Standard library only.

  GET /units?subject_id=N   the subject's units, teachers and episode types
  GET /topics?unit_id=N     the unit's topics with their episodes
  GET /apps                 the apps
  GET /images/NAME.png      a placeholder image

An id that the catalog lacks, or any other path, gets 404. Listens on localhost:8765, the app's
server_url setting."""
import json, os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "catalog.json")) as f:
    CATALOG = json.load(f)


def answer(path, query):
    """The JSON answer to a request, or None for 404."""
    def wanted(key):
        return query.get(key, [""])[0]
    if path == "/units":
        for subject in CATALOG["subjects"]:
            if str(subject["id"]) == wanted("subject_id"):
                units = [{k: unit[k] for k in ("id", "name", "free")} for unit in subject["units"]]
                return {"units": units, "teachers": subject["teachers"], "episode_types": subject["episode_types"]}
    elif path == "/topics":
        for subject in CATALOG["subjects"]:
            for unit in subject["units"]:
                if str(unit["id"]) == wanted("unit_id"):
                    return {"topics": unit["topics"]}
    elif path == "/apps":
        return {"apps": CATALOG["apps"]}
    return None


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path.startswith("/images/"):
            image = os.path.join(HERE, "images", os.path.basename(url.path))
            if os.path.isfile(image):
                with open(image, "rb") as f:
                    return self.send(200, "image/png", f.read())
            return self.send(404, "text/plain", b"not found")
        body = answer(url.path, parse_qs(url.query))
        if body is None:
            return self.send(404, "text/plain", b"not found")
        self.send(200, "application/json", json.dumps(body).encode())

    def log_message(self, format, *args):
        pass

    def send(self, status, content_type, data):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    ThreadingHTTPServer(("localhost", 8765), Handler).serve_forever()
