// Stand-in for the DCloud HTML5+ runtime (a host program): a web view of the running 5+ app.
package io.dcloud.common.DHInterface;

public interface IWebview {

    /** The URL the page was loaded from; plugins pick their page by a part of it. */
    String getOriginalUrl();

    /** Runs a script ("javascript:fn(...)") in the page. */
    void evalJS(String js);
}
