/*
 * Logs a user in against a server and remembers success in the "data" preferences. onCreate first
 * calls checklogin, which goes straight to startpage when the "login" flag is already true.
 * Otherwise the button checks both fields, stores them in cv and starts JSONParse, which POSTs
 * them as a form and reads a JSON reply. A status of 1 sets the flag through updatestatus and
 * opens startpage. The screen also starts the background music through Music, and confirming exit
 * releases the shared player.
 */
package com.dev.brain;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

public class login extends AppCompatActivity {
    EditText ed1,ed2;
    Button btn;
    Context c;
    TextView tv;
    /**
     * Form parameters shared with the worker thread; each tap overwrites the same two keys, so a
     * retry sends only the latest values.
     */
    Hashtable cv=new Hashtable();
    SharedPreferences sh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must be read before checklogin, which uses sh.
        sh=getSharedPreferences("data",MODE_PRIVATE);
        getSupportActionBar().hide();
        ed1=findViewById(R.id.ed1);
        ed2=findViewById(R.id.ed2);
        btn=findViewById(R.id.btn);
        tv=findViewById(R.id.tv);
        c=this;
        // When this calls finish, the rest of onCreate still runs, so the listeners are set and
        // the music below still starts.
        checklogin();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = ed1.getText().toString();
                // Only emptiness is checked; input made only of spaces passes and is sent.
                if (ed1.getText().toString().length() == 0) {
                    Toast.makeText(c, "Please Enter your Name", Toast.LENGTH_SHORT).show();
                    ed1.setError("Please Enter your Name");
                    ed1.requestFocus();
                } else {
                    String pass = ed2.getText().toString();
                    if (ed2.getText().toString().length() == 0) {
                        Toast.makeText(c, "Please Enter your Password", Toast.LENGTH_SHORT).show();
                        ed2.setError("Please Enter your Password");
                        ed2.requestFocus();
                    } else {
                        cv.put("email", email);
                        cv.put("password", pass);
                        String[] url = {getResources().getString(R.string.login)};
                        // A new task is built on each tap because an AsyncTask instance can run
                        // only once.
                        new JSONParse().execute(url);
                    }
                }
            }
        });
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent it = new Intent(c, regi.class);
                startActivity(it);
            }
        });
        // Uses the application context so the player is not tied to this activity; if a player
        // already exists it keeps playing.
        new Music(getApplicationContext());

    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Exit")
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Constructing Music first applies the current preference; whatever player
                        // then exists is released and the static field cleared, so a later
                        // construction creates a new one.
                        new Music(getApplicationContext());

                        if(Music.player!=null) {

                            Music.player.release();
                            Music.player =null;

                        }
                        finish();

                    }

                })
                .setNegativeButton("No", null)
                .show();
    }

    class JSONParse extends AsyncTask<String, Integer, String>
    {
        ProgressDialog pd;

        JSONParse()
        {
            // Uses c, which onCreate sets before any click can start a task.
            pd = new ProgressDialog(c);
        }

        @Override
        protected void onPreExecute() {
            //setting progressbar
            pd.setMessage("Please wait...");
            pd.show();
        }

        @Override
        protected void onPostExecute(String s) {

            pd.dismiss();

            try {

                // A null s from a failed request throws here, and so does a missing status key;
                // both reach the catch and show the same wrong-credentials toast as a bad status.
                JSONObject j=new JSONObject(s);
                int i=j.getInt("status");
                if(i==1)
                {
                    Toast.makeText(c, "Thank You !! Login Successfully, Please Wait...", Toast.LENGTH_SHORT).show();
                    // The flag is saved before leaving so that checklogin skips this screen on the
                    // next launch.
                    updatestatus();
                    Intent it=new Intent(login.this,
                            startpage.class);

                    startActivity(it);
                    // Removing this activity means Back from startpage does not return to the
                    // login form.
                    finish();
                }
                else
                {
                    Toast.makeText(c, "Username/Password Wrong", Toast.LENGTH_SHORT).show();
                }

            }
            catch (Exception e)
            {
                Toast.makeText(c, "Username/Password Wrong", Toast.LENGTH_SHORT).show();
            }



        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays null unless the reply is HTTP 200, which onPostExecute then reports as wrong
            // credentials.
            String result = null;
            try
            {
                URL u = new URL(strings[0]);
                HttpURLConnection huc = (HttpURLConnection) u.openConnection();
                huc.setDoOutput(true);
                huc.setRequestMethod("POST");
                huc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                String s1 = getPostParamString(cv);
                // After URL encoding the values are ASCII, and the keys are plain names, so the
                // byte length here equals what PrintWriter writes.
                huc.setFixedLengthStreamingMode(s1.getBytes().length);
                PrintWriter pw = new PrintWriter(huc.getOutputStream());
                pw.print(s1);
                pw.close();
                huc.connect();
                int rc = huc.getResponseCode();
                if (rc == HttpURLConnection.HTTP_OK) {
                    result = readStream(huc.getInputStream());
                }
            }
            catch(final Exception ee)
            {
                // toasts must be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(c, ""+ee, Toast.LENGTH_SHORT).show();
                    }
                });

            }

            return result;
        }
    }
    /**
     * commit writes synchronously, so the flag is stored before startpage opens.
     */
    private void updatestatus() {
        SharedPreferences.Editor ed=sh.edit();
        ed.putBoolean("login",true);
        ed.commit();
    }

    /**
     * Does nothing unless the flag is true; a missing flag counts as logged out.
     */
    void checklogin()
    {
        if(sh.getBoolean("login",false))
        {
            Intent it=new Intent(this,startpage.class);
            startActivity(it);
            finish();
        }
    }
    /**
     * Joins pairs as key=value with '&', in Hashtable order. Email and password are form-encoded,
     * as in regi, so that '&', '=' or '+' in them reach the server as typed.
     */
    private String getPostParamString(Hashtable<String, String> cv) throws UnsupportedEncodingException {
        if(cv.size() == 0)
            return "";
        StringBuffer sb = new StringBuffer();
        Enumeration<String> enm = cv.keys();
        while(enm.hasMoreElements()){
            sb.append(sb.length()==0? "" : "&");
            final String key = enm.nextElement();
            sb.append(key);
            sb.append("=");
            // Only values are encoded, so keys must stay plain names such as email and password.
            // Example: a password of a&b c is sent as a%26b+c.
            sb.append(URLEncoder.encode(cv.get(key), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Joins lines with their breaks removed and returns the partial text if reading fails, as
     * category.readStream does.
     */
    public static String readStream(InputStream is) {


        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            String read;
            while ((read = br.readLine()) != null) {
                sb.append(read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

}
