/*
 * Lets an admin choose an academic year, exam, class and subject, load that class's students with
 * their GRADE_TE and GRADE_CE letter grades, and post a grade pair for one student at a time.
 * onCreateView fetches the year, exam and class lists, and choosing a class fetches its subjects.
 * The chosen ids sit in s_aid, s_eid, scid and ssid, and both the search and every upload read
 * them. The search fills feedlist4, and the inner Update_mark_Adapter, move2next and
 * upload_mark_postnew all index it by the same row position. Tapping a row opens a keypad dialog,
 * and a successful upload updates that row and opens the next student. Every request goes through
 * one lazily created Volley queue tagged with TAG, which is cancelled in onDestroy.
 */
package info.regin.creativestaff.adminmodule.ExamCenterMses;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import info.regin.creativestaff.CustomRequest;
import info.regin.creativestaff.R;
import info.regin.creativestaff.adminmodule.Dashboard;
import info.regin.creativestaff.adminmodule.enquiry.RecyclerItemClickListener;
import info.regin.creativestaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.creativestaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields shared by the listeners, the network callbacks and the dialogs, so
 * each handler reads whatever the last spinner selection, response or dialog left there.
 */
public class Mark_RegisterLPUP extends Fragment
{
    /**
     * edittext1 and editText2 hold the theory pass and out-of values, and edittextInternal1 and
     * editTextInternal2 hold the internal ones; JSON_DATA_UPDATE fills them from the first marks
     * row.
     */
    EditText edittext1;
    EditText editText2;
    EditText edittextInternal1;
    EditText editTextInternal2;
    ArrayList<HashMap<Integer, String>> mylist;
    Button btn_serch, btn_reset,upload,update;
    LinearLayout layout_search;
    LinearLayout layout_marks;
    /**
     * Tilde-joined year ids and times, built while parsing the dropdown response and then split
     * into aidd and aname.
     */
    String accademic_id;
    String accademic_time;
    public RequestQueue mRequestQueue;
    /**
     * One map per student from the marks search, keyed by the server field names plus the local
     * flags update and update1 ("0" or "1"); its index is the row position that the adapter,
     * move2next and upload_mark_postnew all use.
     */
    ArrayList<HashMap<String, String>> feedlist4;
    Spinner spinner_exam;
    Spinner spinner_year;
    Spinner spinner_class;
    Spinner spinner_subject;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Null until the first marks response arrives; upload_mark_postnew calls notifyDataSetChanged
     * on it, and it is only reached from rows that exist after that response.
     */
    Update_mark_Adapter adapter;
    RecyclerView recyclerView;
    String class_Id;
    /**
     * cid/cname, eid/ename, sid/sname and aidd/aname are parallel arrays: a spinner shows the name
     * array, and its listener reads the id at the same position.
     */
    String[] cid;
    String[] aidd;
    String class_name;
    String[] cname;
    String exam_id;
    String exam_name;
    String[] eid;
    String[] ename;
    String subject_id;
    String subject_name;
    String[] sid;
    String[] sname;
    String[] aname;
    TextView teinput,ceinput;
    /**
     * Gets the row position appended each time a grade is submitted while online, whatever the
     * outcome, so the same position can appear more than once.
     */
    ArrayList<Integer> combiArray;
    /**
     * Read on each submit; upload_mark_postnew logs these four values, but the request itself
     * carries a literal "0" for every mark field.
     */
    String passmark,outofmark,passmark_intrnl,outofmark_intrnl;
    /**
     * Starts without query parameters and is rebuilt only when all four selected ids are
     * non-empty; otherwise the search sends whatever value it last held.
     */
    String send_url = Global.url+"MarkMsesLpUp/SearchMarksDon?AccademicId=";
    /**
     * Built once when the fragment object is created, so it uses the value Global.Admin_id had at
     * that moment.
     */
    String GET_sendprogress_url =Global.url+"Mark/MarkEntryPageLoad?AdminId="+Global.Admin_id;
    String GET_Subject_url =Global.url+"Mark/GetSubjectByClass?ClassId=";
    String Update_api= Global.url+"MarkMsesLpUp/MarkAdd";
    /**
     * The four selected ids; an empty string means nothing is chosen yet, and the search check
     * then keeps the previous send_url.
     */
    String s_aid = "";
    String s_ename;
    /**
     * Incremented for each accepted submit and reset to 0 by any upload response that parses.
     */
    int newcount = 0;
    String scid = "";
    String s_eid = "";
    String ssid = "";
    /**
     * Set to "update" when the first row carries pass and out-of values for that kind of mark, and
     * to "insert" when they are "N"; every parsed upload response sets both back to their update
     * values.
     */
    String strstatus = "";
    String strstatus1 = "";
    TextView examtitle, subjecttitle;
    String TAG = "Mark_regCE";
    /**
     * The mark-entry dialog of the row shown most recently; each move2next call replaces it, and
     * useralert_updatemark's Continue dismisses it.
     */
    Dialog dialog;
    /**
     * The TE and CE grade strings last read from the dialog fields before a submit; the retry
     * alert reads them again.
     */
    String details = "";
    String detail2 = "";
    String sub_name = "";
    String exm_name = "";


