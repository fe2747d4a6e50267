/*
 * Holds one database logon (server, database, optional host, numeric index, user name and
 * password) and moves it between three forms: a key/value pair parsed by configure, a binary
 * record read by readPayload, and the user/password query string built by toParameterString. A key
 * names its logon either by a number after the prefix, as in "user3", or by server and database,
 * as in "user-srv.db", optionally followed by "@host". readPayload hands the filled object to the
 * request's addLogon.
 */
package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.TslvRecord;
import com.dranetor.ReportViewer.ServerMessage;
import com.dranetor.ReportViewer.UrlReportRequest;
import com.dranetor.Utilities.ScriptDetector;
import com.dranetor.Utilities.StringEncoder;

import java.io.IOException;
import java.util.StringTokenizer;

public class LogonInfo extends EM_Object {
    /**
     * Set by readPayload from the record and cleared by LogonPanel.applyValues once values are
     * entered.
     */
    private boolean active;

    private String server;

    private String database;

    private String userName;

    private String password;

    private String host;

    /**
     * Numeric slot from a key like "user3"; -1 when the key names a server or carries no valid
     * number, and 0 on a new object.
     */
    private int index;

    private String extraName;

    private String extraValue;

    private static final String USER_KEY = "user";

    private static final String PASSWORD_KEY = "password";

    private static final String AT_SEPARATOR = "@";

    private static final String DASH_SEPARATOR = "-";

    private static final String DOT_SEPARATOR = ".";

    /**
     * All strings start empty rather than null, so hasHost and the length checks in
     * toParameterString work on an object nothing has configured.
     */
    public LogonInfo() {
        this.active = false;
        this.server = "";
        this.database = "";
        this.userName = "";
        this.password = "";
        this.host = "";
        this.extraName = "";
        this.extraValue = "";
    }

