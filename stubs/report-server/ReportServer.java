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

    // ------------------------------------------------------------------ commands

    /** Detail rows on one page. */
    static final int ROWS_PER_PAGE = 12;

    Reply answer(String path, Hashtable params) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        File file = new File(folder, name);
        if (name.length() == 0 || !file.isFile()) {
            return errorReply(1, "Report not found: " + name);
        }
        String cmd = (String) params.get("cmd");
        if (cmd == null) {
            return errorReply(1, "Bad request: no cmd");
        }
        Report report = Report.load(file);
        int[] branch = path((String) params.get("brch"));
        if (branch != null) {
            report = report.branch(branch);
        }
        int page = intParam(params, "page", 1);
        if (cmd.equals("get_pg") || cmd.equals("rfsh")) {
            if (page < 1 || page > report.pageCount()) {
                return errorReply(1, "Page " + page + " does not exist");
            }
            return pageReply(report, page);
        }
        Reply r = new Reply(EMF);
        r.add(EM_SERVER_VERSION, new Rec().s16(SERVER_MODE));
        if (cmd.equals("get_lpg")) {
            r.add(EM_PAGE_NUMBER, new Rec().cint(report.pageCount()));
        } else if (cmd.equals("nav")) {
            int row = report.firstRowOf(path((String) params.get("grp")));
            if (row < 0) {
                return errorReply(1, "Group not found");
            }
            r.add(EM_PAGE_NUMBER, new Rec().cint(row / ROWS_PER_PAGE + 1));
        } else if (cmd.equals("srch")) {
            r.add(EM_PAGE_NUMBER, new Rec().cint(report.findPage((String) params.get("text"), page)));
        } else if (cmd.equals("get_ttl")) {
            return treeReply(report, path((String) params.get("ttl_info")));
        } else if (cmd.equals("export")) {
            return exportReply(report, (String) params.get("export_fmt"), (String) params.get("export_opt"));
        } else {
            return errorReply(1, "Bad request: unknown cmd " + cmd);
        }
        return r;
    }

    static int intParam(Hashtable params, String name, int dflt) {
        String v = (String) params.get(name);
        return v == null ? dflt : Integer.parseInt(v.trim());
    }

    /** "1-0-2" as the viewer writes group key paths. */
    static int[] path(String s) {
        if (s == null || s.length() == 0) {
            return null;
        }
        StringTokenizer st = new StringTokenizer(s, "-");
        int[] p = new int[st.countTokens()];
        for (int i = 0; i < p.length; i++) {
            p[i] = Integer.parseInt(st.nextToken().trim());
        }
        return p;
    }

    /** The group tree: every node below {@code under} (the root when null), parents first. */
    Reply treeReply(Report report, int[] under) {
        Reply r = new Reply(ETF);
        r.add(EM_SERVER_VERSION, new Rec().s16(SERVER_MODE));
        Vector top = report.groups(null);
        if (under == null) {
            r.add(ET_TOTALLER, new Rec().cshort(report.groupCols).s32(0).cint(top.size()));
        }
        for (int level = 1; level <= report.groupCols; level++) {
            r.add(ET_LEVEL_START, new Rec().cshort(level).u8(0));
            addNodes(r, report, new int[0], level, under);
        }
        r.add(ET_LEVEL_END, null);
        return r;
    }

    void addNodes(Reply r, Report report, int[] parent, int level, int[] under) {
        Vector names = report.groups(parent);
        for (int i = 0; i < names.size(); i++) {
            int[] key = new int[parent.length + 1];
            System.arraycopy(parent, 0, key, 0, parent.length);
            key[parent.length] = i;
            if (key.length == level) {
                if (under == null || startsWith(key, under) && key.length > under.length) {
                    Rec rec = new Rec().cshort(key.length).str((String) names.elementAt(i));
                    for (int k = 0; k < key.length; k++) {
                        rec.cint(key[k]);
                    }
                    int children = key.length < report.groupCols ? report.groups(key).size() : 0;
                    r.add(ET_GROUP_NODE, rec.cint(children));
                }
            } else {
                addNodes(r, report, key, level, under);
            }
        }
    }

    static boolean startsWith(int[] key, int[] prefix) {
        if (key.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (key[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    /** The rows of the requested pages as CSV text; export_opt is "[s-e]" as the viewer sends it. */
    Reply exportReply(Report report, String format, String option) {
        int first = 1, last = report.pageCount();
        if (option != null && option.length() > 2) {
            String range = option.substring(1, option.length() - 1);
            int dash = range.indexOf('-');
            if (dash > 0) {
                first = Integer.parseInt(range.substring(0, dash).trim());
            }
            if (dash < range.length() - 1) {
                last = Integer.parseInt(range.substring(dash + 1).trim());
            }
        }
        Reply r = new Reply("text/csv");
        StringBuffer sb = new StringBuffer();
        sb.append(report.join(report.header)).append("\r\n");
        for (int i = (first - 1) * ROWS_PER_PAGE; i < Math.min(last * ROWS_PER_PAGE, report.rows.size()); i++) {
            sb.append(report.join((String[]) report.rows.elementAt(i))).append("\r\n");
        }
        try {
            r.out.write(sb.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return r;
    }

    // ------------------------------------------------------------------ reports

    /** A CSV report: settings from its leading '#' lines, a header row, then the data rows. */
    static class Report {
        Hashtable settings = new Hashtable();
        String title;
        int groupCols = 1;
        String[] header;
        Vector rows = new Vector();

        static Report load(File f) throws IOException {
            Report r = new Report();
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.trim().length() == 0) {
                        continue;
                    }
                    if (r.header == null && line.startsWith("#")) {
                        int colon = line.indexOf(':');
                        if (colon > 0) {
                            r.settings.put(line.substring(1, colon).trim().toLowerCase(),
                                    line.substring(colon + 1).trim());
                        }
                    } else if (r.header == null) {
                        r.header = split(line);
                    } else {
                        r.rows.addElement(split(line));
                    }
                }
            } finally {
                in.close();
            }
            String t = (String) r.settings.get("title");
            r.title = t != null ? t : f.getName();
            String g = (String) r.settings.get("groups");
            if (g != null) {
                r.groupCols = Integer.parseInt(g);
            }
            return r;
        }

        static String[] split(String line) {
            Vector v = new Vector();
            StringBuffer cell = new StringBuffer();
            boolean quoted = false;
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                if (c == '"') {
                    quoted = !quoted;
                } else if (c == ',' && !quoted) {
                    v.addElement(cell.toString().trim());
                    cell.setLength(0);
                } else {
                    cell.append(c);
                }
            }
            v.addElement(cell.toString().trim());
            String[] a = new String[v.size()];
            v.copyInto(a);
            return a;
        }

        String join(String[] cells) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < cells.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(cells[i].indexOf(',') >= 0 ? '"' + cells[i] + '"' : cells[i]);
            }
            return sb.toString();
        }

        int pageCount() {
            return Math.max(1, (rows.size() + ROWS_PER_PAGE - 1) / ROWS_PER_PAGE);
        }

        /** The distinct values of the next group column below {@code parent}, in order of appearance. */
        Vector groups(int[] parent) {
            int level = parent == null ? 0 : parent.length;
            Vector names = new Vector();
            for (int i = 0; i < rows.size(); i++) {
                String[] row = (String[]) rows.elementAt(i);
                if (level < groupCols && matches(row, parent) && !names.contains(row[level])) {
                    names.addElement(row[level]);
                }
            }
            return names;
        }

        /** The key path of a row: the index of each of its group values among its siblings. */
        int[] keyOf(String[] row) {
            int[] key = new int[groupCols];
            for (int level = 0; level < groupCols; level++) {
                int[] parent = new int[level];
                System.arraycopy(key, 0, parent, 0, level);
                key[level] = groups(parent).indexOf(row[level]);
            }
            return key;
        }

        boolean matches(String[] row, int[] path) {
            if (path == null) {
                return true;
            }
            int[] key = keyOf(row);
            for (int i = 0; i < path.length && i < key.length; i++) {
                if (key[i] != path[i]) {
                    return false;
                }
            }
            return true;
        }

        int firstRowOf(int[] path) {
            for (int i = 0; i < rows.size(); i++) {
                if (matches((String[]) rows.elementAt(i), path)) {
                    return i;
                }
            }
            return -1;
        }

        /** The report of one group's rows alone, as a drill-down view asks for it. */
        Report branch(int[] path) {
            Report b = new Report();
            b.settings = settings;
            b.header = header;
            b.groupCols = groupCols;
            b.title = title;
            for (int i = 0; i < rows.size(); i++) {
                if (matches((String[]) rows.elementAt(i), path)) {
                    b.rows.addElement(rows.elementAt(i));
                }
            }
            return b;
        }

        /** The first page from {@code start} on whose rows hold the text, 0 when none. */
        int findPage(String text, int start) {
            if (text == null || text.length() == 0) {
                return 0;
            }
            String t = text.toLowerCase();
            for (int i = Math.max(0, (start - 1) * ROWS_PER_PAGE); i < rows.size(); i++) {
                String[] row = (String[]) rows.elementAt(i);
                for (int c = 0; c < row.length; c++) {
                    if (row[c].toLowerCase().indexOf(t) >= 0) {
                        return i / ROWS_PER_PAGE + 1;
                    }
                }
            }
            return 0;
        }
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
