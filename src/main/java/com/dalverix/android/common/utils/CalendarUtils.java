package com.dalverix.android.common.utils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Every method uses Calendar.getInstance(), so results follow the default time zone and locale,
 * and the time of day is carried through.
 */
public class CalendarUtils {

	/**
	 * 获取现在时间
	 * 
	 * @return 当前时间
	 */
	public static Date getCurrDate() {
		// 创建日历工具类
		Calendar c = Calendar.getInstance();
		//使用setTime方法将自定义时间设置进入
		c.setTime(new Date());
		return c.getTime();
	}
	
	/**
	 * 获取本周的第一天,注意日历计算 ，第一天不是周一，而是周日。
	 * cl.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY); 
	 * @return
	 */
	public static  Date getFirstDayOfWeek(){
		Calendar cl = Calendar.getInstance();
		cl.setTime(new Date());
		// Only the weekday changes. Which Sunday is picked depends on the locale's first day of
		// week.
		cl.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY); //默认一周的第一天,即 周日开始
		return cl.getTime();
	}
	
	
	/**
	 * 获取本周的第一天,注意日历计算 ，第一天不是周一，而是周日。
	 * cl.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY); 
	 * @return
	 */
	public static  Date getFirstDayOfWeek(Date date){
		Calendar cl = Calendar.getInstance();
		cl.setTime(date);
		cl.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY); //默认一周的第一天,即 周日开始
		return cl.getTime();
	}
	

	/**
	 * 获取本周的最后一天, 一周的最后一天 为 周六
	 * @param date
	 * @return
	 */
	public static  Date getLastDayOfWeek(Date date){
		Calendar cl = Calendar.getInstance();
		cl.setTime(date);
		cl.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY); //默认一周的最后一天,即 周六结束
		return cl.getTime();
	}
	
	/**
	 * 获取一周后 的某一周第一天
	 * @param count 间隔的周数
	 */
	public static  Date getFirstDayOfOtherWeek(int count){
		Calendar cl = Calendar.getInstance();
		cl.setTime(new Date());
		cl.add(Calendar.WEEK_OF_YEAR, count); //之后的某一周
		cl.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY); //默认一周的第一天,即 周日开始
		return cl.getTime();
	}

	
	
	/**
	 * 获取Date 之后或者之前的某一天 
	 * @param day 大于0 向后推日期,小于0 向前推日期
	 * @return
	 */
	public static Date getDateOffset(Date date,int day){
		Calendar cl = Calendar.getInstance();
		cl.setTime(date);
		cl.add(Calendar.DAY_OF_MONTH, day);
		return cl.getTime();
		
	}
	
	/**
	 * 获取当前日期所在的第一月: spread 为true 时为当年一月, 否则为所在半年的第一个月
	 * @return
	 */
	public static Date getFirstMonthOfList(boolean spread){

		Date date = new Date();
		
		// Date.getMonth() is zero-based, so month <= 5 covers January to June.
		int month = date.getMonth();
		
		Calendar cl = Calendar.getInstance();
		cl.setTime(date);
		
		if(spread){
			cl.set(Calendar.MONTH, 0);
		}else{
			/*按上半年或下半年取第一个月*/
			if(month <= 5){
				cl.set(Calendar.MONTH, 0);
			}else{
				cl.set(Calendar.MONTH, 6);
			}
		}
		cl.set(Calendar.DAY_OF_MONTH, 1);//设置月份的第几天
		return cl.getTime();
	}
	
	/**
	 * 获取具体日期: n 个月之后的date
	 * @return
	 */
	public static Date getMonthOffset(Date date,int n){
		Calendar cl = Calendar.getInstance();
		cl.setTime(date);
		cl.add(Calendar.MONTH, n);
		return cl.getTime();
	}
	
	/**
	 * 获取 date 之前或者之后的第 n 个周期: spread 为true 时按年, 否则按半年
	 * @param n 偏移的周期数
	 * @return
	 */
	public static Date getOtherFirstMonth(Date date,int n,boolean spread){
		Calendar cl = Calendar.getInstance();
		cl.setTime(date);
		if(spread){
			cl.add(Calendar.YEAR, n);
		}else{
			// One half-year period is 6 months. Example: n = -1 moves August 31 back to February
			// 28 or 29, because the day is clamped.
			cl.add(Calendar.MONTH, 6 * n);
		}
		return cl.getTime();
	}
	
	
	/**
	 * 获取具体日期: 返回所在月的第一天
	 * @param n 负数表示date 之前的第n个月,  正整数表示date 之后的第n个月
	 * @return
	 */
	public static Date getMonthFirstDay(Date date,int n){
		Calendar cl = Calendar.getInstance();
		cl.setTime(date);
		if(n != 0){
			cl.add(Calendar.MONTH, n);
		}
		cl.set(Calendar.DAY_OF_MONTH, 1);//设置月份的第几天
		return cl.getTime();
	}
	
	/**
	 * 获取具体日期: 返回所在月的最后一天
	 * @return
	 */
	public static Date getMonthLastDay(Date date){
		Calendar cl = Calendar.getInstance();
		cl.setTime(date);
		// Example: January 31 becomes February 28 or 29 after the add (clamped), then February 1,
		// then January 31.
		cl.add(Calendar.MONTH, 1);//设置月份下一个月
		cl.set(Calendar.DAY_OF_MONTH, 1);//设置月份的第几天
		cl.add(Calendar.DAY_OF_MONTH, -1);//当月的第一天减一,即为本月最后一天
		return cl.getTime();
	}
	
	/**
	 * 获取某个月有多少天
	 * @param date  
	 * @return  返回月份 有多少天
	 */
	public static int getDayCountOfMonth(Date date){
		
		// getYear() is the year minus 1900. Since 1900 is divisible by 4, y % 4 equals the
		// calendar year's remainder. Months are zero-based: 1 is February, and 3, 5, 8, 10 are
		// April, June, September, November.
		int y = date.getYear();
		int m = date.getMonth();
		switch (m) {
		case 3:
		case 5:
		case 8:
		case 10:
			return 30;
		case 1:
			if(y % 4 == 0){
				return 29;
			} else {
				return 28;
			}
		default:
			return 31;
		}
	}
	
	
	
	/**
	 * 获取两个日期之间的天数
	 * @param smdate 开始 日期
	 * @param bdate 结束日期
	 * @return
	 * @throws ParseException
	 */
	public static int getDaysBetween(Date smdate,Date bdate) throws ParseException{
		
		Calendar calendar = Calendar.getInstance();

		calendar.setTime(smdate);
		long time1 = calendar.getTimeInMillis();

		calendar.setTime(bdate);
		long time2 = calendar.getTimeInMillis();
		
		// Partial days are truncated and the sign dropped, so argument order does not matter and
		// the result is never negative.
		long between_days = Math.abs((time2 + calendar.getTimeZone().getOffset(time2) - time1 - calendar.getTimeZone().getOffset(time1)) / (86400000L));

		return Integer.parseInt(String.valueOf(between_days));
	}
	
	/**
	 * 计算开始月份 与结束月份之间的月份数量
	 * @return
	 */
	public static int monthsBetween(Date bDate,Date eDate){
		
		Calendar cb = Calendar.getInstance();
		cb.setTime(bDate);

		Calendar ce = Calendar.getInstance();
		ce.setTime(eDate);

		int by = cb.get(Calendar.YEAR);
		int bm = cb.get(Calendar.MONTH);
		
		int ey = ce.get(Calendar.YEAR);
		int em = ce.get(Calendar.MONTH);
		
		// Day of month is ignored. Example: January 2023 to March 2024 gives 12 + 2 = 14, and the
		// result is negative when eDate is earlier.
		return (ey - by) * 12 + (em - bm);
		
	}
	
	/**
	 * 计算开始日期 与结束日期之间的周数
	 * @return
	 */
	public static int weeksBetween(Date bDate,Date eDate){
		
		Calendar cb = Calendar.getInstance();
		cb.setTime(bDate);
		
		Calendar ce = Calendar.getInstance();
		ce.setTime(eDate);
		
		// Counts whole 7-day spans, truncated toward zero, and is negative when eDate precedes
		// bDate.
		return (int) (((eDate.getTime() - bDate.getTime()) / (86400000L)) /7);
		
	}
	
	/**
	 * 计算两个日期 是属于几年
	 * @return
	 */
	public static int yearsBetween(Date bDate,Date eDate){
		
		Calendar cb = Calendar.getInstance();
		cb.setTime(bDate);

		Calendar ce = Calendar.getInstance();
		ce.setTime(eDate);

		int by = cb.get(Calendar.YEAR);
		
		int ey = ce.get(Calendar.YEAR);
		
		// Compares calendar years only. Example: December 31 to the next January 1 gives 1.
		return  (ey - by);
		
	}
	
	
	/**
	 * 获取 基于date 的第一月: spread 为true 时为当年一月, 否则为所在半年的第一个月
	 * @return
	 */
	public static Date getFirstMonthOfList(boolean spread,Date date){

		int month = date.getMonth();
		
		Calendar cl = Calendar.getInstance();
		cl.setTime(date);
		if(spread){
			cl.set(Calendar.MONTH, 0);
		}else{
			/*按上半年或下半年取第一个月*/
			if(month <= 5){
				cl.set(Calendar.MONTH, 0);
			}else{
				cl.set(Calendar.MONTH, 6);
			}
		}
		cl.set(Calendar.DAY_OF_MONTH, 1);//设置月份的第几天
		return cl.getTime();
	}
	
	/**
	 * 获取一周后 的第一天
	 * @param count 间隔的数
	 */
	public static  Date getFirstDayOfOtherWeek(Date date ,int count){
		Calendar cl = Calendar.getInstance();
		cl.setTime(date);
		cl.add(Calendar.WEEK_OF_YEAR, count); //之后的一周
		cl.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY); //默认一周的第一天,即 周日开始
		return cl.getTime();
	}

}
