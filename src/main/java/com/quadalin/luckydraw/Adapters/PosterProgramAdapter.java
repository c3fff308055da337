/*
 * Shows a list of draws as cards in one of three layouts, chosen once by the type passed to the
 * constructor: history rows, running rows with a promote action, or finished rows with a winner
 * count, a video and an export link. onCreateViewHolder and onBindViewHolder both switch on that
 * same fixed type, so every row of one adapter uses the same holder class and the viewType
 * argument is not consulted. Row taps start the detail, repeat or winner-record screens with the
 * tapped DrawModel as the "item_draw_list" extra. The promote icon hands the draw id to the
 * CallPromotion callback, and the export icon runs DownloadExcelSheetDialog, which sends the
 * poster token read at construction time as the Authorization header.
 */
package com.quadalin.luckydraw.Adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.quadalin.luckydraw.Models.DrawModel;
import com.quadalin.luckydraw.Poster.PosterProgramDetailActivity;
import com.quadalin.luckydraw.Poster.RepeateDrawActivity;
import com.quadalin.luckydraw.Poster.WinnerRecordActivity;
import com.quadalin.luckydraw.Preference.CommonUtils;
import com.quadalin.luckydraw.Preference.SharedPreference;
import com.quadalin.luckydraw.R;
import com.quadalin.luckydraw.interfaces.CallPromotion;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the caller's list by reference rather than a copy, so getItemCount and every bind read
 * whatever that list holds at the moment they run.
 */