    public LogonInfo(String key, String value) {
        // Runs the default constructor first so fields the key does not set stay empty.
        this();
        configure(key, value);
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getServer() {
        return this.server;
    }

    public String getDatabase() {
        return this.database;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHost() {
        return this.host;
    }

    public boolean hasHost() {
        return this.host.length() > 0;
    }

    protected void setHost(String host) {
        this.host = host;
    }

    public int getIndex() {
        return this.index;
    }

    protected void setIndexFrom(String key) {
        this.index = parseIndex(key);
    }

    public static boolean isCredentialKey(String key) {
        // Case-insensitive prefix test: "User2" and "PASSWORD-srv" both match, "login" does not.
        String lowerKey = key.toLowerCase();
        return (lowerKey.startsWith(USER_KEY)) || (lowerKey.startsWith(PASSWORD_KEY));
    }

    protected static int parseIndex(String key) {
        // Worked: "User12" gives 12, while "password" gives -1 because its empty suffix fails to
        // parse.
        String lowerKey = key.toLowerCase();
        try {
            if (lowerKey.startsWith(USER_KEY))
                return Integer.parseInt(key.substring(USER_KEY.length()));
            if (lowerKey.startsWith(PASSWORD_KEY))
                return Integer.parseInt(key.substring(PASSWORD_KEY.length()));
        } catch (NumberFormatException e) {
        }
        return -1;
    }

    // Parses a key of the form "<prefix>-<server>[.<database>]".
    protected boolean parseServerSpec(String spec) {
        // StringTokenizer skips empty tokens, so "user--srv" still yields two tokens; anything
        // after a second dash is ignored.
        StringTokenizer dashTokens = new StringTokenizer(spec, DASH_SEPARATOR);
        if (dashTokens.countTokens() < 2) {
            return false;
        }
        // Consumes the prefix token ("user" or "password") so the next token is the server part.
        StringEncoder.decode(dashTokens.nextToken());
        String server = dashTokens.nextToken();
        // Worked: "srv.db" gives server "srv" and database "db", each decoded; "srv" alone gives
        // an empty database; "srv.db.x" drops "x".
        StringTokenizer dotTokens = new StringTokenizer(server, DOT_SEPARATOR);
        if (dotTokens.countTokens() < 1) {
            return false;
        }
        this.server = StringEncoder.decode(dotTokens.nextToken());
        if (dotTokens.hasMoreTokens()) {
            this.database = StringEncoder.decode(dotTokens.nextToken());
        } else {
            this.database = "";
        }
        this.index = -1;
        return true;
    }

    public void configure(String key, String value) {
        String host = "";

        // Worked: "user-srv.db@h1" splits into key "user-srv.db" and decoded host "h1"; a key
        // without "@" keeps host empty, which also replaces any earlier host.
        StringTokenizer hostTokens = new StringTokenizer(key, AT_SEPARATOR);
        if (hostTokens.countTokens() > 1) {
            key = hostTokens.nextToken();
            host = StringEncoder.decode(hostTokens.nextToken());
        }
        // A numeric key such as "user3" has no dash, so the server spec fails and the index comes
        // from the digits instead; server and database are then left as they were.
        if (!parseServerSpec(key)) {
            setIndexFrom(key);
        }
        setHost(host);
        // Only the credential named by the key changes, so a user key and its password key must
        // each go through configure to fill both.
        String keyName = key.toLowerCase();
        if (keyName.startsWith(USER_KEY))
            setUserName(value);
        else if (keyName.startsWith(PASSWORD_KEY))
            setPassword(value);
    }

    /**
     * Fields are read in a fixed order: active, server, database, host, then the index as a byte (0
     * to 255). User name and password are not read and are reset to empty. The trailing extra pair
     * is optional; if it is missing, both become empty. An earlier read error returns false,
     * leaves fields partly overwritten and adds no header.
     */
    public boolean readPayload(TslvRecord event, ServerMessage request) {
        // A request without a UrlReportRequest still has its payload read, but nothing is
        // registered.
        UrlReportRequest serverAction = request.getRequest();
        try {
            this.active = event.readBoolean();
            this.server = event.readString();
            this.database = event.readString();
            this.userName = new String();
            this.password = new String();
            this.host = event.readString();
            this.index = event.readUnsignedByte();
            // The nested try keeps a record that ends right after the index valid.
            try {
                this.extraName = event.readString();
                this.extraValue = event.readString();
            } catch (IOException ignoreErr) {
                this.extraName = "";
                this.extraValue = "";
            }
        } catch (IOException err) {
            return false;
        }
        if (serverAction != null) {
            serverAction.addLogon(this);
        }
        return true;
    }

    public String toParameterString(int protocol) {
        StringBuffer serverBuffer = new StringBuffer();
        // Worked: protocol 2 with index 3 and no host gives "user3=...&password3=..."; protocol 0
        // or 3 and up with server "srv" and database "db" use the encoded "-srv.db" instead. An
        // empty server always falls back to the index, and negative protocols take the index
        // branch too.
        if (((protocol != 0) && (protocol < 3)) || (this.server.length() == 0)) {
            serverBuffer.append(this.index);
        } else {
            String serverName = this.server;
            String databaseName = this.database;
            // From protocol 6 the '.' and '@' inside names are escaped, since configure splits
            // keys on those characters.
            if (protocol >= 6) {
                serverName = ScriptDetector.escape(serverName, ".@");
                databaseName = ScriptDetector.escape(databaseName, ".@");
            }
            String serverSpec = DASH_SEPARATOR + serverName + DOT_SEPARATOR + databaseName;
            serverBuffer.append(StringEncoder.encode(serverSpec));
        }
        // The host goes after the server part, matching the "@host" suffix configure strips first.
        if (this.host.length() > 0) {
            serverBuffer.append(StringEncoder.encode(AT_SEPARATOR + this.host));
        }
        // The same server part follows both prefixes so the two parameters pair up; the values are
        // encoded separately.
        StringBuffer param = new StringBuffer();
        param.append(USER_KEY).append(serverBuffer).append('=');
        param.append(StringEncoder.encode(this.userName));
        param.append('&');
        param.append(PASSWORD_KEY).append(serverBuffer).append('=');
        param.append(StringEncoder.encode(this.password));

        return param.toString();
    }
}
