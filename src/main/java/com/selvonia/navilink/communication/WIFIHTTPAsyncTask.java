/*
 * Runs one JSON command exchange with the device off the UI thread and hands the parsed
 * INCCommunication to a Handler. execute must get a Handler, an Integer message code and the
 * command, in that order. doInBackground stores the first two in fields, and onPostExecute reads
 * them to post the result through sendMSG. excuteUrl builds the request from the command, POSTs
 * it, and turns the reply or any failure into a result with responseCode 200, the HTTP code or
 * 999.
 */
package com.selvonia.navilink.communication;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.selvonia.navilink.communication.Protocal.INCCommunication;
import com.selvonia.navilink.custom.CustomLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WIFIHTTPAsyncTask extends AsyncTask<Object, Void, INCCommunication> {
	
	/**
	 * Both fields are set on the worker thread in doInBackground and read later in onPostExecute.
	 * They are only valid when the task runs through execute.
	 */
	private Handler messenger;
	private int what;

	@Override
    protected INCCommunication doInBackground(Object... params) {
		// A wrong type or fewer than three params throws here. Only IOException is caught below,
		// so such an error escapes doInBackground.
		messenger = (Handler) params[0];
		what = (Integer) params[1];
		INCCommunication command = (INCCommunication) params[2];
		
		INCCommunication response;
		try {
			response = excuteUrl(command);
		} catch (IOException e) {
			CustomLog.e("findWifi Exception:"+e.toString());
			// This builds the same shape excuteUrl returns on its own failures: responseCode 999
			// and the exception text in data.
			response = new INCCommunication();
			response.responseCode = 999;
			response.data = e.toString();
		}
        
        return response;
    }
	
    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(INCCommunication result) {
    	// This runs on the main thread and posts the result with the caller's message code.
    	sendMSG(messenger, what, result);
    	cancel(true);
    }
    
    
    /**
     * Posts the command as JSON to the device and parses its reply.
     * responseCode is 200 on success, the HTTP code on other replies and 999 on an exception.
     * 
     * @param command
     * @return
     * @throws IOException
     */
    private INCCommunication excuteUrl(INCCommunication command) throws IOException {
        HttpURLConnection conn = null;
        try {
            // The endpoint comes from the navilink.ap.url system property and falls back to a
            // fixed device address when the property is unset.
            URL url = new URL(System.getProperty("navilink.ap.url", "http://192.168.43.1:80/process_data.json"));
            conn = (HttpURLConnection) url.openConnection();
            // A connect or read longer than 10000 ms throws, and the catch below turns that into a
            // 999 result.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            
            JSONObject request = new JSONObject();
            
            // Commands other than JOIN send data as an empty string. JOIN sends a seven-element
            // array of one-key objects in a fixed order: ssid, password, bssid, ch, security,
            // pairwise, group.
            if(command.commandType != INCCommunication.CommandType.JOIN) {
            	// commandID, commandType and requestValue must be non-null. A null throws, and the
            	// call ends as a 999 result.
            	request.put("command_id", command.commandID.getText());
                request.put("command_type", command.commandType.getText());
                request.put("request_value", command.requestValue.getText());
                request.put("data", "");
            }
            else {
            	request.put("command_id", command.commandID.getText());
                request.put("command_type", command.commandType.getText());
                request.put("request_value", command.requestValue.getText());
                
                JSONArray dataArray = new JSONArray();
                // JOIN requires command.data to be a WIFIDevice. The password is trimmed, so a
                // null password throws and ends as 999.
                INCCommunication.WIFIDevice data = (INCCommunication.WIFIDevice)command.data;
                dataArray.put(0, new JSONObject().put("ssid", data.ssid));
                dataArray.put(1, new JSONObject().put("password", data.password.trim()));
                dataArray.put(2, new JSONObject().put("bssid", data.bssid));
                dataArray.put(3, new JSONObject().put("ch", data.ch));
                dataArray.put(4, new JSONObject().put("security", data.security));
                dataArray.put(5, new JSONObject().put("pairwise", data.pairwise));
                dataArray.put(6, new JSONObject().put("group", data.group));
                request.put("data", dataArray);
            }
            // The request body may hold the Wi-Fi password, so only the command is logged
            CustomLog.e("findWifi URL : http://192.168.43.1:80/process_data.json?"+command.commandID.getText()+"/"+command.commandType.getText());
            // The sleep can be interrupted, and an InterruptedException also ends in the catch as
            // 999.
            Thread.sleep(100);
            // Output has to be enabled before getOutputStream is called, or no request body can be
            // written.
            conn.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(wr, "UTF-8"));
            // Closing the writer flushes the buffered JSON into the connection. Without the close,
            // the body may never be sent.
            try {
                writer.write(request.toString());
            } finally {
                writer.close();
            }
            wr.close();
            
            // The body is read before the status is checked, so a reply whose input stream can't
            // be opened throws and ends as 999.
            int responseCode = conn.getResponseCode();
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            
            StringBuffer sb = new StringBuffer();
            String line = null;
            try {
            // Lines are joined with no separator. This keeps JSON intact but drops line breaks
            // inside string values.
            while ((line = br.readLine()) != null) {
	            sb.append(line);
            }
            } finally {
                br.close();
            }
            CustomLog.e("findWifi responseCode["+responseCode+"]\n!!!!!!!!! response:"+sb.toString());
            // Any 2xx status is stored as 200.
            if (responseCode >= 200 && responseCode < 300) {
                INCCommunication result = new INCCommunication();
                result.responseCode = 200;
                JSONObject response = new JSONObject(sb.toString());
                
                // Only the INCTE ids are matched, so a KDONE or unknown id leaves commandID null.
                // A missing key makes getString throw, which ends as 999.
                if(response.getString("command_id").equals(INCCommunication.CommandID.INCTE001.getText()))
                	result.commandID = INCCommunication.CommandID.INCTE001;
                else if(response.getString("command_id").equals(INCCommunication.CommandID.INCTE002.getText()))
                	result.commandID = INCCommunication.CommandID.INCTE002;
                else if(response.getString("command_id").equals(INCCommunication.CommandID.INCTE003.getText()))
                	result.commandID = INCCommunication.CommandID.INCTE003;
                else if(response.getString("command_id").equals(INCCommunication.CommandID.INCTE004.getText()))
                	result.commandID = INCCommunication.CommandID.INCTE004;
                else if(response.getString("command_id").equals(INCCommunication.CommandID.INCTE005.getText()))
                	result.commandID = INCCommunication.CommandID.INCTE005;
                else if(response.getString("command_id").equals(INCCommunication.CommandID.INCTE006.getText()))
                	result.commandID = INCCommunication.CommandID.INCTE006;
                
                // A command_type with no match leaves commandType null.
                if(response.getString("command_type").equals(INCCommunication.CommandType.VALID_PRODUCT.getText()))
                	result.commandType = INCCommunication.CommandType.VALID_PRODUCT;
                else if(response.getString("command_type").equals(INCCommunication.CommandType.PRODUCT_ID.getText()))
                	result.commandType = INCCommunication.CommandType.PRODUCT_ID;
                else if(response.getString("command_type").equals(INCCommunication.CommandType.SCAN.getText()))
                	result.commandType = INCCommunication.CommandType.SCAN;
                else if(response.getString("command_type").equals(INCCommunication.CommandType.JOIN.getText()))
                	result.commandType = INCCommunication.CommandType.JOIN;
                
                // A response_value that is neither "ok" nor "fail" leaves responseValue null.
                if(response.getString("response_value").equals(INCCommunication.ResponseValue.OK.getText()))
                	result.responseValue = INCCommunication.ResponseValue.OK;
                else if(response.getString("response_value").equals(INCCommunication.ResponseValue.FAIL.getText()))
                	result.responseValue = INCCommunication.ResponseValue.FAIL;
                
                // Only INCTE005 replies carry a scan list, under data. It is parsed entry by
                // entry, and a missing key in any entry aborts the whole reply as 999. password is
                // never read from the scan and stays null.
                if(result.commandID == INCCommunication.CommandID.INCTE005) {
	                List<INCCommunication.WIFIDevice> data = new ArrayList<INCCommunication.WIFIDevice>();
	                INCCommunication.WIFIDevice device;
                	JSONArray wifiDevices = response.getJSONObject("data").getJSONArray("scan list");
                	for(int i=0;i<wifiDevices.length();i++){
                		device = ((new INCCommunication()).new WIFIDevice());
                		JSONObject deviceData = wifiDevices.getJSONObject(i);
                		device.no = deviceData.getString("no");
                		device.ssid = deviceData.getString("ssid");
                		device.bssid = deviceData.getString("bssid");
                		device.ch = deviceData.getString("ch");
                		// getInt also accepts a numeric string, such as "-60", and returns the
                		// number.
                		device.rssi = deviceData.getInt("rssi");
                		device.security = deviceData.getString("security");
                		device.pairwise = deviceData.getString("pairwise");
                		device.group = deviceData.getString("group");
                		device.wps = deviceData.getString("wps");
                		device.mode = deviceData.getString("mode");
                		data.add(device);
                	}
	                result.data = data;
                }
                else {
                	// Android's org.json getString coerces a non-string value, such as an array,
                	// into its JSON text.
                	result.data = response.getString("data");
                }
                
            	return result;
            }
            else {
                // For a status outside 2xx only responseCode is set, and every other field stays
                // null.
                INCCommunication res = new INCCommunication();
                res.responseCode = responseCode;
                return res;
            }
        } catch (Exception e) {
        	CustomLog.e("findWifi Exception JSON Parsing :"+e.toString());
            // Every failure on this path becomes responseCode 999 with the exception text in data.
            // This covers network errors, JSON errors, bad casts, nulls and interrupts.
            INCCommunication res = new INCCommunication();
            res.responseCode = 999;
            res.data = e.toString();
            return res;
        } finally {
            // Running in finally, disconnect happens after every return above as well as after
            // failures.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
    
    /**
     * Message.obtain takes a message from the shared pool. A null messenger throws here on the
     * main thread, and nothing catches it.
     */
    public void sendMSG(Handler messenger, int what, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		messenger.sendMessage(msg);
	}

}
