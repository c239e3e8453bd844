/*
 * Posts a file as a multipart part named "encoded_image" and scans the response body line by line
 * for the first "sbi:" marker. The text from the marker up to the next double quote, or to the end
 * of the line, is saved with a "tbs=" prefix in the static responseString, which every instance
 * shares and which keeps the last match found. The returned code tells the caller whether that
 * marker was found.
 */
package com.ObneTia;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class CUploadFile {
	static String responseString = "";
	
	public int executeMultiPartRequest(String urlString, File file, String filename) {
		// Stays -1 if no response body stream is obtained or an exception occurs before reading
		// starts; becomes -10 once a body stream is opened, and 100 only when a marker is found.
		int flagUpload = -1;	// -1: 업로드 시작 전
									//   100: 업로드 성공
									// -10: 서버에서 반환 받은 내용이 없음
		HttpPost postRequest = new HttpPost(urlString);
		MultipartEntity multiPartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		
		// add binary 'bitmap'
		FileBody fileBody = new FileBody(file);
		multiPartEntity.addPart("encoded_image", fileBody);
		
		postRequest.setEntity(multiPartEntity);

		InputStream responseStream = null;
        BufferedReader br = null;
        HttpClient httpClient = new DefaultHttpClient();

		try {
            HttpResponse response = httpClient.execute(postRequest);
            if (response != null) {
                HttpEntity responseEntity = response.getEntity();
                if (responseEntity != null) {
                    responseStream = responseEntity.getContent();
                    if (responseStream != null) {
					    flagUpload = -10;	//업로드 실패 
					    br = new BufferedReader(new InputStreamReader(responseStream));
					    String responseLine = br.readLine();
					    while (responseLine != null) {
						    int idx = responseLine.indexOf("sbi:");
						    if (idx > 0) {
							    int iEnd = responseLine.indexOf("\"", idx);
							    // Without a closing quote the marker runs to the end of the line.
							    if (iEnd < 0) iEnd = responseLine.length();
							    // Example: a line containing href="/search?tbs=sbi:AB12" gives idx
							    // at "sbi:" and iEnd at the closing quote, so responseString
							    // becomes "tbs=sbi:AB12".
							    responseString = "tbs=" + responseLine.substring(idx, iEnd);
							
							    flagUpload = 100;	// 업로드 성공 
                                // Setting the line to null ends the loop, so only the first match
                                // is kept and the rest of the body is not read.
                                responseLine = null;
						    }
						    else {
		                        responseLine = br.readLine();
                            }
					    }
                        br.close();
                    }
                }
            }
		}catch (UnsupportedEncodingException e){ e.printStackTrace();
		}catch (ClientProtocolException e){ e.printStackTrace();
		}catch (IllegalStateException e){ e.printStackTrace();
		}catch(IOException e){ e.printStackTrace();
		}
		finally {
		    try {
		      // Runs even when reading was interrupted by an exception, so the response stream is
		      // closed on every path that opened it.
		      if (responseStream != null) responseStream.close();
		    } catch (IOException e2) { e2.printStackTrace();
			}
		}
		// Each call builds its own client, so shutting down its connection manager here releases
		// that call's connections before returning.
		httpClient.getConnectionManager().shutdown();

		return flagUpload;
	}
}
