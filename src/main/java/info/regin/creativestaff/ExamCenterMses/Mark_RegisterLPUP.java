/*
 * A teacher-facing screen for entering letter grades (two fields, TE and CE) for each student of
 * one class, exam and subject. On creation it fetches academic years, exams and classes into three
 * spinners; picking a class fetches that class's subjects into a fourth spinner. The search button
 * builds a query from the four selections, swaps the search panel for a list panel and loads one
 * row per student into the shared list feedlist4, shown by Update_mark_Adapter. Tapping a row
 * opens a full-screen dialog with a letter keypad; submitting posts both grades, and on success
 * the row is flagged, redrawn and the next student's dialog opens. Every network call goes through
 * one lazily built Volley queue that is cancelled and stopped in onDestroy.
 */
package info.regin.creativestaff.ExamCenterMses;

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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import info.regin.creativestaff.CustomRequest;
import info.regin.creativestaff.Dashboard;
import info.regin.creativestaff.R;
import info.regin.creativestaff.enquiry.RecyclerItemClickListener;
import info.regin.creativestaff.login.Global;
import info.regin.creativestaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below hold state that the spinner listeners, the grade dialog and the Volley
 * callbacks all share; Volley delivers responses on the main thread, so they are read and written
 * there without locking.
 */
public class Mark_RegisterLPUP extends Fragment {

    /**
     * Created on first use by getRequestQueue and reused by every request this fragment sends.
     */
    public RequestQueue mRequestQueue;
    Button upload,btn_serch,btn_reset,update;
    TextView examtitle,subjecttitle;
    EditText edittext1;
    LinearLayout layout_search,layout_marks;
    /**
     * Holds only the bare prefix until a search with all four selections rebuilds it; a search
     * made without all four keeps whatever value was built last.
     */
    String send_url = Global.url+"MarkMsesLpUp/SearchMarksDon?AccademicId=";
    /**
     * The admin id is appended once, when the fragment instance is constructed, so it reflects
     * Global.Admin_id as it was at that moment.
     */
    String GET_sendprogress_url = Global.url+"Mark/MarkEntryPageLoad?AdminId="+ Global.Admin_id;
    /**
     * Rebuilt with the class id and admin id each time a class is picked, just before
     * JSON_SUBJECT_DATA reads it.
     */
    String GET_Subject_url = Global.url+"Mark/GetSubjectByClass?ClassId=";
    /**
     * Target of the grade POST made by upload_mark_postnew.
     */
    String Update_api = Global.url+"MarkMsesLpUp/MarkAdd";

    /**
     * Parallel id and name arrays, filled by splitting "~"-joined strings, so index i of an id
     * array belongs to index i of its name array and to item i of the matching spinner; ids and
     * names must not contain "~", or the pairs fall out of line.
     */
    String[] aidd,aname,eid,ename,cid,cname,sid,sname;
    Spinner spinner_exam,spinner_year,spinner_class,spinner_subject;
    /**
     * Each selection id stays empty until its spinner reports a choice, and the search only
     * rebuilds send_url when all four are non-empty.
     */
    String s_aid="";
    /**
     * Incremented for each grade pair that passes validation and reset to 0 whenever a grade POST
     * gets a response.
     */
    int newcount=0;
    /**
     * Besides the ids, the subject_id, subject_name, accademic_id, accademic_time, class_Id,
     * class_name, exam_id and exam_name strings are "~"-joined accumulators rebuilt on each load.
     */
    String subject_id,subject_name,accademic_id,accademic_time,class_Id,class_name,exam_id,exam_name,s_ename,scid="",s_eid="",ssid="";
    /**
     * Refreshed from the internal mark fields before each submit and written to the log by
     * upload_mark_postnew; the POST itself carries fixed "0" values for these marks.
     */
    String outofmark,passmark,outofmark_intrnl,passmark_intrnl;
    /**
     * Set to "update" or "insert" by the list load, depending on whether the first row has theory
     * and internal pass/out-of marks, and set to "update"/"update1" by every grade response.
     */
    String strstatus="",strstatus1="";
    EditText editText2,editTextInternal2;
    EditText edittextInternal1;
    String TAG = "Mark_regCE";
    /**
     * The TE and CE text last read from the dialog when a submit was pressed.
     */
    String details="";String detail2="";
    /**
     * Receives the row position each time a submit is pressed while online, whether or not the
     * input was valid or posted.
     */
    ArrayList<Integer> combiArray;
    ArrayList<HashMap<Integer, String>> mylist;
    Update_mark_Adapter adapter;
    String sub_name="";
    String exm_name="";

    RecyclerView recyclerView;
    /**
     * One map per student, keyed by the server's field names plus the flags "update" and
     * "update1"; the same list instance is handed to the adapter, so edits here appear after
     * notifyDataSetChanged.
     */
    ArrayList<HashMap<String,String>> feedlist4;
    /**
     * The grade dialog currently open; move2next replaces it on every call, and the offline retry
     * alert dismisses whichever one is current.
     */
    Dialog dialog;
    /**
     * Point at the two grade fields of the most recent dialog, which the keypad listeners and the
     * offline retry alert read.
     */
    TextView teinput;
    TextView ceinput;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both the search panel and the list panel live in this one layout, and only their
        // visibility is swapped.
        View v = inflater.inflate(R.layout.new_actitivy_markregister_lpup, container, false);

