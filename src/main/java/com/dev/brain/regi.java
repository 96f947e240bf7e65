/*
 * Collects a new user's first name, last name, email, phone number and password, checks them in
 * order on the button tap, and posts them as a form to the registration endpoint through
 * JSONParse. The request runs off the main thread, and onPostExecute reads the JSON reply; when
 * its status is 1 it opens the login screen and closes this one. Validation stops at the first
 * failing field, which gets an error message and focus.
 */
package com.dev.brain;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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

import org.json.JSONObject;

public class regi extends AppCompatActivity {

    Button btn;
    Context c;
    EditText ed1,ed2,ed3,ed4,ed5,ed6;
    /**
     * POST parameters; each tap overwrites the same keys, so a retry sends the latest values.
     */
    Hashtable cv = new Hashtable();
    String sname,slastname,sphone,semail,spassword,scpassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regi);
        new Music(getApplicationContext());
        getSupportActionBar().hide();
        ed1=findViewById(R.id.ed1);
        ed2=findViewById(R.id.ed2);
        ed3=findViewById(R.id.ed3);
        ed4=findViewById(R.id.ed4);
        ed5=findViewById(R.id.ed5);
        ed6=findViewById(R.id.ed6);
        btn=findViewById(R.id.btn);
        c=this;
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run top to bottom and each failure returns, so only the first bad field
                // is flagged per tap, while passing fields have earlier errors cleared.
                if (ed1.getText().toString().length() == 0) {
                    ed1.setError("Please Enter Username");
                    ed1.requestFocus();
                    return;
                }
                else {
                    ed1.setError(null);
                }
                if (ed2.getText().toString().length() == 0) {
                    ed2.setError("Please Enter LastName");
                    ed2.requestFocus();
                    return;
                }
                else {
                    ed2.setError(null);
                }
                if(!ed3.getText().toString().trim().matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+"))
                {
                    ed3.setError("Please Valid Email ID");
                    ed3.requestFocus();
                    return;
                }
                else {
                    ed3.setError(null);
                }
                // Exactly ten digits and nothing else, untrimmed, so a space or a leading + fails.
                if(!ed4.getText().toString().matches("[0-9]{10}")) {
                    ed4.setError("Please Enter Valid Phone Number");
                    ed4.requestFocus();
                    return;
                }
                else {
                    ed4.setError(null);
                }

                // Equality is tested before emptiness, so two empty boxes pass here and are caught
                // by the next check.
                if(!ed5.getText().toString().equals(ed6.getText().toString())) {
                    ed5.setError("Password Not Matched");
                    ed6.requestFocus();
                    return;
                }
                else {
                    ed6.setError(null);
                }

                if (ed5.getText().toString().length()==0){
                    ed5.setError("Please Enter  Password");
                    ed5.requestFocus();
                    return;
                }
                else {
                    ed5.setError(null);

                }

                sname =ed1.getText().toString();
                slastname =ed2.getText().toString();
                sphone =ed4.getText().toString();
                semail=ed3.getText().toString().trim();
                spassword=ed5.getText().toString();
                scpassword=ed6.getText().toString();
                // Only these five keys are sent; the confirmation value stays local.
                cv.put("firstname", sname);
                cv.put("lastname", slastname);
                cv.put("mobile", sphone);
                cv.put("email", semail);
                cv.put("password", spassword);
                String[] url={getResources().getString(R.string.reg)};
                new JSONParse().execute(url);

            }
        });

    }
    /**
     * Joins the pairs as key=value with & between them, in Hashtable enumeration order,
     * URL-encoding only the values in UTF-8; an empty table yields an empty string.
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
    /**
     * Concatenates the lines without separators; an IOException is printed and the text read so
     * far is returned, and the reader is closed in finally.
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


    class JSONParse extends AsyncTask<String,Integer,String> {

        ProgressDialog pd = new ProgressDialog(c);
        protected void onPreExecute() {
            pd.setMessage("Please wait...");
            pd.show();
        }

        /**
         * Only status 1 is acted on, and any other status shows nothing; a body that is not JSON
         * or lacks an integer status ends in the catch as Failed.
         */
        protected void onPostExecute(String str) {
            pd.dismiss();
            JSONObject j;

            try {
                j = new JSONObject(str);
                if (j!=null) {

                    if (j.getInt("status") == 1) {
                        Toast.makeText(c, "Your Registration Success fullData will be Store Database", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(c, login.class);
                        c.startActivity(i);
                        // Finishing removes registration from the back stack, so Back from login
                        // does not return here.
                        finish();
                    }
                }
                else
                {
                    Toast.makeText(c, "Response Not Get", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(c, "Failed", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Posts cv to the URL given to execute and returns the body only on HTTP 200; otherwise
         * str stays null.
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
                con.setFixedLengthStreamingMode(request.getBytes().length);

                PrintWriter pw = new PrintWriter(con.getOutputStream());
                pw.print(request);
                pw.close();
                con.connect();
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK)
                    str = readStream(con.getInputStream());

            } catch (final Exception e) {
                // toasts must be shown on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(c, ""+e, Toast.LENGTH_SHORT).show();
                    }
                });
            }


            return str;
        }

    }

}
