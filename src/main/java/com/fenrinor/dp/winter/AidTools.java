/*
 * Static helpers for the data layer: parsing and formatting date strings in two fixed patterns,
 * and building a SQL WHERE clause by splicing quoted arguments into '?' placeholders.
 */
package com.fenrinor.dp.winter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AidTools {
	public static Date parseDate(String datestr){
		Date date=null;
		try {
			// Null or empty input skips parsing and returns null. Any parse failure also returns
			// null, after the exception's constructor logs it.
			if(datestr!=null&&!"".equals(datestr)){
				String fmtStr=null;
				// A colon after the first character selects the date-time pattern; otherwise the
				// date-only pattern is used.
				if(datestr.indexOf(':')>0){
					fmtStr="yyyy-MM-dd HH:mm:ss";
					
				}
				else{
					fmtStr="yyyy-MM-dd";					
				}
				 // A new formatter is created on each call, so no SimpleDateFormat instance is
				 // shared between threads.
				 SimpleDateFormat sdf=new SimpleDateFormat(fmtStr,Locale.US);
				 date=sdf.parse(datestr);
			}

	 	} 
		catch (Exception e) {
			new WinterException("parse parseDate unsuccessfully/解释日期失败");
			
		}
		return date;
		
	}
	public static String fmtDate(Date date){
		
		String s=null;
		try {
			// A null date returns null. Output uses the full date-time pattern, so parseDate reads
			// it back through its colon branch.
			if(date!=null){
				 SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
			s=sdf.format(date);
			}
		} catch (Exception e) {
			new WinterException("parse fmtDate unsuccessfully/解释日常失败");
		}
		return s;
	}
	 /** 解析 where的函数
     * 参数化的where，依次用参数替换其中的 ?
     * */
    public static String whereProcess(String whereClause, String[] whereArgs) {
    	String whereString=null;
    	// With no clause the result is a condition that is true for every row.
    	if(whereClause==null||whereClause.equals("")){
    		 whereString=" where 1+1=2 ";
    		return whereString;
    	}
    	// Without arguments the clause is used verbatim, including any '?'.
    	if(whereArgs==null||whereArgs.length==0){
    		 whereString=" where "+whereClause;
    		return whereString;
    	}
    	// Each '?' takes the next argument as a quoted string; a '?' already written in quotes
    	// takes it in place of those quotes. For example, "a=? and b='?'" with {"O'K","3"} gives
    	// " where a='O''K' and b='3'". Leftover arguments throw.
    	int argIndex=0;
    	StringBuffer stringBuffer=new StringBuffer(whereClause.length());
    	for(int i=0;i<whereClause.length();i++){
    		char c=whereClause.charAt(i);
    		if(c=='?'){
    			if(argIndex<whereArgs.length){
    				if(whereArgs[argIndex]==null){
    					throw new WinterException("传入参数不正确");
    				}
    				// The quote before '?' has already been copied, so the buffer is trimmed by
    				// one and i++ skips the closing quote, leaving quoteLiteral to supply both.
    				if(i>0&&i+1<whereClause.length()&&whereClause.charAt(i-1)=='\''&&whereClause.charAt(i+1)=='\''){
    					stringBuffer.setLength(stringBuffer.length()-1);
    					i++;
    				}
    				stringBuffer.append(quoteLiteral(whereArgs[argIndex]));
    				argIndex++;
    			}
    		}else{
    			stringBuffer.append(c);
    		}
    	}
    	if(argIndex<whereArgs.length){
    		throw new WinterException("传入参数不正确");
    	}
    	 
    	 whereString=" where "+stringBuffer.toString();
    	 return whereString;
    }

    /**
     * Doubles each single quote and wraps the result in single quotes, which is SQL's escaping for
     * string literals.
     */
    private static String quoteLiteral(String value) {
    	return "'" + value.replace("'", "''") + "'";
    }
    
        
}
