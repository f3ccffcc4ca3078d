/*
 * Stands in for the app's HTTP back end (not the real server, which cannot be had): a small server on
 * the JDK's com.sun.net.httpserver that keeps users, polls, votes, comments, follows, blocks, friend
 * requests, notifications and chat messages in memory, seeded from stubs/backend/seed.json (with the
 * users' pictures beside it), and poll and user images in a temporary folder. It answers the app's
 * POST endpoints (Constant.main + name) with JSON and serves stored images at uploads/polls/ and
 * uploads/users/.
 *
 * Run on its own with the README's command (exec:java -Dexec.mainClass=backend.BackendServer).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers each request under one lock, because handle is synchronized, so the in-memory lists,
 * maps and sets need no other guarding. A GET only fetches a stored image whose path matches
 * IMAGE_PATH. Every other request is parsed as a form or multipart body and checked against the
 * Client-Service and Auth-Key headers. Except for login, it must also carry a User-Id whose token,
 * handed out by login, equals the Auth-Code header; it is then dispatched in answer by the last
 * path segment. Listing endpoints cut rows into pages of PAGE rows from limit_from, obj writes
 * every value as a JSON string, and follows, blocks and reports are kept as "a:b" strings of
 * integer pks. An unknown endpoint gives a status 404 object with HTTP 200, while failed
 * authorization gives HTTP 401.
 */
public class BackendServer implements HttpHandler {

    // The same two values as the app's Constant.ClientService and Constant.AuthKey.
    static final String CLIENT_SERVICE = "frontend-client";
    static final String AUTH_KEY = "instavote-key";
    static final int PAGE = 20;

    static class User { int pk; String username, email, password, gender, profilePic, token; }
    static class Poll { int pk, userFk; String title, choice1, choice2, feedType, created; List<String> tags = new ArrayList<>(); }
    static class Vote { int userFk, pollFk, choice; }
    static class Comment { int userFk, pollFk; String text, created; }
    static class Tag { int pk; String name; }
    static class Notification { int pk, toFk, fromFk, refFk; String message, created; }
    static class FriendRequest { int pk, fromFk, toFk; String status = "0"; }
    static class Message { int senderFk, receiverFk; boolean read; String text, created; }
    static class Part { String filename; byte[] data; }

    private static final Pattern IMAGE_PATH = Pattern.compile(".*/uploads/(polls|users)/([\\w.-]+)");

    private final HttpServer server;
    private final Path imageDir;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final List<Poll> polls = new ArrayList<>();            // oldest first
    private final List<Vote> votes = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();      // oldest first
    private final List<Tag> tags = new ArrayList<>();
    private final List<Notification> notifications = new ArrayList<>();
    private final List<FriendRequest> requests = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();      // oldest first
    private final Set<String> follows = new HashSet<>();           // "follower:followed"
    private final Set<String> blocks = new LinkedHashSet<>();      // "blocker:blocked"
    private final Set<String> reports = new HashSet<>();           // "user:poll"
    private int nextPoll = 1, nextTag = 1, nextNotification = 1, nextRequest = 1;

