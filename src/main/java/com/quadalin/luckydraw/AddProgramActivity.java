/*
 * Screen for creating a prize draw. It collects a title, channel handle, verification link,
 * country, start and end date-time, details, an optional max user count, a banner image and a list
 * of prizes, then posts them as one form request. Prizes are entered through a dialog that appends
 * an AddPrizeModel to prizelist and adds a matching text row to extend_lyt, and Editprize replaces
 * or removes entries in that list by position. The picked banner waits in the bitmap field until
 * submit, when it is PNG-encoded to Base64. DefineViews must run first because it sets activity
 * and token, which the listeners and both network calls read.
 */
package com.quadalin.luckydraw;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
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

import androidx.appcompat.app.AlertDialog;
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
import com.quadalin.luckydraw.Adapters.PrizeAdapeter;
import com.quadalin.luckydraw.CustomViews.ImagePicker;
import com.quadalin.luckydraw.Models.AddPrizeModel;
import com.quadalin.luckydraw.Poster.AllOptionPosterListActivity;
import com.quadalin.luckydraw.Poster.PosterMainActivity;
import com.quadalin.luckydraw.Preference.CommonUtils;
import com.quadalin.luckydraw.Preference.SharedPreference;
import com.quadalin.luckydraw.interfaces.CallEditPrize;
import com.valdesekamdem.library.mdtoast.MDToast;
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
 * Implements CallEditPrize so a prize list row can call Editprize with its position; all state
 * lives in the fields below and is shared by the anonymous listeners wired in onCreate.
 */
public class AddProgramActivity extends AppCompatActivity implements CallEditPrize {
    EditText etprogramtitle, etchannellink, etverificationlink, etprogramdetail, etmaxuser;

    ImageView ivbanner, ivhome, ivadvertiment;

    Spinner spcountry, spwineer;

    EditText et_drawprice, et_noprice;
    Button btnaddprice, btnsubmit;

    TextView tvtitleprize, tv_start_date, tv_start_time, tv_end_date, tv_end_time;

    LinearLayout extend_lyt;
    Activity activity;
    /**
     * no_of_win holds the rank code (1 to 6) chosen in the add dialog and winner_rank its display
     * label; both are fields, so a spinner label outside the six known ones leaves the value from
     * the previous add, which starts as null.
     */
    String no_of_win, winner_rank;

    /**
     * Ordered prizes to send: the add dialog appends, Editprize replaces or removes by index, and
     * submit serialises them in this order.
     */
    ArrayList<AddPrizeModel> prizelist = new ArrayList<>();

    AddPrizeModel prizeModel;
    PrizeAdapeter prizeAdapeter;
    ListView lvprice;
    /**
     * Request code that onActivityResult matches to recognise the image picker result.
     */
    private static final int PICK_IMAGE_ID = 234;
    final private int REQUEST_CAMERA_PERMISSION = 1;
    /**
     * Last banner image picked; stays null until a pick returns a bitmap, and while null
     * AddProgram sends an empty draw_image.
     */
    Bitmap bitmap;

    SharedPreference preference;
    /**
     * Authorization header value read from SharedPreference in DefineViews and sent unchanged with
     * both requests.
     */
    String token;

    Toast mToastToShow;

    Calendar calendar;
    /**
     * Year, Month and Day are captured once in onCreate; Day is what both date pickers offset to
     * compute their earliest allowed date.
     */
    int Year, Month, Day, hour, min;
    /**
     * Start date as epoch milliseconds at local midnight, set by the start date picker through
     * milliseconds; 0 if the string fails to parse.
     */
    private long dateset;
    DatePickerDialog datePickerDialog;

    Toolbar toolbar;

    /**
     * Prize payload rebuilt on every submit press and read later by getParams when Volley builds
     * the request body.
     */
    JSONObject MainObject;

