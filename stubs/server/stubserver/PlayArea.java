// Stand-in for the app's servers: playing a course's lessons (statistic with the trial, purchase, expiry and authorization checks, the video URL, the courseware files, the player's progress reports), text and link lessons, lesson evaluations and the authorization deductions.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

public class PlayArea implements Area {
    static final String MOBILE = "mobile.eduportal.example", VIDEO = "video.eduportal.example", FILES = "/courseware/";
    static final String TEXTS = "/wap/courseContent/", LOGOS = "/upload/orgLogo/";
    /** Courseware files go out at this many bytes a second; a video file holds 100 bytes per second of its duration. */
    static final int RATE = 40 * 1024;
    private final Map<String, JsonObject> lessons = new HashMap<>(), courseOf = new HashMap<>();
    /** Remaining authorizations by username/lesson id, starting at the lesson's timesLeft (-1: unlimited). */
    private final Map<String, Integer> left = new HashMap<>();
    /** The plays statistic granted, by uuid: username/lesson id. */
    private final Map<String, String> grants = new HashMap<>();
    /** What was studied: username, courseId, lessonId, time (ms), progress (as the player reported it; 100 once a text or link lesson is read). */
    public final List<JsonObject> studied = new ArrayList<>();
    private StubServer server;

    @Override
    public void register(StubServer s) {
        server = s;
        for (JsonElement e : s.list("courses")) {
            JsonObject course = e.getAsJsonObject();
            if (course.has("lessons")) {
                for (JsonElement l : course.getAsJsonArray("lessons")) {
                    lessons.put(l.getAsJsonObject().get("id").getAsString(), l.getAsJsonObject());
                    courseOf.put(l.getAsJsonObject().get("id").getAsString(), course);
                }
            }
        }
        String www = SessionArea.WWW;
        s.on(www, "/course.do?action=statistic", this::statistic);
        s.on(www, "/course.do?action=videoUrlForAsApp", this::videoUrl);
        s.on(VIDEO, FILES + "*", this::file);
        s.on(www, TEXTS + "*", this::textPage);
        s.on(www, "/ajax/course/study/studyCourseContentOfTextOrLink", this::readText);
        s.on(www, "/studyProgressForClient.do", this::studyProgress);
        s.on(www, "/ajax/course/feedback/check", c -> StubServer.json("success", evaluation(c, c.param("courseContentId", "")) != null));
        s.on(www, "/ajax/course/feedback/save", this::evaluate);
        s.on(www, LOGOS + "*", this::logo);
        s.on(MOBILE, "/course.do?action=batchDeductCourseAuthority", this::deduct);
    }

    static JsonObject refuse(String message, boolean needBuy) {
        return StubServer.json("success", false, "message", message, "isNeedBuy", needBuy);
    }

    static String fileName(JsonObject lesson) {
        return lesson.get("id").getAsString() + ("pdf".equals(lesson.get("type").getAsString()) ? ".pdf" : ".flv");
    }

    static boolean expired(JsonObject course) {
        return course.has("expireDate") && LocalDate.parse(course.get("expireDate").getAsString()).isBefore(LocalDate.now());
    }

    int remaining(JsonObject user, JsonObject lesson) {
        int initial = lesson.has("timesLeft") ? lesson.get("timesLeft").getAsInt() : -1;
        return user == null ? initial : left.computeIfAbsent(user.get("username").getAsString() + "/" + lesson.get("id").getAsString(), k -> initial);
    }

    /** A lesson's page: its link, or for a text lesson the page of its text. */
    static String url(JsonObject lesson) {
        return lesson.has("url") ? lesson.get("url").getAsString()
                : lesson.has("text") ? "http://" + SessionArea.WWW + TEXTS + lesson.get("id").getAsString() : "";
    }

    /** How far the user got in the lesson (100 once a text or link lesson is read). */
    int progress(JsonObject user, JsonObject lesson) {
        int progress = 0;
        for (JsonObject r : studied) {
            if (user != null && r.get("username").equals(user.get("username")) && r.get("lessonId").equals(lesson.get("id"))) {
                progress = Math.max(progress, r.get("progress").getAsInt());
            }
        }
        return progress;
    }

