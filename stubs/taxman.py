"""Stand-in for the taxonomy API: python3 stubs/taxman.py PORT FILE serves on 127.0.0.1:PORT.
A GET of any path answers the JSON document kept in FILE; a PUT stores its body in FILE and answers 204."""
import http.server, os, sys

PORT, FILE = int(sys.argv[1]), sys.argv[2]


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        body = open(FILE, 'rb').read() if os.path.exists(FILE) else b'{"properties": []}'
        self.send_response(200)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_PUT(self):
        with open(FILE, 'wb') as f:
            f.write(self.rfile.read(int(self.headers['Content-Length'])))
        self.send_response(204)
        self.end_headers()


http.server.HTTPServer(('127.0.0.1', PORT), Handler).serve_forever()
