package com.drateren.newmtrader.module.contractdetail.agentwebview;

import com.just.agentweb.MiddlewareWebClientBase;

/**
 * The app's link in AgentWeb's web-client chain. It adds nothing by itself: every call goes on to
 * the next client of the chain (AgentWeb's default client, which also deals with other schemes).
 * The web fragments subclass it to catch the JS-bridge links and the page load and error events.
 */
public class MiddlewareWebViewClient extends MiddlewareWebClientBase {
}