    /** A play (pt=trial: of a trial lesson, by anyone) or a download (dt=download): checks it, counts a play's use, grants the video URL. */
    Object statistic(Call c) {
        String id = c.param("id", "");
        JsonObject lesson = lessons.get(id), course = courseOf.get(id), user = c.user();
        if (course == null || !course.get("id").getAsString().equals(c.param("courseId"))) return refuse("课件不存在", false);
        if ("trial".equals(c.param("pt"))) {
            return lesson.has("audition") && lesson.get("audition").getAsInt() == 1
                    ? StubServer.json("success", true, "message", "success", "path", "http://" + VIDEO + FILES + fileName(lesson))
                    : refuse("该课时不能试听", false);
        }
        if (user == null) return refuse("notLogin", false);
        if (expired(course)) return refuse("已过课程有效期！", true);
        if (!CourseArea.canRead(c, course)) return refuse("购买后才可以观看", true);
        int n = remaining(user, lesson);
        if (n == 0) return refuse("授权数已用完", true);
        String username = user.get("username").getAsString();
        if (!"download".equals(c.param("dt"))) {
            if (n > 0) left.put(username + "/" + id, n - 1);
            studied.add(StubServer.json("username", username, "courseId", course.get("id"), "lessonId", lesson.get("id"),
                    "time", System.currentTimeMillis(), "progress", 0));
        }
        String uuid = UUID.randomUUID().toString();
        grants.put(uuid, username + "/" + id);
        JsonObject org = server.find("organizations", "id", course.get("orgId").getAsString());
        return StubServer.json("success", true, "message", "success", "path", fileName(lesson), "uuid", uuid,
                "showPlayLogo", org.has("playLogoPath"), "playLogoPath", org.get("playLogoPath"), "playLogoLocation", org.get("playLogoLocation"),
                "showMarquee", org.has("showMarquee") && org.get("showMarquee").getAsBoolean(),
                "marqueeFontSize", org.get("marqueeFontSize"), "marqueeColor", org.get("marqueeColor"));
    }

    /** The file of a play that statistic granted (id: its path, courseId: the lesson, uuid). */
    Object videoUrl(Call c) {
        JsonObject lesson = lessons.get(c.param("courseId", "")), user = c.user();
        if (lesson == null || user == null || !fileName(lesson).equals(c.param("id"))
                || !(user.get("username").getAsString() + "/" + c.param("courseId")).equals(grants.get(c.param("uuid", "")))) {
            return refuse("没有权限观看该课件", false);
        }
        return StubServer.json("success", true, "path", "http://" + VIDEO + FILES + fileName(lesson));
    }