    /**
     * All view lookup and listener wiring happens only when a connection is available at creation;
     * otherwise the layout is shown with no listeners attached and just a toast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_program);

        if (CommonUtils.isInternetAvailable(AddProgramActivity.this)) {
            // DefineViews has to run before CallAdvertismentbanner, since that request reads the
            // activity and token fields it sets.
            DefineViews();
            CallAdvertismentbanner();
            ivbanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the permission check first; the picker opens only once both
                    // permissions are held.
                    requestCameraPermission(v);
                }
            });

            ivhome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AllOptionPosterListActivity.class);
                    // NEW_TASK together with CLEAR_TASK discards the current task, this screen
                    // included, so back does not return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(activity, R.anim.slide1, R.anim.slide2).toBundle();
                    startActivity(intent, bndlanimation);
                }
            });

            // Get a list of installed locales.
            Locale locale[] = Locale.getAvailableLocales();
            ArrayList<String> country = new ArrayList<String>();
            String item;
            // getDisplayCountry returns names in the device's default language; language-only
            // locales give an empty string and many locales share one country, so both are
            // filtered. Example: three locales for the same country add its name once.
            for (Locale loc : locale) {
                item = loc.getDisplayCountry();
                if (item.length() > 0 && !country.contains(item)) {
                    country.add(item);
                }
            }

            // Case-insensitive sort keeps the spinner alphabetical regardless of capitalisation.
            Collections.sort(country, String.CASE_INSENSITIVE_ORDER);
            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(AddProgramActivity.this, android.R.layout.simple_spinner_item, country);
            spcountry.setAdapter(adapter2);

            btnaddprice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A fresh dialog is built per press and spwineer, et_drawprice and et_noprice
                    // are reassigned to its views, so these fields always point at the most
                    // recently opened dialog; Editprize reassigns them the same way.
                    final Dialog dialog = new Dialog(AddProgramActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Not cancellable, so the dialog closes only through Cancel or a valid Add.
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.dialog_add_prize);

                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


                    spwineer = (Spinner) dialog.findViewById(R.id.spwineer);

                    et_drawprice = (EditText) dialog.findViewById(R.id.et_drawprice);
                    et_noprice = (EditText) dialog.findViewById(R.id.et_noprice);

                    // The add and edit dialogs fill their spinner from the same prize_rank array,
                    // so the label strings matched below come from that resource.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(dialog.getContext(), R.layout.spinner_item, getResources().getStringArray(R.array.prize_rank));
                    adapter.setDropDownViewResource(R.layout.spinner_item);
                    spwineer.setAdapter(adapter);

                    AppCompatButton btn_cancel = (AppCompatButton) dialog.findViewById(R.id.btn_cancel);
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void onClick(View v) {
                            // Cancel discards the inputs with an error-styled toast; prizelist and
                            // the rows are untouched.
                            CommonUtils.errorToast(activity, "Cancel");
                            dialog.dismiss();
                        }
                    });

                    AppCompatButton btn_add = (AppCompatButton) dialog.findViewById(R.id.btn_add);
                    btn_add.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void onClick(View v) {
                            // The label is mapped to a rank code by exact text, so these branches
                            // must match the strings in R.array.prize_rank character for
                            // character, including Forth.
                            String spwineritem = spwineer.getSelectedItem().toString();
                            String et_noprice_item = et_noprice.getText().toString().trim();
                            String et_drawprice_item = et_drawprice.getText().toString().trim();

                            if (spwineritem.equals("First Prize")) {
                                no_of_win = "1";
                            } else if (spwineritem.equals("Second Prize")) {
                                no_of_win = "2";
                            } else if (spwineritem.equals("Third Prize")) {
                                no_of_win = "3";
                            } else if (spwineritem.equals("Forth Prize")) {
                                no_of_win = "4";
                            } else if (spwineritem.equals("Fifth Prize")) {
                                no_of_win = "5";
                            } else if (spwineritem.equals("Special Prize")) {
                                no_of_win = "6";
                            }

                            // Checked after the mapping against the raw label; since the label
                            // comes from a resource array, the first test only trips if that array
                            // holds an empty entry.
                            if (spwineritem.equals("") || et_noprice_item.equals("") || et_drawprice_item.equals("")) {
                                CommonUtils.errorToast(activity, "Fill all the above fields first");
                            } else {
                                // Once any prize is added the section title is shown and the
                                // button switches to its add-more text.
                                CommonUtils.successToast(activity, "Added");

                                tvtitleprize.setVisibility(View.VISIBLE);

                                btnaddprice.setText(getResources().getString(R.string.add_more_prize));

                                // The model holds rank code, count and prize text in that order;
                                // the code is then mapped back to a label for display, e.g. code 2
                                // gives Second Prize.
                                prizeModel = new AddPrizeModel(no_of_win, et_noprice_item, et_drawprice_item);

                                if (prizeModel.getNo_win_prize().equals("1")) {
                                    winner_rank = "First Prize";
                                } else if (prizeModel.getNo_win_prize().equals("2")) {
                                    winner_rank = "Second Prize";
                                } else if (prizeModel.getNo_win_prize().equals("3")) {
                                    winner_rank = "Third Prize";
                                } else if (prizeModel.getNo_win_prize().equals("4")) {
                                    winner_rank = "Forth Prize";
                                } else if (prizeModel.getNo_win_prize().equals("5")) {
                                    winner_rank = "Fifth Prize";
                                } else if (prizeModel.getNo_win_prize().equals("6")) {
                                    winner_rank = "Special Prize";
                                }

                                //main linear layout
                                LinearLayout.LayoutParams mainlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // Each added prize becomes one horizontal row of three centred
                                // texts, label, bracketed count and prize, each with weight 1 so
                                // they share the width equally; padding and the 1 by 25 spacers
                                // are raw pixels, not dp.
                                LinearLayout linearLayout = new LinearLayout(activity);
                                linearLayout.setPadding(15, 35, 15, 35);
                                linearLayout.setLayoutParams(mainlayoutParams);
                                linearLayout.setGravity(Gravity.CENTER);
                                linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                                //text view 1
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.weight = 1.0f;
                                layoutParams.gravity = Gravity.CENTER;
                                TextView textView = new TextView(activity);
                                textView.setLayoutParams(layoutParams);
                                textView.setGravity(Gravity.CENTER);
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                                textView.setTextColor(activity.getResources().getColor(R.color.black));
                                textView.setText(winner_rank);
                                linearLayout.addView(textView);

                                //view 1
                                LinearLayout.LayoutParams view_layout_params1 = new LinearLayout.LayoutParams(1, 25);
                                View v1 = new View(activity);
                                v1.setLayoutParams(view_layout_params1);
                                linearLayout.addView(v1);

                                //text view 3
                                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams3.weight = 1.0f;
                                layoutParams3.gravity = Gravity.CENTER;
                                TextView textView3 = new TextView(activity);
                                textView3.setLayoutParams(layoutParams3);
                                textView3.setGravity(Gravity.CENTER);
                                textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                                textView3.setTextColor(activity.getResources().getColor(R.color.black));
                                // The count is shown in brackets, e.g. 3 becomes (3).
                                textView3.setText("(" + prizeModel.getNo_of_prize() + ")");
                                linearLayout.addView(textView3);


                                //view 2
                                LinearLayout.LayoutParams view_layout_params2 = new LinearLayout.LayoutParams(1, 25);
                                View v2 = new View(activity);
                                v2.setLayoutParams(view_layout_params2);
                                linearLayout.addView(v2);


                                //text view 2
                                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams2.weight = 1.0f;
                                layoutParams2.gravity = Gravity.CENTER;
                                TextView textView2 = new TextView(activity);
                                textView2.setLayoutParams(layoutParams2);
                                textView2.setGravity(Gravity.CENTER);
                                textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                                textView2.setTextColor(activity.getResources().getColor(R.color.black));
                                textView2.setText(prizeModel.getPrize());
                                linearLayout.addView(textView2);

                                // The row and the prizelist entry are added together, so row order
                                // matches list order at this point.
                                extend_lyt.addView(linearLayout);
                                extend_lyt.setBackground(getResources().getDrawable(R.drawable.bg_border_edittext_grey));

                                prizelist.add(prizeModel);

                                // The dialog closes only on a valid add; an invalid one stays open
                                // with the inputs kept.
                                dialog.dismiss();


                            }
                        }
                    });
                    dialog.show();
                }
            });


            // Day is read here and reused whenever a date picker opens, so the minimum date stays
            // tied to the day the screen was created.
            calendar = Calendar.getInstance();
            Year = calendar.get(Calendar.YEAR);
            Month = calendar.get(Calendar.MONTH);
            Day = calendar.get(Calendar.DAY_OF_MONTH);


            tv_start_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Calendar now = Calendar.getInstance();

                    datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                            Calendar cal = Calendar.getInstance();
                            cal.set(Calendar.YEAR, year);
                            cal.set(Calendar.MONTH, monthOfYear);
                            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            // monthOfYear is zero-based, hence the +1; nothing is zero-padded, so
                            // month index 2 and day 5 give year-3-5.
                            String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            tv_start_date.setText(date);

                            // The unpadded string still parses with the yyyy-MM-dd pattern because
                            // the dashes delimit each number.
                            dateset = milliseconds(date);
                        }
                    }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

                    datePickerDialog.setThemeDark(false);
                    datePickerDialog.setAccentColor(getResources().getColor(R.color.common_menu_color));

                    Calendar start = Calendar.getInstance();
                    // Calendar is lenient, so Day + 2 past the month's end rolls over: Day 30 in a
                    // 31-day month gives 32, which becomes the 1st of the next month. Only the day
                    // moves; year and month are the current ones.
                    start.set(Calendar.DAY_OF_MONTH, Day + 2);
                    datePickerDialog.setMinDate(start);
                    datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
                }
            });

            tv_start_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar now = Calendar.getInstance();
                    TimePickerDialog tpd = TimePickerDialog.newInstance(
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                                    // Hour and minute are not padded and seconds are fixed at 00,
                                    // so 9 and 5 give 9:5:00; the true argument below selects the
                                    // 24-hour picker.
                                    tv_start_time.setText(hourOfDay + ":" + minute + ":" + "" + "00");
                                }

                            },
                            now.get(Calendar.HOUR_OF_DAY),
                            now.get(Calendar.MINUTE),
                            true
                    );
                    tpd.setThemeDark(false);
                    tpd.setAccentColor(getResources().getColor(R.color.common_menu_color));
                    tpd.show(getFragmentManager(), "Timepickerdialog");
                }
            });


            tv_end_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Calendar now = Calendar.getInstance();

                    // Same picker setup as the start date, except the chosen date is only written
                    // to the text view and nothing is stored in dateset.
                    datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                            Calendar cal = Calendar.getInstance();
                            cal.set(Calendar.YEAR, year);
                            cal.set(Calendar.MONTH, monthOfYear);
                            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            tv_end_date.setText(date);
                        }
                    }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

                    datePickerDialog.setThemeDark(false);
                    datePickerDialog.setAccentColor(getResources().getColor(R.color.common_menu_color));

                    Calendar start = Calendar.getInstance();
                    // Same two-days-ahead minimum as the start date, computed from the same Day
                    // field.
                    start.set(Calendar.DAY_OF_MONTH, Day + 2);
                    datePickerDialog.setMinDate(start);
                    datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
                }
            });

            tv_end_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar now = Calendar.getInstance();
                    TimePickerDialog tpd = TimePickerDialog.newInstance(
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                                    // Same unpadded H:M:00 format as the start time, so submit
                                    // joins both pairs identically.
                                    tv_end_time.setText(hourOfDay + ":" + minute + ":" + "" + "00");
                                }

                            },
                            now.get(Calendar.HOUR_OF_DAY),
                            now.get(Calendar.MINUTE),
                            true
                    );
                    tpd.setThemeDark(false);
                    tpd.setAccentColor(getResources().getColor(R.color.common_menu_color));
                    tpd.show(getFragmentManager(), "Timepickerdialog");
                }
            });


            btnsubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String et_programtitle = etprogramtitle.getText().toString().trim();
                    // The field expects only the channel handle; the prefix is added here, so a
                    // blank field leaves just the prefix.
                    String et_channelink = "https://t.me/" + etchannellink.getText().toString().trim();
                    String et_verificationlink = etverificationlink.getText().toString().trim();
                    // The selected item is the country's display name in the default language and
                    // is sent as is.
                    String sp_country = spcountry.getSelectedItem().toString();
                    String tv_startdate = tv_start_date.getText().toString().trim();
                    String tv_starttime = tv_start_time.getText().toString().trim();
                    String tv_enddate = tv_end_date.getText().toString().trim();
                    String tv_endtime = tv_end_time.getText().toString().trim();
                    String et_program_detail = etprogramdetail.getText().toString().trim();
                    String et_max_user = etmaxuser.getText().toString().trim();
                    // Date and time are joined with one space, e.g. year-3-5 and 9:5:00 give
                    // year-3-5 9:5:00; the required-field check below looks at the parts, not the
                    // joined string.
                    String startdatetime = tv_startdate + " " + tv_starttime ;
                    String enddatetime = tv_enddate + " " + tv_endtime ;

                    try {

                        // MainObject is replaced on each press, before validation, so a rejected
                        // submit still rebuilds it. Its shape is
                        // {"data":[{"no_win_prize":..,"no_of_prize":..,"prize":..},...]}; with no
                        // prizes the loop never runs and it stays {}.
                        MainObject = new JSONObject();
                        JSONArray pa = new JSONArray();
                        for (int i = 0; i < prizelist.size(); i++) {
                            JSONObject po = new JSONObject();
                            po.put("no_win_prize", prizelist.get(i).getNo_win_prize());
                            po.put("no_of_prize", prizelist.get(i).getNo_of_prize());
                            po.put("prize", prizelist.get(i).getPrize());
                            pa.put(po);
                            // Putting data inside the loop re-puts the same array each pass; the
                            // final object is the same as putting it once after the loop.
                            MainObject.put("data", pa);
                            Log.d("SUCCESS", "JSON: " + MainObject);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Every field but the max user count is required; max user may be blank and is
                    // then sent as an empty string.
                    if (et_programtitle.equals("") || et_channelink.equals("https://t.me/") || et_verificationlink.equals("") || sp_country.equals("") || tv_startdate.equals("") || tv_starttime.equals("") || tv_enddate.equals("") || tv_endtime.equals("") || et_program_detail.equals("")) {
                        CommonUtils.errorToast(activity, "Fill all the above fields first");
                    } else{

                        // Prizes are not required here; an empty list reaches the server as {}.
                        AddProgram(et_programtitle, et_channelink, et_verificationlink, sp_country, startdatetime, enddatetime, et_program_detail, et_max_user);

                    }

                }
            });


        }else {
            CommonUtils.nointerneterrorToast(AddProgramActivity.this, "No Internet Connection...");
            }

        }



    /**
     * Sets activity, preference and token before looking up views; all later code that reads
     * activity or token depends on this having run.
     */
    private void DefineViews() {
        activity = this;
        preference = new SharedPreference();
        token = preference.getPosterToken(activity);
        // Installs a VM policy built with no detections enabled, replacing any policy set before.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());


        etprogramtitle = (EditText) findViewById(R.id.etprogramtitle);
        etchannellink = (EditText) findViewById(R.id.etchannellink);
        etverificationlink = (EditText) findViewById(R.id.etverificationlink);
        ivbanner = (ImageView) findViewById(R.id.ivbanner);
        spcountry = (Spinner) findViewById(R.id.spcountry);

        btnaddprice = (Button) findViewById(R.id.btnaddprice);
        tvtitleprize = (TextView) findViewById(R.id.tvtitleprize);
        tv_start_date = (TextView) findViewById(R.id.tv_start_date);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_date = (TextView) findViewById(R.id.tv_end_date);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);