        ((Dashboard) getActivity()).setActionBarTitle("Mark Register Lp/Up");
        combiArray=new ArrayList<>();
        layout_search = v.findViewById(R.id.rela1);
        layout_marks = v.findViewById(R.id.relateupd2);
        upload = v.findViewById(R.id.upload_mark);
        examtitle = v.findViewById(R.id.examtitle);
        subjecttitle = v.findViewById(R.id.subjecttitle);
        edittext1 = v.findViewById(R.id.editpass);
        editText2 = v.findViewById(R.id.outofmark);
        edittextInternal1 = v.findViewById(R.id.passmark_int1);
        editTextInternal2 = v.findViewById(R.id.outofmark_int1);
        mylist = new ArrayList<>();

        btn_serch = v.findViewById(R.id.mg_msheet);
        // Search: when online, builds the marks URL, shows the list panel with the chosen exam and
        // subject names, and starts the list load.
        btn_serch.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (checkinternet()) {

                // The screen name is recorded in the shared Global state before the list is
                // loaded.
                Global.screenstate="markup_lpup";

                // The URL is rebuilt only when every selection is non-empty; for example, with no
                // subject chosen, ssid is "" and the previous send_url is reused.
                if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("") && !ssid.equals("")) {
                    send_url = Global.url + "MarkMsesLpUp/SearchMarksDon?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&SubjectId=" + ssid;
                }
                // The search panel is hidden, so the search runs once per view of this screen.
                layout_search.setVisibility(View.GONE);
                layout_marks.setVisibility(View.VISIBLE);
                examtitle.setText(exm_name);
                subjecttitle.setText(sub_name);
                // The progress dialog started here is removed by JSON_DATA_UPDATE on success, on
                // parse failure and on network error.
                progressStart();
                JSON_DATA_UPDATE();
            }
            else
            {
                // Offline: the alert's Continue button repeats this same search once the
                // connection returns.
                useralert_search();
            }
        }
        });
        btn_reset = v.findViewById(R.id.mg_cancel);
        btn_reset.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reset leaves this screen by starting Dashboard as a new activity instead of clearing
            // the selections.
            Intent intent = new Intent(getActivity(), Dashboard.class);
            getActivity().startActivity(intent);
        }
    });
        spinner_exam = v.findViewById(R.id.exam_month);
        // Each spinner starts with an empty adapter, so its listener cannot fire until
        // JSON_SEND_PROGRESS_REPORT or JSON_SUBJECT_DATA installs an adapter built from the
        // id/name arrays.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_exam.setAdapter(dataAdapter);
        spinner_exam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Spinner position i indexes the parallel arrays directly, which holds because the adapter
        // was built from ename in the same order as eid.
        s_eid=eid[i];
        exm_name=ename[i];
        }
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    });
        spinner_year = v.findViewById(R.id.academic);

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_year.setAdapter(dataAdapter1);
        spinner_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Sets the academic year id used by both the search URL and the grade POST.
        s_aid=aidd[i];
          }
          @Override
          public void onNothingSelected(AdapterView<?> adapterView) {
          }
    });
        spinner_class = v.findViewById(R.id.selectclass);

        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_class.setAdapter(dataAdapter2);
        spinner_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Picking a class stores its id and at once requests that class's subjects, so the subject
        // spinner always follows the current class.
        scid=cid[i];
        if (checkinternet()) {
            // This progress dialog is removed by JSON_SUBJECT_DATA's response or error handler.
            progressStart();
            GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=" + scid + "&AdminId=" + Global.Admin_id;
            JSON_SUBJECT_DATA();
        }
        else
        {
            // Offline: Continue in this alert reloads years, exams and classes instead of the
            // subjects.
            useralert();
        }
        }
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    });
        spinner_subject = v.findViewById(R.id.select_subject);
        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_subject.setAdapter(dataAdapter3);
        spinner_subject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Stores the subject id for the search and the POST, and its name for the list header.
        ssid=sid[i];
        sub_name=sname[i];
        }
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    });

        // Created empty before any load, so move2next and the adapter never see a null list.
        feedlist4 = new ArrayList<>();
        recyclerView = v.findViewById(R.id.rcycler_update);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Loads the year, exam and class spinners once per view creation; offline, the retry alert
        // can repeat the load.
        if (checkinternet()) {
            JSON_SEND_PROGRESS_REPORT();
        }
        else
        {
            useralert();
        }

        // A tap on any row opens the grade dialog for that row; rows exist only after a search, so
        // the adapter field is set by then.
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        move2next(position);
                    }
                })
        );
        return v;
    }

    /**
     * Opens a full-screen grade dialog for the student at position, prefilled from feedlist4; back
     * and skip reopen it for a neighbouring row, and a successful post from it reopens it for the
     * next row via upload_mark_postnew.
     */
    private void move2next(int position) {

        // A new Dialog is built on every call and stored in the shared field, so earlier dialogs
        // are dismissed before this runs in each navigation path.
        dialog = new Dialog(getActivity());
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setTitle("Enter Mark");

        dialog.setContentView(R.layout.markedit_lpup);


        // Get Window from Dialog and set the width and height as desired
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The current window attributes are copied first so that only size and gravity change,
        // making the dialog fill the screen.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);


        if(feedlist4.get(position).get("update").equals("0"))
        {

        }

        ImageView close;


        ImageView skip,back;

        // Stored in fields so the keypad listeners and the offline retry alert can reach the
        // fields of this dialog later.
        teinput=dialog.findViewById(R.id.edit);
        ceinput=dialog.findViewById(R.id.edit2);

        TextView nameinput,rollinput;

        nameinput=dialog.findViewById(R.id.nameinput);
        rollinput=dialog.findViewById(R.id.rollinput);
        skip=dialog.findViewById(R.id.skipbut);
        back=dialog.findViewById(R.id.backbut);

        nameinput.setText(feedlist4.get(position).get("STUDENT_FNAME"));
        rollinput.setText(feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));

        // A stored grade of "N" is not shown, leaving the field blank for entry; any other value
        // is prefilled for editing.
        if(!feedlist4.get(position).get("GRADE_TE").equals("N")) {
            teinput.setText(feedlist4.get(position).get("GRADE_TE"));
        }
        if(!feedlist4.get(position).get("GRADE_CE").equals("N")) {
            ceinput.setText(feedlist4.get(position).get("GRADE_CE"));
        }

        Button edit_mark;

        edit_mark=dialog.findViewById(R.id.edit_mark);

        close=dialog.findViewById(R.id.close);

        // Close drops any typed grades without posting.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Back: the first row (position 0) has no previous student, so the dialog just
                // closes; otherwise the dialog for position - 1 opens without saving the current
                // entry.
                if(position<=0)
                {
                    dialog.dismiss();
                    Toast.makeText(getActivity(),"No previous Student",Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "size " + feedlist4.size() + " pos " + position);
                }
                else {
                    dialog.dismiss();
                    move2next(position - 1);
                    Toast.makeText(getActivity(),"Previous Student",Toast.LENGTH_SHORT).show();
                }

            }
        });


        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Skip: on the last row, for example position 2 of 3 rows (2 + 1 == 3), the dialog
                // closes; otherwise the next row opens and nothing is posted.
                if((position+1)==feedlist4.size())
                {
                    dialog.dismiss();
                    Toast.makeText(getActivity(),"No more Student",Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "size " + feedlist4.size() + " pos " + position);
                }
                else {
                    dialog.dismiss();
                    move2next(position + 1);
                    Toast.makeText(getActivity(),"Student Skipped",Toast.LENGTH_SHORT).show();
                }

            }
        });

        Log.i(TAG, "STUDENT_ID " + ssid);
        Log.i(TAG,"STUDENT_ID "+feedlist4.get(position).get("STUDENT_ID"));


        // The keypad offers A to E, ABS, NIL and a backspace; these keys have no listeners until
        // one of the two grade fields is tapped.
        Button one,two,three,four,five,abs,nil;
        ImageButton back_but;

        back_but=dialog.findViewById(R.id.back);
        one=dialog.findViewById(R.id.one);
        two=dialog.findViewById(R.id.two);
        three=dialog.findViewById(R.id.three);
        four=dialog.findViewById(R.id.four);
        five=dialog.findViewById(R.id.five);
        abs=dialog.findViewById(R.id.abs);
        nil=dialog.findViewById(R.id.nil);

        // Tapping the TE field rebinds every keypad key and the backspace to TE, so the keys
        // always write into whichever field was tapped last.
        teinput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String type=teinput.getText().toString();

                        // A letter key appends to the text unless the field holds ABS or NIL,
                        // which is replaced whole; for example, "AB" plus C gives "ABC", while
                        // "ABS" plus A gives "A".
                        if(type.equals("ABS")||type.equals("NIL"))
                        {
                            teinput.setText("A");
                        }
                        else
                        {
                            type=type+"A";
                            teinput.setText(type);
                        }



                    }
                });
                two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String type=teinput.getText().toString();

                        if(type.equals("ABS")||type.equals("NIL"))
                        {
                            teinput.setText("B");
                        }
                        else
                        {
                            type=type+"B";
                            teinput.setText(type);
                        }

                    }
                });
                three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String type=teinput.getText().toString();

                        if(type.equals("ABS")||type.equals("NIL"))
                        {
                            teinput.setText("C");
                        }
                        else
                        {
                            type=type+"C";
                            teinput.setText(type);
                        }
                    }
                });
                four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String type=teinput.getText().toString();

                        if(type.equals("ABS")||type.equals("NIL"))
                        {
                            teinput.setText("D");
                        }
                        else
                        {
                            type=type+"D";
                            teinput.setText(type);
                        }
                    }
                });
                five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String type=teinput.getText().toString();

                        if(type.equals("ABS")||type.equals("NIL"))
                        {
                            teinput.setText("E");
                        }
                        else
                        {
                            type=type+"E";
                            teinput.setText(type);
                        }

                    }
                });
                // ABS and NIL replace the whole field rather than appending.
                abs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        teinput.setText("ABS");
                    }
                });
                nil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        teinput.setText("NIL");
                    }
                });

                // Backspace clears ABS or NIL in one step and otherwise drops the last character,
                // e.g. "ABC" becomes "AB"; an empty field is left as it is.
                back_but.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String input = teinput.getText().toString();
                        if (input.length() > 0 ) {
                            if(input.equals("ABS")||input.equals("NIL"))
                            {
                                teinput.setText("");
                            }
                            else
                            {
                                input = input.substring(0, input.length() - 1);
                                teinput.setText(input);
                            }

                        }
                    }
                });
            }
        });
        // Tapping the CE field rebinds the same keys to CE with the same append, replace and
        // backspace rules as for TE.
        ceinput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String type=ceinput.getText().toString();

                        if(type.equals("ABS")||type.equals("NIL"))
                        {
                            ceinput.setText("A");
                        }
                        else
                        {
                            type=type+"A";
                            ceinput.setText(type);
                        }



                    }
                });
                two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String type=ceinput.getText().toString();

                        if(type.equals("ABS")||type.equals("NIL"))
                        {
                            ceinput.setText("B");
                        }
                        else
                        {
                            type=type+"B";
                            ceinput.setText(type);
                        }

                    }
                });
                three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String type=ceinput.getText().toString();

                        if(type.equals("ABS")||type.equals("NIL"))
                        {
                            ceinput.setText("C");
                        }
                        else
                        {
                            type=type+"C";
                            ceinput.setText(type);
                        }
                    }
                });
                four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String type=ceinput.getText().toString();

                        if(type.equals("ABS")||type.equals("NIL"))
                        {
                            ceinput.setText("D");
                        }
                        else
                        {
                            type=type+"D";
                            ceinput.setText(type);
                        }
                    }
                });
                five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String type=ceinput.getText().toString();

                        if(type.equals("ABS")||type.equals("NIL"))
                        {
                            ceinput.setText("E");
                        }
                        else
                        {
                            type=type+"E";
                            ceinput.setText(type);
                        }

                    }
                });
                abs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ceinput.setText("ABS");
                    }
                });
                nil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ceinput.setText("NIL");
                    }
                });

                back_but.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String input2 = ceinput.getText().toString();
                        if (input2.length() > 0 ) {
                            if(input2.equals("ABS")||input2.equals("NIL"))
                            {
                                ceinput.setText("");
                            }
                            else
                            {
                                input2 = input2.substring(0, input2.length() - 1);
                                ceinput.setText(input2);
                            }

                        }
                    }
                });

            }
        });
        // Submit: both fields empty closes the dialog without posting; otherwise both must pass
        // Global.isValidinput_ABCDE before the pair is posted.
        edit_mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The theory marks are fixed at "0", and the internal marks are read from the list
                // panel's fields so they can be logged with the post.
                passmark = "0";
                outofmark = "0";
                passmark_intrnl =edittextInternal1.getText().toString();
                outofmark_intrnl  =editTextInternal2.getText().toString();

                if(checkinternet())
                {
                    details = teinput.getText().toString();
                    detail2 = ceinput.getText().toString();
                    // An empty pair counts as nothing to save, so no request is made and the row
                    // keeps its old grades.
                    if (details.equals("") && detail2.equals("")) {
                        dialog.dismiss();
                    } else {
                        // The two values are checked separately, so one valid and one invalid
                        // value blocks the post and leaves the dialog open.
                        if (Global.isValidinput_ABCDE(details) && Global.isValidinput_ABCDE(detail2) ) {
                            newcount++;
                            // Whether or not either grade is ABS or NIL, each branch makes the
                            // same post with pos 0 and closes the dialog.
                            if (!(details.equalsIgnoreCase("ABS") || details.equalsIgnoreCase("NIL"))) {
                                if (!(detail2.equalsIgnoreCase("ABS") || detail2.equalsIgnoreCase("NIL"))) {
                                    upload_mark_postnew(position,details,detail2,0);
                                    dialog.dismiss();
                                } else {
                                    upload_mark_postnew(position,details,detail2,0);
                                    dialog.dismiss();
                                }
                            } else {
                                upload_mark_postnew(position,details,detail2,0);
                                dialog.dismiss();
                            }
                        } else {
                            // On invalid input the dialog stays open so the entry can be
                            // corrected.
                            Toast.makeText(getActivity(), "Incorrect Input", Toast.LENGTH_SHORT).show();

                        }
                    }
                    // Reached on every online submit, including empty and invalid ones.
                    combiArray.add(position);

                }
                else {
                    // Offline: the dialog stays open and the alert's Continue re-reads the fields
                    // and retries the submit.
                    useralert_updatemark(position);
                }


            }
        });
        // The keypad's OK button runs the same submit steps as the edit_mark button.
        ImageButton ok_but=dialog.findViewById(R.id.ok_but);
        ok_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passmark = "0";
                outofmark = "0";
                passmark_intrnl =edittextInternal1.getText().toString();
                outofmark_intrnl  =editTextInternal2.getText().toString();

                if(checkinternet())
                {
                    details = teinput.getText().toString();
                    detail2 = ceinput.getText().toString();
                    if (details.equals("") && detail2.equals("")) {
                        dialog.dismiss();
                    } else {
                        if (Global.isValidinput_ABCDE(details) && Global.isValidinput_ABCDE(detail2) ) {
                            newcount++;
                            if (!(details.equalsIgnoreCase("ABS") || details.equalsIgnoreCase("NIL"))) {
                                if (!(detail2.equalsIgnoreCase("ABS") || detail2.equalsIgnoreCase("NIL"))) {
                                    upload_mark_postnew(position,details,detail2,0);
                                    dialog.dismiss();
                                } else {
                                    upload_mark_postnew(position,details,detail2,0);
                                    dialog.dismiss();
                                }
                            } else {
                                upload_mark_postnew(position,details,detail2,0);
                                dialog.dismiss();
                            }
                        } else {
                            Toast.makeText(getActivity(), "Incorrect Input", Toast.LENGTH_SHORT).show();

                        }
                    }
                    combiArray.add(position);

                }
                else {
                    useralert_updatemark(position);
                }


            }
        });


        dialog.show();

    }

    /**
     * Posts the TE and CE grades for the row at position; on a SUCCESS result the row's grades and
     * flags are updated, and when pos is 0 the next row's dialog opens, so a teacher can step
     * through the class.
     */
    private void upload_mark_postnew(final int position, final String details, final String detail2, final int pos) {
        Log.i(TAG,"passmark "+passmark);
        Log.i(TAG,"outofmark "+outofmark);
        Log.i(TAG,"passmark_intrnl "+passmark_intrnl);
        Log.i(TAG,"outofmark_intrnl "+outofmark_intrnl);
        Log.i(TAG,"STUDENT_ID "+feedlist4.get(position).get(("STUDENT_ID")));

        // Paired with the progressStop calls in the response and error handlers.
        progressStart();
        Map<String, String> postParam = new HashMap<String, String>();

        // The four selection ids identify which mark sheet this row belongs to, so they must still
        // match the search that loaded feedlist4.
        postParam.put("ACCADEMIC_ID",s_aid);
        postParam.put("CLASS_ID",scid);
        postParam.put("EXAM_ID",s_eid);
        postParam.put("SUBJECT_ID",ssid);
        postParam.put("STUDENT_ROLL_NUMBER",feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
        // Numeric marks are sent as "0" and MARK_GRADE as empty; this screen records letter grades
        // only.
        postParam.put("PASS_MARK_THEORY","0");
        postParam.put("OUTOFF_MARK_THEORY","0");
        postParam.put("TOTAL_MARK_THEORY","0");
        postParam.put("MARKED_BY",Global.Admin_id);
        postParam.put("MARK_GRADE","");
        postParam.put("STUDENT_ID",feedlist4.get(position).get("STUDENT_ID"));
        postParam.put("PASS_MARK_INTERNAL","0");
        postParam.put("OUTOFF_MARK_INTERNAL","0");
        postParam.put("TOTAL_MARK_INTERNAL","0");
        // The grades are sent exactly as typed, for example "AB" or "ABS".
        postParam.put("GRADE_TE",details);
        postParam.put("GRADE_CE",detail2);



        // The map becomes the JSON body, so each value goes out as a JSON string.
        JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, Update_api,new JSONObject(postParam),
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // A response without RESULT throws here and is handled by the catch
                            // below, which also removes the progress dialog.
                            String status_Response = response.getString("RESULT");
                            // The counter and status strings reset on any parsed response, success
                            // or not.
                            newcount=0;
                            strstatus="update";
                            strstatus1="update1";

                                    progressStop();

                            // Only SUCCESS marks the row as saved by setting both update flags to
                            // "1", which makes the adapter show the row's green strip.
                            if(status_Response.equals("SUCCESS"))
                            {
                                feedlist4.get(position).put("GRADE_TE",details);
                                feedlist4.get(position).put("GRADE_CE",detail2);

                                feedlist4.get(position).put("update","1");
                                feedlist4.get(position).put("update1","1");
                                // feedlist4 is the same list the adapter holds, so notifying
                                // redraws the new grades.
                                adapter.notifyDataSetChanged();

                                Toast.makeText(getActivity(),"Grade send successfully",Toast.LENGTH_SHORT).show();

                                // Every shown caller passes 0, so a successful post opens the next
                                // student's dialog.
                                if(pos==0)
                                {
                                    // Advancing stops at the last row: with 10 rows, a post for
                                    // position 9 gives 10 == 10 and no dialog opens.
                                    if((feedlist4.size()) != (position + 1))
                                    {
                                        move2next(position + 1);

                                    }
                                }

                            }
                            else
                            {
                                // On a non-SUCCESS result the typed grades still replace the row's
                                // values locally, but the update flags stay "0", so the row gets
                                // no green strip.
                                feedlist4.get(position).put("GRADE_TE",details);
                                feedlist4.get(position).put("GRADE_CE",detail2);

                                adapter.notifyDataSetChanged();


                                Toast.makeText(getActivity(),"Grade send failed",Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {

                            // Parse failures land here and report a generic error to the user.
                            Log.i(TAG, "" + e.toString());
                            progressStop();

                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }

                    }

                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "" + error.toString());
                progressStop();

                // The fragment may already be detached when the error arrives, and a toast needs a
                // context.
                if (getActivity() != null)
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Declares the JSON body type for the POST.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // Queued with this fragment's tag, so onDestroy cancels it if the screen goes away first.
        addtoRequestQueue(request_json);
    }

    /**
     * Fetches the marks for the current send_url and appends one map per student to feedlist4,
     * then fills the pass/out-of fields from the first row and installs the adapter; progressStop
     * is reached in every outcome.
     */
    private void JSON_DATA_UPDATE()
    {
        Log.i(TAG, "send_url " + send_url);
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, send_url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try {
                            // A missing "Marks" key or any missing field in a row throws
                            // JSONException, which aborts the whole load before the adapter is
                            // set.
                            JSONArray jsonArray = response.getJSONArray("Marks");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                HashMap<String,String> hashMap = new HashMap<>();
                                hashMap.put("STUDENT_ID", jsonObject.getString("STUDENT_ID"));
                                hashMap.put("STUDENT_ROLL_NUMBER", jsonObject.getString("STUDENT_ROLL_NUMBER"));
                                hashMap.put("STUDENT_FNAME", jsonObject.getString("STUDENT_FNAME"));
                                hashMap.put("CLASS_ID", jsonObject.getString("CLASS_ID"));
                                hashMap.put("CLASS_NAME", jsonObject.getString("CLASS_NAME"));
                                hashMap.put("ACCADEMIC_TIME", jsonObject.getString("ACCADEMIC_TIME"));
                                hashMap.put("PASS_MARK_THEORY", jsonObject.getString("PASS_MARK_THEORY"));
                                hashMap.put("OUTOFF_MARK_THEORY", jsonObject.getString("OUTOFF_MARK_THEORY"));
                                hashMap.put("PASS_MARK_INTERNAL", jsonObject.getString("PASS_MARK_INTERNAL"));
                                hashMap.put("OUTOFF_MARK_INTERNAL", jsonObject.getString("OUTOFF_MARK_INTERNAL"));
                                hashMap.put("TOTAL_MARK_THEORY", jsonObject.getString("TOTAL_MARK_THEORY"));
                                hashMap.put("TOTAL_MARK_INTERNAL", jsonObject.getString("TOTAL_MARK_INTERNAL"));
                                hashMap.put("TOTAL_GRADE", jsonObject.getString("TOTAL_GRADE"));
                                hashMap.put("EXAM_ID", jsonObject.getString("EXAM_ID"));
                                hashMap.put("GRADE_TE", jsonObject.getString("GRADE_TE"));
                                hashMap.put("GRADE_CE", jsonObject.getString("GRADE_CE"));
                                // Both flags start at "0" for every loaded row, so no row shows
                                // the green strip until a post succeeds.
                                hashMap.put("update", "0");
                                hashMap.put("update1", "0");


                                // Rows are appended, not replacing earlier content; feedlist4
                                // starts empty for each view created.
                                feedlist4.add(hashMap);

                            }

                            // Only the first row is checked: if both of its theory values are
                            // something other than "N", they fill the theory fields and the status
                            // is "update", otherwise "insert".
                            if (jsonArray.length() > 0) {
                            if (!feedlist4.get(0).get("PASS_MARK_THEORY").equals("N") && !feedlist4.get(0).get("OUTOFF_MARK_THEORY").equals("N")) {
                                strstatus = "update";
                                edittext1.setText(feedlist4.get(0).get("PASS_MARK_THEORY"));
                                editText2.setText(feedlist4.get(0).get("OUTOFF_MARK_THEORY"));
                            } else {
                                strstatus = "insert";
                            }

                        }

                            // The same check, on the first row's internal marks, chooses
                            // strstatus1 and fills the internal fields.
                            if (jsonArray.length() > 0) {
                                if (!feedlist4.get(0).get("PASS_MARK_INTERNAL").equals("N") && !feedlist4.get(0).get("OUTOFF_MARK_INTERNAL").equals("N")) {
                                    strstatus1 = "update1";
                                    edittextInternal1.setText(feedlist4.get(0).get("PASS_MARK_INTERNAL"));
                                    editTextInternal2.setText(feedlist4.get(0).get("OUTOFF_MARK_INTERNAL"));
                                } else {
                                    strstatus1 = "insert";
                                }

                            }

                            // The progress dialog is removed before the adapter is built, whether
                            // the list is empty or not.
                            progressStop();
                            // The adapter field must be set here because upload_mark_postnew calls
                            // notifyDataSetChanged on it.
                            adapter = new Update_mark_Adapter(feedlist4, getActivity());
                            ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
                            // setFirstOnly(false) replays the one-second scale-in each time a row
                            // is bound, not only on its first display; the overshoot tension of
                            // 0.1 adds a slight bounce.
                            animationAdapter.setFirstOnly(false);
                            animationAdapter.setDuration(1000);
                            animationAdapter.setInterpolator(new OvershootInterpolator(.1f));

                            recyclerView.setAdapter(animationAdapter);
                        }
                        catch (JSONException e)
                        {
                            progressStop();

                            Toast.makeText(getActivity(), "Something went wrong please try after sometime", Toast.LENGTH_SHORT).show();

                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressStop();

                if (getActivity() != null)
                Toast.makeText(getActivity(), "Something went wrong please try after sometime", Toast.LENGTH_SHORT).show();

            }
        }) {
            // No form parameters are sent; the selection travels in the URL's query string.
            @Override
            protected Map<String, String> getParams() {

                return new HashMap<String, String>();
            }

        };
        addtoRequestQueue(jsonObjectRequest);
    }



    /**
     * Loads the year, exam and class lists in one GET and turns each into a "~"-joined id string
     * and name string, split into the parallel arrays behind the three spinners.
     */
    private void JSON_SEND_PROGRESS_REPORT()
    {
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The accumulators are cleared first so a retry from useralert does not
                        // append to the previous load.
                        accademic_id = "";
                        accademic_time = "";
                        class_Id = "";
                        class_name = "";
                        exam_name = "";
                        exam_id = "";


                        try {
                            // The three arrays are read in order, Years, Exams, Class; a missing
                            // key ends the parse there, and later spinners stay empty.
                            JSONArray jsonArray1 = response.getJSONArray("Years");

                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                                // With two years whose ids are 3 and 4, accademic_id becomes
                                // "3~4~", and split yields ["3", "4"] because String.split drops
                                // trailing empty strings.
                                accademic_id = accademic_id + jsonObject1.getString("ACCADEMIC_ID") + "~";
                                accademic_time = accademic_time + jsonObject1.getString("ACCADEMIC_TIME") + "~";
                            }

                            try {
                                // An empty Years array leaves "" to split, which yields one empty
                                // entry, so the spinner shows a single blank item and s_aid stays
                                // "".
                                aidd = accademic_id.split("~");
                                aname = accademic_time.split("~");
                                // The spinner adapter needs a context, so nothing is shown if the
                                // fragment is detached when the response arrives.
                                if (getActivity() != null) {
                                    spinner_year.setAdapter(new ArrayAdapter<String>
                                            (getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                                }

                            } catch (Exception ex) {
                                Log.i(TAG, "Exception " + ex);

                            }
                            // Exams use the same join-and-split steps, filling eid and ename.
                            JSONArray jsonArray2 = response.getJSONArray("Exams");

                            for (int i = 0; i < jsonArray2.length(); i++) {
                                JSONObject jsonObject2 = jsonArray2.getJSONObject(i);
                                exam_id = exam_id + jsonObject2.getString("EXAM_ID") + "~";
                                exam_name = exam_name + jsonObject2.getString("EXAM_NAME") + "~";
                            }

                            try {
                                eid = exam_id.split("~");
                                ename = exam_name.split("~");
                                if (getActivity() != null) {
                                    spinner_exam.setAdapter(new ArrayAdapter<String>
                                            (getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));
                                }

                            } catch (Exception ex) {
                                Log.i(TAG, "Exception " + ex);

                            }
                            // Classes use the same steps; installing this adapter lets the spinner
                            // select its first item, which in turn requests that class's subjects.
                            JSONArray jsonArray3 = response.getJSONArray("Class");

                            for (int i = 0; i < jsonArray3.length(); i++) {
                                JSONObject jsonObject3 = jsonArray3.getJSONObject(i);
                                class_Id = class_Id + jsonObject3.getString("CLASS_ID") + "~";
                                class_name = class_name + jsonObject3.getString("CLASS_NAME") + "~";
                            }


                            try {
                                cid = class_Id.split("~");
                                cname = class_name.split("~");
                                if (getActivity() != null) {
                                    spinner_class.setAdapter(new ArrayAdapter<String>
                                            (getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                                }

                            } catch (Exception ex) {
                                Log.i(TAG, "Exception " + ex);

                            }

                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }


                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (getActivity() != null)
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                return new HashMap<String, String>();
            }

        };

        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Loads the subjects for GET_Subject_url into sid and sname and installs them in the subject
     * spinner, using the same "~" join and split.
     */
    private void JSON_SUBJECT_DATA() {

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, GET_Subject_url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The accumulators are cleared so subjects of an earlier class do not
                        // remain.
                        subject_id = "";
                        subject_name = "";
                        // Removes the progress dialog that the class spinner started, before
                        // parsing, so a parse failure does not leave it showing.
                        progressStop();
                        try {
                            JSONArray jsonArray = response.getJSONArray("Subjects");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                subject_id = subject_id + jsonObject.getString("SUBJECT_ID") + "~";
                                subject_name = subject_name + jsonObject.getString("SUBJECT_NAME") + "~";

                            }

                            try {
                                // An empty Subjects array yields one empty entry, so ssid becomes
                                // "" and the search will not rebuild the URL.
                                sid = subject_id.split("~");
                                sname = subject_name.split("~");
                                if (getActivity() != null) {
                                    spinner_subject.setAdapter(new ArrayAdapter<String>
                                            (getActivity(), android.R.layout.simple_spinner_dropdown_item, sname));
                                }
                            } catch (Exception ex) {
                                Log.i(TAG, "Exception " + ex);

                            }
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressStop();
                if (getActivity() != null)
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                return new HashMap<String, String>();
            }

        };

        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Tags every request with TAG, the key onDestroy cancels by, and gives it a single attempt
     * limited to Global.timeoutms.
     */
    public <T> void addtoRequestQueue(Request<T> req)
    {
        req.setTag(TAG);
        // With zero retries, a timeout goes straight to the request's error handler.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * Builds the queue from the activity on first use, so the first request must be made while the
     * fragment is attached.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue lives and ends with this fragment: its requests are cancelled and its threads stopped.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
    }

    /**
     * Shows ProgressBarDialog under ProgressBarDialog.TAG with slide animations; when there is no
     * fragment manager nothing is shown.
     */
    private void progressStart() {
        FragmentTransaction ft = null;
        ProgressBarDialog editNameDialogFragment = new ProgressBarDialog();
        if(getFragmentManager()!=null) {
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            editNameDialogFragment.show(ft, ProgressBarDialog.TAG);
        }
    }

    /**
     * Finds the progress dialog by its tag and removes it, allowing state loss so the removal can
     * run after the host state has been saved.
     */
    public void progressStop() {
        Log.i(TAG,"Coming");
        Fragment fragment = null;
        if(getFragmentManager()!=null) {
            fragment = getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
        }

        if(getFragmentManager()!=null) {
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
    /**
     * Offline alert for a grade submit; Continue repeats the submit checks for the given position
     * once a network is connected, and shows this alert again if still offline.
     */
    public void useralert_updatemark(final int position)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:

                        dialog.dismiss();

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        dialog.dismiss();
                        break;
                }
            }
        };

        // Continue re-reads teinput and ceinput, which point to the most recent grade dialog, and
        // posts with pos 0 so a success still moves to the next student.
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {

                if(checkinternet())
                {
                    details = teinput.getText().toString();
                    detail2 = ceinput.getText().toString();
                    // Here dialog is the fragment's grade dialog, not the alert, so an empty pair
                    // closes the grade dialog.
                    if (details.equals("") && detail2.equals("")) {
                        dialog.dismiss();
                    } else {
                        if (Global.isValidinput_ABCDE(details) && Global.isValidinput_ABCDE(detail2) ) {
                            newcount++;
                            if (!(details.equalsIgnoreCase("ABS") || details.equalsIgnoreCase("NIL"))) {
                                if (!(detail2.equalsIgnoreCase("ABS") || detail2.equalsIgnoreCase("NIL"))) {
                                    upload_mark_postnew(position,details,detail2,0);
                                    dialog.dismiss();
                                } else {
                                    upload_mark_postnew(position,details,detail2,0);
                                    dialog.dismiss();
                                }
                            } else {
                                upload_mark_postnew(position,details,detail2,0);
                                dialog.dismiss();
                            }
                        } else {
                            Toast.makeText(getActivity(), "Incorrect Input", Toast.LENGTH_SHORT).show();

                        }
                    }
                    combiArray.add(position);

                }
                else {
                    useralert_updatemark(position);
                }



            }
        });
        // Cancel only closes the alert; the grade dialog stays open with its typed values.
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }
    /**
     * Offline alert for the search; Continue runs the same steps as the search button, including
     * the send_url rebuild and the panel swap.
     */
    public void useralert_search()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:

                        dialog.dismiss();

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        dialog.dismiss();
                        break;
                }
            }
        };

        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {

                if (checkinternet()) {

                    Global.screenstate="markup_lpup";

                    if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("") && !ssid.equals("")) {
                        send_url = Global.url + "MarkMsesLpUp/SearchMarksDon?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&SubjectId=" + ssid;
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
     * Offline alert for the first load; Continue reloads years, exams and classes, or shows this
     * alert again if still offline.
     */
    public void useralert()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:

                        dialog.dismiss();

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        dialog.dismiss();
                        break;
                }
            }
        };

        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {

                if(checkinternet())
                {
                    JSON_SEND_PROGRESS_REPORT();
                }
                else {
                    useralert();
                }

            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    /**
     * Connected means the mobile or Wi-Fi network reports CONNECTED. Other transports, and a type
     * that the device lacks, count as offline, and a detached fragment always gets false.
     */
    public boolean checkinternet() {
        ConnectivityManager cm = null;
        if(getActivity() != null) {
            cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo mobile = (cm != null) ? cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null;
        NetworkInfo wifi = (cm != null) ? cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);

    }

    /**
     * Shows each student's name, class and two grades, and reveals a green strip once either
     * update flag is "1".
     */
    public class Update_mark_Adapter extends RecyclerView.Adapter<Update_mark_Adapter.ViewHolder>  {


        /**
         * Holds the same list the fragment edits, so no copy has to be kept in step.
         */
        ArrayList<HashMap<String,String>> feedlist4;
        Update_mark_Adapter adapter = this;

        public Update_mark_Adapter(ArrayList<HashMap<String, String>> feedlist4, Activity activity) {

            this.feedlist4=feedlist4;
        }

        /**
         * Caches the four text views and the green strip of one row layout.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {


            LinearLayout lineargreen;
            TextView nameview,classview,teview,ceview;

            public ViewHolder(View itemView) {
                super(itemView);

                lineargreen= itemView.findViewById(R.id.lineargreen);
                nameview = itemView.findViewById(R.id.update1);
                classview = itemView.findViewById(R.id.update2);
                teview=  itemView.findViewById(R.id.update3);
                ceview=itemView.findViewById(R.id.update4);

             }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from the list row layout without attaching it to the parent, as
            // RecyclerView requires.
            View mainGroup = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_update_adapter_lpup,parent,false);
            return new ViewHolder(mainGroup);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            holder.nameview.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            holder.classview.setText(feedlist4.get(position).get("CLASS_NAME"));
            // A grade of "N" is left unset, so the view keeps its layout default.
            if(!feedlist4.get(position).get("GRADE_TE").equals("N")) {
                holder.teview.setText(feedlist4.get(position).get("GRADE_TE"));
            }
            if(!feedlist4.get(position).get("GRADE_CE").equals("N")) {
                holder.ceview.setText(feedlist4.get(position).get("GRADE_CE"));
            }

            // The strip is only ever made visible here, so a row stays green once any post for it
            // has succeeded.
            if(feedlist4.get(position).get("update").equals("1")||feedlist4.get(position).get("update1").equals("1")) {
                holder.lineargreen.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount()
        {
            // Counts the shared list, so rows added by the load or changed by a post are reflected
            // after a notify.
            return feedlist4.size();
        }



        /**
         * Returning the position makes each row its own view type, so RecyclerView never rebinds a
         * holder from one row to another and a row's text or green strip cannot carry over to a
         * different student.
         */
        @Override
        public int getItemViewType(int position)
        {

            return position;
        }


    }

}
