package com.drateren.newmtrader.module.contractdetail.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The web view of the F10 and IPO pages, speaking the WebViewJavascriptBridge protocol with the
 * page and telling a listener its vertical scroll offset (the pull-to-refresh is allowed only at
 * the top).
 * <p>
 * Protocol: the page asks for the bridge by loading {@code wvjbscheme://__BRIDGE_LOADED__}; the
 * host then injects the bridge script ({@link #injectJavascriptFile()}). The page queues its
 * messages and signals them with {@code wvjbscheme://__WVJB_QUEUE_MESSAGE__}; the host fetches the
 * queue ({@link #flushMessageQueue()}) and gives each message to the handler registered under its
 * {@code handlerName}, whose answer goes back with the message's {@code callbackId}. Messages from
 * the host ({@link #callHandler}) go in by {@code WebViewJavascriptBridge._handleMessageFromObjC}.
 */
public class ScrollWVJBWebView extends WebView {

    /** Handles a message from the page; {@code callback} answers it. */
    public interface WVJBHandler {
        void handler(Object data, WVJBResponseCallback callback);
    }

    /** An answer to a message (to the page, or from the page). */
    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    /** Told the vertical scroll offset after each scroll. */
    public interface OnScrollChangedListener {
        void onScrollChanged(int scrollY);
    }

    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge){return;}"
            + "var messagingIframe;var sendMessageQueue=[];var messageHandlers={};var responseCallbacks={};var uniqueId=1;"
            + "function registerHandler(n,h){messageHandlers[n]=h;}"
            + "function callHandler(n,d,r){if(arguments.length==2&&typeof d=='function'){r=d;d=null;}_doSend({handlerName:n,data:d},r);}"
            + "function _doSend(m,r){if(r){var id='cb_'+(uniqueId++)+'_'+new Date().getTime();responseCallbacks[id]=r;m.callbackId=id;}"
            + "sendMessageQueue.push(m);messagingIframe.src='wvjbscheme://__WVJB_QUEUE_MESSAGE__';}"
            + "function _fetchQueue(){var s=JSON.stringify(sendMessageQueue);sendMessageQueue=[];return s;}"
            + "function _handleMessageFromObjC(j){var m=JSON.parse(j);var rc;"
            + "if(m.responseId){rc=responseCallbacks[m.responseId];if(!rc){return;}rc(m.responseData);delete responseCallbacks[m.responseId];}"
            + "else{if(m.callbackId){var cid=m.callbackId;rc=function(d){_doSend({handlerName:m.handlerName,responseId:cid,responseData:d});};}"
            + "var h=messageHandlers[m.handlerName];if(h){h(m.data,rc);}}}"
            + "window.WebViewJavascriptBridge={registerHandler:registerHandler,callHandler:callHandler,_fetchQueue:_fetchQueue,_handleMessageFromObjC:_handleMessageFromObjC};"
            + "messagingIframe=document.createElement('iframe');messagingIframe.style.display='none';document.documentElement.appendChild(messagingIframe);"
            + "var cbs=window.WVJBCallbacks;delete window.WVJBCallbacks;if(cbs){for(var i=0;i<cbs.length;i++){cbs[i](window.WebViewJavascriptBridge);}}})();";

    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<JSONObject> startupMessages = new ArrayList<>();
    private long uniqueId;
    private OnScrollChangedListener onScrollListener;

    public ScrollWVJBWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public ScrollWVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    public void setOnScrollListener(OnScrollChangedListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(t);
        }
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        if (handlerName != null && handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void removeHandler(String handlerName) {
        handlers.remove(handlerName);
    }

    public boolean hasHandler(String handlerName) {
        return handlers.containsKey(handlerName);
    }

    public void callHandler(String handlerName) {
        callHandler(handlerName, null, null);
    }

    public void callHandler(String handlerName, Object data) {
        callHandler(handlerName, data, null);
    }

    /** Sends a message to the page's handler {@code handlerName}; its answer goes to {@code callback}. */
    public void callHandler(String handlerName, Object data, WVJBResponseCallback callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            if (data != null) {
                message.put("data", data);
            }
            if (callback != null) {
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            return;
        }
        queueMessage(message);
    }

    private void queueMessage(JSONObject message) {
        if (startupMessages != null) {
            // Until the bridge is injected, messages wait and go out with the injection.
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        String script = "WebViewJavascriptBridge._handleMessageFromObjC(" + JSONObject.quote(message.toString()) + ");";
        runJs(script, null);
    }

    /** Injects the bridge script and sends the messages queued before it. */
    public void injectJavascriptFile() {
        runJs(BRIDGE_JS, null);
        List<JSONObject> waiting = startupMessages;
        startupMessages = null;
        if (waiting != null) {
            for (JSONObject message : waiting) {
                dispatchMessage(message);
            }
        }
    }

    /** Fetches the page's queued messages and handles them. */
    public void flushMessageQueue() {
        runJs("WebViewJavascriptBridge._fetchQueue();", this::handleQueue);
    }

    /**
     * Handles the page's queue: a JSON array of messages, given as evaluateJavascript returns it
     * (a JSON string literal holding the array) or as the bare array text.
     */
    void handleQueue(String result) {
        if (result == null || result.isEmpty() || "null".equals(result)) {
            return;
        }
        JSONArray messages;
        try {
            Object value = new JSONTokener(result).nextValue();
            messages = value instanceof JSONArray ? (JSONArray) value : new JSONArray(String.valueOf(value));
        } catch (JSONException e) {
            return;
        }
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message != null) {
                handleMessage(message);
            }
        }
    }

    private void handleMessage(JSONObject message) {
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            WVJBResponseCallback callback = responseCallbacks.remove(responseId);
            if (callback != null) {
                callback.callback(message.opt("responseData"));
            }
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        WVJBResponseCallback answer = data -> {
            if (callbackId == null) {
                return;
            }
            JSONObject response = new JSONObject();
            try {
                response.put("responseId", callbackId);
                if (data != null) {
                    response.put("responseData", data);
                }
            } catch (JSONException e) {
                return;
            }
            queueMessage(response);
        };
        WVJBHandler handler = handlers.get(message.optString("handlerName"));
        if (handler != null) {
            handler.handler(message.opt("data"), answer);
        }
    }

    private void runJs(String script, android.webkit.ValueCallback<String> result) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, result);
        } else {
            mainHandler.post(() -> evaluateJavascript(script, result));
        }
    }
}