    private BackendServer(int port) throws IOException {
        imageDir = Files.createTempDirectory("backend-images");
        Files.createDirectories(imageDir.resolve("polls"));
        Files.createDirectories(imageDir.resolve("users"));
        Path seedFile = Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json"));
        try (Reader in = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(in).getAsJsonObject();
            for (JsonElement e : seed.getAsJsonArray("users")) {
                JsonObject o = e.getAsJsonObject();
                User u = new User();
                u.pk = o.get("user_pk").getAsInt();
                u.username = o.get("username").getAsString();
                u.email = o.get("email").getAsString();
                u.password = o.get("password").getAsString();
                u.gender = o.get("gender").getAsString();
                u.profilePic = o.get("profile_pic").getAsString();
                if (!u.profilePic.isEmpty()) {   // the seed's pictures stand beside it
                    Files.copy(seedFile.resolveSibling(u.profilePic), imageDir.resolve("users").resolve(u.profilePic));
                }
                users.put(u.pk, u);
            }
            for (JsonElement e : seed.getAsJsonArray("tags")) {
                tagNamed(e.getAsString());
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = a free one). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        for (String kind : new String[] {"polls", "users"}) {
            File[] files = imageDir.resolve(kind).toFile().listFiles();
            for (File f : files == null ? new File[0] : files) {
                f.delete();
            }
            imageDir.resolve(kind).toFile().delete();
        }
        imageDir.toFile().delete();
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Back end stand-in at http://127.0.0.1:" + s.port() + "/");
    }

    // ---- HTTP ----

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("GET")) {
                Matcher m = IMAGE_PATH.matcher(path);
                Path file = m.matches() ? imageDir.resolve(m.group(1)).resolve(m.group(2)) : null;
                if (file == null || !Files.isRegularFile(file)) {
                    send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
                    send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
                }
                return;
            }
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> p = new HashMap<>();
            Map<String, Part> files = new HashMap<>();
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/")) {
                parseMultipart(body, contentType, p, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            JsonObject answer = authorized(ex, endpoint) ? answer(endpoint, p, files) : null;
            if (answer == null) {
                send(ex, 401, "application/json", obj("status", "401", "message", "Unauthorized.").toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private boolean authorized(HttpExchange ex, String endpoint) {
        if (!CLIENT_SERVICE.equals(ex.getRequestHeaders().getFirst("Client-Service"))
                || !AUTH_KEY.equals(ex.getRequestHeaders().getFirst("Auth-Key"))) {
            return false;
        }
        if (endpoint.equals("login")) {
            return true;
        }
        User u = user(toInt(ex.getRequestHeaders().getFirst("User-Id")));
        return u != null && u.token != null && u.token.equals(ex.getRequestHeaders().getFirst("Auth-Code"));
    }

    private JsonObject answer(String endpoint, Map<String, String> p, Map<String, Part> files) throws IOException {
        int me = num(p, "user_pk");
        switch (endpoint) {
            case "login": return login(p);
            case "view_all_poll": return pollPage(visiblePolls(me), me, p);
            case "view_my_following_poll": {
                List<Poll> list = new ArrayList<>();
                for (Poll poll : visiblePolls(me)) {
                    if (follows.contains(me + ":" + poll.userFk)) {
                        list.add(poll);
                    }
                }
                return pollPage(list, me, p);
            }
            case "view_my_poll": return profile(me, me, false, p);
            case "view_others_poll": return profile(me, num(p, "other_user_fk"), true, p);
            case "view_single_poll": return singlePoll(me, num(p, "poll_pk"));
            case "vote_poll": return vote(num(p, "user_fk"), num(p, "poll_fk"), num(p, "choice"));
            case "add_comment": return addComment(num(p, "user_fk"), num(p, "poll_fk"), str(p, "comment"));
            case "follow": return follow(num(p, "user_fk"), num(p, "other_user_fk"), str(p, "follow").equals("1"));
            case "report_poll":
                reports.add(num(p, "user_fk") + ":" + num(p, "poll_fk"));
                return result(true, "Poll reported");
            case "block_user": {
                int by = num(p, "blocked_by_user_fk"), who = num(p, "blocked_user_fk");
                if (user(who) == null) {
                    return result(false, "No such user");
                }
                blocks.add(by + ":" + who);
                return result(true, "User blocked");
            }
            case "get_blocked_users": {
                JsonArray list = new JsonArray();
                for (String b : blocks) {
                    String[] pair = b.split(":");
                    if (toInt(pair[0]) == me) {
                        User u = user(toInt(pair[1]));
                        list.add(obj("user_pk", u.pk, "username", u.username, "profile_pic", u.profilePic));
                    }
                }
                JsonObject o = new JsonObject();
                o.add("users", list);
                return o;
            }
            case "unblock":
                return blocks.remove(me + ":" + num(p, "other_user_fk"))
                        ? result(true, "User unblocked") : result(false, "This user is not blocked");
            case "delete_poll": return deletePoll(num(p, "user_fk"), num(p, "poll_pk"));
            case "add_poll": return addPoll(p, files);
            case "get_tags": {
                JsonArray list = new JsonArray();
                for (Tag t : tags) {
                    list.add(obj("tag_pk", t.pk, "tag_name", t.name));
                }
                JsonObject o = new JsonObject();
                o.add("tags", list);
                return o;
            }
            case "view_search_tag_poll": {
                List<Poll> list = new ArrayList<>();
                for (Poll poll : visiblePolls(me)) {
                    for (String t : poll.tags) {
                        if (t.equalsIgnoreCase(str(p, "tag"))) {
                            list.add(poll);
                            break;
                        }
                    }
                }
                return pollPage(list, me, p);
            }
            case "trending": {
                List<Poll> list = visiblePolls(me);
                Collections.sort(list, (a, b) -> voteCount(b.pk) != voteCount(a.pk)
                        ? voteCount(b.pk) - voteCount(a.pk) : b.pk - a.pk);
                JsonObject o = pollPage(list, me, p);
                JsonArray top = new JsonArray();
                if (num(p, "limit_from") <= 0) {   // the first page only: the app appends every page's top users
                    for (User u : usersByPolls().subList(0, Math.min(10, users.size()))) {
                        top.add(obj("user_pk", u.pk, "username", u.username, "email", u.email,
                                "profile_pic", u.profilePic, "gender", u.gender));
                    }
                }
                o.add("top_users", top);
                return o;
            }
            case "top_picvoters": {
                JsonArray list = new JsonArray();
                for (User u : page(usersByPolls(), p)) {
                    list.add(obj("user_fk", u.pk, "username", u.username, "profile_pic", u.profilePic,
                            "email", u.email, "gender", u.gender, "post_count", pollCount(u.pk)));
                }
                JsonObject o = new JsonObject();
                o.add("users", list);
                return o;
            }
            case "view_all_notifications": {
                List<Notification> mine = new ArrayList<>();      // oldest first: a push asks for the rows after those held
                for (Notification n : notifications) {
                    if (n.toFk == me) {
                        mine.add(n);
                    }
                }
                JsonArray list = new JsonArray();
                for (Notification n : page(mine, p)) {
                    User u = user(n.fromFk);
                    list.add(obj("notification_pk", n.pk, "message", n.message, "from_user_fk", u.pk,
                            "username", u.username, "email", u.email, "ref_fk", n.refFk, "gender", u.gender,
                            "profile_pic", u.profilePic, "created_time", n.created));
                }
                JsonObject o = new JsonObject();
                o.add("notifications", list);
                return o;
            }
            case "friend_requests": {
                List<FriendRequest> pending = new ArrayList<>();
                for (FriendRequest r : requests) {
                    if (r.toFk == me && r.status.equals("0")) {
                        pending.add(0, r);
                    }
                }
                JsonArray list = new JsonArray();
                for (FriendRequest r : page(pending, p)) {
                    User u = user(r.fromFk);
                    list.add(obj("fr_pk", r.pk, "user_pk", u.pk, "username", u.username,
                            "profile_pic", u.profilePic, "accept_status", r.status));
                }
                JsonObject o = new JsonObject();
                o.add("user_data", list);
                return o;
            }
            case "add_friend": return addFriend(num(p, "fr_requested_user_fk"), num(p, "fr_request_to_user_fk"));
            case "accept_request": {
                for (FriendRequest r : requests) {
                    if (r.pk == num(p, "fr_pk") && r.toFk == me) {
                        r.status = str(p, "accept_status");
                        if (r.status.equals("1")) {
                            notify(r.fromFk, me, 0, " accepted your friend request");
                        }
                        return result(true, r.status.equals("1") ? "Request accepted" : "Request rejected");
                    }
                }
                return result(false, "No such request");
            }
            case "change_password": {
                User u = user(me);
                if (u == null || !u.password.equals(str(p, "old_password"))) {
                    return result(false, "Old password is wrong");
                }
                u.password = str(p, "new_password");
                return result(true, "Password changed");
            }
            case "chat_rooms": return chatRooms(me);
            case "view_messages": {
                int other = num(p, "other_user_fk");
                JsonArray list = new JsonArray();
                for (Message m : messages) {
                    if ((m.senderFk == me && m.receiverFk == other) || (m.senderFk == other && m.receiverFk == me)) {
                        if (m.receiverFk == me) {
                            m.read = true;
                        }
                        list.add(obj("sender_fk", m.senderFk, "receiver_fk", m.receiverFk,
                                "message", m.text, "created_time", m.created));
                    }
                }
                JsonObject o = new JsonObject();
                o.add("messages", list);
                return o;
            }
            case "send_message": {
                int from = num(p, "sender_fk"), to = num(p, "receiver_fk");
                if (str(p, "message").trim().isEmpty()) {
                    return result(false, "Message is empty");
                }
                if (!friendStatus(from, to).equals("1")) {
                    return result(false, "You can only chat with friends");
                }
                Message m = new Message();
                m.senderFk = from;
                m.receiverFk = to;
                m.text = str(p, "message");
                m.created = now();
                messages.add(m);
                return result(true, "Message sent");
            }
            default: return obj("status", "404", "message", "Unknown endpoint.");
        }
    }

    // ---- endpoints ----

    private JsonObject login(Map<String, String> p) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(str(p, "email")) && u.password.equals(str(p, "password"))) {
                if (u.token == null) {
                    u.token = UUID.randomUUID().toString();
                }
                JsonObject o = result(true, "Login successful");
                o.add("user_data", obj("user_pk", u.pk, "username", u.username, "email", u.email,
                        "gender", u.gender, "profile_pic", u.profilePic, "token", u.token));
                return o;
            }
        }
        return result(false, "Wrong e-mail or password");
    }

