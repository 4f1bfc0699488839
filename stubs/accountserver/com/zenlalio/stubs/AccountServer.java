/*
 * Stand-in for the two servers the usermgr account SDK talks to (the real ones cannot be had), on 127.0.0.1, JDK only:
 *  - the account server: POST (any path, e.g. /UserManage/usermgrnewprofilter/) whose body is
 *    Base64(gzip(<Message><Header>..</Header><Body>..</Body></Message>)); the answer has the same form, the Header
 *    echoed and a Body with RtnCode (codes of usermgr exception/ErrorCode) and the elements the SDK's handlers read.
 *    It keeps accounts (MD5 passwords, nicknames), sessions, phone/e-mail/company bindings with codes it issues,
 *    SNS links, settings, labels, devices, score rules and scores, all in memory (nothing is seeded).
 *    Codes stand in for SMS and mail: they are printed in the log ("code 123456 for ..").
 *  - the upload server: POST multipart/form-data with a part named "file" (e.g. to /UserManage/usermgruploadfilter/)
 *    -> {"RtnCode":"0","filedid":"<id>","fileUri":"http://127.0.0.1:<port>/files/<id>"}; GET /files/<id> gives it back.
 *  - GET /sms?from=<phone>&text=<text> stands in for an SMS the phone sent to the channel number (one-key login).
 * Score rules come from stubs/accountserver/score-rules.txt.
 * Codes the tree names for no call, agreed with the SDK here: 0207 publish status, 0225 login by user id + session,
 *    0231 offline registration, 0235 version update.
 * Start: java stubs/accountserver/com/zenlalio/stubs/AccountServer.java [port, default 8081] [rules file]
 */
