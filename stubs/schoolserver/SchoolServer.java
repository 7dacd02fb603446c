/*
 * Stand-in for the school's REST server, which can't be had here: a small working replacement
 * that serves the calls the app makes, on this machine, from the data in stubs/school.json, with
 * the marks kept in memory (empty at each start). Every answer is computed from that data and the
 * request.
 */
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolServer
{
    /** The mark fields that MarkAdd stores and SearchMarksDon gives back, "N" where none is stored. */
    private static final String[] MARK_FIELDS = {"PASS_MARK_THEORY", "OUTOFF_MARK_THEORY",
            "PASS_MARK_INTERNAL", "OUTOFF_MARK_INTERNAL", "TOTAL_MARK_THEORY", "TOTAL_MARK_INTERNAL",
            "TOTAL_GRADE", "GRADE_TE", "GRADE_CE", "MARKED_BY"};

    private static HttpServer server;

    private final JSONObject school;
    /** Stored mark fields, keyed by year, exam, subject and student id; one thread serves all requests. */
    private final Map<String, JSONObject> marks = new HashMap<>();

    private SchoolServer(JSONObject school)
    {
        this.school = school;
    }

    /** Serves on this machine's loopback address, on the port given (0 for a free one), with no marks stored. */
    public static synchronized int start(int port) throws IOException, JSONException
    {
        if (server != null)
        {
            server.stop(0);
        }
        try (InputStream in = SchoolServer.class.getResourceAsStream("/school.json"))
        {
            SchoolServer school = new SchoolServer(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", school::handle);
        }
        server.start();
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception
    {
        System.out.println("School server stand-in on http://localhost:" + start(8080) + "/ (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JSONObject answer;
        try
        {
            switch (exchange.getRequestURI().getPath())
            {
                case "/Mark/MarkEntryPageLoad":
                    answer = entryPageLoad(query.get("AdminId"));
                    break;
                case "/Mark/GetSubjectByClass":
                    answer = subjectsByClass(query.get("ClassId"), query.get("AdminId"));
                    break;
                case "/MarkMsesLpUp/SearchMarksDon":
                    answer = searchMarks(query);
                    break;
                case "/MarkMsesLpUp/MarkAdd":
                    answer = markAdd(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                    break;
                case "/MarkMsesLpUp/ProgressCard":
                    answer = progressCard(query);
                    break;
                default:
                    send(exchange, 404, "{}");
                    return;
            }
        }
        catch (JSONException e)
        {
            send(exchange, 400, JSONObject.quote(e.getMessage()));
            return;
        }
        send(exchange, 200, answer.toString());
    }

    private JSONObject entryPageLoad(String adminId) throws JSONException
    {
        boolean admin = isAdmin(adminId);
        JSONArray classes = new JSONArray();
        JSONArray all = school.getJSONArray("Classes");
        for (int i = 0; admin && i < all.length(); i++)
        {
            JSONObject one = all.getJSONObject(i);
            classes.put(new JSONObject().put("CLASS_ID", one.getString("CLASS_ID")).put("CLASS_NAME", one.getString("CLASS_NAME")));
        }
        return new JSONObject()
                .put("Years", admin ? school.getJSONArray("Years") : new JSONArray())
                .put("Exams", admin ? school.getJSONArray("Exams") : new JSONArray())
                .put("Class", classes);
    }

    private JSONObject subjectsByClass(String classId, String adminId) throws JSONException
    {
        JSONObject cls = find(school.getJSONArray("Classes"), "CLASS_ID", classId);
        return new JSONObject().put("Subjects", cls != null && isAdmin(adminId) ? cls.getJSONArray("Subjects") : new JSONArray());
    }

    /** Every student of the class with the stored marks of that year, exam and subject. */
    private JSONObject searchMarks(Map<String, String> query) throws JSONException
    {
        JSONArray rows = new JSONArray();
        JSONObject year = find(school.getJSONArray("Years"), "ACCADEMIC_ID", query.get("AccademicId"));
        JSONObject exam = find(school.getJSONArray("Exams"), "EXAM_ID", query.get("ExamId"));
        JSONObject cls = find(school.getJSONArray("Classes"), "CLASS_ID", query.get("ClassId"));
        JSONObject subject = cls == null ? null : find(cls.getJSONArray("Subjects"), "SUBJECT_ID", query.get("SubjectId"));
        if (year != null && exam != null && subject != null)
        {
            JSONArray students = cls.getJSONArray("Students");
            for (int i = 0; i < students.length(); i++)
            {
                JSONObject student = students.getJSONObject(i);
                JSONObject stored = stored(year, exam, subject, student);
                JSONObject row = new JSONObject()
                        .put("STUDENT_ID", student.getString("STUDENT_ID"))
                        .put("STUDENT_ROLL_NUMBER", student.getString("STUDENT_ROLL_NUMBER"))
                        .put("STUDENT_FNAME", student.getString("STUDENT_FNAME"))
                        .put("CLASS_ID", cls.getString("CLASS_ID"))
                        .put("CLASS_NAME", cls.getString("CLASS_NAME"))
                        .put("ACCADEMIC_TIME", year.getString("ACCADEMIC_TIME"))
                        .put("EXAM_ID", exam.getString("EXAM_ID"));
                for (String field : MARK_FIELDS)
                {
                    row.put(field, stored.optString(field, "N"));
                }
                rows.put(row);
            }
        }
        return new JSONObject().put("Marks", rows);
    }

    /** Stores the mark fields sent for one student, if the year, exam, subject and student belong together. */
    private JSONObject markAdd(JSONObject body) throws JSONException
    {
        JSONObject year = find(school.getJSONArray("Years"), "ACCADEMIC_ID", body.optString("ACCADEMIC_ID"));
        JSONObject exam = find(school.getJSONArray("Exams"), "EXAM_ID", body.optString("EXAM_ID"));
        JSONObject cls = find(school.getJSONArray("Classes"), "CLASS_ID", body.optString("CLASS_ID"));
        JSONObject subject = cls == null ? null : find(cls.getJSONArray("Subjects"), "SUBJECT_ID", body.optString("SUBJECT_ID"));
        JSONObject student = cls == null ? null : find(cls.getJSONArray("Students"), "STUDENT_ID", body.optString("STUDENT_ID"));
        if (year == null || exam == null || subject == null || student == null)
        {
            return new JSONObject().put("RESULT", "FAILED");
        }
        JSONObject stored = marks.computeIfAbsent(key(year, exam, subject, student), k -> new JSONObject());
        for (String field : MARK_FIELDS)
        {
            if (body.has(field))
            {
                stored.put(field, body.getString(field));
            }
        }
        return new JSONObject().put("RESULT", "SUCCESS");
    }

    /** One row a student and subject of the class, with the TE and CE grades stored for that year and exam. */
    private JSONObject progressCard(Map<String, String> query) throws JSONException
    {
        JSONArray rows = new JSONArray();
        JSONObject year = find(school.getJSONArray("Years"), "ACCADEMIC_ID", query.get("AccademicId"));
        JSONObject exam = find(school.getJSONArray("Exams"), "EXAM_ID", query.get("ExamId"));
        JSONObject cls = find(school.getJSONArray("Classes"), "CLASS_ID", query.get("ClassId"));
        if (year != null && exam != null && cls != null)
        {
            JSONArray students = cls.getJSONArray("Students");
            JSONArray subjects = cls.getJSONArray("Subjects");
            for (int i = 0; i < students.length(); i++)
            {
                for (int j = 0; j < subjects.length(); j++)
                {
                    JSONObject stored = stored(year, exam, subjects.getJSONObject(j), students.getJSONObject(i));
                    rows.put(new JSONObject()
                            .put("STUDENT_ROLL_NUMBER", students.getJSONObject(i).getString("STUDENT_ROLL_NUMBER"))
                            .put("STUDENT_FNAME", students.getJSONObject(i).getString("STUDENT_FNAME"))
                            .put("SUBJECT_NAME", subjects.getJSONObject(j).getString("SUBJECT_NAME"))
                            .put("GRADE_TE", stored.optString("GRADE_TE", "N"))
                            .put("GRADE_CE", stored.optString("GRADE_CE", "N")));
                }
            }
        }
        return new JSONObject().put("Marks", rows);
    }

    private JSONObject stored(JSONObject year, JSONObject exam, JSONObject subject, JSONObject student) throws JSONException
    {
        return marks.getOrDefault(key(year, exam, subject, student), new JSONObject());
    }

    private static String key(JSONObject year, JSONObject exam, JSONObject subject, JSONObject student) throws JSONException
    {
        return year.getString("ACCADEMIC_ID") + "/" + exam.getString("EXAM_ID") + "/"
                + subject.getString("SUBJECT_ID") + "/" + student.getString("STUDENT_ID");
    }

    private boolean isAdmin(String adminId) throws JSONException
    {
        JSONArray admins = school.getJSONArray("Admins");
        for (int i = 0; i < admins.length(); i++)
        {
            if (admins.getString(i).equals(adminId))
            {
                return true;
            }
        }
        return false;
    }

    /** The element of the array whose field has the value, or null. */
    private static JSONObject find(JSONArray array, String field, String value) throws JSONException
    {
        for (int i = 0; i < array.length(); i++)
        {
            if (array.getJSONObject(i).getString(field).equals(value))
            {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private static Map<String, String> query(String rawQuery)
    {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null)
        {
            for (String pair : rawQuery.split("&"))
            {
                String[] nameValue = pair.split("=", 2);
                query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException
    {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }
}
