/*
 * Adds nothing to BaseHttpApi; its inherited request methods are used unchanged.
 */
package app.http.api.weather;

import app.http.api.BaseHttpApi;

public class WeatherApi extends BaseHttpApi {
}
