/*
 * Lists the subcategories of the level whose id arrives as the "levelid" intent extra. onCreate
 * puts the API key and that id into the shared cv table, then a JSONParse task POSTs them as a
 * form body to the subcategory URL on a worker thread. On the UI thread it parses the reply's
 * "data" array into the four parallel arrays id, title, description and image. Those arrays feed
 * the Custom adapter. Tapping row i opens question with id[i] as "subcatid", so taps only work
 * once the task has filled the arrays.
 */
package com.dev.brain;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class category extends AppCompatActivity {
    /**
     * Parallel arrays indexed by list row; entry i of each comes from the same element of the
     * reply's data array.
     */
    String[] id,title,description,image;
    ListView lv;
    Context c;
    /**
     * Form parameters read by doInBackground on the worker thread; onCreate fills them before the
     * task starts.
     */
    Hashtable cv=new Hashtable();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        getSupportActionBar().hide();
        lv=findViewById(R.id.lv);
        c=this;
        Intent it=getIntent();
        if(it!=null)
        {
            // Falls back to 0 when the extra is absent, and the request is still sent with catid
            // 0.
            int catid=it.getIntExtra("levelid",0);
            cv.put("api_key",getResources().getString(R.string.apikey));
            cv.put("catid",""+catid);

            Toast.makeText(c,"CatId = "+catid,Toast.LENGTH_SHORT).show();
            // execute takes an array, but doInBackground reads only its element 0.
            String[] url={getResources().getString(R.string.subcategory)};
            new JSONParse().execute(url);
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent it=new Intent(category.this,
                        question.class);
                // The row position indexes id directly because the adapter's rows follow the array
                // order.
                it.putExtra("subcatid",id[i]);
                startActivity(it);
            }
        });
    }

    /**
     * Sends the POST off the main thread and hands the raw body to onPostExecute, which runs on
     * the UI thread and so may touch the ListView.
     */
    class JSONParse extends AsyncTask<String, Integer, String>
    {
        ProgressDialog pd;

        JSONParse()
        {
            // Uses the activity held in c, so the task must be created after onCreate has assigned
            // c.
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

            // Dismissed before parsing so the dialog closes whether or not parsing succeeds.
            pd.dismiss();
            try
            {
                // A null s, from a failed or non-200 request, makes this throw; the catch shows
                // the error as a toast and the list gets no adapter.
                JSONObject j=new JSONObject(s);
                JSONArray ja=j.getJSONArray("data");
                // Sized from each reply, so a new result replaces the old arrays rather than
                // adding to them.
                id=new String[ja.length()];
                title=new String[ja.length()];
                description=new String[ja.length()];
                image=new String[ja.length()];
                for(int i=0;i<ja.length();i++)
                {
                    JSONObject j1=ja.getJSONObject(i);
                    // getString throws if any element lacks one of the four keys, which aborts the
                    // whole list.
                    id[i]=j1.getString("id");
                    title[i]=j1.getString("title");
                    description[i]=j1.getString("description");
                    image[i]=j1.getString("image");

                }
                Custom cc = new Custom(c,id,title,description,image);
                lv.setAdapter(cc);
            }
            catch (Exception e)
            {
                Toast.makeText(c, "Error = "+e, Toast.LENGTH_SHORT).show();

            }



        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays null unless the server answers 200.
            String result = null;
            try
            {
                URL u = new URL(strings[0]);
                HttpURLConnection huc = (HttpURLConnection) u.openConnection();
                huc.setDoOutput(true);
                huc.setRequestMethod("POST");
                huc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                String s1 = getPostParamString(cv);
                // Fixed-length mode needs the exact byte count; getBytes and PrintWriter both use
                // the platform default charset, so the count matches the bytes written.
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
            catch(Exception ee)
            {}

            return result;
        }
    }
    /**
     * Joins entries as key=value with '&', in Hashtable enumeration order, which follows hashing
     * rather than insertion; values go in as stored, with no URL encoding. Example: api_key k and
     * catid 3 give catid=3&api_key=k or the reverse.
     */
    private String getPostParamString(Hashtable<String, String> cv) {
        if(cv.size() == 0)
            return "";
        StringBuffer sb = new StringBuffer();
        Enumeration<String> enm = cv.keys();
        while(enm.hasMoreElements()){
            // Puts the separator before every pair except the first, which is detected by the
            // buffer still being empty.
            sb.append(sb.length()==0? "" : "&");
            final String key = enm.nextElement();
            sb.append(key);
            sb.append("=");
            sb.append(cv.get(key));
        }
        return sb.toString();
    }

    /**
     * Concatenates lines with their line breaks removed, which does not affect JSON parsing; on a
     * read error it returns whatever text was read so far.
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

    /*
    custom class list
     */


    class Custom extends BaseAdapter
    {
        Context c;
        String[] id,title,img,description;
        Custom(Context c,String id[],String[] title,String[] description,String[] img)
        {
            this.c=c;
            this.id=id;
            this.title=title;
            this.img=img;
            this.description=description;
        }

        @Override
        public int getCount() {
            // The row count comes from id, so all four arrays must have the same length, which
            // onPostExecute ensures by sizing them together.
            return id.length;
        }

        @Override
        public Object getItem(int i) {
            return 0;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call without reusing the passed-in view; m is
            // overwritten each time and holds only the latest row's views.
            LayoutInflater l = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = l.inflate(R.layout.category_list_easy,viewGroup,false);
            m = new MyHolder();
            m.pimg = v.findViewById(R.id.pimage);
            m.ptitle = v.findViewById(R.id.tv1);
            m.description = v.findViewById(R.id.tv3);
            m.img=v.findViewById(R.id.que);
            // The image URL is the imgurl resource followed by the row's image name; Picasso shows
            // app_icon while loading and the primary colour if loading fails.
            Picasso.with(c).load(getResources().getString(R.string.imgurl)+img[i]).placeholder(R.drawable.app_icon).error(R.color.colorPrimary).into(m.pimg);
            m.ptitle.setText(title[i]);
            m.description.setText(description[i]);
            return v;
        }
        MyHolder m;
    }
    /**
     * Holds the views of one row while getView binds them.
     */
    class MyHolder
    {
        ImageView pimg,img;
        TextView ptitle,description;
    }
}