public class PosterProgramAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<DrawModel> drawModelList;
    Activity activity;
    LayoutInflater inflater;
    /**
     * Layout selector fixed for the adapter's life: 1 gives history rows, 2 running rows and 3
     * finished-draw rows. The 0 default is always overwritten by the constructor.
     */
    int ITEM_TYPE = 0;

    CallPromotion mcallpromotion;
    /**
     * Read once in the constructor, so a token saved to preferences later is not seen by this
     * adapter's export requests.
     */
    String token;
    SharedPreference preference;

    public PosterProgramAdapter(Activity activity, ArrayList<DrawModel> drawModelList, int ITEM_TYPE, CallPromotion mcallpromotion) {

        this.activity = activity;
        this.drawModelList = drawModelList;
        this.mcallpromotion = mcallpromotion;
        this.ITEM_TYPE = ITEM_TYPE;
        inflater = LayoutInflater.from(activity);

        preference = new SharedPreference();
        token = preference.getPosterToken(activity);


    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        // Switches on the adapter's fixed type rather than viewType, so the holder class created
        // here always matches the cast made by onBindViewHolder's switch on the same field.
        switch (ITEM_TYPE) {

            case 1:

                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_program_history, parent, false);
                viewHolder = new ViewHolder1(view1);

                break;

            case 2:

                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_runing_program, parent, false);
                viewHolder = new ViewHolder2(view2);

                break;

            case 3:

                View view3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_winner_poster_draw_list, parent, false);
                viewHolder = new ViewHolder3(view3);

                break;

        }

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        switch (ITEM_TYPE) {

            case 1:

                ViewHolder1 viewHolder1 = (ViewHolder1) holder;
                // A recycled holder keeps the button and listeners of the row it showed before.
                viewHolder1.btnrepeatepro.setVisibility(View.VISIBLE);
                viewHolder1.rvmain.setOnClickListener(null);
                viewHolder1.ivbanner.setOnClickListener(null);
                viewHolder1.ivbanner.setClickable(false);

                // Status "0" gives an orange fill, no repeat button, and the whole row as the tap
                // target. Any other status gives a yellow border and a visible repeat button, and
                // only the banner opens the details.
                if (drawModelList.get(position).getDraw_status().equals("0")) {

                    viewHolder1.btnrepeatepro.setVisibility(View.GONE);
                    viewHolder1.rvmain.setBackground(activity.getResources().getDrawable(R.drawable.bg_fill_edittext_orenge));

                    viewHolder1.tvdrawname.setText(drawModelList.get(position).getDraw_name());

                    Glide.with(activity)
                            .load(drawModelList.get(position).getDraw_image())
                            .centerCrop()
                            .placeholder(R.drawable.app_logo)
                            .into(viewHolder1.ivbanner);

                    // Only the text before the first space is shown, so a value holding a day and
                    // a time shows just the day. A value with no space shows whole, and one that
                    // starts with a space shows empty because the first split part is empty.
                    String[] parts = drawModelList.get(position).getStart_date().split(" ");
                    String startdate = parts[0];
                    viewHolder1.tvstartdate.setText(startdate);

                    String[] part = drawModelList.get(position).getEnd_date().split(" ");
                    String enddate = part[0];
                    viewHolder1.tvenddate.setText(enddate);

                    viewHolder1.rvmain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(activity, PosterProgramDetailActivity.class);
                            // Passing the model as an extra relies on DrawModel implementing
                            // Parcelable or Serializable, which putExtra needs for an object
                            // value.
                            intent.putExtra("item_draw_list", drawModelList.get(position));
                            // The options bundle carries the two slide animation resources into
                            // startActivity for the screen change.
                            Bundle bundle = ActivityOptions.makeCustomAnimation(activity, R.anim.slide1, R.anim.slide2).toBundle();
                            activity.startActivity(intent, bundle);

                        }
                    });


                } else {

                    viewHolder1.rvmain.setBackground(activity.getResources().getDrawable(R.drawable.bg_border_edittext_yellow));

                    viewHolder1.tvdrawname.setText(drawModelList.get(position).getDraw_name());

                    Glide.with(activity)
                            .load(drawModelList.get(position).getDraw_image())
                            .centerCrop()
                            .placeholder(R.drawable.app_logo)
                            .into(viewHolder1.ivbanner);

                    String[] parts = drawModelList.get(position).getStart_date().split(" ");
                    String startdate = parts[0];
                    viewHolder1.tvstartdate.setText(startdate);

                    String[] part = drawModelList.get(position).getEnd_date().split(" ");
                    String enddate = part[0];
                    viewHolder1.tvenddate.setText(enddate);

                    // The repeat and detail screens receive the same model under the same extra
                    // key; only the target activity differs.
                    viewHolder1.btnrepeatepro.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(activity, RepeateDrawActivity.class);
                            intent.putExtra("item_draw_list", drawModelList.get(position));
                            Bundle bundle = ActivityOptions.makeCustomAnimation(activity, R.anim.slide1, R.anim.slide2).toBundle();
                            activity.startActivity(intent, bundle);


                        }
                    });
                    viewHolder1.ivbanner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(activity, PosterProgramDetailActivity.class);
                            intent.putExtra("item_draw_list", drawModelList.get(position));
                            Bundle bundle = ActivityOptions.makeCustomAnimation(activity, R.anim.slide1, R.anim.slide2).toBundle();
                            activity.startActivity(intent, bundle);
                        }
                    });
                }


                break;

            case 2:

                ViewHolder2 viewHolder2 = (ViewHolder2) holder;
                // A recycled holder keeps the border and promote area of the row it showed before.
                viewHolder2.rvmain.setBackground(null);
                viewHolder2.rvpromote.setVisibility(View.VISIBLE);

                // Promotion status "1" gives the orange border. Status "2" gives the green border
                // and hides the promote area. Any other value keeps the plain row set above.
                if (drawModelList.get(position).getPromotion_status().equals("1")) {
                    viewHolder2.rvmain.setBackground(activity.getResources().getDrawable(R.drawable.bg_border_edittext_orenge));
                } else if (drawModelList.get(position).getPromotion_status().equals("2")) {
                    viewHolder2.rvmain.setBackground(activity.getResources().getDrawable(R.drawable.bg_border_edittext_green));
                    viewHolder2.rvpromote.setVisibility(View.GONE);

                }

                viewHolder2.tvdrawname.setText(drawModelList.get(position).getDraw_name());

                Glide.with(activity)
                        .load(drawModelList.get(position).getDraw_image())
                        .centerCrop()
                        .placeholder(R.drawable.app_logo)
                        .into(viewHolder2.ivbanner);

                String[] parts = drawModelList.get(position).getStart_date().split(" ");
                String startdate = parts[0];
                viewHolder2.tvstartdate.setText(startdate);

                String[] part = drawModelList.get(position).getEnd_date().split(" ");
                String enddate = part[0];
                viewHolder2.tvenddate.setText(enddate);


                // The host decides what a promotion does. The adapter only reports the tapped
                // draw's id and does not change the row itself, so a new status shows only once
                // the row is bound again.
                viewHolder2.ivpromot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        mcallpromotion.callback(drawModelList.get(position).getId());


                    }
                });

                // Running rows use the whole card to open the details, including when the promote
                // area is hidden for status "2".
                viewHolder2.rvmain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(activity, PosterProgramDetailActivity.class);
                        intent.putExtra("item_draw_list", drawModelList.get(position));
                        Bundle bundle = ActivityOptions.makeCustomAnimation(activity, R.anim.slide1, R.anim.slide2).toBundle();
                        activity.startActivity(intent, bundle);
                    }
                });

                break;

            case 3:

                ViewHolder3 viewHolder3 = (ViewHolder3) holder;

                viewHolder3.tvdrawname.setText(drawModelList.get(position).getDraw_name());

                // The same total-users value is shown on the row and again in the dialog opened by
                // tapping it.
                viewHolder3.tvcount.setText(drawModelList.get(position).getTotal_users());

                viewHolder3.tvcount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A new dialog is built on each tap. requestWindowFeature has to come
                        // before setContentView, because Android rejects window features once
                        // content is set.
                        Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_display_hint_total_user);
                        // The transparent window background lets the layout draw its own edges,
                        // and the window is stretched to full screen once it is shown.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        TextView tvtotal_user = dialog.findViewById(R.id.tvtotaluser);

                        tvtotal_user.setText(drawModelList.get(position).getTotal_users());


                        dialog.show();
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    }
                });


                Glide.with(activity)
                        .load(drawModelList.get(position).getDraw_image())
                        .centerCrop()
                        .placeholder(R.drawable.app_logo)
                        .into(viewHolder3.ivbanner);

                String[] parts1 = drawModelList.get(position).getStart_date().split(" ");
                String startdate1 = parts1[0];
                viewHolder3.tvstartdate.setText(startdate1);

                String[] part1 = drawModelList.get(position).getEnd_date().split(" ");
                String enddate1 = part1[0];
                viewHolder3.tvenddate.setText(enddate1);

                // This icon fetches the spreadsheet export link for this row's draw id; it does
                // not play anything.
                viewHolder3.ivdownloaddrawvideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String id = drawModelList.get(position).getId();

                        DownloadExcelSheetDialog(id);
                    }
                });

                // Read at bind time and captured by the listener below, so the dialog plays the
                // link the row held when it was bound.
                String videolink = drawModelList.get(position).getDraw_video();

                viewHolder3.ivdrawvideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_show_draw_video);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        VideoView videoView = dialog.findViewById(R.id.videoview);

                        // Playback is started on the VideoView straight after the path is set, and
                        // the dialog is shown after that.
                        videoView.setVideoPath(videolink);
                        videoView.start();

                        dialog.show();
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                });

                // Finished draws open the winner record screen instead of the detail screen.
                viewHolder3.rvmain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(activity, WinnerRecordActivity.class);
                        intent.putExtra("item_draw_list", drawModelList.get(position));
                        Bundle bundle = ActivityOptions.makeCustomAnimation(activity, R.anim.slide1, R.anim.slide2).toBundle();
                        activity.startActivity(intent, bundle);

                    }
                });

                break;

        }

    }

    @Override
    public int getItemCount() {
        return drawModelList.size();
    }


    /**
     * Requests the export link for one draw by adding its id to the export path. It sends a GET
     * with the stored poster token in Authorization and asks for JSON. The reply is read as an
     * object with a boolean status, a message and a data link. Each handled outcome in both
     * listeners closes the shared progress indicator from CommonUtils. A new Volley queue is
     * created on each call.
     */
    private void DownloadExcelSheetDialog(String id) {

        String url = "https://api.draws.example/api/user/exportExcel/" + id;
        Log.i("req_url", url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i("BONUSFORYOU_RESPONSE:", response);
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws JSONException when status is missing or cannot be read as
                    // a boolean. Control then lands in the catch below, which only closes the
                    // progress indicator and shows no toast.
                    boolean success = jsonObject.getBoolean("status");
                    String msg = jsonObject.getString("message");

                    if (success == true) {

                        // Shadows the request URL; from here on, url is the download link returned
                        // in data.
                        String url = jsonObject.getString("data");

                        Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_download_excelsheet);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        TextView tvLink = dialog.findViewById(R.id.tvlink);
                        // The link is only styled as an HTML anchor. Opening it is done by the
                        // click listener below, which dismisses the dialog and hands the link to
                        // whatever app handles ACTION_VIEW.
                        tvLink.setText(Html.fromHtml("<a href=\"" + url + "\">" + url + "</a>"));


                        tvLink.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                activity.startActivity(intent);
                            }
                        });

                        dialog.show();
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                        CommonUtils.closeprogressbar();

                    } else {

                        CommonUtils.closeprogressbar();

                        CommonUtils.errorToast(activity, msg);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    CommonUtils.closeprogressbar();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                CommonUtils.closeprogressbar();

                // Only a ServerError that carries a response gets its server message shown as a
                // toast; other error kinds are just logged below.
                NetworkResponse networkResponse = error.networkResponse;

                if (error instanceof ServerError && networkResponse != null) {

                    try {
                        // The body is decoded with the charset named in the response headers,
                        // falling back to UTF-8, and then read as JSON. A body that is not JSON or
                        // has no message field is caught and only printed.
                        String res = new String(networkResponse.data,
                                HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));

                        JSONObject obj = new JSONObject(res);
                        CommonUtils.errorToast(activity, obj.getString("message"));

                    } catch (UnsupportedEncodingException | JSONException e) {
                        e.printStackTrace();

                    }

                }
                Log.d("ERROR", "error => " + error.toString());


            }
        }) {

            // Volley calls this when it sends the request. The token field from the constructor
            // goes into Authorization exactly as stored.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                headers.put("Authorization", token);
                headers.put("Accept", "application/json");

                return headers;

            }

        };

        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);


    }

    /**
     * Holder for history rows; whether the repeat control is shown is decided per row in
     * onBindViewHolder.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder {

        TextView tvdrawname, tvstartdate, tvenddate;
        ImageView ivbanner;
        RelativeLayout rvmain;
        ImageView btnrepeatepro;

        public ViewHolder1(@NonNull View itemView) {
            super(itemView);

            tvdrawname = itemView.findViewById(R.id.tvdrawname);
            rvmain = itemView.findViewById(R.id.rvmain);
            ivbanner = itemView.findViewById(R.id.ivbanner);
            tvstartdate = itemView.findViewById(R.id.tvstartdate);
            tvenddate = itemView.findViewById(R.id.tvenddate);
            btnrepeatepro = itemView.findViewById(R.id.btnrepeatepro);

        }


    }


    /**
     * Holder for running rows; rvpromote is the area hidden when the promotion status is "2".
     */
    class ViewHolder2 extends RecyclerView.ViewHolder {
        TextView tvdrawname, tvstartdate, tvenddate;
        ImageView ivbanner, ivpromot;
        RelativeLayout rvmain, rvpromote;


        public ViewHolder2(@NonNull View itemView) {
            super(itemView);

            tvdrawname = itemView.findViewById(R.id.tvdrawname);
            rvmain = itemView.findViewById(R.id.rvmain);
            rvpromote = itemView.findViewById(R.id.rvpromote);
            ivbanner = itemView.findViewById(R.id.ivbanner);
            ivpromot = itemView.findViewById(R.id.ivpromot);
            tvstartdate = itemView.findViewById(R.id.tvstartdate);
            tvenddate = itemView.findViewById(R.id.tvenddate);


        }
    }

    /**
     * Holder for finished-draw rows; its count, export and video controls are wired in case 3 of
     * onBindViewHolder.
     */
    class ViewHolder3 extends RecyclerView.ViewHolder {

        TextView tvdrawname, tvstartdate, tvenddate, tvcount;
        ImageView ivbanner, ivdownloaddrawvideo, ivdrawvideo;
        RelativeLayout rvmain;


        public ViewHolder3(@NonNull View itemView) {
            super(itemView);

            tvdrawname = itemView.findViewById(R.id.tvdrawname);
            tvcount = itemView.findViewById(R.id.tvcount);
            ivdownloaddrawvideo = itemView.findViewById(R.id.ivdownloaddrawvideo);
            ivdrawvideo = itemView.findViewById(R.id.ivdrawvideo);
            rvmain = itemView.findViewById(R.id.rvmain);
            ivbanner = itemView.findViewById(R.id.ivbanner);
            tvstartdate = itemView.findViewById(R.id.tvstartdate);
            tvenddate = itemView.findViewById(R.id.tvenddate);

        }
    }

}
