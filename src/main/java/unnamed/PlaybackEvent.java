package unnamed;

/**
 * One play/show/set of a wallpaper, as EventReporter2.reportPlayback sends it: which item, of what
 * kind ({@code category}), from where ({@code origin}), and the user's figures at that moment.
 */
public class PlaybackEvent {
    private final String id;
    private final TokenValue category;
    private final TokenValue origin;
    private String categoryId = "";
    private String firstDay = "";
    private String sex = "";

    public PlaybackEvent(String id, TokenValue category, TokenValue origin) {
        this.id = id;
        this.category = category;
        this.origin = origin;
    }

    public String getId() {
        return id;
    }

    public TokenValue getCategory() {
        return category;
    }

    public TokenValue getOrigin() {
        return origin;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    // the category id and the first-day flag under the names some reporters give them
    public String getItemId() { return categoryId; }
    public void setItemId(String itemId) { this.categoryId = itemId; }
    public String getCategoryCode() { return categoryId; }
    public void setCategoryCode(String categoryCode) { this.categoryId = categoryCode; }
    public String getFirstDayFlag() { return firstDay; }
    public String isFirstDayFlag() { return firstDay; }
    public void setFirstDayFlag(String firstDayFlag) { this.firstDay = firstDayFlag; }

    public String getFirstDay() {
        return firstDay;
    }

    public void setFirstDay(String firstDay) {
        this.firstDay = firstDay;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