    private JsonObject profile(int me, int who, boolean others, Map<String, String> p) {
        User u = user(who);
        if (u == null) {
            return result(false, "No such user");
        }
        int received = 0;
        List<Poll> list = new ArrayList<>();
        for (Poll poll : visiblePolls(me)) {
            if (poll.userFk == who) {
                list.add(poll);
                received += voteCount(poll.pk);
            }
        }
        JsonObject data = obj("user_pk", u.pk, "username", u.username, "email", u.email, "gender", u.gender,
                "profile_pic", u.profilePic, "total_posts", received, "total_poll", list.size());
        if (others) {
            data.addProperty("follow", follows.contains(me + ":" + who) ? "1" : "0");
            data.addProperty("is_friend", friendStatus(me, who));
        }
        JsonObject o = pollPage(list, me, p);
        o.add("user_data", data);
        return o;
    }

    private JsonObject singlePoll(int me, int pollPk) {
        Poll poll = poll(pollPk);
        if (poll == null || blocked(me, poll.userFk)) {
            return result(false, "Poll not found");
        }
        JsonObject data = pollJson(poll, me);
        int[] split = new int[4];                      // choice1 male, choice2 male, choice1 female, choice2 female
        for (Vote v : votes) {
            if (v.pollFk == pollPk) {
                String gender = user(v.userFk).gender;
                int i = gender.equalsIgnoreCase("male") ? 0 : gender.equalsIgnoreCase("female") ? 2 : -1;
                if (i >= 0) {
                    split[i + v.choice - 1]++;
                }
            }
        }
        data.addProperty("choice1_male", String.valueOf(split[0]));
        data.addProperty("choice2_male", String.valueOf(split[1]));
        data.addProperty("choice1_female", String.valueOf(split[2]));
        data.addProperty("choice2_female", String.valueOf(split[3]));
        JsonArray list = new JsonArray();
        for (Comment c : comments) {
            if (c.pollFk == pollPk) {
                User u = user(c.userFk);
                list.add(obj("comment", c.text, "user_fk", u.pk, "poll_fk", c.pollFk, "username", u.username,
                        "profile_pic", u.profilePic, "created_time", c.created));
            }
        }
        JsonObject o = new JsonObject();
        o.add("poll_data", data);
        o.add("comments", list);
        return o;
    }

