/*
 * Implements the REST client by hand with a Spring RestTemplate that reads every response as a
 * plain string.
 */
package cc.ixladex.xingchewang.network;

import android.content.Context;

import java.util.HashMap;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class Html_ implements Html {
	private String rootUrl;
	private RestTemplate restTemplate;
	public Html_(Context context) {
		restTemplate =  new RestTemplate();
		rootUrl = "http://api.music.example";

		// Clearing first leaves the string converter as the only converter, so bodies are never
		// parsed into other types.
		restTemplate.getMessageConverters().clear();
		restTemplate.getMessageConverters().add(new StringHttpMessageConverter());

	}

	public String getMusic(String xiami, String songlist, String string, String abc) {
		// Placeholders are filled by name from this map, so the order of the puts does not matter.
		HashMap<String, Object> urlVariables_ = new HashMap<String, Object>();
		urlVariables_.put("xiami", xiami);
		urlVariables_.put("abc", abc);
		urlVariables_.put("string", string);
		urlVariables_.put("songlist", songlist);
		String url_ = rootUrl + "/music-api-server/?p={xiami}&t={songlist}&i={string}&c={abc}";
		// The null request entity sends a GET with no body or extra headers.
		ResponseEntity<String> re = restTemplate.exchange(url_, HttpMethod.GET, null, String.class, urlVariables_);

		return re.getBody();
	}

}
