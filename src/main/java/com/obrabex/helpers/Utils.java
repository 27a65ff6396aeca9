/*
 * Two static helpers. One copies a byte stream into another in 1024-byte chunks until end of
 * input. The other builds a short label for today: an English three-letter weekday, a space, then
 * the month and day formatted with "MMM dd".
 */
package com.obrabex.helpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {
	
	public static void CopyStream(InputStream is, OutputStream os) throws IOException
    {
        final int buffer_size=1024;
        byte[] bytes=new byte[buffer_size];
        for(;;)
          {
            // read may return fewer bytes than asked for, so only count bytes are written; -1
            // means end of stream. Neither stream is flushed or closed here.
            int count=is.read(bytes, 0, buffer_size);
            if(count==-1)
                break;
            os.write(bytes, 0, count);
        }
    }
	
	 public  static String currentTimeStamp() {
	        Date currentDate = new Date(System.currentTimeMillis()); 
	        Calendar c = Calendar.getInstance(); 
	        int day = c.get(Calendar.DAY_OF_WEEK);
	         String day_name = dayname(day);
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd");
            // For a Monday this gives "Mon " followed by the short month name in the default
            // locale and a two-digit day, such as 07.
            String date1 = day_name+" "+ dateFormat.format(currentDate);
	        return date1;
	    }
	 public static String dayname(int val){
	        // A value outside Calendar.SUNDAY to Calendar.SATURDAY falls through every branch and
	        // returns this empty string.
	        String day_name_local="";
	        if(val==Calendar.SUNDAY)
	        	day_name_local="Sun";
	        else if(val==Calendar.MONDAY)
	        	day_name_local="Mon";
	        else if(val==Calendar.TUESDAY)
	        	day_name_local="Tue";
	        else if(val==Calendar.WEDNESDAY)
	        	day_name_local="Wed";
	        else if(val==Calendar.THURSDAY)
	        	day_name_local="Thu";
	        else if(val==Calendar.FRIDAY)
	        	day_name_local="Fri";
	        else if(val==Calendar.SATURDAY)
	        	day_name_local="Sat";
	        return day_name_local;
	 }
}
