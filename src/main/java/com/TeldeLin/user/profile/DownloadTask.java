/*
 * Runs in two stages that share the three fields. doInBackground casts its arguments to a String
 * array and calls download on the worker thread. onPostExecute then passes the Boolean to
 * handleResult on the UI thread. download sets url, which handleResult reads afterwards, and both
 * File fields are fixed by the constructor.
 */
package com.TeldeLin.user.profile;

import android.os.AsyncTask;

import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.HashUtil;
import com.TeldeLin.Util.common.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads a head image to outputFile, compresses it into targetFile and records its URL on the
 * current user. Success reports 2720 and failure reports 2724 through UserAccountApi.sendUiMessage.
 */
class DownloadTask extends AsyncTask {
    File outputFile;
    File targetFile;
    String url;

    /**
     * The fields are cleared and then the two files are set; url stays null until download runs.
     */
    public DownloadTask(File file, File file1)
    {
        outputFile = null;
        targetFile = null;
        url = null;
        outputFile = file;
        targetFile = file1;
    }

    /**
     * Only the first argument is used. A response other than 200, a malformed URL or any I/O error
     * returns false, which handleResult reports as 2724.
     */
    protected Boolean download(String... strList)
    {
        url = strList[0];
        try
        {
            URL url = new URL(strList[0]);
            HttpURLConnection httpurlconnection = (HttpURLConnection)url.openConnection();
            httpurlconnection.setConnectTimeout(10000);
            httpurlconnection.connect();
            if(httpurlconnection.getResponseCode() == 200)
            {
                InputStream inputstream = httpurlconnection.getInputStream();
                FileOutputStream fileoutputstream = new FileOutputStream(outputFile);
                byte abyte0[] = new byte[1024];
                do
                {
                    int i;
                    // Copies in 1024-byte chunks until read returns 0 or -1. The streams are
                    // closed only when the loop ends without an exception.
                    if((i = inputstream.read(abyte0)) <= 0)
                        break;
                    fileoutputstream.write(abyte0, 0, i);
                } while(true);
                fileoutputstream.close();
                inputstream.close();
                return true;
            }
        }
        catch(MalformedURLException malformedurlexception) { }
        catch(IOException ioexception) { }
        return false;
    }

    protected void handleResult(Boolean result)
    {
        super.onPostExecute(result);
        // If the download succeeded but the file is missing, neither 2720 nor 2724 is sent.
        if(result.booleanValue())
        {
            // The file is compressed and the URL stored only when the download actually exists on
            // disk. If hashing the URL fails, the old hash is kept and the data is still saved.
            if(outputFile.exists())
            {
                UserAccountApi.compressBitmap(outputFile, targetFile);
                UserSession.getCurrentUser().setHeadImgUrl(url);
                try
                {
                    UserSession.getCurrentUser().setHeadImgChecksum(String.valueOf(HashUtil.hash(url)));
                }
                catch(IOException ioexception) {
                    ioexception.printStackTrace();
                }
                // Saving after both setters runs means the stored record gets the new URL together
                // with whatever checksum is current.
                UserSession.saveUserData(UserAccountApi.currentActivity);
                UserAccountApi.sendUiMessage(UserAccountApi.currentActivity, 2720);
                Logger.log("devtag", "requestUserInfo download succeed");
            }
        } else
        {
            UserAccountApi.sendUiMessage(UserAccountApi.currentActivity, 2724);
        }
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return download((String[])aobj);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        handleResult((Boolean)obj);
    }
}