        extend_lyt = (LinearLayout) findViewById(R.id.extend_lyt);
        ivhome = (ImageView) findViewById(R.id.ivhome);
        ivadvertiment = (ImageView) findViewById(R.id.ivadvertiment);
        etprogramdetail = (EditText) findViewById(R.id.etprogramdetail);
        etmaxuser = (EditText) findViewById(R.id.etmaxuser);
        btnsubmit = (Button) findViewById(R.id.btnsubmit);
    }

    /**
     * With both camera and storage permissions held it opens the picker straight away; otherwise
     * EasyPermissions asks for both under REQUEST_CAMERA_PERMISSION with the given rationale text.
     */
    @SuppressLint("NewApi")
    @AfterPermissionGranted(REQUEST_CAMERA_PERMISSION)
    public void requestCameraPermission(View view) {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            onPickImage(view);
        } else {
            // Ask for both permissions
            EasyPermissions.requestPermissions(this, "Please grant the Camera permission", REQUEST_CAMERA_PERMISSION, perms);
        }
    }


    /**
     * Launches the chooser intent built by ImagePicker; the result comes back through
     * onActivityResult under PICK_IMAGE_ID.
     */
    public void onPickImage(View view) {
        Intent chooseImageIntent = ImagePicker.getPickImageIntent(this);
        startActivityForResult(chooseImageIntent, PICK_IMAGE_ID);
    }




    /**
     * Other request codes go to the superclass. For the picker, a null bitmap from ImagePicker
     * leaves the previous bitmap and preview unchanged; otherwise the new bitmap replaces the
     * field and is shown in ivbanner.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_ID) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == PICK_IMAGE_ID) {
            Bitmap picked = ImagePicker.getImageFromResult(activity, resultCode, data);
            if (picked != null) {
                bitmap = picked;
                Glide.with(this).load(bitmap).
                        placeholder(R.drawable.app_logo)
                        .into(ivbanner);
            }
        }
    }


    /**
     * Posts the draw as form fields. The image is encoded here on the calling thread and captured
     * as a final string for getParams; MainObject is read only later, when Volley builds the body,
     * so the submit handler must have set it first.
     */
    private void AddProgram(final String title, final String chlink, final String verificationlink, final String spselecteditem, final String startdatetime, final String enddatetime, final String detail, final String maximumuser) {

        String base64ImageString= "";

        if (bitmap != null) {
            base64ImageString = encodeTobase64(bitmap);
        }

        final String B64Draw_image = base64ImageString;
        String url = "https://www.prizeapp.example/api/user/draw";

        Log.i("req_url", url);

        // The progress bar is skipped if the activity is finishing, and each response path below
        // closes it.
        if (!activity.isFinishing()) {
            CommonUtils.showprogressbar(activity);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("PRIZEAPP_RESPONSE:", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getBoolean and getString throw JSONException when status or message
                            // is missing, which lands in the catch and only closes the progress
                            // bar.
                            boolean issuccess = jsonObject.getBoolean("status");
                            String message = jsonObject.getString("message");
                            if (issuccess) {
                                //do if success

                                MDToast mdToast = MDToast.makeText(activity, message, MDToast.LENGTH_LONG, MDToast.TYPE_SUCCESS);
                                mdToast.show();

                                // On success the extra intent=history goes to PosterMainActivity
                                // and CommonUtils.FinishtoHome does the navigation; the progress
                                // bar is closed after that.
                                Intent intent = new Intent(activity, PosterMainActivity.class);
                                intent.putExtra("intent","history");
                                CommonUtils.FinishtoHome(activity, intent);
                                CommonUtils.closeprogressbar();
                            }
                            else{
                                CommonUtils.closeprogressbar();
                                MDToast mdToast = MDToast.makeText(activity, message, MDToast.LENGTH_LONG, MDToast.TYPE_WARNING);
                                mdToast.show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonUtils.closeprogressbar();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures only close the progress bar and log; the user sees no
                // message and the form stays filled.
                CommonUtils.closeprogressbar();
                Log.d("ERROR", "error => " + error.toString());
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as the form-encoded POST body; the keys are sent exactly as
                // written, so they must match what the endpoint reads, and Prizes carries the JSON
                // built at submit as a string.
                Map<String, String> params = new HashMap<>();
                params.put("draw_name", title);
                params.put("draw_image", B64Draw_image);
                params.put("country", spselecteditem);
                params.put("start_date", startdatetime);
                params.put("end_date", enddatetime);
                params.put("draw_detail", detail);
                params.put("channel_link", chlink);
                params.put("verifiaction_link", verificationlink);
                params.put("max_user", maximumuser);
                params.put("Prizes", MainObject.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The token is sent as read in DefineViews, with nothing prepended.
                headers.put("Authorization", token);
                headers.put("Accept", "application/json");
                return headers;
            }

        };
        // A new request queue is created on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);

    }

    public String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();

        // NO_WRAP keeps the Base64 on one line with no newlines inside the form value; the text is
        // about a third larger than the PNG bytes.
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    /**
     * Formats epoch millis as yyyy-MM-dd in the default time zone; a null argument throws
     * NullPointerException when unboxed.
     */
    public static String getFormattedDateSimple(Long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(millis);
        return sdf.format(date);
    }

    /**
     * Turns 24-hour values into 12-hour text: 13,5 gives 1:05 PM; 0,30 gives 12:30 AM; 12,0 gives
     * 12:00 PM. Only minutes are padded, hours are not.
     */
    private String updateTime(int hours, int mins) {

        String timeSet = "";
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12) {
            timeSet = "PM";
        } else {
            timeSet = "AM";
        }


        String minutes = "";
        if (mins < 10)
            minutes = "0" + mins;
        else
            minutes = String.valueOf(mins);

        // Append in a StringBuilder
        return new StringBuilder().append(hours).append(':')
                .append(minutes).append(" ").append(timeSet).toString();
    }


    /**
     * Parses yyyy-MM-dd in the default time zone, giving local midnight; on a parse error it
     * prints the stack trace and returns 0.
     */
    public long milliseconds(String date) {
        SimpleDateFormat mSDF = new SimpleDateFormat("yyyy-MM-dd");
        long milliseconds = 0l;
        try {
            Date mDate = mSDF.parse(date);
            milliseconds = mDate.getTime();
            System.out.println("Date in milli :: " + milliseconds);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return milliseconds;
    }

    // Pads a single-digit value with a leading zero.
    public String populateSetDate(int value) {
        // Pads by string length, so 7 gives 07, 12 stays 12, and -5, being two characters, stays
        // -5.
        String valueInString = String.valueOf(value);
        if (valueInString.length() == 1) {
            return "0" + valueInString;
        } else {
            return valueInString;
        }
    }

    public void showToast(String msg) {
        // The LENGTH_LONG toast is re-shown on each one-second tick of a 10000 ms countdown,
        // keeping it up about ten seconds, then cancelled. mToastToShow is a field, so a second
        // call replaces the toast that the first timer goes on showing and cancelling.
        mToastToShow = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        // Set the toast and duration
        int toastDurationInMilliSeconds = 10000;
        CountDownTimer toastCountDown;
        // Set the countdown to display the toast
        toastCountDown = new CountDownTimer(toastDurationInMilliSeconds, 1000 /*Tick duration*/) {
            public void onTick(long millisUntilFinished) {
                mToastToShow.show();
            }

            public void onFinish() {
                mToastToShow.cancel();
            }
        };

        // Show the toast and starts the countdown
        mToastToShow.show();
        toastCountDown.start();
    }

    /**
     * Opens an edit dialog for the prize at position, pre-filling count and prize text; the rank
     * spinner starts at its first entry rather than the stored rank. Delete and Edit both change
     * prizelist by index and then notify prizeAdapeter.
     */
    @Override
    public void Editprize(final int position) {

        final Dialog edit_dialog = new Dialog(activity);
        edit_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        edit_dialog.setCancelable(false);
        edit_dialog.setContentView(R.layout.dialog_edit_prize);

        edit_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        spwineer = (Spinner) edit_dialog.findViewById(R.id.spwineer);

        et_drawprice = (EditText) edit_dialog.findViewById(R.id.et_drawprice);
        et_noprice = (EditText) edit_dialog.findViewById(R.id.et_noprice);
        // Values come straight from the stored model, so count and prize appear exactly as they
        // were entered.
        et_noprice.setText(prizelist.get(position).getNo_of_prize());
        et_drawprice.setText(prizelist.get(position).getPrize());

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(edit_dialog.getContext(), R.layout.spinner_item, getResources().getStringArray(R.array.prize_rank));
        adapter.setDropDownViewResource(R.layout.spinner_item);
        spwineer.setAdapter(adapter);

        final ImageView ivdelete = (ImageView) edit_dialog.findViewById(R.id.ivdelete);

        ivdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity)
                        .setTitle(activity.getResources().getString(R.string.delete))
                        .setMessage(activity.getResources().getString(R.string.delete_instraction))

                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // continue with delete
                                prizelist.remove(position);
                                edit_dialog.dismiss();
                                prizeAdapeter.notifyDataSetChanged();

                                tvtitleprize.setVisibility(View.INVISIBLE);

                                btnaddprice.setText(getResources().getString(R.string.add_prize));

                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });

        AppCompatButton btn_cancel = (AppCompatButton) edit_dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity, "Cancel", Toast.LENGTH_SHORT).show();
                edit_dialog.dismiss();
            }
        });
        AppCompatButton btn_edit = (AppCompatButton) edit_dialog.findViewById(R.id.btn_edit);
        btn_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String spwineritem = spwineer.getSelectedItem().toString();
                String et_noprice_item = et_noprice.getText().toString().trim();
                String et_drawprice_item = et_drawprice.getText().toString().trim();

                // Unlike the add dialog, the label is mapped into the same variable, so a label
                // outside the six passes through unchanged as the stored code.
                if (spwineritem.equals("First Prize")) {
                    spwineritem = "1";
                } else if (spwineritem.equals("Second Prize")) {
                    spwineritem = "2";
                } else if (spwineritem.equals("Third Prize")) {
                    spwineritem = "3";
                } else if (spwineritem.equals("Forth Prize")) {
                    spwineritem = "4";
                } else if (spwineritem.equals("Fifth Prize")) {
                    spwineritem = "5";
                } else if (spwineritem.equals("Special Prize")) {
                    spwineritem = "6";
                }

                if (spwineritem.equals("") || et_noprice_item.equals("") || et_drawprice_item.equals("")) {
                    CommonUtils.errorToast(activity, "Fill all the above fields first");
                } else {
                    Toast.makeText(activity, "Edited", Toast.LENGTH_SHORT).show();

                    AddPrizeModel editedprizemodel = new AddPrizeModel(spwineritem, et_noprice_item, et_drawprice_item);

                    // Appending first and then removing at position keeps position valid, since
                    // the append lands after it. Example: [A,B,C] editing index 0 gives [A,B,C,A']
                    // then [B,C,A'], so the edited prize moves to the end.
                    prizelist.add(editedprizemodel);
                    prizelist.remove(position);
                    prizeAdapeter.notifyDataSetChanged();
                    lvprice.setAdapter(prizeAdapeter);
                    // index equals size, one past the last element, so the scroll target is the
                    // end of the list.
                    int index = prizelist.size();
                    lvprice.smoothScrollToPosition(index);

                    edit_dialog.dismiss();
                }
            }
        });
        edit_dialog.show();
    }

    /**
     * Fetches advertisement banners with the same auth headers, shows one in ivadvertiment and
     * opens its link on tap.
     */
    private void CallAdvertismentbanner() {

        String url = "https://www.prizeapp.example/api/user/advertiseBanner";

        Log.i("req_url", url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("PRIZEAPP_RESPONSE:", response);
                        // A reply that comes after the screen is gone is dropped with it.
                        if (isDestroyed()) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean issuccess = jsonObject.getBoolean("status");
                            String message = jsonObject.getString("message");
                            if (issuccess) {
                                //do if success
                                JSONArray dataarr = jsonObject.getJSONArray("data");

                                // Each item loads into the same ImageView and replaces its click
                                // listener, so with several items the last one's image and link
                                // are what remain.
                                for (int i = 0; i < dataarr.length(); i++) {
                                    JSONObject jsonobject = dataarr.getJSONObject(i);
                                    String image_url = jsonobject.getString("draw_image");
                                    // banner_link is final so the listener can capture this item's
                                    // value.
                                    final String banner_link = jsonobject.getString("link");

                                    Glide.with(AddProgramActivity.this).load(image_url).centerCrop().placeholder(R.drawable.app_logo).into(ivadvertiment);
                                    ivadvertiment.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Uri.parse accepts any string; if no app can handle
                                            // the resulting ACTION_VIEW intent, startActivity
                                            // throws ActivityNotFoundException.
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner_link));
                                            startActivity(browserIntent);
                                        }
                                    });
                                }

                            }
                            else
                                {
                                // When status is false the server's message is shown as an error
                                // toast and the view keeps its placeholder.
                                CommonUtils.errorToast(activity, message);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the advertisement view keeps whatever it showed
                // before.
                Log.d("ERROR:", "error => " + error.toString());
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", token);
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);

    }

}
