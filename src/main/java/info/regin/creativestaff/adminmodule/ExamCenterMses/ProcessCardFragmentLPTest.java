/*
 * Loads academic years, exams and classes from one server GET, fills three spinners with them, and
 * on send opens a Progressviewnormal_aLPTest fragment for the chosen year, exam and class.
 * onCreateView wires the spinners with empty adapters and starts the request. The response handler
 * joins each list's ids and names into "~"-separated strings and splits them into parallel arrays,
 * so a spinner position indexes the matching id. Selection listeners copy the picked id and name
 * into the s_ fields that the send button reads. Requests run on a per-fragment Volley queue,
 * created on first use and cancelled and stopped in onDestroy.
 */
package info.regin.creativestaff.adminmodule.ExamCenterMses;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import info.regin.creativestaff.CustomRequest;
import info.regin.creativestaff.R;
import info.regin.creativestaff.adminmodule.Dashboard;
import info.regin.creativestaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.creativestaff.login.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessCardFragmentLPTest extends Fragment
{
    /**
     * Used as both the log tag and the request tag, so cancelAll in onDestroy targets the requests
     * this fragment queued.
     */
    String TAG = "ProgressCardFragment";
    Spinner spinner_year,spinner_class,spinner_exam;
    /**
     * Accumulators rebuilt on each response, e.g. two years with ids 5 and 7 give accademic_id
     * "5~7~".
     */
    String accademic_id,accademic_time,exam_id,exam_name,class_Id,class_name;
    /**
     * Parallel arrays: index i of an id array pairs with index i of the name array that the
     * spinner displays.
     */
    String aidd[],aname[],eid[],ename[],cid[],cname[];

    Button btn_cancel,btn_send;

    public RequestQueue mRequestQueue;
    /**
     * Built once when the fragment object is created, from the Global values at that moment.
     */
    String GET_year_subject_class =Global.url+"Mark/MarkEntryPageLoad?AdminId="+Global.Admin_id;
    private static int displayHeight,displayWidth;

    /**
     * Send only navigates while this is true.
     */
    Boolean sView = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching, since the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.progresscard_fragment, container, false);
        ((Dashboard)getActivity()).setActionBarTitle("Progress Card LP/UP");
        Global.screenstate="dashboard";



        spinner_year = view.findViewById(R.id.academic);
        // Starts empty and is replaced by a filled adapter once the response arrives.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_year.setAdapter(adapter);

        spinner_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Position i maps straight into aidd because the adapter was built from aname in
                // the same order.
                s_aid=aidd[i];
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinner_exam = view.findViewById(R.id.exam_month);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_exam.setAdapter(adapter1);

        spinner_exam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Keeps the exam id and its display name, both passed on to the next fragment.
                s_eid=eid[i];
                s_ename=ename[i];
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinner_class = view.findViewById(R.id.selectclass);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_class.setAdapter(adapter2);

        spinner_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Class id and name come from the same index of the parallel cid and cname arrays.
                scid=cid[i];
                s_cname=cname[i];
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });



        btn_send = view.findViewById(R.id.srp_send_mark);
        btn_send.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Year and class must be chosen, but the exam is not checked, so s_eid and s_ename
                // may still be their initial empty strings.
                if(!s_aid.equals("") && !scid.equals(""))
                {
                    Global.screenstate="ProgressCard_admin_LPTest";
                    if (sView == true)
                    {
                        // All five selections are handed to the progress view through its
                        // constructor.
                        Progressviewnormal_aLPTest pcf = new Progressviewnormal_aLPTest(s_aid,s_eid,s_ename,scid,s_cname);
                        FragmentManager fragmentManager = getFragmentManager();
                        if (fragmentManager != null) {
                            // No addToBackStack call is made, so this replacement is not recorded
                            // on the fragment back stack.
                            fragmentManager.beginTransaction().replace(R.id.content_frame, pcf).commit();
                        }
                    }
                }
            }
        });

        btn_cancel = view.findViewById(R.id.srp_reset);
        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Cancel launches a fresh Dashboard activity instead of popping this fragment.
                Intent intent = new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(intent);
            }
        });

        // Called after the listeners are set, so the adapters installed by the response go into
        // spinners that are already listening.
        JSON_SEND_PROGRESS_REPORT();
        return view;
    }


    /**
     * Default to empty strings so the send check can compare them before any selection is made.
     */
    String s_aid = "";String s_cname="";String scid="";String s_eid="";String s_ename="";


    private void JSON_SEND_PROGRESS_REPORT()
    {
        CustomRequest request = new CustomRequest(Request.Method.GET, GET_year_subject_class, null,new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject jsonObject)
            {
                // Cleared first so a repeated response does not append to the previous values.
                accademic_id="";accademic_time="";exam_id="";exam_name="";class_Id="";class_name="";
                try
                {
                    JSONArray jsonArray = jsonObject.getJSONArray("Years");
                    for( int i=0; i < jsonArray.length(); i++)
                    {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // String.split drops trailing empty strings, so "5~7~" splits into exactly
                        // two elements, matching the two JSON objects.
                        accademic_id=accademic_id+object.getString("ACCADEMIC_ID")+"~";
                        accademic_time=accademic_time+object.getString("ACCADEMIC_TIME")+"~";
                    }
                    aidd=accademic_id.split("~");
                    aname=accademic_time.split("~");

                    // The response can arrive after the fragment is detached, when getActivity()
                    // returns null.
                    if(getActivity()!=null)
                    spinner_year.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));


                    JSONArray jsonArray1 = jsonObject.getJSONArray("Exams");
                    for( int i=0; i < jsonArray1.length(); i++)
                    {
                        JSONObject object = jsonArray1.getJSONObject(i);
                        exam_id=exam_id+object.getString("EXAM_ID")+"~";
                        exam_name=exam_name+object.getString("EXAM_NAME")+"~";
                    }
                    eid=exam_id.split("~");
                    ename=exam_name.split("~");

                    if(getActivity()!=null)
                    spinner_exam.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));


                    JSONArray jsonArray2 = jsonObject.getJSONArray("Class");
                    for( int i=0; i < jsonArray2.length(); i++)
                    {
                        JSONObject object = jsonArray2.getJSONObject(i);
                        class_Id=class_Id+object.getString("CLASS_ID")+"~";
                        class_name=class_name+object.getString("CLASS_NAME")+"~";
                    }
                    cid=class_Id.split("~");
                    cname=class_name.split("~");

                    if(getActivity()!=null)
                    spinner_class.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));

                }
                catch (JSONException e)
                {
                    // A missing key or array aborts the remaining parsing, and spinners filled
                    // earlier in this block keep their new adapters.
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                }
            }
        },new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                if(getActivity()!=null)
                Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // No body parameters are sent, because the GET carries AdminId in its URL.
                return new HashMap<>();
            }
        };
        addtoRequestQueue(request);
    }

    public <T> void addtoRequestQueue(Request<T> request)
    {
        // Each request is tagged so onDestroy can cancel it.
        request.setTag(TAG);
        // Uses a Global.timeoutms timeout and zero retries, so each request is attempted only
        // once.
        request.setRetryPolicy(new DefaultRetryPolicy(
                Global.timeoutms,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue()
    {
        if (mRequestQueue == null) {
            // Volley.newRequestQueue builds and starts the queue with the activity as its context,
            // so an activity must be attached on the first call.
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

    /**
     * Shows a ProgressBarDialog with slide animations under ProgressBarDialog.TAG, which is the
     * tag progressStop looks up to remove it.
     */
    private void progressStart()
    {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up,
                    R.anim.slide_down);
            progressBarDialog.show(ft, ProgressBarDialog.TAG);
        }
    }

    public void progressStop()
    {
        Log.i(TAG,"Coming");
        if(getFragmentManager()!=null)
        {
            Fragment progressBarDialog = getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, where a plain commit would throw.
            getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
        }
    }

}
