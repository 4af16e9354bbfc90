/*
 * Holds one game entry: a link, a title, English and Russian subtitles and an icon number, all
 * fixed by the constructor and read through getters.
 */
package ua.selvevel.ringtone.manager.struct;

public class str_local_game
{

    private String title;
    private String subtitleEn;
    private String subtitleRu;
    private String link;
    /**
     * The icon is an int, not an image or a URL string.
     */
    private int icon;

    /**
     * Link comes first in the argument list even though it is declared last among the fields, and
     * the subtitles follow in English then Russian order.
     */
    public str_local_game(String link, String title, String subtitleEn, String subtitleRu, int icon)
    {
        this.link = link;
        this.title = title;
        this.subtitleEn = subtitleEn;
        this.subtitleRu = subtitleRu;
        this.icon = icon;
    }

    public int getIcon()
    {
        return icon;
    }

    public String getTitle()
    {
        return title;
    }

    public String getSubtitleEn()
    {
        return subtitleEn;
    }

    public String getSubtitleRu()
    {
        return subtitleRu;
    }

    public String getLink()
    {
        return link;
    }
}
