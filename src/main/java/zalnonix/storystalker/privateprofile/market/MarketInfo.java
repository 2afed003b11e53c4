package zalnonix.storystalker.privateprofile.market;

/**
 * Fields are final and package-visible, so they are fixed once constructed.
 */
class MarketInfo {
    final int image;
    final String title;
    final String description;

    MarketInfo(int image, String title, String description) {
        this.image = image;
        this.title = title;
        this.description = description;
    }
}
