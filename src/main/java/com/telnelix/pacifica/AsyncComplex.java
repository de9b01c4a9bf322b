package com.telnelix.pacifica;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs one url in the background and hands the body, with the caller's tag, to asyncResponse.
 * A loading dialog is shown for the first load only; a pull-to-refresh (isRefreshed) already
 * shows its own spinner.
 */
public class AsyncComplex extends AsyncTask<Void, Void, String> {

    public AsyncResponse asyncResponse;
    private Context context;
    private String url;
    private String information;
    private Boolean isRefreshed;
    private ProgressDialog progressDialog;

    public AsyncComplex(Context context, String url, String information, Boolean isRefreshed) {
        this.context = context;
        // Names from earlier answers (events, projects) are put into the url as they are.
        this.url = url.replace(" ", "%20");
        this.information = information;
        this.isRefreshed = isRefreshed;
    }

    @Override
    protected void onPreExecute() {
        if (!isRefreshed) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line).append('\n');
            }
            reader.close();
            return body.toString();
        } catch (Exception e) {
            // An error status makes getInputStream throw as well.
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String output) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        asyncResponse.processFinish(output, information);
    }
}
