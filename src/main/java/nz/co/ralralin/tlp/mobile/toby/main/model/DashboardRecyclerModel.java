package nz.co.ralralin.tlp.mobile.toby.main.model;

/**
 * One dashboard tile: an image resource, its caption and caption colour, and the page index of the
 * screen it opens.
 */
public class DashboardRecyclerModel {

    private int imgId;
    private String imgText;
    /**
     * A colour string such as "#ffffff"
     */
    private String imgTextColor;
    private int screenId;

    public DashboardRecyclerModel(int imgId, String imgText, String imgTextColor, int screenId) {
        this.imgId = imgId;
        this.imgText = imgText;
        this.imgTextColor = imgTextColor;
        this.screenId = screenId;
    }

    public int getImgId() {
        return imgId;
    }

    public String getImgText() {
        return imgText;
    }

    public String getImgTextColor() {
        return imgTextColor;
    }

    public int getScreenId() {
        return screenId;
    }

    @Override
    public String toString() {
        return "DashboardRecyclerModel{" +
                "imgId=" + imgId +
                ", imgText='" + imgText + '\'' +
                ", imgTextColor='" + imgTextColor + '\'' +
                ", screenId=" + screenId +
                '}';
    }
}
