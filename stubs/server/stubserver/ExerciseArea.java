// Stand-in for the app's servers: exercises, exams and question banks (lists, papers, answers, scores), from the data file's papers, questions and banks.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class ExerciseArea implements Area {
    static final String PAPER = "/exam/appExamPaper.do?action=", BANK = "/exam/appQuestionBank.do?action=";
    static final String PICTURES = "/exam/answerPicture/";
    /** The data file's question types, at the app's type codes (1 single ... 6 cloze). */
    static final List<String> KINDS = Arrays.asList("", "single", "multiple", "judge", "blank", "answer", "cloze");
    static final String[] KIND_NAMES = {"", "单选题", "多选题", "判断题", "填空题", "问答题", "完形填空题"};
    /** The exam detail's count/score field of each type. */
    static final String[] DETAIL_FIELDS = {"", "choice", "multichoice", "truefalse", "blank", "questionanswer", "cloze"};

    /** A user's attempt at a paper (id: paper id * 1000 + user id): the answers by answer-slot id. */
    static final class Record {
        final JsonObject paper;
        final Map<String, String> answers = new HashMap<>();
        String startTime, submitTime;

        Record(JsonObject paper) {
            this.paper = paper;
        }
    }

    private final Map<Long, Record> records = new HashMap<>();
    /** Question-bank practice: user id/bank id -> question id -> whether the last answer was right. */
    private final Map<String, Map<Long, Boolean>> practice = new HashMap<>();
    /** Uploaded answer pictures by rasId. */
    private final Map<String, byte[]> pictures = new HashMap<>();

    @Override
    public void register(StubServer s) {
        String www = SessionArea.WWW;
        s.on(www, PAPER + "getExamRecordList", this::recordList);
        s.on(www, PAPER + "getExamPaperDetail", this::paperDetail);
        s.on(www, PAPER + "updateInfoForAppTest", c -> record(c) == null ? refuse("试卷不存在") : ok());
        s.on(www, PAPER + "getExamPaper", c -> paper(c, false));
        s.on(www, PAPER + "getPaperAnalysis", c -> paper(c, true));
        s.on(www, PAPER + "analyseQuestion", this::answer);
        s.on(www, PAPER + "submitPaper", this::submit);
        s.on(www, PAPER + "getResultAnalysis", this::result);
        s.on(www, BANK + "getQuestionBankList", this::bankList);
        s.on(www, BANK + "getQuestionBank", this::bankDetail);
        s.on(www, BANK + "beginPractice", this::checkBank);
        s.on(www, BANK + "getBankQuestions", this::bankQuestions);
        s.on(www, "/exam/communityapi.do?action=uploadAnswerPicture", this::uploadPicture);
        s.on(www, PICTURES + "*", c -> {
            c.type = "image/jpeg";
            return pictures.get(c.path.substring(PICTURES.length()));
        });
    }

    static JsonObject ok() {
        return StubServer.json("success", true);
    }

    static JsonObject refuse(String message) {
        return StubServer.json("success", false, "message", message);
    }

    static String now(String pattern) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
    }

    static int kind(JsonObject question) {
        return KINDS.indexOf(question.get("type").getAsString());
    }

    static String text(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsString() : "";
    }

    static boolean expired(JsonObject paper) {
        return now("yyyy-MM-dd HH:mm").compareTo(paper.get("endTime").getAsString()) > 0;
    }

    static JsonArray page(JsonArray all, Call c) {
        JsonArray page = new JsonArray();
        long start = c.longParam("start", 0), limit = c.longParam("limit", 12);
        for (long i = start; i < all.size() && i < start + limit; i++) page.add(all.get((int) i));
        return page;
    }

    static String orgName(Call c, JsonObject user) {
        return c.server.find("organizations", "id", user.get("orgId").getAsString()).get("name").getAsString();
    }

    static List<JsonObject> questions(Call c, JsonObject paperOrBank) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : paperOrBank.getAsJsonArray("questionIds")) list.add(c.server.find("questions", "id", id.getAsString()));
        return list;
    }

    // ---- questions: answer slots, marking and the app's JSON form

    /** A letter answer ("ABD") as the app's option indices ("0,1,3"). */
    static String indices(String letters) {
        StringBuilder s = new StringBuilder();
        for (char ch : letters.toCharArray()) s.append(s.length() > 0 ? "," : "").append(ch - 'A');
        return s.toString();
    }

    /** The answer slots of a question: id, options (none for written answers), the right answer, the analysis. */
    static List<JsonObject> slots(JsonObject q) {
        List<JsonObject> slots = new ArrayList<>();
        long id = q.get("id").getAsLong() * 10;
        switch (kind(q)) {
            case 1:
            case 2:
                slots.add(StubServer.json("id", id, "options", q.get("options"), "answer", indices(text(q, "answer"))));
                break;
            case 3:
                slots.add(StubServer.json("id", id, "options", Arrays.asList("正确", "错误"),
                        "answer", "T".equals(text(q, "answer")) ? "0" : "1"));
                break;
            case 4:
                for (JsonElement a : q.getAsJsonArray("answer")) slots.add(StubServer.json("id", id++, "answer", a));
                break;
            case 5:
                slots.add(StubServer.json("id", id, "answer", q.get("answer")));
                break;
            case 6:
                for (JsonElement e : q.getAsJsonArray("slots")) {
                    JsonObject slot = e.getAsJsonObject();
                    slots.add(StubServer.json("id", id++, "options", slot.get("options"),
                            "answer", indices(text(slot, "answer")), "analysis", text(slot, "analysis")));
                }
                break;
        }
        return slots;
    }

    static boolean slotRight(int kind, JsonObject slot, String given) {
        String right = text(slot, "answer");
        if (kind == 2) return new TreeSet<>(Arrays.asList(given.split(","))).equals(new TreeSet<>(Arrays.asList(right.split(","))));
        if (kind == 4) return given.trim().equals(right);
        return kind != 5 && given.equals(right);
    }

    /** {score earned, 1 if every slot is right, 1 if answered}; written answers (问答题) wait for a teacher and earn 0. */
    static double[] mark(JsonObject q, Map<String, String> answers) {
        int kind = kind(q), right = 0, answered = 0;
        List<JsonObject> slots = slots(q);
        for (JsonObject slot : slots) {
            String given = answers.getOrDefault(slot.get("id").getAsString(), "");
            if (slotRight(kind, slot, given)) right++;
            if (!given.trim().isEmpty()) answered = 1;
        }
        double score = q.get("score").getAsDouble() * right / slots.size();
        return new double[] {score, right == slots.size() ? 1 : 0, answered};
    }

    String picture(String given) {
        return pictures.containsKey(given) ? "http://" + SessionArea.WWW + PICTURES + given : given;
    }

    /** A question as the app reads it; answers and analysis only withAnswers, the student's answers only when given. */
    JsonObject questionJson(JsonObject q, int rank, long topicId, boolean withAnswers, Map<String, String> given) {
        int kind = kind(q);
        boolean objective = kind != 4 && kind != 5;
        JsonArray slotList = new JsonArray();
        for (JsonObject slot : slots(q)) {
            JsonArray options = new JsonArray();
            String stu = given == null ? "" : given.getOrDefault(slot.get("id").getAsString(), "");
            if (slot.has("options")) {
                JsonArray texts = slot.getAsJsonArray("options");
                for (int i = 0; i < texts.size(); i++) {
                    options.add(StubServer.json("id", slot.get("id").getAsLong() * 10 + i, "content", texts.get(i),
                            "rank", i, "answerSoltId", slot.get("id")));
                }
            }
            slotList.add(StubServer.json("id", slot.get("id"), "rank", slotList.size(), "questionId", q.get("id"),
                    "questionType", kind, "isRight", given != null && slotRight(kind, slot, stu),
                    "objectiveAnswer", withAnswers && objective ? text(slot, "answer") : "",
                    "subjectiveAnswer", withAnswers && !objective ? text(slot, "answer") : "",
                    "stuObjectiveAnswer", objective ? stu : "", "stuSubjectiveAnswer", objective ? "" : picture(stu),
                    "analysis", withAnswers ? text(slot, "analysis") : "", "optionList", StubServer.json("list", options)));
        }
        return StubServer.json("id", q.get("id"), "content", q.get("content"), "audioUrl", "", "rank", rank,
                "examTopicId", topicId, "examTopicQuestionId", q.get("id"), "score", q.get("score"), "type", "" + kind,
                "isRight", given != null && mark(q, given)[1] == 1, "analysis", withAnswers ? text(q, "analysis") : "",
                "videoUrl", withAnswers ? text(q, "videoUrl") : "", "answerSlotList", StubServer.json("list", slotList));
    }

    /** The questions grouped in big questions by type; a bank's big questions have no id (the app uses the type). */
    JsonArray bigQuestions(List<JsonObject> questions, long paperId, boolean withAnswers, Map<String, String> given) {
        JsonArray list = new JsonArray();
        for (int kind = 1; kind < KINDS.size(); kind++) {
            JsonArray items = new JsonArray();
            double total = 0;
            long topicId = paperId == 0 ? 0 : paperId * 10 + kind;
            for (JsonObject q : questions) {
                if (kind(q) != kind) continue;
                items.add(questionJson(q, items.size(), topicId, withAnswers, given));
                total += q.get("score").getAsDouble();
            }
            if (items.size() == 0) continue;
            JsonObject big = StubServer.json("type", "" + kind, "name", KIND_NAMES[kind], "rank", list.size(),
                    "quesitonCount", items.size(), "totalScore", total, "lessChooseScore", 0, "description", "",
                    "questionList", StubServer.json("list", items));
            big.add("id", paperId == 0 ? JsonNull.INSTANCE : new JsonPrimitive(topicId));
            list.add(big);
        }
        return list;
    }

    // ---- exercises and exams

    static long recordId(JsonObject paper, JsonObject user) {
        return paper.get("id").getAsLong() * 1000 + user.get("id").getAsLong();
    }

    /** The signed-in user's record that the request names (recordId), or null. */
    Record record(Call c) {
        JsonObject user = c.user();
        long id = c.longParam("recordId", -1);
        JsonObject paper = c.server.find("papers", "id", id / 1000);
        if (user == null || paper == null || id != recordId(paper, user)) return null;
        return records.computeIfAbsent(id, k -> new Record(paper));
    }

    /** Exercises (examPaperType true) or exams of the user's organisation, filtered by status: All, unsubmit, unscore (handed in). */
    Object recordList(Call c) {
        JsonObject user = c.user();
        if (user == null) return refuse("请先登录");
        String kind = "true".equals(c.param("examPaperType")) ? "exercise" : "exam";
        String status = c.param("examPaperStatus", "All");
        JsonArray all = new JsonArray();
        for (JsonElement e : c.server.list("papers")) {
            JsonObject p = e.getAsJsonObject();
            if (!text(p, "kind").equals(kind) || !text(p, "orgId").equals(text(user, "orgId"))) continue;
            Record r = records.get(recordId(p, user));
            boolean submitted = r != null && r.submitTime != null;
            if (status.equals("unsubmit") && submitted || status.equals("unscore") && !submitted) continue;
            all.add(StubServer.json("examPaperId", text(p, "id"), "examPaperName", p.get("name"), "examRecordId", recordId(p, user),
                    "paperStatus", expired(p) ? 2 : 0, "examStatus", submitted ? "submit" : "unsubmit",
                    "openTime", p.get("startTime"), "submitTime", submitted ? r.submitTime : "", "orgName", orgName(c, user),
                    "isNew", "Y", "fromType", "Y", "pictureUrl", ""));
        }
        return StubServer.json("success", true, "result", StubServer.json("list", page(all, c)));
    }

    Object paperDetail(Call c) {
        Record r = record(c);
        if (r == null) return StubServer.json("success", false);
        JsonObject result = StubServer.json("id", r.paper.get("id"), "name", r.paper.get("name"),
                "description", text(r.paper, "description"), "examLength", r.paper.get("minutes"), "examTime", r.paper.get("minutes"));
        double total = 0;
        for (JsonObject q : questions(c, r.paper)) {
            String field = DETAIL_FIELDS[kind(q)];
            double score = q.get("score").getAsDouble();
            result.addProperty(field + "Count", (result.has(field + "Count") ? result.get(field + "Count").getAsInt() : 0) + 1);
            result.addProperty(field + "Score", (result.has(field + "Score") ? result.get(field + "Score").getAsDouble() : 0) + score);
            total += score;
        }
        result.addProperty("totalScore", total);
        result.addProperty("questionCount", r.paper.getAsJsonArray("questionIds").size());
        return StubServer.json("success", true, "id", c.longParam("recordId", 0),
                "status", r.submitTime != null ? "submit" : "norecord", "result", result);
    }

    /** The paper to answer (an exercise with its answers and analysis), or its analysis once handed in (isCorrect false: the wrong questions only). */
    Object paper(Call c, boolean analysis) {
        Record r = record(c);
        if (r == null) return refuse("试卷不存在");
        boolean exercise = "exercise".equals(text(r.paper, "kind"));
        if (analysis && r.submitTime == null) return refuse("试卷还未提交");
        if (!analysis && expired(r.paper)) return refuse("该" + (exercise ? "练习" : "考试") + "卷已过期");
        if (!analysis && r.submitTime != null) return refuse("该考试卷已提交");
        if (r.startTime == null) r.startTime = now("yyyy-MM-dd HH:mm:ss");
        List<JsonObject> questions = questions(c, r.paper);
        if ("false".equals(c.param("isCorrect"))) questions.removeIf(q -> mark(q, r.answers)[1] == 1);
        JsonObject o = StubServer.json("success", true, "id", c.longParam("recordId", 0), "startTime", r.startTime,
                "autoSubmit", false, "examPaperNamId", r.paper.get("id"), "accountId", c.user().get("id"),
                "examLength", r.paper.get("minutes"), "examPaperName", r.paper.get("name"));
        o.add("result", StubServer.json("list", bigQuestions(questions, r.paper.get("id").getAsLong(),
                exercise || analysis, analysis ? r.answers : null)));
        return o;
    }

    /** One question's answer ({"questionList":[{questionId, answerList:[{answerSlotId, answer}]}]}), to a paper's record or a bank's practice. */
    Object answer(Call c) throws Exception {
        String sent = c.param("studentAnswer", "{}");
        if (sent.startsWith("%")) sent = URLDecoder.decode(sent, "UTF-8");
        Map<String, String> given = new HashMap<>();
        List<Long> questionIds = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(sent).getAsJsonObject().getAsJsonArray("questionList")) {
            questionIds.add(e.getAsJsonObject().get("questionId").getAsLong());
            for (JsonElement a : e.getAsJsonObject().getAsJsonArray("answerList")) {
                if (a.getAsJsonObject().has("answerSlotId")) given.put(text(a.getAsJsonObject(), "answerSlotId"), text(a.getAsJsonObject(), "answer"));
            }
        }
        if (!c.param("distributeId", "").isEmpty()) {
            Object bank = openBank(c);
            if (!(bank instanceof JsonObject)) return refuse((String) bank);
            Map<Long, Boolean> done = practice.computeIfAbsent(c.user().get("id") + "/" + c.param("distributeId"), k -> new HashMap<>());
            for (JsonObject q : questions(c, (JsonObject) bank)) {
                if (questionIds.contains(q.get("id").getAsLong())) done.put(q.get("id").getAsLong(), mark(q, given)[1] == 1);
            }
            return ok();
        }
        Record r = record(c);
        if (r == null) return refuse("试卷不存在");
        if (r.submitTime != null) return refuse("该考试卷已提交");
        r.answers.putAll(given);
        return ok();
    }

    Object submit(Call c) {
        if (!c.param("distributeId", "").isEmpty()) return checkBank(c);
        Record r = record(c);
        if (r == null) return refuse("试卷不存在");
        if (r.submitTime != null) return refuse("该考试卷已提交");
        if (expired(r.paper)) return refuse("该考试卷已过期");
        r.submitTime = now("yyyy-MM-dd HH:mm:ss");
        return ok();
    }

    /** The score of a handed-in paper and its statistics by question type. */
    Object result(Call c) {
        Record r = record(c);
        if (r == null) return refuse("试卷不存在");
        if (r.submitTime == null) return refuse("试卷还未提交");
        double total = 0, scored = 0;
        boolean marked = true;
        JsonArray stats = new JsonArray();
        for (int kind = 1; kind < KINDS.size(); kind++) {
            int count = 0, correct = 0;
            double sum = 0, got = 0;
            for (JsonObject q : questions(c, r.paper)) {
                if (kind(q) != kind) continue;
                double[] m = mark(q, r.answers);
                count++;
                correct += (int) m[1];
                sum += q.get("score").getAsDouble();
                got += m[0];
                if (kind == 5 && m[2] == 1) marked = false;
            }
            if (count == 0) continue;
            stats.add(StubServer.json("questionTypeName", KIND_NAMES[kind], "questionTypeId", kind, "totalQuestionNum", count,
                    "correctQuestionNum", correct, "sumScore", sum, "sumCorrectScore", got));
            total += sum;
            scored += got;
        }
        return StubServer.json("success", true, "recordId", c.longParam("recordId", 0), "totalScore", total, "scored", scored,
                "isMarked", marked, "questionTypeStatistics", StubServer.json("list", stats));
    }

    // ---- question banks (distributeId is the bank's id)

    JsonObject bank(Call c) {
        JsonObject user = c.user(), bank = c.server.find("questionBanks", "id", c.param("distributeId", ""));
        return user == null || bank == null || !text(bank, "orgId").equals(text(user, "orgId")) ? null : bank;
    }

    /** The bank the request names if it is open today, else the refusal's message. */
    Object openBank(Call c) {
        JsonObject bank = bank(c);
        String today = now("yyyy-MM-dd");
        if (bank == null) return "题库不存在";
        if (today.compareTo(text(bank, "endDate")) > 0) return "题库已过期";
        if (today.compareTo(text(bank, "startDate")) < 0) return "题库还未开始";
        return bank;
    }

    Object checkBank(Call c) {
        Object bank = openBank(c);
        return bank instanceof JsonObject ? ok() : refuse((String) bank);
    }

    JsonObject bankInfo(Call c, JsonObject bank, JsonObject user) {
        Map<Long, Boolean> done = practice.getOrDefault(user.get("id") + "/" + text(bank, "id"), Collections.emptyMap());
        int total = bank.getAsJsonArray("questionIds").size(), errors = Collections.frequency(done.values(), false);
        String today = now("yyyy-MM-dd"), start = text(bank, "startDate"), end = text(bank, "endDate");
        return StubServer.json("bankId", bank.get("id"), "distributeId", bank.get("id"), "bankName", bank.get("name"),
                "orgName", orgName(c, user), "openTime", start, "endTime", end, "classStartDate", start, "classEndDate", end,
                "totalQuestionCount", total, "doneQuestionCount", done.size(), "errorQuestionCount", errors,
                "totalFinishCount", done.size(), "totalErrorCount", errors,
                "finishRate", (total == 0 ? 0 : done.size() * 100 / total) + "%",
                "overdue", today.compareTo(end) > 0, "notStart", today.compareTo(start) < 0);
    }

    Object bankList(Call c) {
        JsonObject user = c.user();
        if (user == null) return refuse("请先登录");
        JsonArray all = new JsonArray();
        for (JsonElement e : c.server.list("questionBanks")) {
            if (text(e.getAsJsonObject(), "orgId").equals(text(user, "orgId"))) all.add(bankInfo(c, e.getAsJsonObject(), user));
        }
        return StubServer.json("success", true, "result", StubServer.json("list", page(all, c)));
    }

    /** The bank with its number of questions of each type. */
    Object bankDetail(Call c) {
        JsonObject bank = bank(c);
        if (bank == null) return refuse("题库不存在");
        JsonArray types = new JsonArray();
        for (int kind = 1; kind < KINDS.size(); kind++) {
            int count = 0;
            for (JsonObject q : questions(c, bank)) if (kind(q) == kind) count++;
            if (count > 0) types.add(StubServer.json("type", kind, "name", KIND_NAMES[kind], "totalCount", count, "chooseCount", 0));
        }
        return StubServer.json("success", true, "bankInfo", bankInfo(c, bank, c.user()), "questionInfo", StubServer.json("list", types));
    }

    /** The chosen number of questions of each type (topicJson {"topicList":[{type, chooseCount}]}), with their answers. */
    Object bankQuestions(Call c) {
        Object bank = openBank(c);
        if (!(bank instanceof JsonObject)) return refuse((String) bank);
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(c.param("topicJson", "{}")).getAsJsonObject().getAsJsonArray("topicList")) {
            int kind = e.getAsJsonObject().get("type").getAsInt(), count = e.getAsJsonObject().get("chooseCount").getAsInt();
            for (JsonObject q : questions(c, (JsonObject) bank)) if (kind(q) == kind && count-- > 0) chosen.add(q);
        }
        // Added as they are: StubServer.json's Gson would drop the big questions' null ids, which the app reads as "use the type".
        JsonObject questions = new JsonObject(), o = StubServer.json("success", true);
        questions.add("list", bigQuestions(chosen, 0, true, null));
        o.add("questions", questions);
        return o;
    }

    /** A picture answer (multipart: rasId and the file), kept under its rasId. */
    Object uploadPicture(Call c) {
        if (c.user() == null) return refuse("请先登录");
        String type = c.headers.getFirst("Content-Type");
        String body = new String(c.body, StandardCharsets.ISO_8859_1);
        String rasId = null;
        byte[] file = null;
        for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int head = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
            if (head < 0 || name < 0) continue;
            String value = part.substring(head + 4, part.length() - 2);
            if (part.startsWith("rasId\"", name + 6)) rasId = value;
            else file = value.getBytes(StandardCharsets.ISO_8859_1);
        }
        if (rasId == null || file == null) return refuse("图片上传失败");
        pictures.put(rasId, file);
        return StubServer.json("success", true, "url", picture(rasId));
    }
}
