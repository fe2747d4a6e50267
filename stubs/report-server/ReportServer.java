/*
 * STAND-IN for the report server the viewer talks to. It is not a report engine: it is a small
 * HTTP program, written from what the viewer's own reading code expects, that computes its
 * answers from CSV report files and the request. It binds 127.0.0.1 only.
 *
 *   java stubs/report-server/ReportServer.java PORT REPORT_FOLDER
 *
 * A report is a CSV file in REPORT_FOLDER, named by the request path
 * (ReportName=http://127.0.0.1:PORT/sales.csv). Lines starting with '#' at its top declare
 * "# key: value" settings (title, groups: the number of leading group columns). Then comes a
 * header row and the data rows; the first column (and the second, with groups: 2) is the group.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ReportServer implements HttpHandler {

    // Server-message (EM) tags, as the viewer's http/EM_Object reads them.
    static final int EM_SERVER_ERROR = 500, EM_PAGE_NUMBER = 501, EM_GROUP_PATH = 502,
            EM_LOGON_HEADER = 503, EM_LOGON_INFO = 504, EM_PROMPT_HEADER = 507,
            EM_PROMPT_INFO = 508, EM_COOKIE_INFO = 511, EM_SERVER_VERSION = 512,
            EM_BOOL_SEARCH = 516, EM_PARAMETER_VALUE = 518, EM_APS_LOGON = 519,
            EM_AUTH_TYPE = 520;
    // Group-tree (ET) tags, as the viewer's TokenGroup reads them.
    static final int ET_TOTALLER = 400, ET_GROUP_NODE = 401, ET_LEVEL_START = 402, ET_LEVEL_END = 403;

    static final String EPF = "application/x-epf", ETF = "application/x-etf", EMF = "application/x-emf";
    /** The newest protocol mode; the viewer raises its stream version from it. */
    static final int SERVER_MODE = 7;

    File folder;

    ReportServer(File folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java ReportServer.java PORT REPORT_FOLDER");
            System.exit(2);
        }
        HttpServer server = HttpServer.create(
                new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", new ReportServer(new File(args[1])));
        server.start();
        System.out.println("report server stand-in listening on 127.0.0.1:"
                + server.getAddress().getPort());
    }

    // ------------------------------------------------------------------ HTTP

    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Hashtable params = new Hashtable();
            parseParams(ex.getRequestURI().getRawQuery(), params);
            parseParams(readAll(ex.getRequestBody()), params);
            reply = answer(ex.getRequestURI().getPath(), params);
        } catch (Exception e) {
            reply = errorReply(1, "Bad request: " + e);
        }
        byte[] body = reply.toByteArray();
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), "ISO-8859-1");
    }

    /** Query and form body alike: name=value pairs joined by '&', form-url encoded. */
    static void parseParams(String s, Hashtable params) throws IOException {
        if (s == null) {
            return;
        }
        StringTokenizer st = new StringTokenizer(s, "&");
        while (st.hasMoreTokens()) {
            String pair = st.nextToken();
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    static Reply errorReply(int code, String message) {
        Reply r = new Reply(EMF);
        r.add(EM_SERVER_VERSION, new Rec().s16(SERVER_MODE));
        r.add(EM_SERVER_ERROR, new Rec().cint(code).str(message));
        return r;
    }

    // ------------------------------------------------------------------ TSLV writing

    /** One record's data, written as the viewer's TslvRecord reads it (big-endian). */
    static class Rec {
        ByteArrayOutputStream data = new ByteArrayOutputStream();

        Rec u8(int v) {
            data.write(v & 0xff);
            return this;
        }

        Rec bool(boolean v) {
            return u8(v ? 1 : 0);
        }

        Rec s16(int v) {
            return u8(v >> 8).u8(v);
        }

        Rec s32(int v) {
            return s16(v >> 16).s16(v);
        }

        /** One byte below 0x80, else two bytes with the top bit set. */
        Rec cshort(int v) {
            return v < 0x80 ? u8(v) : u8(0x80 | (v >> 8)).u8(v);
        }

        /** Two bytes below 0x8000, else four bytes with the top bit set. */
        Rec cint(int v) {
            return v < 0x8000 ? s16(v) : s16(0x8000 | (v >> 16)).s16(v);
        }

        /** Flag byte (non-zero: none), then blue, green, red. */
        Rec color(int rgb) {
            return rgb < 0 ? s32(-1) : u8(0).u8(rgb).u8(rgb >> 8).u8(rgb >> 16);
        }

        /** Percent-encoded UTF-8 up to a zero byte. */
        Rec str(String s) {
            if (s == null) {
                s = "";
            }
            try {
                byte[] b = s.getBytes("UTF-8");
                for (int i = 0; i < b.length; i++) {
                    int c = b[i] & 0xff;
                    if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                            || c == '-' || c == '.' || c == '_' || c == '~') {
                        u8(c);
                    } else {
                        u8('%');
                        u8(Character.toUpperCase(Character.forDigit(c >> 4, 16)));
                        u8(Character.toUpperCase(Character.forDigit(c & 15, 16)));
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return u8(0);
        }

        Rec bytes(byte[] b) {
            data.write(b, 0, b.length);
            return this;
        }
    }

    /** A reply body: TSLV records one after the other, then the end of the stream. */
    static class Reply {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String contentType;

        Reply(String contentType) {
            this.contentType = contentType;
        }

        /** Header word: size width in bits 15-14, tag in bits 9-0; then the size and the data. */
        Reply add(int tag, Rec rec) {
            byte[] d = rec == null ? new byte[0] : rec.data.toByteArray();
            int n = d.length;
            int width = n == 0 ? 0 : n < 0x100 ? 1 : n < 0x10000 ? 2 : 3;
            int header = (width << 14) | tag;
            out.write(header >> 8);
            out.write(header);
            if (width == 1) {
                out.write(n);
            } else if (width == 2) {
                out.write(n >> 8);
                out.write(n);
            } else if (width == 3) {
                out.write(n >> 24);
                out.write(n >> 16);
                out.write(n >> 8);
                out.write(n);
            }
            out.write(d, 0, n);
            return this;
        }

        byte[] toByteArray() {
            return out.toByteArray();
        }
    }
}
