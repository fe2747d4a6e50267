/*
 * STAND-IN for the report server the viewer talks to. It is not a report engine: it is a small
 * HTTP program, written from what the viewer's own reading code expects, that computes its
 * answers from CSV report files and the request. It binds 127.0.0.1 only.
 *
 *   java stubs/report-server/ReportServer.java PORT REPORT_FOLDER
 *
 * A report is a CSV file in REPORT_FOLDER, named by the request path
 * (ReportName=http://127.0.0.1:PORT/sales.csv). Lines starting with '#' at its top declare
 * "# key: value" settings (title; groups: the number of leading group columns; delay: the
 * milliseconds a page takes to answer). Then comes a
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
            report.slowDown();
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

    // ------------------------------------------------------------------ pages

    // Page-record (EP) tags: a copy of the viewer's EPRecord table, the entries used here.
    static final int EP_PAGE_VIEW = 1, EP_FONT = 4, EP_BORDER = 5, EP_OBJECT_FORMAT = 6,
            EP_CONTEXT = 7, EP_GROUP_LINK = 10, EP_BAND_START = 11, EP_BAND_END = 12,
            EP_TEXT = 13, EP_LINE = 14, EP_BOX = 15, EP_PICTURE_COLLECTION = 16,
            EP_BITMAP = 17, EP_PICTURE = 18, EP_FIELD_DEFINITION = 25, EP_SUBREPORT_DEFINITION = 28,
            EP_SUBREPORT_LINK = 57, EP_TEXT_WITH_LINK = 62, EP_MAP = 69, EP_CHART = 73,
            EP_END_OF_PAGE = 84;

    // Page geometry in twips (1/1440 inch): letter paper, half-inch margins.
    static final int PAGE_W = 12240, PAGE_H = 15840, MARGIN = 720, CONTENT_W = PAGE_W - 2 * MARGIN;
    static final int TITLE_H = 700, HEADER_H = 320, GROUP_H = 340, ROW_H = 280;
    static final int CHART_W = 4800, CHART_H = 1600;

    // Fonts, borders and object formats, by their index in the tables every page re-sends.
    static final int F_BODY = 0, F_TITLE = 1, F_BOLD = 2, F_SMALL = 3;
    static final int B_NONE = 0, B_BOX = 1, B_LINE = 2, B_SHADED = 3;
    static final int LEFT = 0, CENTRE = 1, RIGHT = 2;

    /** One page: the tables, the page view, then the bands with their objects. */
    Reply pageReply(Report report, int page) {
        Reply r = new Reply(EPF);
        r.add(EM_SERVER_VERSION, new Rec().s16(SERVER_MODE));
        r.add(EP_FONT, font("SansSerif", 200, 400, 0, 0x000000));
        r.add(EP_FONT, font("Serif", 320, 700, 0, 0x203080));
        r.add(EP_FONT, font("SansSerif", 200, 700, 0, 0x000000));
        r.add(EP_FONT, font("SansSerif", 160, 400, 2, 0x606060));
        r.add(EP_BORDER, border(0, 0, 0, 0, -1, -1, 0, 0, 0));
        r.add(EP_BORDER, border(1, 1, 1, 1, 0x000000, 0xFFFFE0, 15, 1, 0));
        r.add(EP_BORDER, border(0, 0, 1, 0, 0x404040, -1, 15, 0, 2));
        r.add(EP_BORDER, border(1, 1, 1, 1, 0x808080, 0xF0F0F0, 10, 1, 0));
        r.add(EP_OBJECT_FORMAT, new Rec().u8(1).u8(1).cshort(0));
        r.add(EP_OBJECT_FORMAT, new Rec().u8(1).u8(2).cshort(0));
        r.add(EP_OBJECT_FORMAT, new Rec().u8(1).u8(3).cshort(0));
        r.add(EP_CONTEXT, null);
        r.add(EP_FIELD_DEFINITION, definition(0, 0, CONTENT_W, ROW_H).str("Field").cshort(11).u8(0));
        int first = (page - 1) * ROWS_PER_PAGE;
        int last = Math.min(first + ROWS_PER_PAGE, report.rows.size());
        // The group links of the groups that start on this page, in the order their bands come.
        Vector links = new Vector();
        for (int i = first; i < last; i++) {
            int[] key = report.keyOf((String[]) report.rows.elementAt(i));
            int[] prev = i == 0 ? null : report.keyOf((String[]) report.rows.elementAt(i - 1));
            for (int level = 0; level < key.length; level++) {
                if (prev == null || prev[level] != key[level] || level > 0 && prev[level - 1] != key[level - 1]) {
                    int[] path = new int[level + 1];
                    System.arraycopy(key, 0, path, 0, level + 1);
                    Rec link = new Rec().cshort(path.length);
                    for (int k = 0; k < path.length; k++) {
                        link.cint(path[k]);
                    }
                    r.add(EP_GROUP_LINK, link.str(((String[]) report.rows.elementAt(i))[level]));
                    links.addElement(new int[] {i, level});
                }
            }
        }
        int count = report.pageCount();
        r.add(EP_PAGE_VIEW, new Rec().cint(PAGE_W - 2 * MARGIN).cint(PAGE_H - 2 * MARGIN)
                .cint(MARGIN).cint(MARGIN).cint(MARGIN).cint(MARGIN).cint(page).cint(count)
                .u8((page == count ? 1 : 0) | 2).cshort(0));

        // Title band: the report title, and the page number on the right.
        int y = 0;
        band(r, y, TITLE_H, -1, 0, -1);
        r.add(EP_TEXT, text(obj(CENTRE, B_NONE, 0, 0, 0, CONTENT_W, 500), F_TITLE, report.title));
        r.add(EP_TEXT, text(obj(RIGHT, B_NONE, 0, CONTENT_W - 3000, 420, 3000, 240), F_SMALL,
                "Page " + page + " of " + count));
        r.add(EP_BAND_END, null);
        y += TITLE_H;
        // Column headings, underlined by a line.
        band(r, y, HEADER_H, -1, 0, -1);
        int[] cols = report.detailColumns();
        for (int k = 0; k < cols.length; k++) {
            r.add(EP_TEXT, text(column(cols, k), F_BOLD, report.header[cols[k]]));
        }
        r.add(EP_BAND_END, null);
        y += HEADER_H;
        r.add(EP_LINE, new Rec().cint(0).cint(y - 20).cint(CONTENT_W).cint(y - 20).cshort(0).cshort(0).cshort(B_LINE));

        int link = 0;
        for (int i = first; i < last; i++) {
            String[] row = (String[]) report.rows.elementAt(i);
            while (link < links.size() && ((int[]) links.elementAt(link))[0] == i) {
                int level = ((int[]) links.elementAt(link))[1];
                band(r, y, GROUP_H, level == 0 ? 0xD8E4F0 : 0xECF2F8, 1, link);
                r.add(EP_TEXT, text(obj(LEFT, B_NONE, 0, 100 + level * 300, 40, 5000, 260),
                        level == 0 ? F_BOLD : F_BODY, row[level]));
                r.add(EP_BAND_END, null);
                y += GROUP_H;
                link++;
            }
            band(r, y, ROW_H, -1, 0, -1);
            for (int k = 0; k < cols.length; k++) {
                int c = cols[k];
                Rec o = column(cols, k);
                if (k == 0) {
                    // The first detail column carries a tooltip, and a hyperlink to the row's
                    // web column when the report has one.
                    r.add(EP_TEXT_WITH_LINK, text(o, F_BODY, row[c])
                            .str(report.header[c] + ": " + row[c]).str(report.hyperlink(row)));
                } else {
                    r.add(EP_TEXT, text(o, F_BODY, row[c]));
                }
            }
            r.add(EP_BAND_END, null);
            y += ROW_H;
        }
        // A box around the page's totals, and the chart of the groups' totals under it.
        y += 200;
        r.add(EP_BOX, new Rec().cint(0).cint(y).cint(CONTENT_W).cint(y + 400).cshort(0).cshort(0).cshort(B_SHADED));
        band(r, y, 400, -1, 0, -1);
        r.add(EP_TEXT, text(obj(LEFT, B_NONE, 0, 100, 60, 4000, 260), F_BOLD, "Total on this page"));
        r.add(EP_TEXT, text(obj(RIGHT, B_NONE, 0, CONTENT_W - 2100, 60, 2000, 260), F_BOLD,
                Report.money(report.total(first, last))));
        r.add(EP_BAND_END, null);
        y += 600;
        r.add(EP_PICTURE_COLLECTION, null);
        r.add(EP_BITMAP, new Rec().cshort(0).bytes(report.chart(CHART_W / 15, CHART_H / 15)));
        band(r, y, CHART_H, -1, 0, -1);
        r.add(EP_CHART, obj(LEFT, B_BOX, 0, 0, 0, CHART_W, CHART_H).cshort(0)
                .str("Totals by " + report.header[0]).str(""));
        r.add(EP_BAND_END, null);
        r.add(EP_END_OF_PAGE, null);
        return r;
    }

    /** The text object of the k-th detail column: the amount (last) right-aligned. */
    static Rec column(int[] cols, int k) {
        int w = CONTENT_W / cols.length;
        return obj(k == cols.length - 1 ? RIGHT : LEFT, B_NONE, 0, k * w + 60, 20, w - 120, ROW_H - 40);
    }

    static void band(Reply r, int y, int h, int background, int kind, int link) {
        Rec b = new Rec().cint(0).cint(y).cint(CONTENT_W).cint(h).color(background).u8(kind);
        if (kind == 1 || kind == 2) {
            b.cshort(link);
        }
        r.add(EP_BAND_START, b);
    }

    static Rec font(String face, int size, int weight, int flags, int rgb) {
        return new Rec().s32(0).str(face).str("").u8(0).u8(0x22).s32(0).cint(size).cint(0)
                .s32(flags).s32(weight).color(rgb).u8(0);
    }

    static Rec border(int left, int right, int top, int bottom, int line, int background,
            int width, int fill, int mode) {
        return new Rec().cshort(left).cshort(right).cshort(top).cshort(bottom).u8(0).color(line)
                .color(background).cint(width).cshort(fill).cshort(mode)
                .cint(0).cint(0).cint(0).cint(0).cint(0);
    }

    static Rec definition(int x, int y, int w, int h) {
        return new Rec().cint(x).cint(y).cint(w).cint(h).cint(0).cint(0).cint(0).cint(0);
    }

    /** The placed-object prefix with explicit bounds and the "painted" flag. */
    static Rec obj(int format, int border, int definition, int x, int y, int w, int h) {
        return new Rec().u8(0x0C).cshort(format).cshort(border).cshort(definition)
                .cint(x).cint(y).cint(w).cint(h);
    }

    static Rec text(Rec obj, int font, String text) {
        return obj.cshort(0).cshort(font).s16(1).u8(0).str(text);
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

        /** Whether the row lies in the group of that key path. */
        boolean matches(String[] row, int[] path) {
            if (path == null) {
                return true;
            }
            for (int level = 0; level < path.length && level < groupCols; level++) {
                int[] parent = new int[level];
                System.arraycopy(path, 0, parent, 0, level);
                if (groups(parent).indexOf(row[level]) != path[level]) {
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

        /** A report may declare "# delay: milliseconds": its pages take that long to answer. */
        void slowDown() {
            String delay = (String) settings.get("delay");
            if (delay != null) {
                try {
                    Thread.sleep(Long.parseLong(delay));
                } catch (InterruptedException e) {
                }
            }
        }

        /** The amount column: the last one. */
        static double amount(String[] row) {
            try {
                return Double.parseDouble(row[row.length - 1].replace(",", ""));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        static String money(double d) {
            return new java.text.DecimalFormat("#,##0.00").format(d);
        }

        double total(int first, int last) {
            double t = 0;
            for (int i = first; i < last; i++) {
                t += amount((String[]) rows.elementAt(i));
            }
            return t;
        }

        /** The columns shown in detail rows: all but the group and web columns. */
        int[] detailColumns() {
            Vector v = new Vector();
            for (int c = groupCols; c < header.length; c++) {
                if (!header[c].equalsIgnoreCase("web")) {
                    v.addElement(Integer.valueOf(c));
                }
            }
            int[] cols = new int[v.size()];
            for (int i = 0; i < cols.length; i++) {
                cols[i] = ((Integer) v.elementAt(i)).intValue();
            }
            return cols;
        }

        /** The "web" column of a row, if the report has one. */
        String hyperlink(String[] row) {
            for (int c = 0; c < header.length && c < row.length; c++) {
                if (header[c].equalsIgnoreCase("web")) {
                    return row[c];
                }
            }
            return "";
        }

        /** A bar of each top-level group's total, as a 24-bit bottom-up DIB. */
        byte[] chart(int w, int h) {
            Vector names = groups(null);
            double[] totals = new double[names.size()];
            double max = 0;
            for (int i = 0; i < rows.size(); i++) {
                String[] row = (String[]) rows.elementAt(i);
                int g = names.indexOf(row[0]);
                totals[g] += amount(row);
                max = Math.max(max, totals[g]);
            }
            int[] colours = {0x4060C0, 0xC04040, 0x40A040, 0xC0A020, 0x8040C0, 0x40A0C0};
            int stride = (w * 3 + 3) & ~3;
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            le(o, 40, 4); le(o, w, 4); le(o, h, 4); le(o, 1, 2); le(o, 24, 2);
            le(o, 0, 4); le(o, stride * h, 4); le(o, 2835, 4); le(o, 2835, 4); le(o, 0, 4); le(o, 0, 4);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int g = x * totals.length / w;
                    int barTop = max == 0 ? 0 : (int) (totals[g] * (h - 4) / max);
                    boolean inBar = y < barTop && x % (w / totals.length) > 2;
                    int rgb = inBar ? colours[g % colours.length] : 0xFFFFFF;
                    o.write(rgb & 0xff);
                    o.write((rgb >> 8) & 0xff);
                    o.write((rgb >> 16) & 0xff);
                }
                for (int p = w * 3; p < stride; p++) {
                    o.write(0);
                }
            }
            return o.toByteArray();
        }

        static void le(ByteArrayOutputStream o, int v, int bytes) {
            for (int i = 0; i < bytes; i++) {
                o.write((v >> (8 * i)) & 0xff);
            }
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
