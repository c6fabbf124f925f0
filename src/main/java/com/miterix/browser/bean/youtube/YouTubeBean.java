package com.miterix.browser.bean.youtube;

import java.util.List;

/**
 * The video feed of the home page's video card: {"resultMap":{"articles":[...]}}.
 */
public class YouTubeBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    /**
     * The feed's list of videos.
     */
    public static class ResultMap {

        private List<Articles> articles;

        public List<Articles> getArticles() {
            return articles;
        }

        public void setArticles(List<Articles> articles) {
            this.articles = articles;
        }
    }
}
