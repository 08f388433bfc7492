/*
 * Static helpers for the Android client: themed confirm dialogs, empty-value checks for strings
 * such as quote prices, log-directory setup in shared global paths, number and price formatting
 * with a scaling multiple, keyboard and window-dim control, a click debounce, contract-code and
 * byte parsing, and settings navigation. Most methods are independent; several share mutable state
 * through Global fields or static fields here. updateExternalStorageState rewrites the Global log
 * paths in place and is written to be called repeatedly without prefixing twice.
 */
package com.dalverix.android.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.http.entity.ServerListEntity;
import com.dalverix.android.common.db.beandao.MainContractDao;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.regex.Pattern;

public class CommonUtils {
	private static MainContractDao mainContractDao;
	public static void createAlertDialog(Context context,String message){
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(R.string.dialog_button_confirm, null).setCancelable(false).create().show();
	}
	public static void createAlertDialog(Context context, String message, String commitBut, String cancelBut,
										 DialogInterface.OnClickListener onClickListener ,
										 DialogInterface.OnClickListener onClickListenerCancel){
		// A Global.gThemeSelectValue of 0 picks R.style.dialog; any other value picks
		// R.style.dialog_black.
		AlertDialog.Builder  builder= new AlertDialog.Builder(context,  Global.gThemeSelectValue==0? R.style.dialog: R.style.dialog_black);

		TextView tv=new TextView(context);
		tv.setTextColor(context.getResources().getColor( R.color.colorBlack4));
		tv.setText(message);
		tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		// The 30 px top padding is in raw pixels, not dp, so the gap varies with screen density.
		tv.setPadding(0,30,0,0);
		builder.setView(tv);
		// setCancelable(false) means back or an outside tap does not close the dialog; only the
		// two buttons do.
		builder.setPositiveButton(commitBut, onClickListener).
				setNegativeButton(cancelBut,onClickListenerCancel)
				.setCancelable(false).create().show();
	}
	public static void createAlertDialog(Context context, String message,
			DialogInterface.OnClickListener onClickListener ,
			DialogInterface.OnClickListener onClickListenerCancel){
		AlertDialog.Builder  builder= new AlertDialog.Builder(context,  Global.gThemeSelectValue==0? R.style.dialog: R.style.dialog_black);

		TextView tv=new TextView(context);
		// Unlike the overload above, the text color is looked up by name through ThemeChangeUtil
		// rather than read straight from the resource id.
		tv.setTextColor(ThemeChangeUtil.getColor( "colorBlack4", true));
		tv.setText(message);
		tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		tv.setPadding(0,30,0,0);
		builder.setView(tv);
		builder.setPositiveButton(R.string.dialog_button_confirm, onClickListener).
				setNegativeButton(R.string.dialog_button_cancel,onClickListenerCancel)
				.setCancelable(false).create().show();
	}

	/*
	 * 判断String类型的数据有空值的存在
	 */
	public static boolean isEmpty(String value) {
		if (value == null) {
			return true;
		}
		
		if (value.length() == 0) {
			return true;
		}
		
		// Only ASCII spaces are removed, not tabs or newlines, so "   " is empty and " - - "
		// collapses to "--" and is also empty.
		String trimStr = value.replace(" ", "");
		if ("".equals(trimStr)) {
			return true;
		}
		if ("--".equals(trimStr)) {//传来的值为“--”也返回是空值
			return true;
		}
		return false;
	}
	
	/*
	 * 遇到空值的填充处理
	 */
	public static String fillIfEmpty(Object s) {
		
		if (s == null) {
			return "";
		}
		
		if (s instanceof String) {
			String val = (String) s;
			if (isEmpty(val)) {
				return "";
			} else {
				return val;
			}
		}
		
		// Non-String objects are never treated as empty; an Integer 0 becomes "0".
		return String.valueOf(s);
	}
	
