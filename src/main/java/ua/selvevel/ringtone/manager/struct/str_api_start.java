/*
 * Holds startup settings: a response code, app version number, ad filter value, app URL,
 * update-required flag, share text and website. Three constructors build an empty object, one with
 * only a response code, or one with every field, and the getters only read these values.
 */
package ua.selvevel.ringtone.manager.struct;

public class str_api_start
{
    private int response;
    private int app_version;
    private int ads_filter;
    private String app_url;
    private boolean update_required;
    private String share_text;
    private String website;

    public str_api_start()
    {
    }

    /**
     * Every field other than response keeps its default of zero, false or null.
     */
    public str_api_start(int response)
    {
        this.response=response;
    }

    /**
     * The parameters put website before share_text, which is the reverse of the field order, so
     * positional callers must follow the signature and not the declarations.
     */
    public str_api_start(int response, int app_version, int ads_filter, String app_url, boolean update_required, String website, String share_text)
    {
        this.response=response;
        this.app_version=app_version;
        this.ads_filter=ads_filter;
        this.app_url=app_url;
        this.update_required=update_required;
        this.website=website;
        this.share_text=share_text;
    }

    public int getResponse()
    {
        return response;
    }

    public int getApp_version()
    {
        return app_version;
    }

    public int getAds_filter()
    {
        return ads_filter;
    }

    public String getApp_url()
    {
        return app_url;
    }

    public boolean isUpdate_required()
    {
        return update_required;
    }

    public String getShare_text()
    {
        return share_text;
    }

    public String getWebsite()
    {
        return website;
    }
}
