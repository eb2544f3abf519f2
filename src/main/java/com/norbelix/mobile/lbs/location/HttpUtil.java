/*
 * Sends one HTTP request and returns the response body as text, or null for any status other than
 * 200 or any exception. post opens the connection with the shared timeoutMillis for both connect
 * and read. When a body is given it switches to POST and writes the body, gzip-compressed by
 * gzip() once it reaches 8 bytes. readStream then collects the success body, or the error body for
 * the log. timeoutMillis is static and mutable, so whatever a caller assigns applies to every
 * later request.
 */
package com.norbelix.mobile.lbs.location;

import android.os.Build;

import com.norbelix.mobile.lbs.location.ap.Util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

final class HttpUtil {
   /**
    * Read by each post call for both timeouts; LocationTask overwrites it before every network
    * request.
    */
   static int timeoutMillis = 6000;

   /**
    * A null body leaves the connection's default method (GET) and writes nothing; the returned
    * text has its line breaks removed by readStream.
    */
   public static String post(String url, byte[] body, HashMap<String, String> headers) {
      HttpURLConnection connection = null;

      try {
         connection = (HttpURLConnection)(new URL(url)).openConnection();
         // Only API levels 14 through 18 get a "Connection: Close" header, so requests there do
         // not reuse a kept-alive connection.
         if (Build.VERSION.SDK_INT > 13 && Build.VERSION.SDK_INT < 19) {
            connection.setRequestProperty("Connection", "Close");
         }

         connection.setConnectTimeout(timeoutMillis);
         connection.setReadTimeout(timeoutMillis);
         if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            OutputStream output = null;

            try {
               byte[] compressed;
               // very small bodies are sent uncompressed
               if (body.length >= 8) {
                  // The Content-Encoding header is set before getOutputStream because request
                  // headers cannot be changed once the output stream is open.
                  compressed = gzip(body);
                  connection.setRequestProperty("Content-Encoding", "gzip");
                  output = connection.getOutputStream();
                  output.write(compressed);
                  if (Util.isDebug) {
                     Util.d("gzip:" + compressed.length + "/" + body.length);
                  }
               } else {
                  output = connection.getOutputStream();
                  output.write(body);
               }
            } catch (IOException e) {
               e.printStackTrace();
            } finally {
               if (output != null) {
                  try {
                     output.close();
                  } catch (IOException e) {
                     e.printStackTrace();
                  }
               }

            }
         }

         // For any status other than 200 the error body goes into the log and the method falls
         // through to return null.
         int responseCode = connection.getResponseCode();
         if (responseCode == 200) {
            return readStream(connection.getInputStream());
         }

         Util.e("request rejected:" + responseCode + ", " + readStream(connection.getErrorStream()));
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if (connection != null) {
            // Runs on every path, including the successful return above.
            connection.disconnect();
         }

      }

      return null;
   }

   /**
    * Joins lines with no separator, so "a\nb" becomes "ab", decoding with InputStreamReader's
    * default charset; input is closed on every path and null is returned if reading throws.
    */
   private static String readStream(InputStream input) {
      try {
         StringBuilder builder = new StringBuilder();
         BufferedReader reader = new BufferedReader(new InputStreamReader(input));

         while(true) {
            String line = reader.readLine();
            if (line == null) {
               return builder.toString();
            }
            builder.append(line);
         }
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         try {
            input.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      return null;
   }

   /**
    * finish() writes the gzip trailer before toByteArray, so the returned array is a complete gzip
    * stream; closing the ByteArrayOutputStream has no effect, so the close order does not matter.
    */
   private static byte[] gzip(byte[] data) throws IOException {
      byte[] result;
      ByteArrayOutputStream binaryOutputStrem = new ByteArrayOutputStream();
      GZIPOutputStream gzipOutputStream = null;

      try {
         gzipOutputStream = new GZIPOutputStream(binaryOutputStrem);
         gzipOutputStream.write(data);
         gzipOutputStream.finish();
         result = binaryOutputStrem.toByteArray();
      } finally {
         binaryOutputStrem.close();
         if (gzipOutputStream != null) {
            gzipOutputStream.close();
         }
      }

      return result;
   }

}
