/*
 * Stand-in for the servers the app talks to (mobile.server.example, mobile.newsreader.example,
 * mobile.newsstand.example, mobile.example, msg.example, msg.epaper.example, msg.news.example,
 * update.example), which cannot be had. One HTTP server on the loopback address answers them all;
 * stubs/hosts maps the names to it. Answers are built from data.xml (beside this file) and from
 * per-uid state kept in memory: subscriptions, trials, posted comments.
 * A subscription is a purchase: sub.do?op=1 answers unpaid (-111) unless a test's own pay(uid) call set it paid.
 *
 * data.xml: <data lastmodify update> (update = newest client version, 4 numbers) holding
 *   <category id name> <paper id name price intro send skin rec> <issue date>
 *     <article section title source [topic] [note] [link]>body</article> <photo caption/>
 *     <video caption/> <audio caption/>;
 *   <channel id name> <news id title source time [paper]>body</news>;
 *   <topic id title brief> <comment who time>text</comment>.
 * Images, the video (an MP4 box of noise) and the audio clip (silent MP3 frames) are generated.
 *
 * Newsstand links are absolute, under http://mobile.server.example/na/mncp/nas/. The uid is the Phone-Num header, else the did parameter. The file name of the path picks the
 * answer; the host is not needed, as review.do (the one path on two hosts) differs by method.
 *   gid.do                new uid: <response result="0" uid/>
 *   na.do                 newsstand tabs 推荐/更多/已订阅 (block 1) linking list.do?lid=rec|more|sub
 *   list.do?lid=rec|sub   recommended / this uid's papers (block 3); lid=more: category grid
 *                         (block 10) linking list.do?cat=<id>, the papers of a category (block 3)
 *   info.do?pid           paper info (block 6) and the buttons fitting this uid: 1001 sub.do?op=1,
 *                         1002 try.do (until tried), 1003 sub.do?op=2
 *   sub.do?pid&op=1|2     110 subscribed, 111 already, -111 failed or unpaid; 100 unsubscribed,
 *                         101 already unsubscribed, 102 never subscribed, -101 failed
 *   try.do?pid            0, or 1 when the paper or the uid is unknown
 *   img.do?id             a generated PNG (any host)
 *   dl_inq.do             the issues due to this uid, see below
 *   /xeb/<msgId>.xeb      the issue file, with Range (206, Content-Range)
 *   channels.do           news channels (block 11) linking http://mobile.example/sif/news.do?ch=<id>
 *   news.do?ch&pageSize&pageNum   a page of news (block 12) linking detail.do?id (HTML)
 *   topic.do?fn=all|usr   all topics / those this uid commented on: <block type="7"> with
 *                         <item id title subtitle=brief href=review.do?topicId=..>
 *   review.do GET ?topicId&pageNum   10 comments a page, newest first (block 8); each item's 4th
 *                         text is the comment count, which the app compares with its loaded count
 *   review.do POST topicId&comment   keeps the comment: <response result="0"/>
 *   ver_inp.do?clientVer  an item when data's update is newer, linking /update/apk/<ver>.apk
 *   stat_rep.do           recorded in reports: <response result="0"/>
 *
 * dl_inq.do: request GET http://mobile.server.example/na/mncp/npdis/dl_inq.do + the usual
 * parameters, uid from the Phone-Num header (or did); no other parameter. Answer:
 *   <response result="0"><time value="3600000"/><item msgId="p001_20120720"
 *     name="晨光日报 2012-07-20" href="http://mobile.server.example/xeb/p001_20120720.xeb"
 *     productId="p001" productName="晨光日报" time="2012-07-20 06:00:00" filesize="<bytes>"
 *     title="<category>" updateType="0" SkinId="1"/>...</response>
 * Items: every issue of the subscribed papers and the latest issue of each tried paper, each time
 * (the app leaves out the issues it holds, queues or deleted). Without a uid the list is empty.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandInServer implements AutoCloseable {
    private static final String NAS = "http://mobile.server.example/na/mncp/nas/";
    private static final String SIF = "http://mobile.example/sif/";
    private static final Charset GBK = Charset.forName("GBK");

    private static final class User {
        final Set<String> subs = new LinkedHashSet<>(), left = new LinkedHashSet<>(), tried = new LinkedHashSet<>(),
                topics = new LinkedHashSet<>();
        int rev;
        boolean paid;
    }

    private record Reply(int code, String type, byte[] body, String range) {
    }

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Element data;
    private final Map<String, Element> papers = new LinkedHashMap<>(), issues = new HashMap<>(), news = new HashMap<>(),
            topics = new LinkedHashMap<>();
    private final Map<String, List<String[]>> comments = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** stat_rep.do reports, each "uid name productId msgId result". */
    public final List<String> reports = new ArrayList<>();
    private int lastUid = 100000;

    public StandInServer(int port) throws Exception {
        try (InputStream in = StandInServer.class.getResourceAsStream("data.xml")) {
            data = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
        for (Element p : all(data, "paper")) {
            papers.put(p.getAttribute("id"), p);
            for (Element i : all(p, "issue")) {
                issues.put(msgId(i), i);
            }
        }
        for (Element n : all(data, "news")) {
            news.put(n.getAttribute("id"), n);
        }
        for (Element t : all(data, "topic")) {
            List<String[]> list = new ArrayList<>();
            for (Element c : all(t, "comment")) {
                list.add(new String[] {c.getTextContent(), c.getAttribute("time"), c.getAttribute("who")});
            }
            topics.put(t.getAttribute("id"), t);
            comments.put(t.getAttribute("id"), list);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        System.out.println("stand-in server running");
    }

    /** Marks the uid as paid for its subscriptions; only tests call it. */
    public synchronized void pay(String uid) {
        users.computeIfAbsent(uid, k -> new User()).paid = true;
    }

    @Override
    public void close() {
        server.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            synchronized (this) {
                r = answer(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = new Reply(500, "text/plain", String.valueOf(e).getBytes(UTF_8), null);
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        if (r.range != null) {
            ex.getResponseHeaders().set("Content-Range", r.range);
        }
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
    }

    private Reply answer(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getPath(), name = path.substring(path.lastIndexOf('/') + 1);
        boolean post = ex.getRequestMethod().equals("POST");
        Map<String, String> q = params(uri.getRawQuery());
        if (post) {
            params(new String(ex.getRequestBody().readAllBytes(), UTF_8)).forEach(q::putIfAbsent);
        }
        String uid = ex.getRequestHeaders().getFirst("Phone-Num");
        uid = uid != null ? uid : q.get("did");
        User u = uid == null ? null : users.computeIfAbsent(uid, k -> new User());
        String lm = data.getAttribute("lastmodify") + (u == null ? "" : "." + u.rev);
        Element p = papers.get(q.getOrDefault("pid", ""));
        switch (name) {
        case "gid.do":
            users.put(String.valueOf(++lastUid), new User());
            return xml("response", "", "result", "0", "uid", String.valueOf(lastUid));
        case "na.do":
            return xml("page", block("1", tab("rec", "推荐") + tab("more", "更多") + tab("sub", "已订阅")), "result", "0",
                    "lastmodify", lm);
        case "list.do":
            return xml("page", paperList(u, q), "result", "0", "lastmodify", lm);
        case "info.do":
            return p == null ? missing() : xml("page", info(u, p), "result", "0", "lastmodify", lm);
        case "sub.do":
            return xml("response", "", "result", String.valueOf(subscribe(u, q.get("pid"), "2".equals(q.get("op")))));
        case "try.do":
            if (u != null && p != null) {
                u.tried.add(q.get("pid"));
            }
            return xml("response", "", "result", u != null && p != null ? "0" : "1");
        case "img.do":
            String id = q.getOrDefault("id", "");
            return new Reply(200, "image/png", id.startsWith("cover") ? png(id, 120, 160) : png(id, 80, 60), null);
        case "dl_inq.do":
            return xml("response", "<time value=\"3600000\"/>" + due(u), "result", "0");
        case "channels.do":
            List<Element> chs = all(data, "channel");
            return xml("page", block("11", chs.stream().map(c -> tag("item", "title", c.getAttribute("name"), "href",
                    SIF + "news.do?ch=" + c.getAttribute("id")) + "/>").collect(Collectors.joining()),
                    "totalnum", String.valueOf(chs.size())), "result", "0", "lastmodify", data.getAttribute("lastmodify"));
        case "news.do":
            Element ch = byId(all(data, "channel"), q.get("ch"));
            return ch == null ? missing() : xml("page", newsPage(all(ch, "news"), q), "result", "0");
        case "detail.do":
            Element n = news.get(q.getOrDefault("id", ""));
            return n == null ? missing() : new Reply(200, "text/html; charset=UTF-8", article(n).getBytes(UTF_8), null);
        case "topic.do":
            boolean mine = "usr".equals(q.get("fn"));
            List<Element> ts = topics.values().stream()
                    .filter(t -> !mine || u != null && u.topics.contains(t.getAttribute("id"))).toList();
            return xml("page", block("7", ts.stream().map(t -> tag("item", "id", t.getAttribute("id"), "title",
                    t.getAttribute("title"), "subtitle", t.getAttribute("brief"), "href",
                    "http://msg.epaper.example/sjbmsg/mncp/iapwis/review.do?topicId=" + t.getAttribute("id")) + "/>")
                    .collect(Collectors.joining()), "totalnum", String.valueOf(ts.size())), "result", "0");
        case "review.do":
            Element t = topics.get(q.getOrDefault("topicId", ""));
            if (post) {
                String c = q.getOrDefault("comment", "");
                if (t != null && !c.isEmpty()) {
                    comments.get(t.getAttribute("id")).add(new String[] {c,
                            new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), uid == null ? "匿名" : uid});
                    if (u != null) {
                        u.topics.add(t.getAttribute("id"));
                    }
                }
                return xml("response", "", "result", t != null && !c.isEmpty() ? "0" : "1");
            }
            return t == null ? missing() : xml("page", reviews(t, num(q.get("pageNum"), 1)), "result", "0");
        case "ver_inp.do":
            return xml("response", update(q.getOrDefault("clientVer", "")), "result", "0");
        case "stat_rep.do":
            reports.add(String.join(" ", uid, q.getOrDefault("name", "").replaceFirst("\\.[^.]*$", ""), q.get("productId"),
                    q.get("msgId"), q.get("result")));
            return xml("response", "", "result", "0");
        default:
            if (path.startsWith("/xeb/") && issues.containsKey(name.replaceFirst("\\.xeb$", ""))) {
                return ranged(ex, name.replaceFirst("\\.xeb$", ""));
            }
            if (path.equals("/update/apk/" + data.getAttribute("update") + ".apk")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    zip.putNextEntry(new ZipEntry("version.txt"));
                    zip.write(data.getAttribute("update").getBytes(UTF_8));
                }
                return new Reply(200, "application/vnd.android.package-archive", out.toByteArray(), null);
            }
            return missing();
        }
    }

    private static String tab(String lid, String caption) {
        return tag("item", "href", NAS + "list.do?lid=" + lid) + ">" + tag("text", "value", caption) + "/></item>";
    }

    private String paperList(User u, Map<String, String> q) {
        String lid = q.getOrDefault("lid", "");
        List<Element> cats = all(data, "category"), list;
        if (lid.equals("more")) {
            return block("10", cats.stream().map(c -> tag("item", "href", NAS + "list.do?cat=" + c.getAttribute("id"),
                    "num", String.valueOf(all(c, "paper").size())) + ">" + tag("text", "value", c.getAttribute("name"))
                    + "/></item>").collect(Collectors.joining()));
        }
        Element cat = byId(cats, q.get("cat"));
        String title = cat != null ? cat.getAttribute("name") : lid.equals("sub") ? "已订阅" : "推荐";
        if (cat != null) {
            list = all(cat, "paper");
        } else if (lid.equals("sub")) {
            list = u == null ? List.of() : u.subs.stream().map(papers::get).toList();
        } else {
            list = papers.values().stream().filter(p -> p.getAttribute("rec").equals("1")).toList();
        }
        return block("3", list.stream().map(p -> tag("item", "id", p.getAttribute("id"), "title", p.getAttribute("name"),
                "href", NAS + "info.do?pid=" + p.getAttribute("id")) + ">" + tag("img", "src", NAS + "img.do?id=cover_"
                + p.getAttribute("id")) + "/>" + tag("text", "name", "简介", "value", p.getAttribute("intro")) + "/></item>")
                .collect(Collectors.joining()), "title", title);
    }

    private String info(User u, Element p) {
        String id = p.getAttribute("id"), b = NAS + "sub.do?pid=" + id + "&op=";
        String item = tag("item", "title", p.getAttribute("name")) + ">" + tag("img", "src", NAS + "img.do?id=cover_" + id)
                + "/>" + tag("text", "name", "价格", "value", p.getAttribute("price")) + "/>" + tag("text", "name", "简介",
                "value", p.getAttribute("intro")) + "/>" + tag("text", "name", "发送时间", "value", p.getAttribute("send"))
                + "/></item>";
        String buttons = u != null && u.subs.contains(id) ? tag("button", "type", "1003", "href", b + "2") + "/>"
                : tag("button", "type", "1001", "href", b + "1") + "/>" + (u != null && u.tried.contains(id) ? ""
                : tag("button", "type", "1002", "href", NAS + "try.do?pid=" + id) + "/>");
        return block("6", item) + buttons;
    }

    private int subscribe(User u, String pid, boolean off) {
        if (u == null || !papers.containsKey(pid) || !off && !u.paid) {
            return off ? -101 : -111;
        }
        if (off && !u.subs.contains(pid)) {
            return u.left.contains(pid) ? 101 : 102;
        }
        if (!off && u.subs.contains(pid)) {
            return 111;
        }
        (off ? u.subs : u.left).remove(pid);
        (off ? u.left : u.subs).add(pid);
        u.rev++;
        return off ? 100 : 110;
    }

    private String due(User u) {
        Set<String> ids = new LinkedHashSet<>();
        for (String pid : u == null ? Set.<String>of() : u.subs) {
            all(papers.get(pid), "issue").forEach(i -> ids.add(msgId(i)));
        }
        for (String pid : u == null ? Set.<String>of() : u.tried) {
            List<Element> is = all(papers.get(pid), "issue");
            ids.add(msgId(is.get(is.size() - 1)));
        }
        StringBuilder b = new StringBuilder();
        for (String id : ids) {
            Element i = issues.get(id), p = (Element) i.getParentNode();
            b.append(tag("item", "msgId", id, "name", p.getAttribute("name") + " " + i.getAttribute("date"), "href",
                    "http://mobile.server.example/xeb/" + id + ".xeb", "productId", p.getAttribute("id"), "productName",
                    p.getAttribute("name"), "time", i.getAttribute("date") + " 06:00:00", "filesize",
                    String.valueOf(xeb(id).length), "title", ((Element) p.getParentNode()).getAttribute("name"),
                    "updateType", "0", "SkinId", p.getAttribute("skin"))).append("/>");
        }
        return b.toString();
    }

    private Reply ranged(HttpExchange ex, String id) {
        byte[] f = xeb(id);
        String range = ex.getRequestHeaders().getFirst("Range");
        int a = 0, z = f.length - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] s = range.substring(6).split("-", -1);
            a = Integer.parseInt(s[0].trim());
            z = s[1].isBlank() ? z : Math.min(z, Integer.parseInt(s[1].trim()));
            if (a > z) {
                return new Reply(416, "text/plain", new byte[0], "bytes */" + f.length);
            }
        }
        return range == null ? new Reply(200, "application/octet-stream", f, null) : new Reply(206,
                "application/octet-stream", Arrays.copyOfRange(f, a, z + 1), "bytes " + a + "-" + z + "/" + f.length);
    }

    private String newsPage(List<Element> all, Map<String, String> q) {
        int size = Math.max(1, num(q.get("pageSize"), 20)), from = Math.max(0, num(q.get("pageNum"), 1) - 1) * size;
        List<Element> page = all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
        return block("12", page.stream().map(n -> {
            String id = n.getAttribute("id"), top = SIF + "img.do?id=top_" + id;
            return tag("item", "id", id, "title", n.getAttribute("title"), "subtitle", n.getAttribute("source"), "href",
                    SIF + "detail.do?id=" + id, "img", SIF + "img.do?id=news_" + id, "pubtime", n.getAttribute("time"),
                    "pn", top, "topimg", top, "istop", "0") + "/>";
        }).collect(Collectors.joining()), "totalnum", String.valueOf(all.size()));
    }

    private String article(Element n) {
        Element p = papers.get(n.getAttribute("paper"));
        String body = n.getTextContent().isEmpty() ? n.getAttribute("title") : n.getTextContent();
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>" + esc(n.getAttribute("title"))
                + "</title></head><body><h3>" + esc(n.getAttribute("title")) + "</h3><p>" + esc(n.getAttribute("source") + " "
                + n.getAttribute("time")) + "</p><p>" + tag("img", "src", SIF + "img.do?id=news_" + n.getAttribute("id"))
                + "/></p><p>" + esc(body) + "</p>" + (p == null ? "" : "<p>" + tag("a", "href", NAS + "info.do?pid="
                + p.getAttribute("id") + "&x_type=na") + ">" + esc("订阅《" + p.getAttribute("name") + "》") + "</a></p>")
                + "</body></html>";
    }

    private String reviews(Element t, int pageNum) {
        List<String[]> cs = comments.get(t.getAttribute("id"));
        StringBuilder b = new StringBuilder();
        for (int k = (Math.max(1, pageNum) - 1) * 10; k < Math.min(Math.max(1, pageNum) * 10, cs.size()); k++) {
            String[] c = cs.get(cs.size() - 1 - k);
            b.append("<item>");
            for (String s : new String[] {c[0], c[1], c[2], String.valueOf(cs.size())}) {
                b.append(tag("text", "value", s)).append("/>");
            }
            b.append("</item>");
        }
        return block("8", b.toString(), "title", t.getAttribute("title"), "topicbrief", t.getAttribute("brief"),
                "totalnum", String.valueOf(cs.size()));
    }

    /** An item when data's update is newer than clientVer's version, compared as the app does. */
    private String update(String clientVer) {
        String[] v = clientVer.split("_"), mine, upd = data.getAttribute("update").split("\\.");
        if (v.length != 5 || !v[3].startsWith("v") || v[3].lastIndexOf('.') < 2) {
            return "";
        }
        mine = v[3].substring(1, v[3].lastIndexOf('.')).split("\\.");
        for (int i = 0; i < mine.length && i < upd.length; i++) {
            int c = Integer.compare(num(upd[i], 0), num(mine[i], 0));
            if (c < 0) {
                return "";
            }
            if (c > 0) {
                v[3] = "v" + data.getAttribute("update");
                return tag("item", "title", String.join("_", v), "href", "http://update.example/update/apk/"
                        + data.getAttribute("update") + ".apk") + "/>";
            }
        }
        return "";
    }

    /** The issue file, built once. */
    private byte[] xeb(String msgId) {
        return files.computeIfAbsent(msgId, k -> buildIssue(issues.get(k)));
    }

    /**
     * Images, notes (text, LZO), photos (pages holding a picture, before the cover so that flips
     * from an article never reach them) and clips come first, then the cover (5), the index (6, GBK
     * XHTML), one page (0) per article and one per clip, each page LZO-compressed GBK.
     */
    private byte[] buildIssue(Element issue) {
        Element p = (Element) issue.getParentNode();
        String key = msgId(issue);
        List<Element> arts = all(issue, "article"), photos = all(issue, "photo"), media = all(issue, "video");
        media.addAll(all(issue, "audio"));
        XebWriter w = new XebWriter();
        int[] img = new int[arts.size()], note = new int[arts.size()], photo = new int[photos.size()],
                clip = new int[media.size()];
        for (int i = 0; i < arts.size(); i++) {
            img[i] = w.add(1, 0, png(key + i, 240, 160), false);
            String n = arts.get(i).getAttribute("note");
            note[i] = n.isEmpty() ? 0 : w.add(2, 0, n.getBytes(GBK), true);
        }
        for (int i = 0; i < photos.size(); i++) {
            photo[i] = w.add(0, XebWriter.PAGE | XebWriter.PICTURE, png(key + "photo" + i, 240, 160), false);
        }
        for (int i = 0; i < media.size(); i++) {
            clip[i] = w.add(3, 0, media.get(i).getTagName().equals("video") ? mp4() : mp3(), false);
        }
        int page = w.add(5, XebWriter.PAGE, png("cover_" + p.getAttribute("id"), 120, 160), false) + 2;
        StringBuilder toc = new StringBuilder("<html><head><title>目录</title></head><body>");
        for (int i = 0; i < arts.size(); i++) {
            Element a = arts.get(i);
            toc.append(tag("img", "block_id", String.valueOf(img[i]), "width", "240", "height", "160")).append("/>")
                    .append(entry(a.getAttribute("section"), page + i, a.getAttribute("title"), a.getAttribute("source")));
        }
        for (int i = 0; i < photos.size(); i++) {
            toc.append(entry("图片", photo[i], photos.get(i).getAttribute("caption"), p.getAttribute("name")));
        }
        for (int i = 0; i < media.size(); i++) {
            toc.append(entry(mediaName(media.get(i)), page + arts.size() + i, media.get(i).getAttribute("caption") + "|"
                    + mediaName(media.get(i)), p.getAttribute("name")));
        }
        w.add(6, XebWriter.PAGE, (toc + "</body></html>").getBytes(GBK), true);
        for (int i = 0; i < arts.size(); i++) {
            Element a = arts.get(i);
            String s = "<p>" + tag("img", "block_id", String.valueOf(img[i]), "width", "240", "height", "160") + "/></p><p>"
                    + esc(a.getTextContent()) + "</p>" + link("pic", img[i], "查看图片");
            s += note[i] == 0 ? "" : link("text", note[i], "背景资料");
            s += a.getAttribute("topic").isEmpty() ? "" : "<p>" + tag("a", "x_type", "xeb_remark", "x_aid",
                    a.getAttribute("topic")) + ">参与讨论</a></p>";
            s += a.getAttribute("link").isEmpty() ? "" : "<p>" + tag("a", "href", a.getAttribute("link")) + ">相关链接</a></p>";
            s += i + 1 < arts.size() ? link("xeb_news", page + i + 1, "下一篇") : "";
            w.add(0, XebWriter.PAGE, page(a.getAttribute("title"), "<p>" + esc(a.getAttribute("source")) + "</p>" + s), true);
        }
        for (int i = 0; i < media.size(); i++) {
            boolean video = media.get(i).getTagName().equals("video");
            w.add(0, XebWriter.PAGE, page(media.get(i).getAttribute("caption") + "|" + mediaName(media.get(i)),
                    link(video ? "video-mp4" : "audio-mp3", clip[i], video ? "播放视频" : "播放音频")), true);
        }
        return w.toBytes();
    }

    private static String mediaName(Element m) {
        return m.getTagName().equals("video") ? "视频" : "音频";
    }

    private static String entry(String title, int id, String headline, String source) {
        return "<h3>" + tag("a", "title", title, "block_id", String.valueOf(id)) + "><span>" + esc(headline)
                + "</span></a><span>" + esc(source) + "</span></h3>";
    }

    private static String link(String type, int id, String text) {
        return "<p>" + tag("a", "x_type", type, "block_id", String.valueOf(id)) + ">" + text + "</a></p>";
    }

    private static byte[] page(String title, String body) {
        return ("<html><head><title>" + esc(title) + "</title></head><body><h2>" + esc(title.replaceFirst("\\|.*", ""))
                + "</h2>" + body + "</body></html>").getBytes(GBK);
    }

    /** A 256 KiB MP4 stand-in: its ftyp box, then an mdat box of noise (no playable frames). */
    private static byte[] mp4() {
        byte[] noise = new byte[256 * 1024];
        new Random(7).nextBytes(noise);
        return ByteBuffer.allocate(32 + noise.length).putInt(24).put("ftypisom".getBytes(UTF_8)).putInt(0x200)
                .put("isommp41".getBytes(UTF_8)).putInt(8 + noise.length).put("mdat".getBytes(UTF_8)).put(noise).array();
    }

    /** Eight silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, mono). */
    private static byte[] mp3() {
        byte[] f = new byte[417 * 8];
        for (int i = 0; i < f.length; i += 417) {
            f[i] = -1;
            f[i + 1] = (byte) 0xFB;
            f[i + 2] = (byte) 0x90;
            f[i + 3] = (byte) 0xC0;
        }
        return f;
    }

    private static String msgId(Element issue) {
        return ((Element) issue.getParentNode()).getAttribute("id") + "_" + issue.getAttribute("date").replace("-", "");
    }

    private static List<Element> all(Element e, String tag) {
        NodeList l = e.getElementsByTagName(tag);
        List<Element> r = new ArrayList<>();
        for (int i = 0; i < l.getLength(); i++) {
            r.add((Element) l.item(i));
        }
        return r;
    }

    private static Element byId(List<Element> l, String id) {
        return l.stream().filter(e -> e.getAttribute("id").equals(id)).findFirst().orElse(null);
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                m.putIfAbsent(kv.substring(0, i), decode(kv.substring(i + 1)));
            }
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** "<name k="v" ..." without its end, so callers add "/>" or ">". */
    private static String tag(String name, String... kv) {
        StringBuilder b = new StringBuilder("<").append(name);
        for (int i = 0; i < kv.length; i += 2) {
            b.append(' ').append(kv[i]).append("=\"").append(esc(kv[i + 1])).append('"');
        }
        return b.toString();
    }

    /** A block of the given type; num counts its items. */
    private static String block(String type, String items, String... kv) {
        String[] all = Arrays.copyOf(new String[] {"type", type, "num", String.valueOf(items.split("<item").length - 1)},
                4 + kv.length);
        System.arraycopy(kv, 0, all, 4, kv.length);
        return tag("block", all) + ">" + items + "</block>";
    }

    private static Reply xml(String root, String body, String... kv) {
        String s = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + tag(root, kv) + ">" + body + "</" + root + ">";
        return new Reply(200, "text/xml; charset=UTF-8", s.getBytes(UTF_8), null);
    }

    private static Reply missing() {
        return new Reply(404, "text/plain", "not found".getBytes(UTF_8), null);
    }

    /** A w x h PNG in a colour taken from key, with a light stripe pattern. */
    static byte[] png(String key, int w, int h) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
            int c = key.hashCode() & 0x7f7f7f | 0x404040;
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        int px = (x + y) / 6 % 4 == 0 ? 0xffffff : c;
                        z.write(new byte[] {(byte) (px >> 16), (byte) (px >> 8), (byte) px});
                    }
                }
            }
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(d, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] b) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(UTF_8));
        crc.update(b);
        d.writeInt(b.length);
        d.write(type.getBytes(UTF_8));
        d.write(b);
        d.writeInt((int) crc.getValue());
    }
}