    /**
     * Wires the four selectors and the buttons before any data arrives. The spinners start empty
     * and are filled by JSON_SEND_PROGRESS_REPORT and JSON_SUBJECT_DATA, so their listeners index
     * arrays that exist only after those responses.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View rootview = inflater.inflate(R.layout.new_actitivy_markregister_lpup, container, false);
        ((Dashboard)getActivity()).setActionBarTitle("Mark Register Lp/Up");
        combiArray = new ArrayList<>();
        layout_search=rootview.findViewById(R.id.rela1);
        layout_marks=rootview.findViewById(R.id.relateupd2);
        upload=rootview.findViewById(R.id.upload_mark);
        examtitle=rootview.findViewById(R.id.examtitle);
        subjecttitle=rootview.findViewById(R.id.subjecttitle);
        edittext1=rootview.findViewById(R.id.editpass);
        editText2=rootview.findViewById(R.id.outofmark);
        edittextInternal1=rootview.findViewById(R.id.passmark_int1);
        editTextInternal2=rootview.findViewById(R.id.outofmark_int1);
        mylist=new ArrayList<>();
        btn_serch=rootview.findViewById(R.id.mg_msheet);
        btn_serch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When offline, no view changes happen; useralert_search offers a retry that runs
                // this same sequence.
                if (checkinternet())
                {
                    Global.screenstate="markup_lpup";
                    if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("") && !ssid.equals(""))
                    {

                        // For year 3, class 7, exam 2 and subject 5, the query becomes
                        // AccademicId=3&ClassId=7&ExamId=2&SubjectId=5, with the values inserted
                        // without URL encoding.
                        send_url = Global.url + "MarkMsesLpUp/SearchMarksDon?AccademicId="
                                +s_aid+"&ClassId="+scid+"&ExamId="+s_eid+"&SubjectId="+ssid;
                    }
                    // The search panel is hidden and the marks panel shown before the request
                    // returns; the exam and subject titles come from the last spinner selections.
                    layout_search.setVisibility(View.GONE);
                    layout_marks.setVisibility(View.VISIBLE);
                    examtitle.setText(exm_name);
                    subjecttitle.setText(sub_name);
                    // progressStart has to run before JSON_DATA_UPDATE because both of that
                    // method's callbacks call progressStop.
                    progressStart();
                    JSON_DATA_UPDATE();
                }
                else
                {
                    useralert_search();
                }

            }

        });


        btn_reset=rootview.findViewById(R.id.mg_cancel);
        btn_reset.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reset starts a new Dashboard activity instead of clearing the selections in
                // place.
                Intent intent = new Intent(getActivity(),Dashboard.class);
                getActivity().startActivity(intent);

            }
        });

        spinner_exam = rootview.findViewById(R.id.exam_month);
        // This local ArrayAdapter shadows the adapter field only inside onCreateView; the field is
        // set later in JSON_DATA_UPDATE.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Starts with an empty adapter; JSON_SEND_PROGRESS_REPORT later replaces it with one built
        // over the exam names.
        spinner_exam.setAdapter(adapter);
        spinner_exam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The position indexes ename, the array this spinner shows, and the id is taken
                // from eid at the same index.
                s_eid = eid[position];
                exm_name = ename[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        spinner_year = rootview.findViewById(R.id.academic);
        ArrayAdapter<String> adapter111 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter111.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_year.setAdapter(adapter111);
        spinner_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Stores only the id; the year name is not kept.
                s_aid = aidd[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });


        spinner_class = rootview.findViewById(R.id.selectclass);
        ArrayAdapter<String> adapter222 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter222.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_class.setAdapter(adapter222);
        spinner_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Every class selection, including the one the spinner reports when its items are
                // first set, reloads the subject list; ssid keeps the previous subject until the
                // new subject spinner reports a selection.
                scid = cid[position];
                if (checkinternet())
                {
                    progressStart();
                    // For class 7 this gives GetSubjectByClass?ClassId=7&AdminId= followed by the
                    // current Global.Admin_id.
                    GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId="+scid+ "&AdminId="+Global.Admin_id;

                    // Either callback of JSON_SUBJECT_DATA closes the progress dialog started
                    // above.
                    JSON_SUBJECT_DATA();

                }
                else
                {
                    // When offline, useralert retries the dropdown load, not this subject fetch.
                    useralert();

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {


            }
        });


        spinner_subject = rootview.findViewById(R.id.select_subject);
        ArrayAdapter<String> adapter333 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter333.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_subject.setAdapter(adapter333);
        spinner_subject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // sub_name becomes the subject title shown after the search.
                ssid = sid[position];
                sub_name =sname[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {


            }
        });

        // Created once per view; JSON_DATA_UPDATE appends to it, and neither place clears it.
        feedlist4 = new ArrayList<>();
        recyclerView = rootview.findViewById(R.id.rcycler_update);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The dropdown load is the only request that starts without a user action; when offline,
        // useralert offers to retry it.
        if (checkinternet())
        {
            JSON_SEND_PROGRESS_REPORT();
        }
        else
        {
            useralert();

        }

        // A row tap opens the grade dialog at the tapped position, which is valid because
        // feedlist4 and the adapter share that index.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                move2next(position);

            }
        }));


        return rootview;
    }

    /**
     * Builds a fresh full-screen dialog for the student at position and rebinds teinput and
     * ceinput to its fields. Back and skip dismiss it and call move2next for the neighbouring row,
     * so only one mark dialog is open at a time.
     */
    private void move2next(final int position) {

        dialog = new Dialog(getActivity());
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        // requestWindowFeature must be called before setContentView, or Android throws an
        // exception.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setTitle("Enter Mark");
        dialog.setContentView(R.layout.markedit_lpup);
        // Copying the current attributes keeps the animation style set above while width and
        // height are stretched to fill the screen.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        feedlist4.get(position).get("update").equals("0");
        teinput= dialog.findViewById(R.id.edit);
        ceinput= dialog.findViewById(R.id.edit2);
        TextView nameinput = dialog.findViewById(R.id.nameinput);
        TextView rollinput = dialog.findViewById(R.id.rollinput);
        final ImageView skip=dialog.findViewById(R.id.skipbut);
        final ImageView back=dialog.findViewById(R.id.backbut);
        nameinput.setText(feedlist4.get(position).get("STUDENT_FNAME"));
        rollinput.setText(feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
        // A grade of "N" means no grade yet, so the field is left empty for the user to fill.
        if (!feedlist4.get(position).get("GRADE_TE").equals("N")) {
            teinput.setText(feedlist4.get(position).get("GRADE_TE"));
        }
        if (!feedlist4.get(position).get("GRADE_CE").equals("N")) {
            ceinput.setText(feedlist4.get(position).get("GRADE_CE"));
        }
        Button edit_mark = dialog.findViewById(R.id.edit_mark);
        ImageView close = dialog.findViewById(R.id.close);


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
// For example, at position 0 the dialog closes with "No previous Student"; at position 3 it closes
// and move2next(2) opens the row above.
back.setOnClickListener(new View.OnClickListener(){

    @Override
    public void onClick(View v) {
        if (position>0)
        {
            dialog.dismiss();
            move2next(position - 1);
            Toast.makeText(getActivity(), "Previous Student", Toast.LENGTH_SHORT).show();
        }
        else
        {
            dialog.dismiss();
            Toast.makeText(getActivity(), "No previous Student", Toast.LENGTH_SHORT).show();
            Log.i(TAG,"size "+feedlist4.size()+" pos "+position);
        }
    }

});
// With 5 rows, position 4 gives 4+1 == 5, so the dialog closes with "No more Student"; at position
// 2 it opens row 3 and sends nothing for row 2.
skip.setOnClickListener(new View.OnClickListener(){

    @Override
    public void onClick(View v) {
        if (position+1==feedlist4.size())
        {
            dialog.dismiss();
            Toast.makeText(getActivity(), "No more Student", Toast.LENGTH_SHORT).show();
            Log.i(TAG,"size "+feedlist4.size()+" pos "+position);
        }
        else
        {
            dialog.dismiss();
            move2next(position+1);
            Toast.makeText(getActivity(), "Student Skipped", Toast.LENGTH_SHORT).show();
        }
    }

});
        Log.i(TAG, "STUDENT_ID " + ssid);
        Log.i(TAG, "STUDENT_ID " + feedlist4.get(position).get("STUDENT_ID"));

        // The keypad buttons get no listener until a grade field is tapped, so keys pressed before
        // that do nothing.
        final Button one = dialog.findViewById(R.id.one);
        final Button two = dialog.findViewById(R.id.two);
        final Button three = dialog.findViewById(R.id.three);
        final Button four = dialog.findViewById(R.id.four);
        final Button five = dialog.findViewById(R.id.five);
        final Button abs = dialog.findViewById(R.id.abs);
        final Button nil = dialog.findViewById(R.id.nil);
        final ImageButton back_but = dialog.findViewById(R.id.back);

        // the grade keypad writes into whichever grade field was tapped last
        teinput.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping this field replaces the listeners on all eight keys, so later presses
                // edit teinput until ceinput is tapped.
                one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Letter keys append to the field, except that an ABS or NIL value is
                        // replaced: "AB" plus C gives "ABC", while "ABS" plus A gives "A".
                        String temp = teinput.getText().toString();
                        if (temp.equals("ABS") || temp.equals("NIL")) {
                            teinput.setText("A");
                        } else {
                            temp = temp + "A";
                            teinput.setText(temp);
                        }
                    }
                });

                two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String temp = teinput.getText().toString();
                        if (temp.equals("ABS") || temp.equals("NIL")) {
                            teinput.setText("B");
                        } else {
                            temp = temp + "B";
                            teinput.setText(temp);
                        }
                    }
                });

                three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String temp = teinput.getText().toString();
                        if (temp.equals("ABS") || temp.equals("NIL")) {
                            teinput.setText("C");
                        } else {
                            temp = temp + "C";
                            teinput.setText(temp);
                        }
                    }
                });

                four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String temp = teinput.getText().toString();
                        if (temp.equals("ABS") || temp.equals("NIL")) {
                            teinput.setText("D");
                        } else {
                            temp = temp + "D";
                            teinput.setText(temp);
                        }
                    }
                });

                five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String temp = teinput.getText().toString();
                        if (temp.equals("ABS") || temp.equals("NIL")) {
                            teinput.setText("E");
                        } else {
                            temp = temp + "E";
                            teinput.setText(temp);
                        }
                    }
                });

                // ABS and NIL overwrite the whole field, whatever it held.
                abs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        teinput.setText("ABS");
                    }
                });

                nil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        teinput.setText("NIL");
                    }
                });

                // Backspace drops one letter but clears ABS or NIL in a single press: "ABC"
                // becomes "AB", "NIL" becomes empty, and an empty field stays empty.
                back_but.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String temp = teinput.getText().toString();
                        if (temp.length() > 0) {
                            if (temp.equals("ABS") || temp.equals("NIL")) {
                                teinput.setText("");
                            } else {
                                teinput.setText(temp.substring(0, temp.length() - 1));
                            }
                        }
                    }
                });

            }

            });

        ceinput.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same wiring as for teinput: tapping ceinput points every key at ceinput instead.
                one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String temp = ceinput.getText().toString();
                        if (temp.equals("ABS") || temp.equals("NIL")) {
                            ceinput.setText("A");
                        } else {
                            temp = temp + "A";
                            ceinput.setText(temp);
                        }
                    }
                });

                two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String temp = ceinput.getText().toString();
                        if (temp.equals("ABS") || temp.equals("NIL")) {
                            ceinput.setText("B");
                        } else {
                            temp = temp + "B";
                            ceinput.setText(temp);
                        }
                    }
                });

                three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String temp = ceinput.getText().toString();
                        if (temp.equals("ABS") || temp.equals("NIL")) {
                            ceinput.setText("C");
                        } else {
                            temp = temp + "C";
                            ceinput.setText(temp);
                        }
                    }
                });

                four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String temp = ceinput.getText().toString();
                        if (temp.equals("ABS") || temp.equals("NIL")) {
                            ceinput.setText("D");
                        } else {
                            temp = temp + "D";
                            ceinput.setText(temp);
                        }
                    }
                });

                five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String temp = ceinput.getText().toString();
                        if (temp.equals("ABS") || temp.equals("NIL")) {
                            ceinput.setText("E");
                        } else {
                            temp = temp + "E";
                            ceinput.setText(temp);
                        }
                    }
                });

                abs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ceinput.setText("ABS");
                    }
                });

                nil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ceinput.setText("NIL");
                    }
                });

                back_but.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String temp = ceinput.getText().toString();
                        if (temp.length() > 0) {
                            if (temp.equals("ABS") || temp.equals("NIL")) {
                                ceinput.setText("");
                            } else {
                                ceinput.setText(temp.substring(0, temp.length() - 1));
                            }
                        }
                    }
                });

            }

        });



        // Submit sequence: if both fields are empty, the dialog just closes; if both pass
        // Global.isValidinput_ABCDE, the pair is uploaded and the dialog closes; otherwise the
        // dialog stays open and shows a toast.
        edit_mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // passmark and outofmark are forced to "0", while the internal values come from
                // the screen's edit texts.
                passmark = "0";
                outofmark = "0";
                passmark_intrnl =edittextInternal1.getText().toString();
                outofmark_intrnl=editTextInternal2.getText().toString();

                // The connectivity check comes before the fields are read, so an offline submit
                // leaves combiArray and newcount unchanged.
                if (checkinternet())
                {
                     details = teinput.getText().toString();
                     detail2 = ceinput.getText().toString();
                    if (details.equals("") && detail2.equals(""))
                    {
                        dialog.dismiss();


                    }
                    else
                    {
                        if (Global.isValidinput_ABCDE(details) && Global.isValidinput_ABCDE(detail2))
                        {
                            // newcount counts the accepted submits since the last parsed upload
                            // response.
                            newcount = newcount + 1;

                            // Both branches make the same call with pos 0, so ABS or NIL grades
                            // are sent exactly like letter grades.
                            if ((details.equalsIgnoreCase("ABS")) || (details.equalsIgnoreCase("NIL")) || (detail2.equalsIgnoreCase("ABS")) || (detail2.equalsIgnoreCase("NIL")))
                            {
                                upload_mark_postnew(position,details,detail2,0);
                                dialog.dismiss();
                            }
                            else
                            {
                                upload_mark_postnew(position,details,detail2,0);
                                 dialog.dismiss();
                        }

                        }
                        else
                            Toast.makeText(getActivity(), "Incorrect Input", Toast.LENGTH_SHORT).show();
                    }
                      // Runs for empty, rejected and uploaded input alike, as long as the device
                      // is online.
                      combiArray.add(position);
                }
                else
                {

                    // When offline, the mark dialog stays open and useralert_updatemark can retry
                    // with the fields' current contents.
                    useralert_updatemark(position);
                }
            }
        });

        ImageButton ok_but = dialog.findViewById(R.id.ok_but);
        // ok_but repeats the edit_mark sequence, so the two buttons lead to the same upload.
        ok_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                passmark = "0";
                outofmark = "0";
                passmark_intrnl =edittextInternal1.getText().toString();
                outofmark_intrnl=editTextInternal2.getText().toString();
                if (checkinternet())
                {
                    details = teinput.getText().toString();
                    detail2 = ceinput.getText().toString();
                    if (details.equals("") && detail2.equals(""))
                    {
                        dialog.dismiss();
                    }
                    else
                    {
                        if (Global.isValidinput_ABCDE(details) && Global.isValidinput_ABCDE(detail2))
                        {
                            newcount = newcount + 1;


                            // Both branches again send the same request, so how this condition
                            // groups does not change what is uploaded.
                            if ((details.equalsIgnoreCase("ABS")) && (details.equalsIgnoreCase("NIL")) || (detail2.equalsIgnoreCase("ABS")) || (detail2.equalsIgnoreCase("NIL")))
                            {
                                upload_mark_postnew(position,details,detail2,0);
                                dialog.dismiss();
                            }

                            else
                            {
                                upload_mark_postnew(position,details,detail2,0);
                                dialog.dismiss();
                        }

                        }
                        else
                            Toast.makeText(getActivity(), "Incorrect Input", Toast.LENGTH_SHORT).show();
                    }
                    combiArray.add(position);
                }
                else
                {

                    useralert_updatemark(position);
                }
            }
        });

        // The dialog is shown only after all of its listeners are set.
        dialog.show();

    }

    /**
     * Posts one student's GRADE_TE and GRADE_CE together with the selected ids; mark fields go as
     * "0" and MARK_GRADE as empty. On SUCCESS the row takes the new grades and both update flags,
     * which turns its highlight on, and when pos is 0 the next row's dialog opens. Every call in
     * this class passes 0.
     */
    private void upload_mark_postnew(final int position, final String gradeTe, final String gradeCe, final int pos) {

        Log.i(TAG, "passmark " + passmark);
        Log.i(TAG, "outofmark " + outofmark);
        Log.i(TAG, "passmark_intrnl " + passmark_intrnl);
        Log.i(TAG, "outofmark_intrnl " + outofmark_intrnl);

        Log.i(TAG, "STUDENT_ID "+feedlist4.get(position).get("STUDENT_ID"));
        // Each of the three outcomes (parsed response, parse error and network error) closes this
        // progress dialog.
        progressStart();
        Map<String, String> postParam = new HashMap<String, String>();

        postParam.put("ACCADEMIC_ID", s_aid);
        postParam.put("CLASS_ID", scid);
        postParam.put("EXAM_ID", s_eid);
        postParam.put("SUBJECT_ID", ssid);
        // The roll number and student id come from the row at position, so feedlist4 must still
        // hold that row when this runs.
        postParam.put("STUDENT_ROLL_NUMBER", feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
        postParam.put("PASS_MARK_THEORY", "0");
        postParam.put("OUTOFF_MARK_THEORY", "0");
        postParam.put("TOTAL_MARK_THEORY","0");
        postParam.put("MARKED_BY", Global.Admin_id);
        postParam.put("MARK_GRADE", "");
        postParam.put("STUDENT_ID", feedlist4.get(position).get("STUDENT_ID"));
        postParam.put("PASS_MARK_INTERNAL", "0");
        postParam.put("OUTOFF_MARK_INTERNAL", "0");
        postParam.put("TOTAL_MARK_INTERNAL", "0");
        postParam.put("GRADE_TE",gradeTe);
        postParam.put("GRADE_CE",gradeCe);

        // A JSONObject built from the map sends each value, including the zeros, as a JSON string.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Update_api, new JSONObject(postParam), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)
            {
                String result = "";


                try
                {
                    // A response without RESULT throws into the catch below, which still closes
                    // the progress dialog but leaves the row untouched.
                    result = response.getString("RESULT");
                    // newcount is reset for any parsed response, success or failure.
                    newcount = 0;


                    strstatus = "update";
                    strstatus1 = "update1";
                    progressStop();
                    // Only the exact string SUCCESS counts as success; any other RESULT is treated
                    // as a failure.
                    if (result.equals("SUCCESS")) {

                        feedlist4.get(position).put("GRADE_TE", gradeTe);
                        feedlist4.get(position).put("GRADE_CE", gradeCe);
                        feedlist4.get(position).put("update", "1");
                        feedlist4.get(position).put("update1", "1");

                        // Notifies the inner adapter, so the row shows the new grades and its
                        // highlight strip.
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "Grade send successfully", Toast.LENGTH_SHORT).show();
                        // open the next student unless this was the last one
                        if (pos==0)
                        {
                            if (feedlist4.size()!=position+1)
                            {
                                move2next(position+1);
                            }
                        }
                    } else
                    {

                        // On failure the typed grades still appear in the row, but the update
                        // flags stay "0", so the row gets no highlight.
                        feedlist4.get(position).put("GRADE_TE", gradeTe);
                        feedlist4.get(position).put("GRADE_CE", gradeCe);
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(),
                                "Grade send failed", Toast.LENGTH_SHORT).show();
                    }



                }
                catch (Exception e)
                {
                    Log.i(TAG, ""+e.toString());
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error)
            {

                Log.i(TAG, ""+error.toString());
                progressStop();
                // The fragment may already be detached when the error arrives, so the toast waits
                // on an activity check.
                if (getActivity() != null)
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Only the content type is set; the JSON body comes from the JSONObject passed to
                // the request.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        addtoRequestQueue(jsonObjectRequest);

    }


    /**
     * Fetches the marks for send_url and turns each entry of Marks into a row map with both update
     * flags at "0". It then fills the pass and out-of fields from the first row and installs a new
     * adapter wrapped in a scale-in animation. Rows are appended to feedlist4.
     */
    private void JSON_DATA_UPDATE()
    {
        Log.i(TAG, "send_url "+send_url);
        addtoRequestQueue(new CustomRequest(Request.Method.GET, send_url, null, new Response.Listener<JSONObject>()
        {


            @Override
            public void onResponse(JSONObject response)
            {

                try {
                    // A response without Marks, or an entry missing any of the listed keys, throws
                    // JSONException; the rows added before that point stay in the list, and no new
                    // adapter is installed.
                    JSONArray data_array = response.getJSONArray("Marks");

                    for (int i = 0; i < data_array.length(); i++) {
                        JSONObject json_data = data_array.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("STUDENT_ID", json_data.getString("STUDENT_ID"));
                        map.put("STUDENT_ROLL_NUMBER", json_data.getString("STUDENT_ROLL_NUMBER"));
                        map.put("STUDENT_FNAME", json_data.getString("STUDENT_FNAME"));
                        map.put("CLASS_ID", json_data.getString("CLASS_ID"));
                        map.put("CLASS_NAME", json_data.getString("CLASS_NAME"));
                        map.put("ACCADEMIC_TIME", json_data.getString("ACCADEMIC_TIME"));
                        map.put("PASS_MARK_THEORY", json_data.getString("PASS_MARK_THEORY"));
                        map.put("OUTOFF_MARK_THEORY", json_data.getString("OUTOFF_MARK_THEORY"));
                        map.put("PASS_MARK_INTERNAL", json_data.getString("PASS_MARK_INTERNAL"));
                        map.put("OUTOFF_MARK_INTERNAL", json_data.getString("OUTOFF_MARK_INTERNAL"));
                        map.put("TOTAL_MARK_THEORY", json_data.getString("TOTAL_MARK_THEORY"));
                        map.put("TOTAL_MARK_INTERNAL", json_data.getString("TOTAL_MARK_INTERNAL"));
                        map.put("TOTAL_GRADE", json_data.getString("TOTAL_GRADE"));
                        map.put("EXAM_ID", json_data.getString("EXAM_ID"));
                        map.put("GRADE_TE", json_data.getString("GRADE_TE"));
                        map.put("GRADE_CE", json_data.getString("GRADE_CE"));
                        // The flags start at "0" for every loaded row, so no row is highlighted
                        // until an upload succeeds in this session.
                        map.put("update","0");
                        map.put("update1","0");

                        feedlist4.add(map);
                    }
                    if (data_array.length()>0) {
                        // Only the first row is checked: "N" in either theory value means none are
                        // stored, so strstatus becomes insert and the fields keep what they held.
                        if (!feedlist4.get(0).get("PASS_MARK_THEORY").equals("N") && !feedlist4.get(0).get("OUTOFF_MARK_THEORY").equals("N")) {
                            strstatus = "update";
                            edittext1.setText(feedlist4.get(0).get("PASS_MARK_THEORY"));
                            editText2.setText(feedlist4.get(0).get("OUTOFF_MARK_THEORY"));
                        } else {
                            strstatus = "insert";
                        }
                    }
                    if (data_array.length()>0) {
                        if (!feedlist4.get(0).get("PASS_MARK_INTERNAL").equals("N") && !feedlist4.get(0).get("OUTOFF_MARK_INTERNAL").equals("N")) {
                            strstatus1 = "update1";
                            edittextInternal1.setText(feedlist4.get(0).get("PASS_MARK_INTERNAL"));
                            editTextInternal2.setText(feedlist4.get(0).get("OUTOFF_MARK_INTERNAL"));
                        } else {
                            strstatus1 = "insert";
                        }
                    }
                    progressStop();
                    // A new adapter is installed after each search; upload_mark_postnew notifies
                    // this inner adapter, not the animation wrapper around it.
                    adapter = new Update_mark_Adapter(feedlist4, getActivity());

                    ScaleInAnimationAdapter scaleAdapterroot = new ScaleInAnimationAdapter(adapter);
                    // setFirstOnly(false) replays the scale-in each time a row is bound, not only
                    // when it is first shown.
                    scaleAdapterroot.setFirstOnly(false);
                    scaleAdapterroot.setDuration(1000);
                    scaleAdapterroot.setInterpolator(new OvershootInterpolator(.1f));
                    recyclerView.setAdapter(scaleAdapterroot);

                } catch (JSONException e)
                {
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong please try after sometime", Toast.LENGTH_SHORT).show();

                }


            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                progressStop();
                if (getActivity() != null)
                Toast.makeText(getActivity(), "Something went wrong please try after sometime",Toast.LENGTH_SHORT).show();

            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // A GET request carries its data in the URL, so the parameter map is empty.
                return new HashMap<>();
            }
        });
    }
    /**
     * Loads the year, exam and class lists from one response and sets each spinner's items. Each
     * list is joined with "~" and split back into parallel id and name arrays. This request opens
     * no progress dialog.
     */
    private void JSON_SEND_PROGRESS_REPORT()
    {

        addtoRequestQueue(new CustomRequest(Request.Method.GET, GET_sendprogress_url, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                accademic_id = "";
                accademic_time = "";
                class_Id = "";
                class_name = "";
                exam_name = "";
                exam_id = "";

                try {
                    JSONArray data_array = response.getJSONArray("Years");
                    for (int i = 0; i < data_array.length(); i++) {
                        JSONObject json_data = data_array.getJSONObject(i);
                        // Years with ids 3 and 4 build "3~4~", and split gives ["3","4"] because
                        // it drops trailing empty strings. An empty Years array leaves "", and
                        // split gives [""]: one blank item whose empty id the search treats as
                        // unset.
                        accademic_id = accademic_id + json_data.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + json_data.getString("ACCADEMIC_TIME") + "~";


                    }
                    // Failures while splitting or setting the adapter are only logged, so the exam
                    // and class lists still load.
                    try {
                        aidd = accademic_id.split("~");
                        aname = accademic_time.split("~");
                        // setAdapter swaps in a new ArrayAdapter over aname; the listener set in
                        // onCreateView stays attached to the spinner.
                        if (getActivity() != null)
                        spinner_year.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }
                    // Exams and then Class are read only after Years has parsed; a missing Years
                    // array stops the whole load at the outer catch.
                    JSONArray ExamArray = response.getJSONArray("Exams");
                    for (int i = 0; i < ExamArray.length(); i++) {
                        JSONObject exam_json = ExamArray.getJSONObject(i);
                        exam_id = exam_id + exam_json.getString("EXAM_ID") + "~";
                        exam_name = exam_name + exam_json.getString("EXAM_NAME") + "~";

                    }
                    try {
                        eid = exam_id.split("~");
                        ename = exam_name.split("~");
                        if (getActivity() != null)
                        spinner_exam.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }

                    JSONArray data_array2 = response.getJSONArray("Class");
                    for (int i = 0; i < data_array2.length(); i++) {
                        JSONObject json_data2 = data_array2.getJSONObject(i);
                        class_Id = class_Id + json_data2.getString("CLASS_ID") + "~";
                        class_name = class_name + json_data2.getString("CLASS_NAME") + "~";

                    }
                    try {
                        // Setting the class items makes the spinner report a selection, which
                        // starts the subject fetch for the first class.
                        cid = class_Id.split("~");
                        cname = class_name.split("~");
                        if (getActivity() != null)
                        spinner_class.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }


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
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                return new HashMap<>();
            }
        });
    }

    /**
     * Fetches the subjects of the class encoded in GET_Subject_url and refills the subject
     * spinner, using the same tilde join and split as the other lists.
     */
    private void JSON_SUBJECT_DATA()
    {

        addtoRequestQueue(new CustomRequest(Request.Method.GET, GET_Subject_url, null, new Response.Listener<JSONObject>()
        {


            @Override
            public void onResponse(JSONObject response)
            {
                subject_id = "";
                subject_name = "";
                // progressStop runs before parsing, so the dialog closes even when the response
                // has no Subjects array.
                progressStop();
                try {
                    JSONArray data_array3 = response.getJSONArray("Subjects");
                    for (int i = 0; i < data_array3.length(); i++) {
                        JSONObject json_data3 = data_array3.getJSONObject(i);
                        subject_id = subject_id + json_data3.getString("SUBJECT_ID") + "~";
                        subject_name = subject_name + json_data3.getString("SUBJECT_NAME") + "~";

                    }
                    try {
                        sid = subject_id.split("~");
                        sname = subject_name.split("~");
                        // Replacing the items resets the subject spinner, and its listener then
                        // sets ssid and sub_name for the new list.
                        if (getActivity() != null)
                        spinner_subject.setAdapter(new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_dropdown_item ,sname));
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }


                } catch (JSONException e)
                {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                progressStop();
                if (getActivity() != null)
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                return new HashMap<>();
            }
        });
    }

    /**
     * Shows each feedlist4 row with the student name, class and the two grades, and shows the
     * lineargreen strip once the row has been uploaded successfully.
     */
    public class Update_mark_Adapter extends RecyclerView.Adapter<Update_mark_Adapter.ViewHolder>
    {

        /**
         * Holds the same list object as the fragment's feedlist4, so row changes made by
         * upload_mark_postnew appear after notifyDataSetChanged.
         */
        ArrayList<HashMap<String, String>> feedlist4;
        Update_mark_Adapter adapter = this;
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView nameview;
            TextView classview;
            TextView teview;
            TextView ceview;
            LinearLayout lineargreen;
            public ViewHolder(View itemView) {
                super(itemView);
                lineargreen = itemView.findViewById(R.id.lineargreen);
                nameview = itemView.findViewById(R.id.update1);
                classview = itemView.findViewById(R.id.update2);
                teview= itemView.findViewById(R.id.update3);
                ceview= itemView.findViewById(R.id.update4);
            }
        }

        public Update_mark_Adapter(ArrayList<HashMap<String, String>> feedlist, Activity activity) {
            this.feedlist4 = feedlist;
        }
        @Override
        public Update_mark_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v =  LayoutInflater.from(parent.getContext()).inflate(R.layout.new_update_adapter_lpup, parent, false);
            return new ViewHolder(v);
        }
        @Override
        public void onBindViewHolder(final Update_mark_Adapter.ViewHolder holder, final int position)
        {
            holder.nameview.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            holder.classview.setText(feedlist4.get(position).get("CLASS_NAME"));
            // A grade of "N" leaves the view's text as inflated from the layout.
            if (!feedlist4.get(position).get("GRADE_TE").equals("N")) {
                holder.teview.setText(feedlist4.get(position).get("GRADE_TE"));
            }
            if (!feedlist4.get(position).get("GRADE_CE").equals("N")) {
                holder.ceview.setText(feedlist4.get(position).get("GRADE_CE"));
            }


            // Either flag at "1" shows the strip; no branch hides it again, which relies on
            // getItemViewType keeping each holder tied to one position.
            if (feedlist4.get(position).get("update").equals("1")||feedlist4.get(position).get("update1").equals("1"))
            {
                holder.lineargreen.setVisibility(View.VISIBLE);

            }

        }

        /**
         * The count follows feedlist4 directly, so rows appended by a later search count once the
         * adapter is notified or replaced.
         */
        @Override
        public int getItemCount() {
            return feedlist4.size();

        }

        /**
         * Returning the position gives every row its own view type, so RecyclerView hands a
         * recycled holder back only to the same row, and the strip stays correct without being
         * reset.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }


    }

    /**
     * Each request is tagged with TAG so onDestroy can cancel them all, and each is tried once,
     * timing out after Global.timeoutms milliseconds with no retries.
     */
    public <T> void addtoRequestQueue(Request<T> request)
    {
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    /**
     * Created on the first request and reused after that, until onDestroy stops it.
     */
    public RequestQueue getRequestQueue()
    {
        if (mRequestQueue == null) {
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
     * Shows a new ProgressBarDialog under ProgressBarDialog.TAG with slide animations, and shows
     * nothing when there is no fragment manager; progressStop finds the dialog by that same tag.
     */
    private void progressStart()
    {
        ProgressBarDialog newFragment = new ProgressBarDialog();
        FragmentTransaction ft = null;

        if(getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }


        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            newFragment.show(ft, ProgressBarDialog.TAG);
        }
    }


    /**
     * Removes the dialog found under ProgressBarDialog.TAG; commitAllowingStateLoss lets this run
     * from a network callback that arrives after the fragment's state has been saved.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");

        if(getFragmentManager() != null) {
            Fragment f = getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
        }


    }
    /**
     * Offers to retry a grade submit after a failed connectivity check. Continue repeats the
     * submit sequence for position, and if the device is still offline it opens another copy of
     * this alert.
     */
    public void useralert_updatemark(final int position)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        dialog.dismiss();

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        //No button clicked
                        break;
                }
            }
        };
        // Here the click parameter is named dialogInterface, so dialog refers to the fragment's
        // mark-entry dialog, which the submit steps below dismiss.
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int which)
            {

                if(checkinternet())
                {
                    // teinput and ceinput belong to the most recent mark dialog, so the retry
                    // sends whatever that dialog holds.
                    details = teinput.getText().toString();
                    detail2 = ceinput.getText().toString();
                    if (details.equals("") && detail2.equals(""))
                    {
                        dialog.dismiss();

                    }
                    else
                    {
                        if (Global.isValidinput_ABCDE(details) && Global.isValidinput_ABCDE(detail2))
                        {
                            newcount = newcount + 1;
                        if ((details.equalsIgnoreCase("ABS")) || (details.equalsIgnoreCase("NIL")) || (detail2.equalsIgnoreCase("ABS")) || (detail2.equalsIgnoreCase("NIL")))
                        {
                            upload_mark_postnew(position,details,detail2,0);
                            dialog.dismiss();
                        }
                        else
                        {
                            upload_mark_postnew(position,details,detail2,0);
                            dialog.dismiss();
                    }

                }
                else
                        Toast.makeText(getActivity(), "Incorrect Input", Toast.LENGTH_SHORT).show();
            }
                    // As with the dialog buttons, the position is recorded for empty, rejected and
                    // uploaded input alike.
                    combiArray.add(position);

        }
        else
        {

            useralert_updatemark(position);
        }
            }
        });
        // Cancel closes only this alert; the mark dialog behind it stays open.
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    /**
     * Retry for the search button: Continue runs the same steps as the search click, and if the
     * device is still offline it shows this alert again.
     */
    public void useralert_search()
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        dialog.dismiss();

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        //No button clicked
                        break;
                }
            }
        };
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (checkinternet())
                {
                    // Sets the same screen state as the search button before switching panels.
                    Global.screenstate="markup_lpup";
                    if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("") && !ssid.equals(""))
                    {

                        send_url = Global.url +"MarkMsesLpUp/SearchMarksDon?AccademicId="
                                +s_aid+"&ClassId="+scid+"&ExamId="+s_eid+"&SubjectId="+ssid;
                    }
                    layout_search.setVisibility(View.GONE);
                    layout_marks.setVisibility(View.VISIBLE);
                    examtitle.setText(exm_name);
                    subjecttitle.setText(sub_name);
                    progressStart();
                    JSON_DATA_UPDATE();
                }
                else
                {
                    useralert_search();
                }

            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }



    /**
     * Retry for the dropdown load: Continue calls JSON_SEND_PROGRESS_REPORT when online and shows
     * this alert again otherwise.
     */
    public void useralert()
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        dialog.dismiss();

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        //No button clicked
                        break;
                }
            }
        };
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (checkinternet())
                {

                    JSON_SEND_PROGRESS_REPORT();
                }
                else
                {
                    useralert();
                }

            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }




    /**
     * Counts only mobile and Wi-Fi networks in the CONNECTED state; any other network type makes
     * it return false.
     */
    public boolean checkinternet()
    {
        ConnectivityManager connectivityManager = null;

        if (getActivity() != null ) {
            connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        // The mobile and Wi-Fi networks are null on a device without that radio. The check returns
        // false whenever the fragment is detached.
        NetworkInfo mobile = connectivityManager != null ? connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null;
        NetworkInfo wifi = connectivityManager != null ? connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }

}
