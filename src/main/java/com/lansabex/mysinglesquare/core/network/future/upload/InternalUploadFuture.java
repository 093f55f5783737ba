/*
 * Uploads a local file with an HTTP PUT to the FILE_NEW server under "file/v1/profile/<encoded
 * name>", run as a FutureTask whose Boolean is true only when the reply parses to an entry with
 * status 200. The public constructor creates a one-element array that the callable and the
 * instance share, so the entry made on the worker thread can be read through
 * getResponseResultEntry once the task has run. executePost streams the file and, on a 200 reply,
 * hands the JSON body to parseResponseToJSON; on any other code or on an exception it returns
 * null. The access-token and device-id helpers read the lifecycle module and return null when it
 * throws.
 */
package com.lansabex.mysinglesquare.core.network.future.upload;

import android.text.TextUtils;

import com.lansabex.common.entry.contact.ResourceResponseEntry;
import com.lansabex.common.network.http.HttpRequestEntry;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ModuleManager;
import unnamed.Logger;

public class InternalUploadFuture extends FutureTask<Boolean>
{

  private static final String TAG = InternalUploadFuture.class.getSimpleName();

  /**
   * Holds the entry of this task's run, which getResponseResultEntry returns.
   */
  private final ResourceResponseEntry[] result;

  public FutureTask<Boolean> futuretsk;

  // Callable 함수부분을 오버라이드 해서 전달함. 결과값을 Future 타입으로 리턴.
  public InternalUploadFuture(final String filePath)
  {
    // A one-element array serves as a mutable holder that the anonymous callable can capture,
    // because the local it captures must be effectively final.
    this(filePath, new ResourceResponseEntry[1]);
  }

  private InternalUploadFuture(final String filePath, final ResourceResponseEntry[] result)
  {
    super(new Callable<Boolean>()
          {
            @Override
            public Boolean call()
            {
              String fileName = null;

              // The text after the last "/" both gates the upload and becomes the last URL
              // segment; "/sd/pic.jpg" yields "pic.jpg".
              if (filePath.indexOf("/") != -1)
              {
                fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
              }

              // Without "/", no upload runs and the entry stays null.
              ResourceResponseEntry entry = null;
              if (fileName != null)
              {
                entry = executePost(fileName, filePath);
              }
              // Written on every run, so a failed upload leaves null here rather than an older
              // entry.
              result[0] = entry;


              // A non-null entry only comes from the 200 branch of executePost, so this is true
              // exactly when an entry was returned.
              if(entry != null && entry.getResponseStatus() == 200)
              {
                return true;
              }
              else {
                return false;
              }
            }
          }
    );
    this.result = result;
  }

  /**
   * Each of these three helpers logs any exception from the lifecycle module and returns null.
   */
  private static Object getAccessToken()
  {
    try
    {
      return ModuleManager.getInstance().getLifeCycleModule().getAccessToken();
    }
    catch (Exception e)
    {
      if (Logger.isErrorEnabled()) Logger.logError(e.toString(), TAG);
    }
    return null;
  }

  private static Object getUserID()
  {
    try
    {
      return ModuleManager.getInstance().getLifeCycleModule().getUserId();
    }
    catch (Exception e)
    {
      if (Logger.isErrorEnabled()) Logger.logError(e.toString(), TAG);
    }
    return null;
  }
  private static Object getDeviceID()
  {
    try
    {
      return ModuleManager.getInstance().getLifeCycleModule().getDeviceId();
    }
    catch (Exception e)
    {
      if (Logger.isErrorEnabled()) Logger.logError(e.toString(), TAG);
    }
    return null;
  }

