package com.miterix.browser.webcore.jsbridge;

/**
 * Scripts that switch a page between night mode and its own colours. Night mode adds one style
 * element to the page; day mode removes it. Each script starts with ';' so it can follow another
 * script in one injected string.
 */
public class ScriptProvider {

    private static final String STYLE_ID = "__phx_night_mode__";

    private static final String NIGHT_MODE_CSS = "html,body,div,section,article,header,footer,nav,aside,main,"
            + "p,span,li,ul,ol,dl,table,tr,td,th,form,input,textarea,select,button,h1,h2,h3,h4,h5,h6"
            + "{background-color:#1f1f1f !important;color:#a8a8a8 !important;border-color:#3a3a3a !important}"
            + "a,a *{color:#6b8fb8 !important}img,video{opacity:0.8}";

    private static volatile ScriptProvider instance = null;

    public static ScriptProvider getInstance() {
        if (instance == null) {
            synchronized (ScriptProvider.class) {
                if (instance == null) {
                    instance = new ScriptProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Adds the night-mode style unless the page has it already.
     */
    public String getNightModeJs() {
        return ";(function(){if(document.getElementById('" + STYLE_ID + "')){return}"
                + "var s=document.createElement('style');s.id='" + STYLE_ID + "';s.type='text/css';"
                + "s.innerHTML='" + NIGHT_MODE_CSS + "';"
                + "(document.head||document.documentElement).appendChild(s)})();";
    }

    /**
     * Removes the night-mode style, if any.
     */
    public String getDefaultJs() {
        return ";(function(){var s=document.getElementById('" + STYLE_ID + "');"
                + "if(s){s.parentNode.removeChild(s)}})();";
    }

    public String getNightModeScript() {
        return getNightModeJs();
    }

    public String getDayModeScript() {
        return getDefaultJs();
    }
}
