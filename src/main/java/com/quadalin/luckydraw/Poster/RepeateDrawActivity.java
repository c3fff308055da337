/*
 * Lets a poster copy an existing draw into a new one. The draw passed in the starting intent is
 * fetched again from the server, which fills the form and the prize rows; the user can then edit
 * fields, pick a new banner and add more prizes before posting everything as a new draw. onCreate
 * wires the screen only when a connection is available, and Initializable must run before any
 * listener or request, because they all read the activity, views and token it stores.
 * RepeateProgram and the add-prize dialog both append to prizelist and to the extend_lyt row
 * container in the same order, and the submit handler turns prizelist into a JSON string and
 * passes it with the other fields to InsertRepeateDraw. A banner picked through the permission and
 * picker flow is kept in the bitmap field and sent base64-encoded only when one was picked.
 */
package com.quadalin.luckydraw.Poster;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.Gson;
import com.quadalin.luckydraw.Adapters.PrizeAdapeter;
import com.quadalin.luckydraw.CustomViews.ImagePicker;
import com.quadalin.luckydraw.Models.AddPrizeModel;
import com.quadalin.luckydraw.Models.DrawModel;
import com.quadalin.luckydraw.Models.PrizeModel;
import com.quadalin.luckydraw.Preference.CommonUtils;
import com.quadalin.luckydraw.Preference.SharedPreference;
import com.quadalin.luckydraw.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Fields are package-private and shared with the anonymous listeners below, which read and write
 * them directly instead of receiving values as parameters.
 */
public class RepeateDrawActivity extends AppCompatActivity {

    /**
     * Set to this activity by Initializable. It stays null when onCreate finds no connection, so
     * every listener and request depends on that call having run first.
     */
    Activity activity;

    PrizeAdapeter prizeAdapeter;
    Toolbar toolbar;
    DrawModel drawModel;

    /**
     * Rebuilt on each submit. It holds the prize array under "data"; with an empty prizelist the
     * loop never runs, so it stays an empty object.
     */
    JSONObject MainObject;

    /**
     * Every prize the form will submit, in display order. This covers rows loaded from the copied
     * draw and rows added through the dialog.
     */
    ArrayList<AddPrizeModel> prizelist = new ArrayList<>();
    ArrayList<AddPrizeModel> addprizelist = new ArrayList<>();
    /**
     * The prize most recently built by the add dialog, replaced on each successful add.
     */
    AddPrizeModel prizeModel;
    /**
     * et_drawprice and et_noprice are not in the main layout. The add-prize dialog points them at
     * its own views each time it opens.
     */
    EditText etprogramtitle,etchannellink,etverificationlink,et_drawprice, et_noprice;
    EditText etprogramdetail;
    TextView tv_start_date, tv_start_time, tv_end_date, tv_end_time, tvtitleprize;
    Spinner spcountry, spwineer;
    Button btnaddprice,btnsubmit;

    ImageView ivbanner,ivhome,ivadvertisment;
    /**
     * RepeateProgram fills startdate, starttime, enddate and endtime from the loaded draw. The
     * submit handler declares locals with the same names, so it reads the views instead. no_of_win
     * holds the rank label of the loaded prize row being built.
     */
    String token,startdate,starttime,enddate,endtime,no_of_win;
    /**
     * Container that receives one horizontal row per prize, loaded or added.
     */
    LinearLayout extend_lyt;
    SharedPreference preference;

    ListView lvprice;
    /**
     * Request code linking the permission request to the method annotated with
     * AfterPermissionGranted for the same code.
     */
    private final int REQUEST_CAMERA_PERMISSION=1;
    /**
     * Banner picked in this session. It stays null until a pick returns an image; while null,
     * submit leaves draw_image out of the post.
     */
    Bitmap bitmap;
    /**
     * Request code matched in onActivityResult to recognise the picker's result.
     */
    private static final int PICK_IMAGE_ID = 234;

