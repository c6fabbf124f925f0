package com.miterix.browser.bean.home;

/**
 * One entry of a home-page card, from the JSON cached under "home_page_data_cache". In a card's
 * title list it names the card: titleType 1 games, 2 life, 6 apps, 7 recommended apps, and
 * moreLink is the card's "more" link. In an item list it is one site or app: iconUrl is its
 * picture, multiDescription its text, iconLink where a tap goes.
 */
public class CardItemInfo {

    private String id;
    private int titleType;
    private String selfName;
    private String multiDescription;
    private String iconUrl;
    private String iconLink;
    private String moreLink;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTitleType() {
        return titleType;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public String getSelfName() {
        return selfName;
    }

    public void setSelfName(String selfName) {
        this.selfName = selfName;
    }

    public String getMultiDescription() {
        return multiDescription;
    }

    public void setMultiDescription(String multiDescription) {
        this.multiDescription = multiDescription;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public String getMoreLink() {
        return moreLink;
    }

    public void setMoreLink(String moreLink) {
        this.moreLink = moreLink;
    }
}