	/*
	 * 判断行情现价是否有空值的存在
	 */
	public static boolean isCurrPriceEmpty(String value) {
		if (value == null) {
			return true;
		}
		
		if ("".equals(value)) {
			return true;
		}
		
		if (value.length() == 0) {
			return true;
		}
		if ("--".equals(value)) {//传来的值为“--”也返回是空值
			return true;
		}
		
		// A value that parses to zero, such as "0.00", also counts as an empty price.
		double currPrice = DataCastUtil.stringToDouble(value);
		if (currPrice == 0) {
			return true;
		}
		return false;
	}
	/*
	 * 判断行情现价是否有空值的存在不考虑0的问题
	 */
	public static boolean isCurrPriceEmptyNew(String value) {
		if (value == null) {
			return true;
		}

		if ("".equals(value)) {
			return true;
		}

		if (value.length() == 0) {
			return true;
		}
		if ("--".equals(value)) {//传来的值为“--”也返回是空值
			return true;
		}
		return false;
	}
	/*
	 * 遇到空值的替换处理 
	 * 
	 * @param Object 类型的数据
	 * 
	 * @param replaceString 需要替换成String类型的数据
	 * 
	 * @return String 返回替换成功的数据
	 */
	public static String replaceIfEmpty(Object object, String replaceString) {
		
		if (object == null) {
			return replaceString;
		}
		
		if (object instanceof String) {
			String objectString = (String) object;
			if (isEmpty(objectString)) {
				return replaceString;
			} else {
				return objectString;
			}
		}
		
		return String.valueOf(object);
	}

	public static void updateExternalStorageState(Context mContext) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {//判断SD卡是否存在
			String filePath = Environment.getExternalStorageDirectory().getPath();
			// On API 30 and above the base moves to the app-specific external files directory plus
			// "/log" instead of the storage root.
			if (Build.VERSION.SDK_INT >= 30) {
				filePath = mContext.getExternalFilesDir(null).getPath()+"/log";
			}
			// Each Global path is prefixed only while it still equals its default relative value,
			// so a second call finds an absolute path and leaves it unchanged.
			if(Global.LOGFILEPATH == null) {
				Global.LOGFILEPATH = "/NewMtrader_zhida/commonLog";
			}
			if("/NewMtrader_zhida/commonLog".equals(Global.LOGFILEPATH)) {
				Global.LOGFILEPATH = filePath + Global.LOGFILEPATH;
			}
			
			if(Global.UNIQUEIDFILEPATH == null) {
				Global.UNIQUEIDFILEPATH = "/NewMtrader_zhida/";
			}
			if("/NewMtrader_zhida/".equals(Global.UNIQUEIDFILEPATH)) {
				Global.UNIQUEIDFILEPATH = filePath + Global.UNIQUEIDFILEPATH;
			}

			if(Global.LOGFILEPATH_ZIP == null) {
				Global.LOGFILEPATH_ZIP = "/NewMtrader_zhida/commonLogZip";
			}
			if(Global.LOGFILEPATH_ZIP.equals("/NewMtrader_zhida/commonLogZip")) {
				Global.LOGFILEPATH_ZIP = filePath + Global.LOGFILEPATH_ZIP;
			}
			if(Global.TARDERLOGFILEPATH == null) {
				Global.TARDERLOGFILEPATH = "/NewMtrader/tarderLog";
			}
			if("/NewMtrader/tarderLog".equals(Global.TARDERLOGFILEPATH)) {
				Global.TARDERLOGFILEPATH = filePath + Global.TARDERLOGFILEPATH;
			}
			
		} else {
			
			// Without mounted storage all four paths become null, which also makes the date-folder
			// block below skip.
			Global.LOGFILEPATH = null;
			Global.LOGFILEPATH_ZIP = null;
			Global.TARDERLOGFILEPATH = null;
			Global.UNIQUEIDFILEPATH = null;
		}

