/*
 * Produces a device identifier, copies text to the clipboard and hashes files. GetDeviceID first
 * asks GetDeviceID_OLD for the telephony id or Build.SERIAL. If that result fails _IsValidUUID, it
 * falls back to _GetUUID, which reads an id from a fixed file in the app's files directory. When
 * that file is missing or empty, _GetUUID derives an id from Build fields and stores it, so later
 * calls return the same value. CopyPasteBoard posts its clipboard write to the UI thread, and
 * GetMD5ofFile streams a file through MD5.
 */
package jalrivio;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

@SuppressLint("NewApi")
public class LexBundle {
	// An id is valid when it has at least one char that is neither '-' nor its first char
	static  boolean _IsValidUUID(String s)
	{
		// A null s throws NullPointerException here.
		if (s.isEmpty()) {
			return false;
		}
		char diff= s.charAt(0);
		int len=0;
		for (int i=0;i<s.length();++i)
		{
			char c=s.charAt(i);
			if (c=='-'||c==diff)
			{
				
			}else
			{
				++len;
			}
		}
		// Example: "0000-0000" counts no chars and is rejected; "0a-0" counts one and passes.
		if (len==0) {
			return false;
		}
		return true;
	}
	
	public static String GetDeviceID()
	{
		String id=GetDeviceID_OLD();
		// An empty string from GetDeviceID_OLD fails this check, so any failure there ends in the
		// file-backed id.
		if (!_IsValidUUID(id))
		{
			return _GetUUID();
		}
		return id;
	}
	
	public static  String _LoadUUIDFromFile(String file) 
	{
		MainStatic.Log("get uuid:" + file);
		File uuidfile = new File(file);
		BufferedReader bufferedReader = null;
		String name="";
		try {
			bufferedReader = new BufferedReader(new FileReader(uuidfile));
			// Only the first line is read. A missing file raises IOException and yields "", and an
			// empty file makes readLine return null; _GetUUID treats both as absent.
			name = bufferedReader.readLine();
			bufferedReader.close();
		} catch (IOException iOException) {
			iOException.printStackTrace();
			name="";
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException ioException) {
				}
			}
		}
		return name;
	}

	public static  void _SaveUUID(String file, String name) 
	{
		MainStatic.Log("save uuid:" + name);
		FileWriter writer=null;
		File uuidfile = new File(file);
		// Write failures are swallowed. A failed save only means the id is derived again on the
		// next call, and since getUniquePsuedoID uses only Build values it gives the same result
		// while those values stay the same.
		try {
			writer = new FileWriter(uuidfile);
			writer.write(name);
			writer.flush();
		} catch (Exception e) {
		}
		if (writer != null) {
			try {
				writer.close();
			} catch (Exception e) {
			}
		}
	}
	
	public static String _GetUUID()
	{
		MainStatic.Log("GetUUID");
		String fname=FileUtils.GetDocPath("uuidxxxxx");
		String uuid=_LoadUUIDFromFile(fname);
		if (uuid == null || uuid.isEmpty()) {
			uuid = getUniquePsuedoID();
			_SaveUUID(fname, uuid);
		}
		return uuid;
	}
	
	/**
	 * Each Build string's length is taken mod 10, so a 12-character BOARD contributes 2. The
	 * hashCode of the resulting digit string becomes the UUID's high half, and the serial's
	 * hashCode becomes the low half.
	 */
	public static String getUniquePsuedoID() 
     {
          // "35" followed by one digit per Build field length
          String m_szDevIDShort = "35"
                    + (Build.BOARD.length() % 10)
                    + (Build.BRAND.length() % 10)
                    + (Build.CPU_ABI.length() % 10)
                    + (Build.DEVICE.length() % 10)
                    + (Build.DISPLAY.length() % 10)
                    + (Build.HOST.length() % 10)
                    + (Build.ID.length() % 10)
                    + (Build.MANUFACTURER.length() % 10)
                    + (Build.MODEL.length() % 10)
                    + (Build.PRODUCT.length() % 10)
                    + (Build.TAGS.length() % 10)
                    + (Build.TYPE.length() % 10)
                    + (Build.USER.length() % 10);
          String serial = null;
          try {
               // SERIAL is read by reflection. Any exception, including a null value at toString,
               // drops to the fixed fallback string, so a UUID is still returned.
               serial = android.os.Build.class.getField("SERIAL").get(null)
                         .toString();
               return new UUID(m_szDevIDShort.hashCode(), serial.hashCode())
                         .toString();
          } catch (Exception e) {
               // No serial available, fall back to a fixed value
               serial = "serial";
          }
          return new UUID(m_szDevIDShort.hashCode(), serial.hashCode())
                    .toString();
     }
	
	
	public static String GetDeviceID_OLD()
    {
		
        try{
        // Any exception here, such as a missing telephony service, is caught below and yields "",
        // which GetDeviceID then rejects.
        TelephonyManager tm = (TelephonyManager) MainStatic.activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId =tm.getDeviceId();
        if (!_IsValidUUID(deviceId))
        {
        	// Build.SERIAL replaces a telephony id that fails _IsValidUUID and is not itself
        	// rechecked here.
        	deviceId=android.os.Build.SERIAL;
        }
        if(null == deviceId)  
        {
        	deviceId = "";
        }
    	
        MainStatic.Log("GetDeviceID:"+deviceId)  ;
        return deviceId;
        }catch (Exception e)
        {
    		MainStatic.Log(e.toString());
        }
        return "";
    }
	/**
	 * The local classes only capture info into a Runnable; the clipboard write itself runs later
	 * on the UI thread through MainStatic.RunInUI.
	 */
	public static void CopyPasteBoard(final String info)
	{
		class Utils
		{			
			public Runnable init(final String data)
			{
				class ClipWriter implements Runnable
				{
					private String data;
					public Runnable init(final String data)
					{						
						this.data=data;
						return this;
					}
					@Override
					public void run() {
						try {
							ClipboardManager clipboard = (ClipboardManager) 
									MainStatic.activity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE); 
							// A null service or any exception is only logged, so the caller gets
							// no failure signal.
							if (clipboard != null) 
							{
								ClipData clip = ClipData.newPlainText("jai", data);
								clipboard.setPrimaryClip(clip);
							} else
							{
								Log.v(MainStatic.LOG_TAG, "null clip board");
							}
						} catch (Exception e) {
							Log.v(MainStatic.LOG_TAG, "clip board write error:" + e.toString());
						}
					}
					
				}
				return new ClipWriter().init(data);
			}
		}
		MainStatic.RunInUI(new Utils().init(info));
	}
	/**
	 * 获取单个文件的MD5值！
	 */
	public static String GetMD5ofFile(String  filePath) {
		File file = new File(filePath);
		// Returns null for a missing path or a directory; read or digest errors also return null.
		if (!file.isFile())
			return null;
			MessageDigest digest = null;
			FileInputStream in=null;
			byte buffer[] = new byte[1024];
			int len;
			try {
				digest = MessageDigest.getInstance("MD5");
				in = new FileInputStream(file);
				while ((len = in.read(buffer, 0, 1024)) != -1) {
					digest.update(buffer, 0, len);
				}
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				try { if (in != null) in.close(); } catch (IOException ignored) { }
				return null;
			}
			// Treating the digest as a positive BigInteger and formatting it with %032x restores
			// leading zeros, giving exactly 32 lowercase hex digits.
			BigInteger bigInt = new BigInteger(1, digest.digest());
			return String.format("%032x", bigInt);
	}
	
}