    Calendar calendar;
    int Year,Month,Day;
    /**
     * Start date in epoch milliseconds at local midnight, written whenever a start date is chosen.
     * It is 0 if parsing fails.
     */
    private long dateset;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeate_draw);


        // The draw to copy arrives serialized under "item_draw_list". Without it, the form stays
        // blank and nothing is fetched.
        Intent intent = getIntent();
        if (intent != null) {
            drawModel = (DrawModel) intent.getSerializableExtra("item_draw_list");
        }

        // Without a connection nothing is initialised or wired. The user sees only the layout and
        // a toast.
        if (CommonUtils.isInternetAvailable(this)) {
            // Must come first, because the advert call and every listener below use the activity
            // and views it looks up.
            Initializable();


            CommonUtils.CallPosterAdvertismentbanner(activity, ivadvertisment);

            // A banner tap goes through the permission check before the picker opens.
            ivbanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestCameraPermission(view);
                }
            });


            if (drawModel != null) {

                // The current draw image is only displayed. Nothing is uploaded unless a new
                // bitmap is picked, so an unchanged copy posts without draw_image.
                Glide.with(activity).load(drawModel.getDraw_image()).centerCrop().placeholder(R.drawable.app_logo).into(ivbanner);
                // The fetch is asynchronous and Volley delivers its response on the main thread
                // after onCreate returns. Its country lookup therefore finds the adapter set
                // further down in this method.
                RepeateProgram();
            }

            spcountry.setPrompt("Select Country");
            // Collects every locale's display country in the device language. Language-only
            // locales give an empty name and are skipped, duplicates are dropped, and the list is
            // sorted ignoring case.
            Locale[] locales = Locale.getAvailableLocales();
            ArrayList<String> countries = new ArrayList<String>();

           for (Locale locale : locales) {
                String country = locale.getDisplayCountry();
                if (country.length() > 0) {
                    if (!countries.contains(country)) {
                        countries.add(country);
                    }
                }
            }
            Collections.sort(countries, String.CASE_INSENSITIVE_ORDER);
            // The server's country string must equal one of these names exactly for the loaded
            // draw to select it.
            ArrayAdapter adapter1 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, countries);
            spcountry.setAdapter(adapter1);


            btnaddprice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on every click. The shared fields spwineer,
                    // et_drawprice and et_noprice are re-pointed at this dialog's views each time.
                    final Dialog dialog = new Dialog(RepeateDrawActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Not cancellable by back or outside touch, so it closes only through
                        // Cancel or a successful Add.
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.dialog_add_prize);
                        dialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));
                        spwineer = dialog.findViewById(R.id.spwineer);
                        et_drawprice = dialog.findViewById(R.id.et_drawprice);
                        et_noprice = dialog.findViewById(R.id.et_noprice);

                        // Rank choices come from the prize_rank array. The chosen label text
                        // itself becomes the prize's rank, not a number.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(dialog.getContext(),
                                R.layout.spinner_item,getResources().getStringArray(R.array.prize_rank));
                        adapter.setDropDownViewResource(R.layout.spinner_item);
                        spwineer.setAdapter(adapter);



                        AppCompatButton btn_cancel=dialog.findViewById(R.id.btn_cancel);
                        {
                            btn_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(activity, "Cancel", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                }
                            });
                        }
                        AppCompatButton btn_add=dialog.findViewById(R.id.btn_add);
                        {
                            btn_add.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Values are trimmed, so input made only of spaces counts as
                                    // empty in the check below.
                                    String spwineritem = spwineer.getSelectedItem().toString();
                                    String No_OfPrice = et_noprice.getText().toString().trim();
                                    String price = et_drawprice.getText().toString().trim();


                                    // Any empty value rejects the add and keeps the dialog open so
                                    // the user can correct it.
                                    if (spwineritem.equals("") || No_OfPrice.equals("") || price.equals(""))
                                    {
                                        CommonUtils.errorToast(activity,"Fill all the above fields first");
                                    }
                                    else {
                                        Toast.makeText(activity, "Added", Toast.LENGTH_SHORT).show();
                                        // After the first prize is added, the button text switches
                                        // to adding more.
                                        btnaddprice.setText(getResources().getString(R.string.add_more_prize));

                                        // Arguments are in the order rank label, count, prize,
                                        // matching the three columns built next.
                                        prizeModel = new AddPrizeModel(spwineritem, No_OfPrice, price);

                                        // Each prize becomes a horizontal row of three
                                        // equal-weight centred columns: rank, count in
                                        // parentheses, and prize. For example, rank Second Prize,
                                        // count 3 and prize 500 reads Second Prize (3) 500.
                                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                                        LinearLayout line = new LinearLayout(activity);
                                        line.setPadding(15,35,15,35);
                                        line.setLayoutParams(linearParams);
                                        line.setGravity(Gravity.CENTER);
                                        line.setOrientation(LinearLayout.HORIZONTAL);

                                        /** The first TextView is declared with LAYOUT_WEIGHT of 1 and centered gravity**/

                                        LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        linearParams1.weight = 1;
                                        linearParams1.gravity = Gravity.CENTER;

                                        TextView textView = new TextView(activity);
                                        textView.setLayoutParams(linearParams1);
                                        textView.setGravity(Gravity.CENTER);
                                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,17f);
                                        textView.setTextColor(activity.getResources().getColor(R.color.black));
                                        textView.setText(prizeModel.getNo_win_prize());

                                        line.addView(textView);


                                        /**A View is added to make the layout more looking better**/
                                        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(1, 25);
                                        // A 1 by 25 pixel spacer with no background sits between
                                        // columns, giving a small gap.
                                        View viewLine = new View(activity);
                                        viewLine.setLayoutParams(viewParams);

                                        line.addView(viewLine);

                                        /** The Second TextView is declared with LAYOUT_WEIGHT of 1 and centered gravity**/

                                        LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        linearParams2.weight = 1;
                                        linearParams2.gravity = Gravity.CENTER;

                                        TextView textView1 = new TextView(activity);
                                        textView1.setLayoutParams(linearParams2);
                                        textView1.setGravity(Gravity.CENTER);
                                        textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP,17f);
                                        textView1.setTextColor(activity.getResources().getColor(R.color.black));
                                        textView1.setText("("+prizeModel.getNo_of_prize()+")");

                                        line.addView(textView1);


                                        LinearLayout.LayoutParams viewParams1 = new LinearLayout.LayoutParams(1, 25);
                                        View viewLine1 = new View(activity);
                                        viewLine1.setLayoutParams(viewParams1);

                                        line.addView(viewLine1);


                                        /** The third TextView is declared with LAYOUT_WEIGHT of 1 and centered gravity**/

                                        LinearLayout.LayoutParams linearParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        linearParams3.weight = 1;
                                        linearParams3.gravity = Gravity.CENTER;

                                        TextView textView2 = new TextView(activity);
                                        textView2.setLayoutParams(linearParams3);
                                        textView2.setGravity(Gravity.CENTER);
                                        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP,17f);
                                        textView2.setTextColor(activity.getResources().getColor(R.color.black));
                                        textView2.setText(prizeModel.getPrize());

                                        line.addView(textView2);


                                        // The new row goes below any loaded rows, so the rows stay
                                        // in the same order as prizelist.
                                        extend_lyt.addView(line);

                                        // The grey border is applied once any row exists. Before
                                        // that, the container keeps its layout background.
                                        extend_lyt.setBackground(getResources().getDrawable(R.drawable.bg_border_edittext_grey));
                                     // Prizes added here join the loaded ones in prizelist, which
                                     // the submit sends.
                                     prizelist.add(prizeModel);
                                        // Dismissed only after the prize is stored, so a failed
                                        // check never loses the dialog.
                                        dialog.dismiss();
                                    }
                                }
                            });
                        }
                        dialog.show();
                }
            });

            calendar = Calendar.getInstance();
            Year = calendar.get(Calendar.YEAR);
            Month = calendar.get(Calendar.MONTH);
            // Today's day of month, captured once, later sets the earliest date both date pickers
            // allow.
            Day = calendar.get(Calendar.DAY_OF_MONTH);


            tv_start_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar now = Calendar.getInstance();
                    // Opens on today's date; the listener writes the chosen date into the start
                    // date view.
                    DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                                                                            @Override
                                                                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                                                                Calendar calendar = Calendar.getInstance();
                                                                                calendar.set(Calendar.YEAR, year);
                                                                                calendar.set(Calendar.MONTH, monthOfYear);
                                                                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                                                                // The picker's month is zero-based, hence the plus
                                                                                // one. Parts are not zero-padded, so monthOfYear 2
                                                                                // with dayOfMonth 5 gives year-3-5.
                                                                                String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                                                                tv_start_date.setText(date);
                                                                                // Converted with the yyyy-MM-dd pattern, which also
                                                                                // accepts the unpadded text built above.
                                                                                dateset= milliseconds(date);
                                                                            }
                                                                        }
                            ,now.get(Calendar.YEAR),now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

                    dpd.setThemeDark(false); //do not wanted to Dark theme
                    dpd.setAccentColor(getResources().getColor(R.color.common_menu_color));

                    Calendar calendar = Calendar.getInstance();
                    // The minimum is two days after the captured day of this month. Calendar's
                    // lenient set rolls past the month end, so Day 30 in a 30-day month gives the
                    // 2nd of the next month.
                    calendar.set(Calendar.DAY_OF_MONTH, Day+2);

                    dpd.setMinDate(calendar);

                    dpd.show(getFragmentManager(), "Datepickerdialog");
                }
            });


            tv_start_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar now = Calendar.getInstance();
                    // 24-hour picker opening at the current time.
                    TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                                                                            @Override
                                                                            public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                                                                                // Hours and minutes are not zero-padded and seconds
                                                                                // are always 00, so 9 hours 5 minutes gives 9:5:00.
                                                                                tv_start_time.setText(hourOfDay+":"+minute+":00");
                                                                            }
                                                                        }
                            ,now.get(Calendar.HOUR_OF_DAY),now.get(Calendar.MINUTE),true);

                    tpd.setThemeDark(false); //do not wanted to Dark theme
                    tpd.setAccentColor(getResources().getColor(R.color.common_menu_color));

                    tpd.show(getFragmentManager(), "Timepickerdialog");
                }
            });

            tv_end_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar now = Calendar.getInstance();
                    // Works like the start picker, but the date is only shown and not converted to
                    // milliseconds.
                    DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                                                                            @Override
                                                                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                                                                Calendar calendar = Calendar.getInstance();
                                                                                calendar.set(Calendar.YEAR, year);
                                                                                calendar.set(Calendar.MONTH, monthOfYear);
                                                                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                                                                String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                                                                tv_end_date.setText(date);

                                                                            }
                                                                        }
                            ,now.get(Calendar.YEAR),now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

                    dpd.setThemeDark(false); //do not wanted to Dark theme
                    dpd.setAccentColor(getResources().getColor(R.color.common_menu_color));

                    Calendar calendar = Calendar.getInstance();
                    // Same two-day minimum as the start picker. The two dates are chosen
                    // independently.
                    calendar.set(Calendar.DAY_OF_MONTH, Day+2);

                    dpd.setMinDate(calendar);

                    dpd.show(getFragmentManager(), "Datepickerdialog");
                }
            });


            tv_end_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar now = Calendar.getInstance();


                    TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                                                                            @Override
                                                                            public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                                                                                // Same H:M:00 format as the start time.
                                                                                tv_end_time.setText(hourOfDay+":"+minute+":00");
                                                                            }
                                                                        }
                            ,now.get(Calendar.HOUR_OF_DAY),now.get(Calendar.MINUTE),true);

                    tpd.setThemeDark(false); //do not wanted to Dark theme
                    tpd.setAccentColor(getResources().getColor(R.color.common_menu_color));

                    tpd.show(getFragmentManager(), "Timepickerdialog");
                }
            });


            btnsubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String title = etprogramtitle.getText().toString().trim();
                    // The typed handle gets a fixed link prefix, which reverses the strip done
                    // when loading. An empty field still sends the bare prefix.
                    String chanellink = "https://t.me/"+ etchannellink.getText().toString().trim();
                    // A selection always exists once the country list is non-empty.
                    String country = spcountry.getSelectedItem().toString();
                    String verificationlink = etverificationlink.getText().toString().trim();
                    // Dates and times are read from the views, not from the fields of the same
                    // names. A value never picked sends whatever text the view holds.
                    String startdate = tv_start_date.getText().toString().trim();
                    String starttime = tv_start_time.getText().toString().trim();
                    String enddate = tv_end_date.getText().toString().trim();
                    String endtime = tv_end_time.getText().toString().trim();
                    String detail = etprogramdetail.getText().toString().trim();

                    // Joined as date, a space, then time — the same shape RepeateProgram splits on
                    // when loading.
                    String finalstartdate = startdate+" "+starttime;
                    String finalenddate = enddate+" "+endtime;


                    // An empty string marks that no new image was picked.
                    String encodedImage ="";
                    if (bitmap!=null) {
                         encodedImage = encodeTobase64(bitmap);
                    }


                    try {
                        MainObject = new JSONObject();
                        JSONArray items = new JSONArray();
                        // Each prize becomes an object with no_win_prize, no_of_prize and prize.
                        // Loaded and added rows alike carry a rank label such as First Prize.
                        for (int i = 0; i< prizelist.size(); i++){
                            JSONObject prizeobject = new JSONObject();
                            prizeobject.put("no_win_prize",prizelist.get(i).getNo_win_prize());
                            prizeobject.put("no_of_prize",prizelist.get(i).getNo_of_prize());
                            prizeobject.put("prize",prizelist.get(i).getPrize());

                            items.put(prizeobject);

                            // Putting the same array again on each pass just replaces the key with
                            // that array.
                            MainObject.put("data",items);

                            Log.d("SUCCESS", "JSON: " + MainObject);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONObject postdata=null;
                    try {
                        postdata = new JSONObject();
                        if (!encodedImage.equals("")){
                            postdata.put("draw_image",encodedImage);
                        }
                        postdata.put("draw_name",title);
                        postdata.put("country",country);
                        postdata.put("start_date",finalstartdate);
                        postdata.put("end_date",finalenddate);
                        postdata.put("draw_detail",detail);
                        postdata.put("channel_link",chanellink);
                        postdata.put("verifiaction_link",verificationlink);
                        // Prizes is sent as a JSON string rather than a nested object, because the
                        // body is later flattened into form fields. An empty prize list sends {}.
                        postdata.put("Prizes",MainObject.toString());

                        // No field is checked here. A rejected insert shows the server's message
                        // in a toast.
                        InsertRepeateDraw(postdata);


                    }catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

            ivhome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent=new Intent(activity,AllOptionPosterListActivity.class);
                    // Clearing the task discards this screen and everything below it, so back does
                    // not return to the form.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // The bundle carries the custom slide transition for the switch.
                    Bundle bundle= ActivityOptions.makeCustomAnimation(activity,R.anim.slide1, R.anim.slide2).toBundle();
                    startActivity(intent, bundle);

                }
            });




        } else {
            CommonUtils.nointerneterrorToast(RepeateDrawActivity.this, "No Internet Connection...");
        }
    }




    /**
     * Caches the activity and reads the stored poster token, which both requests send as
     * Authorization. It then looks up the main form views. The dialog's views are looked up
     * separately each time it opens.
     */
    private void Initializable() {
        activity = RepeateDrawActivity.this;
        preference = new SharedPreference();
        token = preference.getPosterToken(activity);

        etprogramtitle = findViewById(R.id.etprogramtitle);
        etchannellink = findViewById(R.id.etchannellink);
        etverificationlink = findViewById(R.id.etverificationlink);
        ivbanner = findViewById(R.id.ivbanner);
        tv_start_date = findViewById(R.id.tv_start_date);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_date = findViewById(R.id.tv_end_date);
        spcountry = findViewById(R.id.spcountry);
        btnaddprice = findViewById(R.id.btnaddprice);
        tv_end_time = findViewById(R.id.tv_end_time);
        ivhome = findViewById(R.id.ivhome);
        ivadvertisment = findViewById(R.id.ivadvertiment);
        extend_lyt = findViewById(R.id.extend_lyt);
        etprogramdetail = findViewById(R.id.etprogramdetail);
        btnsubmit = findViewById(R.id.btnsubmit);

    }






    /**
     * Fetches the draw by id and fills the form. Only the title, channel handle, country,
     * both times, the detail and the prize rows are written to views. The two dates go only to the
     * startdate and enddate fields.
     */
    private void RepeateProgram() {

        // The local copy is the one the header override of this request reads.
        final String token = preference.getPosterToken(activity);

        // The path ends with the copied draw's id, so drawModel must be non-null; onCreate calls
        // this only in that case.
        String url ="https://www.draws-api.example/api/user/repeatDraw/"+drawModel.getId();
        Log.i("req_url", url);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.i("DRAWAPI_RESPONSE:", response);
                try {
                    // The response must carry a boolean status and a string message. A missing key
                    // throws JSONException, which is only printed, and the form keeps whatever was
                    // filled so far.
                    JSONObject main = new JSONObject(response);
                    boolean status = main.getBoolean("status");
                    String message = main.getString("message");

                    if (status) {


                        JSONObject dataobject = main.getJSONObject("data");

                        etprogramtitle.setText(dataobject.getString("draw_name"));

                        // Only the part after the link prefix is shown, so submit can add the
                        // prefix back. A link without the prefix is shown whole.
                        String channelname = dataobject.getString("channel_link").replace("https://t.me/","");

                        etchannellink.setText(channelname);

                        // Selects the draw's country; a name missing from the list leaves the
                        // selection as it is.
                        int countryposition = ((ArrayAdapter) spcountry.getAdapter()).getPosition(dataobject.getString("country"));
                        if (countryposition >= 0) {
                            spcountry.setSelection(countryposition);
                        }
                        String start_date = dataobject.getString("start_date");
                        String end_date = dataobject.getString("end_date");


                         // Expects date, a space, then time. Only the first two parts are read, so
                         // a value like D T gives D and T.
                         String[] startdatearray = start_date.split(" ");
                       startdate = startdatearray[0];
                         starttime = startdatearray[1];

                        String[] enddatearray = end_date.split(" ");
                        enddate = enddatearray[0];
                        endtime = enddatearray[1];

                        tv_start_time.setText(starttime);
                        tv_end_time.setText(endtime);


                        etprogramdetail.setText(dataobject.getString("draw_detail"));



                        // Each element is mapped to PrizeModel by Gson, using its JSON field
                        // names.
                        JSONArray Prize_list = dataobject.getJSONArray("Prize_list");
                        Gson gson = new Gson();
                        for (int j=0;j<Prize_list.length();j++) {
                            PrizeModel Repearprize = gson.fromJson(Prize_list.getJSONObject(j).toString(), PrizeModel.class);

                            // Ranks "1" to "6" map to labels. Any other value is kept as it came.
                            no_of_win = Repearprize.getNo_win_prize();
                            if (Repearprize.getNo_win_prize().equals("1")){
                                no_of_win ="First Prize";
                            }else if(Repearprize.getNo_win_prize().equals("2")){
                                no_of_win ="Second Prize";
                            }else if (Repearprize.getNo_win_prize().equals("3")){
                                no_of_win ="Third Prize";
                            }else if (Repearprize.getNo_win_prize().equals("4")){
                                no_of_win ="Forth Prize";
                            }else if (Repearprize.getNo_win_prize().equals("5")){
                                no_of_win ="Fifth Prize";
                            }else if (Repearprize.getNo_win_prize().equals("6")){
                                no_of_win ="Special Prize";
                            }

                            // The row is built exactly as in the add dialog, so loaded and added
                            // prizes look the same.
                            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                            LinearLayout line = new LinearLayout(activity);
                            line.setPadding(15,35,15,35);
                            line.setLayoutParams(linearParams);
                            line.setGravity(Gravity.CENTER);
                            line.setOrientation(LinearLayout.HORIZONTAL);

                            /** The first TextView is declared with LAYOUT_WEIGHT of 1 and centered gravity**/

                            LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            linearParams1.weight = 1;
                            linearParams1.gravity = Gravity.CENTER;

                            TextView textView = new TextView(activity);
                            textView.setLayoutParams(linearParams1);
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,17f);
                            textView.setTextColor(activity.getResources().getColor(R.color.black));
                            // Shows the label, or the raw rank when it is outside 1 to 6.
                            textView.setText(no_of_win);

                            line.addView(textView);


                            /**A View is added to make the layout more looking better**/
                            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(1, 25);
                            View viewLine = new View(activity);
                            viewLine.setLayoutParams(viewParams);

                            line.addView(viewLine);

                            /** The Second TextView is declared with LAYOUT_WEIGHT of 1 and centered gravity**/

                            LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            linearParams2.weight = 1;
                            linearParams2.gravity = Gravity.CENTER;

                            TextView textView1 = new TextView(activity);
                            textView1.setLayoutParams(linearParams2);
                            textView1.setGravity(Gravity.CENTER);
                            textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP,17f);
                            textView1.setTextColor(activity.getResources().getColor(R.color.black));
                            textView1.setText("("+Repearprize.getNo_of_prize()+")");

                            line.addView(textView1);


                            LinearLayout.LayoutParams viewParams1 = new LinearLayout.LayoutParams(1, 25);
                            View viewLine1 = new View(activity);
                            viewLine1.setLayoutParams(viewParams1);

                            line.addView(viewLine1);


                            /** The third TextView is declared with LAYOUT_WEIGHT of 1 and centered gravity**/

                            LinearLayout.LayoutParams linearParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            linearParams3.weight = 1;
                            linearParams3.gravity = Gravity.CENTER;

                            TextView textView2 = new TextView(activity);
                            textView2.setLayoutParams(linearParams3);
                            textView2.setGravity(Gravity.CENTER);
                            textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP,17f);
                            textView2.setTextColor(activity.getResources().getColor(R.color.black));
                            textView2.setText(Repearprize.getPrize());

                            line.addView(textView2);


                            extend_lyt.addView(line);
                            // The loaded prize is sent again with the copy, with any added after it.
                            prizelist.add(new AddPrizeModel(no_of_win, Repearprize.getNo_of_prize(), Repearprize.getPrize()));

                            extend_lyt.setBackground(getResources().getDrawable(R.drawable.bg_border_edittext_grey));

                        }
                    } else {
                        // On a false status, the server's message is shown and the form keeps
                        // whatever it had.
                        CommonUtils.errorToast(activity, message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are only logged. The form stays empty, but the user
                // can still fill it by hand.
                Log.d("DRAWAPI_ERROR", "error => " + error.toString());

            }
        }
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The stored token is sent as the whole Authorization value, with no scheme added
                // here.
                params.put("Authorization", token);
                params.put("Accept", "application/json");

                return params;
            }

        };
        // A new request queue is created on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(strReq);
    }

    @AfterPermissionGranted(REQUEST_CAMERA_PERMISSION)
    public void requestCameraPermission(View view) {
        // The picker may use the camera and storage, so both permissions are checked together.
        String[] permissions = {Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // If both are already granted, the picker opens straight away. Otherwise both are
        // requested with the rationale text, under the same code as the annotation.
        if (EasyPermissions.hasPermissions(this, permissions))
        {
            onPickImage(view);
        }
        else
        {
            // Request the camera and storage permissions
            EasyPermissions.requestPermissions(this, "Please grant the Camera permission",
                    REQUEST_CAMERA_PERMISSION, permissions);
        }
    }


    /**
     * Starts the intent built by ImagePicker. Its result returns to onActivityResult under
     * PICK_IMAGE_ID.
     */
    public void onPickImage(View view) {
        // Click on image button
        startActivityForResult(ImagePicker.getPickImageIntent(this), PICK_IMAGE_ID);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Only the picker's code is handled here; every other code goes to the superclass.
        switch (requestCode) {
            case PICK_IMAGE_ID:
                // A null result, for example from a cancelled pick, keeps the earlier pick.
                Bitmap picked = ImagePicker.getImageFromResult(activity, resultCode, data);
                if (picked != null) {
                    bitmap = picked;
                    // The preview shows the new bitmap, and the field now makes submit include
                    // draw_image.
                    Glide.with(this).load(bitmap).centerCrop().placeholder(R.drawable.app_logo).into(ivbanner);

                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }






    /**
     * Posts the new draw as form fields. On success it returns to the main poster screen with
     * intent=history; on a false status it shows the server's message.
     */
    private void InsertRepeateDraw(JSONObject data) {



        String url ="https://www.draws-api.example/api/user/repeatDrawInsert";
        Log.i("req_url", url);

        // The progress bar is shown only while the activity is not finishing. Every response path
        // below closes it: success, false status, parse failure and network error.
        if (!activity.isFinishing()) {
            /* show progress-bar */
            CommonUtils.showprogressbar(activity);
        }
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.i("DRAWAPI_RESPONSE:", response);
                try {
                    JSONObject main = new JSONObject(response);
                    boolean status = main.getBoolean("status");
                    String message = main.getString("message");

                    if (status) {
                        CommonUtils.closeprogressbar();
                        Intent  intent=new Intent(activity,PosterMainActivity.class);
                        intent.putExtra("intent","history");
                        // Navigation and finishing this screen are left to
                        // CommonUtils.FinishtoHome.
                        CommonUtils.FinishtoHome(activity, intent);

                    } else {
                        CommonUtils.closeprogressbar();
                        CommonUtils.errorToast(activity, message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not the expected JSON still closes the progress bar, leaving
                    // the user on the form.
                    CommonUtils.closeprogressbar();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // The bar is closed before logging, so the form is usable again after a network
                // error.
                CommonUtils.closeprogressbar();
                Log.d("ERROR", "error => " + error.toString());
                error.printStackTrace();

            }
        }
        ) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // the JSON body is sent as form fields
                Gson gson = new Gson();
                // Gson reads the JSON object back into a map. Every value put into postdata is a
                // string, so each key becomes a form field holding that text, Prizes included.
                params = gson.fromJson(data.toString(), HashMap.class);
                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Same headers as the fetch request.
                params.put("Authorization", token);
                params.put("Accept", "application/json");

                return params;
            }

        };
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(strReq);
    }

    /**
     * Returns the picked bitmap as a base64 PNG string for the draw_image field.
     */
    public String encodeTobase64(Bitmap image)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect and the image is sent at full
        // resolution.
        image.compress(Bitmap.CompressFormat.PNG,100, baos);
        byte[] b = baos.toByteArray();
        // NO_WRAP keeps the whole encoding on one line, with no line breaks inside the form field.
        return Base64.encodeToString(b,Base64.NO_WRAP);
    }


    // method to calculate in milliseconds
    public long milliseconds(String date_postdate)
    {
        // Parses a yyyy-MM-dd string in the default time zone and returns midnight of that day in
        // epoch milliseconds. In a UTC zone, the day after the epoch date gives 86400000.
        Log.e("FINALDATE", "milliseconds: "+date_postdate );

        //Date pattern of the input string
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        // 0 is returned when parsing fails, after the exception is printed.
        long output=0;
        try{
            //Conversion of input String to date
            date= dateformat.parse(date_postdate);
            output = date.getTime();
            System.out.println("Date in milli :: " + output);
        }catch(ParseException pe){
            pe.printStackTrace();
        }
        return output;
    }




}
