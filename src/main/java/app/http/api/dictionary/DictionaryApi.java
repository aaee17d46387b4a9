/*
 * Fetches the dictionary with a GET to a fixed path, parsing the reply as GetDictionaryRes and
 * passing no progress listener.
 */
package app.http.api.dictionary;

import app.http.api.BaseHttpApi;
import app.http.api.ExceptionCallback;
import app.http.api.SingleResponseCallback;

import com.gardevex.oampt.http.models.Dictionary.DictionaryAll.GetDictionaryReq;
import com.gardevex.oampt.http.models.Dictionary.DictionaryAll.GetDictionaryRes;

/**
 * Fixes only the path and response class; loading and both callbacks stay with the caller.
 */
public class DictionaryApi extends BaseHttpApi {
  public void getDictionary(GetDictionaryReq req, boolean showLoading,
                            SingleResponseCallback callback, ExceptionCallback exceptionCallback) {
    get("/dictionary", showLoading, req, GetDictionaryRes.class,
            null, callback, exceptionCallback);
  }
}
