package com.valdevia.multicloud.api.bean;

/**
 * What one API request needs: the server's base URL, the path, the token and the user agent.
 */
public class ApiRequestConfig {
    public final String baseUrl;
    public final String path;
    public final String token;
    public final String userAgent;

    public ApiRequestConfig(String baseUrl, String path, String token, String userAgent) {
        this.baseUrl = baseUrl;
        this.path = path;
        this.token = token;
        this.userAgent = userAgent;
    }
}
