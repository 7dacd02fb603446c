/*
 * Shows the progress card of one class for one academic year and exam. When its view is created it
 * sends one GET with those ids and turns each entry of the answer's Marks array into a text line:
 * roll number, name, subject, TE and CE grade. The lines go into a plain ListView. The fragment
 * owns a Volley queue that is created on the first request and stopped in onDestroy, and every
 * request carries TAG so all of them can be cancelled together. A failed request or unreadable
 * JSON shows a short toast instead.
 */
package info.regin.creativestaff.adminmodule.ExamCenterMses;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import info.regin.creativestaff.CustomRequest;
import info.regin.creativestaff.R;
import info.regin.creativestaff.adminmodule.Dashboard;
import info.regin.creativestaff.login.Global;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The progress card of one class for one year and exam: each student's TE and CE grade in each
 * subject, one line a student and subject.
 */
public class Progressviewnormal_aLPTest extends Fragment
{
    /**
     * Put on every request this fragment queues, so onDestroy can cancel them all with one call.
     */
    String TAG = "ProgressViewLPTest";
    String accademic_id, exam_id, exam_name, class_id, class_name;
    ListView listView;
    public RequestQueue mRequestQueue;

    /**
     * The three ids go into the request URL, and the exam and class names into the two header
     * texts.
     */
    public Progressviewnormal_aLPTest(String accademic_id, String exam_id, String exam_name, String class_id, String class_name)
    {
        this.accademic_id = accademic_id;
        this.exam_id = exam_id;
        this.exam_name = exam_name;
        this.class_id = class_id;
        this.class_name = class_name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.progressview_lptest, container, false);
        ((Dashboard)getActivity()).setActionBarTitle("Progress Card LP/UP");
        ((TextView) view.findViewById(R.id.progress_exam)).setText(exam_name);
        ((TextView) view.findViewById(R.id.progress_class)).setText(class_name);
        // Kept in a field because the adapter is set later, when the answer arrives.
        listView = view.findViewById(R.id.progress_list);
        // Sent as soon as the view exists; the list stays empty until the answer has been parsed.
        JSON_PROGRESS_CARD();
        return view;
    }

    private void JSON_PROGRESS_CARD()
    {
        // For example, ids 1, 1 and 1 give url +
        // "MarkMsesLpUp/ProgressCard?AccademicId=1&ExamId=1&ClassId=1".
        String url = Global.url + "MarkMsesLpUp/ProgressCard?AccademicId=" + accademic_id
                + "&ExamId=" + exam_id + "&ClassId=" + class_id;
        addtoRequestQueue(new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    // The adapter is set only after the loop, so a missing Marks array or a
                    // missing field in any entry shows no lines at all, not only those before the
                    // bad entry.
                    JSONArray marks = response.getJSONArray("Marks");
                    ArrayList<String> lines = new ArrayList<>();
                    for (int i = 0; i < marks.length(); i++)
                    {
                        JSONObject mark = marks.getJSONObject(i);
                        // Example: roll "3", name "Name", subject "Maths", GRADE_TE "A" and
                        // GRADE_CE "N" give "3  Name  Maths  TE: A  CE: ", with two spaces between
                        // the parts.
                        lines.add(mark.getString("STUDENT_ROLL_NUMBER") + "  " + mark.getString("STUDENT_FNAME")
                                + "  " + mark.getString("SUBJECT_NAME")
                                + "  TE: " + grade(mark.getString("GRADE_TE"))
                                + "  CE: " + grade(mark.getString("GRADE_CE")));
                    }
                    // The answer can arrive after the fragment has left its activity; getActivity
                    // is then null and the list is not touched.
                    if (getActivity() != null)
                    listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, lines));
                }
                catch (JSONException e)
                {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (getActivity() != null)
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /** "N" means no grade is stored, and shows blank. */
    private static String grade(String value)
    {
        // Any other value, including an empty string, is shown as it came.
        return value.equals("N") ? "" : value;
    }

    public <T> void addtoRequestQueue(Request<T> request)
    {
        request.setTag(TAG);
        // The timeout is Global.timeoutms and there are zero retries, so a request that times out
        // reaches the error listener once and is not sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue()
    {
        if (mRequestQueue == null) {
            // Built from the activity, so the first call must come while one is attached, as it
            // does from onCreateView.
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The queue lives and ends with this fragment: its requests are cancelled and its threads stopped.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
    }
}