    private JsonObject vote(int userFk, int pollFk, int choice) {
        Poll poll = poll(pollFk);
        if (poll == null || user(userFk) == null || (choice != 1 && choice != 2)) {
            return result(false, "Vote not accepted");
        }
        for (Vote v : votes) {
            if (v.userFk == userFk && v.pollFk == pollFk) {
                return result(false, "You already voted on this poll");
            }
        }
        Vote v = new Vote();
        v.userFk = userFk;
        v.pollFk = pollFk;
        v.choice = choice;
        votes.add(v);
        notify(poll.userFk, userFk, pollFk, " voted on your poll");
        return result(true, "Vote saved");
    }

    private JsonObject addComment(int userFk, int pollFk, String text) {
        Poll poll = poll(pollFk);
        if (poll == null || user(userFk) == null || text.trim().isEmpty()) {
            return result(false, "Comment not accepted");
        }
        Comment c = new Comment();
        c.userFk = userFk;
        c.pollFk = pollFk;
        c.text = text;
        c.created = now();
        comments.add(c);
        notify(poll.userFk, userFk, pollFk, " commented on your poll");
        return result(true, "Comment added");
    }

    private JsonObject follow(int userFk, int other, boolean on) {
        if (userFk == other || user(other) == null) {
            return result(false, "You cannot follow this user");
        }
        if (!on) {
            follows.remove(userFk + ":" + other);
            return result(true, "Unfollowed");
        }
        if (follows.add(userFk + ":" + other)) {
            notify(other, userFk, 0, " started following you");
        }
        return result(true, "Followed");
    }