    /** A lesson's file, from the byte a Range header asks for (a resumed download). */
    Object file(Call c) throws Exception {
        String name = c.path.substring(FILES.length());
        JsonObject lesson = lessons.get(name.replaceFirst("\\.\\w+$", ""));
        if (lesson == null || !fileName(lesson).equals(name)) return null;
        byte[] data;
        if ("pdf".equals(lesson.get("type").getAsString())) {
            data = pdf(lesson);
            c.type = "application/pdf";
        } else {
            // These are random bytes seeded by the lesson id, with no FLV header, so the file is
            // not a decodable FLV stream as a real video file would be.
            data = new byte[lesson.get("duration").getAsInt() * 100];
            new Random(lesson.get("id").getAsLong()).nextBytes(data);
            c.type = "video/x-flv";
        }
        c.rate = RATE;
        String range = c.headers.getFirst("Range");
        // Only the open form "bytes=N-" is honoured; closed ("bytes=a-b"), suffix ("bytes=-n") and
        // multiple ranges, which HTTP allows, get the whole file with status 200.
        if (range == null || !range.matches("bytes=\\d+-")) return data;
        int from = Integer.parseInt(range.substring(6, range.length() - 1));
        if (from >= data.length) {
            c.status = 416;
            return new byte[0];
        }
        c.status = 206;
        c.header("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        return Arrays.copyOfRange(data, from, data.length);
    }

    /** A PDF of the lesson's pages, each naming the lesson and the page. */
    static byte[] pdf(JsonObject lesson) {
        int pages = lesson.get("pages").getAsInt(), font = 3 + 2 * pages;
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("");
        for (int i = 0; i < pages; i++) {
            kids.append(3 + 2 * i).append(" 0 R ");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents " + (4 + 2 * i)
                    + " 0 R /Resources << /Font << /F1 " + font + " 0 R >> >> >>");
            StringBuilder text = new StringBuilder("BT /F1 20 Tf 72 760 Td (Lesson " + lesson.get("id").getAsString() + ", page "
                    + (i + 1) + " of " + pages + ") Tj");
            for (int line = 1; line <= 8; line++) text.append(" 0 -40 Td (Section ").append(i + 1).append('.').append(line).append(") Tj");
            String stream = text.append(" ET").toString();
            objects.add("<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream");
        }
        objects.set(1, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A text lesson's page. */
    Object textPage(Call c) {
        JsonObject lesson = lessons.get(c.path.substring(TEXTS.length()));
        if (lesson == null || !lesson.has("text")) return null;
        c.type = "text/html";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + HomeArea.esc(lesson.get("title").getAsString())
                + "</title></head><body><h1>" + HomeArea.esc(lesson.get("title").getAsString()) + "</h1><p>"
                + HomeArea.esc(lesson.get("text").getAsString()) + "</p></body></html>";
    }

    /** A text or link lesson was opened: it counts as studied through. */
    Object readText(Call c) {
        String id = c.param("id", "");
        JsonObject user = c.user(), lesson = lessons.get(id);
        if (user == null || lesson == null || CourseArea.LESSON_TYPES.indexOf(lesson.get("type").getAsString()) < 5) return refuse("课件不存在", false);
        studied.add(StubServer.json("username", user.get("username"), "courseId", courseOf.get(id).get("id"), "lessonId", lesson.get("id"),
                "time", System.currentTimeMillis(), "progress", 100));
        return StubServer.json("success", true);
    }

    /** The player's report of a play statistic granted (id: the lesson, type nc/sc, uuid): how far (0-100) the user got. */
    Object studyProgress(Call c) {
        String id = c.param("id", "");
        JsonObject user = c.user(), lesson = lessons.get(id);
        if (user == null || lesson == null || !(user.get("username").getAsString() + "/" + id).equals(grants.get(c.param("uuid", "")))) {
            return refuse("没有权限观看该课件", false);
        }
        studied.add(StubServer.json("username", user.get("username"), "courseId", courseOf.get(id).get("id"), "lessonId", lesson.get("id"),
                "time", System.currentTimeMillis(), "progress", Math.max(0, Math.min(100, c.longParam("progress", 0)))));
        return StubServer.json("success", true);
    }

    /** The user's evaluation of the lesson among the data file's feedbacks. */
    static JsonObject evaluation(Call c, String lessonId) {
        for (JsonElement e : c.server.list("feedbacks")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("username").getAsString().equals(CourseArea.name(c)) && f.get("lessonId").getAsString().equals(lessonId)) return f;
        }
        return null;
    }

    /** One evaluation (score 1-5 and text) per user and lesson, added to the feedbacks CourseArea lists. */
    Object evaluate(Call c) {
        JsonObject lesson = lessons.get(c.param("courseContentId", ""));
        if (c.user() == null) return refuse("请先登录", false);
        if (lesson == null || !courseOf.get(lesson.get("id").getAsString()).get("id").getAsString().equals(c.param("courseId"))) return refuse("课件不存在", false);
        if (evaluation(c, c.param("courseContentId")) != null) return refuse("您已经评价过该课时", false);
        long score = c.longParam("score", 0);
        if (score < 1 || score > 5 || c.param("feedbackContent", "").trim().isEmpty()) return refuse("请填写评分和评价内容", false);
        c.server.list("feedbacks").add(StubServer.json("id", c.server.list("feedbacks").size() + 9501, "courseId", c.longParam("courseId", 0),
                "lessonId", lesson.get("id"), "username", CourseArea.name(c), "score", score, "content", c.param("feedbackContent").trim(),
                "time", LocalDateTime.now().format(CourseArea.MINUTES)));
        return StubServer.json("success", true);
    }

    /** The organisation's logo shown over its videos. */
    Object logo(Call c) throws Exception {
        if (server.find("organizations", "playLogoPath", "http://" + c.host + c.path) == null) return null;
        BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) for (int y = 0; y < 40; y++) image.setRGB(x, y, new Color(0x1E88E5).getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        c.type = "image/png";
        return out.toByteArray();
    }

    /** Deducts the uses counted offline (authoritiesToDeduct: courseContentId, timesToDeduct) and answers what is left. */
    Object deduct(Call c) {
        JsonObject user = c.user();
        if (user == null) return refuse("notLogin", false);
        JsonArray list = new JsonArray();
        for (JsonElement e : JsonParser.parseString(c.param("authoritiesToDeduct", "[]")).getAsJsonArray()) {
            JsonObject d = e.getAsJsonObject();
            String id = d.get("courseContentId").getAsString();
            JsonObject lesson = lessons.get(id);
            if (lesson == null) continue;
            int n = remaining(user, lesson);
            if (n > 0) {
                n = Math.max(0, n - d.get("timesToDeduct").getAsInt());
                left.put(user.get("username").getAsString() + "/" + id, n);
            }
            list.add(StubServer.json("courseContentId", id, "timesLeft", n));
        }
        return StubServer.json("success", true, "deductOperList", StubServer.json("list", list));
    }
}
