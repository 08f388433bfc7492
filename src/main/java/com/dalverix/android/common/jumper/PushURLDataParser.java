/*
 * Splits a scheme URL into a URLInfoModel. The text after the scheme prefix is cut into a path and
 * a query. The path becomes a main route before its first slash and a sub route from that slash
 * on, and the query fills the model's params map. parserURLData is the public entry: it trims the
 * input, returns null for empty text or a missing prefix, and converts any exception into a null
 * result. The class also offers a static literal text-replace helper.
 */
package com.dalverix.android.common.jumper;

import android.text.TextUtils;

import com.dalverix.android.common.jumper.model.URLInfoModel;
import com.dalverix.android.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PushURLDataParser {

    private String schemaHost = "";
    private static PushURLDataParser dataParser;
    public static final String changeIntToBoolean = "changeIntToBoolean";

    /**
     * The prefix is fixed here and used both to split the input and as the model's host.
     */
    private PushURLDataParser(){
        schemaHost = "zdgj://";
    }

    public synchronized static  PushURLDataParser getInstance(){
        if(dataParser == null){
            dataParser = new PushURLDataParser();
        }
        return dataParser;
    }

    /**
     * 解析字符串,需要定位到最后的 主路由与二级路由
     * @param dataStr
     * @return
     */
    public URLInfoModel parserURLData(String dataStr){

        URLInfoModel dataModel = null;
        try{
            // Null or empty input returns before trimming; any exception thrown while parsing is
            // printed and the result stays null.
            if(StringUtils.isEmpty(dataStr)){
                return null;
            }
            dataStr = dataStr.trim();

            dataModel = parserData(dataStr);

        }catch (Exception exception){
            exception.printStackTrace();
        }
        return dataModel;
    }

    private URLInfoModel parserData(String dataStr){

        String[] tempStrs = dataStr.split(schemaHost);
        if(tempStrs == null || tempStrs.length < 2){
            return null;
        }
        String path = tempStrs[1];
        String params = "";
        //获取到与参数的地址部分，没有参数则可以直接使用了
        if(path.contains("?")){
            // The first "?" ends the path; later question marks are rejoined into the query, so
            // "a?b?c" gives path "a" and params "b?c", and "a?" gives only path "a".
            String[] tempAry = path.split("\\?");
            if(tempAry == null || tempAry.length < 1){
                path = "";
            }else{
                path = tempAry[0];
                if(tempAry.length >=2){
                    params = appendParam(tempAry,"?");
                }
            }
        }
        URLInfoModel model = new URLInfoModel();
        model.url = dataStr;
        model.host = schemaHost;
        if(StringUtils.isNotEmpty(path)){
            // "trade/order/list" gives mainPath "trade" and subPath "/order/list", with the sub
            // route keeping its leading slash; a path without a slash leaves subPath unset.
            if(path.contains("/")){
                model.mainPath = path.substring(0,path.indexOf("/"));
                model.subPath = path.substring(path.indexOf("/"),path.length());
            }else{
                model.mainPath = path;
            }
        }
        //添加对应的参数
        parserParams(model,params);

        return model;
    }


    /**
     * 将下标1之后的片段用symbol重新拼接
     */
    private String appendParam(String[] tempAry,String symbol) {
        // Example: ["k","a","b"] with "=" yields "a=b"; element 0 is always dropped.
        if(tempAry == null){
            return "";
        }
        if(tempAry.length < 2){
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int index  = 1;
        while (index < tempAry.length) {
            builder.append(tempAry[index]);
            boolean hasNext = (index < tempAry.length - 1);
            if(hasNext){
                builder.append(symbol);
            }
            index++;
        }

        return builder.toString();

    }

    /**
     * 将参数字符串转换成对应的键值对参数
     *
     * @param urlInfoModel urlmodel
     * @param params 参数
     */
    private void parserParams(URLInfoModel urlInfoModel,String params) {

        if(StringUtils.isNotEmpty(params) == false){
            return;
        }
        //先通过 "&"进行分割,没有时则需要单独处理

        List<String> paramAry = new ArrayList<>();
        // A query without "&" is treated as a single pair.
        if(params.contains("&")){
            paramAry = Arrays.asList(params.split("&"));
        }else{
            paramAry.add(params);
        }

        for (String paramStr : paramAry) {
            // Pairs are written into the model's own map in order, so a repeated key keeps its
            // last value.
            parserSingleParam(urlInfoModel.params,paramStr);
        }

    }

    /**
     * 单个参数解析后放入paramMap
     *
     * @param singleKeyValue
     */
    private void parserSingleParam(HashMap<String,String> paramMap,String singleKeyValue) {
        // Parts without "=" are dropped. "token=ab=c" stores "ab=c", because later "=" signs are
        // rejoined. "key=" splits to one element and stores an empty value.
        if(singleKeyValue.contains("=")){
            String[]  keyValueAry = singleKeyValue.split("=");
            if(keyValueAry != null && keyValueAry.length >= 2){
                paramMap.put(keyValueAry[0],appendParam(keyValueAry,"="));
            }else if(keyValueAry != null && keyValueAry.length == 1){
                paramMap.put(keyValueAry[0],"");
            }
        }
    }

    /**
     * 对于简单的字符串，可以直接更换对应的参数
     * @param text 字符串
     * @param old 需要替换的字符串
     * @param target 替换的字符串
     */
    public static String replaceParam(String text,String old,String target){
        // String.replace is literal and replaces every occurrence; text without old comes back
        // unchanged.
        if(text.contains(old)){
            text = text.replace(old,target);
        }

        return text;
    }

    private boolean isSchemeValid(String schemeStr){
        return isSchemeValid(schemeStr,true);
    }

    public boolean isSchemeValid(String schemeStr, boolean needCheckHost){
        return false;

    }

    /**
     * Keeps a url value that may itself contain "&" or "=" intact. The pairs before the url marker
     * are parsed normally, and the text after it becomes the url param. If a needlogin marker
     * follows, the text before that marker becomes the url and the rest is parsed as one more
     * pair.
     */
    private void parserOriginalUrl(URLInfoModel urlInfoModel,String params) {
        if(StringUtils.isEmpty(params)){
            return;
        }
        // "&url=" is tried first so the split lands on a pair boundary; the bare form covers url
        // as the first pair.
        String splitStr = "&url=";
        if(params.contains(splitStr) == false){
            splitStr = "url=";
        }
        if(params.contains(splitStr)){
            String[] parts = TextUtils.split(params,splitStr);
            if(parts == null || parts.length < 2){
                return;
            }
            // parts[0] holds the leading pairs and parts[1] the url value plus anything after it.
            String preStr = parts[0];
            String urlStr = parts[1];
            if(StringUtils.isNotEmpty(preStr)){
                parserParams(urlInfoModel,preStr);
            }
            if(StringUtils.isNotEmpty(urlStr)){
                String splitNeedLoginStr = "&needlogin=";
                if(urlStr.contains(splitNeedLoginStr) == false){
                    splitNeedLoginStr = "needlogin=";
                }
                if(urlStr.contains(splitNeedLoginStr)){
                    String[] tempStr =  TextUtils.split(urlStr,splitNeedLoginStr);
                    if(tempStr == null || tempStr.length < 2){
                        return;
                    }
                    urlInfoModel.params.put("url",tempStr[0]);
                    //直接将内部的needlogin相关的信息添加上
                    String  needLoginStr = "neelogin="+tempStr[1];
                    parserParams(urlInfoModel,needLoginStr);
                }else{
                    urlInfoModel.params.put("url",urlStr);
                }
            }

        }else if(params.contains("&")){
            String[] tempStr = params.split("&");
            if(tempStr.length > 0){
                for (int i = 0; i < tempStr.length; i++) {
                    //将参数添加到对应的参数中
                    String[] keyAndValue = tempStr[i].split("=");
                    urlInfoModel.params.put(keyAndValue[0],keyAndValue[1]);
                }
            }
        }
    }
}