    private JsonObject deletePoll(int userFk, int pollPk) {
        Poll poll = poll(pollPk);
        if (poll == null || poll.userFk != userFk) {
            return result(false, "You can only delete your own poll");
        }
        polls.remove(poll);
        for (int i = votes.size() - 1; i >= 0; i--) {
            if (votes.get(i).pollFk == pollPk) {
                votes.remove(i);
            }
        }
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (comments.get(i).pollFk == pollPk) {
                comments.remove(i);
            }
        }
        imageDir.resolve("polls").resolve(poll.choice1).toFile().delete();
        imageDir.resolve("polls").resolve(poll.choice2).toFile().delete();
        return result(true, "Poll deleted");
    }

    private JsonObject addPoll(Map<String, String> p, Map<String, Part> files) throws IOException {
        Part img1 = files.get("img1"), img2 = files.get("img2");
        if (img1 == null || img2 == null || user(num(p, "user_fk")) == null) {
            return failed("Two images are needed");
        }
        if (ImageIO.read(new ByteArrayInputStream(img1.data)) == null
                || ImageIO.read(new ByteArrayInputStream(img2.data)) == null) {
            return failed("The image could not be read");
        }
        Poll poll = new Poll();
        poll.pk = nextPoll++;
        poll.userFk = num(p, "user_fk");
        poll.title = str(p, "title");
        poll.feedType = str(p, "feed_type");
        poll.created = now();
        poll.choice1 = store(img1);
        poll.choice2 = store(img2);
        if (!str(p, "tags").isEmpty()) {
            for (JsonElement e : JsonParser.parseString(str(p, "tags")).getAsJsonArray()) {
                String name = e.getAsJsonObject().get("tag").getAsString().trim();
                if (!name.isEmpty()) {
                    poll.tags.add(tagNamed(name).name);
                }
            }
        }
        polls.add(poll);
        JsonObject o = new JsonObject();
        o.add("return", obj("status", "success", "poll_pk", poll.pk));
        return o;
    }

    private JsonObject addFriend(int from, int to) {
        if (from == to || user(to) == null) {
            return result(false, "You cannot send this request");
        }
        String status = friendStatus(from, to);
        if (status.equals("0") || status.equals("1")) {
            return result(false, status.equals("0") ? "A request is already pending" : "You are already friends");
        }
        FriendRequest r = new FriendRequest();
        r.pk = nextRequest++;
        r.fromFk = from;
        r.toFk = to;
        requests.add(r);
        notify(to, from, 0, " sent you a friend request");
        return result(true, "Request sent");
    }

    private JsonObject chatRooms(int me) {
        Map<Integer, Message> last = new LinkedHashMap<>();
        Map<Integer, Integer> unread = new HashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {   // newest first, so the first seen is the latest
            Message m = messages.get(i);
            if (m.senderFk != me && m.receiverFk != me) {
                continue;
            }
            int other = m.senderFk == me ? m.receiverFk : m.senderFk;
            if (!last.containsKey(other)) {
                last.put(other, m);
                unread.put(other, 0);
            }
            if (m.receiverFk == me && !m.read) {
                unread.put(other, unread.get(other) + 1);
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Message> e : last.entrySet()) {
            User u = user(e.getKey());
            list.add(obj("user_pk", u.pk, "username", u.username, "profile_pic", u.profilePic,
                    "last_message", e.getValue().text, "ch_datetime", e.getValue().created,
                    "unread_messages", unread.get(e.getKey())));
        }
        JsonObject o = new JsonObject();
        o.add("chat_rooms", list);
        return o;
    }

    // ---- data helpers ----

    private JsonObject pollJson(Poll poll, int asker) {
        int c1 = 0, c2 = 0, mine = 0, commentCount = 0;
        for (Vote v : votes) {
            if (v.pollFk == poll.pk) {
                if (v.choice == 1) {
                    c1++;
                } else {
                    c2++;
                }
                if (v.userFk == asker) {
                    mine = v.choice;
                }
            }
        }
        for (Comment c : comments) {
            if (c.pollFk == poll.pk) {
                commentCount++;
            }
        }
        int total = c1 + c2;
        User u = user(poll.userFk);
        return obj("poll_pk", poll.pk, "title", poll.title, "choice1", poll.choice1, "choice2", poll.choice2,
                "user_fk", u.pk, "username", u.username, "profile_pic", u.profilePic,
                "created_time", poll.created, "feed_type", poll.feedType, "answered_poll", total,
                "choice1_count", c1, "choice2_count", c2,
                "choice1_percentage", total == 0 ? 0 : c1 * 100 / total,
                "choice2_percentage", total == 0 ? 0 : c2 * 100 / total,
                "selected_choice", mine, "follow", follows.contains(asker + ":" + poll.userFk) ? 1 : 0,
                "comments_count", commentCount);
    }

    /** Polls newest first, without those of users the asker blocked or who blocked the asker. */
    private List<Poll> visiblePolls(int asker) {
        List<Poll> list = new ArrayList<>();
        for (Poll poll : polls) {
            if (!blocked(asker, poll.userFk)) {
                list.add(0, poll);
            }
        }
        return list;
    }

    private JsonObject pollPage(List<Poll> list, int asker, Map<String, String> p) {
        JsonArray array = new JsonArray();
        for (Poll poll : page(list, p)) {
            array.add(pollJson(poll, asker));
        }
        JsonObject o = new JsonObject();
        o.add("poll_data", array);
        return o;
    }

    private static <T> List<T> page(List<T> list, Map<String, String> p) {
        int from = Math.max(0, num(p, "limit_from"));
        return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + PAGE));
    }

    private List<User> usersByPolls() {
        List<User> list = new ArrayList<>(users.values());
        Collections.sort(list, (a, b) -> pollCount(b.pk) - pollCount(a.pk));
        return list;
    }

    private int pollCount(int userPk) {
        int n = 0;
        for (Poll poll : polls) {
            if (poll.userFk == userPk) {
                n++;
            }
        }
        return n;
    }

    private int voteCount(int pollPk) {
        int n = 0;
        for (Vote v : votes) {
            if (v.pollFk == pollPk) {
                n++;
            }
        }
        return n;
    }

    private boolean blocked(int a, int b) {
        return blocks.contains(a + ":" + b) || blocks.contains(b + ":" + a);
    }

    /** "0" pending, "1" friends, "2" rejected or the same user, "" no request between the two. */
    private String friendStatus(int a, int b) {
        if (a == b) {
            return "2";
        }
        String status = "";
        for (FriendRequest r : requests) {
            if ((r.fromFk == a && r.toFk == b) || (r.fromFk == b && r.toFk == a)) {
                status = r.status;                      // the latest request counts
            }
        }
        return status;
    }

    private Tag tagNamed(String name) {
        for (Tag t : tags) {
            if (t.name.equalsIgnoreCase(name)) {
                return t;
            }
        }
        Tag t = new Tag();
        t.pk = nextTag++;
        t.name = name;
        tags.add(t);
        return t;
    }

    private void notify(int to, int from, int ref, String text) {
        if (to == from) {
            return;
        }
        Notification n = new Notification();
        n.pk = nextNotification++;
        n.toFk = to;
        n.fromFk = from;
        n.refFk = ref;
        n.message = user(from).username + text;
        n.created = now();
        notifications.add(n);
    }

    private String store(Part part) throws IOException {
        String name = part.filename == null ? "" : part.filename;
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String file = "poll_" + UUID.randomUUID() + "." + (ext.matches("[a-z0-9]{1,5}") ? ext : "jpg");
        Files.write(imageDir.resolve("polls").resolve(file), part.data);
        return file;
    }

    private User user(int pk) {
        return users.get(pk);
    }

    private Poll poll(int pk) {
        for (Poll poll : polls) {
            if (poll.pk == pk) {
                return poll;
            }
        }
        return null;
    }

    // ---- plumbing ----

    /** A JSON object of key/value pairs, every value written as a string. */
    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.addProperty((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
        }
        return o;
    }

    private static JsonObject result(boolean ok, String message) {
        return obj("success", ok ? "1" : "0", "message", message);
    }

    private static JsonObject failed(String message) {
        JsonObject o = new JsonObject();
        o.add("return", obj("status", "failed", "message", message));
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static int num(Map<String, String> p, String key) {
        return toInt(p.get(key));
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static void parseForm(String body, Map<String, String> p) throws IOException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Splits a multipart/form-data body into text fields and file parts (ISO-8859-1 keeps the bytes as they are). */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> p, Map<String, Part> files) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            String name = split < 0 ? null : headerAttribute(part.substring(0, split), "name");
            if (name == null) {
                continue;
            }
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
            String filename = headerAttribute(part.substring(0, split), "filename");
            if (filename != null) {
                Part f = new Part();
                f.filename = filename;
                f.data = data;
                files.put(name, f);
            } else {
                p.put(name, new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerAttribute(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