package com.zenlalio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class AccountServer {

    static final String CHANNEL = "10690000";                 // SMS channel number answered to 0237
    static final long SESSION_TTL = 24 * 3600 * 1000L, CODE_TTL = 10 * 60 * 1000L;
    /** Elements of <User> (0007, 0099, 0209, 0217). */
    static final String[] USER_FIELDS = {"UserID", "UserName", "NickName", "Sex", "Mood", "IDNO", "Name", "Age",
            "MobileNo", "ContactTel", "Email", "BirthDay", "Address", "PostCode", "CityId", "Position", "Hobby",
            "Occupation", "Company", "College", "IconUrl", "OnSelfData", "VoiceUrl", "BindPhoneNum", "BindEmail",
            "CustomItems", "EmailActive", "PhoneActive", "ActivateType", "CompanyId", "CompanyName", "DepartMent"};
    /** Elements of <UserInfo> (0801). */
    static final String[] INFO_FIELDS = {"NickName", "Sex", "Mood", "BirthDay", "Company", "College", "IconUrl",
            "OnSelfData", "VoiceUrl", "BindPhoneNum", "BindEmail", "EmailActive", "PhoneActive", "ActivateType",
            "CompanyEmail", "CompanyEmailState", "CompanyId", "CompanyName", "DepartMent"};
    /** Fields of <User> the owner may change (0009); bindings, ids and activation belong to the server. */
    static final Set<String> EDITABLE = Set.of("NickName", "Sex", "Mood", "IDNO", "Name", "Age", "MobileNo",
            "ContactTel", "Email", "BirthDay", "Address", "PostCode", "CityId", "Position", "Hobby", "Occupation",
            "Company", "College", "IconUrl", "OnSelfData", "VoiceUrl", "CustomItems", "DepartMent");
    /** Codes whose Session (header, else body) must be a live session (else 1163); they act on that session's user. */
    static final Set<String> NEEDS_SESSION = Set.of("0005", "0009", "0019", "0027", "0029", "0031", "0033",
            "0045", "0051", "0053", "0055", "0061", "0229", "0233", "0603", "0605");
    static final Set<String> BINDING = Set.of("register", "activate", "email", "phone", "company");

    /** Answers with a return code of ErrorCode. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code) {
            super(code, null, false, false);
            this.code = code;
        }
    }

    static final class Rule {
        String trans, name;
        int points, limit;
        boolean once, isNew;
    }

    static final class Dev {
        String id, name, type, date;
        boolean stopped;
    }

    static final class Code {
        User u;
        String target, purpose, code;
        long expires;
    }

    static final class Sess {
        User u;
        String device;
        long expires;
    }

    static final class Setting {
        String start = "", end = "";
        Map<String, String> items = new LinkedHashMap<>();
    }

    static final class User {
        final String id;
        final Map<String, String> p = new HashMap<>();      // <User> fields, plus Password, PrivatePassword, ...
        final List<String[]> sns = new ArrayList<>();       // {type, id, name, password (Base64 as sent)}
        final List<String[]> statuses = new ArrayList<>();  // published status items {business, function (a file id)}
        final List<Dev> devices = new ArrayList<>();
        final Map<String, Setting> settings = new HashMap<>();
        final Map<String, Set<String>> labels = new HashMap<>();
        final Map<String, Integer> score = new HashMap<>(), today = new HashMap<>();
        final Set<String> done = new HashSet<>();
        LocalDate day = LocalDate.now();
        int logins;

        User(String id) {
            this.id = id;
        }

        String v(String k) {
            return p.getOrDefault(k, "");
        }

        /** Names the account logs in with: its account name and its verified e-mail, phone and company e-mail. */
        List<String> names() {
            List<String> n = new ArrayList<>();
            n.add(v("UserName"));
            if ("1".equals(v("EmailActive"))) n.add(v("BindEmail"));
            if ("1".equals(v("PhoneActive"))) n.add(v("BindPhoneNum"));
            if ("1".equals(v("CompanyEmailState"))) n.add(v("CompanyEmail"));
            n.removeIf(String::isEmpty);
            return n;
        }

        Dev dev(String id) {
            for (Dev d : devices) if (d.id.equals(id)) return d;
            return null;
        }
    }

    /** The parsed request. */
    static final class Req {
        final Map<String, String> h = new LinkedHashMap<>();
        Element body;

        String h(String n) {
            return h.getOrDefault(n, "");
        }

        String s(String n) {
            return text(body, n);
        }

        List<Element> all(String n) {
            List<Element> l = new ArrayList<>();
            NodeList nl = body.getElementsByTagName(n);
            for (int i = 0; i < nl.getLength(); i++) l.add((Element) nl.item(i));
            return l;
        }

        static String text(Element e, String n) {
            NodeList nl = e.getElementsByTagName(n);
            return nl.getLength() == 0 ? "" : nl.item(0).getTextContent().trim();
        }
    }

    /** XML writer: values in CDATA, no newlines, empty values left out. */
    static final class X {
        final StringBuilder sb = new StringBuilder();

        X f(String name, Object value) {
            String v = value == null ? "" : value.toString().replaceAll("[\r\n]", "").replace("]]>", "]]");
            if (!v.isEmpty()) sb.append('<').append(name).append("><![CDATA[").append(v).append("]]></").append(name).append('>');
            return this;
        }

        X o(String name) {
            sb.append('<').append(name).append('>');
            return this;
        }

        X c(String name) {
            sb.append("</").append(name).append('>');
            return this;
        }
    }

    private final List<User> users = new ArrayList<>();
    private final Map<String, Sess> sessions = new HashMap<>();
    private final List<Code> codes = new ArrayList<>();
    private final Set<String> verified = new HashSet<>();            // accounts whose register code was confirmed
    private final List<String[]> sms = new ArrayList<>();             // {from, text}
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private final Map<String, String> versions = new HashMap<>();
    private final Map<String, String> labelIds = new HashMap<>();
    private final Map<String, Map<String, Rule>> rules = new HashMap<>();
    private final Map<String, TreeMap<Integer, String>> titles = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUser = 100001, nextFile = 1;
    private HttpServer server;
    private ExecutorService executor;
    private int port;

    public AccountServer() throws IOException {
        this(new File("stubs/accountserver/score-rules.txt"));
    }

    public AccountServer(File ruleFile) throws IOException {
        for (String line : Files.readAllLines(ruleFile.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\|");
            if (f[0].equals("rule") && f.length == 8) {
                Rule r = new Rule();
                r.trans = f[2];
                r.name = f[3];
                r.points = Integer.parseInt(f[4]);
                r.limit = Integer.parseInt(f[5]);
                r.once = f[6].equals("1");
                r.isNew = f[7].equals("1");
                rules.computeIfAbsent(f[1], k -> new LinkedHashMap<>()).put(r.trans, r);
            } else if (f[0].equals("title") && f.length == 4) {
                titles.computeIfAbsent(f[1], k -> new TreeMap<>()).put(Integer.parseInt(f[2]), f[3]);
            }
        }
    }

    /** Starts on 127.0.0.1:port (0 = a free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        this.port = server.getAddress().getPort();
        return this.port;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The account server URL (for INetUserMgrImpl.SERVER_URL_KEY_WORD / SharedPreferencesUtils.setURL). */
    public String accountUrl() {
        return "http://127.0.0.1:" + port + "/UserManage/usermgrnewprofilter/";
    }

    /** The upload server URL (for INetUserMgrImpl.SERVER_UPLOAD_FILE_WORD). */
    public String uploadUrl() {
        return "http://127.0.0.1:" + port + "/UserManage/usermgruploadfilter/";
    }

    /** The last code issued to a phone, e-mail, account name or user id (what the SMS or mail would carry). */
    public synchronized String lastCode(String target) {
        User u = find(target);
        for (int i = codes.size() - 1; i >= 0; i--) {
            Code c = codes.get(i);
            if (c.target.equalsIgnoreCase(target) || (u != null && c.u == u)) return c.code;
        }
        return null;
    }

    /** An SMS the phone sent to the channel number (one-key login 0093 matches its text against the Esn, 0227 in full). */
    public synchronized void deliverSms(String fromPhone, String text) {
        sms.add(new String[]{fromPhone, text});
        log("sms from " + fromPhone + ": " + text);
    }

    /** Lets every issued session run out (they then answer 1163). */
    public synchronized void expireSessions() {
        for (Sess s : sessions.values()) s.expires = 0;
    }

    static void log(String msg) {
        System.out.println("[account-server] " + msg);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            byte[] in = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath(), type = ex.getRequestHeaders().getFirst("Content-Type");
            if (ex.getRequestMethod().equals("GET") && path.startsWith("/files/")) {
                byte[] data;
                String ct;
                synchronized (this) {
                    data = files.get(path.substring(7));
                    ct = fileTypes.get(path.substring(7));
                }
                if (data == null) {
                    reply(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply(ex, 200, ct, data);
                }
            } else if (ex.getRequestMethod().equals("GET") && path.equals("/sms")) {
                Map<String, String> q = new HashMap<>();
                String query = ex.getRequestURI().getRawQuery();
                for (String kv : (query == null ? "" : query).split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
                deliverSms(q.getOrDefault("from", ""), q.getOrDefault("text", ""));
                reply(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else if (ex.getRequestMethod().equals("POST") && type != null && type.startsWith("multipart/form-data")) {
                reply(ex, 200, "application/json", upload(type, in).getBytes(StandardCharsets.UTF_8));
            } else if (ex.getRequestMethod().equals("POST")) {
                String xml;
                try {
                    String b64 = new String(in, StandardCharsets.UTF_8).replaceAll("\\s", "");
                    xml = new String(new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(b64)))
                            .readAllBytes(), StandardCharsets.UTF_8);
                } catch (IOException | IllegalArgumentException e) {
                    reply(ex, 400, "text/plain", ("not Base64(gzip(xml)): " + e).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                ByteArrayOutputStream gz = new ByteArrayOutputStream();
                try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
                    out.write(answer(xml).getBytes(StandardCharsets.UTF_8));
                }
                reply(ex, 200, "text/plain", Base64.getEncoder().encode(gz.toByteArray()));
            } else {
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            log("error: " + e);
            throw e;
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** Stores the multipart part named "file". */
    private synchronized String upload(String contentType, byte[] in) {
        int b = contentType.indexOf("boundary=");
        String boundary = b < 0 ? "" : contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        for (int at = indexOf(in, sep, 0); at >= 0 && !boundary.isEmpty(); ) {
            int next = indexOf(in, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), at + sep.length);
            int head = indexOf(in, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(in, at, head - at, StandardCharsets.UTF_8);
            if (headers.matches("(?is).*content-disposition:[^\r\n]*\\bname=\"file\".*")) {
                String id = "f" + nextFile++;
                int fn = headers.indexOf("filename=\"");
                String name = fn < 0 ? "" : headers.substring(fn + 10, headers.indexOf('"', fn + 10));
                String ct = URLConnection.guessContentTypeFromName(name);
                files.put(id, java.util.Arrays.copyOfRange(in, head + 4, next));
                fileTypes.put(id, ct == null ? "application/octet-stream" : ct);
                log("stored upload " + id + " (" + name + ", " + (next - head - 4) + " bytes)");
                return "{\"RtnCode\":\"0\",\"filedid\":\"" + id + "\",\"fileUri\":\"" + fileUrl(id) + "\"}";
            }
            at = next + 2;
        }
        return "{\"RtnCode\":\"1171\"}";
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    private String fileUrl(String id) {
        return "http://127.0.0.1:" + port + "/files/" + id;
    }

    // ---------------------------------------------------------------- protocol

    private synchronized String answer(String xml) {
        Req r = new Req();
        X head = new X();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            NodeList hl = doc.getElementsByTagName("Header");
            if (hl.getLength() > 0) {
                for (Node n = hl.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) r.h.put(n.getNodeName(), n.getTextContent().trim());
                }
            }
            NodeList bl = doc.getElementsByTagName("Body");
            r.body = bl.getLength() > 0 ? (Element) bl.item(0) : doc.getDocumentElement();
        } catch (Exception e) {
            r.body = null;
        }
        r.h.forEach(head::f);
        String code = r.h("ProtocolCode");
        X o = new X();
        String rc;
        if (r.body == null) {
            rc = "1107";
        } else {
            try {
                rc = handle(code, r, o);
            } catch (Fail e) {
                rc = e.code;
                o = new X();
            }
        }
        log(code + " " + (r.body == null ? "" : r.s("UserID")) + " -> " + rc);
        return "<Message><Header>" + head.sb + "</Header><Body><RtnCode>" + rc + "</RtnCode>" + o.sb + "</Body></Message>";
    }

    private String handle(String code, Req r, X o) {
        User s = null;
        if (NEEDS_SESSION.contains(code) || (code.equals("0085") && r.s("HandleType").equals("1"))) {
            s = live(first(r.h("Session"), r.s("Session")));      // 0603 carries the session to check in its body
        }
        switch (code) {
            case "0001": {                                        // login (password, or AuthCode from 0057)
                User u = need(r.s("UserID"));
                if (r.s("Password").isEmpty() && !r.s("AuthCode").isEmpty()) {
                    useCode(r.s("UserID"), r.s("AuthCode"), Set.of("login"));
                } else {
                    checkPassword(u, r.s("Password"));
                }
                String[] l = login(u, r);
                o.f("UserID", u.id).f("UserName", u.v("UserName")).f("Session", l[0]).f("Time", l[2])
                        .f("IsActivate", u.v("ActivateType")).f("IsStop", "0").f("RemainTime", l[3])
                        .f("IsFirstLogin", l[1]).f("IsNewUser", l[1]).f("PrivatePassword", u.v("PrivatePassword"))
                        .f("ProtectPassword", u.v("ProtectPassword")).f("SnsID", u.sns.isEmpty() ? "" : u.sns.get(0)[1]);
                return "0";
            }
            case "0003": {                                        // register; an activation code goes to the account
                String acc = r.s("UserID");
                if (acc.isEmpty()) throw new Fail("1108");
                if (find(acc) != null) throw new Fail("1101");
                checkNick(r.s("NickName"), null);
                User u = newUser(acc, r.s("RegisterType"));
                u.p.put("Password", md5(r.s("Password")));
                u.p.put("NickName", r.s("NickName"));
                u.p.put("PrivatePassword", r.s("PrivatePassword"));
                u.p.put("ProtectPassword", r.s("ProtectPassword"));
                issue(u, acc, "activate");
                return "0";
            }
            case "0005":                                          // logout
                sessions.remove(r.h("Session"));
                return "0";
            case "0007": {                                        // user info
                User u = need(r.s("UserID"));
                user(o, "User", USER_FIELDS, u);
                sns(o, u);
                return "0";
            }
            case "0009": {                                        // modify user info
                NodeList nl = r.body.getElementsByTagName("User");
                if (nl.getLength() == 0) throw new Fail("1116");
                for (Node n = nl.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element && EDITABLE.contains(n.getNodeName())) {
                        if (n.getNodeName().equals("NickName")) checkNick(n.getTextContent().trim(), s);
                        s.p.put(n.getNodeName(), n.getTextContent().trim());
                    }
                }
                return "0";
            }
            case "0017": case "0021": case "0047":                // activation / password links and codes
                link(need(first(r.s("UserID"), r.h("UserGid"))), r.s("ActivateType"));
                return "0";
            case "0019": {                                        // Type 1 modify (old password checked), 0 set
                if (r.s("Type").equals("1") && !s.v("Password").isEmpty()
                        && !md5(r.s("OldPassword")).equals(s.v("Password"))) throw new Fail("1112");
                if (r.s("NewPassword").isEmpty()) throw new Fail("1112");
                s.p.put("Password", md5(r.s("NewPassword")));
                return "0";
            }
            case "0023":                                          // SNS login (HandleStep 1) / set its password (2)
                return snsLogin(r, o);
            case "0025":                                          // private password
                need(first(r.s("UserID"), r.h("UserGid"))).p.put("PrivatePassword", r.s("PrivatePassword"));
                return "0";
            case "0027":                                          // devices
                for (Dev d : s.devices) {
                    o.o("Device").f("DeviceId", d.id).f("DeviceName", d.name).f("MyDevice", d.id.equals(r.h("DeviceId")) ? "1" : "0")
                            .f("HasStopped", d.stopped ? "1" : "0").f("BindDate", d.date).f("Type", d.type).c("Device");
                }
                return "0";
            case "0029": {                                        // release a device (its sessions end)
                Dev d = device(s, r.s("DeviceId"));
                s.devices.remove(d);
                endSessions(s, d.id);
                log("device " + d.id + " released" + ("1".equals(r.s("IsClearUserdata")) ? ", user data to be cleared" : ""));
                return "0";
            }
            case "0061": {                                        // Type 1 stop a device, other types activate it
                Dev d = device(s, r.s("DeviceId"));
                d.stopped = r.s("Type").equals("1");
                if (d.stopped) endSessions(s, d.id);
                return "0";
            }
            case "0031": {                                        // icon = an uploaded file
                s.p.put("IconUrl", uploaded(r.s("IconUrl")));
                o.f("IconUrl", s.v("IconUrl"));
                return "0";
            }
            case "0229":                                          // voice signature = an uploaded file ("" clears)
                s.p.put("VoiceUrl", r.s("VoiceUrl").isEmpty() ? "" : uploaded(r.s("VoiceUrl")));
                return "0";
            case "0033":                                          // bind phone: code to the phone
                pending(s, "BindPhoneNum", "PhoneActive", r.s("PhoneNum"), "phone");
                return "0";
            case "0051":                                          // bind phone: confirm the code
                apply(useCode(r.s("PhoneNum"), r.s("InspectCode"), BINDING), o);
                return "0";
            case "0053":                                          // change the bound phone
                if (!r.s("OldPhoneNum").equals(s.v("BindPhoneNum"))) throw new Fail("1135");
                pending(s, "BindPhoneNum", "PhoneActive", r.s("NewPhoneNum"), "phone");
                return "0";
            case "0055":                                          // unbind AccountType 0 e-mail, 1 phone, 3 company
                unbind(s, r.s("AccountType"), r.s("AccountName"));
                return "0";
            case "0057": {                                        // login code to a phone
                String phone = r.s("PhoneNum");
                issue(need(phone), phone, "login");
                return "0";
            }
            case "0045":                                          // nickname
                checkNick(r.s("NickName"), s);
                s.p.put("NickName", r.s("NickName"));
                return "0";
            case "0067": case "0073":                             // confirm a code issued by 0003/0017/0033/0053/0075/0083
                apply(useCode(r.s("UserID"), r.s("AuthCode"), BINDING), o);
                return "0";
            case "0075": {                                        // registration code to a phone
                String tel = r.s("UserID");
                if (find(tel) != null) throw new Fail("1128");
                issue(null, tel, "register");
                return "0";
            }
            case "0077": {                                        // set a new password with the 0021 code
                Code c = useCode(r.s("UserID"), r.s("InspectCode"), Set.of("password"));
                if (r.s("Password").isEmpty()) throw new Fail("1112");
                c.u.p.put("Password", md5(r.s("Password")));
                endSessions(c.u, null);
                return "0";
            }
            case "0079": {                                        // bindings
                User u = need(r.s("UserID"));
                o.f("UserID", u.v("BindEmail")).f("EmailActive", u.v("EmailActive")).f("PhoneNum", u.v("BindPhoneNum"))
                        .f("PhoneActive", u.v("PhoneActive")).f("RegisterType", u.v("RegisterType"))
                        .f("CompanyEmail", "1".equals(u.v("CompanyEmailState")) ? u.v("CompanyEmail") : "");
                return "0";
            }
            case "0083":                                          // e-mail codes: 0/1 bind, 2/3 company, 3 registration
                return mailCode(r);
            case "0085": {                                        // HandleType 0 link an SNS account, 1 unlink
                if (r.s("HandleType").equals("1")) {
                    if (!s.sns.removeIf(l -> l[0].equals(r.s("ThirdPartyType")) && l[1].equals(r.s("ThirdPartyID")))) {
                        throw new Fail("1136");
                    }
                    return "0";
                }
                User u = need(r.s("UserID")), owner = snsOwner(r.s("ThirdPartyType"), r.s("ThirdPartyID"));
                if (owner != null && owner != u) throw new Fail("1144");
                u.sns.removeIf(l -> l[0].equals(r.s("ThirdPartyType")) && l[1].equals(r.s("ThirdPartyID")));
                u.sns.add(new String[]{r.s("ThirdPartyType"), r.s("ThirdPartyID"), r.s("ThirdPartyUserName"), r.s("ThirdPartyPassword")});
                return "0";
            }
            case "0087":                                          // SNS links
                sns(o, need(r.s("UserID")));
                return "0";
            case "0089": {                                        // settings
                Setting st = need(r.s("UserID")).settings.get(r.s("PropertyType") + "|" + r.s("BusinessID"));
                if (st != null) {
                    o.f("StartTime", st.start).f("EndTime", st.end);
                    st.items.forEach((k, v) -> o.o("Item").f("PropertyName", k).f("PropertyValue", v).c("Item"));
                }
                return "0";
            }
            case "0091": {
                Setting st = need(r.s("UserID")).settings.computeIfAbsent(r.s("PropertyType") + "|" + r.s("BusinessID"), k -> new Setting());
                st.start = r.s("StartTime");
                st.end = r.s("EndTime");
                for (Element e : r.all("Item")) st.items.put(Req.text(e, "PropertyName"), Req.text(e, "PropertyValue"));
                return "0";
            }
            case "0093": {                                        // one-key login: the phone whose SMS carried the Esn
                String phone = null;
                for (String[] m : sms) if (!r.s("Esn").isEmpty() && m[1].contains(r.s("Esn"))) phone = m[0];
                return oneKey(first(phone, r.s("PhoneNum")), r, o);
            }
            case "0227": {                                        // offline activation by the SMS text
                String phone = null;
                for (String[] m : sms) if (m[1].trim().equals(r.s("SmsContent"))) phone = m[0];
                return oneKey(phone, r, o);
            }
            case "0095":                                          // ids for accounts, created when unknown
                for (Element e : r.all("Item")) {
                    String acc = first(Req.text(e, "Account"), r.h("DeviceId"));
                    if (acc.isEmpty()) continue;
                    User u = find(acc);
                    if (u == null) u = newUser(acc, Req.text(e, "Type"));
                    o.o("Item").f("Account", acc).f("Type", Req.text(e, "Type")).f("UserID", u.id).c("Item");
                }
                return "0";
            case "0099": {                                        // user by nickname (or phone)
                User u = null;
                for (User x : users) if (u == null && x.v("NickName").equals(r.s("NickName"))) u = x;
                if (u == null) u = find(r.s("NickName"));
                if (u == null) throw new Fail("1139");
                user(o, "User", USER_FIELDS, u);
                return "0";
            }
            case "0203": {                                        // is someone logged in on this device
                boolean on = false;
                for (Sess x : sessions.values()) on |= x.expires > now() && x.device.equals(r.s("LoginDeviceId"));
                o.f("LoginState", on ? "1" : "0");
                return "0";
            }
            case "0209": case "0801": {                           // login answering LoginBean + User / UserInfo
                User u = need(r.s("UserID"));
                checkPassword(u, r.s("Password"));
                String[] l = login(u, r);
                o.f("PrivatePassword", u.v("PrivatePassword"));
                loginBean(o, u, u.id, l, false);
                user(o, code.equals("0209") ? "User" : "UserInfo", code.equals("0209") ? USER_FIELDS : INFO_FIELDS, u);
                sns(o, u);
                return "0";
            }
            case "0217": {                                        // login with uid + session
                User u = need(r.s("UserID"));
                Sess x = sessions.get(first(r.s("UIDSession"), r.h("Session")));
                if (x == null || x.u != u || x.expires < now()) throw new Fail("1163");
                x.expires = now() + SESSION_TTL;
                String sid = first(r.s("UIDSession"), r.h("Session"));
                loginBean(o, u, first(u.v("UserName"), u.id), new String[]{sid, "0", "" + now(), "" + SESSION_TTL / 1000}, true);
                user(o, "User", USER_FIELDS, u);
                sns(o, u);
                return "0";
            }
            case "0219": {                                        // labels: Type 1 delete, other types add
                Set<String> set = need(r.s("UserID")).labels.computeIfAbsent(r.s("BusinessID"), k -> new java.util.LinkedHashSet<>());
                for (Element e : r.all("Item")) {
                    String name = Req.text(e, "LabelName");
                    if (r.s("Type").equals("1")) {
                        set.remove(name);
                    } else if (!name.isEmpty()) {
                        set.add(name);
                        labelIds.putIfAbsent(name, "" + (labelIds.size() + 1));
                    }
                }
                return "0";
            }
            case "0221":
                for (String name : need(r.s("UserID")).labels.getOrDefault(r.s("BusinessID"), Set.of())) {
                    o.o("Item").f("LabelId", labelIds.get(name)).f("LabelName", name).c("Item");
                }
                return "0";
            case "0223":
                for (User u : users) {
                    if (u.labels.getOrDefault(r.s("BusinessID"), Set.of()).contains(r.s("LabelName"))) {
                        o.o("Item").f("UserID", u.id).f("NickName", u.v("NickName")).c("Item");
                    }
                }
                return "0";
            case "0233": {                                        // one field: 1 nickname 2 mood 3 sex 4 birthday 5 school 6 company
                String field = Map.of("1", "NickName", "2", "Mood", "3", "Sex", "4", "BirthDay", "5", "College", "6", "Company")
                        .get(r.s("Type"));
                if (field == null) throw new Fail("1116");
                if (field.equals("NickName")) checkNick(r.s("Value"), s);
                s.p.put(field, r.s("Value"));
                return "0";
            }
            case "0207": {                                        // publish a status: its items are recorded
                User u = need(first(r.s("UserID"), r.h("UserGid")));
                for (Element e : r.all("Item")) {
                    u.statuses.add(new String[]{Req.text(e, "BusinessID"), Req.text(e, "FunctionID")});
                }
                log("status of " + u.id + ": " + u.statuses.size() + " item(s)");
                return "0";
            }
            case "0225": {                                        // login by user id + session key: a new session
                User u = need(r.s("UserID"));
                Sess x = sessions.get(first(r.s("SessionId"), r.h("Session")));
                if (x == null || x.u != u || x.expires < now()) throw new Fail("1163");
                String[] l = login(u, r);
                o.f("UserID", u.id).f("SessionId", l[0]).f("UserName", u.v("UserName")).f("PrivatePassword", u.v("PrivatePassword"))
                        .f("ProtectPassword", u.v("ProtectPassword")).f("IsActivate", u.v("ActivateType")).f("IsFirstLogin", l[1]);
                return "0";
            }
            case "0231": {                                        // offline registration: the phone sent its Esn by SMS
                String phone = r.s("PhoneNum");
                boolean sent = false;
                for (String[] m : sms) sent |= m[0].equals(phone) && !r.s("SmsContent").isEmpty() && m[1].contains(r.s("SmsContent"));
                if (!sent) throw new Fail("1156");
                User u = find(phone);
                if (u == null) u = newUser(phone, "1");
                u.p.put("PhoneActive", "1");
                u.p.put("ActivateType", "1");
                o.f("UserID", u.id).f("PhoneNum", phone);
                return "0";
            }
            case "0235": {                                        // version update: the app version in the header
                String ver = r.h("AppVersion"), key = first(r.h("UserGid"), r.h("DeviceId")) + "|" + r.s("BusinessID");
                if (!ver.matches("\\d+(\\.\\d+)*")) throw new Fail("1172");
                log("version of " + key + ": " + versions.put(key, ver) + " -> " + ver);
                return "0";
            }
            case "0237":                                          // SMS channel number
                o.f("SendSmsNum", CHANNEL);
                return "0";
            case "0239":                                          // registration, last step: nickname and password
                return registerDone(r, o);
            case "0241": {                                        // score and title
                User u = need(first(r.s("UserID"), r.h("UserGid")));
                String biz = business(r.s("BusinessID"));
                if (!u.score.containsKey(biz)) throw new Fail("1175");
                o.f("Score", u.score.get(biz)).f("Title", title(biz, u.score.get(biz)));
                return "0";
            }
            case "0243":                                          // a reported action adds the rule's points
                return addScore(need(r.h("UserGid")), business(r.s("BusinessID")), r.s("sw"), o);
            case "0245": {                                        // rules with today's progress
                User u = need(r.h("UserGid"));
                String biz = business(r.s("BusinessID"));
                roll(u);
                o.f("BusinessID", biz).f("Type", r.s("Type"));
                for (Rule x : rules.get(biz).values()) {
                    int cs = x.once ? (u.done.contains(biz + "|" + x.trans) ? x.points : 0) : u.today.getOrDefault(biz + "|" + x.trans, 0);
                    boolean fin = x.once ? u.done.contains(biz + "|" + x.trans) : cs >= x.limit;
                    o.o("st").f("sn", x.name).f("stn", x.trans).f("ls", x.limit).f("if", fin ? "1" : "0")
                            .f("in", x.isNew ? "1" : "0").f("cs", cs).c("st");
                }
                return "0";
            }
            case "0603":                                          // is the session (of UserID) alive
                if (!r.s("UserID").isEmpty() && find(r.s("UserID")) != s) throw new Fail("1163");
                return "0";
            case "0605":                                          // session + password (Type 1: of UserID)
                checkPassword(r.s("Type").equals("1") ? need(r.s("UserID")) : s, r.s("Password"));
                return "0";
            case "0607":                                          // which of these accounts exist
                for (Element e : r.all("UserID")) {
                    User u = find(e.getTextContent().trim());
                    o.o("Item").f("UserID", u == null ? "" : u.id).f("Result", u == null ? "0" : "1").c("Item");
                }
                return "0";
            case "0701":                                          // friends' data
                for (Element e : r.all("UserID")) {
                    User u = find(e.getTextContent().trim());
                    if (u == null) continue;
                    o.o("CoolUser").f("CoolUserID", u.id).f("AccountId", e.getTextContent().trim());
                    for (String k : new String[]{"NickName", "Sex", "Mood", "IconUrl", "VoiceUrl", "BindPhoneNum",
                            "BindEmail", "EmailActive", "PhoneActive", "ActivateType"}) o.f(k, u.v(k));
                    o.f("SnsID", u.sns.isEmpty() ? "" : u.sns.get(0)[1]).c("CoolUser");
                }
                return "0";
            default:
                log("unknown ProtocolCode " + code);
                return "1107";
        }
    }

    // ---------------------------------------------------------------- accounts and sessions

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String first(String a, String b) {
        return a == null || a.isEmpty() ? (b == null ? "" : b) : a;
    }

    /** MD5 hex of a password; a value that already is 32 hex digits (what the SDK sends) is kept. */
    static String md5(String v) {
        if (v.matches("[0-9a-fA-F]{32}")) return v.toLowerCase();
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(v.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private User find(String key) {
        if (key == null || key.isEmpty()) return null;
        for (User u : users) {
            if (u.id.equals(key)) return u;
            for (String n : u.names()) if (n.equalsIgnoreCase(key)) return u;
        }
        return null;
    }

    private User need(String key) {
        User u = find(key);
        if (u == null) throw new Fail("1102");
        return u;
    }

    private User newUser(String account, String registerType) {
        User u = new User("" + nextUser++);
        boolean mail = account.contains("@"), phone = account.matches("\\+?\\d{5,}");
        u.p.put("UserName", account);
        u.p.put("ActivateType", "0");
        u.p.put("RegisterType", first(registerType, mail ? "0" : phone ? "1" : "2"));
        if (mail) u.p.put("BindEmail", account);
        if (phone) u.p.put("BindPhoneNum", account);
        u.p.put("EmailActive", "0");
        u.p.put("PhoneActive", "0");
        users.add(u);
        log("account " + u.id + " created for '" + account + "'");
        return u;
    }

    private void checkPassword(User u, String password) {
        if (u.v("Password").isEmpty()) throw new Fail("1149");
        if (!md5(password).equals(u.v("Password"))) throw new Fail("1102");
    }

    private void checkNick(String nick, User self) {
        for (User u : users) {
            if (u != self && !nick.isEmpty() && u.v("NickName").equalsIgnoreCase(nick)) throw new Fail("1157");
        }
    }

    /** A live session's user, else 1163. */
    private User live(String sid) {
        Sess x = sessions.get(sid);
        if (x == null || x.expires < now()) throw new Fail("1163");
        return x.u;
    }

    /** Issues a session on the request's device: {session, first login "1"/"0", time, remaining seconds}. */
    private String[] login(User u, Req r) {
        String devId = r.h("DeviceId");
        Dev d = u.dev(devId);
        if (d != null && d.stopped) throw new Fail("1130");
        if (d == null && !devId.isEmpty()) {
            d = new Dev();
            d.id = devId;
            d.name = r.h("DeviceName");
            d.type = r.h("DeviceType");
            d.date = LocalDate.now().toString();
            u.devices.add(d);
        }
        Sess x = new Sess();
        x.u = u;
        x.device = devId;
        x.expires = now() + SESSION_TTL;
        String sid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(sid, x);
        return new String[]{sid, u.logins++ == 0 ? "1" : "0", "" + now(), "" + SESSION_TTL / 1000};
    }

    /** Ends the user's sessions (on one device, or all when device is null). */
    private void endSessions(User u, String device) {
        sessions.values().removeIf(x -> x.u == u && (device == null || x.device.equals(device)));
    }

    private Dev device(User u, String id) {
        Dev d = u.dev(id);
        if (d == null) throw new Fail("1167");
        return d;
    }

    private void loginBean(X o, User u, String uid, String[] l, boolean withPassword) {
        o.o("LoginBean").f("UserID", uid).f("UserName", u.v("UserName")).f("LoginSession", l[0])
                .f("IsActivate", u.v("ActivateType")).f("IsStop", "0").f("RemainTime", l[3]).f("IsFirstLogin", l[1])
                .f("Time", l[2]).f("IsNewUser", l[1]).f("Password", withPassword ? u.v("Password") : "").c("LoginBean");
    }

    private void user(X o, String tag, String[] fields, User u) {
        o.o(tag);
        for (String k : fields) o.f(k, k.equals("UserID") ? u.id : u.v(k));
        o.c(tag);
    }

    private void sns(X o, User u) {
        for (String[] l : u.sns) {
            o.o("Item").f("ThirdPartyType", l[0]).f("ThirdPartyID", l[1]).f("ThirdPartyUserName", l[2])
                    .f("ThirdPartyPassword", l[3]).c("Item");
        }
    }

    private User snsOwner(String type, String id) {
        for (User u : users) for (String[] l : u.sns) if (l[0].equals(type) && l[1].equals(id)) return u;
        return null;
    }

    private String snsLogin(Req r, X o) {
        String type = r.s("ThirdPartyType"), id = r.s("ThirdPartyID"), name = r.s("ThirdPartyUserName");
        User u = snsOwner(type, id);
        boolean created = false;
        if (r.s("HandleStep").equals("2")) {
            if (u == null) u = need(first(r.s("UserID"), r.h("UserGid")));
            if (r.s("NewPassword").isEmpty()) throw new Fail("1112");
            u.p.put("Password", md5(r.s("NewPassword")));
        } else if (u == null) {
            if (id.isEmpty()) throw new Fail("1125");
            u = newUser("", "3");
            u.p.put("NickName", name);
            u.sns.add(new String[]{type, id, name, r.s("ThirdPartyPassword")});
            created = true;
        } else {
            for (String[] l : u.sns) {
                if (l[0].equals(type) && l[1].equals(id) && !l[3].isEmpty() && !l[3].equals(r.s("ThirdPartyPassword"))) {
                    throw new Fail("1125");
                }
            }
        }
        String[] l = login(u, r);
        o.f("UserID", u.id).f("UserName", first(u.v("UserName"), name)).f("SessionId", l[0]).f("Time", l[2])
                .f("IsFirstLogin", l[1]).f("IsNewUser", created ? "1" : "0").f("RemainTime", l[3])
                .f("IsActivate", u.v("ActivateType")).f("PrivatePassword", u.v("PrivatePassword")).f("SnsID", id);
        return "0";
    }

    /** One-key login of a phone: 1150 new account (Type 1), 1149 account without password (Type 2), 1148 has one. */
    private String oneKey(String phone, Req r, X o) {
        if (phone == null || phone.isEmpty()) throw new Fail("1156");
        User u = find(phone);
        String rc = "1149", type = "2", isNew = "0";
        if (u == null) {
            u = newUser(phone, "1");
            u.p.put("PhoneActive", "1");
            u.p.put("ActivateType", "1");
            rc = "1150";
            type = "1";
            isNew = "1";
        } else if (!u.v("Password").isEmpty()) {
            o.f("PhoneNum", phone).f("Type", "0");
            return "1148";
        }
        String[] l = login(u, r);
        o.f("UserID", u.id).f("SessionId", l[0]).f("PhoneNum", phone).f("Type", type).f("Time", l[2]).f("IsNewUser", isNew)
                .f("BusinessID", r.s("BusinessID"));
        return rc;
    }

    private String registerDone(Req r, X o) {
        String acc = r.s("Account");
        if (!verified.contains(acc.toLowerCase())) throw new Fail("1147");
        if (find(acc) != null) throw new Fail("1128");
        if (r.s("Password").isEmpty() || r.s("NickName").isEmpty()) throw new Fail("1108");
        checkNick(r.s("NickName"), null);
        User u = newUser(acc, "");
        u.p.put("ActivateType", "1");
        u.p.put(acc.contains("@") ? "EmailActive" : "PhoneActive", "1");
        u.p.put("Password", md5(r.s("Password")));
        u.p.put("NickName", r.s("NickName"));
        u.p.put("PrivatePassword", r.s("PrivatePassword"));
        verified.remove(acc.toLowerCase());
        String[] l = login(u, r);
        o.f("UserID", u.id).f("NickName", u.v("NickName")).f("SessionId", l[0]).f("PrivatePassword", u.v("PrivatePassword"))
                .f("RemainTime", l[3]);
        return "0";
    }

    // ---------------------------------------------------------------- codes and bindings

    private void issue(User u, String target, String purpose) {
        codes.removeIf(c -> c.target.equalsIgnoreCase(target) && c.purpose.equals(purpose));
        Code c = new Code();
        c.u = u;
        c.target = target;
        c.purpose = purpose;
        c.code = String.format("%06d", random.nextInt(1000000));
        c.expires = now() + CODE_TTL;
        codes.add(c);
        log("code " + c.code + " for " + target + " (" + purpose + (u == null ? "" : ", account " + u.id) + ")");
    }

    /** Takes the code sent to who (a target, or any name of its account): 1133 wrong, 1134 expired. */
    private Code useCode(String who, String code, Set<String> purposes) {
        User u = find(who);
        for (Code c : codes) {
            if (purposes.contains(c.purpose) && c.code.equals(code)
                    && (c.target.equalsIgnoreCase(who) || (u != null && c.u == u))) {
                codes.remove(c);
                if (c.expires < now()) throw new Fail("1134");
                return c;
            }
        }
        throw new Fail("1133");
    }

    /** What a confirmed code does. */
    private void apply(Code c, X o) {
        switch (c.purpose) {
            case "register":
                if (find(c.target) != null) throw new Fail("1114");
                verified.add(c.target.toLowerCase());
                break;
            case "activate":
                c.u.p.put("ActivateType", "1");
                if (c.u.v("UserName").equals(c.u.v("BindEmail"))) c.u.p.put("EmailActive", "1");
                if (c.u.v("UserName").equals(c.u.v("BindPhoneNum"))) c.u.p.put("PhoneActive", "1");
                break;
            case "email":
            case "phone": {
                String field = c.purpose.equals("email") ? "BindEmail" : "BindPhoneNum";
                User other = find(c.target);
                if (other != null && other != c.u) throw new Fail("1137");
                c.u.p.put(field, c.target);
                c.u.p.put(c.purpose.equals("email") ? "EmailActive" : "PhoneActive", "1");
                break;
            }
            default: {                                            // company: the e-mail's domain is the company
                String domain = c.target.substring(c.target.indexOf('@') + 1).toLowerCase();
                c.u.p.put("CompanyEmail", c.target);
                c.u.p.put("CompanyEmailState", "1");
                c.u.p.put("CompanyId", "" + (100 + Math.abs(domain.hashCode() % 900)));
                c.u.p.put("CompanyName", domain);
                o.f("CompanyId", c.u.v("CompanyId")).f("CompanyName", domain);
            }
        }
    }

    /** Binds a phone/e-mail/company address as unconfirmed and sends it a code. */
    private void pending(User u, String field, String state, String value, String purpose) {
        if (value.isEmpty()) throw new Fail("1107");
        User other = find(value);
        if (other != null && (other != u || "1".equals(u.v(state)) && value.equalsIgnoreCase(u.v(field)))) {
            throw new Fail("1137");
        }
        u.p.put(field, value);
        u.p.put(state, "0");
        issue(u, value, purpose);
    }

    private String mailCode(Req r) {
        String type = r.s("ActivateType"), id = first(r.s("UserID"), r.h("UserGid")), mail = r.s("UserEmail");
        User u = find(id);
        if (type.equals("3") && (u == null || !mail.contains("@"))) {     // registration of an e-mail or phone
            if (u != null) throw new Fail("1128");
            if (id.isEmpty()) throw new Fail("1108");
            issue(null, id, "register");
        } else if (type.equals("2") || type.equals("3")) {
            pending(need(id), "CompanyEmail", "CompanyEmailState", mail, "company");
        } else {
            pending(need(id), "BindEmail", "EmailActive", mail, "email");
        }
        return "0";
    }

    /** 0017/0021/0047 by ActivateType: 0/1 account activation, 2 password reset, 3/4 e-mail, 5 phone, 6 company again. */
    private void link(User u, String type) {
        switch (type) {
            case "0": case "1":
                if (type.equals("0") && u.v("ActivateType").equals("1")) throw new Fail("1123");
                issue(u, first(u.v("UserName"), u.id), "activate");
                break;
            case "2": {
                String to = first("1".equals(u.v("EmailActive")) ? u.v("BindEmail") : "1".equals(u.v("PhoneActive"))
                        ? u.v("BindPhoneNum") : u.v("UserName"), u.id);
                issue(u, to, "password");
                log("password reset link: http://127.0.0.1:" + port + "/reset?user=" + u.id + "&code=" + lastCode(to));
                break;
            }
            default: {
                String[] f = type.equals("5") ? new String[]{"BindPhoneNum", "phone"}
                        : type.equals("6") ? new String[]{"CompanyEmail", "company"} : new String[]{"BindEmail", "email"};
                if (!type.matches("[3-6]")) throw new Fail("1107");
                if (u.v(f[0]).isEmpty()) throw new Fail("1136");
                issue(u, u.v(f[0]), f[1]);
            }
        }
    }

    private void unbind(User u, String type, String name) {
        String[] f = type.equals("0") ? new String[]{"BindEmail", "EmailActive"} : type.equals("1")
                ? new String[]{"BindPhoneNum", "PhoneActive"} : type.equals("3") ? new String[]{"CompanyEmail", "CompanyEmailState"} : null;
        if (f == null) throw new Fail("1107");
        if (u.v(f[0]).isEmpty() || !u.v(f[0]).equalsIgnoreCase(name)) throw new Fail("1136");
        u.p.put(f[0], "");
        u.p.put(f[1], "0");
        if (type.equals("3")) {
            u.p.put("CompanyId", "");
            u.p.put("CompanyName", "");
        }
    }

    private String uploaded(String fileId) {
        if (!files.containsKey(fileId)) throw new Fail("1171");
        return fileUrl(fileId);
    }

    // ---------------------------------------------------------------- score

    private String business(String id) {
        if (!rules.containsKey(id)) throw new Fail("1180");
        return id;
    }

    private String title(String biz, int score) {
        Map.Entry<Integer, String> e = titles.getOrDefault(biz, new TreeMap<>()).floorEntry(score);
        return e == null ? "" : e.getValue();
    }

    private void roll(User u) {
        if (!u.day.equals(LocalDate.now())) {
            u.today.clear();
            u.day = LocalDate.now();
        }
    }

    /** 1177 unknown rule, 1179 one-time rule already counted, 1178 today's limit of the rule reached. */
    private String addScore(User u, String biz, String way, X o) {
        Rule x = rules.get(biz).get(way);
        if (x == null) throw new Fail("1177");
        roll(u);
        String key = biz + "|" + way;
        int add;
        if (x.once) {
            if (!u.done.add(key)) throw new Fail("1179");
            add = x.points;
        } else {
            int got = u.today.getOrDefault(key, 0);
            if (got >= x.limit) throw new Fail("1178");
            add = Math.min(x.points, x.limit - got);
            u.today.put(key, got + add);
        }
        int total = u.score.merge(biz, add, Integer::sum);
        log("score of " + u.id + " +" + add + " for " + way + " = " + total);
        o.f("AddScore", add).f("cs", total).f("Title", x.name);
        return "0";
    }

    public static void main(String[] args) throws IOException {
        AccountServer s = args.length > 1 ? new AccountServer(new File(args[1])) : new AccountServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        log("account server on " + s.accountUrl() + ", uploads on " + s.uploadUrl());
    }
}
