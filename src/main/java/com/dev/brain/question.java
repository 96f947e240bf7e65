/*
 * Runs a timed picture quiz for one subcategory. onCreate posts the api key and the subcategory id
 * from the launching intent to a server endpoint, and JSONParse fetches the reply off the main
 * thread and unpacks its data array into parallel per-question arrays. nextquestion then shows
 * each question image with a 60-second countdown. A tap on one of the four answer images, a tap on
 * the next button or the timer running out all advance the shared queindex, and answer taps add to
 * correctans when the tapped letter matches the stored one. When no questions remain the button
 * reads Finish, and tapping it swaps to the score screen.
 */
package com.dev.brain;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class question extends AppCompatActivity {

    ListView lv;
    TextView category,seconds,outof;
    ImageView que1,ans1,ans2,ans3,ans4;
    TextView score;
    Button btn;
    Context c;
    /**
     * Form parameters for the POST body, filled in onCreate and read by doInBackground through
     * getPostParamString.
     */
    Hashtable cv = new Hashtable();
    /**
     * Parallel arrays filled in onPostExecute and indexed by question position, so question k uses
     * que_title[k], image1[k] and ans[k].
     */
    String[] id,cat_name,que_title,ans,image1;
    JSONArray ar;
    /**
     * Count of questions already shown, which is also the index of the next one, so the question
     * on screen is queindex-1; after the first question appears it is 1 and answer taps read
     * ans[0].
     */
    int queindex=0;
    /**
     * Number of answer taps that matched, shown over the question count on the score screen.
     */
    int correctans=0;
//    Per-question timer: updates the remaining seconds on each tick
//    and moves on to the next question when it runs out.

    CountDownTimer cdt;
    LinearLayout l1,l2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        getSupportActionBar().hide();
        lv=findViewById(R.id.lv);
        category=findViewById(R.id.category);
        seconds=findViewById(R.id.seconds);
        outof=findViewById(R.id.outof);
        que1=findViewById(R.id.que1);
        btn=findViewById(R.id.nextque);
        l1=findViewById(R.id.screen1);
        l2=findViewById(R.id.screen2);
        ans1=findViewById(R.id.img1);
        ans2=findViewById(R.id.img2);
        ans3=findViewById(R.id.img3);
        ans4=findViewById(R.id.img4);
        score=findViewById(R.id.score);
        c=this;
        // The subcategory id arrives as the subcatid extra; a missing extra becomes the text null
        // through string concatenation.
        Intent i=getIntent();
        if (i!=null){
            String subid=i.getStringExtra("subcatid");
            cv.put("api_key",getResources().getString(R.string.apikey));
            cv.put("subcategory_id",""+subid);
            Toast.makeText(c, "SubCatId = "+subid, Toast.LENGTH_SHORT).show();
            String[] url={getResources().getString(R.string.question)};
            // The request runs on a background thread, and the quiz only starts once the reply
            // reaches onPostExecute.
            new JSONParse().execute(url);
        }

    }
    /**
     * Joins the pairs as key=value with & between them, in whatever order the Hashtable
     * enumerates, so {api_key=k, subcategory_id=5} may come out in either order; only values are
     * URL-encoded, and an empty table yields an empty string.
     */
    private String getPostParamString(Hashtable<String,String> param) throws UnsupportedEncodingException {

        if(param.size()==0){
            return "";
        }

        StringBuffer buff = new StringBuffer();
        String key;
        Enumeration<String> e = param.keys();

        while(e.hasMoreElements()) {

            buff.append(buff.length()==0?"":"&");
            key = e.nextElement();

            buff.append(key);
            buff.append("=");
            // values are form-encoded so that '&' or '=' in them cannot alter the request
            buff.append(URLEncoder.encode(param.get(key), "UTF-8"));

        }

        return buff.toString();
    }
    class JSONParse extends AsyncTask<String,Integer,String> {
        /**
         * Built with the activity context along with the task, shown before the request and
         * dismissed as soon as a result, or null, comes back.
         */
        ProgressDialog pd = new ProgressDialog(c);
        protected void onPreExecute() {
            pd.setMessage("Please wait...");
            pd.show();
        }

        /**
         * Runs on the main thread with the body from doInBackground, which is null unless the
         * server answered HTTP 200; a parse failure or a missing key ends in the catch as a toast,
         * and if it happens before nextquestion the quiz never starts.
         */
        protected void onPostExecute(String str) {
            pd.dismiss();
            try {
                JSONObject j=new JSONObject(str);
                ar=j.getJSONArray("data");
                id=new String[ar.length()];
                cat_name=new String[ar.length()];
                que_title=new String[ar.length()];
                ans=new String[ar.length()];
                image1=new String[ar.length()];
                // Every entry must carry id, cat_name, que_title, ans1 and image1, since getString
                // throws on a missing key; ans1 holds the correct option letter, matched later
                // against a to d.
                for (int i=0;i<ar.length();i++){
                    JSONObject bk=ar.getJSONObject(i);
                    id[i]=bk.getString("id");
                    cat_name[i]=bk.getString("cat_name");
                    que_title[i]=bk.getString("que_title");
                    ans[i]=bk.getString("ans1");
                    image1[i]=bk.getString("image1");

                }
                // Shows the first question and starts its timer; with an empty data array it only
                // sets the button to Finish.
                nextquestion(ar.length());
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stops the running timer so its onFinish cannot advance the quiz a second
                        // time. There is none when the server sent no questions.
                        if (cdt!=null) cdt.cancel();
                        // The Finish label set by nextquestion is the only signal that every
                        // question has been shown; otherwise the button skips the current question
                        // without scoring it.
                        if (btn.getText().toString().equalsIgnoreCase("Finish")){
                            l1.setVisibility(View.GONE);
                            l2.setVisibility(View.VISIBLE);
                            score.setText(correctans+"/"+ar.length());
                        }
                        else {
                            nextquestion(ar.length());
                        }

                    }
                });
                ans1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Once the label is "Finish" no question is on screen, so a tap scores
                        // nothing.
                        if (btn.getText().toString().equalsIgnoreCase("Finish")) return;
                        cdt.cancel();
                        // queindex has already moved past the shown question, hence the -1; the
                        // comparison ignores case, so A and a both count.
                        if (ans[queindex-1].equalsIgnoreCase("a")){
                            correctans++;
                        }
                        nextquestion(ar.length());
                    }
                });
                ans2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (btn.getText().toString().equalsIgnoreCase("Finish")) return;
                        cdt.cancel();
                        if (ans[queindex-1].equalsIgnoreCase("b")){
                            correctans++;
                        }
                        nextquestion(ar.length());
                    }
                });
                ans3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (btn.getText().toString().equalsIgnoreCase("Finish")) return;
                        cdt.cancel();
                        if (ans[queindex-1].equalsIgnoreCase("c")){
                            correctans++;
                        }
                        nextquestion(ar.length());
                    }
                });
                ans4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (btn.getText().toString().equalsIgnoreCase("Finish")) return;
                        cdt.cancel();
                        if (ans[queindex-1].equalsIgnoreCase("d")){
                            correctans++;
                        }
                        nextquestion(ar.length());
                    }
                });
            } catch (Exception e) {
                Toast.makeText(c, "Error = "+e, Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Sends cv as a form POST to the URL passed to execute and returns the whole body on HTTP
         * 200; any other status, or any exception, which the catch discards, returns null.
         */
        @Override
        protected String doInBackground(String... arg0) {
            String str = null;
            URL url;
            HttpURLConnection con;

            try {
                url = new URL(arg0[0]);
                con = (HttpURLConnection) url.openConnection();
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                String request = getPostParamString(cv);
                // Declares the body length in bytes up front so the connection streams it; it must
                // equal what is printed next.
                con.setFixedLengthStreamingMode(request.getBytes().length);

                PrintWriter pw = new PrintWriter(con.getOutputStream());
                pw.print(request);
                pw.close();
                con.connect();
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK)
                    str = readStream(con.getInputStream());

            } catch (Exception e) {

            }


            return str;
        }

    }
    /**
     * Joins the lines with no separator, so line breaks vanish, which JSON parsing tolerates; a
     * read error is printed and the text read so far is returned, and closing the reader in
     * finally also closes the stream.
     */
    public static String readStream(InputStream is) {



        StringBuffer b=new StringBuffer();
        BufferedReader r=null;
        try {
            r = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = r.readLine()) != null) {
                b.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return b.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A timer left running would keep calling nextquestion and touching views after the
        // activity is gone.
        if (cdt!=null) cdt.cancel();
    }

    /**
     * Shows question queindex and starts its timer, or, when length is zero or every question has
     * been shown, only relabels the button Finish. With length 3 successive calls show 1/3, 2/3
     * and 3/3, and the fourth sets Finish. The timer's onFinish calls back here with the same
     * length, which is how an unanswered question advances.
     */
    void nextquestion(final int length){
        if (length>0 && queindex<length) {
            outof.setText((queindex+1)+"/"+length);
            // Ticks once a second; integer division shows whole seconds, so 59400 ms remaining
            // reads Time: 59.
            cdt=new CountDownTimer(60000,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    seconds.setText("Time: "+millisUntilFinished/1000);
                }

                @Override
                public void onFinish() {
                    nextquestion(length);
                }
            }.start();
            category.setText(que_title[queindex]);
            // Removing backslashes turns escaped slashes such as \/ into /; the app icon shows
            // while loading and a red fill on error.
            Picasso.with(c)
                    .load(image1[queindex].replace("\\",""))
                    .placeholder(R.drawable.app_icon)
                    .error(android.R.color.holo_red_dark)
                    .into(que1);
            // Incremented after the screen is filled, so handlers find the shown question at
            // queindex-1.
            queindex++;
        }
        else {
            btn.setText("Finish");
        }
    }
}
