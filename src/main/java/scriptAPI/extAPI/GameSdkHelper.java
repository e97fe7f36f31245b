/*
 * Game SDK helper whose public methods are empty or return an empty string; randomDigits holds the
 * only logic.
 */
package scriptAPI.extAPI;

import java.util.Random;

import main.MainMIDlet;

public class GameSdkHelper  {
	
	private static String appKey;		
	private static String secretKey;
	
	
	/**
	 * Draws each decimal digit separately, so leading zeros stay (4 can give "0731"). A count of
	 * zero or less gives an empty string.
	 */
	private static String randomDigits(int digits) {
		Random random = new Random();      
		 StringBuffer randStr = new StringBuffer();      
		 for (int i = 0; i < digits; i++) {
		   randStr.append(String.valueOf(random.nextInt(10)));
		 }       	
		 return randStr.toString();  	
	  }

	   public static String formatName(String eventName)
	  { 	
		    return "";
	  }   
   
  public static void init()
  {
	  
  }
	
   public static void reportEvent(String token, String eventcount, String c3, String c5, String c6)
   {  
   }   
	
  
  public static void onResume()
  {	 
  }

  private static void onPause()
  {   
  }
  
  public static void attach(MainMIDlet activity)
  {
  }
}
