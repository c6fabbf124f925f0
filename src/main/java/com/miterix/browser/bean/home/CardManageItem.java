package com.miterix.browser.bean.home;

import java.util.List;

/**
 * One home-page card from the JSON cached under "home_page_data_cache": {"careManage":{"cardId":
 * "..."},"material":{"title":[...],"generalizedIcon":[...],"smallPicture":[...]}}. cardId keys the
 * card's saved position. The first title entry names the card; game cards list generalizedIcon,
 * the others smallPicture.
 */
public class CardManageItem {

    private CareManage careManage;
    private Material material;

    public CareManage getCareManage() {
        return careManage;
    }

    public void setCareManage(CareManage careManage) {
        this.careManage = careManage;
    }

    public Material getMaterial() {
        return material;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    /**
     * The card's identity.
     */
    public static class CareManage {

        private String cardId;

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }
    }

    /**
     * The entries of a card.
     */
    public static class Material {

        private List<CardItemInfo> title;
        private List<CardItemInfo> generalizedIcon;
        private List<CardItemInfo> smallPicture;

        public List<CardItemInfo> getTitle() {
            return title;
        }

        public void setTitle(List<CardItemInfo> title) {
            this.title = title;
        }

        public List<CardItemInfo> getGeneralizedIcon() {
            return generalizedIcon;
        }

        public void setGeneralizedIcon(List<CardItemInfo> generalizedIcon) {
            this.generalizedIcon = generalizedIcon;
        }

        public List<CardItemInfo> getSmallPicture() {
            return smallPicture;
        }

        public void setSmallPicture(List<CardItemInfo> smallPicture) {
            this.smallPicture = smallPicture;
        }
    }
}
