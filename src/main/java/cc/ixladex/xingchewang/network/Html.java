/*
 * Declares a REST client whose one GET call fills four named values into a query-string template
 * under a fixed root URL and returns the response body as text.
 */
package cc.ixladex.xingchewang.network;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.converter.StringHttpMessageConverter;

@Rest(converters = { StringHttpMessageConverter.class }, rootUrl = "http://api.music.example")
public interface Html {
    @Get("/music-api-server/?p={xiami}&t={songlist}&i={string}&c={abc}")
    public String getMusic(String xiami, String songlist, String string, String abc);
}
