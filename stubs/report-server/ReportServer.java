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
 * milliseconds a page takes to answer; tree: the levels the first group-tree answer holds, the
 * viewer fetches the rest node by node; map: a map area beside the chart; subreports: each top
 * group's header links to an on-demand subreport of its rows; param, logon and serverlogon: what
 * the server asks for before it answers, see "prompts, logons, selection"). Then comes a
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
    // Group-tree (ET) tags, as the viewer's TotallerTreeToken reads them.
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
        Reply ask = ask(report, params);
        if (ask != null) {
            return ask;
        }
        report = select(report, params);
        if (params.get("subrpt") != null) {
            report = report.subreport((String) params.get("subrpt"));
            if (report == null) {
                return errorReply(1, "Subreport not found");
            }
        }
        int[] branch = path((String) params.get("brch"));
        if (branch != null) {
            report = report.branch(branch);
        }
        int page = intParam(params, "page", 1);
        if (cmd.equals("get_pg") || cmd.equals("rfsh")) {
            report.slowDown();
            if (page < 1 || page > report.pageCount()) {
                // The silent status 545: past the end (a viewer showing several reports in one
                // document walks each one's pages up to here).
                return errorReply(545, "Page " + page + " does not exist");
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
        } else if (cmd.equals("chrt_dd") || cmd.equals("map_dd")) {
            return drillReply(report, page, cmd.equals("map_dd"), path((String) params.get("coord")));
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
            EP_FLAGGED_DEFINITION = 31, EP_SUBREPORT_LINK = 57, EP_TEXT_WITH_LINK = 62, EP_MAP = 69, EP_CHART = 73,
            EP_END_OF_PAGE = 84;

    /** Page setup: paper name, description, id, orientation (1 portrait), paper code, height, width. */
    static final int EP_PAGE_SETUP = 2;

    // Page geometry in twips (1/1440 inch): letter paper, half-inch margins.
    static final int PAGE_W = 12240, PAGE_H = 15840, MARGIN = 720, CONTENT_W = PAGE_W - 2 * MARGIN;
    static final int TITLE_H = 700, HEADER_H = 320, GROUP_H = 340, ROW_H = 280;
    static final int CHART_W = 4800, CHART_H = 1600, MAP_X = CONTENT_W - CHART_W;
    /** A top group's subreport is named after it: "East customers". */
    static final String SUBREPORT = " customers";

    // Fonts, borders and object formats, by their index in the tables every page re-sends.
    static final int F_BODY = 0, F_TITLE = 1, F_BOLD = 2, F_SMALL = 3, F_LINK = 4;
    static final int B_NONE = 0, B_BOX = 1, B_LINE = 2, B_SHADED = 3;
    static final int LEFT = 0, CENTRE = 1, RIGHT = 2;

    /** One page: the tables, the page view, then the bands with their objects. */
    Reply pageReply(Report report, int page) {
        Reply r = new Reply(EPF);
        r.add(EM_SERVER_VERSION, new Rec().s16(SERVER_MODE));
        // The paper the pages are laid out on (portrait letter); printing sizes each page by it.
        r.add(EP_PAGE_SETUP, new Rec().str("Letter").str("").str("").s16(1).s16(1).s16(PAGE_H).s16(PAGE_W));
        r.add(EP_FONT, font("SansSerif", 200, 400, 0, 0x000000));
        r.add(EP_FONT, font("Serif", 320, 700, 0, 0x203080));
        r.add(EP_FONT, font("SansSerif", 200, 700, 0, 0x000000));
        r.add(EP_FONT, font("SansSerif", 160, 400, 2, 0x606060));
        r.add(EP_FONT, font("SansSerif", 180, 400, 4, 0x2040C0));
        r.add(EP_BORDER, border(0, 0, 0, 0, -1, -1, 0, 0, 0));
        r.add(EP_BORDER, border(1, 1, 1, 1, 0x000000, 0xFFFFE0, 15, 1, 0));
        r.add(EP_BORDER, border(0, 0, 1, 0, 0x404040, -1, 15, 0, 2));
        r.add(EP_BORDER, border(1, 1, 1, 1, 0x808080, 0xF0F0F0, 10, 1, 0));
        r.add(EP_OBJECT_FORMAT, new Rec().u8(1).u8(1).cshort(0));
        r.add(EP_OBJECT_FORMAT, new Rec().u8(1).u8(2).cshort(0));
        r.add(EP_OBJECT_FORMAT, new Rec().u8(1).u8(3).cshort(0));
        r.add(EP_CONTEXT, null);
        r.add(EP_FIELD_DEFINITION, definition(0, 0, CONTENT_W, ROW_H).str("Field").cshort(11).u8(0));
        // Definition 1: group names (kind 1, so a double-click on one drills down); 2: the map.
        r.add(EP_FIELD_DEFINITION, definition(0, 0, 5000, 260).str("Group").cshort(11).u8(1));
        r.add(EP_FLAGGED_DEFINITION, definition(0, 0, CHART_W, CHART_H).u8(1));
        int definitions = 3;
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
                    String name = ((String[]) report.rows.elementAt(i))[level];
                    r.add(EP_GROUP_LINK, link.str(name));
                    // With "subreports", a top group's header links to the subreport of its rows.
                    if (level == 0 && report.settings.get("subreports") != null) {
                        r.add(EP_SUBREPORT_DEFINITION, definition(0, 0, 2400, 260).str(name + SUBREPORT));
                        links.addElement(new int[] {i, level, definitions++});
                    } else {
                        links.addElement(new int[] {i, level, -1});
                    }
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
                r.add(EP_TEXT, text(obj(LEFT, B_NONE, 1, 100 + level * 300, 40, 5000, 260),
                        level == 0 ? F_BOLD : F_BODY, row[level]));
                int title = ((int[]) links.elementAt(link))[2];
                if (title >= 0) {
                    r.add(EP_SUBREPORT_LINK, obj(RIGHT, B_NONE, title, CONTENT_W - 2500, 40, 2400, 260)
                            .cshort(F_LINK).str("Customers").str(""));
                }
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
        report.chartY = y;
        String bars = report.header[Math.max(0, ((int[]) report.chartKeys().elementAt(0)).length - 1)];
        r.add(EP_CHART, obj(LEFT, B_BOX, 0, 0, 0, CHART_W, CHART_H).cshort(0)
                .str("Totals by " + bars).str(""));
        if (report.settings.get("map") != null) {
            r.add(EP_BITMAP, new Rec().cshort(1).bytes(report.map(CHART_W / 15, CHART_H / 15)));
            r.add(EP_MAP, obj(LEFT, B_BOX, 2, MAP_X, 0, CHART_W, CHART_H).cshort(1)
                    .str("Map of " + bars).str(""));
        }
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

    /**
     * The group tree, parents first: its first levels ("# tree: n" in the report, else all), or
     * with {@code under}, the node whose children the viewer asks for, the nodes on the path to it
     * and below it. A branch keeps the whole report's keys and shows the nodes on its path and
     * below it. Every level flag is set: plain nodes that show their group's page when clicked.
     */
    Reply treeReply(Report report, int[] under) {
        Reply r = new Reply(ETF);
        r.add(EM_SERVER_VERSION, new Rec().s16(SERVER_MODE));
        Vector top = report.groups(null);
        int levels = report.groupCols;
        if (under == null) {
            r.add(ET_TOTALLER, new Rec().cshort(report.groupCols).s32(-1).cint(top.size()));
            String tree = (String) report.settings.get("tree");
            if (tree != null) {
                levels = Math.min(levels, Integer.parseInt(tree));
            }
        }
        for (int level = 1; level <= levels; level++) {
            if (under == null) {
                r.add(ET_LEVEL_START, new Rec().cshort(level).u8(0));
            }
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
                if ((under == null || startsWith(key, under) || startsWith(under, key))
                        && (report.branchPath == null || startsWith(key, report.branchPath)
                            || startsWith(report.branchPath, key))) {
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

    /**
     * chrt_dd and map_dd: the group under a point (coord x-y, twips from the content origin) of
     * the page's chart or map, as its key path and name; the silent status 545 where none is.
     */
    Reply drillReply(Report report, int page, boolean map, int[] coord) {
        if (coord == null || coord.length != 2 || page < 1 || page > report.pageCount()) {
            return errorReply(1, "Bad request: no drill point");
        }
        pageReply(report, page);
        Vector keys = report.chartKeys();
        int x = coord[0] - (map ? MAP_X : 0), y = coord[1] - report.chartY, g = -1;
        if (x >= 0 && x < CHART_W && y >= 0 && y < CHART_H && (!map || report.settings.get("map") != null)) {
            int cols = map ? Report.mapColumns(keys.size()) : keys.size();
            int lines = map ? (keys.size() + cols - 1) / cols : 1;
            g = y * lines / CHART_H * cols + x * cols / CHART_W;
        }
        if (g < 0 || g >= keys.size() || report.rows.isEmpty()) {
            return errorReply(545, "");
        }
        int[] key = (int[]) keys.elementAt(g);
        Rec path = new Rec().cshort(key.length);
        for (int k = 0; k < key.length; k++) {
            path.cint(key[k]);
        }
        Reply r = new Reply(EMF);
        r.add(EM_SERVER_VERSION, new Rec().s16(SERVER_MODE));
        r.add(EM_GROUP_PATH, path.str(report.nameOf(key)));
        return r;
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

    // ------------------------------------------------------------------ prompts, logons, selection

    /*
     * A report's '#' lines may also declare what the server asks for before it answers:
     *   # param: NAME; TYPE; PROMPT TEXT[; OPTION ...]
     *       TYPE is number, currency, boolean, date, string, datetime or time. OPTIONs: pick (a pick
     *       list of the column's values), range (a range of values), multi (several values), mask
     *       (a masked entry), simple (the old form, answered as prompt<index>=), column=COL (the
     *       column the value selects rows on; by default the one named like the parameter).
     *   # logon: SERVER; DATABASE; USER; PASSWORD                       a database logon
     *   # serverlogon: SERVER; KEY=LABEL[,KEY=LABEL ...]; USER; PASSWORD a server logon with the
     *       authentication types it offers
     * While a request lacks a parameter's value, or a logon's right user and password, the answer
     * is the prompt/logon records and status 54. Refresh (cmd=rfsh) with promptOnRefresh=1 asks for
     * the parameters again. The parameters' values, and a simple selection formula (sf=) such as
     * {Region} = "East" and {Amount} >= 1000, select the rows.
     */

    /** Parameter value types by their code on the wire. */
    static final String[] TYPES = {"number", "currency", "boolean", "date", "string", "datetime", "time"};

    /** The records asking for what the request lacks, ending with status 54; null when it lacks nothing. */
    static Reply ask(Report report, Hashtable params) {
        Reply r = new Reply(EMF);
        r.add(EM_SERVER_VERSION, new Rec().s16(SERVER_MODE));
        boolean asking = false;
        String message = "";
        Vector logons = declarations(report, "serverlogon");
        for (int i = 0; i < logons.size(); i++) {
            String[] d = fields(((String[]) logons.elementAt(i))[1], ';');
            String user = (String) params.get("apsuser");
            if (d[0].equalsIgnoreCase((String) params.get("apsname")) && d[2].equals(user)
                    && d[3].equals(params.get("apspassword"))) {
                continue;
            }
            if (user != null) {
                message = "Server logon failed: wrong user name or password";
            }
            r.add(EM_APS_LOGON, new Rec().str(d[0]).u8(0).u8(0).str(user));
            String[] types = fields(d[1], ',');
            for (int k = 0; k < types.length; k++) {
                int eq = types[k].indexOf('=');
                r.add(EM_AUTH_TYPE, new Rec().str(eq < 0 ? types[k] : types[k].substring(0, eq))
                        .str(types[k].substring(eq + 1)));
            }
            asking = true;
        }
        logons = declarations(report, "logon");
        boolean header = false;
        for (int i = 0; i < logons.size(); i++) {
            String[] d = fields(((String[]) logons.elementAt(i))[1], ';');
            String key = "-" + d[0] + "." + d[1];
            String user = (String) params.get("user" + key);
            String password = (String) params.get("password" + key);
            if (user == null) {
                user = (String) params.get("user" + i);
                password = (String) params.get("password" + i);
            }
            if (d[2].equals(user) && d[3].equals(password)) {
                continue;
            }
            if (user != null) {
                message = "Logon to " + d[0] + "." + d[1] + " failed: wrong user name or password";
            }
            if (!header) {
                r.add(EM_LOGON_HEADER, null);
                header = true;
            }
            r.add(EM_LOGON_INFO, new Rec().bool(true).str(d[0]).str(d[1]).str("").u8(i));
            asking = true;
        }
        boolean again = "rfsh".equals(params.get("cmd")) && "1".equals(params.get("promptOnRefresh"));
        Vector declared = declarations(report, "param");
        header = false;
        for (int i = 0; i < declared.size(); i++) {
            Param p = new Param((String[]) declared.elementAt(i), i);
            String value = p.value(params);
            if (value != null && !again) {
                continue;
            }
            if (!header) {
                r.add(EM_PROMPT_HEADER, null);
                header = true;
            }
            p.ask(r, report, value);
            asking = true;
        }
        if (!asking) {
            return null;
        }
        r.add(EM_SERVER_ERROR, new Rec().cint(54).str(message));
        return r;
    }

    /** The report with only the rows that the parameters' values and the selection formula select. */
    static Report select(Report report, Hashtable params) {
        Vector declared = declarations(report, "param");
        String formula = (String) params.get("sf");
        if (declared.size() == 0 && (formula == null || formula.trim().length() == 0)) {
            return report;
        }
        Report s = report.branch(null);
        s.rows = new Vector();
        for (int i = 0; i < report.rows.size(); i++) {
            String[] row = (String[]) report.rows.elementAt(i);
            boolean in = formula == null || formula.trim().length() == 0 || formula(report, row, formula);
            for (int k = 0; in && k < declared.size(); k++) {
                Param p = new Param((String[]) declared.elementAt(k), k);
                in = p.selects(report, row, p.value(params));
            }
            if (in) {
                s.rows.addElement(row);
            }
        }
        return s;
    }

    /** The {key, value} pairs of a report's "# key: value" lines with that key. */
    static Vector declarations(Report report, String key) {
        Vector v = new Vector();
        for (int i = 0; i < report.declared.size(); i++) {
            if (((String[]) report.declared.elementAt(i))[0].equals(key)) {
                v.addElement(report.declared.elementAt(i));
            }
        }
        return v;
    }

    /** The index of the column of that name (in any case), -1 when none. */
    static int column(Report report, String name) {
        for (int c = 0; c < report.header.length; c++) {
            if (report.header[c].equalsIgnoreCase(name)) {
                return c;
            }
        }
        return -1;
    }

    /** Splits at the separator and trims the parts. */
    static String[] fields(String s, char separator) {
        Vector v = new Vector();
        int start = 0;
        for (int i = 0; i <= s.length(); i++) {
            if (i == s.length() || s.charAt(i) == separator) {
                v.addElement(s.substring(start, i).trim());
                start = i + 1;
            }
        }
        String[] a = new String[v.size()];
        v.copyInto(a);
        return a;
    }

    /** One declared parameter. */
    static class Param {
        String name, text, column;
        int type = 4, index;
        boolean pick, range, multi, mask, simple;

        Param(String[] declaration, int index) {
            String[] f = fields(declaration[1], ';');
            this.index = index;
            name = f[0];
            column = name;
            for (int t = 0; t < TYPES.length; t++) {
                if (f.length > 1 && TYPES[t].equalsIgnoreCase(f[1])) {
                    type = t;
                }
            }
            text = f.length > 2 ? f[2] : name;
            for (int k = 3; k < f.length; k++) {
                StringTokenizer st = new StringTokenizer(f[k]);
                while (st.hasMoreTokens()) {
                    String o = st.nextToken();
                    pick |= o.equals("pick");
                    range |= o.equals("range");
                    multi |= o.equals("multi");
                    mask |= o.equals("mask");
                    simple |= o.equals("simple");
                    if (o.startsWith("column=")) {
                        column = o.substring(7);
                    }
                }
            }
        }

        /** The value the request gives: promptex-NAME[@tag]= or prompt<index>=; null when none. */
        String value(Hashtable params) {
            for (Enumeration e = params.keys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                String k = key.toLowerCase();
                if (k.startsWith("promptex-")) {
                    int at = key.indexOf('@');
                    if (key.substring(9, at < 0 ? key.length() : at).equalsIgnoreCase(name)) {
                        return (String) params.get(key);
                    }
                } else if (k.equals("prompt" + index)) {
                    return (String) params.get(key);
                }
            }
            return null;
        }

        /**
         * The prompt record: the extended form (mode 0 range, 1 discrete; the pick list, then the
         * current values) unless simple; then the values.
         */
        void ask(Reply r, Report report, String current) {
            Vector picks = new Vector();
            int c = column(report, column);
            for (int i = 0; pick && c >= 0 && i < report.rows.size(); i++) {
                String v = wire(((String[]) report.rows.elementAt(i))[c]);
                int at = 0;
                while (at < picks.size() && compare((String) picks.elementAt(at), v) < 0) {
                    at++;
                }
                if (!picks.contains(v)) {
                    picks.insertElementAt(v, at);
                }
            }
            Vector now = current == null ? new Vector() : items(current);
            Rec rec = new Rec().bool(true).str(name).str(text)
                    .str(simple && current != null ? current : "").u8(type).u8(index);
            if (simple) {
                r.add(EM_PROMPT_INFO, rec);
                return;
            }
            // multi, mode, pick-list and current counts; pick only, null allowed, typing allowed,
            // limits given; the edit mask ("password" masks the entry); the tag.
            r.add(EM_PROMPT_INFO, rec.bool(multi).u8(range ? 0 : 1).s16(picks.size()).s16(now.size())
                    .bool(false).bool(false).bool(true).bool(false).str(mask ? "password" : "").str(""));
            for (int i = 0; i < picks.size(); i++) {
                r.add(EM_PARAMETER_VALUE, new Rec().bool(false).bool(false).str((String) picks.elementAt(i))
                        .str("").str("").str("").u8(0));
            }
            for (int i = 0; i < now.size(); i++) {
                String[] item = (String[]) now.elementAt(i);
                boolean isRange = item[2] != null;
                int flags = !isRange ? 0 : (item[3].equals("]") ? 1 : 0) | (item[2].equals("[") ? 2 : 0)
                        | (item[1] == null ? 4 : 0) | (item[0] == null ? 8 : 0);
                r.add(EM_PARAMETER_VALUE, new Rec().bool(item[0] == null && item[1] == null && !isRange)
                        .bool(isRange).str(wire(item[0])).str("").str(wire(item[1])).str("").u8(flags));
            }
        }

        /** A CSV cell in the viewer's literal form: Date(y,m,d), DateTime(..), Time(h,m,s), True/False. */
        String wire(String cell) {
            if (cell == null) {
                return "";
            }
            String v = canonical(cell);
            if (type == 2) {
                return v.equals("true") ? "True" : "False";
            } else if (type == 3 || type == 5 || type == 6) {
                StringTokenizer st = new StringTokenizer(v, "-: ");
                StringBuffer sb = new StringBuffer(type == 3 ? "Date(" : type == 5 ? "DateTime(" : "Time(");
                while (st.hasMoreTokens()) {
                    sb.append(st.nextToken()).append(st.hasMoreTokens() ? "," : ")");
                }
                return sb.toString();
            }
            return cell;
        }

        /** A value in a comparable form: dates as yyyy-mm-dd, times as hh:mm:ss, booleans as true/false. */
        String canonical(String v) {
            v = v.trim();
            int open = v.indexOf('(');
            if (open > 0 && v.endsWith(")")) {
                String[] p = fields(v.substring(open + 1, v.length() - 1), ',');
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < p.length; i++) {
                    sb.append(i == 0 ? "" : p.length == 6 && i == 3 ? " " : p.length == 3 && v.startsWith("Time") || i > 3 ? ":" : "-");
                    sb.append(p[i].length() < 2 ? "0" + p[i] : p[i]);
                }
                v = sb.toString();
            }
            if (type == 2) {
                return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equals("1") ? "true" : "false";
            } else if (type == 3) {
                return v.length() > 10 ? v.substring(0, 10) : v;
            } else if (type == 5) {
                return v.length() == 16 ? v + ":00" : v;
            } else if (type == 6) {
                v = v.substring(v.lastIndexOf(' ') + 1);
                return v.length() == 5 ? v + ":00" : v;
            }
            return type == 4 ? v.toLowerCase() : v.replace(",", "").replace("$", "");
        }

        int compare(String a, String b) {
            if (type == 0 || type == 1) {
                return Double.compare(Double.parseDouble(canonical(a)), Double.parseDouble(canonical(b)));
            }
            return canonical(a).compareTo(canonical(b));
        }

        /** Whether a row's cell matches one of the values (or lies in one of the ranges). */
        boolean selects(Report report, String[] row, String value) {
            int c = column(report, column);
            if (value == null || c < 0) {
                return true;
            }
            Vector items = items(value);
            for (int i = 0; i < items.size(); i++) {
                String[] item = (String[]) items.elementAt(i);
                try {
                    if (item[2] == null) {
                        if (item[0] == null || compare(row[c], item[0]) == 0) {
                            return true;
                        }
                    } else {
                        int lo = item[0] == null ? 1 : compare(row[c], item[0]);
                        int hi = item[1] == null ? -1 : compare(row[c], item[1]);
                        if ((lo > 0 || lo == 0 && item[2].equals("[")) && (hi < 0 || hi == 0 && item[3].equals("]"))) {
                            return true;
                        }
                    }
                } catch (NumberFormatException e) {
                }
            }
            return items.size() == 0;
        }
    }

    /**
     * The items of a value list as the viewer writes it: "a","b" or ["a"-"b"] or (-"b"] or null,
     * quotes optional. Each item is {from, to, opening bracket, closing bracket}; a single value
     * has no brackets, null gives nulls.
     */
    static Vector items(String list) {
        Vector items = new Vector();
        int i = 0, n = list.length();
        while (i < n) {
            char ch = list.charAt(i);
            if (ch == ',' || ch == ' ') {
                i++;
            } else if (ch == '[' || ch == '(') {
                String[] item = {null, null, "" + ch, ")"};
                StringBuffer from = new StringBuffer();
                i = token(list, i + 1, "-", from);
                item[0] = from.length() == 0 ? null : from.toString();
                StringBuffer to = new StringBuffer();
                i = token(list, i + 1, "])", to);
                item[1] = to.length() == 0 ? null : to.toString();
                item[3] = i < n ? "" + list.charAt(i) : ")";
                items.addElement(item);
                i++;
            } else {
                StringBuffer v = new StringBuffer();
                i = token(list, i, ",", v);
                String s = v.toString();
                items.addElement(new String[] {s.equals("null") && ch != '"' ? null : s, null, null, null});
            }
        }
        return items;
    }

    /** Reads one value from {@code i} up to a stop character outside quotes and parentheses. */
    static int token(String s, int i, String stops, StringBuffer out) {
        int depth = 0;
        boolean quoted = false;
        for (; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (quoted) {
                if (ch == '\\' && i + 1 < s.length()) {
                    out.append(s.charAt(++i));
                } else if (ch == '"') {
                    quoted = false;
                } else {
                    out.append(ch);
                }
            } else if (ch == '"') {
                quoted = true;
            } else if (depth == 0 && stops.indexOf(ch) >= 0) {
                return i;
            } else {
                depth += ch == '(' ? 1 : ch == ')' ? -1 : 0;
                out.append(ch);
            }
        }
        return i;
    }

    /**
     * A simple selection formula: comparisons {Column} op value (op one of = <> < <= > >=, the value
     * quoted text or a number) joined by "and" / "or" ("and" first).
     */
    static boolean formula(Report report, String[] row, String f) {
        String[] alternatives = words(f, " or ");
        for (int a = 0; a < alternatives.length; a++) {
            String[] terms = words(alternatives[a], " and ");
            boolean all = true;
            for (int t = 0; all && t < terms.length; t++) {
                all = comparison(report, row, terms[t].trim());
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** Splits at a word, in any case, outside quotes. */
    static String[] words(String s, String word) {
        Vector v = new Vector();
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '"') {
                quoted = !quoted;
            } else if (!quoted && s.regionMatches(true, i, word, 0, word.length())) {
                v.addElement(s.substring(start, i));
                start = i + word.length();
                i = start - 1;
            }
        }
        v.addElement(s.substring(start));
        String[] a = new String[v.size()];
        v.copyInto(a);
        return a;
    }

    static boolean comparison(Report report, String[] row, String term) {
        int close = term.indexOf('}');
        if (!term.startsWith("{") || close < 0) {
            throw new IllegalArgumentException("bad selection formula: " + term);
        }
        String field = term.substring(1, close);
        int c = column(report, field.substring(field.lastIndexOf('.') + 1));
        if (c < 0) {
            throw new IllegalArgumentException("unknown field in selection formula: " + field);
        }
        String rest = term.substring(close + 1).trim();
        int opLength = rest.startsWith("<>") || rest.startsWith("<=") || rest.startsWith(">=") ? 2 : 1;
        String op = rest.substring(0, opLength);
        String value = rest.substring(opLength).trim();
        int cmp;
        if (value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
            cmp = row[c].compareToIgnoreCase(value.substring(1, value.length() - 1));
        } else {
            cmp = Double.compare(Double.parseDouble(row[c].replace(",", "")), Double.parseDouble(value));
        }
        return op.equals("=") ? cmp == 0 : op.equals("<>") ? cmp != 0 : op.equals("<") ? cmp < 0
                : op.equals("<=") ? cmp <= 0 : op.equals(">") ? cmp > 0 : op.equals(">=") && cmp >= 0;
    }

    // ------------------------------------------------------------------ reports

    /** A CSV report: settings from its leading '#' lines, a header row, then the data rows. */
    static class Report {
        Hashtable settings = new Hashtable();
        /** Every "# key: value" line in order, as {key, value}: keys such as param may repeat. */
        Vector declared = new Vector();
        String title;
        int groupCols = 1;
        String[] header;
        Vector rows = new Vector();
        /** A branch numbers its groups as the whole report does; its key path, null for none. */
        Report whole = this;
        int[] branchPath;
        /** Where the last page laid out put its chart band. */
        int chartY;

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
                            r.declared.addElement(new String[] {line.substring(1, colon).trim().toLowerCase(),
                                    line.substring(colon + 1).trim()});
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
            for (int i = 0; i < whole.rows.size(); i++) {
                String[] row = (String[]) whole.rows.elementAt(i);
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
            // Without a path it is a copy, which numbers the groups of its own rows.
            b.whole = path == null ? b : whole;
            b.branchPath = path;
            for (int i = 0; i < rows.size(); i++) {
                if (matches((String[]) rows.elementAt(i), path)) {
                    b.rows.addElement(rows.elementAt(i));
                }
            }
            return b;
        }

        /**
         * The on-demand subreport that subrpt= names ("page-x-y-name", as the viewer writes the
         * link): "East customers" holds the rows of the top group East without its group column,
         * grouped by the next one. Null when no top group has that subreport.
         */
        Report subreport(String link) {
            String name = link.substring(link.indexOf('-', link.indexOf('-', link.indexOf('-') + 1) + 1) + 1);
            Vector top = groups(null);
            for (int g = 0; g < top.size() && groupCols > 1; g++) {
                if (name.equals(top.elementAt(g) + SUBREPORT)) {
                    Report s = new Report();
                    s.title = name;
                    s.groupCols = groupCols - 1;
                    s.header = new String[header.length - 1];
                    System.arraycopy(header, 1, s.header, 0, s.header.length);
                    for (int i = 0; i < rows.size(); i++) {
                        String[] row = (String[]) rows.elementAt(i);
                        if (row[0].equals(top.elementAt(g))) {
                            String[] cells = new String[row.length - 1];
                            System.arraycopy(row, 1, cells, 0, cells.length);
                            s.rows.addElement(cells);
                        }
                    }
                    return s;
                }
            }
            return null;
        }

        /** The name of the group of that key path. */
        String nameOf(int[] key) {
            int[] parent = new int[key.length - 1];
            System.arraycopy(key, 0, parent, 0, parent.length);
            return (String) groups(parent).elementAt(key[parent.length]);
        }

        /** The groups the chart and the map show: those one level below the branch, or its own. */
        Vector chartKeys() {
            int[] at = branchPath == null ? new int[0] : branchPath;
            Vector keys = new Vector();
            int n = at.length < groupCols ? groups(at).size() : 0;
            for (int i = 0; i < n; i++) {
                int[] key = new int[at.length + 1];
                System.arraycopy(at, 0, key, 0, at.length);
                key[at.length] = i;
                keys.addElement(key);
            }
            if (n == 0) {
                keys.addElement(at);
            }
            return keys;
        }

        /** The map lays its groups out in a grid of this many columns. */
        static int mapColumns(int groups) {
            return (int) Math.ceil(Math.sqrt(groups));
        }

        /** A tile for each group of the chart, as a 24-bit bottom-up DIB. */
        byte[] map(int w, int h) {
            int n = chartKeys().size();
            int cols = mapColumns(n);
            int lines = (n + cols - 1) / cols;
            int[] colours = {0xA0B0E0, 0xE0A8A8, 0xA8D8A8, 0xE8D898, 0xC8A8E8, 0xA8D8E8};
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int g = y * lines / h * cols + x * cols / w;
                    boolean edge = x % (w / cols) < 2 || y % (h / lines) < 2;
                    pixels[(h - 1 - y) * w + x] = g < n && !edge ? colours[g % colours.length] : 0xFFFFFF;
                }
            }
            return dib(w, h, pixels);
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

        /** A bar of each chart group's total (see chartKeys), as a 24-bit bottom-up DIB. */
        byte[] chart(int w, int h) {
            Vector keys = chartKeys();
            double[] totals = new double[keys.size()];
            double max = 0;
            for (int i = 0; i < rows.size(); i++) {
                String[] row = (String[]) rows.elementAt(i);
                for (int g = 0; g < totals.length; g++) {
                    if (matches(row, (int[]) keys.elementAt(g))) {
                        totals[g] += amount(row);
                        max = Math.max(max, totals[g]);
                    }
                }
            }
            int[] colours = {0x4060C0, 0xC04040, 0x40A040, 0xC0A020, 0x8040C0, 0x40A0C0};
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int g = x * totals.length / w;
                    int barTop = max == 0 ? 0 : (int) (totals[g] * (h - 4) / max);
                    boolean inBar = y < barTop && x % (w / totals.length) > 2;
                    pixels[y * w + x] = inBar ? colours[g % colours.length] : 0xFFFFFF;
                }
            }
            return dib(w, h, pixels);
        }

        /** A 24-bit DIB of the pixels, given bottom row first. */
        static byte[] dib(int w, int h, int[] pixels) {
            int stride = (w * 3 + 3) & ~3;
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            le(o, 40, 4); le(o, w, 4); le(o, h, 4); le(o, 1, 2); le(o, 24, 2);
            le(o, 0, 4); le(o, stride * h, 4); le(o, 2835, 4); le(o, 2835, 4); le(o, 0, 4); le(o, 0, 4);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int rgb = pixels[y * w + x];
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

        /**
         * The first page from {@code start} on whose rows show the text, 0 when none: their
         * detail cells, and their group names where a group's band starts, as pageReply draws them.
         */
        int findPage(String text, int start) {
            if (text == null || text.length() == 0) {
                return 0;
            }
            String t = text.toLowerCase();
            int[] cols = detailColumns();
            for (int i = Math.max(0, (start - 1) * ROWS_PER_PAGE); i < rows.size(); i++) {
                String[] row = (String[]) rows.elementAt(i);
                int[] key = keyOf(row);
                int[] prev = i == 0 ? null : keyOf((String[]) rows.elementAt(i - 1));
                for (int c = 0; c < groupCols + cols.length; c++) {
                    boolean shown = c >= groupCols || prev == null || prev[c] != key[c]
                            || c > 0 && prev[c - 1] != key[c - 1];
                    String cell = c < groupCols ? row[c] : row[cols[c - groupCols]];
                    if (shown && cell.toLowerCase().indexOf(t) >= 0) {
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