  /**
   * 로컬 파일을 전송한다.
   * @param fileName 업로드할 파일 이름
   * @param filePath 업로드할 파일 경로
   * @return 전송 성공한 결과 정보, 실패 시 null
   */
  private static ResourceResponseEntry executePost(String fileName, String filePath)
  {
    HttpURLConnection urlConnection = null;
    ResourceResponseEntry bReturnValue = null;

    File file = null;
    DataOutputStream dos = null;
    FileInputStream fis = null;

    try
    {
      file = new File(filePath);

      if (Logger.isVerboseEnabled()) Logger.logWarning("request upload " + filePath, TAG);

      String serverURL = null;

      // File.separator is "/" on Android, so a server address "A" gives "A/file/v1/" before the
      // "profile" segment and the name are appended.
      serverURL = HttpServerWhat.FILE_NEW.getServerAddress() + File.separator + "file" + File.separator + "v1" + File.separator;

      if (TextUtils.isEmpty(serverURL)) throw new IOException("file server address is invalid.");

        serverURL += "profile";

      // URLEncoder uses form encoding, so "my pic.jpg" becomes "my+pic.jpg" and "/" becomes "%2F".
      serverURL += File.separator + URLEncoder.encode(fileName, "UTF-8");

      if (Logger.isVerboseEnabled()) Logger.logWarning(">>>>> [serverURL]", serverURL);

      URL url = new URL(serverURL);

      // 네트워킹은 반드시 try~catch 구문을 사용한다.
      // URL Connection을 생성한다.
      urlConnection = (HttpURLConnection) (url.openConnection());
      if (urlConnection == null) throw new IOException("UrlConnection must be not null.");

      // RequestMethod를 "PUT"로 한다.
      urlConnection.setRequestMethod(HttpRequestEntry.HttpRequestMethod.PUT.name());
      urlConnection.setRequestProperty("Content-Type", "image/jpg");
      urlConnection.setRequestProperty("Content-Length", Long.toString(file.length()));
      // The token arrives as an Object and is cast to String for the header.
      urlConnection.setRequestProperty("x-access-token", (String) getAccessToken());
      // The device id is cast to Long; any exception from the cast is caught below and the method
      // returns null.
      urlConnection.setRequestProperty("x-device-id", Long.toString((Long) getDeviceID()));
      urlConnection.setRequestProperty("x-device-type","mobile");

      // input, output을 사용할 수 있게한다.
      // output : POST or PUT
      // input : GET or HEAD
      // cache 사용 설정
      urlConnection.setUseCaches(false);
      // InputStream을 사용할 수 있게 한다.
      urlConnection.setDoInput(true);
      // OutputStream을 사용할 수 있게 한다.
      urlConnection.setDoOutput(true);
      // Fixed-length streaming sends the body without buffering it in memory, and the number of
      // bytes written must then match this length exactly.
      urlConnection.setFixedLengthStreamingMode((int) file.length());
      // Connection한다.
      urlConnection.connect();

      fis = new FileInputStream(filePath);
      dos = new DataOutputStream(urlConnection.getOutputStream());

      int bytes = -1;
      byte[] buffer = new byte[1024];

      // Copies in chunks of up to 1024 bytes, writing exactly the count read each time.
      while ((bytes = fis.read(buffer)) != -1)
      {

        dos.write(buffer, 0, bytes);

      }
      int responseCode = urlConnection.getResponseCode();
      String result = urlConnection.getResponseMessage();
      // Only a 200 reply is parsed into an entry; any other code reads the error stream for
      // logging, and bReturnValue stays null.
      if (responseCode == HttpURLConnection.HTTP_OK)     //200
      {
        result = getResponseMessage(urlConnection.getInputStream());
        bReturnValue = parseResponseToJSON(result, HttpURLConnection.HTTP_OK);

      }
      else
      {
        result = getResponseMessage(urlConnection.getErrorStream());
      }

      if (Logger.isVerboseEnabled()) {
        String tmp = "responseCode : " + String.valueOf(responseCode);
        Logger.logWarning(tmp, TAG);
        Logger.logWarning(result, TAG);
      }

    }
    catch (Exception ex)
    {
      // Any exception, including a JSONException from parsing, is logged here, so the method
      // returns null instead of throwing.
      Logger.logException(ex, InternalUploadFuture.class.getSimpleName());
    }
    finally
    {
      // Runs on every exit to disconnect and close both streams, ignoring failures while closing.
      if (urlConnection != null)
      {
        try
        {
          urlConnection.disconnect();
        }
        catch (Exception ex)
        {

        }
      }
      if (fis != null)
      {
        try
        {
          fis.close();
        }
        catch (Exception ex)
        {

        }
      }
      if (dos != null)
      {
        try
        {
          dos.close();
        }
        catch (Exception ex)
        {

        }
      }
    }
    return bReturnValue;
  }

  /**
   * Returns null before the task has run and after any failed upload.
   */
  public ResourceResponseEntry getResponseResultEntry()
  {
    return result[0];
  }


  /**
   * A 200 status needs the key "download_url", and any other status needs "svrTime", "errorCode"
   * and "errorMessage"; a missing key or body that is not JSON throws a JSONException to the
   * caller.
   */
  private static ResourceResponseEntry parseResponseToJSON(String result, int status) throws JSONException
  {

    ResourceResponseEntry resourceResponseEntry = new ResourceResponseEntry(status);
    String debugStr = "";
    JSONObject jobj = new JSONObject(result);


    if (status == 200)
    {
      resourceResponseEntry = new ResourceResponseEntry(status, jobj.getString("download_url"),"","","");
    }
    else {
      resourceResponseEntry = new ResourceResponseEntry(status, "", jobj.getString("svrTime"), jobj.getString("errorCode"), jobj.getString("errorMessage"));

    }





    // Logs every field of the finished entry at warning level, including those left empty for its
    // status.
    debugStr = "httpStatus : " + resourceResponseEntry.getResponseStatus();
    Logger.logWarning(debugStr, TAG);
    debugStr = "download_url : " + resourceResponseEntry.getPublic_url();
    Logger.logWarning(debugStr, TAG);
    debugStr = "svrTime : " + resourceResponseEntry.getSvrTime();
    Logger.logWarning(debugStr, TAG);
    debugStr = "errorCode : " + resourceResponseEntry.getErrorCode();
    Logger.logWarning(debugStr, TAG);
    debugStr = "errorMessage : " + resourceResponseEntry.getErrorMessage();
    Logger.logWarning(debugStr, TAG);

    return resourceResponseEntry;
  }

  private static String getResponseMessage(InputStream in)
  {
    // Joins the body line by line, adding "\n" after each line, so "{}" comes back as "{}\n"; an
    // IOException mid-read keeps the lines read so far.
    StringBuilder response = new StringBuilder();
    // No charset is given, so the platform default charset decodes the bytes.
    BufferedReader rd = new BufferedReader(new InputStreamReader(in));

    try
    {
      String line;

      while ((line = rd.readLine()) != null)
      {
        response.append(line);
        response.append("\n");
      }
    }
    catch (IOException e)
    {
      if (Logger.isErrorEnabled()) Logger.logError(e.getMessage(), TAG);
    }
    finally
    {
      try {
        rd.close();
      } catch (IOException e) {
        if (Logger.isErrorEnabled()) Logger.logError(e.getMessage(), TAG);
      }
    }

    return response.toString();
  }

}
