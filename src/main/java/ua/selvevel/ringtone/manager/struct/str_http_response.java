package ua.selvevel.ringtone.manager.struct;

/**
 * An HTTP answer: the status code (0 when none was received) and the body text.
 */
public class str_http_response
{
    private int code;
    private String data;

    public str_http_response(int code, String data)
    {
        this.code = code;
        this.data = data;
    }

    public int getCode()
    {
        return code;
    }

    public String getData()
    {
        return data;
    }
}