		//获取当前日期
		String date = DateUtils.getCurrentDate1();
		// The date subfolder is built only when LOGFILEPATH does not already contain today's date;
		// the zip directory is created in the same step.
		if (Global.LOGFILEPATH != null && !Global.LOGFILEPATH.contains(date)) {
			Global.LOGFILEPATHDATE = Global.LOGFILEPATH + "/" + date;
			LogUtils.e("sky----------updateExternalStorageState Global.LOGFILEPATH = " + Global.LOGFILEPATH);
			File fp = new File(Global.LOGFILEPATHDATE);
			if (fp.exists() == false) {
				try {
					fp.mkdirs();//尝试创建目录
				}catch (Exception e) {
					LogUtils.e("sky----------updateExternalStorageState e = " + e.toString());
				}
			}

			File zip = new File(Global.LOGFILEPATH_ZIP);
			if (zip.exists() == false) {
				try {
					zip.mkdirs();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 按指定格式格式化数值，失败返回null
	 * @param pattern 格式
	 * @param constructPrice 数值字符串
	 */
	public static String dataFormat(String pattern, String constructPrice) {

		// Any failure, such as an invalid pattern, falls through to return null.
		try {
			DecimalFormat df = new DecimalFormat(pattern);
			return df.format(DataCastUtil.stringToDouble(constructPrice));
		}catch (Exception e){

		}
		return null;
	}

	/***
	 * 保留小数位
	 * @param dotNums 小数位数，-1时为4位
	 */
	public static String dataFormatPattern(int dotNums,int dotShow) {

		try {
            // Example: dotNums 2 with dotShow 2 becomes 4 digits, giving "0.0000"; dotNums 0 with
            // any other dotShow gives "0"; -1 always means 4 digits, whatever dotShow is.
            if(dotNums==-1){
                dotNums = 4;
            }else {
                if (dotShow == 2) {//显示小数两位才添加两位小数
                    dotNums = dotNums + 2;
                }
            }
			StringBuffer buf = new StringBuffer();
			if (dotNums == 0) {
                buf.append("0");
            } else {
                buf.append("0.");
                // A negative dotNums other than -1 runs this loop zero times and yields "0.".
                for (int i = 0; i < dotNums; i++) {
                    buf.append("0");
                }
            }
			return buf.toString();

		} catch (Exception e) {

		}
		return "0.0000";
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideInputMethod(Activity activity){
		// Nothing is done unless some view has focus; errors from the input manager are ignored.
		if(activity.getCurrentFocus()!=null) {
			InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			try {
				imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 隐藏软键盘
	 * @param activity		上下文
	 * @param editText		edittext
	 */
	public static void hideInputMethod(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
	}

	/**
	 * 显示软键盘
	 */
	public static void showInputMethod(Activity activity){
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the current state, so if the keyboard is already showing this
			// call hides it.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/*
	 * 字符串转成float，空值或失败返回0
	 * */
	public static float getFloat(String jsonData) {
		try {
			// "--" and blank strings are caught by isEmpty and give 0; unparsable text gives 0
			// through the catch.
			if(CommonUtils.isEmpty(jsonData)) {
				return 0;
			}
			return Float.parseFloat(jsonData);
		} catch (Exception e) {
			return 0;
		}
	}
	/**
	 * Shared by every caller, so a click in one screen can suppress a click in another within the
	 * window.
	 */
	private static long lastClickTime;
	private static final int MIN_CLICK_DELAY_TIME = 1000;
	public static boolean isFastDoubleClick() {
		long currentTime = System.currentTimeMillis();
		long timeD = currentTime - lastClickTime;
		// Rejected clicks do not move lastClickTime, so the window runs from the last accepted
		// click: accepted at 0 ms, 500 ms is rejected, 1200 ms is accepted and becomes the new
		// base; a zero or negative gap counts as accepted.
		if (0 < timeD && timeD < MIN_CLICK_DELAY_TIME) {
			return true;
		}

		lastClickTime = currentTime;
		return false;
	}

	// 获取versionCode
	public static int getVersionCode() {
		// 获取packagemanager的实例
		PackageManager packageManager = GlobalBaseApp.getInstance().getPackageManager();
		// getPackageName()是当前应用的包名，0代表是获取版本信息
		int versionCode = 0;
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(GlobalBaseApp.getInstance().getPackageName(), 0);
			// Returns 0 if the package lookup fails.
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	// 获取VersionName
	public static String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = GlobalBaseApp.getInstance().getPackageManager();
		// getPackageName()是当前应用的包名，0代表是获取版本信息
		String versionName = "";
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(GlobalBaseApp.getInstance().getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returns "" if the package lookup fails.
		return versionName;
	}

	// 显示价格还原为实际价格：整数部分乘以倍数，小数部分保留
	public static float getChartRealPrice(float displayPrice, double lowerTick, double multiple){
		// A multiple of 1 or a lowerTick of 0 means no scaling, so the value passes through
		// unchanged.
		if(multiple == 1 || lowerTick == 0){
			return displayPrice;
		}
		else{
			// Only the integer part is scaled: 12.5 with multiple 100 gives 12*100 + 0.5 = 1200.5.
			// Building the BigDecimals from decimal strings avoids binary float artifacts in the
			// fraction, and the int cast truncates toward zero, so -12.5 gives -1200.5.
			BigDecimal price_float = new BigDecimal(Float.toString(displayPrice));
			BigDecimal price_int = new BigDecimal(Integer.toString((int) displayPrice));
			BigDecimal ratio = new BigDecimal(Double.toString(multiple));
			return (price_int.multiply(ratio)).add(price_float.subtract(price_int)).floatValue();
		}
	}

	// 实际价格转换为显示价格
	public static float getChartDisplayPrice(float constructPrice, double lowerTick, double multiple){
		// Uses the same pass-through condition as getChartRealPrice; otherwise the conversion is
		// delegated to ArithDecimal.adddivandremainder.
		if(multiple == 1 || lowerTick == 0){
			return constructPrice;
		}
		else{
			return ArithDecimal.adddivandremainder(constructPrice,multiple);
		}
	}

	public static double getChartDisplayDoublePrice(double constructPrice, double lowerTick, double multiple){
		if(multiple == 1 || lowerTick == 0){
			return constructPrice;
		}
		else{
			return ArithDecimal.adddivandremainder(constructPrice,multiple);
		}
	}

	/**
	 * 保留小数位
	 * @param decimal 最少小数位
	 * @param decimal1 最多小数位
	 * @param number 数值
	 */
	public static String doubleFormat(int decimal, int decimal1, double number) {
		// Uses the default locale, so the decimal separator can be a comma. Example: (2, 4,
		// 3.14159) gives "3.1416" and (2, 4, 3) gives "3.00"; with grouping off, 12345.6 prints
		// with no separators.
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(decimal1);
		format.setMinimumFractionDigits(decimal);
		format.setGroupingUsed(false);
		return format.format(number);
	}

	/***
	 * 保留小数位，有倍数换算时向下舍入
	 */
	public static String doubleFormatRoundDown(int decimal, int decimal1, double number,double lowertick, double multiple) {
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(decimal1);
		format.setMinimumFractionDigits(decimal);
		format.setGroupingUsed(false);
		// Under a scaling multiple, excess digits are truncated rather than rounded: with at most
		// 2 digits, 1.239 gives "1.23" instead of "1.24".
		if(!(multiple == 1 || lowertick == 0)){
			format.setRoundingMode(RoundingMode.DOWN);
		}
		return format.format(number);
	}

	/**
	 * 判断是否为数字
	 *
	 * @param str 字符
	 * @return 是否为数字
	 */
	public static boolean isNumeric(String str) {
		// The star allows zero digits, so "" counts as numeric, while "-1" and "1.5" do not; str
		// must not be null.
		Pattern pattern = Pattern.compile("[0-9]*");
		if (!pattern.matcher(str).matches()) {
			return false;
		}
		return true;
	}

	/**
	 * 控制背景透明度
	 *
	 * @param bgAlpha 取值(0.0f 到 1.0f)
	 *                0.0f 完全透明  1.0f完全不透明
	 */
	public static void backgroundAlpha(Activity activity, float bgAlpha) {
		if (null == activity) {
			return;
		}
		Window window = activity.getWindow();
		if (null == window) {
			return;
		}
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = bgAlpha;
		// Only exactly 1 clears the dim flag; any other value, including 0, dims what is behind
		// the window.
		if (bgAlpha == 1) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		// The edited LayoutParams take effect only once they are written back here.
		window.setAttributes(lp);
	}

	/**
	 * 控制背景透明度
	 *
	 * @param v       操作view
	 * @param bgAlpha 取值(0.0f 到 1.0f)
	 *                0.0f 完全透明  1.0f完全不透明
	 */
	public static void backgroundAlpha(View v, float bgAlpha) {
		// If no Activity can be resolved, the null check in the Activity overload returns without
		// doing anything.
		backgroundAlpha(getActivity(v), bgAlpha);
	}

	/**
	 * 获取view所在的Activity
	 *
	 * @param v 操作view
	 */
	public static Activity getActivity(View v) {
		Activity mActivity = null;
		// Views in window decor report a DecorContext, so the owning Activity is reached by
		// reading its private mPhoneWindow field and calling getContext on it; if reflection
		// fails, null is returned.
		if (v.getContext().getClass().getName().contains("com.android.internal.policy.DecorContext")) {
			try {
				Field field = v.getContext().getClass().getDeclaredField("mPhoneWindow");
				field.setAccessible(true);
				Object obj = field.get(v.getContext());
				mActivity = (Activity) obj.getClass().getMethod("getContext").invoke(obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Any other context is cast directly, so the view's context must be an Activity or a
			// ClassCastException is thrown.
			mActivity = (Activity) v.getContext();
		}
		LogUtils.i("CommonUtils...getActivity...", mActivity);
		return mActivity;

	}


	/**
	 * 程序是否在后台
	 *
	 * @return 是否在后台
	 */
	public static boolean isApplicationToBackground() {
		return Global.gIsInBackGround;
	}

	/**
	 * 判断弹框是否显示 显示的话dismiss
	 *
	 * @param mPopupWindow 弹框
	 * @return 是否显示
	 */
	public static boolean checkPopIsShow(PopupWindow mPopupWindow) {
		// Besides reporting, a showing popup is dismissed as a side effect.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			return true;
		} else {
			return false;
		}
	}

	public static String getCTPContractCode(String exchange,String contractNo){

		// Only the last dash-separated segment is kept: "X-SR2409" becomes "SR2409".
		String[] arrForContractNo = contractNo.split("-");
		if (arrForContractNo.length > 1) {
			contractNo = arrForContractNo[arrForContractNo.length - 1];
		}
		if("CZCE".equals(exchange)) {
			// For CZCE the fourth character from the end is dropped: "SR2409" gives "SR" + "409" =
			// "SR409"; a code of four or fewer characters is unchanged.
			if(contractNo.length() > 4) {//郑商所4位合约去掉倒数第4位，转换为3位
				contractNo = contractNo.substring(0, contractNo.length() - 4) + contractNo.substring(contractNo.length() - 3);
			}
		}
		return contractNo;
	}

	// 读取第14~21字节，按小端序组成long
	public static long byteToLong(byte[] b){
		long first = getUnsginedByteVal(b[14]);
		long second = getUnsginedByteVal(b[15]);
		long third = getUnsginedByteVal(b[16]);
		long fourth = getUnsginedByteVal(b[17]);

		long fifth = getUnsginedByteVal(b[18]);
		long sixth = getUnsginedByteVal(b[19]);
		long seventh = getUnsginedByteVal(b[20]);
		long eighth = getUnsginedByteVal(b[21]);

		return first | (second << 8) | (third << 16) | (fourth << 24) | (fifth << 32)
				| (sixth << 40) | (seventh << 48) | (eighth << 56);
	}

	private static long getUnsginedByteVal(byte b){
		// Masking maps a signed byte to 0..255, so -1 becomes 255 before shifting.
		return (b & 0xFF) % 256;
	}

	/**
	 * Check whether notifications are enabled for this app; returns false on error.
	 */
	public static boolean isNotificationEnabled() {
		boolean result = true;

		try {
			result = NotificationManagerCompat.from(GlobalBaseApp.getInstance())
					.areNotificationsEnabled();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}
	/**
	 * API 26 and above use the standard package extra, API 21 to 25 pass package and uid extras,
	 * and older releases fall back to the app details screen. FLAG_ACTIVITY_NEW_TASK lets a
	 * non-Activity context start it.
	 */
	public static void gotoSet(Context mContext) {

		final Intent intent = new Intent();
		final int apiLevel = Build.VERSION.SDK_INT;
		if (apiLevel >= 26) {
			intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
			intent.putExtra("android.provider.extra.APP_PACKAGE",
					mContext.getPackageName());
		} else if (apiLevel >= 21) {
			intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
			intent.putExtra("app_package", mContext.getPackageName());
			intent.putExtra("app_uid", mContext.getApplicationInfo().uid);
		} else {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package",
					mContext.getPackageName(), null));
		}

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	// 解析新股提醒数据，首行跳过，其余每行为“名称,代码,价格”
	public static void dealNewStock(String dataNewStock){
		// The "。" and space characters are stripped before splitting so they cannot end up inside
		// the parsed fields.
		dataNewStock = dataNewStock.replace("。","");
		dataNewStock = dataNewStock.replace(" ","");

		String[] datas = dataNewStock.split("\n");
		// With no data lines the method returns before clearing, so the previous
		// Global.newStockWarnList is kept.
		if(datas.length <= 1){
			return;
		}
		Global.newStockWarnList.clear();
		for(int i = 1;i < datas.length;i++){
			String[] stockDatas = datas[i].split(",");
			// Lines without exactly three comma fields are skipped. The code field must have at
			// least 4 characters and the price at least 3, because those leading characters are
			// dropped; shorter fields make substring throw after the list has been cleared.
			if(stockDatas.length == 3){
				ContractInfo contractInfo = new ContractInfo(0);
				contractInfo.setContractName(stockDatas[0].substring(0, stockDatas[0].length()));
				contractInfo.setContractNo(stockDatas[1].substring(4, stockDatas[1].length()));
				contractInfo.setStrickPrice(stockDatas[2].substring(3, stockDatas[2].length()));
				Global.newStockWarnList.add(contractInfo);
				LogUtils.i("dealNewStock...onMessageReceived...");
			}
		}
	}

	public static String getReconnectIPByTypeAndCount(String connectType, int connectCount){
		String ipPort = "";
		// The map key is the type and count joined: type "A" with count 2 looks up "A2". A missing
		// entry yields "", otherwise the trimmed "host:port".
		ServerListEntity serverListEntity = Global.serverListMap.get(connectType + connectCount);
		if(serverListEntity != null){
			ipPort = serverListEntity.host.trim() + ":" + serverListEntity.port.trim();
		}
		return ipPort;
	}

	/**
	 * 秒转时分秒
	 * @param num 秒数
	 * @return 时分秒字符串
	 */
	public static String second2Time(String num){
		String timeS = "";
		try {
			int hour ;
			int minute ;
			int second ;
			// Example: "3725" gives 1 h, 2 min, 5 s, shown as "01时02分05秒"; "65" omits the zero
			// hour and gives "01分05秒"; non-numeric input returns "".
			int time = Integer.parseInt(num);
			hour = time / 3600;
			minute = (time % 3600) / 60;
			second = time % 60;

			if(hour > 0) {
				timeS += (hour < 10 ? ("0" + hour) : (hour)) + "时";
			}
			timeS += (minute < 10 ? ("0" + minute) : (minute)) + "分";
			timeS += (second < 10 ? ("0" + second) : (second)) + "秒";
			return timeS;
		}catch (Exception e){

		}
		return timeS;
	}
}
