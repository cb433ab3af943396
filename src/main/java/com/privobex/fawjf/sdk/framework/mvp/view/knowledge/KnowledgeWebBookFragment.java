/*
 * Shows a web page inside a title-bar fragment. The routed url and title are injected in onCreate,
 * and the title goes on the bar. The content WebView gets JavaScript turned on, and the url is
 * loaded when the fragment is displayed.
 */
package com.privobex.fawjf.sdk.framework.mvp.view.knowledge;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bless.router.Router;
import com.bless.router.annotation.RouterParam;
import com.privobex.fawjf.sdk.R;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;

/** The knowledge web book: the page at the routed url, under the routed title. */
public class KnowledgeWebBookFragment extends DefaultTitleBarFragment {
    @RouterParam("url")
    protected String url;
    @RouterParam("title")
    protected String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so title and url are already set for whatever the
        // base class does from there.
        Router.inject(gainActivity(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(title);
    }

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.fragment_knowledge_web_book;
    }

    @Override
    protected void onContentLayoutCreated(View content) {
        // The layout's root is the WebView itself, so this cast holds only while
        // fragment_knowledge_web_book keeps a WebView as its root.
        WebView webView = (WebView) content;
        webView.getSettings().setJavaScriptEnabled(true);
        // Links of the book open inside it.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void onDisplay() {
        ((WebView) getFragmentContent()).loadUrl(url);
    }
}
